/*
 * Tracks the app's chosen language as a short key and persists it in default shared preferences
 * under "language". The key maps to a Locale that is applied to a Context's resources.
 * currentLocale stays null until initLocale or setLocale runs, and until then applyLocale only
 * logs. A missing saved value falls back to defaultLocale. A key not in localeMap is silently
 * ignored by applyLocale. Before applying, the locales are compared with special handling for
 * Traditional Chinese, so script or region variants of it don't force an update.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ProcessKiller
import java.util.Locale

@WemeetModule(name = "app")
object LocaleManager {

    val defaultLocale: String
    get() = "zh-cn"

    private val localeMap: Map<String, Locale> = mapOf(
        "zh-cn" to Locale.SIMPLIFIED_CHINESE,
        "zh-tc" to Locale.TRADITIONAL_CHINESE,
        "ja" to Locale.JAPANESE,
        "ko" to Locale.KOREAN,
        "en-us" to Locale.US,
        "ms" to Locale("ms")
    )

    /**
     * Country codes that, together with language zh, make isTraditionalChinese true.
     */
    private val traditionalRegions = arrayListOf("TW", "HK", "MO")

    private var currentLocale: String? = null

    /**
     * True whenever the current key isn't "zh-cn", including while currentLocale is still null.
     */
    val isLocaleChanged: Boolean
        get() {
            return defaultLocale != currentLocale
        }


    /**
     * On N and above this is the first entry of the system locale list, otherwise the JVM default.
     */
    val systemLocale: Locale
    get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }

    fun initLocale(context: Context) {
        val saved = loadSavedLocale(context)
        // getString defaults to "" when the key is absent, so a first run resolves to "zh-cn".
        val result = if (saved == "") defaultLocale else saved
        currentLocale = result
        WeMeetLog.i("Log", "initLocale: $saved, result=$result")
    }

    fun applyLocale(context: Context, force: Boolean = false) {
        val language = currentLocale

        if (language == null) {
            WeMeetLog.i("Log", "$context apply null locale")
            return
        }
        val locale = localeMap[language]
        if (locale != null) {
            val cfg = context.resources.configuration
            // Without force, updateLocale runs only if the configuration differs. For example, a
            // configuration of zh_TW against key "zh-tc" counts as the same and is skipped, while
            // en_GB against "en-us" is updated.
            if (force || !isSameLocale(cfg.locale, locale)) {
                updateLocale(context, locale)
            }
        }
    }

    private fun updateLocale(context: Context, locale: Locale) {
        val r = context.resources
        val cfg = r.configuration
        val dm = r.displayMetrics
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            // Both the process default and the resources configuration change, so later
            // Locale.getDefault() calls also see the new locale.
            LocaleList.setDefault(localeList)
            cfg.setLocales(localeList)
        } else {
            Locale.setDefault(locale)
            cfg.locale = locale
        }
        r.updateConfiguration(cfg, dm)
    }

    /**
     * Delegates entirely to ProcessKiller and changes neither currentLocale nor any configuration.
     */
    fun notifyLocaleChanged(c: Context) {
        ProcessKiller.killOtherProcesses(c)
    }

    /**
     * A null on either side counts as different. If either locale is Traditional Chinese, both
     * must be: zh_TW and zh_HK match, zh_TW and zh_CN don't. Otherwise the countries must be
     * equal.
     */
    private fun isSameLocale(locale1: Locale?, locale2: Locale?, isTraditionalChecked: Boolean = true): Boolean {
        if (locale1 == null || locale2 == null) {
            return false
        }

        if (locale1.language != locale2.language) {
            return false
        }

        if (isTraditionalChecked) {
            return if (isTraditionalChinese(locale1) || isTraditionalChinese(locale2)) {
                isTraditionalChinese(locale1) && isTraditionalChinese(locale2)
            } else {
                locale1.country == locale2.country
            }
        }
        return true
    }

    private fun isTraditionalChinese(locale: Locale): Boolean {
        val isZhLanguage = TextUtils.equals(Locale.TRADITIONAL_CHINESE.language, locale.language)
        val isZhRegion = traditionalRegions.contains(locale.country)
        // Script-tagged locales such as zh_CN_#Hant count as traditional even though their region
        // is CN.
        val isZhScriptCode = locale.toString().contains("#Hant", true)
        return isZhLanguage && (isZhScriptCode || isZhRegion)
    }

    /**
     * Only records and persists the key. Nothing takes effect until applyLocale runs.
     */
    fun setLocale(context: Context, language: String) {
        saveLocale(context, language)
    }

    private fun saveLocale(context: Context, language: String) {
        // currentLocale changes at once, while apply() writes the preference asynchronously.
        currentLocale = language
        PreferenceManager.getDefaultSharedPreferences(context).run {
            edit()
                .putString("language", language)
                .apply()
        }
    }

    private fun loadSavedLocale(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "")
    }


}
