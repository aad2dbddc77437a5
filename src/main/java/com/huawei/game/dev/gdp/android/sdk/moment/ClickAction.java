/*
 * Contract for a flexible-layout click handler: getType supplies the URI under which
 * ActionRegistry stores it, and handleClick receives the context, the clicked cell and the JSON
 * parameters.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;

import org.json.JSONObject;

public interface ClickAction {
    /**
     * 获取对应的操作类型,用于在ActionRegistry类中进行动作注册
     */
    ActionType getType();

    /**
     * 处理点击事件
     */
    void handleClick(FLContext flContext, FLCell<? extends FLCardData> cell, JSONObject params);

}
