package com.tencent.wemeet.sdk.base.router

import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.account.AccountSelectionActivity
import com.tencent.wemeet.sdk.account.GuestCheckPhoneActivity
import com.tencent.wemeet.sdk.account.IdentitySwitchingActivity
import com.tencent.wemeet.sdk.account.PasswordLoginActivity
import com.tencent.wemeet.sdk.account.PasswordReSettingActivity
import com.tencent.wemeet.sdk.account.PasswordSettingActivity
import com.tencent.wemeet.sdk.account.PhoneNumBindingActivity
import com.tencent.wemeet.sdk.account.PhoneNumCheckingActivity
import com.tencent.wemeet.sdk.account.PrivateMainActivity
import com.tencent.wemeet.sdk.account.RegisterActivity
import com.tencent.wemeet.sdk.account.SSODomainLoginActivity
import com.tencent.wemeet.sdk.account.SSOEmailLoginActivity
import com.tencent.wemeet.sdk.account.ServiceConfigActivity
import com.tencent.wemeet.sdk.account.SmsCodeLoginActivity
import com.tencent.wemeet.sdk.account.VerCodeCheckingActivity
import com.tencent.wemeet.sdk.account.WxBindingConfirmActivity
import com.tencent.wemeet.sdk.activityguide.ExternalLinkWebViewActivity
import com.tencent.wemeet.sdk.activityguide.TransparentWebViewActivity
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.bonus.pay.BonusPayActivity
import com.tencent.wemeet.sdk.meeting.aftermeeting.AfterMeetingAwardActivity
import com.tencent.wemeet.sdk.meeting.aftermeeting.FinishGuideActivity
import com.tencent.wemeet.sdk.meeting.historymeeting.HistoryCloudRecordActivity
import com.tencent.wemeet.sdk.meeting.historymeeting.HistoryMeetingActivity
import com.tencent.wemeet.sdk.meeting.historymeeting.HistoryMeetingDetailInfoActivity
import com.tencent.wemeet.sdk.meeting.historymeeting.LiveRecordActivity
import com.tencent.wemeet.sdk.meeting.historymeeting.PlayRecordWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.AccountInfoActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.BackgroundBlurActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.CooperationSettingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.HandsupListActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.SettingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.SettingInMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.SettingNetworkDetectorActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.UserFaceBeautyActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.UserListMeetingSettingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.VoteWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.redpacket.RedPacketGalleryActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.redpacket.RedPacketGalleryDetailActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.redpacket.SingleRedPacketGalleryActivity
import com.tencent.wemeet.sdk.meeting.meetingnotify.MeetingNotifyActivity
import com.tencent.wemeet.sdk.meeting.premeeting.chat.ChatRecordActivity
import com.tencent.wemeet.sdk.meeting.premeeting.guestguide.GuestGuideActivity
import com.tencent.wemeet.sdk.meeting.premeeting.home.AnnouncementActivity
import com.tencent.wemeet.sdk.meeting.premeeting.home.HomeActivity
import com.tencent.wemeet.sdk.meeting.premeeting.join.JoinActivity
import com.tencent.wemeet.sdk.meeting.premeeting.liveplayer.LivePlayerActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.AppAboutActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.MessageCenterActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.MessageDetailActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileAuthenticationActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileEmailActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileNickNameActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ProfileUnbindWeChatActivity
import com.tencent.wemeet.sdk.meeting.premeeting.profile.ShortProfileActivity
import com.tencent.wemeet.sdk.meeting.premeeting.qiuck.QuickMeetingSettingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.rooms.RoomsMeetingSettingActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.MeetingDetailInfoActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.MeetingFinishRepeatActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.MeetingRepeatFrequencyChooseActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.PeriodMeetingListActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.ScheduleActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.ScheduleMeetingTypeSelectActivity
import com.tencent.wemeet.sdk.meeting.premeeting.schedule.ScheduleSearchInviteUserActivity
import com.tencent.wemeet.sdk.meeting.settings.PersonalMeetingSettingActivity
import com.tencent.wemeet.sdk.meeting.settings.ScreenShareWaterMarkActivity
import com.tencent.wemeet.sdk.meeting.settings.language.LanguageSelectListActivity
import com.tencent.wemeet.sdk.pay.PayWebViewActivity
import com.tencent.wemeet.sdk.push.PushRemindActivity
import com.tencent.wemeet.sdk.qrscan.ScanActivity

/**
 * 页面跳转路由
 *
 * 不同[BuildVariant]下 跳转页面模块化
 *
 */
@WemeetModule(name = "app")
class PageRouter {

    /**
     * Holding routes and both lookups in the companion lets callers index the class itself, as in
     * PageRouter[path], with no instance; the enclosing class has no members of its own.
     */
    @WemeetModule(name = "app")
    companion object {

        private val routes = mutableMapOf<String, Class<*>>(
            "wemeet://page/login" to GuestGuideActivity::class.java,
            "wemeet://page/profile/setting" to UserListMeetingSettingActivity::class.java,
            "wemeet://page/premeeting/schedule_search_invite_user" to ScheduleSearchInviteUserActivity::class.java,
            "wemeet://page/handsup_list" to HandsupListActivity::class.java,

            "wemeet://auth/sso" to GuestGuideActivity::class.java,
            "wemeet://page/upgrade" to AnnouncementActivity::class.java,
            "wemeet://page/inmeeting" to InMeetingActivity::class.java,
            "wemeet://page/premeeting/join" to JoinActivity::class.java,
            "wemeet://page/premeeting/schedule_select" to ScheduleMeetingTypeSelectActivity::class.java,
            "wemeet://page/premeeting/schedule" to ScheduleActivity::class.java,
            "wemeet://page/premeeting/meetinginfo" to MeetingDetailInfoActivity::class.java,
            "wemeet://page/home" to HomeActivity::class.java,
            "wemeet://page/guide" to GuestGuideActivity::class.java,
            "wemeet://page/profile" to ProfileActivity::class.java,
            "wemeet://page/profile/short_profile" to ShortProfileActivity::class.java,
            "wemeet://page/profile/nickname" to ProfileNickNameActivity::class.java,
            "wemeet://page/profile/email" to ProfileEmailActivity::class.java,
            "wemeet://page/profile/unbind_wechat" to ProfileUnbindWeChatActivity::class.java,
            "wemeet://page/setting" to SettingActivity::class.java, // 设置页面
            "wemeet://page/profile/aboutus" to AppAboutActivity::class.java, //关于我们
            "wemeet://page/profile/authentication" to ProfileAuthenticationActivity::class.java,
            "wemeet://page/register" to RegisterActivity::class.java,
            "wemeet://page/login/sms_code_login" to SmsCodeLoginActivity::class.java,
            "wemeet://page/login/password_login" to PasswordLoginActivity::class.java,
            "wemeet://page/login/select_account" to AccountSelectionActivity::class.java,
            "wemeet://page/login/switch_login" to IdentitySwitchingActivity::class.java,
            "wemeet://page/register/set_password" to PasswordSettingActivity::class.java,
            "wemeet://page/profile/bind_wechat" to PhoneNumBindingActivity::class.java,
            "wemeet://page/profile/confirm_wechat_binding" to WxBindingConfirmActivity::class.java,
            "wemeet://page/common/check_phone_number" to PhoneNumCheckingActivity::class.java,
            "wemeet://page/common/check_sms_code" to VerCodeCheckingActivity::class.java,
            "wemeet://page/profile/reset_password" to PasswordReSettingActivity::class.java,
            "wemeet://page/pay/webview" to PayWebViewActivity::class.java,
            "wemeet://page/payinfo" to AccountInfoActivity::class.java,
            "wemeet://page/join/guest_check_phone" to GuestCheckPhoneActivity::class.java,
            "wemeet://page/sso_input_domain" to SSODomainLoginActivity::class.java,
            "wemeet://page/sso_input_email" to SSOEmailLoginActivity::class.java,
            "wemeet://page/sso_login" to GestureUIWebViewActivity::class.java,
            "wemeet://page/webview" to GestureUIWebViewActivity::class.java,
            "wemeet://page/inmeeting/setting/backgroundblur" to BackgroundBlurActivity::class.java,
            "wemeet://page/bind_phone" to PhoneNumBindingActivity::class.java, // 绑定手机
            "wemeet://page/red_packet_gallery" to RedPacketGalleryActivity::class.java, // 红包列表
            "wemeet://page/red_packet_detail" to RedPacketGalleryDetailActivity::class.java, // 红包详情
            "wemeet://page/chatrecord" to ChatRecordActivity::class.java, //聊天记录
            "wemeet://page/single_red_packet_gallery" to SingleRedPacketGalleryActivity::class.java,
            "wemeet://page/personal_meeting_setting" to PersonalMeetingSettingActivity::class.java,
            "wemeet://page/quick_meeting_setting" to QuickMeetingSettingActivity::class.java,
            "wemeet://page/rooms_meeting_setting" to RoomsMeetingSettingActivity::class.java,
            "wemeet://page/facebeauty" to UserFaceBeautyActivity::class.java,//美颜配置
            "wemeet://page/language_select" to LanguageSelectListActivity::class.java,//语言切换
            "wemeet://page/network_detect" to SettingNetworkDetectorActivity::class.java,//网络诊断
            "wemeet://page/inmeeting/setting_for_mobile" to SettingInMeetingActivity::class.java, // 会中设置
            "wemeet://page/server_config/domain" to PrivateMainActivity::class.java,
            "wemeet://page/server_config" to ServiceConfigActivity::class.java,
            "wemeet://page/profile/message_center" to MessageCenterActivity::class.java,
            "wemeet://page/profile/message_detail" to MessageDetailActivity::class.java,
            "wemeet://page/premeeting/join_from_notification" to PushRemindActivity::class.java,
            "wemeet://page/history/meeting_list" to HistoryMeetingActivity::class.java,
            "wemeet://page/history/meeting_info" to HistoryMeetingDetailInfoActivity::class.java,
            "wemeet://page/inmeeting/cooperationSetting" to CooperationSettingActivity::class.java,
            "wemeet://page/inmeeting/setting/facebeauty" to UserFaceBeautyActivity::class.java, //会中美颜配置

            "wemeet://page/period_meeting_recurring_setting" to MeetingRepeatFrequencyChooseActivity::class.java,//周期会议设置
            "wemeet://page/period_meeting_until_setting" to MeetingFinishRepeatActivity::class.java, //周期会议设置
            "wemeet://page/period_meeting_list" to PeriodMeetingListActivity::class.java, //周期会议列表
            "wemeet://page/vote_list" to VoteWebViewActivity::class.java, // 投票列表
            "wemeet://page/bonus_pay" to BonusPayActivity::class.java, // 打赏
            "wemeet://page/history/cloud_record_list" to HistoryCloudRecordActivity::class.java,
            "wemeet://page/live_record_list" to LiveRecordActivity::class.java,
            "wemeet://page/live_record_play" to PlayRecordWebViewActivity::class.java,
            "wemeet://page/watch_live" to LivePlayerActivity::class.java, // 直播播放
            "wemeet://page/scan_qrcode" to ScanActivity::class.java, // 扫码
            "wemeet://page/activity_guide" to TransparentWebViewActivity::class.java,
            "wemeet://page/native_activity_guide" to FinishGuideActivity::class.java,
            "wemeet://page/after_meeting_award" to AfterMeetingAwardActivity::class.java,
            "wemeet://page/external_link" to ExternalLinkWebViewActivity::class.java,
            "wemeet://page/watermark" to ScreenShareWaterMarkActivity::class.java,
            "wemeet://page/tips/quick_meeting_tips" to MeetingNotifyActivity::class.java,
        )

        /**
         * Must come after the routes declaration, because companion properties and init blocks run
         * in declaration order; it runs once, when the companion is first initialized.
         */
        init {
            try {
                routes["wemeet://page/startup"] =
                    Class.forName("com.tencent.wemeet.app.StartupActivity")
            } catch (net: ClassNotFoundException) {
                net.printStackTrace()
            }
            // A separate try keeps the two lookups independent, so a missing WMFlutterActivity
            // does not stop the startup route above from registering, and the reverse also holds.
            // On failure the avatar preview path stays unmapped.
            try {
                routes["wemeet://page/avatar/preview"] =
                    Class.forName("com.tencent.wemeet.sdk.flutter.WMFlutterActivity")
            } catch (net: ClassNotFoundException) {
                net.printStackTrace()
            }
        }

        operator fun get(path: String): Class<*>? {
            // 调试页面只在非正式版本中注册
            if (BuildVariant.isNotFormalRelease) {
                // In formal releases this block is skipped, so the debug key is never added and
                // get returns null for it.
                try {
                    routes["wemeet://page/debug"] =
                        Class.forName("com.tencent.wemeet.sdk.debug.DebugActivity")
                } catch (net: ClassNotFoundException) {
                    net.printStackTrace()
                }
            }
            // Null for any unmapped path, including an empty string or a path with a trailing
            // slash or a fragment.
            return routes[path]
        }

        /**
         * Reports whether a URI points at a mapped native page, ignoring everything from the first
         * question mark on. The parameter is nullable, but a null path throws NullPointerException
         * at the !! on the next line.
         */
        fun isNativePath(path: String?): Boolean {
            // The prefix test checks only the bare word wemeet, not the full scheme. An input such
            // as wemeetx passes it and is then rejected by the map lookup, since no key starts
            // that way.
            if (!path!!.startsWith("wemeet")) {
                return false
            }
            val host = path.indexOf("?").let {
                if (it > 0) path.substring(0, it) else path
            }
            // Exact key match on the stripped path, so a fragment or trailing slash still gives
            // false, and the debug route counts only once get has added it.
            return routes.containsKey(host)
        }
    }
}
