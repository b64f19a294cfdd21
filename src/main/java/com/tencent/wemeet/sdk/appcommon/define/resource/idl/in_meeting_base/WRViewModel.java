/*
 * Gives five consecutive int property keys, 520010 to 520014, for the base in-meeting window; this
 * file declares no action or field keys.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.in_meeting_base;

public class WRViewModel {
    static public final int Prop_InMeetingBase_kIntegerMeetingMode = 520010;
    static public final int Prop_InMeetingBase_kIntegerLayoutType = 520011;
    static public final int Prop_InMeetingBase_kStringWndTitle = 520012;
    static public final int Prop_InMeetingBase_kStringWndIcon = 520013;
    static public final int Prop_InMeetingBase_kBooleanCooperationToolBarVisible = 520014;
}
