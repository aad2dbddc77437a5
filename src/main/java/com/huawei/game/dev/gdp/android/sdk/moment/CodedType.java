/*
 * Marks a response type that also carries an integer code.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

public interface CodedType extends ResponseType{
    int getCode();
}
