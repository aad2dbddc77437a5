/*
 * Lifecycle contract for a presenter. Its owner forwards activity events to it and brackets its
 * use of the view with attachView and detachView.
 */
package com.calvero.client.ui.mvp

import android.content.Intent
import android.os.Bundle

interface Presenter<V : MvpView> {
    fun onStart()
    fun onStop()
    fun onResume()
    fun onPause()
    fun onDestroy()
    fun onSaveInstanceState(bundle: Bundle?)
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
    fun attachView(view: V, savedInstanceState: Bundle?)
    fun detachView(retainInstance: Boolean)
}
