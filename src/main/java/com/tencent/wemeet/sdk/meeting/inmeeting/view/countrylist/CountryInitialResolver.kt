/*
 * Maps a country name to the upper-case letter it is grouped under, with "#" for names not
 * starting with A–Z and null for null or blank input.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.LocaleManager

/**
 * 名字：CountryInitialResolver
 * 简介：国家名称首字母的处理。
 */
@WemeetModule(name = "app")
internal object CountryInitialResolver {

    /**
     * Example: "  japan " trims to "japan", takes "j" and returns "J"; "Åland" gives "Å", which
     * fails [A-Z] and returns "#".
     */
    fun getInitial(name: String?): String? {
        if (name != null) {
            // 取第一个字母
            val firstLetter = name.trim { it <= ' ' }.run {
                if ("" == this) return null // 去掉首尾空白后为空串时返回null
                substring(0, 1)
            }.uppercase(LocaleManager.systemLocale)

            // 判断该首字母是否为英文字母
            return if (firstLetter.matches(Regex("[A-Z]"))) {
                firstLetter.uppercase(LocaleManager.systemLocale)
            } else {
                // 非英文的国家名称，不用首字母对接的方式显示而退化成"#"号显示。
                "#"
            }
        }
        return null
    }

}
