/*
 * Picks one app language tag from the comma-separated list in PlatInfo.supportLang and the device
 * locale, then applies the matching Locale to Android resources. getSupportedLanguage makes the
 * choice, and resolveLocale turns the chosen tag into a Locale through LOCALE_MAP.
 * changeAppLanguage, updateApplicationLocale and wrapContext then push that Locale into a resource
 * Configuration; wrapContext builds a new configuration context on API 25 and later. Failures fall
 * back to defaultLanguage or leave the context unchanged. The shared logSilenced flag turns off
 * debug and info logging once updateLocale first applies a locale.
 */
package com.calvero.common.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.util.DisplayMetrics
import androidx.annotation.RequiresApi
import androidx.core.os.ConfigurationCompat
import com.calvero.client.api.utils.PlatInfo
import java.util.Locale

object LanguageUtil {

    private const val TAG = "[LanguageUtil]"

    const val LANG_ZH_CN = "zh-CN"
    const val LANG_ZH_HK = "zh-HK"
    const val LANG_ZH_TW = "zh-TW"
    const val LANG_EN_US = "en-US"
    const val LANG_KO_KR = "ko-KR"
    const val LANG_ID_ID = "id-ID"
    const val LANG_JA_JP = "ja-JP"
    const val LANG_VI_VN = "vi-VN"
    const val LANG_TH_TH = "th-TH"
    const val LANG_RU_RU = "ru-RU"
    const val LANG_DE_DE = "de-DE"
    const val LANG_IT_IT = "it-IT"

    private const val SCRIPT_HANT = "Hant"
    private const val SCRIPT_HANS = "Hans"

    private const val KEY_EN = "en"
    private const val KEY_KO = "ko"
    private const val KEY_ID_UPPER = "ID"
    private const val KEY_ID_LOWER = "id"
    private const val KEY_JA = "ja"
    private const val KEY_VI = "vi"
    private const val KEY_TH = "th"
    private const val KEY_RU = "ru"
    private const val KEY_DE = "de"
    private const val KEY_IT = "it"

    private val SUPPORTED_LANGS = arrayOf(
        LANG_ZH_CN, LANG_EN_US, LANG_ZH_TW, LANG_ZH_HK,
        LANG_KO_KR, LANG_ID_ID, LANG_JA_JP, LANG_VI_VN,
        LANG_TH_TH, LANG_RU_RU, LANG_DE_DE, LANG_IT_IT
    )

    /**
     * Maps tags to the Locale applied to resources. zh-HK has no entry, so resolveLocale returns
     * null for it and no update happens. Indonesian uses the legacy Java language code "in".
     */
    private val LOCALE_MAP = mapOf(
        LANG_ZH_TW to Locale.TRADITIONAL_CHINESE,
        LANG_ZH_CN to Locale.SIMPLIFIED_CHINESE,
        LANG_EN_US to Locale.ENGLISH,
        LANG_KO_KR to Locale.KOREA,
        LANG_ID_ID to Locale("in", "ID"),
        LANG_JA_JP to Locale.JAPAN,
        LANG_VI_VN to Locale("vi", ""),
        LANG_TH_TH to Locale("th", ""),
        LANG_RU_RU to Locale("ru", ""),
        LANG_DE_DE to Locale.GERMAN,
        LANG_IT_IT to Locale.ITALIAN
    )

    /**
     * Starts false and is set to true only inside updateLocale. After that, the debug and info
     * logs it guards stop; error logs are never guarded.
     */
    private var logSilenced = false

    @JvmStatic
    fun getSupportedLanguage(activity: Context): String {
        // Splits on commas and trims each entry, so "en-US, ko-KR" becomes [en-US, ko-KR]; an
        // empty config value gives an empty list.
        val supportLanguages = PlatInfo.supportLang
            .takeIf { it.isNotEmpty() }
            ?.split(",")
            ?.map { it.trim() }
            ?: emptyList()

        try {
            if (supportLanguages.isEmpty()) {
                Logger.error(
                    TAG,
                    "SupportLanguage is null, you must set support language in config.properties"
                )
                return defaultLanguage()
            }
            if (!logSilenced) {
                Logger.debug(TAG, "SupportLanguage = ${PlatInfo.supportLang}")
            }

            // With exactly one entry, the raw config value is returned as is, without looking at
            // the device locale.
            if (supportLanguages.size == 1) return PlatInfo.supportLang

            // API 24 added locale lists, so the first entry is used there; older versions expose a
            // single locale.
            @Suppress("DEPRECATION")
            val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity.resources.configuration.locales[0]
            } else {
                activity.resources.configuration.locale
            }
            val locale = currentLocale.toString()
            if (!logSilenced) {
                Logger.info(TAG, "device lang=$locale")
            }

            // Example: a device locale of ko_KR maps to ko-KR. If the list is [en-US, ja-JP], that
            // tag is absent, so the first entry, en-US, is returned.
            var backLanguage = resolveSupportedLang(locale, currentLocale)

            if (!supportLanguages.contains(backLanguage)) {
                backLanguage = supportLanguages[0]
            }

            if (!logSilenced) {
                Logger.debug(TAG, "final lang = $backLanguage")
            }
            return backLanguage
        } catch (e: Exception) {
            // Any exception yields zh-CN or en-US depending on PlatInfo.isCn, without consulting
            // the configured list.
            Logger.error(TAG, "getLanguage e: ${e.message}")
            return defaultLanguage()
        }
    }

    /**
     * Matches substrings of the Locale's toString in a fixed order, so script tags are checked
     * before language codes. For example, zh_CN_#Hans gives zh-CN, and in_ID matches the uppercase
     * ID and gives id-ID. Anything unmatched is rebuilt as language-COUNTRY, so fr_FR becomes
     * fr-FR, which the caller keeps only if it is configured.
     */
    private fun resolveSupportedLang(locale: String, currentLocale: Locale): String {
        return when {
            locale.contains(SCRIPT_HANT) -> LANG_ZH_TW
            locale.contains(SCRIPT_HANS) -> LANG_ZH_CN
            locale.contains(KEY_EN) -> LANG_EN_US
            locale.contains(KEY_KO) -> LANG_KO_KR
            locale.contains(KEY_ID_UPPER) || locale.contains(KEY_ID_LOWER) -> LANG_ID_ID
            locale.contains(KEY_JA) -> LANG_JA_JP
            locale.contains(KEY_VI) -> LANG_VI_VN
            locale.contains(KEY_TH) -> LANG_TH_TH
            locale.contains(KEY_RU) -> LANG_RU_RU
            locale.contains(KEY_DE) -> LANG_DE_DE
            locale.contains(KEY_IT) -> LANG_IT_IT
            else -> "${currentLocale.language.lowercase(Locale.getDefault())}-${
                currentLocale.country.uppercase(Locale.getDefault())
            }"
        }
    }

    private fun defaultLanguage(): String =
        if (PlatInfo.isCn) LANG_ZH_CN else LANG_EN_US

    /**
     * Returns null when the chosen tag is not a LOCALE_MAP key, for example zh-HK or a tag built
     * by the fallback branch of resolveSupportedLang.
     */
    private fun resolveLocale(context: Context): Locale? {
        val lang = getSupportedLanguage(context)
        return LOCALE_MAP[lang]
    }

    private fun containsLanguage(language: String, list: Array<String>): Boolean =
        language in list

    /**
     * Compares against the first system-wide locale from Resources.getSystem, not the app's own
     * configuration. A null target counts as unchanged, and Locale equality covers language,
     * country, script and variant.
     */
    private fun isLocaleChanged(locale: Locale?): Boolean {
        if (locale == null) return false
        val sysLocale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        if (!logSilenced) {
            Logger.debug(TAG, "getCurrentLocale locale = ${sysLocale?.language}")
        }
        return sysLocale != locale
    }

    /**
     * Meant for attachBaseContext. On API 25 and later it returns a new context built from the
     * updated configuration; earlier versions update the given context in place. If no locale
     * resolves or the update fails, the original context is returned.
     */
    private fun wrapContext(context: Context): Context {
        if (!logSilenced) {
            Logger.debug(TAG, "attachBaseContext")
        }
        val locale = resolveLocale(context)
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createLocaleContext(context, locale) ?: context
        } else {
            updateContextLocale(context, locale) ?: context
        }
        return result
    }

    /**
     * 设置多语言：通过 Application Context 获取目标语言，并更新传入 context 的资源配置
     */
    @JvmStatic
    fun changeAppLanguage(context: Context?) {
        try {
            // The language is resolved from the application context, but the configuration update
            // goes to the context passed in, such as an activity.
            val appContext = context?.applicationContext ?: return
            resolveLocale(appContext)?.let { targetLocale ->
                if (!logSilenced) {
                    Logger.debug(TAG, "changeAppLanguage showLanguage = ${targetLocale.language}")
                }
                updateLocale(context, targetLocale)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "changeAppLanguage e: ${e.message}")
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun createLocaleContext(context: Context, locale: Locale?): Context? {
        locale ?: return null
        return try {
            // The context's current configuration object gets the locale as both the primary
            // locale and a one-item list before a new context is created from it.
            val config = context.resources.configuration
            config.setLocale(locale)
            config.setLocales(LocaleList(locale))
            if (!logSilenced) {
                Logger.debug(TAG, "createConfigurationContext current Language locale = $locale")
            }
            context.createConfigurationContext(config)
        } catch (e: Exception) {
            Logger.error(TAG, "createConfigurationContext e: ${e.message}")
            null
        }
    }

    @Suppress("DEPRECATION")
    private fun updateLocale(context: Context, locale: Locale?) {
        // Does nothing when the target already equals the system locale.
        if (isLocaleChanged(locale)) {
            locale ?: return
            if (!logSilenced) {
                Logger.debug(TAG, "updateLocale locale = ${locale.language}")
                // Silencing happens during the first update that logs, so later calls to any
                // method here log only errors.
                logSilenced = true
            }
            val configuration = context.resources.configuration
            configuration.setLocale(locale)
            val metrics: DisplayMetrics = context.resources.displayMetrics
            context.resources.updateConfiguration(configuration, metrics)
        }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun updateApplicationLocale(context: Context) {
        try {
            // Unlike changeAppLanguage, this applies the resolved locale without comparing it to
            // the system locale and without touching logSilenced.
            val configuration = context.resources.configuration
            val locale = resolveLocale(context) ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(LocaleList(locale))
            } else {
                configuration.locale = locale
            }
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        } catch (e: Exception) {
            Logger.error(TAG, "updateApplicationLocale:$e")
        }
    }

    @Suppress("DEPRECATION")
    private fun updateContextLocale(context: Context, locale: Locale?): Context? {
        locale ?: return null
        return try {
            val config: Configuration = context.resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocales(LocaleList(locale))
            } else {
                config.locale = locale
            }
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
            context
        } catch (e: Exception) {
            Logger.error(TAG, "updateConfigurationContext e: ${e.message}")
            null
        }
    }
}
