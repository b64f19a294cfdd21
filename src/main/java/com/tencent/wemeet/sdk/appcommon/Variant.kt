package com.tencent.wemeet.sdk.appcommon

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.atomic.AtomicLong

/**
 * A value exchanged with the app-common core: null, a boolean, an integer, a double, a string, a
 * map from keys to values or a list of values. Reading a value as another type converts it
 * (a missing or null value reads as 0, false, "" or an empty map or list).
 */
class Variant private constructor(private val type: Int, private val value: Any?) : Parcelable {

    private val handle = nextHandle.incrementAndGet()

    /** One of the TYPE_ constants; 4 and 6 are the integer types. */
    fun type(): Int = type

    fun isNull(): Boolean = type == TYPE_NULL

    fun asBoolean(): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        is String -> value == "true" || (value.toDoubleOrNull() ?: 0.0) != 0.0
        else -> false
    }

    fun asInteger(): Long = when (value) {
        is Boolean -> if (value) 1L else 0L
        is Double -> value.toLong()
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: value.toDoubleOrNull()?.toLong() ?: 0L
        else -> 0L
    }

    fun asInt(): Int = asInteger().toInt()

    fun asDouble(): Double = when (value) {
        is Boolean -> if (value) 1.0 else 0.0
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    fun asString(): String = when (value) {
        null -> ""
        is String -> value
        is Map, is List -> ""
        else -> value.toString()
    }

    /** The map this variant holds, or a new empty map when it holds none. */
    fun asMap(): Map = value as? Map ?: Map()

    /** The list this variant holds, or a new empty list when it holds none. */
    fun asList(): List = value as? List ?: List()

    fun asPrimitive(): Primitive = Primitive(this)

    /** The handle by which the core knows this value. */
    fun nativePtr(): Long = handle

    fun copy(): Variant = when (value) {
        is Map -> value.copy().variant
        is List -> value.copy().variant
        else -> this
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is Variant && type == other.type && value == other.value)

    override fun hashCode(): Int = type * 31 + (value?.hashCode() ?: 0)

    override fun toString(): String = when (value) {
        null -> "null"
        is String -> "\"" + value + "\""
        else -> value.toString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        when (value) {
            is Boolean -> dest.writeInt(if (value) 1 else 0)
            is Int -> dest.writeInt(value)
            is Long -> dest.writeLong(value)
            is Double -> dest.writeDouble(value)
            is String -> dest.writeString(value)
            is Map -> {
                dest.writeInt(value.size())
                value.entries.forEach { (key, item) ->
                    dest.writeString(key)
                    item.writeToParcel(dest, flags)
                }
            }
            is List -> {
                dest.writeInt(value.size())
                value.forEach { it.writeToParcel(dest, flags) }
            }
        }
    }

    /** A map or a list: the values that carry other values. */
    interface VariantSubclass {
        val variant: Variant
        fun nativePtr(): Long = variant.nativePtr()
    }

    /** A single value, as property handlers of primitive properties receive it. */
    class Primitive(val variant: Variant) {
        fun asBoolean() = variant.asBoolean()
        fun asInt() = variant.asInt()
        fun asInteger() = variant.asInteger()
        fun asDouble() = variant.asDouble()
        fun asString() = variant.asString()
        override fun toString() = variant.toString()
    }

    /** A map from keys to values. A numeric key is the same key as its decimal string. */
    class Map internal constructor(private val items: LinkedHashMap<String, Variant>) : VariantSubclass {
        constructor() : this(LinkedHashMap())

        override val variant = Variant(TYPE_MAP, this)

        val entries: Set<kotlin.collections.Map.Entry<String, Variant>> get() = items.entries

        fun keys(): Set<String> = items.keys

        fun size(): Int = items.size

        fun isEmpty() = items.isEmpty()

        fun isNotEmpty() = items.isNotEmpty()

        /** A map is valid while it holds a value the core can read. */
        fun isValid() = true

        fun has(key: String) = items.containsKey(key)
        fun has(key: Long) = has(key.toString())

        /** The value under [key], or a null variant when there is none. */
        operator fun get(key: String): Variant = items[key] ?: NULL
        operator fun get(key: Long): Variant = get(key.toString())

        fun getOrNull(key: String): Variant? = items[key]
        fun getOrNull(key: Long): Variant? = getOrNull(key.toString())

        operator fun set(key: String, value: Any?) {
            items[key] = of(value)
        }
        operator fun set(key: Long, value: Any?) = set(key.toString(), value)

        fun remove(key: String): Variant? = items.remove(key)

        fun clear() = items.clear()

        fun getString(key: String) = get(key).asString()
        fun getString(key: Long) = get(key).asString()
        fun getInt(key: String) = get(key).asInt()
        fun getInt(key: Long) = get(key).asInt()
        fun getInteger(key: String) = get(key).asInteger()
        fun getInteger(key: Long) = get(key).asInteger()
        fun getBoolean(key: String) = get(key).asBoolean()
        fun getBoolean(key: Long) = get(key).asBoolean()
        fun getDouble(key: String) = get(key).asDouble()
        fun getDouble(key: Long) = get(key).asDouble()
        fun getList(key: String) = get(key).asList()
        fun getList(key: Long) = get(key).asList()

        /** The map under [key], or null when the key holds no map. */
        fun getMap(key: String): Map? = items[key]?.value as? Map
        fun getMap(key: Long): Map? = getMap(key.toString())

        fun copy(): Map = Map(LinkedHashMap(items.mapValues { it.value.copy() }))

        fun forEach(action: (String, Variant) -> Unit) = items.forEach { (k, v) -> action(k, v) }

        /** The map as a Bundle: primitives as themselves, maps as Bundles, lists as ArrayLists. */
        fun toBundle(): Bundle = Bundle().also { bundle ->
            items.forEach { (key, item) -> putInBundle(bundle, key, item) }
        }

        override fun equals(other: Any?) = this === other || (other is Map && items == other.items)
        override fun hashCode() = items.hashCode()
        override fun toString() = items.entries.joinToString(", ", "{", "}") { "\"${it.key}\": ${it.value}" }
    }

    /** A list of values. */
    class List internal constructor(private val items: ArrayList<Variant>) : VariantSubclass, Iterable<Variant> {
        constructor() : this(ArrayList())

        override val variant = Variant(TYPE_LIST, this)

        fun size(): Int = items.size

        /** The same as [size], kept for older callers. */
        fun sizeDeprecated(): Int = items.size

        fun isEmpty() = items.isEmpty()

        fun isNotEmpty() = items.isNotEmpty()

        operator fun get(index: Int): Variant = items[index]

        operator fun set(index: Int, value: Any?) {
            items[index] = of(value)
        }

        fun add(value: Any?) {
            items.add(of(value))
        }

        fun addAll(list: List) {
            items.addAll(list.items)
        }

        fun remove(index: Int): Variant = items.removeAt(index)

        fun clear() = items.clear()

        fun copy(): List = List(ArrayList(items.map { it.copy() }))

        override fun iterator(): Iterator<Variant> = items.iterator()

        override fun equals(other: Any?) = this === other || (other is List && items == other.items)
        override fun hashCode() = items.hashCode()
        override fun toString() = items.joinToString(", ", "[", "]")
    }

    /** The Parcelable creator, also the factory of variants. */
    companion object CREATOR : Parcelable.Creator<Variant> {
        const val TYPE_NULL = 0
        const val TYPE_BOOLEAN = 1
        const val TYPE_DOUBLE = 2
        const val TYPE_STRING = 3
        const val TYPE_INT = 4
        const val TYPE_MAP = 5
        const val TYPE_INTEGER = 6
        const val TYPE_LIST = 7

        private val nextHandle = AtomicLong()

        private val NULL = Variant(TYPE_NULL, null)

        /** The null variant. */
        @JvmField
        val NULLPTR = NULL

        @JvmStatic
        fun ofInt(value: Int) = Variant(TYPE_INT, value)

        @JvmStatic
        fun ofInteger(value: Long) = Variant(TYPE_INTEGER, value)

        @JvmStatic
        fun ofBoolean(value: Boolean) = Variant(TYPE_BOOLEAN, value)

        @JvmStatic
        fun ofDouble(value: Double) = Variant(TYPE_DOUBLE, value)

        @JvmStatic
        fun ofString(value: String) = Variant(TYPE_STRING, value)

        @JvmStatic
        fun newMap() = Map()

        @JvmStatic
        fun newList() = List()

        @JvmStatic
        fun ofMap(vararg pairs: Pair<String, Any?>) = Map().also { map -> pairs.forEach { map[it.first] = it.second } }

        @JvmStatic
        fun ofMap(values: kotlin.collections.Map<String, Any?>) = Map().also { map -> values.forEach { (k, v) -> map[k] = v } }

        @JvmStatic
        fun ofList(vararg values: Any?) = List().also { list -> values.forEach { list.add(it) } }

        @JvmStatic
        fun ofPair(key: String, value: Any?) = ofMap(key to value)

        /** Converts a Kotlin or Java value to a variant; maps and collections are converted item by item. */
        @JvmStatic
        fun of(value: Any?): Variant = when (value) {
            null -> NULL
            is Variant -> value
            is VariantSubclass -> value.variant
            is Primitive -> value.variant
            is Boolean -> ofBoolean(value)
            is Int -> ofInt(value)
            is Short -> ofInt(value.toInt())
            is Byte -> ofInt(value.toInt())
            is Long -> ofInteger(value)
            is Double -> ofDouble(value)
            is Float -> ofDouble(value.toDouble())
            is CharSequence -> ofString(value.toString())
            is kotlin.collections.Map<*, *> -> Map().also { map -> value.forEach { (k, v) -> map[k.toString()] = v } }.variant
            is Iterable<*> -> List().also { list -> value.forEach { list.add(it) } }.variant
            is Array<*> -> List().also { list -> value.forEach { list.add(it) } }.variant
            else -> throw IllegalArgumentException("no variant for ${value.javaClass.name}")
        }

        /** Puts [value] into [intent] under [key]; read it back with getParcelableExtra. */
        @JvmStatic
        fun putExtra(intent: Intent, key: String, value: VariantSubclass): Intent = intent.putExtra(key, value.variant)

        private fun putInBundle(bundle: Bundle, key: String, item: Variant) {
            when (val v = item.value) {
                null -> bundle.putString(key, null)
                is Boolean -> bundle.putBoolean(key, v)
                is Int -> bundle.putInt(key, v)
                is Long -> bundle.putLong(key, v)
                is Double -> bundle.putDouble(key, v)
                is String -> bundle.putString(key, v)
                is Map -> bundle.putBundle(key, v.toBundle())
                is List -> bundle.putSerializable(key, ArrayList(v.map { it.value as? java.io.Serializable ?: it.toString() }))
            }
        }

        override fun createFromParcel(source: Parcel): Variant = when (val type = source.readInt()) {
            TYPE_BOOLEAN -> ofBoolean(source.readInt() != 0)
            TYPE_INT -> ofInt(source.readInt())
            TYPE_INTEGER -> ofInteger(source.readLong())
            TYPE_DOUBLE -> ofDouble(source.readDouble())
            TYPE_STRING -> ofString(source.readString().orEmpty())
            TYPE_MAP -> Map().also { map -> repeat(source.readInt()) { map[source.readString().orEmpty()] = createFromParcel(source) } }.variant
            TYPE_LIST -> List().also { list -> repeat(source.readInt()) { list.add(createFromParcel(source)) } }.variant
            else -> NULL.also { check(type == TYPE_NULL) { "bad variant type $type" } }
        }

        override fun newArray(size: Int): Array<Variant?> = arrayOfNulls(size)
    }
}
