/*
 * Returns a challenge request's result code, challenge id and result string in a single call.
 */
package com.calvero.client.api.callback

interface RequestChallengeCallback {
    fun onRequestChallengeResult(code: Int, challengeId: String?, result: String?)
}
