/* Stand-in for the BDC data SDK, written from this project's callers: it records what it is sent. */
package com.yingxiong.recordsdk;

import android.app.Activity;
import com.yingxiong.common.ConfigSDK;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class RecordSDK {
    public interface OnInitListener {
        void onSuccess();
        void onFail(String what);
    }

    public interface OnServerBeanListener {
        void onServerBean(JSONObject jsonServerBean);
    }

    private static final RecordSDK INSTANCE = new RecordSDK();
    private final List<String> records = new ArrayList<>();
    private OnInitListener initListener;
    private JSONObject serverBean;

    public static RecordSDK getInstance() {
        return INSTANCE;
    }

    public void setOnInitListener(OnInitListener listener) {
        initListener = listener;
    }

    /** Keeps the channel it is started for and reports success. */
    public synchronized void init(Activity activity, String channelName, String channelId, String appChannelId) {
        ConfigSDK.instance().attach(activity);
        try {
            serverBean = new JSONObject().put("channel_name", channelName).put("channel_id", channelId)
                    .put("app_channel_id", appChannelId).put("device_id", ConfigSDK.instance().getDeviceId());
        } catch (Exception e) {
            if (initListener != null) initListener.onFail(e.getMessage());
            return;
        }
        records.add("init:" + serverBean);
        if (initListener != null) initListener.onSuccess();
    }

    /** Hands the listener what the SDK was started with. */
    public void setOnServerBeanListener(OnServerBeanListener listener) {
        if (serverBean != null) listener.onServerBean(serverBean);
    }

    public synchronized void toRecordActionByJson(String json) {
        records.add(json);
    }

    public void updataAdsJson(String adsJson) {
        ConfigSDK.instance().setAdsJson(adsJson);
    }

    public synchronized void onPause() {
        records.add("pause");
    }

    public synchronized void onResume() {
        records.add("resume");
    }

    public synchronized void onRequestPermissionsResult(int requestCode) {
        records.add("permissions:" + requestCode);
    }

    /** What it was sent, in order. */
    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
