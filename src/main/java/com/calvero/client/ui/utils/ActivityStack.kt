/*
 * Keeps a process-wide list of live activities, so that exitApp can finish every registered
 * activity, empty the list and then end the process with exit status 0.
 */
package com.calvero.client.ui.utils

import android.app.Activity
import java.util.LinkedList

object ActivityStack {

    private val activities: MutableList<Activity> = LinkedList()

    private fun finishAll() {
        for (activity in activities) {
            activity.finish()
        }
        if(activities.size > 0) activities.clear()
    }

    fun addActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            activities.add(activity)
        }
    }

    fun exitApp(){
        finishAll()
        System.exit(0)
    }
}
