/*
 * Distinguishes image uploads from video uploads.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

/**
 * 上传文件的类型
 */
public enum UploadType {
    UPLOAD_IMAGE,
    UPLOAD_VIDEO,
}
