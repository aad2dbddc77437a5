/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

import java.util.HashMap;

/** A local notification to show at date (yyyyMMdd) hour:min. */
public class XGLocalMessage {
    public int type = 1;
    public String title;
    public String content;
    public String date;
    public String hour;
    public String min;
    public int builderId;
    public int action_type = 1;
    public String activity;
    public String url;
    public String intent;
    public int style_id;
    public String ring_raw;
    public HashMap<String, Object> customContent;
}
