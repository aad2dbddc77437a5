package com.calvero.client.ui.mvp

import android.content.Intent
import android.os.Bundle
import com.calvero.common.utils.NtLog
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Holds the view weakly, so the presenter does not keep the view alive. Detaching also clears the
 * model.
 */
abstract class BasePresenter<V : MvpView, M> : Presenter<V> {
    private var viewRef: WeakReference<V>? = null
    private var model: M? = null
    protected fun getModel(): M? = model

    // Proxy that forwards calls to the view only while it is still attached
    protected val view: V? get() {
        // Made on each access for the view attached at that moment, so a view attached later is
        // the one that gets the calls; null while no view is attached.
        if (viewRef != null) {
            val view = viewRef!!.get()
            if (view != null) {
                // The proxy exposes the interfaces of the view's class and of its superclasses.
                val interfaces = generateSequence<Class<*>>(view.javaClass) { it.superclass }
                    .flatMap { it.interfaces.asSequence() }.distinct().toList().toTypedArray()
                return Proxy.newProxyInstance(view.javaClass.classLoader,
                    interfaces,
                    ViewInvocationHandler()) as V
            }
        }
        return null
    }

    protected fun isViewAttached(): Boolean = viewRef?.get() != null
    override fun onStart() {}
    override fun onStop() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onDestroy() {}
    override fun onSaveInstanceState(outState: Bundle?) {}
    override fun detachView(retainInstance: Boolean) = releaseView()
    override fun attachView(view: V, savedInstanceState: Bundle?) = storeView(view, savedInstanceState)
    private fun storeView(view: V, savedInstanceState: Bundle?) {
        try {
            viewRef = WeakReference<V>(view)
        } catch (e: Exception) {
            NtLog.error("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    private fun releaseView() {
        model = null
        // If the view has already been collected, viewRef stays set. isViewAttached still reports
        // false in that case.
        if (isViewAttached()) {
            if (viewRef != null) {
                viewRef!!.clear()
            }
            viewRef = null
        }
    }

    private inner class ViewInvocationHandler : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
            // The view is read from the weak reference at each call; calls made after detach are
            // dropped and return null.
            return if (isViewAttached() && method != null) method.invoke(viewRef?.get(),
                *(args
                    ?: arrayOfNulls(0))
            ) else null
        }
    }
}
