/*
 * Builds the two-group item model for an invite action sheet and converts resolved activities into
 * sheet items. buildInviteActions creates the fixed first group and the contact group.
 * appendShareTargets then adds to the contact group one item each for the first SMS, email and
 * calendar app found. Fixed items carry a drawable resource and an empty target. App-backed items
 * carry a "package,activityName" target taken from a ResolveInfo.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet.ActionSheetItem

@WemeetModule(name = "app")
object ShareTargetHelper {
    /**
     * Returns two groups. The first holds the share channels WeChat (action 1), Moments (3) and QQ
     * (5); the second holds copy (action 22), preceded by phone invite (23) when supportCall is true.
     */
    fun buildInviteActions(context: Context, supportCall: Boolean, supportCopy: Boolean): Array<MutableList<ActionSheetItem>> {
        val actions: MutableList<ActionSheetItem> = arrayListOf(
            createActionItem(context.getString(R.string.invite_member_first_row_wechat), R.drawable.action_icon_wechat_default, true, 1),
            createActionItem(context.getString(R.string.invite_member_first_row_moment), R.drawable.action_icon_wechat_moment, true, 3),
            createActionItem(context.getString(R.string.invite_member_first_row_qq), R.drawable.action_icon_qq_default, true, 5)
        )
        // supportCopy only chooses the label string; the icon and action id 22 are the same in
        // both branches.
        val contactActions = if (supportCopy) {
            mutableListOf(
                createActionItem(
                    context.getString(R.string.invite_member_second_row_copy_live_info),
                    R.drawable.action_icon_copyinvitation_default,
                    true,
                    22
                )
            )
        } else {
            mutableListOf(
                createActionItem(
                    context.getString(R.string.invite_member_second_row_copy_info),
                    R.drawable.action_icon_copyinvitation_default,
                    true,
                    22
                )
            )
        }
        // The phone item is inserted at index 0, so when calls are supported the second group is
        // [23, 22] and appended items come after both.
        if (supportCall) {
            contactActions.add(
                0, createActionItem(
                    context.getString(R.string.invite_member_second_row_phone_invite),
                    R.drawable.action_icon_phoneinvitation_default,
                    true,
                    23
                )
            )
        }
        // Index 0 is the share group and index 1 is the contact group that appendShareTargets
        // extends.
        return arrayOf(actions, contactActions)
    }

    fun appendShareTargets(context: Context, actionSheetGroups: Array<MutableList<ActionSheetItem>>?): Array<MutableList<ActionSheetItem>>? {
        // Null or empty input is returned unchanged, and with a single group nothing is appended,
        // because only index 1 is extended.
        if (!actionSheetGroups.isNullOrEmpty()) {
            EmailUtil.queryEmailApps(context).size
            if (actionSheetGroups.size > 1) {
                // The group is changed in place, so the caller's array sees the additions and the
                // same array is returned.
                val secondGroup = actionSheetGroups[1]
                // Items are appended in the order SMS (26), email (25), calendar (24). For
                // example, with calls supported and all three app types found, the group becomes
                // [23, 22, 26, 25, 24].
                val smsAppList = SmsIntentHelper.querySmsApps(context)
                if (smsAppList.isNotEmpty()) {
                    // Only the first resolved app is used, and its label is replaced with a fixed
                    // string, while the target still names that app's activity.
                    val item = createActionFromResolveWithFlags(
                        context, smsAppList[0], R.drawable.action_icon_sendmessages_default, true, 26
                    )
                    item.label = context.getString(R.string.invite_member_to_meeting_by_msg)
                    secondGroup.add(item)
                }
                val mailAppList = EmailUtil.queryEmailApps(context)
                if (mailAppList.isNotEmpty()) {
                    val item = createActionFromResolveWithFlags(
                        context, mailAppList[0], R.drawable.action_icon_sendemail_defualt, true, 25
                    )
                    item.label = context.getString(R.string.invite_member_to_meeting_by_email)
                    secondGroup.add(item)
                }
                // Discovery uses the same action, URI and MIME type as CalendarHelper's insert
                // intent.
                val calendarAppList = CalendarHelper.queryCalendarApps(context)
                if (calendarAppList.isNotEmpty()) {
                    val item = createActionFromResolveWithFlags(
                        context, calendarAppList[0], R.drawable.action_icon_addtocalendar_default, true, 24
                    )
                    item.label = context.getString(R.string.add_meeting_to_calendar)
                    secondGroup.add(item)
                }
            }
        }
        return actionSheetGroups
    }

    /**
     * Fixed items get an empty target; only items built from a ResolveInfo carry a package and
     * activity target.
     */
    fun createActionItem(label: String, iconRes: Int, tintable: Boolean, actionId: Int): ActionSheetItem {
        val item = ActionSheetItem()
        item.label = label
        item.iconRes = iconRes
        item.tintable = tintable
        item.actionId = actionId
        item.target = ""

        return item
    }

    /**
     * Returns null for a null name or a package that is not installed, instead of throwing.
     */
    fun getAppIcon(context: Context, packageName: String?): Drawable? {
        if (packageName == null) return null
        return try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * A null resolveInfo gives a blank default item, and the actionId is not applied to it.
     */
    fun createActionFromResolve(context: Context, resolveInfo: ResolveInfo?, actionId: Int): ActionSheetItem {
        if (resolveInfo == null) {
            return ActionSheetItem()
        }
        val label = resolveInfo.loadLabel(context.packageManager).toString()
        val packageName = resolveInfo.activityInfo?.packageName
        val icon = getAppIcon(context, packageName)
        // Package and activity class are joined with a comma; a missing activityInfo turns both
        // parts into the text null, giving "null,null".
        val target = "${resolveInfo.activityInfo?.packageName},${resolveInfo.activityInfo?.name}"
        return createActionWithIcon(label, icon, target, actionId)
    }

    /**
     * Same conversion as above, but the item gets a drawable resource and tint flag instead of the
     * installed app's icon.
     */
    fun createActionFromResolveWithFlags(context: Context, resolveInfo: ResolveInfo?, iconRes: Int, tintable: Boolean, actionId: Int): ActionSheetItem {
        if (resolveInfo == null) return ActionSheetItem()
        val label = resolveInfo.loadLabel(context.packageManager).toString()
        val target = "${resolveInfo.activityInfo?.packageName},${resolveInfo.activityInfo?.name}"
        return createActionWithPackage(label, iconRes, tintable, target, actionId)
    }

    /**
     * A null list gives an empty list. Every entry gets the same actionId, so only the target
     * tells the items apart.
     */
    fun toActionList(context: Context, resolveInfos: List<ResolveInfo>?, actionId: Int): MutableList<ActionSheetItem> {
        if (resolveInfos == null) return arrayListOf()
        val list: MutableList<ActionSheetItem> = arrayListOf()
        for (ri in resolveInfos) {
            list.add(createActionFromResolve(context, ri, actionId))
        }
        return list
    }

    fun toActionGroups(context: Context, resolveInfos: List<ResolveInfo>?, actionId: Int): Array<MutableList<ActionSheetItem>> {
        return arrayOf(toActionList(context, resolveInfos, actionId))
    }

    private fun createActionWithIcon(label: String, icon: Drawable?, target: String, actionId: Int): ActionSheetItem {
        val item = ActionSheetItem()
        item.label = label
        item.iconDrawable = icon
        item.target = target
        item.actionId = actionId
        return item
    }

    private fun createActionWithPackage(label: String, iconRes: Int, tintable: Boolean, target: String, actionId: Int): ActionSheetItem {
        val item = ActionSheetItem()
        item.label = label
        item.iconRes = iconRes
        item.tintable = tintable
        item.target = target
        item.actionId = actionId
        return item
    }
}
