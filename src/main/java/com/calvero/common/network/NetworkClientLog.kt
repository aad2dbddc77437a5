package com.calvero.common.network

/**
 * NetworkClient 的日志 TAG
 */
const val TAG = "[NetworkClient]"
