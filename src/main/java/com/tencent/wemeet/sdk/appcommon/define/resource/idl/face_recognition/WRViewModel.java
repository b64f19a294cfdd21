/*
 * Declares numeric keys for a face-recognition view. It has two int keys for property maps, long
 * keys for the fields inside each map, and two int action keys. All values sit in the 470000
 * block, and each map's field keys come after its own key, so 470010 owns 470014 to 470022 and
 * 470011 owns 470026 to 470033. These are compile-time constants, so callers inline them and must
 * be recompiled if a value changes.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.face_recognition;

public class WRViewModel {
    static public final int Prop_FaceRecognition_kMapUi_data = 470010;
    /**
     * UiDataFields
     * @See Prop_FaceRecognition_kMapUi_data object
     */
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringVerifyTitle = 470014;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringVerifyDesc = 470015;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringButtonText = 470016;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringCompleteText = 470017;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringExpiredText = 470018;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringFiledText = 470019;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringFiledPleaseText = 470020;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringFiledRefreshText = 470021;
    static public final long Prop_FaceRecognition_Ui_dataFields_kStringFiledTryAgainText = 470022;
    /**
     * Its key, 470011, is lower than the Ui_data field keys declared above it, so declaration
     * order does not match numeric order.
     */
    static public final int Prop_FaceRecognition_kMapShow_Ui_Data = 470011;
    /**
     * Show_Ui_DataFields
     * @See Prop_FaceRecognition_kMapShow_Ui_Data object
     */
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowLoading = 470026;
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowImage = 470027;
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowWechatText = 470028;
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowCompleteImageAndText = 470029;
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowCompleteBtn = 470030;
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowExpiredMask = 470031;
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowExpiredTextAndBtn = 470032;
    static public final long Prop_FaceRecognition_Show_Ui_DataFields_kBooleanShowFailedText = 470033;
    /**
     * Action keys start at 470040, apart from the property keys, and are plain int values with no
     * field keys declared.
     */
    static public final int Action_FaceRecognition_kActionCloseWindow = 470040;
    static public final int Action_FaceRecognition_kActionUpdateCode = 470041;
}
