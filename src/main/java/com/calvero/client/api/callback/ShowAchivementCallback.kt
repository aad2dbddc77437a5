/*
 * Returns a code, the achivementId and a result string once showing achievements completes.
 */
package com.calvero.client.api.callback

interface ShowAchivementCallback {
    fun onShowAchivementResult(code: Int, achivementId: String?, result: String?)
}
