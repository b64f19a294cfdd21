package com.tencent.wemeet.sdk.push

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Removes a shown notification by its id.
 */
object NotificationCanceller {
    fun cancel(context: Context, id: Int) = NotificationManagerCompat.from(context).cancel(id)
}
