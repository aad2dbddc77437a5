/*
 * Holds a shared log tag for progress-manager messages.
 */
package com.calvero.client.nettool.util

object ProgressManagerLog {
    const val TAG = "[ProgressManager]"
}
