/*
 * Reports an achievement update's result code, its achivementId and a result string.
 */
package com.calvero.client.api.callback

interface UpdateAchivementCallback {
    fun onUpdateAchivementResult(code: Int, achivementId: String?, result: String?)
}
