/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.bean;

public class ShareInfo {
    private int type;
    private String imagePath, title, text, url, appName;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
}
