/*
 * Shows one image message and its send or download state. onImagesBound uses only the first
 * ImageInfo and takes one of four paths: a sender's local original, a downloaded thumbnail file, a
 * thumbnail fetched by URL with an overlay while loading, or a damaged placeholder. After that,
 * onStatusChanged and onProgressChanged update the mask, the progress overlay and the failure
 * icon. Taps go to the listener stored by setListener. Click lambdas read that field only when
 * they fire, so it may be set before or after binding.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.im

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SelectionListener
import com.tencent.wemeet.sdk.util.ImageLoader
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageLoader as ImageMessageHelper

@WemeetModule(name = "app")
class ImageMessageHolder(
        private val context: Context,
        itemView: View,
        longClickListener: View.OnLongClickListener?,
        clickListener: View.OnClickListener?
) : MessageViewHolder(itemView, longClickListener, clickListener) {

    /**
     * Set by each onImagesBound call. The load callbacks and click lambdas read this property when
     * they run, not a value captured at bind time.
     */
    private lateinit var imageInfo: ImageInfo
    private var listener: SelectionListener? = null

    private val msgImage: MaskImageView = itemView.findViewById(R.id.iv_msg_image)
    private val msgSendFailed: ImageView = itemView.findViewById(R.id.ivSendFailed)

    /**
     * The list must hold at least one entry, because images[0] throws on an empty list. Any
     * further entries are ignored.
     */
    override fun onImagesBound(images: ArrayList<ImageInfo>, clickTag: Any?) {
        imageInfo = images[0]

        // The sender path is taken only when a local original path exists. It loads that file at
        // its original size and sets a mask colour that onStatusChanged later shows or hides. The
        // send-failed icon gets the click listener and the same tag as the image, so its handler
        // reads the same value.
        if (imageInfo.isSender && imageInfo.sendOrigPath.length > 0) {
            msgImage.setMaskColor(ContextCompat.getColor(context, R.color.black_trans60))
            msgImage.setOnLongClickListener(longClickListener)
            msgImage.tag = clickTag

            msgSendFailed.setOnClickListener(clickListener)
            msgSendFailed.tag = clickTag

            ImageMessageHelper.loadPhoto(context, msgImage,
                    imageInfo.sendOrigPath, imageInfo.origWidth, imageInfo.origHeight)
            msgImage.setOnClickListener {
                listener?.let {
                    it.onSelect(imageInfo)
                }
            }
        } else {
            // This is the receiver path with a finished thumbnail download. It hides the progress
            // overlay and loads the local file at the thumbnail's size. Both checks are needed,
            // because a success status with an empty path falls through to the URL branch.
            if (imageInfo.thumbDownloadStatus == ImageMessageHelper.STATUS_DOWNLOAD_SUCCESS
                    && imageInfo.thumbPath.isNotEmpty()) {
                val progressLayout: LinearLayout = itemView.findViewById(R.id.layoutProgress)
                progressLayout.visibility = View.GONE

                msgImage.setOnLongClickListener(longClickListener)
                msgImage.tag = clickTag

                ImageMessageHelper.loadPhoto(context, msgImage,
                        imageInfo.thumbPath, imageInfo.thumbWidth, imageInfo.thumbHeight)
                msgImage.setOnClickListener {
                    listener?.let {
                        it.onSelect(imageInfo)
                    }
                }
            } else {
                // Only a URL is known. The overlay shows without the percentage text, and the tap
                // handler is attached only once the loader reports back.
                if (imageInfo.thumbUrl.isNotEmpty()) {
                    val progressLayout: LinearLayout = itemView.findViewById(R.id.layoutProgress)
                    progressLayout.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvProgress).visibility = View.GONE

                    msgImage.setOnLongClickListener(longClickListener)
                    msgImage.tag = clickTag
                    ImageLoader.displayWithCallback(imageInfo.thumbUrl, msgImage,
                            R.drawable.ic_thumb_refresh, 0, object : ImageLoader.LoadCallback {
                        // On success, the image is resized to the thumbnail's width and height
                        // from ImageInfo, and a tap selects it with a single argument.
                        override fun onSuccess(req: ImageLoader.ImageRequest, bitmap: Bitmap) {
                            progressLayout.visibility = View.GONE
                            ImageMessageHelper.fitImageSize(msgImage, imageInfo.thumbWidth, imageInfo.thumbHeight)
                            msgImage.setOnClickListener {
                                listener?.let {
                                    it.onSelect(imageInfo)
                                }
                            }
                        }

                        // On failure, the refresh drawable is shown at the fixed thumbnail size. A
                        // tap calls onSelect with false as a second argument, unlike the success
                        // path.
                        override fun onFailure(req: ImageLoader.ImageRequest, e: Exception) {
                            progressLayout.visibility = View.GONE
                            msgImage.setImageResource(R.drawable.ic_thumb_refresh)
                            ImageMessageHelper.applyThumbSize(this@ImageMessageHolder.msgImage)
                            msgImage.setOnClickListener {
                                listener?.let {
                                    it.onSelect(imageInfo, false)
                                }
                            }
                        }
                    })
                } else {
                    // With no path and no URL, only the damaged placeholder is shown. This branch
                    // sets no click listener of its own.
                    msgImage.setOnLongClickListener(longClickListener)
                    msgImage.tag = clickTag
                    itemView.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
                    msgImage.setImageResource(R.drawable.ic_thumb_damaged)
                    ImageMessageHelper.applyThumbSize(msgImage)
                }
            }
        }

        // For received images the mask is hidden on every path, including after the sender-style
        // branch.
        if (!imageInfo.isSender) {
            msgImage.hideMask()
        }
    }

    /**
     * progress is a fraction that is scaled and truncated. For example, 0.456 becomes 45.6, then
     * 45, then "45%".
     */
    override fun onProgressChanged(progress: Double) {
        itemView.findViewById<TextView>(R.id.tvProgress).text = (progress * 100).toInt().toString() + "%"
    }

    /**
     * Sender status codes are handled as follows: 1 shows the mask and the overlay with its
     * percentage, 2 clears the mask, background and overlays, and 3 does the same as 2 but also
     * shows the failure icon. Any other code leaves the views as they were. For a received
     * message, the mask, failure icon and overlay are always hidden.
     */
    override fun onStatusChanged(status: Int, isSender: Boolean) {
        if (isSender) {
            when (status) {
                2 -> {
                    msgImage.hideMask()
                    msgImage.setBackgroundColor(Color.TRANSPARENT)
                    itemView.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvProgress).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.ivSendFailed).visibility = View.GONE
                }
                1 -> {
                    msgImage.showMask()
                    itemView.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvProgress).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivSendFailed).visibility = View.GONE
                }
                3 -> {
                    msgImage.hideMask()
                    msgImage.setBackgroundColor(Color.TRANSPARENT)
                    itemView.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvProgress).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.ivSendFailed).visibility = View.VISIBLE
                }
            }
        } else {
            msgImage.hideMask()
            itemView.findViewById<ImageView>(R.id.ivSendFailed).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
        }
    }

    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }
}
