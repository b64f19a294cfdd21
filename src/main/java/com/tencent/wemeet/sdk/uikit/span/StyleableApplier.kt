/*
 * Copies a view's XML attributes into its properties that carry StyleableAttr, using reflection.
 * applyStyleable obtains the styled array and gets the annotated properties of viewClass from
 * PropertyScanner. For each property whose attrId has a value, applyAttribute picks a TypedArray
 * getter from the property's Java type and the annotation's valueType, then sets the result on the
 * view.
 */
package com.tencent.wemeet.sdk.uikit.span

import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.tencent.wemeet.sdk.reflect.Property
import com.tencent.wemeet.sdk.reflect.PropertyScanner

object StyleableApplier {

    /**
     *
     * @param attr 从 xml 文件里面取属性的 id.
     */
    fun <V : View> applyStyleable(view: V, viewClass: Class<V>, attrs: AttributeSet?, defStyle: Int, attr: IntArray) {
        // Without an AttributeSet nothing is read, and every property keeps its current value.
        if (attrs != null) {
            val styledAttrs = view.context.obtainStyledAttributes(attrs, attr, defStyle, 0)

            val ps = PropertyScanner(viewClass, StyleableAttr::class.java).getProperties()
            for (p in ps) {
                val styleableAttr = p.annotation
                if (styledAttrs.hasValue(styleableAttr.attrId)) {
                    applyAttribute(view, styleableAttr, styledAttrs, p)
                }
            }

            // Recycled only after the loop, because no value can be read from the array once it is
            // recycled.
            styledAttrs.recycle()
        }
    }

    private fun <V : View> applyAttribute(view: V, sa: StyleableAttr, array: TypedArray, p: Property<V, Any, StyleableAttr>) {
        val id = sa.attrId
        val type = sa.valueType
        val valueClass = p.valueType

        // For example, an Int property with valueType 3 uses getDimensionPixelSize, while a Float
        // property with valueType 3 uses getDimension. Any pair not listed throws AssertionError,
        // including an Int or Float property with the default valueType 0.
        val value = when (valueClass) {
            Int::class.javaPrimitiveType -> {
                when (type) {
                    1 -> array.getColor(id, 0)
                    2 -> throw AssertionError()
                    3 -> array.getDimensionPixelSize(id, 0)
                    4 -> array.getInt(id, 0)
                    5 -> array.getResourceId(id, 0)
                    else -> throw AssertionError()
                }
            }
            String::class.java, CharSequence::class.java -> {
                array.getString(id)
            }
            Float::class.javaPrimitiveType -> {
                when (type) {
                    2 -> array.getFloat(id, 0f)
                    3 -> array.getDimension(id, 0f)
                    else -> throw AssertionError()
                }
            }
            Boolean::class.javaPrimitiveType -> {
                array.getBoolean(id, false)
            }
            else -> throw AssertionError()
        }

        p.setValue(view, value)

        Log.d("Styleable", "apply: prop = ${p.name}, type = ${p.valueType}, value = ${p.getValue(view)}")
    }
}
