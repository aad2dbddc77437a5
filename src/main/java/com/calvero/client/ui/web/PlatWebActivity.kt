/*
 * Hosts a WebView screen that opens the URL given in the launching intent, with a header bar, back
 * and close buttons, a loading spinner and fullscreen custom-view support. onCreate runs a fixed
 * order: register in ActivityStack, apply the language and inflate the views, configure the
 * WebView, read the intent extras, choose the orientation, then load. If inflation fails, the
 * activity finishes before the WebView is touched. The customParams extra is JSON that supplies
 * the header title and, for whitelisted hosts, request headers. File-chooser results arrive in
 * onActivityResult and are handed to one of two upload callbacks, each cleared after use.
 */
package com.calvero.client.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.ActivityStack
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtLog
import org.json.JSONObject

open class PlatWebActivity : Activity() {

    companion object {
        private const val TAG = "[PlatWebActivity]"
        /**
         * These request codes go to ChromeClient and are matched again in onActivityResult, so the
         * two values must stay distinct.
         */
        private const val REQUEST_CODE_FILE_CHOOSER = 1
        private const val REQUEST_CODE_FILE_CHOOSER_ARRAY = 100
    }

    lateinit var webView: WebView
    private lateinit var webFrameLayout: FrameLayout
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var backImageButton: ImageButton
    private lateinit var closeImageButton: ImageButton
    private lateinit var titleTextView: TextView
    private lateinit var headerRelativeLayout: RelativeLayout
    /**
     * Holds the pending single-file upload callback. onActivityResult passes it one Uri, or null
     * on cancel or failure, and then clears it so each callback gets exactly one answer.
     */
    var fileUploadCallback: ValueCallback<Uri>? = null
    var fileUploadCallbackArray: ValueCallback<Array<Uri>>? = null

    /**
     * Non-null while a fullscreen view has replaced the WebView inside webFrameLayout. It makes a
     * second onShowCustomView get refused and a stray onHideCustomView get ignored.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    private val customParamsKey = "customParams"
    private val hrefUrlKey = "hrefUrl"
    private val orientationKey = "orientation"
    private val isPortraitKey = "isPortrait"
    /**
     * Compared with both the isPortrait and orientation URL parameters. Any other value counts as
     * not portrait.
     */
    private val portraitValue = "1"
    /**
     * Matched against the ACCELEROMETER_ROTATION system setting, where 1 means auto-rotate is on.
     */
    private val autoRotateOn = 1
    /**
     * Set only as a side effect of a successful parseCustomParams.
     */
    private var title = ""
    private var url = ""
    private var customParams = ""
    private val javascriptInterfaceName = "ntAndroidWeb"

    /**
     * Returns the raw customParams extra. It is "" before readIntentExtras runs or when the intent
     * lacks the extra.
     */
    fun getCustomParams(): String = customParams

    /**
     * Needs initViews to have assigned webView first. Caching is off, so each load goes to the
     * network. Slash-separated platform, SDK version and language tags are appended to the stock
     * user agent. The page can call PlatWebPlugin's JavaScript-exposed methods through
     * window.ntAndroidWeb.
     */
    private fun configureWebView() {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.userAgentString =
            settings.userAgentString +
                    "/clientPlat=android" +
                    "/sdkVersion=4.1.17" +
                    "/lang=" + LanguageUtil.getSupportedLanguage(this) +
                    "/"
        webView.addJavascriptInterface(
            PlatWebPlugin(this),
            javascriptInterfaceName
        )
        webView.webViewClient = WebClient(this)
        webView.webChromeClient =
            ChromeClient(this, REQUEST_CODE_FILE_CHOOSER, REQUEST_CODE_FILE_CHOOSER_ARRAY)
    }

    /**
     * A missing setting is treated as 0, meaning auto-rotate off, so applyOrientation then picks
     * landscape.
     */
    private fun readAutoRotateSetting(): Int {
        return try {
            Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            0
        }
    }

    private fun findViewByName(name: String): View =
        findViewById(RUtil.getViewId(this, name))

    /**
     * Missing extras become "". parseCustomParams is called here only to fill title. When no title
     * is found, the header keeps the layout's text.
     */
    private fun readIntentExtras() {
        val intent = this.intent
        if (intent != null) {
            url = intent.getStringExtra(hrefUrlKey) ?: ""
            customParams = intent.getStringExtra(customParamsKey) ?: ""
            parseCustomParams(customParams)
            if (title.isNotEmpty()) {
                titleTextView.text = title
            }
        }
    }

    /**
     * Views are found by resource name through RUtil, so the layout must define these exact names.
     * The back button walks web history and closes the screen only when history is exhausted.
     */
    private fun initViews() {
        setContentView(RUtil.getLayoutId(this, "nt_web"))
        KeyboardResizer.attach(this)
        webFrameLayout = findViewById(RUtil.getViewId(this, "nt_web_fl"))
        webView = findViewById(RUtil.getViewId(this, "nt_web_webview"))
        loadingProgressBar = findViewById(RUtil.getViewId(this, "nt_web_progress"))
        backImageButton = findViewById(RUtil.getViewId(this, "nt_web_back_img"))
        closeImageButton = findViewById(RUtil.getViewId(this, "nt_web_close_img"))
        titleTextView = findViewById(RUtil.getViewId(this, "nt_web_title_tv"))
        headerRelativeLayout = findViewById(RUtil.getViewId(this, "nt_web_header_rl"))
        backImageButton.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        closeImageButton.setOnClickListener { finish() }
    }

    /**
     * Headers are sent only when the URL's host passes WebUtils' whitelist. In that case the
     * customParams JSON is parsed again, which also re-sets title, and converted to a string map.
     * A null result becomes an empty map, so loadUrl always gets a non-null map. An empty url only
     * logs an error, and the page stays blank.
     */
    private fun loadUrl() {
        if (url.isNotEmpty()) {
            var headers: Map<String, String>? = linkedMapOf()
            if (WebUtils.isWhiteListHost(WebUtils.getHost(url))) {
                NtLog.info(TAG, "URL is in the whitelist")
                headers = JsonUtils.jsonObjectToStringMap(
                    null,
                    parseCustomParams(customParams)
                )
                if (headers == null) {
                    headers = linkedMapOf()
                }
            }
            webView.loadUrl(url, headers.orEmpty())
        } else {
            NtLog.error(TAG, "Web URL is empty!")
        }
    }

    /**
     * Always returns a JSONObject. It is empty when the input is null, empty or malformed, and a
     * malformed input also logs an error. On a successful parse it also sets title from the
     * "title" key, and on failure title keeps its earlier value.
     */
    private fun parseCustomParams(customParamsStr: String?): JSONObject {
        var jsonObject = JSONObject()
        try {
            if (customParamsStr != null && customParamsStr.isNotEmpty()) {
                jsonObject = JSONObject(customParamsStr)
                title = JsonUtils.optString(jsonObject, "title")
            }
        } catch (e: Exception) {
            NtLog.error(
                TAG,
                "parseCustomParams: Error parsing custom params $customParamsStr - ${e.localizedMessage}"
            )
        }
        return jsonObject
    }

    /**
     * Applies a fixed precedence. First, isPortrait is checked: "1" gives portrait and any other
     * value gives landscape. Next, orientation="1" gives portrait. Otherwise the system
     * auto-rotate setting decides: on gives sensor rotation and off gives landscape. For example,
     * "?isPortrait=0&orientation=1" ends in landscape, because isPortrait is checked first. A URL
     * with orientation=0 falls through to the system setting.
     */
    private fun applyOrientation() {
        val urlParams = WebUtils.parseUrlParams(url)
        when {
            urlParams.containsKey(isPortraitKey) -> {
                val isPortrait = portraitValue == urlParams[isPortraitKey]
                requestedOrientation = if (isPortrait) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                }
            }

            urlParams.containsKey(orientationKey) && portraitValue == urlParams[orientationKey] -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            else -> {
                val autoRotate = readAutoRotateSetting()
                requestedOrientation = if (autoRotate == autoRotateOn) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                }
            }
        }
    }

    fun goBack() = webView.goBack()

    fun reload() = webView.reload()

    fun canGoBack(): Boolean = webView.canGoBack()

    /**
     * Shows the spinner when each page starts and hides it when the page finishes. The header is
     * visible only for pages where WebUtils.shouldOverrideUrl is true.
     */
    inner class WebClient(context: Context) : AbstractWebClient(context) {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loadingProgressBar.visibility = View.VISIBLE
            NtLog.info(TAG + "open web url:$url")
            if (WebUtils.shouldOverrideUrl(url)) {
                headerRelativeLayout.visibility = View.VISIBLE
            } else {
                headerRelativeLayout.visibility = View.GONE
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            NtLog.info(TAG + "onPageFinished:open web url:$url")
            if (loadingProgressBar.visibility != View.GONE) {
                loadingProgressBar.visibility = View.GONE
            }
        }
    }

    inner class ChromeClient(
        activity: Activity,
        requestCode: Int,
        fileChooserRequestCode: Int
    ) : FileChooserChromeClient(activity, requestCode, fileChooserRequestCode) {

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            super.onShowCustomView(view, callback)
            this@PlatWebActivity.webView.visibility = View.GONE
            // A second fullscreen request while one is already showing is refused at once by
            // reporting its view as hidden.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }
            // The WebView is detached and the custom view takes its place in the frame.
            // onHideCustomView reverses this and re-adds the WebView.
            webFrameLayout.removeView(this@PlatWebActivity.webView)
            webFrameLayout.addView(view)
            customView = view
            customViewCallback = callback
            webFrameLayout.visibility = View.VISIBLE
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            if (customView == null) {
                return
            }
            customView?.visibility = View.GONE
            webFrameLayout.removeView(customView)
            customView = null
            this@PlatWebActivity.webView.visibility = View.VISIBLE
            webFrameLayout.addView(this@PlatWebActivity.webView)
            // Tells the page that the fullscreen view has closed.
            customViewCallback?.onCustomViewHidden()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.addActivity(this)
        // A failure here means the views could not be inflated or found. The activity finishes and
        // returns before configureWebView would touch an unset webView.
        try {
            LanguageUtil.changeAppLanguage(this)
            initViews()
        } catch (e: Exception) {
            NtLog.error(TAG, "web view $url")
            NtLog.error(TAG, "Exception:", e.toString())
            finish()
            return
        }
        // readIntentExtras must follow initViews because it writes titleTextView. applyOrientation
        // and loadUrl read url, so they come after readIntentExtras.
        configureWebView()
        readIntentExtras()
        applyOrientation()
        loadUrl()
    }

    /**
     * Back first walks web history and leaves the activity only when the WebView has nothing to go
     * back to.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            NtLog.info(TAG, " onBackPressed goBack")
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The single-file path sends the chosen Uri, or null on cancel. The multi-file path uses
     * parseResult, which yields null on cancel. A toast appears only when the user confirmed but
     * no Uris came back. The callback is always answered and then cleared, so the page's file
     * input is not left waiting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_FILE_CHOOSER -> {
                if (fileUploadCallback == null) {
                    return
                }
                val result = if (resultCode == RESULT_OK && data != null) {
                    data.data
                } else {
                    null
                }
                fileUploadCallback?.onReceiveValue(result)
                fileUploadCallback = null
            }

            REQUEST_CODE_FILE_CHOOSER_ARRAY -> {
                val callback = fileUploadCallbackArray ?: return
                val results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                if (resultCode == RESULT_OK && results == null) ToastUtils.showNormalToast(this, RUtil.getString(this, "string_file_upload_falie_toast"))
                callback.onReceiveValue(results)
                fileUploadCallbackArray = null
            }
        }
    }

    override fun onStop() {
        // JavaScript is switched off while the activity is stopped, and onResume switches it back
        // on.
        webView.settings.javaScriptEnabled = false
        super.onStop()
    }

    override fun onResume() {
        webView.settings.javaScriptEnabled = true
        // Immersive mode is reapplied on every resume.
        DeviceUtils.enableImmersiveMode(this)
        super.onResume()
    }

    override fun onDestroy() {
        // initViews may have failed before webView was set; onCreate then finished the activity.
        if (!::webView.isInitialized) return super.onDestroy()
        // The WebView is detached from its parent before destroy. History, animations and child
        // views are cleared first. A destroy error is logged rather than thrown, so
        // super.onDestroy still runs.
        val webParentView = webView.parent
        if (webParentView != null) {
            (webParentView as ViewGroup).removeView(webView)
        }
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearAnimation()
        webView.removeAllViews()
        try {
            webView.destroy()
        } catch (e: Exception) {
            NtLog.error("$TAG" + "onDestroy:webview destroy error:$e")
        }
        super.onDestroy()
    }
}
