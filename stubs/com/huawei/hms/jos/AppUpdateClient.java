/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The result carries the published ApkUpgradeInfo, or none when nothing newer is published. */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent result = new Intent();
        if (JosApps.publishedUpdate != null) {
            result.putExtra("updatesdk_update_info", JosApps.publishedUpdate);
        }
        callBack.onUpdateInfo(result);
    }

    /** The update dialog; the stand-in keeps the info it was asked to show. */
    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean forceUpdate) {
        JosApps.shownUpdate = info;
    }
}
