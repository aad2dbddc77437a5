/*
 * Delivers a recording's result code, audio file path and record details when it finishes.
 */
package com.calvero.client.api.callback

import com.calvero.client.api.entity.RecordInfo

interface ChatAudioRecordCallback {
    fun onRecordFinish(code: Int, audioPath: String?, info: RecordInfo?)
}
