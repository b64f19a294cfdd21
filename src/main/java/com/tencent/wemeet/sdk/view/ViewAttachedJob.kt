/*
 * Wraps a coroutine Job so it is cancelled when its view detaches, or at once if the view is not
 * attached at creation. All Job members delegate to wrapped.
 */
package com.tencent.wemeet.sdk.view

import android.os.Build
import android.view.View
import kotlinx.coroutines.Job

@Suppress("MemberVisibilityCanBePrivate")
class ViewAttachedJob(private val view: View, private val wrapped: Job) :
    View.OnAttachStateChangeListener, Job by wrapped {
    init {
        if (isViewAttached()) {
            view.addOnAttachStateChangeListener(this)
        } else {
            cancel()
        }
        // Completion handlers may run off the main thread, so the listener removal is posted to
        // the view.
        invokeOnCompletion {
            view.post {
                view.removeOnAttachStateChangeListener(this)
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        cancel()
        view.removeOnAttachStateChangeListener(this)
    }

    private fun isViewAttached(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view.isAttachedToWindow ||
            view.windowToken != null
    }
}
