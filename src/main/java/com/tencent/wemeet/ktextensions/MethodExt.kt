/*
 * Reports whether a reflected Method carries the public modifier.
 */
package com.tencent.wemeet.ktextensions

import java.lang.reflect.Method
import java.lang.reflect.Modifier

internal val Method.isPublic
    get() = Modifier.isPublic(modifiers)
