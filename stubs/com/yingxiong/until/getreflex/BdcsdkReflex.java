/* Stand-in for the BDC data SDK, written from this project's callers: it records what it is sent. */
package com.yingxiong.until.getreflex;

import android.app.Activity;
import com.herosdk.HeroSdk;
import com.herosdk.bean.UserInfo;
import com.ralsatec.RalsaTec;

/** The aggregator framework's values as the BDC SDK reads them. */
public class BdcsdkReflex {
    private static final BdcsdkReflex INSTANCE = new BdcsdkReflex();

    public static BdcsdkReflex getInstance() {
        return INSTANCE;
    }

    public String getUsdkUserId() {
        UserInfo user = HeroSdk.getInstance().getUserInfo();
        return user == null ? "" : user.getUid();
    }

    public String getUsdkAdsJson() {
        return RalsaTec.getInstance().getChannelMsg();
    }

    public String getUsdkChannelName() {
        return HeroSdk.getInstance().getChannelName();
    }

    public String getUsdkChannelId() {
        return String.valueOf(HeroSdk.getInstance().getChannelId());
    }

    public String getUsdkAppChannelId(Activity activity) {
        return HeroSdk.getInstance().getCustomParams("install_channel");
    }
}
