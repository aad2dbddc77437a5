/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IExtendListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IPluginInitListener;
import com.ralsatec.listener.ISwitchAccountListener;
import java.io.InputStream;
import java.util.Properties;

/**
 * The framework core: reads its settings from the asset {@value #SETTINGS}, finds the channel
 * plug-in com.ralsatec.channel.&lt;ccn&gt;.{Sdk,User,Pay,Lifecycle} and the analytics plug-ins
 * com.hu.plugin.analytics.&lt;ccn&gt;.PluginManager, and keeps the listeners the plug-in reports to.
 */
public class RalsaTec {
    public static final String SETTINGS = "ralsatec_config.properties";
    private static final String TAG = "ralsatec";
    private static final RalsaTec INSTANCE = new RalsaTec();

    private final Properties settings = new Properties();
    private final PluginUtils plugins = new PluginUtils();
    private Context context;
    private ISdkBase sdk;
    private IUserBase user;
    private IPayBase pay;
    private ILifecycleBase lifecycle;
    private String channelMsg = "";
    private volatile Activity switchActivity;

    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    private IExitListener exitListener;
    private IExtendListener extendListener = new IExtendListener() {
        @Override
        public void onSuc(int apiType, Bundle result) {
            Log.i(TAG, "extend api " + apiType + " succeeded");
        }

        @Override
        public void onFail(int apiType, String msg) {
            Log.w(TAG, "extend api " + apiType + " failed: " + msg);
        }
    };

    public static RalsaTec getInstance() {
        return INSTANCE;
    }

    /** Reads the settings and finds the plug-ins; later calls keep the first context. */
    public synchronized void init(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (Exception e) {
            Log.e(TAG, "no settings " + SETTINGS, e);
        }
        String base = "com.ralsatec.channel." + getCcn() + ".";
        sdk = plugin(base + "Sdk");
        user = plugin(base + "User");
        pay = plugin(base + "Pay");
        lifecycle = plugin(base + "Lifecycle");
        IPluginInitListener analytics = newInstance("com.hu.plugin.analytics." + getCcn() + ".PluginManager");
        if (analytics != null) {
            analytics.registerPlugins(plugins);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T plugin(String className) {
        try {
            return (T) Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "no plug-in class " + className);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.w(TAG, "no plug-in " + className);
            return null;
        }
    }

    /** The channel code name, such as "huawei". */
    public String getCcn() {
        return settings.getProperty("ccn");
    }

    /** A custom param of the settings; "" when absent. */
    public String getCustomParams(String key) {
        return key == null ? "" : settings.getProperty(key, "");
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public boolean isLandScape() {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Hands the plug-in's signed-in user to the listener as the framework's user. */
    public static void huLogin(Activity activity, UserInfo channelUser, ILoginListener listener) {
        UserInfo user = new UserInfo();
        user.setUid(channelUser.getUid());
        user.setUsername(channelUser.getUsername());
        user.setToken(channelUser.getToken());
        user.setServerMessage(getInstance().getChannelMsg());
        listener.onSuccess(user);
    }

    public void exit(Activity activity) {
        if (exitListener != null) {
            exitListener.onSuccess();
        }
    }

    public Context getContext() {
        return context;
    }

    public ISdkBase getSdk() {
        return sdk;
    }

    public IUserBase getUser() {
        return user;
    }

    public IPayBase getPay() {
        return pay;
    }

    public ILifecycleBase getLifecycle() {
        return lifecycle;
    }

    public PluginUtils getPlugins() {
        return plugins;
    }

    public IInitListener getInitListener() { return initListener; }
    public void setInitListener(IInitListener l) { initListener = l; }
    /**
     * The framework's account switch: the plug-in signs the user out, then in again; while it runs,
     * the plug-in's logout and login results go to the switch, which reports to the switch-account
     * listener.
     */
    public void switchAccount(final Activity activity) {
        switchActivity = activity;
        if (user != null) {
            user.logout(activity);
        }
    }

    private void endSwitch() {
        switchActivity = null;
    }

    private final ILogoutListener switchLogout = new ILogoutListener() {
        @Override
        public void onSuccess() {
            user.login(switchActivity);
        }

        @Override
        public void onFailed(String msg) {
            endSwitch();
            if (switchAccountListener != null) switchAccountListener.onFailed(msg);
        }
    };

    private final ILoginListener switchLogin = new ILoginListener() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            endSwitch();
            if (switchAccountListener != null) switchAccountListener.onSuccess(userInfo);
        }

        @Override
        public void onFailed(String msg) {
            endSwitch();
            if (switchAccountListener != null) switchAccountListener.onFailed(msg);
        }

        @Override
        public void onCancel() {
            endSwitch();
            if (switchAccountListener != null) switchAccountListener.onCancel();
        }
    };

    public ILoginListener getLoginListener() { return switchActivity != null ? switchLogin : loginListener; }
    public void setLoginListener(ILoginListener l) { loginListener = l; }
    public ISwitchAccountListener getSwitchAccountListener() { return switchAccountListener; }
    public void setSwitchAccountListener(ISwitchAccountListener l) { switchAccountListener = l; }
    public ILogoutListener getLogoutListener() { return switchActivity != null ? switchLogout : logoutListener; }
    public void setLogoutListener(ILogoutListener l) { logoutListener = l; }
    public IPayListener getPayListener() { return payListener; }
    public void setPayListener(IPayListener l) { payListener = l; }
    public IExitListener getExitListener() { return exitListener; }
    public void setExitListener(IExitListener l) { exitListener = l; }
    public IExtendListener getExtendListener() { return extendListener; }
    public void setExtendListener(IExtendListener l) { extendListener = l; }
}
