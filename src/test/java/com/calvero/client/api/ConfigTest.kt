/*
 * Checks, through the CALVERO facade, that config loaded at application start answers lookups and
 * that a missing key yields the given default. It also checks that later writes to the config and
 * the environment are read back.
 */
package com.calvero.client.api

import com.calvero.client.api.utils.PlatInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J3: the config that the application start loads from the config asset, through the facade.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    @Test
    fun configComesFromTheAssetAndWhatWasSet() {
        val sdk = CALVERO.instance
        assertEquals("1011", sdk.getConfigValue("AppId"))
        assertEquals("hero", sdk.getChannelName())
        assertEquals("fallback", sdk.getConfigValue("NoSuchKey", "fallback"))
        assertEquals("", sdk.getConfigValue(""))

        // The JSON object passed here must update PlatInfo, which the test reads directly instead
        // of going back through getConfigValue.
        sdk.setConfigProperties("{\"AppId\":\"1016\"}")
        assertEquals("1016", PlatInfo.appId)

        sdk.setEnv(INTSDK.ENV_TYPE_SANDBOX)
        assertEquals(INTSDK.ENV_TYPE_SANDBOX, sdk.getEnv())
    }
}
