/*
 * Holds the log tag that LoginCodeManager puts in front of its warning and error logs.
 */
@file:JvmName("LoginCodeConstants")

package com.calvero.client.ui.activecode

const val LOG_TAG = "[LoginCodeManager]"
