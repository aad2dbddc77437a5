/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.app.Activity;

/** A forum detail page. */
public class PgsMomentPlateDetailActivity extends Activity {
}
