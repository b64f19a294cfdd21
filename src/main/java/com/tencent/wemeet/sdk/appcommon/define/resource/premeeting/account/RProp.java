/*
 * Gives each of a set of view-model properties a distinct int identifier, all in the range 280009
 * to 280311. The constants come in blocks that share a name prefix, and each block follows an
 * empty marker annotation named after that prefix. Nothing here runs at runtime: the class holds
 * only static final ints, and the annotations exist only in source. Values within a block are
 * mostly consecutive but not always in declaration order, and no two constants share a value.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.premeeting.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only constant fields, so callers read values as RProp.X without needing an instance. Each
 * initializer is a literal, so the Java compiler inlines these values into every class that uses
 * them, and changing a number here has no effect on a caller until that caller is recompiled.
 */
public class RProp {
    /**
     * RetentionPolicy.SOURCE means the compiler drops this annotation, so it is absent from class
     * files and cannot be found by reflection. It declares no elements, so it serves only as a
     * source-level marker placed ahead of the AccountLoginVm block.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropAccountLoginVmAccountLoginVm {}

    /**
     * The AccountLoginVm block fills 280009 to 280025 with exactly 17 constants, one per value.
     * Values 280026 to 280030 are not used by any constant in this class.
     */
    public static final int AccountLoginVm_kTextTitle = 280009;
    public static final int AccountLoginVm_kTextGuideLogin = 280010;
    public static final int AccountLoginVm_kBtnLogin = 280011;
    /**
     * Declared ahead of 280012, so declaration order is not numeric order. Anything that relies on
     * ordering must use the values themselves, not the order of the lines.
     */
    public static final int AccountLoginVm_kTextPassword = 280013;
    public static final int AccountLoginVm_kTextGuideRegister = 280012;
    public static final int AccountLoginVm_kTextKeyPassword = 280014;
    public static final int AccountLoginVm_kTextPasswordHint = 280015;
    public static final int AccountLoginVm_kTextForgetPassword = 280016;
    public static final int AccountLoginVm_kBtnLoginEnable = 280017;
    public static final int AccountLoginVm_kBtnClearVisible = 280018;
    public static final int AccountLoginVm_kTextSavePassword = 280019;
    public static final int AccountLoginVm_kDefaultSavePassword = 280020;
    public static final int AccountLoginVm_kOpenUrl = 280021;
    /**
     * Shares its name suffix with PasswordInputVm_kPasswordTextError, but the value differs:
     * 280022 here, 280082 there. The prefix is part of the identity, and one cannot stand in for
     * the other.
     */
    public static final int AccountLoginVm_kPasswordTextError = 280022;
    public static final int AccountLoginVm_kBtnLoginInProgress = 280023;
    public static final int AccountLoginVm_kBtnRegisterVisible = 280024;
    public static final int AccountLoginVm_kBtnForgetPasswordVisible = 280025;

    /**
     * Another source-only, element-free marker, placed ahead of the four CheckPhoneNumberVm
     * constants 280031 to 280034.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropCheckPhoneNumberVmCheckPhoneNumberVm {}

    public static final int CheckPhoneNumberVm_kTextTitle = 280031;
    public static final int CheckPhoneNumberVm_kBtnNextText = 280032;
    public static final int CheckPhoneNumberVm_kBtnNextEnable = 280033;
    /**
     * Holds 280034, while PhoneInputVm_kEdPhoneErrorText holds 280066. Same suffix, different
     * identifier.
     */
    public static final int CheckPhoneNumberVm_kEdPhoneErrorText = 280034;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropCheckSmsCodeVmCheckSmsCodeVm {}

    /**
     * The kTextTitle suffix appears in many blocks, each time with its own number; this one is
     * 280040. Because every value in the class is distinct, all of them can appear together as
     * case labels in one switch without a duplicate-label compile error.
     */
    public static final int CheckSmsCodeVm_kTextTitle = 280040;
    public static final int CheckSmsCodeVm_kTextPhone = 280041;
    public static final int CheckSmsCodeVm_kTextRetryEnable = 280042;
    public static final int CheckSmsCodeVm_kTextRetry = 280043;
    public static final int CheckSmsCodeVm_kVoiceEntranceVisible = 280044;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropConfirmWechatBindingVmConfirmWechatBindingVm {}

    /**
     * The ConfirmWechatBindingVm block runs from 280051 to 280056, one value per constant.
     */
    public static final int ConfirmWechatBindingVm_kTextTitle = 280051;
    public static final int ConfirmWechatBindingVm_kBtnConfirmText = 280052;
    public static final int ConfirmWechatBindingVm_kBtnConfirmInProgress = 280053;
    public static final int ConfirmWechatBindingVm_kBtnConfirmEnable = 280054;
    public static final int ConfirmWechatBindingVm_kTextInfo = 280055;
    public static final int ConfirmWechatBindingVm_kTextTips = 280056;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropPhoneInputVmPhoneInputVm {}

    /**
     * The PhoneInputVm block covers 280062 to 280068, seven constants.
     */
    public static final int PhoneInputVm_kKeyPhone = 280062;
    public static final int PhoneInputVm_kEdPhoneHint = 280063;
    public static final int PhoneInputVm_kTextArea = 280064;
    public static final int PhoneInputVm_kPhoneBtnClearVisible = 280065;
    public static final int PhoneInputVm_kEdPhoneErrorText = 280066;
    public static final int PhoneInputVm_kEdPhone = 280067;
    public static final int PhoneInputVm_kEdArea = 280068;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropLoginVmLoginVm {}

    /**
     * The LoginVm block has only two values, 280074 and 280075.
     */
    public static final int LoginVm_kSchemeUrl = 280074;
    public static final int LoginVm_kAuthInfo = 280075;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropPasswordInputVmPasswordInputVm {}

    /**
     * This block is declared in descending order: the first line takes 280087 and each line after
     * it takes one less, down to 280081. Together the seven lines cover 280081 to 280087 with no
     * gaps.
     */
    public static final int PasswordInputVm_kPlaceholderOfPassword = 280087;
    public static final int PasswordInputVm_kTipsOfPassword = 280086;
    public static final int PasswordInputVm_kTitleOfPassword = 280085;
    public static final int PasswordInputVm_kIsPasswordVisible = 280084;
    public static final int PasswordInputVm_kEdPasswordText = 280083;
    public static final int PasswordInputVm_kPasswordTextError = 280082;
    public static final int PasswordInputVm_kBtnClearVisible = 280081;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropPrivateMainVmPrivateMainVm {}

    /**
     * The PrivateMainVm block runs in ascending order from 280093 to 280105, thirteen constants
     * with no gaps.
     */
    public static final int PrivateMainVm_kUiData = 280093;
    public static final int PrivateMainVm_kUiLoading = 280094;
    public static final int PrivateMainVm_kCommitButtonText = 280095;
    public static final int PrivateMainVm_kCommitButtonEnable = 280096;
    public static final int PrivateMainVm_kBackEnable = 280097;
    public static final int PrivateMainVm_kServerDomainData = 280098;
    public static final int PrivateMainVm_kPrivateMainSSOLogin = 280099;
    public static final int PrivateMainVm_kLoginLogo = 280100;
    public static final int PrivateMainVm_kOpenScanWebView = 280101;
    public static final int PrivateMainVm_kShowWeChatLoginBtn = 280102;
    public static final int PrivateMainVm_kResetSSOAuthCode = 280103;
    public static final int PrivateMainVm_kShowSettingServerManually = 280104;
    /**
     * Holds 280105. ServerConfigVm_kShowSSOWeb, with the same suffix, holds 280179.
     */
    public static final int PrivateMainVm_kShowSSOWeb = 280105;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropRegisterSetPasswordVmRegisterSetPasswordVm {}

    public static final int RegisterSetPasswordVm_kTextTitle = 280111;
    public static final int RegisterSetPasswordVm_kBtnConfirmText = 280112;
    public static final int RegisterSetPasswordVm_kBtnConfirmEnable = 280113;
    public static final int RegisterSetPasswordVm_kTextBottomTips = 280114;
    public static final int RegisterSetPasswordVm_kTextSoftProtocol = 280115;
    public static final int RegisterSetPasswordVm_kTextPrivateProtocol = 280116;
    public static final int RegisterSetPasswordVm_kTextAnd = 280117;
    public static final int RegisterSetPasswordVm_kTextSoftProtocolLink = 280118;
    public static final int RegisterSetPasswordVm_kTextPrivateProtocolLink = 280119;
    public static final int RegisterSetPasswordVm_kBtnConfirmInProgress = 280120;
    public static final int RegisterSetPasswordVm_kTextName = 280121;
    public static final int RegisterSetPasswordVm_kPlaceHolderOfName = 280122;
    /**
     * Declared before kNameTextError even though its value, 280124, is one higher. The block as a
     * whole still covers 280111 to 280126 with no repeats.
     */
    public static final int RegisterSetPasswordVm_kTipsOfName = 280124;
    public static final int RegisterSetPasswordVm_kNameTextError = 280123;
    public static final int RegisterSetPasswordVm_kNameClearVisible = 280125;
    public static final int RegisterSetPasswordVm_kTitleOfName = 280126;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropRegisterVmRegisterVm {}

    /**
     * The RegisterVm block's 18 constants cover exactly 280132 to 280149, but in mixed order:
     * 280134 comes first and 280142 comes last.
     */
    public static final int RegisterVm_kBtnRegister = 280134;
    public static final int RegisterVm_kIsOverseaVersion = 280140;
    public static final int RegisterVm_kOverseaProtocolTip = 280141;
    public static final int RegisterVm_kTextJapaneseSoftProtocol = 280138;
    public static final int RegisterVm_kTextJapanesePrivateProtocol = 280139;
    public static final int RegisterVm_kTextPrivateProtocol = 280137;
    public static final int RegisterVm_kTextSoftProtocol = 280136;
    public static final int RegisterVm_kTextBottomTips = 280135;
    public static final int RegisterVm_kTextTitle = 280133;
    public static final int RegisterVm_kTextBack = 280132;
    public static final int RegisterVm_kTextPrivateProtocolLink = 280144;
    public static final int RegisterVm_kTextSoftProtocolLink = 280143;
    public static final int RegisterVm_kEnableExtraJapaneseLink = 280147;
    public static final int RegisterVm_kTextJapanesePrivateProtocolLink = 280146;
    public static final int RegisterVm_kTextJapaneseSoftProtocolLink = 280145;
    public static final int RegisterVm_kBtnRegisterEnable = 280148;
    public static final int RegisterVm_kBtnRegisterInProgress = 280149;
    public static final int RegisterVm_kTextAnd = 280142;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropResetPasswordVmResetPasswordVm {}

    /**
     * Declared high to low, from 280157 down to 280155.
     */
    public static final int ResetPasswordVm_kUiData = 280157;
    public static final int ResetPasswordVm_kBtnConfirmEnable = 280156;
    public static final int ResetPasswordVm_kBtnConfirmInProgress = 280155;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSelectLoginVmSelectLoginVm {}

    /**
     * The SelectLoginVm block runs in order from 280163 to 280168.
     */
    public static final int SelectLoginVm_kTextTitle = 280163;
    public static final int SelectLoginVm_kTextDesc = 280164;
    public static final int SelectLoginVm_kPersonalItem = 280165;
    public static final int SelectLoginVm_kBtnConfirm = 280166;
    public static final int SelectLoginVm_kBtnConfirmInProgress = 280167;
    public static final int SelectLoginVm_kBtnConfirmEnable = 280168;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropServerConfigVmServerConfigVm {}

    /**
     * The ServerConfigVm constants fill 280174 to 280179 but are not declared in numeric order;
     * 280174 is the fourth line.
     */
    public static final int ServerConfigVm_kCommitButtonEnable = 280178;
    public static final int ServerConfigVm_kCommitButtonText = 280177;
    public static final int ServerConfigVm_kServerConfigData = 280176;
    public static final int ServerConfigVm_kSeverConnectInProgress = 280174;
    public static final int ServerConfigVm_kShowSSOWeb = 280179;
    public static final int ServerConfigVm_kUiData = 280175;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSmsCodeLoginVmSmsCodeLoginVm {}

    /**
     * The SmsCodeLoginVm block is consecutive from 280185 to 280193.
     */
    public static final int SmsCodeLoginVm_kTextTitle = 280185;
    public static final int SmsCodeLoginVm_kTextGuideLogin = 280186;
    public static final int SmsCodeLoginVm_kBtnLogin = 280187;
    public static final int SmsCodeLoginVm_kTextGuideRegister = 280188;
    public static final int SmsCodeLoginVm_kBtnLoginEnable = 280189;
    public static final int SmsCodeLoginVm_kBtnLoginInProgress = 280190;
    public static final int SmsCodeLoginVm_kOpenUrl = 280191;
    public static final int SmsCodeLoginVm_kBtnSmsRegisterVisible = 280192;
    public static final int SmsCodeLoginVm_kBtnSmsSwitchLoginVisible = 280193;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSmsCodeVmSmsCodeVm {}

    /**
     * The SmsCodeVm block is consecutive from 280199 to 280206, eight constants.
     */
    public static final int SmsCodeVm_kKeySmsCode = 280199;
    public static final int SmsCodeVm_kEdSmsCodeHint = 280200;
    public static final int SmsCodeVm_kBtnGetCode = 280201;
    public static final int SmsCodeVm_kBtnGetCodeEnable = 280202;
    public static final int SmsCodeVm_kCodeBtnClearVisible = 280203;
    public static final int SmsCodeVm_kEdCode = 280204;
    public static final int SmsCodeVm_kVoiceEntranceTitle = 280205;
    public static final int SmsCodeVm_kVoiceEntranceVisible = 280206;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSSOInputDomainVmSSOInputDomainVm {}

    /**
     * The SSOInputDomainVm block is consecutive from 280212 to 280221, ten constants.
     */
    public static final int SSOInputDomainVm_kDomain = 280212;
    public static final int SSOInputDomainVm_kTitleText = 280213;
    public static final int SSOInputDomainVm_kSubtitleText = 280214;
    public static final int SSOInputDomainVm_kTextfieldPlaceholder = 280215;
    public static final int SSOInputDomainVm_kIDontKnowDomainText = 280216;
    public static final int SSOInputDomainVm_kAnnotationText = 280217;
    public static final int SSOInputDomainVm_kCommitButtonText = 280218;
    public static final int SSOInputDomainVm_kCommitButtonEnable = 280219;
    public static final int SSOInputDomainVm_kUserDefaultSubdomain = 280220;
    public static final int SSOInputDomainVm_kSSOHelpText = 280221;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSSOInputEmailVmSSOInputEmailVm {}

    /**
     * The SSOInputEmailVm block covers 280227 to 280238, but its lowest value, 280227, is on the
     * last line of the block.
     */
    public static final int SSOInputEmailVm_kTitleText = 280228;
    public static final int SSOInputEmailVm_kSubtitleText = 280229;
    public static final int SSOInputEmailVm_kTextfieldPlaceholder = 280230;
    public static final int SSOInputEmailVm_kIKnowDomainText = 280231;
    public static final int SSOInputEmailVm_kURLNotFoundText = 280232;
    public static final int SSOInputEmailVm_kURLNotFoundTextColor = 280233;
    public static final int SSOInputEmailVm_kURLNotFoundHidden = 280234;
    public static final int SSOInputEmailVm_kCommitButtonText = 280235;
    public static final int SSOInputEmailVm_kCommitButtonEnable = 280236;
    public static final int SSOInputEmailVm_kUserDefaultEmail = 280237;
    public static final int SSOInputEmailVm_kSSOHelpText = 280238;
    public static final int SSOInputEmailVm_kGetSSOURLInProgress = 280227;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropAuthorizeVmAuthorizeVm {}

    /**
     * The AuthorizeVm block holds 280244 and 280245.
     */
    public static final int AuthorizeVm_kSchemeUrl = 280244;
    public static final int AuthorizeVm_kLogoImagePath = 280245;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropProfileAuthenticationVmProfileAuthenticationVm {}

    /**
     * This single-constant block, like those at 280257 and 280274, has a marker annotation of its
     * own.
     */
    public static final int ProfileAuthenticationVm_kUIData = 280251;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropProfileBaseVmProfileBaseVm {}

    public static final int ProfileBaseVm_kProfile = 280257;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropProfileEmailVmProfileEmailVm {}

    public static final int ProfileEmailVm_kUIData = 280264;
    /**
     * Value 280263 is declared second, after 280264, so the ProfileEmailVm block covers 280263 to
     * 280268 out of order.
     */
    public static final int ProfileEmailVm_kVerifySecondsLeft = 280263;
    public static final int ProfileEmailVm_kCodeSecondsLeft = 280265;
    public static final int ProfileEmailVm_kButtonResendString = 280266;
    public static final int ProfileEmailVm_kVerifyEmailOk = 280267;
    public static final int ProfileEmailVm_kWndTitle = 280268;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropProfileNickNameVmProfileNickNameVm {}

    public static final int ProfileNickNameVm_kUIData = 280274;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropProfileUnbindWechatVmProfileUnbindWechatVm {}

    /**
     * The ProfileUnbindWechatVm block holds 280280 and 280281.
     */
    public static final int ProfileUnbindWechatVm_kUIData = 280280;
    public static final int ProfileUnbindWechatVm_kWndTitle = 280281;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropShortProfileVmShortProfileVm {}

    /**
     * The ShortProfileVm block holds 280294 and 280295.
     */
    public static final int ShortProfileVm_kUIData = 280294;
    public static final int ShortProfileVm_kWndTitle = 280295;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropBindPhoneVmBindPhoneVm {}

    /**
     * The BindPhoneVm block is consecutive from 280301 to 280311, eleven constants.
     */
    public static final int BindPhoneVm_kTextTitle = 280301;
    public static final int BindPhoneVm_kTextSubTitle = 280302;
    public static final int BindPhoneVm_kBtnConfirmText = 280303;
    public static final int BindPhoneVm_kBtnConfirmEnable = 280304;
    public static final int BindPhoneVm_kTextBottomTips = 280305;
    public static final int BindPhoneVm_kTextSoftProtocol = 280306;
    public static final int BindPhoneVm_kTextPrivateProtocol = 280307;
    public static final int BindPhoneVm_kTextAnd = 280308;
    public static final int BindPhoneVm_kTextSoftProtocolLink = 280309;
    public static final int BindPhoneVm_kTextPrivateProtocolLink = 280310;
    public static final int BindPhoneVm_kBtnConfirmInProgress = 280311;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropProfileVmProfileVm {}

    /**
     * Although declared last, the ProfileVm values 280287 and 280288 fall numerically between the
     * ProfileUnbindWechatVm block (280280 to 280281) and the ShortProfileVm block (280294 to
     * 280295). A new constant must be checked against every value in the class, not only against
     * the final block.
     */
    public static final int ProfileVm_kUIData = 280287;
    public static final int ProfileVm_kWechatBindUrl = 280288;
}
