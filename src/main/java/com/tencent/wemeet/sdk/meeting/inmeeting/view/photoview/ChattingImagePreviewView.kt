/*
 * Shows one chat image full size, with a save-to-album button, and reads the image's description
 * from the hosting activity's intent once the view model attaches. setImageInfo picks a local
 * original if one exists. Otherwise it shows a placeholder (the local thumbnail or the thumbnail
 * URL) and asks the view model, with action 1, to download the large image. View-model property
 * callbacks then report download progress and swap in the downloaded file, or close the preview
 * when the message is revoked. origPath is the shared state: setImageInfo or the download callback
 * sets it, and saveImageToAlbum reads it.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.a.baseActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.album.AlbumSaver
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview.OnViewTapListener
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview.PhotoView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageLoader
import com.tencent.wemeet.sdk.util.DeviceInfo
import com.tencent.wemeet.sdk.util.ImageLoader as UrlImageLoader

@WemeetModule(name = "app")
class ChattingImagePreviewView : ConstraintLayout, MVVMView<StatefulViewModel> {

    /**
     * Null or empty selects the in-meeting download request; any other value adds meeting_id to
     * the request.
     */
    private var meetingId: String? = null
    /**
     * Only sent in statistics; Bundle.getInt gives 0 when the extra is absent.
     */
    private var situation: Int? = 0
    /**
     * Local file that Save uses; it stays null until a local original is known.
     */
    private var origPath: String? = null


    override fun getViewModelType(): Int {
        return 206
    }
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
    } 




    override fun onViewModelCreated(vm: StatefulViewModel) {
        super.onViewModelCreated(vm)
    }
    
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Runs after attachment because setImageInfo sends actions through getViewModel.
        loadImageInfoFromIntent()
    }
    
    override fun onViewModelVisibilityChanged(visible: Boolean) {
        super.onViewModelVisibilityChanged(visible)
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
    }


    override fun onActivityLifecycleEvent(event: Lifecycle.Event) {
        super.onActivityLifecycleEvent(event)
    }


    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
    }

    private fun loadImageInfoFromIntent() {
        val intent: Intent? = baseActivity.getIntent()
        if (intent != null) {
            val bundle = intent.getExtras()
            if (bundle != null) {
                meetingId = bundle.getString("meetingId")
                situation = bundle.getInt("situation")
                // The bundle must carry a serializable ImageInfo under "imageInfo"; the non-null
                // cast throws otherwise.
                setImageInfo(bundle.getSerializable("imageInfo") as ImageInfo)
            }
        }
        (findViewById<View>(R.id.ivLarge) as PhotoView).setOnViewTapListener(OnViewTapListener { view, x, y -> closePreview() })
        (findViewById<View>(R.id.ivSaveLocal) as ImageView).setOnClickListener(View.OnClickListener { saveImageToAlbum() })

    }

    private fun saveImageToAlbum() {
        WeMeetLog.i("Log", "mOrigPath $origPath")

        // With no local file yet, it returns before the toast and the statistic.
        if (origPath == null) {
            return
        }
        val saver = AlbumSaver()
        saver.saveToAlbum(context, origPath!!)
        Toast.makeText(context, R.string.chat_image_save_to_album, Toast.LENGTH_SHORT).show()
        Statistics.stat("meetingpage_impanel_null_photomessage_save_null_click", mapOf(
                "situation" to situation.toString()
        ))

    }

    fun setImageInfo(imageInfo: ImageInfo) {
        // Action 2 with the message id is sent whenever the id is non-empty, independent of which
        // branch below runs.
        if(imageInfo.msgId.length > 0) {
            val params = Variant.CREATOR.ofMap("msg_id" to imageInfo.msgId)
            getViewModel(this).handle(2, params )
        }

        // Sources are chosen in order: the sender's own original, then a downloaded large image,
        // then a placeholder plus a download. For example, a received image whose large download
        // succeeded but whose largePath is empty falls through to the placeholder branch.
        if (imageInfo.isSender && imageInfo.sendOrigPath.length > 0) {
            WeMeetLog.i("Log", "loadLocal imageInfo.sendOrigPath: " + imageInfo.sendOrigPath)
            origPath = imageInfo.sendOrigPath //发送的图片

			findViewById<View>(R.id.ivSaveLocal).visibility = View.VISIBLE 
            loadLocalImage(imageInfo.sendOrigPath)
        } else if (imageInfo.largeDownloadStatus == ImageLoader.STATUS_DOWNLOAD_SUCCESS && imageInfo.largePath.length > 0) {
            WeMeetLog.i("Log", "loadLocal imageInfo.origPath: " + imageInfo.largePath)
            origPath = imageInfo.largePath  //收到的图片

			findViewById<View>(R.id.ivSaveLocal).visibility = View.VISIBLE
            loadLocalImage(imageInfo.largePath)
        } else { 
            // The loading layer stays visible until the download callback hides it.
            findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE //默认图层
            if (imageInfo.thumbDownloadStatus == ImageLoader.STATUS_DOWNLOAD_SUCCESS && imageInfo.thumbPath.length > 0) {
                loadLocalImage(imageInfo.thumbPath)
            } else {
                UrlImageLoader.display(imageInfo.thumbUrl, findViewById<View>(R.id.ivLarge) as PhotoView)
            }
            

            // Both requests are identical apart from meeting_id, which is added only when a
            // meeting id came with the intent.
            if (meetingId == null || meetingId!!.isEmpty()) {
                WeMeetLog.i("Log", "download image inmeeting")
                val params = Variant.CREATOR.ofMap("download_type" to "large", 
                                                "url" to imageInfo.largeUrl,
                                                "uuid" to imageInfo.largeId, 
                                                "msg_id" to imageInfo.msgId)
                getViewModel(this).handle(1, params)
            } else {
                WeMeetLog.i("Log", "download image chat record")
                val params = Variant.CREATOR.ofMap("meeting_id" to meetingId, "download_type" to "large", 
                                                "url" to imageInfo.largeUrl,
                                                "uuid" to imageInfo.largeId, 
                                                "msg_id" to imageInfo.msgId)

                getViewModel(this).handle(1, params)
            }
        }
    }

    private fun loadLocalImage(path: String) {
        val screenWidth: Int = DeviceInfo.getScreenWidth()
        val screenHeight: Int = DeviceInfo.getScreenHeight()

        ImageLoader.loadPhotoDelayed(context, findViewById<PhotoView>(R.id.ivLarge), path,
                screenWidth, screenHeight)
    }

    fun closePreview() {
		getActivity(this).finish()
        // overridePendingTransition has to follow finish() directly to replace the default exit
        // animation.
        getActivity(this).overridePendingTransition(R.anim.hold, R.anim.image_preview_anim_out)
    }





    
	@VMProperty(name = 120010)
    fun onImgPreviewRevokeMsg(data:Variant.Map) 
    {
        // Any revoke notification closes the preview; its data is only logged.
        WeMeetLog.i("Log", "onImgPreviewRevokeMsg data:$data")
		closePreview()
	}

	@VMProperty(name = 120009)
    fun onDownloadProgressCallbackInfo(data:Variant.Map) 
    {
        WeMeetLog.i("Log", "onDownloadProgressCallbackInfo large:$data")
        val downloadRet = data.getInt("download_result")
        val downloadType = data.get("download_type").asString()
        // The failure check applies only to the large download: the loading layer is hidden, and
        // the placeholder image stays shown.
        if(downloadRet !=0 && downloadType.equals("large"))
        {
			WeMeetLog.i("Log", "download failed $downloadRet")
            findViewById<View>(R.id.layoutLoading).visibility = View.GONE
			return
		}

        //下载进度
        val result = data.getDouble("progress")
        // Only progress exactly 1.0 counts as complete, so an update of 0.5 changes nothing.
        if(downloadType.equals("large") &&
                result == 1.0) 
        {
			val MsgContent = data.get("msg_content").asList()
            // Each item overwrites origPath, so Save uses the last item's path. The button is
            // shown and the loading layer hidden before the empty check, so an item with an empty
            // path still changes the visible state but is not loaded.
            for(item in MsgContent)
            {
                val itemMap = item.asMap()

				origPath = itemMap.getString("large_path")
                findViewById<View>(R.id.ivSaveLocal).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutLoading).visibility = View.GONE
				if(origPath == null || origPath!!.isEmpty() ) 
                {
					continue
                }
                WeMeetLog.i("Log", "download succ replace local path $origPath ")
				//下载完成后，需要刷新本地 大图加载逻辑
				loadLocalImage(origPath!!)
            }
		}
	}
}
