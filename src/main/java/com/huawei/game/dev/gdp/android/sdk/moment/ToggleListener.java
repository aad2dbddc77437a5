package com.huawei.game.dev.gdp.android.sdk.moment;

/**
 * 切换结果监听器，用于接受切换结果
 * <p>
 * 回调方法：{@link #onToggle(boolean)}
 */
public interface ToggleListener {
    /**
     * vote is the state after the toggle. onStart marks the start of a toggle.
     */
    void onToggle(boolean vote);

    void onStart();
}
