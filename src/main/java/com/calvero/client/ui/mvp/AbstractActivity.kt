/*
 * Base activity that routes resources through ValdaLorRegistry and installs a RepairingViewFactory
 * on the layout inflater. On create, it registers itself in ActivityStack and applies the app
 * language. It applies the language again on configuration changes. It turns on immersive mode on
 * pause, restart and resume. Back presses ask for exit confirmation, except in PlatWebActivity.
 */
package com.calvero.client.ui.mvp

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.LayoutInflaterCompat
import app.valdalor.RepairingViewFactory
import app.valdalor.ValdaLorRegistry
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.ActivityStack
import com.calvero.client.ui.utils.UiUtil
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.LanguageUtil

abstract class AbstractActivity : Activity() {

    /**
     * Set to this in onCreate. Anything that reads it earlier, such as findViewByName, fails
     * because the lateinit is not yet initialized.
     */
    private lateinit var mContext: Activity

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * Looks up the view id by resource name through RUtil, so it only works after onCreate has set
     * mContext.
     */
    protected fun findViewByName(name: String?): View {
        return findViewById(RUtil.getViewId(this.mContext, name))
    }

    /**
     * Every resource lookup made through this activity goes through ValdaLorRegistry.
     */
    override fun getResources(): Resources {
        return ValdaLorRegistry.getRepairedResources(super.getResources())
    }

    override fun onBackPressed() {
        // PlatWebActivity keeps normal back navigation. Every other subclass shows the exit
        // confirmation instead.
        if (this.mContext is PlatWebActivity) {
            super.onBackPressed()
        } else {
            UiUtil.confirmExit(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The language is reapplied before super handles the new configuration.
        LanguageUtil.changeAppLanguage(this)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val factory = RepairingViewFactory()
        val layoutInflater = LayoutInflater.from(this)
        // The factory has to be installed before super.onCreate and before any layout is inflated.
        // The inflater takes only one Factory2.
        LayoutInflaterCompat.setFactory2(layoutInflater, factory)
        super.onCreate(savedInstanceState)
        this.mContext = this
        ActivityStack.addActivity(this)
        LanguageUtil.changeAppLanguage(this)
    }

    override fun onPause() {
        // Immersive mode is re-enabled at pause, restart and resume, so it is restored after any
        // lifecycle transition that could reset the system UI.
        DeviceUtils.enableImmersiveMode(this)
        super.onPause()
    }

    override fun onRestart() {
        DeviceUtils.enableImmersiveMode(this)
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        DeviceUtils.enableImmersiveMode(this)
    }
}
