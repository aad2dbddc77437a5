/*
 * Callback pair through which doGet reports a response body or failure text.
 */
package com.ralsatec.channel.huawei;

public interface IVerifyTicketListener {
    void onSuccess(String response);

    void onFail(String code);
}
