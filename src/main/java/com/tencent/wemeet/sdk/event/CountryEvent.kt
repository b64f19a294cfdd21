/*
 * Carries one CountryInfo instance, fixed at construction, that receivers read through
 * countryModel.
 */
package com.tencent.wemeet.sdk.event

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryInfo

@WemeetModule(name = "app")
class CountryEvent(val countryModel: CountryInfo)
