/*
 * Checks that RUtil looks up resources by name under the Robolectric application context. A known
 * name gives its text, another gives a nonzero id, and a name with no resource gives an empty
 * string rather than an exception.
 */
package com.calvero.client.api.utils

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RUtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun looksUpResourcesByName() {
        assertEquals("Choose a file", RUtil.getString(context, "string_file_choose_title"))
        assertNotEquals(0, RUtil.getStringId(context, "string_save_video_success"))
        assertEquals("", RUtil.getString(context, "no_such_string"))
    }
}
