/*
 * Watches global layout of an activity's content view and passes the content's invisible height,
 * taken as the soft keyboard height, to registered listeners whenever it changes. Construction
 * registers it with both the view tree and the activity lifecycle. On destroy it leaves the view
 * tree and removes its own entry from the shared observers map, so a later lookup creates a fresh
 * observer.
 */
package com.tencent.wemeet.ktextensions

import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 软键盘监听器
 *
 * @property activity 监听的 Activity
 */
internal class SoftInputKeyboardObserver(private val activity: AppCompatActivity) :
  ViewTreeObserver.OnGlobalLayoutListener,
  LifecycleObserver {

  /**
   * A copy-on-write list lets a listener add or remove listeners during dispatch without a
   * ConcurrentModificationException.
   */
  private val listeners = CopyOnWriteArrayList<(height: Int) -> Unit>()
  private val contentView = activity.findViewById<View>(android.R.id.content)
  /**
   * Seeded with the current height, so the first layout pass notifies only if the height has
   * already changed.
   */
  private var keyboardHeight = activity.contentViewInvisibleHeight()

  init {
    activity.lifecycle.addObserver(this)
    contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
  }

  /**
   * 添加软键盘监听
   *
   * @param listener `(height: Int) -> Unit`，入参 height 为软件盘的高度
   */
  fun addListener(listener: (Int) -> Unit) {
    listeners.add(listener)
  }

  /**
   * 移除软键盘监听
   *
   * @param listener `(height: Int) -> Unit`，入参 height 为软件盘的高度
   */
  fun removeListener(listener: (Int) -> Unit) {
    listeners.remove(listener)
  }

  override fun onGlobalLayout() {
    val keyboardHeight = activity.contentViewInvisibleHeight()
    if (this.keyboardHeight == keyboardHeight) {
      return
    }

    // Listeners run before the stored height is updated.
    listeners.forEach { it.invoke(keyboardHeight) }

    this.keyboardHeight = keyboardHeight
  }

  @Suppress("unused")
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onActivityDestroy() {
    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    observers.remove(activity)
  }
}
