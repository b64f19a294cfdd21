/*
 * Pins down how Variant maps convert on read. Missing or mismatched entries fall back to defaults
 * or null, and numeric keys are found by their decimal string. A second test checks that copy is
 * deep and that a Parcel round trip keeps both equality and each element's type.
 */
package com.tencent.wemeet.sdk.appcommon

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VariantTest {
    @Test
    fun mapReadsMissingAndForeignValuesAsDefaultsAndNumericKeysAsStrings() {
        val map = Variant.ofMap("count" to "12", "flag" to 1, "inner" to Variant.ofMap("a" to 2))
        // The Long key is stored so that getString("710021") finds it.
        map[710021L] = "code"
        assertEquals(12, map.getInt("count"))
        assertEquals(true, map.getBoolean("flag"))
        assertEquals("code", map.getString("710021"))
        assertEquals(0, map.getInt("missing"))
        assertFalse(map.has("missing"))
        assertNull(map.getMap("count"))
        assertEquals(2, map.getMap("inner")!!.getInt("a"))
        // A string entry read as a list gives an empty list rather than failing.
        assertEquals(0, map["count"].asList().size())
    }

    @Test
    fun copyIsDeepAndParcelRoundTripKeepsTypes() {
        val map = Variant.ofMap("list" to listOf(1, 2L, 2.5, "x", null), "inner" to mapOf("b" to true))
        val copy = map.copy()
        copy.getMap("inner")!!["b"] = false
        assertEquals(true, map.getMap("inner")!!.getBoolean("b"))

        val parcel = Parcel.obtain()
        map.variant.writeToParcel(parcel, 0)
        // The parcel must be rewound to position zero before reading, or createFromParcel would
        // start past the written data.
        parcel.setDataPosition(0)
        val back = Variant.CREATOR.createFromParcel(parcel).asMap()
        assertEquals(map, back)
        assertEquals(listOf(4, 6, 2, 3, 0), back.getList("list").map { it.type() })
    }
}
