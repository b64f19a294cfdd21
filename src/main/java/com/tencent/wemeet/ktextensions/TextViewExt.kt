/*
 * Shorthands that set one compound drawable (left, top or right) at its intrinsic size and clear
 * the other three sides, since resource id 0 means no drawable.
 */
package com.tencent.wemeet.ktextensions

import android.widget.TextView

import androidx.annotation.DrawableRes

@Suppress("unused")
fun TextView.setLeftCompoundDrawablesWithIntrinsicBounds(@DrawableRes left: Int) =
  setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0)


@Suppress("unused")
fun TextView.setTopCompoundDrawablesWithIntrinsicBounds(@DrawableRes top: Int) =
  setCompoundDrawablesWithIntrinsicBounds(0, top, 0, 0)

@Suppress("unused")
fun TextView.setRightCompoundDrawablesWithIntrinsicBounds(@DrawableRes right: Int) =
  setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0)
