package com.tencent.wemeet.sdk.uikit.span

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 标注在属性上，表示此属性的值由 StyleableApplier 从 xml 属性 [attrId] 中读取并赋值.
 *
 * [valueType]: 1 颜色, 2 浮点数, 3 尺寸, 4 整数, 5 资源 ID, 0 其他.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.PROPERTY)
annotation class StyleableAttr(val attrId: Int, val valueType: Int = 0)
