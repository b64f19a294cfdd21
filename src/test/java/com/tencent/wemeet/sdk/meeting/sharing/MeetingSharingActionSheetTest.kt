/*
 * Covers the in-meeting share sheet and the share tasks behind it. openSheet builds
 * MeetingSharingActionSheet on a TestActivity, pushes prop 40040 to view model 18, appends the
 * share targets and shows the sheet, then idles the looper before reading the dialog. The sheet
 * tests tap a cell by its action id, check the request the core received, push the core's reply as
 * state or as a prop, and then check the toast, the clipboard or the started mail intent. The last
 * two tests call ShareTaskFactory and WeChatWebpageShare directly. They check which intents start
 * and which callback fires for each WeChat answer.
 */
package com.tencent.wemeet.sdk.meeting.sharing

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.wemeet.sdk.appcommon.CoreStandIn
import com.tencent.wemeet.sdk.appcommon.TestModules
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.TestActivity
import com.tencent.wemeet.sdk.base.WeChatApi
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.share.ShareException
import com.tencent.wemeet.sdk.share.ShareParams
import com.tencent.wemeet.sdk.share.ShareTaskFactory
import com.tencent.wemeet.sdk.share.channel.WeChatWebpageShare
import com.tencent.wemeet.sdk.share.thumb.ShareThumb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeetingSharingActionSheetTest {
    private val meeting = Variant.ofMap("meeting_code" to "123456789", "subject" to "Weekly")

    @Before
    fun loadCore() {
        TestModules.loaded()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the meeting's share sheet as the in-meeting screen does, with the phone invite on. */
    private fun openSheet(): Pair<TestActivity, ShareActionSheet> {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val sheet = MeetingSharingActionSheet(activity.view, meeting)
        CoreStandIn.pushProp(CoreStandIn.viewModel(18), 40040, true)
        sheet.appendShareTargets(activity)
        sheet.show()
        // Idling lets the show finish, so ShadowDialog returns this sheet.
        idle()
        return activity to ShadowDialog.getLatestDialog() as ShareActionSheet
    }

    private fun ShareActionSheet.tap(actionId: Int) {
        // findItem searches the whole decor tree, and the !! fails if no cell carries that action
        // id.
        val cell = findItem(window!!.decorView, actionId)!!
        val row = cell.parent as GridView
        // The position is the cell's index among the row's children and the id is the action id,
        // as a real tap would pass them.
        row.performItemClick(cell, row.indexOfChild(cell), actionId.toLong())
    }

    private fun findItem(view: View, actionId: Int): View? {
        // The safe cast skips views that carry no view holder tag.
        if ((view.tag as? ShareActionSheet.ActionSheetItemViewHolder)?.item?.actionId == actionId) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findItem(view.getChildAt(i), actionId)?.let { return it }
        return null
    }

    @Test
    fun aChannelOfTheSheetSharesTheMeetingOrToastsThatItsAppIsMissing() {
        val (activity, sheet) = openSheet()
        // Tapping action 1 sends action 1 with sub_type 1 and the meeting item.
        sheet.tap(1)
        val vm = CoreStandIn.viewModel(18)
        val asked = CoreStandIn.actions(vm).last()
        assertEquals(1, asked.id)
        assertEquals(1, asked.param.asMap().getInt("sub_type"))
        assertEquals("123456789", asked.param.asMap().getMap("meeting_item")!!.getString("meeting_code"))

        // The core answers with the message to share; WeChat is not installed here.
        CoreStandIn.pushState(vm, Variant.ofMap("state" to 1, "data" to Variant.ofMap(
            "subject" to "Weekly", "summary" to "Join", "url" to "https://meeting.example/j/1",
            "mp_url" to "", "message" to "Join Weekly", "sub_type" to 1)))
        assertEquals(activity.getString(com.tencent.wemeet.sdk.R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copyWithoutAChannelPutsTheInvitationOnTheClipboard() {
        val (activity, sheet) = openSheet()
        // Copy, action 22, sends a request of type 2. The reply's message is then put on the
        // clipboard.
        sheet.tap(22)
        val vm = CoreStandIn.viewModel(18)
        assertEquals(2, CoreStandIn.actions(vm).last().param.asMap().getInt("type"))
        CoreStandIn.pushState(vm, Variant.ofMap("state" to 1, "data" to Variant.ofMap("message" to "Join Weekly")))
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("Join Weekly", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun emailCarriesTheInvitationFileThroughTheFileProvider() {
        val mail = ComponentName("com.mail", "com.mail.Compose")
        // The mail app is registered before the sheet opens, so the SENDTO intent started after
        // action 25 can resolve.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(mail)
        pm.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
        val (activity, sheet) = openSheet()
        // The invitation file must exist in the cache directory, because the reply only carries
        // its path.
        val ics = File(activity.cacheDir, "weekly.ics").apply { writeText("BEGIN:VCALENDAR") }
        sheet.tap(25)
        CoreStandIn.pushProp(CoreStandIn.viewModel(18), 40045,
            Variant.ofMap("message" to "Join Weekly", "subject" to "Weekly", "ics_file_path" to ics.path))

        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(mail, sent.component)
        // The attachment is a content URI from the file provider rather than the file path.
        // Reading it back below shows that the provider serves the same bytes.
        val attachment = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.tencent.wemeet.sdk.fileprovider", attachment.authority)
        val served = activity.contentResolver.openInputStream(attachment)!!.bufferedReader().readText()
        assertEquals("BEGIN:VCALENDAR", served)
    }

    @Test
    fun systemChannelsHandTheMessageToTheirAppOnlyWhenItIsThere() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val params = ShareParams("Weekly", "Join", "https://meeting.example/j/1", ShareThumb("logo", 0),
            activity.packageName, "Meeting", "", "Join Weekly")
        var error: ShareException? = null
        // Channel 11 with its app absent reports error code 1 and starts nothing.
        ShareTaskFactory.create(11, params).onError { error = it }.shareTo(activity)
        assertEquals(1, error!!.errorCode)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Once that package is installed, the same channel starts an intent aimed at it. The
        // intent carries the last ShareParams value as EXTRA_TEXT.
        shadowOf(activity.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.whatsapp" })
        ShareTaskFactory.create(11, params).shareTo(activity)
        val whatsapp = shadowOf(activity).nextStartedActivity
        assertEquals("com.whatsapp", whatsapp.`package`)
        assertEquals("Join Weekly", whatsapp.getStringExtra(Intent.EXTRA_TEXT))

        // Channel 9 wraps the text intent in a system chooser.
        ShareTaskFactory.create(9, params).shareTo(activity)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Join Weekly", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aWeChatShareIsReportedAsSharedOnlyWhenWeChatSaysSo() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val params = ShareParams("Weekly", "Join", "https://meeting.example/j/1",
            ShareThumb("logo", com.tencent.wemeet.sdk.R.drawable.action_icon_wechat_default), activity.packageName, "Meeting", "", "Join Weekly")
        val results = ArrayList<String>()
        for (code in listOf(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED, BaseResp.ErrCode.ERR_OK)) {
            // WeChat is taken as installed; its answer comes back through WeChatApi.
            val task = object : WeChatWebpageShare(params) { override fun isInstalled(context: Context) = true }
            task.onSuccess { results += "shared" }.onCancel { results += "cancelled" }.onError { results += "failed ${it.errorCode}" }
            task.shareTo(activity)
            // The error code decides the callback: user cancel calls onCancel, sent-failed calls
            // onError with that code, and OK calls onSuccess.
            WeChatApi.onResp(SendMessageToWX.Resp().apply { errCode = code })
        }
        assertEquals(listOf("cancelled", "failed ${BaseResp.ErrCode.ERR_SENT_FAILED}", "shared"), results)
    }
}
