/*
 * Mutable holder for a uid, code and amount, defaulting to empty and zero.
 */
package com.calvero.client.api.entity

class CbtActivityInfo {
    var uid = ""
    var code = ""
    var amount: Double = 0.0
}
