/*
 * Holds a hint-text property key and three action keys for history-meeting search, all int values
 * in the 500000 block.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.history_meeting_search;

public class WRViewModel {
    static public final int Prop_HistoryMeetingSearch_kStringHintText = 500010;
    static public final int Action_HistoryMeetingSearch_kStringSearch = 500016;
    static public final int Action_HistoryMeetingSearch_kEndSearch = 500017;
    static public final int Action_HistoryMeetingSearch_kReportData = 500018;
}
