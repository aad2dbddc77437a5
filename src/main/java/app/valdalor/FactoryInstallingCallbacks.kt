/*
 * Registers a view factory on each activity's layout inflater as the activity is created, so its
 * inflated views are built by RepairingViewFactory; the other lifecycle callbacks do nothing.
 */
package app.valdalor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.view.LayoutInflaterCompat

class FactoryInstallingCallbacks : Application.ActivityLifecycleCallbacks {
    private fun installFactory(activity: Activity) {
        // Each call creates a new factory, so every activity gets its own scanner and binding
        // list.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(activity), RepairingViewFactory())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        installFactory(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
