package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;

/**
 * 点赞监听器，用于接收点赞/取消点赞的结果
 * <p>
 * 回调方法：{@link #onLike(LikeReq, boolean, String, String)}
 */
public interface LikeListener {
    /**
     * 点赞结果回调方法
     *
     * @param req     点赞请求
     * @param success 是否成功
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onLike(LikeReq req, boolean success, String errCode, String errMsg);
}
