/*
 * Callbacks for changes to one meeting member. Every callback except onDismiss receives that
 * member's data as a Variant.Map.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
interface MemberActionListener {
    fun onMemberJoined(userInfo: Variant.Map)
    fun onMemberLeft(userInfo: Variant.Map)
    /**
     * Takes no member data, unlike every other callback here.
     */
    fun onDismiss()
    fun onMemberMuted(userInfo: Variant.Map)
    fun onMemberVideoChanged(userInfo: Variant.Map)
    fun onMemberHandRaised(userInfo: Variant.Map)
    fun onMemberRoleChanged(userInfo: Variant.Map)
    fun onMemberStatusChanged(userInfo: Variant.Map)
    fun onMemberNicknameChanged(userInfo: Variant.Map)
}
