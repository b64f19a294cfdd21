package com.tencent.wemeet.sdk.reflect

import java.lang.reflect.Method

/**
 * 属性模型
 * @property name 属性名
 * @property annotation 属性注解
 * @property getter 属性get方法
 * @property setter 属性set方法
 */
class Property<T, V, A : Annotation>(
    val name: String,
    val annotation: A,
    private val getter: Method,
    private val setter: Method?
) {
    /** 属性是否可写 */
    val writable = setter != null

    /** 属性返回类型 */
    val valueType = getter.returnType as Class<*>

    /**
     * 获取属性值
     * @param target 扫描目标
     */
    @Suppress("UNCHECKED_CAST")
    fun getValue(target: T): V = getter.invoke(target) as V

    /**
     * 设置属性值
     * @param target 扫描目标
     * @param value 属性值
     */
    fun setValue(target: T, value: V) {
        (setter ?: throw IllegalAccessException("Property $name is immutable")).invoke(target, value)
    }
}
