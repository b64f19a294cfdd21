package com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist

import android.icu.text.Transliterator
import android.os.Build
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * Spells a country name in plain Latin letters (a Chinese name in pinyin, accents dropped), so
 * that the country list can file it under a letter. Null where the platform has no transliterator.
 */
@WemeetModule(name = "app")
object CountryNameHelper {
    private val toLatin by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Transliterator.getInstance("Any-Latin; Latin-ASCII") else null
    }

    fun toLetter(name: String): String? = toLatin?.transliterate(name)
}
