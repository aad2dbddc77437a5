package com.calvero.client.ui.activecode

import android.os.Bundle
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractActivity

/**
 * Shows the login code that LoginCodeManager received, passed as the String extra "loginCode".
 */
class LoginCodeActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "nt_login_code"))
        (findViewByName("nt_login_code_tv") as TextView).text = intent.getStringExtra("loginCode")
    }
}
