/*
 * Declares keys in the 530000 block for a secondary in-meeting window. Int keys cover an update
 * flag, a position map and several actions, and long keys name the edges inside the position map
 * and the update-position action map. The exit-meeting action map, 530027, has no field keys here.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.in_meeting_secondary;

public class WRViewModel {
    static public final int Prop_InMeetingSecondary_kBooleanNeedUpdatePos = 530010;
    static public final int Prop_InMeetingSecondary_kMapPos = 530011;
    /**
     * PosFields
     * @See Prop_InMeetingSecondary_kMapPos object
     */
    static public final long Prop_InMeetingSecondary_PosFields_kIntegerWndLeft = 530014;
    /**
     * Values do not follow declaration order: left is 530014, top 530015, right 530016 and bottom
     * 530017, so code must use the names rather than list position.
     */
    static public final long Prop_InMeetingSecondary_PosFields_kIntegerWndRight = 530016;
    static public final long Prop_InMeetingSecondary_PosFields_kIntegerWndTop = 530015;
    static public final long Prop_InMeetingSecondary_PosFields_kIntegerWndBottom = 530017;
    static public final int Action_InMeetingSecondary_kBooleanSetActive = 530024;
    static public final int Action_InMeetingSecondary_kIntegerMovedToAnotherMonitor = 530025;
    static public final int Action_InMeetingSecondary_kMapUpdatePos = 530026;
    /**
     * UpdatePosFields
     * @See Action_InMeetingSecondary_kMapUpdatePos object
     */
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenLeft = 530030;
    /**
     * The same left, top, right, bottom numbering holds for the screen edges, 530030 to 530033,
     * and for the window edges, 530034 to 530037.
     */
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenRight = 530032;
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenTop = 530031;
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerCurrentScreenBottom = 530033;
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndLeft = 530034;
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndRight = 530036;
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndTop = 530035;
    static public final long Action_InMeetingSecondary_UpdatePosFields_kIntegerSecondaryWndBottom = 530037;
    static public final int Action_InMeetingSecondary_kMapExitMeeting = 530027;
}
