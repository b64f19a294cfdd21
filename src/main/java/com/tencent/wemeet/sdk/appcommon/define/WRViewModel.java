package com.tencent.wemeet.sdk.appcommon.define;

/**
 * Holds numeric ids for view model actions (Action_) and properties (Prop_), grouped by the view
 * model named in the second segment. The int constants are the ids of the entries themselves. The
 * long constants, whose names carry a "...Fields_" segment, are keys for values inside a map
 * entry. Each fields group matches the map entry whose name it repeats. For example,
 * Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsCode (208) and ...kStringRoomsPassword
 * (209) go with Action_InputRoomsCode_kMapQueryCastMeeting (199).
 */
public class WRViewModel {
  // filed id for Action_HistoricalCloudRecord_UpdateListFields_kStringMeetingCode
  public final static long Action_HistoricalCloudRecord_UpdateListFields_kStringMeetingCode = 124L;
  // vm id for Action_HistoricalCloudRecord_kMapUpdateList
  public final static int Action_HistoricalCloudRecord_kMapUpdateList = 121;
  // vm id for Action_HistoricalCloudRecord_kStringOpenCloudRecord
  public final static int Action_HistoricalCloudRecord_kStringOpenCloudRecord = 120;
  // filed id for Action_InputRoomsCode_ActionInputRoomsCodeFields_kStringRoomsCode
  public final static long Action_InputRoomsCode_ActionInputRoomsCodeFields_kStringRoomsCode = 219L;
  // filed id for Action_InputRoomsCode_OnPasswordTextChangedFields_kStringPassword
  public final static long Action_InputRoomsCode_OnPasswordTextChangedFields_kStringPassword = 226L;
  // filed id for Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsCode
  public final static long Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsCode = 208L;
  // filed id for Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsPassword
  public final static long Action_InputRoomsCode_QueryCastMeetingFields_kStringRoomsPassword = 209L;
  // vm id for Action_InputRoomsCode_kBooleanPullupWecastStatus
  public final static int Action_InputRoomsCode_kBooleanPullupWecastStatus = 198;
  // vm id for Action_InputRoomsCode_kMapActionInputRoomsCode
  public final static int Action_InputRoomsCode_kMapActionInputRoomsCode = 202;
  // vm id for Action_InputRoomsCode_kMapCastToPermissionSettingCancel
  public final static int Action_InputRoomsCode_kMapCastToPermissionSettingCancel = 201;
  // vm id for Action_InputRoomsCode_kMapCastToPermissionSettingOK
  public final static int Action_InputRoomsCode_kMapCastToPermissionSettingOK = 200;
  // vm id for Action_InputRoomsCode_kMapClickPasswordDialogNegative
  public final static int Action_InputRoomsCode_kMapClickPasswordDialogNegative = 205;
  // vm id for Action_InputRoomsCode_kMapClickReadMore
  public final static int Action_InputRoomsCode_kMapClickReadMore = 203;
  // vm id for Action_InputRoomsCode_kMapOnPasswordTextChanged
  public final static int Action_InputRoomsCode_kMapOnPasswordTextChanged = 204;
  // vm id for Action_InputRoomsCode_kMapQueryCastMeeting
  public final static int Action_InputRoomsCode_kMapQueryCastMeeting = 199;
  // filed id for Action_InviteQrCode_QueryQrCodeUrlFields_kStringMeetingCode
  public final static long Action_InviteQrCode_QueryQrCodeUrlFields_kStringMeetingCode = 267L;
  // vm id for Action_InviteQrCode_kMapQueryQrCodeUrl
  public final static int Action_InviteQrCode_kMapQueryQrCodeUrl = 264;
  // vm id for Action_MainRecordButton_kBooleanButtonClicked
  public final static int Action_MainRecordButton_kBooleanButtonClicked = 292;
  // vm id for Action_MessageCenterEntrance_kMessageCenterClick
  public final static int Action_MessageCenterEntrance_kMessageCenterClick = 310;
  // filed id for Action_PracticeCenter_BindWechatFields_kStringAuthCode
  public final static long Action_PracticeCenter_BindWechatFields_kStringAuthCode = 336L;
  // filed id for Action_PracticeCenter_BindWechatFields_kStringState
  public final static long Action_PracticeCenter_BindWechatFields_kStringState = 337L;
  // vm id for Action_PracticeCenter_kMapBindWechat
  public final static int Action_PracticeCenter_kMapBindWechat = 333;
  // vm id for Action_PracticeCenter_kQueryWechatBindUrl
  public final static int Action_PracticeCenter_kQueryWechatBindUrl = 332;
  // vm id for Action_PstnJoin_kMapCopyPstnNumber
  public final static int Action_PstnJoin_kMapCopyPstnNumber = 371;
  // vm id for Action_QuickMeetingTips_kBooleanCheckCameraState
  public final static int Action_QuickMeetingTips_kBooleanCheckCameraState = 425;
  // vm id for Action_QuickMeetingTips_kBooleanCheckMicState
  public final static int Action_QuickMeetingTips_kBooleanCheckMicState = 424;
  // vm id for Action_QuickMeetingTips_kBooleanCheckSpeakerState
  public final static int Action_QuickMeetingTips_kBooleanCheckSpeakerState = 426;
  // vm id for Action_QuickMeetingTips_kLaterJoinMeeting
  public final static int Action_QuickMeetingTips_kLaterJoinMeeting = 423;
  // vm id for Action_QuickMeetingTips_kStringJoinMeeting
  public final static int Action_QuickMeetingTips_kStringJoinMeeting = 422;
  // vm id for Action_QuickMeetingTips_kStringMeetingCode
  public final static int Action_QuickMeetingTips_kStringMeetingCode = 421;
  // vm id for Action_TranscodeProgress_kClickStopButton
  public final static int Action_TranscodeProgress_kClickStopButton = 456;
  // filed id for Action_WaterMark_OnApplicationWaterMarkFields_kBooleanIsOpenWatermark
  public final static long Action_WaterMark_OnApplicationWaterMarkFields_kBooleanIsOpenWatermark = 545L;
  // filed id for Action_WaterMark_OnApplicationWaterMarkFields_kIntegerWatermarkType
  public final static long Action_WaterMark_OnApplicationWaterMarkFields_kIntegerWatermarkType = 546L;
  // filed id for Action_WaterMark_OnUpdateWatermarkInfoFields_kBooleanIsOpenWatermark
  public final static long Action_WaterMark_OnUpdateWatermarkInfoFields_kBooleanIsOpenWatermark = 550L;
  // filed id for Action_WaterMark_OnUpdateWatermarkInfoFields_kIntegerWatermarkType
  public final static long Action_WaterMark_OnUpdateWatermarkInfoFields_kIntegerWatermarkType = 551L;
  // filed id for Action_WaterMark_OnUpdateWatermarkInfoFields_kStringFromWhere
  public final static long Action_WaterMark_OnUpdateWatermarkInfoFields_kStringFromWhere = 552L;
  // vm id for Action_WaterMark_kBooleanOnOpenWaterMark
  public final static int Action_WaterMark_kBooleanOnOpenWaterMark = 537;
  // vm id for Action_WaterMark_kIntegerOnChoiceWatermarkType
  public final static int Action_WaterMark_kIntegerOnChoiceWatermarkType = 539;
  // vm id for Action_WaterMark_kMapOnApplicationWaterMark
  public final static int Action_WaterMark_kMapOnApplicationWaterMark = 541;
  // vm id for Action_WaterMark_kMapOnUpdateWatermarkInfo
  public final static int Action_WaterMark_kMapOnUpdateWatermarkInfo = 542;
  // vm id for Action_WaterMark_kPtrOnCancelWaterMark
  public final static int Action_WaterMark_kPtrOnCancelWaterMark = 536;
  // vm id for Action_WaterMark_kPtrOnClickUpgradeButton
  public final static int Action_WaterMark_kPtrOnClickUpgradeButton = 540;
  // vm id for Action_WaterMark_kPtrOnClickWindowClose
  public final static int Action_WaterMark_kPtrOnClickWindowClose = 538;
  // filed id for Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsMoreTips
  public final static long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsMoreTips = 111L;
  // filed id for Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsTranscoding
  public final static long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsTranscoding = 112L;
  // filed id for Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordContent
  public final static long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordContent = 110L;
  // filed id for Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordShareId
  public final static long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordShareId = 108L;
  // filed id for Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordTitle
  public final static long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordTitle = 109L;
  // vm id for Prop_HistoricalCloudRecord_kArrayRecordList
  public final static int Prop_HistoricalCloudRecord_kArrayRecordList = 105;
  // vm id for Prop_HistoricalCloudRecord_kStringTitle
  public final static int Prop_HistoricalCloudRecord_kStringTitle = 106;
  // filed id for Prop_InputRoomsCode_ActionCompleteFields_kPtrMeetingItem
  public final static long Prop_InputRoomsCode_ActionCompleteFields_kPtrMeetingItem = 151L;
  // filed id for Prop_InputRoomsCode_ActionCompleteFields_kStringSchemeUrl
  public final static long Prop_InputRoomsCode_ActionCompleteFields_kStringSchemeUrl = 150L;
  // filed id for Prop_InputRoomsCode_ActionErrorFields_kIntegerResult
  public final static long Prop_InputRoomsCode_ActionErrorFields_kIntegerResult = 155L;
  // filed id for Prop_InputRoomsCode_ActionErrorFields_kStringErrorMsg
  public final static long Prop_InputRoomsCode_ActionErrorFields_kStringErrorMsg = 156L;
  // filed id for Prop_InputRoomsCode_InputRoomsCastUpdateUiFields_kBooleanMakeSureButtonState
  public final static long Prop_InputRoomsCode_InputRoomsCastUpdateUiFields_kBooleanMakeSureButtonState = 160L;
  // filed id for Prop_InputRoomsCode_InputRoomsLoadingStatusChangeFields_kBooleanLoadingStatus
  public final static long Prop_InputRoomsCode_InputRoomsLoadingStatusChangeFields_kBooleanLoadingStatus = 146L;
  // filed id for Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kBooleanEnLetterEnable
  public final static long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kBooleanEnLetterEnable = 191L;
  // filed id for Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringMatchRegular
  public final static long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringMatchRegular = 189L;
  // filed id for Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringPattern
  public final static long Prop_InputRoomsCode_RoomsPasswordFilterLetterFields_kStringPattern = 190L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogErrPwdVisible
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogErrPwdVisible = 182L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogLoadingVisible
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogLoadingVisible = 185L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogNegativeEnable
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogNegativeEnable = 183L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogPositiveEnable
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogPositiveEnable = 184L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogVisible
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kBooleanDialogVisible = 176L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogEdittextHint
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogEdittextHint = 178L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogErrPwd
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogErrPwd = 181L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogNegativeText
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogNegativeText = 180L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogPositiveText
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogPositiveText = 179L;
  // filed id for Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogTitle
  public final static long Prop_InputRoomsCode_RoomsPwdDialogUIFields_kStringDialogTitle = 177L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kBooleanShowReadMore
  public final static long Prop_InputRoomsCode_UiDataFields_kBooleanShowReadMore = 170L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringButtonCancel
  public final static long Prop_InputRoomsCode_UiDataFields_kStringButtonCancel = 168L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringButtonOk
  public final static long Prop_InputRoomsCode_UiDataFields_kStringButtonOk = 167L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringHint
  public final static long Prop_InputRoomsCode_UiDataFields_kStringHint = 166L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringReadMoreText
  public final static long Prop_InputRoomsCode_UiDataFields_kStringReadMoreText = 169L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringSubtitle
  public final static long Prop_InputRoomsCode_UiDataFields_kStringSubtitle = 165L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringTitle
  public final static long Prop_InputRoomsCode_UiDataFields_kStringTitle = 164L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringWindowIcon
  public final static long Prop_InputRoomsCode_UiDataFields_kStringWindowIcon = 172L;
  // filed id for Prop_InputRoomsCode_UiDataFields_kStringWindowTitle
  public final static long Prop_InputRoomsCode_UiDataFields_kStringWindowTitle = 171L;
  // vm id for Prop_InputRoomsCode_kMapActionComplete
  public final static int Prop_InputRoomsCode_kMapActionComplete = 138;
  // vm id for Prop_InputRoomsCode_kMapActionError
  public final static int Prop_InputRoomsCode_kMapActionError = 139;
  // vm id for Prop_InputRoomsCode_kMapInputRoomsCastUpdateUi
  public final static int Prop_InputRoomsCode_kMapInputRoomsCastUpdateUi = 140;
  // vm id for Prop_InputRoomsCode_kMapInputRoomsLoadingStatusChange
  public final static int Prop_InputRoomsCode_kMapInputRoomsLoadingStatusChange = 137;
  // vm id for Prop_InputRoomsCode_kMapRoomsPasswordFilterLetter
  public final static int Prop_InputRoomsCode_kMapRoomsPasswordFilterLetter = 143;
  // vm id for Prop_InputRoomsCode_kMapRoomsPwdDialogUI
  public final static int Prop_InputRoomsCode_kMapRoomsPwdDialogUI = 142;
  // vm id for Prop_InputRoomsCode_kMapUiData
  public final static int Prop_InputRoomsCode_kMapUiData = 141;
  // vm id for Prop_InputRoomsCode_kPtrInputRoomsSupportWecastCode
  public final static int Prop_InputRoomsCode_kPtrInputRoomsSupportWecastCode = 136;
  // filed id for Prop_InviteQrCode_QrCodeUrlFields_kStringQrcodeUrl
  public final static long Prop_InviteQrCode_QrCodeUrlFields_kStringQrcodeUrl = 257L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringInviteDescText
  public final static long Prop_InviteQrCode_UiDataFields_kStringInviteDescText = 248L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringQrcodeExpiredText
  public final static long Prop_InviteQrCode_UiDataFields_kStringQrcodeExpiredText = 246L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringQrcodeFailedText
  public final static long Prop_InviteQrCode_UiDataFields_kStringQrcodeFailedText = 247L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteText
  public final static long Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteText = 245L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteTipsText
  public final static long Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteTipsText = 251L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteTitleText
  public final static long Prop_InviteQrCode_UiDataFields_kStringQrcodeInviteTitleText = 250L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringQrcodeLoadFailedHyperlinkTitle
  public final static long Prop_InviteQrCode_UiDataFields_kStringQrcodeLoadFailedHyperlinkTitle = 253L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringQrcodeLoadFailedPrefix
  public final static long Prop_InviteQrCode_UiDataFields_kStringQrcodeLoadFailedPrefix = 252L;
  // filed id for Prop_InviteQrCode_UiDataFields_kStringReloadText
  public final static long Prop_InviteQrCode_UiDataFields_kStringReloadText = 249L;
  // vm id for Prop_InviteQrCode_kMapQrCodeUrl
  public final static int Prop_InviteQrCode_kMapQrCodeUrl = 242;
  // vm id for Prop_InviteQrCode_kMapUiData
  public final static int Prop_InviteQrCode_kMapUiData = 241;
  // filed id for Prop_MainRecordButton_UiDataFields_kIntegerMainBtnType
  public final static long Prop_MainRecordButton_UiDataFields_kIntegerMainBtnType = 284L;
  // filed id for Prop_MainRecordButton_UiDataFields_kStringMainBtnText
  public final static long Prop_MainRecordButton_UiDataFields_kStringMainBtnText = 285L;
  // vm id for Prop_MainRecordButton_kBooleanShowNewIcon
  public final static int Prop_MainRecordButton_kBooleanShowNewIcon = 280;
  // vm id for Prop_MainRecordButton_kBooleanShowSwitchMenu
  public final static int Prop_MainRecordButton_kBooleanShowSwitchMenu = 279;
  // vm id for Prop_MainRecordButton_kMapUiData
  public final static int Prop_MainRecordButton_kMapUiData = 281;
  // vm id for Prop_MessageCenterEntrance_kBooleanHasUnreadMessage
  public final static int Prop_MessageCenterEntrance_kBooleanHasUnreadMessage = 303;
  // vm id for Prop_MessageCenterEntrance_kBooleanMessageCenterEnable
  public final static int Prop_MessageCenterEntrance_kBooleanMessageCenterEnable = 304;
  // filed id for Prop_PracticeCenter_WechatBindUrlFields_kStringTitle
  public final static long Prop_PracticeCenter_WechatBindUrlFields_kStringTitle = 325L;
  // filed id for Prop_PracticeCenter_WechatBindUrlFields_kStringUrl
  public final static long Prop_PracticeCenter_WechatBindUrlFields_kStringUrl = 324L;
  // vm id for Prop_PracticeCenter_kMapWechatBindUrl
  public final static int Prop_PracticeCenter_kMapWechatBindUrl = 321;
  // filed id for Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemCompleted
  public final static long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemCompleted = 355L;
  // filed id for Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemExtension
  public final static long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemExtension = 353L;
  // filed id for Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemLanguage
  public final static long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemLanguage = 354L;
  // filed id for Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemLocationName
  public final static long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemLocationName = 357L;
  // filed id for Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemPhoneNumberDisplay
  public final static long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemPhoneNumberDisplay = 358L;
  // filed id for Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemSwitchboard
  public final static long Prop_PstnJoin_PstnNumbersFields_kStringPstnNumberItemSwitchboard = 356L;
  // filed id for Prop_PstnJoin_UiDataFields_kStringCopyNumber
  public final static long Prop_PstnJoin_UiDataFields_kStringCopyNumber = 364L;
  // filed id for Prop_PstnJoin_UiDataFields_kStringDesc
  public final static long Prop_PstnJoin_UiDataFields_kStringDesc = 363L;
  // filed id for Prop_PstnJoin_UiDataFields_kStringTitle
  public final static long Prop_PstnJoin_UiDataFields_kStringTitle = 362L;
  // vm id for Prop_PstnJoin_kArrayPstnNumbers
  public final static int Prop_PstnJoin_kArrayPstnNumbers = 349;
  // vm id for Prop_PstnJoin_kMapUiData
  public final static int Prop_PstnJoin_kMapUiData = 350;
  // filed id for Prop_QuickMeetingTips_CameraOnDefaultFields_kBooleanCameraState
  public final static long Prop_QuickMeetingTips_CameraOnDefaultFields_kBooleanCameraState = 408L;
  // filed id for Prop_QuickMeetingTips_CameraOnDefaultFields_kStringCameraText
  public final static long Prop_QuickMeetingTips_CameraOnDefaultFields_kStringCameraText = 409L;
  // filed id for Prop_QuickMeetingTips_MicOnDefaultFields_kBooleanMicState
  public final static long Prop_QuickMeetingTips_MicOnDefaultFields_kBooleanMicState = 403L;
  // filed id for Prop_QuickMeetingTips_MicOnDefaultFields_kStringMicText
  public final static long Prop_QuickMeetingTips_MicOnDefaultFields_kStringMicText = 404L;
  // filed id for Prop_QuickMeetingTips_SpeakerOnDefaultFields_kBooleanSpeakerState
  public final static long Prop_QuickMeetingTips_SpeakerOnDefaultFields_kBooleanSpeakerState = 413L;
  // filed id for Prop_QuickMeetingTips_SpeakerOnDefaultFields_kStringSpeakerText
  public final static long Prop_QuickMeetingTips_SpeakerOnDefaultFields_kStringSpeakerText = 414L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringCameraText
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringCameraText = 398L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringInviter
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringInviter = 392L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringJoinBtnText
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringJoinBtnText = 395L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringLaterBtnText
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringLaterBtnText = 396L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringMeetingHint
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringMeetingHint = 394L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringMeetingInfo
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringMeetingInfo = 393L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringMicText
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringMicText = 397L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringSpeakerText
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringSpeakerText = 399L;
  // filed id for Prop_QuickMeetingTips_UIDataFields_kStringSubject
  public final static long Prop_QuickMeetingTips_UIDataFields_kStringSubject = 391L;
  // vm id for Prop_QuickMeetingTips_kMapCameraOnDefault
  public final static int Prop_QuickMeetingTips_kMapCameraOnDefault = 387;
  // vm id for Prop_QuickMeetingTips_kMapMicOnDefault
  public final static int Prop_QuickMeetingTips_kMapMicOnDefault = 386;
  // vm id for Prop_QuickMeetingTips_kMapSpeakerOnDefault
  public final static int Prop_QuickMeetingTips_kMapSpeakerOnDefault = 388;
  // vm id for Prop_QuickMeetingTips_kMapUIData
  public final static int Prop_QuickMeetingTips_kMapUIData = 385;
  // filed id for Prop_TranscodeProgress_ProgressFields_kIntegerProgress
  public final static long Prop_TranscodeProgress_ProgressFields_kIntegerProgress = 449L;
  // filed id for Prop_TranscodeProgress_ProgressFields_kStringProgressText
  public final static long Prop_TranscodeProgress_ProgressFields_kStringProgressText = 448L;
  // filed id for Prop_TranscodeProgress_UiDataFields_kStringMiniTitleText
  public final static long Prop_TranscodeProgress_UiDataFields_kStringMiniTitleText = 443L;
  // filed id for Prop_TranscodeProgress_UiDataFields_kStringStopBtnText
  public final static long Prop_TranscodeProgress_UiDataFields_kStringStopBtnText = 444L;
  // filed id for Prop_TranscodeProgress_UiDataFields_kStringTipsText
  public final static long Prop_TranscodeProgress_UiDataFields_kStringTipsText = 442L;
  // filed id for Prop_TranscodeProgress_UiDataFields_kStringTitleText
  public final static long Prop_TranscodeProgress_UiDataFields_kStringTitleText = 441L;
  // vm id for Prop_TranscodeProgress_kMapProgress
  public final static int Prop_TranscodeProgress_kMapProgress = 438;
  // vm id for Prop_TranscodeProgress_kMapUiData
  public final static int Prop_TranscodeProgress_kMapUiData = 437;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kBooleanMessageMsgIsSelf
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kBooleanMessageMsgIsSelf = 474L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kBooleanMessageSelfIsHost
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kBooleanMessageSelfIsHost = 471L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageConvType
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageConvType = 470L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageRand
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageRand = 477L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageSeq
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageSeq = 478L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageServerTime
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMessageServerTime = 476L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMsgType
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kIntegerMessageMsgType = 472L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMessageConvId
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMessageConvId = 469L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgContent
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgContent = 473L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgFormatTime
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgFormatTime = 479L;
  // filed id for Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgSender
  public final static long Prop_WatchLiveChatReceiver_MessageElemFields_kStringMessageMsgSender = 475L;
  // vm id for Prop_WatchLiveChatReceiver_kMapMessageElem
  public final static int Prop_WatchLiveChatReceiver_kMapMessageElem = 467;
  // filed id for Prop_WaterMark_ApplicationWaterMarkStateFields_kBooleanIsDisableClickApplication
  public final static long Prop_WaterMark_ApplicationWaterMarkStateFields_kBooleanIsDisableClickApplication = 528L;
  // filed id for Prop_WaterMark_ApplicationWaterMarkStateFields_kStringApplicationDisableTipsText
  public final static long Prop_WaterMark_ApplicationWaterMarkStateFields_kStringApplicationDisableTipsText = 529L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsDisableClickApplication
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsDisableClickApplication = 523L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsKeepMultiRowsDisable
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsKeepMultiRowsDisable = 522L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsOpenWatermark
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsOpenWatermark = 500L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowMultiTips
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowMultiTips = 514L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowTips
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowTips = 524L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowUpgradeView
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowUpgradeView = 521L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowVersionInfo
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowVersionInfo = 515L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowWatermarkBtn
  public final static long Prop_WaterMark_WaterMarkInfoFields_kBooleanIsShowWatermarkBtn = 513L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kIntegerWatermarkType
  public final static long Prop_WaterMark_WaterMarkInfoFields_kIntegerWatermarkType = 501L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringApplicationText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringApplicationText = 509L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringCancelText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringCancelText = 510L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringMultiText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringMultiText = 507L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringMultiTips
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringMultiTips = 502L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringMultipleRowPreviewText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringMultipleRowPreviewText = 512L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringOpenWatermarkBtnText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringOpenWatermarkBtnText = 518L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringOpenWatermarkTitleText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringOpenWatermarkTitleText = 517L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringRouterJumpTo
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringRouterJumpTo = 516L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringSingleRowPreviewText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringSingleRowPreviewText = 511L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringSingleText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringSingleText = 506L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringTitle
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringTitle = 504L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringUpgradeBtnText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringUpgradeBtnText = 520L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringUpgradePromptText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringUpgradePromptText = 519L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringVersionInfo
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringVersionInfo = 503L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringWatermarkDescText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringWatermarkDescText = 508L;
  // filed id for Prop_WaterMark_WaterMarkInfoFields_kStringWatermarkTypeText
  public final static long Prop_WaterMark_WaterMarkInfoFields_kStringWatermarkTypeText = 505L;
  // vm id for Prop_WaterMark_kMapApplicationWaterMarkState
  public final static int Prop_WaterMark_kMapApplicationWaterMarkState = 497;
  // vm id for Prop_WaterMark_kMapWaterMarkInfo
  public final static int Prop_WaterMark_kMapWaterMarkInfo = 496;
}
