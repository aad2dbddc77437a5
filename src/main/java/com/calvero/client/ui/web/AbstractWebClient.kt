/*
 * A WebViewClient that keeps http and https links inside the WebView and hands every other scheme
 * to an external app: sms links go out as ACTION_SENDTO and all others as ACTION_VIEW. Both
 * shouldOverrideUrlLoading overloads ask handleUri first. Only when it returns false do they
 * inject cookies through WebUtils.injectCookie and fall back to the default behaviour.
 * onPageStarted injects cookies again for each page that starts, and any SSL error is logged and
 * the load refused.
 */
package com.calvero.client.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.calvero.common.utils.Logger

/**
 * 非 http/https 的链接交给外部应用处理的 WebViewClient。
 */
open class AbstractWebClient(mContext: Context) : WebViewClient() {
    /**
     * Set from the constructor argument and used only to start activities for links that leave the
     * WebView.
     */
    private val context: Context
    private val httpScheme: String = "http"
    private val httpsScheme: String = "https"
    private val smsScheme: String = "sms"

    init {
        context = mContext
    }

    private fun handleUri(uri: Uri): Boolean {
        Logger.info(logTag, "handleUri:", uri.toString())
        val scheme = uri.scheme
        if (!httpScheme.equals(scheme, ignoreCase = true) && !httpsScheme.equals(
                scheme,
                ignoreCase = true
            ) && !smsScheme.equals(scheme, ignoreCase = true)
        ) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error(logTag + "handleUri: host https intent exception ", e.toString())
            }
            // Returns true even when startActivity threw, so a link no app can open is dropped
            // instead of being loaded in the WebView.
            return true
        } else if (smsScheme.equals(scheme, ignoreCase = true)) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_SENDTO
                intent.setData(uri)
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error(logTag + "handleUri: host sms intent exception ", e.toString())
            }
            return true
        }

        return false
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Injecting here as well covers loads that never pass through shouldOverrideUrlLoading,
        // such as a page opened directly with loadUrl.
        WebUtils.injectCookie(url, view)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.onReceivedSslError(view, handler, error)
        Logger.error(logTag, "onReceivedSslError: ", error.toString())
        // No path calls handler.proceed(), so a page with a certificate error never loads.
        handler.cancel()
    }

    /**
     * This overload is called on API 24 and up with a WebResourceRequest. The String overload
     * below serves older versions.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val uri = request.getUrl()
        if (handleUri(uri)) {
            return true
        }

        // Reached only for http and https links, which load in the WebView with cookies injected
        // first.
        WebUtils.injectCookie(request.getUrl().toString(), view)
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Same routing as the request overload, except that the URL arrives as a string and is parsed
     * before the scheme check.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (handleUri(uri)) {
            return true
        }

        WebUtils.injectCookie(url, view)
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private const val logTag = "AbstractWebClient# "
    }
}
