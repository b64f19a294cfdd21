/*
 * Holds one country's name, displayed and dialed codes, and a settable section letter used for
 * list grouping.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class CountryInfo(val countryName: String, val showCountryCode: String, val dialCountryCode: String) {
    // 当前的查找排序字母
    var sectionLetter: String? = null
}
