package com.tencent.wemeet.app.push

import com.tencent.android.tpush.XGPushShowedResult
import org.json.JSONObject

/**
 * The app's settings that a push carries in its custom content: its display type (1: shown only while
 * the app is in the front) and its remove flags (bit 1: removed when the app next comes to the front).
 */
class PushParams(message: XGPushShowedResult) {
    private val content = JSONObject(message.customContent ?: "{}")

    val displayType = content.optInt("display_type")

    val removeFlag = content.optInt("remove_flag")
}
