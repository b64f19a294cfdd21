/*
 * Holds the integer codes for the account and profile screens, one group per view model, each
 * group opened by an empty annotation. The class has no state and no methods. Other code passes
 * these ints around as state, action, type, source-page or result codes, so the numbers themselves
 * are the whole contract. Each group numbers its values on its own, and several groups reuse a
 * value inside the group. A number therefore means something only when read against its group.
 * Every field is a static final int with a literal value, so each one is a compile-time constant
 * that callers copy into their own code when they compile.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every member is static, so nothing here needs an instance. The class declares no constructor, so
 * Java supplies the default public no-argument one.
 */
public class ViewModelDefine {
    // region AccountViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountState {}
    /**
     * The annotation above has no members and uses RetentionPolicy.SOURCE, so the compiler drops
     * it. It only marks the constants that follow for readers, and nothing checks that an int
     * passed around belongs to this group. The same holds for every annotation in this class.
     */
    public static final int Account_kStateAreaCode = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAccountAction {}
    /**
     * Account actions run from 1 to 6 with no gaps. No action uses 0, while BindPhone below does
     * start at 0.
     */
    public static final int Account_kActionToRegister = 1;
    public static final int Account_kActionLogin = 2;
    public static final int Account_kActionToSmsCodeLogin = 3;
    public static final int Account_kActionInputChange = 4;
    public static final int Account_kActionClearInput = 5;
    public static final int Account_kActionToForgetPassword = 6;

    // endregion

    // region BindPhoneViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetBindPhoneAction {}
    /**
     * BindPhone values run from 0 to 5 in one number space. The four bind paths take 0 to 3, and
     * input change and set profile take 4 and 5, so one int covers both kinds.
     */
    public static final int BindPhone_kWechatBind = 0;
    public static final int BindPhone_kGoogleBind = 1;
    public static final int BindPhone_kAppleBind = 2;
    public static final int BindPhone_kWeworkBind = 3;
    public static final int BindPhone_kInputChange = 4;
    public static final int BindPhone_kSetProfile = 5;

    // endregion

    // region ResetPasswordViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetResetPasswordState {}
    /**
     * This group has a single state, 1. Any other value, including 0, matches no name in the
     * group.
     */
    public static final int ResetPassword_kStateResetSuc = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetResetPasswordAction {}
    /**
     * ResetPassword actions run from 0 to 6 with no gaps, with confirm at 0.
     */
    public static final int ResetPassword_kConfirmAction = 0;
    public static final int ResetPassword_kCheckPhoneNumber = 1;
    public static final int ResetPassword_kCheckSmsCode = 2;
    public static final int ResetPassword_kGetSmsCode = 3;
    public static final int ResetPassword_kInputChange = 4;
    public static final int ResetPassword_kActionCancelTCaptcha = 5;
    public static final int ResetPassword_kActionGetVoiceCode = 6;

    // endregion

    // region BindWechatViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetBindWechatAction {}
    /**
     * BindWechat actions run from 1 to 3. No name here maps to 0.
     */
    public static final int BindWechat_kBind = 1;
    public static final int BindWechat_kInputChange = 2;
    public static final int BindWechat_kSetProfile = 3;

    // endregion

    // region PasswordInputViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPasswordInputAction {}
    /**
     * Only two password-input actions exist here, 1 and 2.
     */
    public static final int PasswordInput_kPasswordChange = 1;
    public static final int PasswordInput_kShowPassword = 2;

    // endregion

    // region PrivateInputDomainViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPrivateInputDomainState {}
    /**
     * PrivateInputDomain states run from 1 to 3, so 0 matches none of them.
     */
    public static final int PrivateInputDomain_kStateNeedTicket = 1;
    public static final int PrivateInputDomain_kStateAuthorizing = 2;
    public static final int PrivateInputDomain_kStateAuthed = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPrivateInputDomainAction {}
    public static final int PrivateInputDomain_kInputChange = 1;
    public static final int PrivateInputDomain_kCommit = 2;
    public static final int PrivateInputDomain_kManualSetServer = 3;
    public static final int PrivateInputDomain_kBack = 4;
    /**
     * Attach-param is declared after the entries for 1 to 4 but holds 0. Sorted by value, the
     * actions in this group run from 0 to 10 with each number used once, so the order of
     * declaration is not the numeric order.
     */
    public static final int PrivateInputDomain_kAttachParam = 0;
    public static final int PrivateInputDomain_kCaptchaSuccess = 5;
    public static final int PrivateInputDomain_kCaptchaError = 6;
    public static final int PrivateInputDomain_kCaptchaCancel = 7;
    public static final int PrivateInputDomain_kScanCodePriVate = 8;
    public static final int PrivateInputDomain_kWeworkAuthorize = 9;
    public static final int PrivateInputDomain_kWeworkAuthorizeError = 10;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPrivateInputDomainAuthResult {}
    /**
     * Auth results run from 0 to 6 with no gaps, and success is 0. Every other value is a distinct
     * non-success outcome.
     */
    public static final int PrivateInputDomain_kAuthSuccess = 0;
    public static final int PrivateInputDomain_kAuthFailed = 1;
    public static final int PrivateInputDomain_kAuthCancel = 2;
    public static final int PrivateInputDomain_kAuthNotInstall = 3;
    public static final int PrivateInputDomain_kAuthAuthNotSupport = 4;
    public static final int PrivateInputDomain_kAuth3rdNotInstalled = 5;
    public static final int PrivateInputDomain_kAuthUserNotIn3rdAppRange = 6;

    // endregion

    // region RegisterSetPasswordViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRegisterSetPasswordAction {}
    /**
     * RegisterSetPassword actions run from 1 to 3.
     */
    public static final int RegisterSetPassword_kActionSetPassword = 1;
    public static final int RegisterSetPassword_kInputChange = 2;
    public static final int RegisterSetPassword_kInit = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRegisterSetPasswordPageFrom {}
    /**
     * These page-source values run from 0 to 2, with the register page at 0.
     */
    public static final int RegisterSetPassword_kPageRegister = 0;
    public static final int RegisterSetPassword_kPageSmsCodeLogin = 1;
    public static final int RegisterSetPassword_kPageSelectLogin = 2;

    // endregion

    // region RegisterViewModel
    public static final int Register_kActionRegister = 1;
    /**
     * The Register actions run from 1 to 5 and are declared before their group's annotation, so
     * the region markers, not the annotation, show which view model they serve.
     */
    public static final int Register_kInputChange = 2;
    public static final int Register_kAreaCodeChange = 3;
    public static final int Register_kCheckSoftProtocol = 4;
    public static final int Register_kCheckPrivateProtocol = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetRegisterAction {}

    // endregion

    // region SelectLoginViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSelectLoginState {}
    /**
     * This state group defines only 0.
     */
    public static final int SelectLogin_kTypeStateNone = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSelectLoginAccountType {}
    /**
     * Overdue, firm and company all equal 2. A switch on this group can use only one of them as a
     * case label, since repeated labels will not compile, and a received 2 cannot tell the three
     * apart. The values used are 0, 1, 2, 3, 11 and 15, so this is not a continuous range.
     */
    public static final int SelectLogin_kTypeNone = 0;
    public static final int SelectLogin_kTypeNormal = 1;
    public static final int SelectLogin_kTypeOverdue = 2;
    public static final int SelectLogin_kTypeForbidden = 3;
    public static final int SelectLogin_kTypeFirm = 2;
    public static final int SelectLogin_kTypeCompany = 2;
    public static final int SelectLogin_kTypeGroup = 11;
    public static final int SelectLogin_kTypeFirmFree = 15;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSelectLoginPayType {}
    /**
     * Personal-pay and personal both equal 1, so they are the same value under two names.
     * Personal-free is 0.
     */
    public static final int SelectLogin_kTypePersonalFree = 0;
    public static final int SelectLogin_kTypePersonalPay = 1;
    public static final int SelectLogin_kTypePersonal = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSelectLoginAction {}
    /**
     * This group has a single action, 1.
     */
    public static final int SelectLogin_kActionConfirmLogin = 1;

    // endregion

    // region ServerConfigViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetServerConfigAction {}
    /**
     * ServerConfig actions run from 0 to 3, starting with input change at 0.
     */
    public static final int ServerConfig_kInputChange = 0;
    public static final int ServerConfig_kInputDomain = 1;
    public static final int ServerConfig_kBack = 2;
    public static final int ServerConfig_kCommit = 3;

    // endregion

    // region SmsCodeLoginViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSmsCodeLoginAction {}
    /**
     * The declaration order here is 1, 3, 2, 4. By value, 2 is to-register and 3 is
     * to-password-login, so read the literal and not the line position.
     */
    public static final int SmsCodeLogin_kActionLoginSmsCode = 1;
    public static final int SmsCodeLogin_kActionToPasswordLogin = 3;
    public static final int SmsCodeLogin_kActionToRegister = 2;
    public static final int SmsCodeLogin_kInputChange = 4;

    // endregion

    // region SmsCodeViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSmsCodeState {}
    /**
     * SmsCode states are 1 and 2. Neither name maps to 0.
     */
    public static final int SmsCode_kStateSmsNeedTicket = 1;
    public static final int SmsCode_kStateCheckFinish = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSmsCodeFromPage {}
    /**
     * The from-page values are 1 and 2.
     */
    public static final int SmsCode_kPageForgetPassword = 1;
    public static final int SmsCode_kPageProfileModifyPW = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSmsCodeBusinessType {}
    /**
     * Business types run from 1 to 8, then jump to 16, 17 and 18. The values 9 to 15 have no name
     * in this group, so a received 12, for example, matches nothing here.
     */
    public static final int SmsCode_kTypeRegister = 1;
    public static final int SmsCode_kTypeLogin = 2;
    public static final int SmsCode_kTypeResetPassword = 3;
    public static final int SmsCode_kTypeWechatBind = 4;
    public static final int SmsCode_kTypeWechatChangeBind = 5;
    public static final int SmsCode_kTypeMailBind = 6;
    public static final int SmsCode_kTypeMailChangBind = 7;
    public static final int SmsCode_kTypeGuestJoin = 8;
    public static final int SmsCode_kTypeGoogleLogin = 16;
    public static final int SmsCode_kTypeAppleLogin = 17;
    public static final int SmsCode_kTypeWeworkBind = 18;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSmsCodeAction {}
    /**
     * SmsCode actions run from 1 to 5 with no gaps.
     */
    public static final int SmsCode_kActionGetSmsCode = 1;
    public static final int SmsCode_kActionCheckInput = 2;
    public static final int SmsCode_kActionClearInput = 3;
    public static final int SmsCode_kActionCancelTCaptcha = 4;
    public static final int SmsCode_kActionGetVoiceCode = 5;

    // endregion

    // region SSOInputDomainViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSSOInputDomainAction {}
    /**
     * Commit is declared second but holds 4, and attach-param holds 0. By value, the six names
     * cover 0 to 5 with each number used once.
     */
    public static final int SSOInputDomain_kInputChange = 1;
    public static final int SSOInputDomain_kCommit = 4;
    public static final int SSOInputDomain_kIDontKnowDomain = 2;
    public static final int SSOInputDomain_kBack = 3;
    public static final int SSOInputDomain_kAttachParam = 0;
    public static final int SSOInputDomain_kSSOHelp = 5;

    // endregion

    // region SSOInputEmailViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSSOInputEmailAction {}
    public static final int SSOInputEmail_kInputChange = 1;
    public static final int SSOInputEmail_kCommit = 4;
    public static final int SSOInputEmail_kIKnowDomain = 2;
    public static final int SSOInputEmail_kBack = 3;
    public static final int SSOInputEmail_kAttachParam = 0;
    public static final int SSOInputEmail_kSSOHelp = 5;

    // endregion

    // region ProfileViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileAction {}
    /**
     * Profile actions run from 0 to 12, then 16 and 17, so 13 to 15 are unused here.
     * Profile_kSwitchidentity, with a lowercase i, is 17. It differs only in case from
     * Profile_kSwitchIdentity in the cell-type group, which is 22, so the two names are easy to
     * swap.
     */
    public static final int Profile_kProfileInit = 0;
    public static final int Profile_kHeaderClick = 1;
    public static final int Profile_kUpgradeToVipClick = 2;
    public static final int Profile_kPhoneClick = 3;
    public static final int Profile_kEmailClick = 4;
    public static final int Profile_kWechatClick = 5;
    public static final int Profile_kShareToOtherClick = 6;
    public static final int Profile_kPasswordClick = 7;
    public static final int Profile_kSettingClick = 8;
    public static final int Profile_kAccountCenterClick = 9;
    public static final int Profile_kDownloadCenterClick = 10;
    public static final int Profile_kAboutUsClick = 11;
    public static final int Profile_kTuCaoClick = 12;
    public static final int Profile_kQueryWechatBindUrl = 16;
    public static final int Profile_kSwitchidentity = 17;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileResourceIcon {}
    /**
     * Free and Wechat both equal 2. Email is declared last but equals 1, the same as New. A switch
     * over this group can therefore hold only one case for 1 and one for 2.
     */
    public static final int Profile_kIconNone = 0;
    public static final int Profile_kIconNew = 1;
    public static final int Profile_kIconFree = 2;
    public static final int Profile_kIconWechat = 2;
    public static final int Profile_kIconPassword = 3;
    public static final int Profile_kIconSetting = 4;
    public static final int Profile_kIconAccountCenter = 5;
    public static final int Profile_kIconDownloadCenter = 6;
    public static final int Profile_kIconAboutus = 7;
    public static final int Profile_kIconFeedback = 8;
    public static final int Profile_kIconCheckUpdate = 9;
    public static final int Profile_kIconTucao = 10;
    public static final int Profile_kIconEmail = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileTipIcon {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileAccountType {}
    /**
     * The account types are 0, 1, 2, 11 and 15. These are the same numbers used by SelectLogin's
     * none, normal, firm, group and firm-free account types.
     */
    public static final int Profile_kAccountFree = 0;
    public static final int Profile_kAccountProfession = 1;
    public static final int Profile_kAccountEnterprise = 2;
    public static final int Profile_kAccountTeam = 11;
    public static final int Profile_kAccountEnterpriseFree = 15;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileCellType {}
    /**
     * Cell types repeat values: help center and logout click are both 13, web account center and
     * bind wechat are both 14, and nickname click and personal meeting id are both 15. The
     * declaration order is also not numeric, since share-to-other (4) follows download center (7).
     * The highest value in the group is 24.
     */
    public static final int Profile_kLine = 0;
    public static final int Profile_kPhone = 1;
    public static final int Profile_kEmail = 2;
    public static final int Profile_kWechat = 3;
    public static final int Profile_kPassword = 5;
    public static final int Profile_kSetting = 6;
    public static final int Profile_kDownloadCenter = 7;
    public static final int Profile_kShareToOther = 4;
    public static final int Profile_kAboutus = 8;
    public static final int Profile_kFeedBack = 9;
    public static final int Profile_kTucao = 11;
    public static final int Profile_kCheckUpdate = 10;
    public static final int Profile_kPracticeCenter = 12;
    public static final int Profile_kHelpCenter = 13;
    public static final int Profile_kLogoutClick = 13;
    public static final int Profile_kWebAccountCenter = 14;
    public static final int Profile_kBindWechat = 14;
    public static final int Profile_kNickNameClick = 15;
    public static final int Profile_kMessageCenter = 16;
    public static final int Profile_kProfileCheckUpdate = 17;
    public static final int Profile_kProfileFeedbackClick = 18;
    public static final int Profile_kLanguage = 19;
    public static final int Profile_kPersonalMeetingId = 15;
    public static final int Profile_kResetAvatar = 20;
    public static final int Profile_kPersonalMeetingIdClick = 21;
    public static final int Profile_kSwitchIdentity = 22;
    public static final int Profile_kPracticeCenterClick = 23;
    public static final int Profile_kMessageCenterClick = 24;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileHeaderIconType {}
    /**
     * The header icon types are 1 and 2. No type is defined for 0.
     */
    public static final int Profile_kTypeDefault = 1;
    public static final int Profile_kTypeWechat = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileState {}
    /**
     * Profile states run from 0 to 2, with none at 0.
     */
    public static final int Profile_kStateNone = 0;
    public static final int Profile_kStateCompleted = 1;
    public static final int Profile_kStateWalterWall = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileLoginType {}
    /**
     * Login types run from 1 to 7, one per login path, with no repeats.
     */
    public static final int Profile_kLoginTypePassword = 1;
    public static final int Profile_kLoginTypeSms = 2;
    public static final int Profile_kLoginTypeWechat = 3;
    public static final int Profile_kLoginTypeWework = 4;
    public static final int Profile_kLoginTypeGoogle = 5;
    public static final int Profile_kLoginTypeApple = 6;
    public static final int Profile_kLoginTypeSSO = 7;

    // endregion

    // region ShortProfileViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetShortProfileCellType {}
    /**
     * ShortProfile cell types run from 0 to 2. Set-profile shares 0 with the line action in the
     * next group, but the two groups are read separately.
     */
    public static final int ShortProfile_kSetProfile = 0;
    public static final int ShortProfile_kPhone = 1;
    public static final int ShortProfile_kNickName = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetShortProfileAction {}
    /**
     * VIP type and switch-head-icon are both 3, and del-account and delete-account are both 4.
     * Callers can receive the same int under either name, and a switch can list only one label of
     * each pair.
     */
    public static final int ShortProfile_kLine = 0;
    public static final int ShortProfile_kNickNameClick = 1;
    public static final int ShortProfile_kUpgradeToVipClick = 2;
    public static final int ShortProfile_kVipType = 3;
    public static final int ShortProfile_kDelAccount = 4;
    public static final int ShortProfile_kDeleteAccount = 4;
    public static final int ShortProfile_kSwitchHeadIcon = 3;
    public static final int ShortProfile_kAvatarClick = 5;

    // endregion

    // region ProfileNickNameViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileNickNameAction {}
    /**
     * Nickname actions are 0 and 1. Set-profile takes 0, as it does in the unbind-wechat and
     * authentication groups below.
     */
    public static final int ProfileNickName_kSetProfile = 0;
    public static final int ProfileNickName_kSetNickName = 1;

    // endregion

    // region ProfileEmailViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileEmailAction {}
    /**
     * Email actions run from 1 to 4, from the format check through to cancel.
     */
    public static final int ProfileEmail_kCheckEmailFormat = 1;
    public static final int ProfileEmail_kSendVerifyCode = 2;
    public static final int ProfileEmail_kSetEmail = 3;
    public static final int ProfileEmail_kCancelSetEmail = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileEmailResult {}
    /**
     * Email results run from 0 to 2, with success at 0.
     */
    public static final int ProfileEmail_kSetEmailSuccess = 0;
    public static final int ProfileEmail_kSetEmailFail = 1;
    public static final int ProfileEmail_kSetEmailCancel = 2;

    /**
     * This constant is declared after the result group and also equals 0. It therefore has the
     * same value as set-email-success, even though it is a separate name.
     */
    public static final int ProfileEmail_kSetProfile = 0;

    // endregion

    // region ProfileUnbindWechatViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileUnbindWechatAction {}
    /**
     * Unbind-wechat actions are 0 and 1.
     */
    public static final int ProfileUnbindWechat_kSetProfile = 0;
    public static final int ProfileUnbindWechat_kUnbindWechat = 1;

    // endregion

    // region ProfileAuthenticationViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetProfileAuthenticationAction {}
    /**
     * Authentication actions are 0 and 1.
     */
    public static final int ProfileAuthentication_kSetProfile = 0;
    public static final int ProfileAuthentication_kGoNext = 1;

    // endregion

    // region AuthorizeViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeResult {}
    /**
     * The authorize results are the separate numbers 2, 5008, 5009 and 10000, not a range. They
     * cannot serve as array indices, and code should compare them only by exact equality.
     */
    public static final int Authorize_kResultSuccess = 2;
    public static final int Authorize_kResultFailed = 10000;
    public static final int Authorize_kResultNetworkError = 5008;
    public static final int Authorize_kResultInstanceConflict = 5009;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeEventPriority {}
    /**
     * Event priorities run from 1 to 13 with no gaps and no repeats, one per name in declaration
     * order.
     */
    public static final int Authorize_kEventFirstPriority = 1;
    public static final int Authorize_kEventConfirmWechatBindPriority = 2;
    public static final int Authorize_kEventCheckSmsCodePriority = 3;
    public static final int Authorize_kEventResetPasswordLoginPriority = 4;
    public static final int Authorize_kEventSelectAccountLoginPriority = 5;
    public static final int Authorize_kEventWechatBindPriority = 6;
    public static final int Authorize_kEventAccountLoginPriority = 7;
    public static final int Authorize_kEventSmsCodeLoginPriority = 8;
    public static final int Authorize_kEventLoginPriority = 9;
    public static final int Authorize_kEventMainPriority = 10;
    public static final int Authorize_kEventCommonPriority = 11;
    public static final int Authorize_kEventDefaultPriority = 12;
    public static final int Authorize_kEventApplicationPriority = 13;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeState {}
    /**
     * Authorize states run from 1 to 8. Cancel-auth is named with a kAuthState prefix instead of
     * kState, but it continues the same count at 8.
     */
    public static final int Authorize_kStateNone = 1;
    public static final int Authorize_kStateAuthorized = 2;
    public static final int Authorize_kStateAuthing = 3;
    public static final int Authorize_kStateUnauthorized = 4;
    public static final int Authorize_kStateOffline = 5;
    public static final int Authorize_kStateAuthFailed = 6;
    public static final int Authorize_kStateReAuthing = 7;
    public static final int Authorize_kAuthStateCancelAuth = 8;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthorizeAuthType {}
    /**
     * Two auth types exist, user at 1 and visitor at 2.
     */
    public static final int Authorize_kAuthTypeUser = 1;
    public static final int Authorize_kAuthTypeVisitor = 2;

    // endregion

    // region InputViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetInputInputType {}
    /**
     * Input types run from 1 to 5: phone, SMS code, password, area and name.
     */
    public static final int Input_kTypePhone = 1;
    public static final int Input_kTypeSmsCode = 2;
    public static final int Input_kTypePassword = 3;
    public static final int Input_kTypeArea = 4;
    public static final int Input_kTypeName = 5;

    // endregion

    // region PhoneInputViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPhoneInputAction {}
    /**
     * Phone-input actions run from 1 to 3.
     */
    public static final int PhoneInput_kActionCheckInput = 1;
    public static final int PhoneInput_kActionClearInput = 2;
    public static final int PhoneInput_kActionQueryDefaultCountryCode = 3;

    // endregion

    // region SeverInputViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSeverInputInputType {}
    /**
     * Server input types run from 1 to 4. They alternate IP and port, internal first and then
     * external.
     */
    public static final int SeverInput_kTypeInternalIP = 1;
    public static final int SeverInput_kTypeInternalPort = 2;
    public static final int SeverInput_kTypeExternalIP = 3;
    public static final int SeverInput_kTypeExternalPort = 4;

    // endregion

    // region SwitchIdentityViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetSwitchIdentityResult {}
    /**
     * This result group names only success, at 0.
     */
    public static final int SwitchIdentity_kSwitchIdentitySuccess = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetAuthType {}
    /**
     * These auth-type names have no view-model prefix, unlike the rest of the class. They run from
     * 0 to 2, with none at 0.
     */
    public static final int kAuthTypeNone = 0;
    public static final int kAuthTypeWeWork = 1;
    public static final int kAuthTypePasswordAccount = 2;

    // endregion

    // region PersonalMeetingViewModel
    @Retention(RetentionPolicy.SOURCE)
    public @interface wemeetPersonalMeetingInvoketype {}
    /**
     * These invoke types also lack a prefix. Quick meeting is 1 and profile is 2, and no name is
     * defined for 0.
     */
    public static final int kInvokeByQuickMeeting = 1;
    public static final int kInvokeByProfile = 2;

    // endregion
}
