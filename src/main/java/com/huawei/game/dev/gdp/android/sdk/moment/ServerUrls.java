package com.huawei.game.dev.gdp.android.sdk.moment;

/**
 * Interface fields are set once, when the interface is first used. GlobalConfig.init must have
 * loaded the GRS URLs by then, or these fields stay null.
 */
public interface ServerUrls {
    String gxesUrl = GlobalConfig.getGrsUrl("GXES");
    String jfasUrl = GlobalConfig.getGrsUrl("JFAS");
    String openUserUrl = loadOpenUserUrl();

    // the HAURL lookup result is not used
    static String loadOpenUserUrl() {
        GlobalConfig.getGrsUrl("HAURL");
        return GlobalConfig.getGrsUrl("GOPENUSER");
    }

    String openTokenUrl = GlobalConfig.getGrsUrl("GOPENTOKEN");

    String webUrl = loadWebUrl();

    // the USERINFO lookup result is not used
    static String loadWebUrl() {
        GlobalConfig.getGrsUrl("USERINFO");
        return GlobalConfig.getGrsUrl("WEB");
    }
}
