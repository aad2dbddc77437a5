/*
 * Activity base for the MVP screens. It creates the presenter through createPresenter, attaches
 * itself as the MvpView in onCreate, and forwards every lifecycle and activity-result callback to
 * the presenter after calling super. It implements MvpView with a loading overlay and toasts, and
 * adds helpers for reading intent extras and toggling password visibility.
 */
package com.calvero.client.ui.mvp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.NtLog

abstract class AbstractMvpActivity<P : BasePresenter<MvpView, *>> : AbstractActivity(), MvpView {

    /**
     * Set to this in onCreate. Until then it is null, and showMessage and getActivity see null.
     */
    private var activity: Activity? = null
    lateinit var presenter: P

    protected abstract fun createPresenter(): P

    fun getActivity(): Context? = activity

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.dismiss(this)
    }

    /**
     * Both arguments are ignored. The only effect is hiding the loading overlay.
     */
    override fun onRequestError(requestCode: Any?, errorMsg: String?) {
        hideLoading()
    }

    override fun showMessage(msg: String?) {
        ToastUtils.showNormalToast(activity, msg)
    }

    /**
     * Replaces the current presenter with a new one and attaches the given activity to it. The
     * activity must implement MvpView, or the cast throws.
     */
    fun initPresenter(activity: Activity) {
        presenter = createPresenter()
        presenter.attachView(activity as MvpView, null)
    }

    /**
     * Returns "" when the intent has no extras or the key is absent.
     */
    protected fun getStringExtra(key: String?): String {
        val extras = intent.extras
        if (extras != null) {
            return extras.getString(key) ?: ""
        }
        return ""
    }

    protected fun setPasswordVisible(editText: EditText, visible: Boolean) {
        if (visible) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // The cursor goes to the length of the trimmed text. For example, with "ab " the cursor
        // lands at 2, not 3.
        editText.setSelection(editText.text.toString().trim().length)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter exists before super.onCreate runs and is attached only after it. Any
        // exception in these steps, including one from super, is logged with a fixed message and
        // not rethrown.
        try {
            presenter = createPresenter()
            activity = this
            super.onCreate(savedInstanceState)
            presenter.attachView(this, savedInstanceState)
        } catch (e: Exception) {
            NtLog.error("TAG", "presenter can't be null.")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view before the presenter's own onDestroy runs.
        presenter.detachView(false)
        presenter.onDestroy()
    }

    override fun onPause() {
        // Like the other lifecycle forwards below, this calls super first and then the presenter.
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }
}
