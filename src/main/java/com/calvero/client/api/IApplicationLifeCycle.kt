/*
 * Declares the three application-level lifecycle hooks an SDK receives from its Application class.
 */
package com.calvero.client.api

import android.content.Context

interface IApplicationLifeCycle {
  fun onApplicationAttachBaseContext(context: Context)
  fun onApplicationCreate(context: Context)
  fun onApplicationTerminate(context: Context)

}
