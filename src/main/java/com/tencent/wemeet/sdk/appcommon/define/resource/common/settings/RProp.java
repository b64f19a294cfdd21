/*
 * Integer constants grouped by settings screens and view models. Each group opens with an empty
 * annotation type kept only in source, followed by the ints that share that group's name prefix.
 * Every field is a public static final int, so it is a compile-time constant that the compiler
 * copies into any class that reads it, and a changed value reaches those classes only after they
 * are recompiled. Values in this file lie between 70009 and 70234, each group keeps its own block,
 * and no value appears twice across the file.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.common.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A holder with no instance members that is read only through its static fields. A field belongs
 * to a group only by its prefix, such as SettingGroup_ or AiSettingsVm_, and by where it sits
 * below an annotation type.
 */
public class RProp {

    /**
     * Source retention drops this annotation during compilation, so it is absent from class files
     * and cannot be found by reflection. It has no elements and no target limit. The five setting
     * group ids that follow use 70015 to 70019, but the pay-info entry holds 70015 while listed
     * last, so source order is not numeric order here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSettingGroupSettingGroup { }

    //数据属性
    //设置类型：常规设置模块
    public final static int SettingGroup_kSettingGroupNormalSetting = 70016;
    //设置类型：网络检测模块
    public final static int SettingGroup_kSettingGroupNetworkDetect = 70017;
    //设置类型：子设置模块
    public final static int SettingGroup_kSettingGroupAiSetting = 70018;
    //设置类型：设置页面
    public final static int SettingGroup_kSettingGroupSetting = 70019;
    //设置类型：呼出充值页面
    public final static int SettingGroup_kSettingGroupPayInfo = 70015;

    /**
     * This group holds a single key, 70009, the lowest value in the file. It sits below the
     * SettingGroup block even though it is listed after it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSettingNetworkDetectVmSettingNetworkDetectVm { }

    //数据属性
    public final static int SettingNetworkDetectVm_kUiData = 70009;

    /**
     * The AI settings keys fill every number from 70044 to 70072 exactly once. Support and state
     * keys sit on adjacent numbers: background blur support 70044 and state 70045, low light 70046
     * and 70047, then the same pattern through the audio keys at 70054 and 70055.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropAiSettingsVmAiSettingsVm { }

    //数据属性：UI展示信息（机器学习分组）
    public final static int AiSettingsVm_kUiData = 70061;
    //数据属性：UI展示信息（用于更新机器学习虚拟背景开关状态）
    public final static int AiSettingsVm_kBackgroundBlurState = 70045;
    //数据属性：UI展示信息（用于更新机器学习弱光增强开关状态）
    public final static int AiSettingsVm_kLowLightState = 70047;
    //数据属性：UI展示信息（用于更新机器学习视频降噪开关状态）
    public final static int AiSettingsVm_kVideoDenoiseState = 70049;
    //数据属性：UI展示信息（用于更新机器学习AI声音开关状态）
    public final static int AiSettingsVm_kAudioDenoiseState = 70051;
    //UI数据：数据是否支持高清美颜
    public final static int AiSettingsVm_kFaceBeautyIsSupport = 70056;
    //UI数据：当前美颜等级
    public final static int AiSettingsVm_kFaceBeautyLevel = 70057;
    //数据属性：视频是否支持背景虚化
    public final static int AiSettingsVm_kBackgroundBlurIsSupport = 70044;
    //数据属性：视频是否支持弱光增强
    public final static int AiSettingsVm_kLowLightIsSupport = 70046;
    //数据属性：视频是否支持视频降噪
    public final static int AiSettingsVm_kVideoDenoiseIsSupport = 70048;
    //数据属性：音频是否支持AI声音
    public final static int AiSettingsVm_kAudioDenoiseIsSupport = 70050;
    //数据属性：视频是否支持音频降噪
    public final static int AiSettingsVm_kAudioBWEIsSupport = 70052;
    //数据属性：视频是否支持智能人声
    public final static int AiSettingsVm_kAudioBWEState = 70053;
    //数据属性：视频是否支持语音增强
    public final static int AiSettingsVm_kAudioSmartIsSupport = 70054;
    //数据属性：视频是否支持智能人声
    public final static int AiSettingsVm_kAudioSmartState = 70055;
    //默认摄像头索引
    public final static int AiSettingsVm_kDefaultCamera = 70058;
    //UI数据：绑定当前视图的显示frame, 视频预览视图
    public final static int AiSettingsVm_kPreviewFrame = 70059;
    //UI数据：绑定当前视图的显示frame, 视频将被居中裁减
    public final static int AiSettingsVm_kPreviewFrameWithMediaFrame = 70060;
    //是否展示媒体设备不可用的UI
    public final static int AiSettingsVm_kShowMediaNotAccessible = 70063;
    //美颜等级
    public final static int AiSettingsVm_kFilterLevel = 70064;
    //美颜
    public final static int AiSettingsVm_kBeautyStyle = 70065;
    /**
     * This key has no comment of its own. Together with kFilterLevel 70064 and kFaceBeautyLevel
     * 70057 there are three level keys in this group, so pick one by its full name rather than by
     * nearness of value.
     */
    public final static int AiSettingsVm_kBeautyLevel = 70066;
    //美颜相关参数，修容-美型-美肤组合信息
    public final static int AiSettingsVm_kBeautyInfo = 70067;
    /**
     * These five keys run 70068 to 70072 in a row and hold the highest values in the AI group.
     * kMirrorHorizSwitch, listed after them, holds 70062, which lies inside the group's range.
     */
    public final static int AiSettingsVm_kCameraFrontFlag = 70068;
    public final static int AiSettingsVm_kBeautyFilterTotalSwitch = 70069;
    /**
     * The lite-version flag at 70070 and the lite info key at 70071 sit next to the full beauty
     * info key at 70067, yet they are separate keys with separate values.
     */
    public final static int AiSettingsVm_kBeautyFilterIsLiteVersion = 70070;
    public final static int AiSettingsVm_kBeautyLiteInfo = 70071;
    public final static int AiSettingsVm_kBeautyIsUseDefault = 70072;
    //水平镜像
    public final static int AiSettingsVm_kMirrorHorizSwitch = 70062;

    /**
     * The video group fills 70025 to 70038 with no gaps. Its lowest value belongs to
     * kDefaultCamera, which is listed fourth. The same suffixes recur in other groups with other
     * values: kDefaultCamera is 70025 here, 70058 in the AI group and 70079 in the virtual
     * background group, so keys with equal suffixes are not interchangeable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropVideoSettingsVmVideoSettingsVm { }

    //数据属性：视频分组 - 摄像头选择列表
    public final static int VideoSettingsVm_kCameraList = 70026;
    //数据属性：视频分组 - 是否支持虚拟美颜-高清美颜
    public final static int VideoSettingsVm_kFaceBeautyIsSupport = 70037;
    //数据属性：视频分组 - 美颜等级
    public final static int VideoSettingsVm_kFaceBeautyLevel = 70038;
    //数据属性：视频分组 - 默认摄像头（主动赋值触发回调）
    public final static int VideoSettingsVm_kDefaultCamera = 70025;
    //数据属性：视频分组 - 绑定当前视图的显示frame, 视频完全展示，无裁减
    public final static int VideoSettingsVm_kPreviewFrame = 70027;
    //数据属性：视频分组 - 绑定当前视图的显示frame, 视频将被居中裁减
    public final static int VideoSettingsVm_kPreviewFrameWithMediaFrame = 70028;
    //数据属性：视频分组 - 是否支持弱光增强
    public final static int VideoSettingsVm_kLowLightIsSupport = 70033;
    //数据属性：视频分组 - 弱光增强项的状态
    public final static int VideoSettingsVm_kLowLightState = 70034;
    //数据属性：视频分组 - 是否支持视频降噪
    public final static int VideoSettingsVm_kVideoDenoiseIsSupport = 70035;
    //数据属性：视频分组 - 视频降噪项的状态
    public final static int VideoSettingsVm_kVideoDenoiseState = 70036;
    //数据属性：视频分组 - 水平镜像
    public final static int VideoSettingsVm_kMirrorHorizSwitch = 70029;
    //数据属性：视频分组 - 视频九宫格平铺高清显示设置
    public final static int VideoSettingsVm_kVideoTileSetting = 70030;
    //数据属性：视频分组 - 设置视频mini页面在 视频显示模式下的位置
    public final static int VideoSettingsVm_kVideoGalleryPositionSetting = 70031;
    //UI数据：数据状态变化时，复用的数据更新信号
    public final static int VideoSettingsVm_kUpdateSwitchList = 70032;

    /**
     * The virtual background group fills 70078 to 70096 with no gaps. The block listed last, 70078
     * to 70084, holds its lowest values, while the keys listed first start at 70085.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropVirtualBgSettingsVmVirtualBgSettingsVm { }

    //数据属性：UI展示信息（虚拟背景分组）
    public final static int VirtualBgSettingsVm_kUiData = 70085;
    //UI数据：复用的数据更新信号
    public final static int VirtualBgSettingsVm_kUpdateThumb = 70087;
    //UI数据：用于“上传时，更新背景图片的文字状态”
    public final static int VirtualBgSettingsVm_kIsPicEnable = 70088;
    //UI数据：用于“上传时，更新背景视频的文字状态”
    public final static int VirtualBgSettingsVm_kIsVideoEnable = 70089;
    //UI数据：用于“更新摄像头列表”，回调带有新摄像头列表
    public final static int VirtualBgSettingsVm_kIsFrontCamera = 70090;
    //数据属性：虚拟背景 - 摄像头选择列表
    public final static int VirtualBgSettingsVm_kCameraList = 70091;
    //数据属性：虚拟背景 - 背景简单模式（适合低端机）开关状态
    public final static int VirtualBgSettingsVm_kChromaKeySwitch = 70092;
    //数据属性：虚拟背景 - 背景简单模式（适合低端机）系统权限提醒
    public final static int VirtualBgSettingsVm_kIsChromaKeyTipsVisible = 70093;
    //数据属性：虚拟背景 - 背景简单模式（适合低端机）是否可用
    public final static int VirtualBgSettingsVm_kIsChromaKeyEnable = 70094;
    //数据属性：虚拟背景 - 设置点选带修改权限 ,默认flase
    public final static int VirtualBgSettingsVm_kChromaKeyOperateVisible = 70095;
    //数据属性：虚拟背景 - 获取权限信息
    public final static int VirtualBgSettingsVm_kPermissionInfo = 70096;
    //数据属性：虚拟背景 - 水平镜像
    public final static int VirtualBgSettingsVm_kMirrorHorizSwitch = 70086;
    //UI数据：更新背景列表
    public final static int VirtualBgSettingsVm_kBkgList = 70082;
    //UI数据：上传背景时，更新背景列表
    public final static int VirtualBgSettingsVm_kUpdatingBkgList = 70083;
    //UI数据：更新上传背景的添加图标，回调带图片路径
    public final static int VirtualBgSettingsVm_kUploadbkg = 70084;
    //数据属性：虚拟背景 - 摄像头（启动虚拟背景时使用）
    public final static int VirtualBgSettingsVm_kDefaultCamera = 70079;
    //数据属性：虚拟背景 - 绑定当前视图的显示frame, 视频完全展示，无裁减
    public final static int VirtualBgSettingsVm_kPreviewFrame = 70080;
    //数据属性：虚拟背景 - 绑定当前视图的显示frame, 视频将被居中裁减
    public final static int VirtualBgSettingsVm_kPreviewFrameWithMediaFrame = 70081;
    //数据属性：虚拟背景 - 魔法换背景能力是否可用
    public final static int VirtualBgSettingsVm_kBackgroundBlurIsSupport = 70078;

    /**
     * The seven settings-window keys take 70102 to 70108 in the order they are listed. kPayInfo
     * here is 70106, distinct from the SettingGroup pay-info value 70015 and from
     * MeetingSettingVm_kPayInfo 70149.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSettingVmSettingVm { }

    //数据属性
    public final static int SettingVm_kUiData = 70102;
    //数据属性：修改loading显示状态
    public final static int SettingVm_kUiLoading = 70103;
    //数据属性：获取页面URL信息
    public final static int SettingVm_kUrlData = 70104;
    //数据属性：发送此信号，通知关闭窗口
    public final static int SettingVm_kClose = 70105;
    //数据属性：呼出充值页面
    public final static int SettingVm_kPayInfo = 70106;
    //数据属性：设置窗口标题
    public final static int SettingVm_kWndTitle = 70107;
    //数据属性：获取窗口 ICON 图标
    public final static int SettingVm_kWndIcon = 70108;

    /**
     * The eleven proxy keys run 70114 to 70124 in listing order. Each field-change key, for port,
     * IP address, user name and password, has its own value, so one change key cannot stand in for
     * another.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropProxySettingVmProxySettingVm { }

    //UI数据
    public final static int ProxySettingVm_kUIData = 70114;
    //通知页面：更新其是否允许编辑
    public final static int ProxySettingVm_kProxyTypeEnabled = 70115;
    //设置UI：更新代理类型的选项
    public final static int ProxySettingVm_kSelectedProxyTypeIndex = 70116;
    //数据属性：显示修改代理端口完成提示
    public final static int ProxySettingVm_kPortChange = 70117;
    //数据属性：显示修改代理IP完成提示
    public final static int ProxySettingVm_kIPAddressChange = 70118;
    //数据属性：显示修改代理用户名完成提示
    public final static int ProxySettingVm_kUsernameChange = 70119;
    //数据属性：显示修改代理密码完成提示
    public final static int ProxySettingVm_kPasswordChange = 70120;
    //通知页面：更新其天蝎代理状态
    public final static int ProxySettingVm_kProxyStatusTipsChange = 70121;
    //数据属性：显示开启代理状态的完成提示
    public final static int ProxySettingVm_kOpenProxyStatusChange = 70122;
    //数据属性：设置页面：代理开关
    public final static int ProxySettingVm_kOpenProxyActionChange = 70123;
    //数据属性：完成操作后“重启App”的数据信息
    public final static int ProxySettingVm_kConfirmRestart = 70124;

    /**
     * Three display groups take consecutive values, with security at 70130 first and personal at
     * 70132 last.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSettingDisplayGroupSettingDisplayGroup { }

    //数据属性（基础）
    public final static int SettingDisplayGroup_kGroupSecuritySetting = 70130;
    public final static int SettingDisplayGroup_kGroupMeetingSetting = 70131;
    public final static int SettingDisplayGroup_kGroupPersonalSetting = 70132;

    /**
     * Item types start at 70138, so kTypeNone is not zero. An int left at Java's default of 0
     * therefore matches none of the four types, 70138 to 70141.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSettingItemTypeSettingItemType { }

    //数据属性（基础）
    public final static int SettingItemType_kTypeNone = 70138;
    public final static int SettingItemType_kTypeSwitch = 70139;
    public final static int SettingItemType_kTypeContent = 70140;
    public final static int SettingItemType_kTypeLabel = 70141;

    /**
     * The meeting settings keys run 70147 to 70153 in listing order.
     * kShowRecordNewMsgTipTypeSelectView here is 70153, while the mobile group's key with the same
     * suffix is 70162.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropMeetingSettingVmMeetingSettingVm { }

    public final static int MeetingSettingVm_kTitle = 70147;
    public final static int MeetingSettingVm_kMeetingSettings = 70148;
    public final static int MeetingSettingVm_kPayInfo = 70149;
    public final static int MeetingSettingVm_kKillProcess = 70150;
    public final static int MeetingSettingVm_kUIData = 70151;
    public final static int MeetingSettingVm_kLanguageChange = 70152;
    public final static int MeetingSettingVm_kShowRecordNewMsgTipTypeSelectView = 70153;

    /**
     * The mobile settings keys take 70159 to 70165 in listing order. kMembershipMenuList is 70164
     * here and 70176 in the personal meeting group.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropSettingForMobileVmSettingForMobileVm { }

    public final static int SettingForMobileVm_kUIData = 70159;
    public final static int SettingForMobileVm_kCloseChatAuthoritySelectView = 70160;
    public final static int SettingForMobileVm_kShowRecordAuthoritySelectView = 70161;
    public final static int SettingForMobileVm_kShowRecordNewMsgTipTypeSelectView = 70162;
    public final static int SettingForMobileVm_kUploadPermissionPush = 70163;
    public final static int SettingForMobileVm_kMembershipMenuList = 70164;
    public final static int SettingForMobileVm_kShowCameraPermissionRequestDialog = 70165;

    /**
     * The personal meeting group spans 70171 to 70188. kUserInfo holds 70171, the lowest, although
     * it is listed after kUiData at 70172.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropPersonalMeetingSettingVmPersonalMeetingSettingVm { }

    public final static int PersonalMeetingSettingVm_kUiData = 70172;
    public final static int PersonalMeetingSettingVm_kUserInfo = 70171;
    public final static int PersonalMeetingSettingVm_kUiSwitch = 70173;
    public final static int PersonalMeetingSettingVm_kWatermarkVisible = 70174;
    public final static int PersonalMeetingSettingVm_kMembershipVisible = 70175;
    public final static int PersonalMeetingSettingVm_kMembershipMenuList = 70176;
    public final static int PersonalMeetingSettingVm_kMeetingPasswordLetterEnbale = 70177;
    public final static int PersonalMeetingSettingVm_kAppointHostVisible = 70178;
    public final static int PersonalMeetingSettingVm_kAppointHostByExternalVisible = 70179;
    /**
     * The host-visibility keys come in pairs: appoint at 70178 and 70179, appointed at 70180 and
     * 70181. Within each pair the value ending in ByExternal is one higher.
     */
    public final static int PersonalMeetingSettingVm_kAppointedHostVisible = 70180;
    public final static int PersonalMeetingSettingVm_kAppointedHostByExternalVisible = 70181;
    public final static int PersonalMeetingSettingVm_kAppointedHostList = 70182;
    public final static int PersonalMeetingSettingVm_kAppointedHostListText = 70183;
    public final static int PersonalMeetingSettingVm_kAppointHostItemData = 70184;
    public final static int PersonalMeetingSettingVm_kAppointedHostCountByExternal = 70185;
    public final static int PersonalMeetingSettingVm_kStartRouterToSelectMember = 70186;
    public final static int PersonalMeetingSettingVm_kAuthData = 70187;
    /**
     * The watermark settings button key, 70188, closes the personal group and is separate from
     * kWatermarkVisible at 70174.
     */
    public final static int PersonalMeetingSettingVm_kWatermarkSettingBtnVisible = 70188;

    /**
     * Unlike the personal group, here kUserInfo at 70194 is listed first and also holds the lowest
     * value, with the keys running in order to kActionResult at 70197.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropQuickMeetingSettingVmQuickMeetingSettingVm { }

    public final static int QuickMeetingSettingVm_kUserInfo = 70194;
    public final static int QuickMeetingSettingVm_kUiSwitch = 70195;
    public final static int QuickMeetingSettingVm_kUiData = 70196;
    public final static int QuickMeetingSettingVm_kActionResult = 70197;

    /**
     * Seven display keys run 70203 to 70209. Their shared Chinese comments are identical, so only
     * the name suffixes, such as Cpu, Memory, Network, Audio, Video and Screenshare, tell them
     * apart.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropQualityMonitorDisplayVmQualityMonitorDisplayVm { }

//数据属性：UI展示信息
    public final static int QualityMonitorDisplayVm_kUiData = 70203;
//数据属性：UI展示信息
    public final static int QualityMonitorDisplayVm_kUiDataCpu = 70204;
//数据属性：UI展示信息
    public final static int QualityMonitorDisplayVm_kUiDataMemory = 70205;
//数据属性：UI展示信息
    public final static int QualityMonitorDisplayVm_kUiDataNetwork = 70206;
//数据属性：UI展示信息
    public final static int QualityMonitorDisplayVm_kUiDataAudio = 70207;
//数据属性：UI展示信息
    public final static int QualityMonitorDisplayVm_kUiDataVideo = 70208;
//数据属性：UI展示信息
    public final static int QualityMonitorDisplayVm_kUiDataScreenshare = 70209;

    /**
     * The chart data, web view URL and chart UI keys take 70215 to 70217 in listing order.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropQualityMonitorChartVmQualityMonitorChartVm { }

//数据属性：数据
    public final static int QualityMonitorChartVm_kChartData = 70215;
//数据属性：数据
    public final static int QualityMonitorChartVm_kChartWebViewUrl = 70216;
//数据属性：UI展示信息
    public final static int QualityMonitorChartVm_kChartUIData = 70217;

    /**
     * The network detection results for quality monitoring use 70223 to 70225. They are distinct
     * from SettingNetworkDetectVm_kUiData at 70009, even though both groups have a UI data key.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropQualityMonitorNetworkDetectVmQualityMonitorNetworkDetectVm { }

//数据属性：UI展示信息
    public final static int QualityMonitorNetworkDetectVm_kUiData = 70223;
//数据属性：网络检测结果内容列表
    public final static int QualityMonitorNetworkDetectVm_kDetectResultList = 70224;
//数据属性：复制网络检测结果内容
    public final static int QualityMonitorNetworkDetectVm_kCopyContent = 70225;

    /**
     * The detector keys, 70231 to 70234, close the file with its highest values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WRPropNetworkDetectorVmNetworkDetectorVm { }

    /**
     * The listing runs from progress updates at 70231 through init and result to
     * kNetworkDetectStart at 70234. A caller must use each name's value as written, not assume
     * start comes first numerically.
     */
    public final static int NetworkDetectorVm_kNetworkDetectingUIUpdate = 70231;
    public final static int NetworkDetectorVm_kNetworkDetectUIInit = 70232;
    public final static int NetworkDetectorVm_kNetworkDetectResult = 70233;
    public final static int NetworkDetectorVm_kNetworkDetectStart = 70234;

}
