/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.bean;

import java.util.Map;

public class UserInfo {
    private String uid;
    private String username;
    private String token;
    private String serverMessage;
    private Map<String, String> extendParams;
    private boolean isFirstLogin;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getServerMessage() { return serverMessage; }
    public void setServerMessage(String serverMessage) { this.serverMessage = serverMessage; }
    public Map<String, String> getExtendParams() { return extendParams; }
    public void setExtendParams(Map<String, String> extendParams) { this.extendParams = extendParams; }
    public boolean getIsFirstLogin() { return isFirstLogin; }
    public void setIsFirstLogin(boolean isFirstLogin) { this.isFirstLogin = isFirstLogin; }
}
