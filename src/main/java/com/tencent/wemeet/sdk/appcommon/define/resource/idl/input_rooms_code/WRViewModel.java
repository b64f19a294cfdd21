/*
 * Collects the numeric keys, all in the 540000 block, for the properties and actions of a screen
 * where a rooms code and its password are entered. Int keys name top-level properties and actions,
 * most of them maps, and the long keys declared after a map name that map's fields. Property
 * fields start at 540020 and action fields at 540082, so no field key here equals a parent key.
 * Every class in these files is named WRViewModel, so code that uses two of them must qualify at
 * least one by package.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.input_rooms_code;

public class WRViewModel {
    static public final int Prop_InputRoomsCode_kPtrInputRoomsSupportWecastCode = 540010;
    static public final int Prop_InputRoomsCode_kMapInputRoomsLoadingStatusChange = 540011;
    /**
     * InputRoomsLoadingStatusChangeFields
     * @See Prop_InputRoomsCode_kMapInputRoomsLoadingStatusChange object
     */
    static public final long Prop_InputRoomsCode_InputRoomsLoadingStatusChangeFields_kBooleanLoadingStatus = 540020;
    /**
     * The field keys of each property map start four above the last field key of the previous map,
     * for example 540020 and then 540024.
     */
    static public final int Prop_InputRoomsCode_kMapActionComplete = 540012;
    /**
     * ActionCompleteFields
     * @See Prop_InputRoomsCode_kMapActionComplete object
     */
    static public final long Prop_InputRoomsCode_ActionCompleteFields_kStringSchemeUrl = 540024;
    static public final long Prop_InputRoomsCode_ActionCompleteFields_kPtrMeetingItem = 540025;
    static public final int Prop_InputRoomsCode_kMapActionError = 540013;
    /**
     * ActionErrorFields
     * @See Prop_InputRoomsCode_kMapActionError object
     */
    static public final long Prop_InputRoomsCode_ActionErrorFields_kIntegerResult = 540029;
    static public final long Prop_InputRoomsCode_ActionErrorFields_kStringErrorMsg = 540030;
    static public final int Prop_InputRoomsCode_kMapInputRoomsCastUpdateUi = 540014;
    /**
     * InputRoomsCastUpdateUiFields
     * @See Prop_InputRoomsCode_kMapInputRoomsCastUpdateUi object
     */
    static public final long Prop_InputRoomsCode_InputRoomsCastUpdateUiFields_kBooleanMakeSureButtonState = 540034;
    /**
     * Its nine field keys, 540038 to 540046, follow declaration order.
     */
    static public final int Prop_InputRoomsCode_kMapUiData = 540015;
    /**
     * UiDataFields
     * @See Prop_InputRoomsCode_kMapUiData object
     */
    static public final long Prop_InputRoomsCode_UiDataFields_kStringTitle = 540038;
    static public final long Prop_InputRoomsCode_UiDataFields_kStringSubtitle = 540039;
    static public final long Prop_InputRoomsCode_UiDataFields_kStringHint = 540040;
    static public final long Prop_InputRoomsCode_UiDataFields_kStringButtonOk = 540041;
    static public final long Prop_InputRoomsCode_UiDataFields_kStringButtonCancel = 540042;
    static public final long Prop_InputRoomsCode_UiDataFields_kStringReadMoreText = 540043;
    static public final long Prop_InputRoomsCode_UiDataFields_kBooleanShowReadMore = 540044;
    static public final long Prop_InputRoomsCode_UiDataFields_kStringWindowTitle = 540045;
    static public final long Prop_InputRoomsCode_UiDataFields_kStringWindowIcon = 540046;
    /**
     * Declared before the password dialog map but numbered 540017, one above it; its fields,
     * 540063 to 540065, also come after the dialog fields in value.
     */
    static public final int Prop_InputRoomsCode_kMapRoomsPasswordFilterLetter = 540017;
    /**
     * RoomsPasswordFilterLetterFields
     * @See Prop_InputRoomsCode_kMapRoomsPasswordFilterLetter object
     */
    static public final long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kBooleanEnLetterEnable = 540065;
    /**
     * The enable flag above holds 540065 although it is listed first, so the regular and pattern
     * keys, 540063 and 540064, are the lowest in this group.
     */
    static public final long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringMatchRegular = 540063;
    static public final long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringPattern = 540064;
    /**
     * Ten long field keys, 540050 to 540059, follow in both declaration and value order and cover
     * visibility, texts, the password error, button enablement and loading.
     */
    static public final int Prop_InputRoomsCode_kMapRoomsPwdDialogUI = 540016;
    /**
     * RoomsPwdDialogUIFields
     * @See Prop_InputRoomsCode_kMapRoomsPwdDialogUI object
     */
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogVisible = 540050;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogTitle = 540051;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogEdittextHint = 540052;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogPositiveText = 540053;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogNegativeText = 540054;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogErrPwd = 540055;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogErrPwdVisible = 540056;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogNegativeEnable = 540057;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogPositiveEnable = 540058;
    static public final long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogLoadingVisible = 540059;
    /**
     * Action keys run from 540072 to 540079 in declaration order; three of the action maps list
     * field keys, all numbered above 540079.
     */
    static public final int Action_InputRoomsCode_kBooleanPullupWecastStatus = 540072;
    static public final int Action_InputRoomsCode_kMapQueryCastMeeting = 540073;
    /**
     * QueryCastMeetingFields
     * @See Action_InputRoomsCode_kMapQueryCastMeeting object
     */
    static public final long Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsCode = 540082;
    static public final long Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsPassword = 540083;
    /**
     * These two keys take adjacent values and, unlike the query map above, list no field keys.
     */
    static public final int Action_InputRoomsCode_kMapCastToPermissionSettingOK = 540074;
    static public final int Action_InputRoomsCode_kMapCastToPermissionSettingCancel = 540075;
    static public final int Action_InputRoomsCode_kMapActionInputRoomsCode = 540076;
    /**
     * ActionInputRoomsCodeFields
     * @See Action_InputRoomsCode_kMapActionInputRoomsCode object
     */
    static public final long Action_InputRoomsCode_ActionInputRoomsCodeFields_kStringRoomsCode = 540093;
    static public final int Action_InputRoomsCode_kMapClickReadMore = 540077;
    static public final int Action_InputRoomsCode_kMapOnPasswordTextChanged = 540078;
    /**
     * OnPasswordTextChangedFields
     * @See Action_InputRoomsCode_kMapOnPasswordTextChanged object
     */
    static public final long Action_InputRoomsCode_OnPasswordTextChangedFields_kStringPassword = 540100;
    /**
     * Like the OK, Cancel and read-more maps, this last action key, 540079, has no field keys
     * declared in this file.
     */
    static public final int Action_InputRoomsCode_kMapClickPasswordDialogNegative = 540079;
}
