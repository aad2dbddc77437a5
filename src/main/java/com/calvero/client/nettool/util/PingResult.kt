/*
 * Holds one ping's output text, its packet-loss figure and whether it timed out.
 */
package com.calvero.client.nettool.util

data class PingResult(val pingResult: String, val packetLoss: Float, val isTimeout: Boolean = false)
