/* Stand-in for the Huawei update SDK, written from this project's callers. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** A published newer version of the app. */
public class ApkUpgradeInfo implements Serializable {
}
