/*
 * Holds the asset path of a bundled font and loads typefaces from the application's assets.
 */
package com.tencent.wemeet.sdk.util

import android.graphics.Typeface
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.AppGlobals
import java.io.File

/**
 * Desc: 字体工具
 */
@WemeetModule(name = "app")
object FontUtil {
    private var fontPath =
        "fonts" + File.separator + "DIN_Alternate_Bold.ttf"

    fun getFontPath(): String {
        return fontPath
    }

    fun loadTypeface(path: String): Typeface {
        // path is relative to the assets root, as in the value from getFontPath.
        return Typeface.createFromAsset(AppGlobals.application.assets, path)
    }
}
