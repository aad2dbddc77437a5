package com.ralsatec.channel.huawei;

/**
 * 华为支付回调
 * @param <T>
 */
public interface IapApiCallback<T> {
    /**
     * Callback provided upon Api call success.
     * @param apiSuccessResult the api success result of the call.
     */
    void onSuccess(T apiSuccessResult);

    /**
     * Callback provided when Api call goes wrong.
     * @param exception the Exception thrown.
     */
    void onFail(Exception exception);
}
