/*
 * Defines numeric keys in the 490000 block for a historical cloud-record view. It has an int key
 * for the record array with five long keys for each entry's fields, an int title key, and two int
 * action keys, one of them a map with a single field.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.historical_cloud_record;

public class WRViewModel {
    static public final int Prop_HistoricalCloudRecord_kArrayRecordList = 490010;
    /**
     * RecordListFields
     * @See Prop_HistoricalCloudRecord_kArrayRecordList array
     */
    static public final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordShareId = 490013;
    static public final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordTitle = 490014;
    static public final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordContent = 490015;
    static public final long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsMoreTips = 490016;
    static public final long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsTranscoding = 490017;
    /**
     * Declared after the array's fields but numbered 490011, just past the array key.
     */
    static public final int Prop_HistoricalCloudRecord_kStringTitle = 490011;
    static public final int Action_HistoricalCloudRecord_kStringOpenCloudRecord = 490025;
    static public final int Action_HistoricalCloudRecord_kMapUpdateList = 490026;
    /**
     * UpdateListFields
     * @See Action_HistoricalCloudRecord_kMapUpdateList object
     */
    static public final long Action_HistoricalCloudRecord_UpdateListFields_kStringMeetingCode = 490029;
}
