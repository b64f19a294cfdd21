package com.tencent.wemeet.sdk.reflect

import java.util.concurrent.ConcurrentHashMap

/**
 * Kotlin属性缓存
 */
internal class PropertyCache :
    ConcurrentHashMap<Class<*>, ConcurrentHashMap<Class<*>, PropertyList<*, *>>>() {

    /**
     * 寻找缓存
     * @param clazz 扫描类型
     * @param annotationClass 扫描注解类型
     */
    fun <T, A : Annotation> getCachedProperties(
        clazz: Class<out T>,
        annotationClass: Class<A>
    ): PropertyList<T, A>? {
        // Unchecked cast. It holds only while register stores lists scanned for the same class and
        // annotation pair.
        return this[clazz]?.get(annotationClass) as PropertyList<T, A>?
    }

    /**
     * 注册缓存
     * @param clazz 扫描类型
     * @param annotationClass 扫描注解类型
     * @param properties 属性列表
     */
    fun register(
        clazz: Class<*>,
        annotationClass: Class<*>,
        properties: PropertyList<*, *>
    ) {
        // Registering the same pair again replaces the earlier list.
        getOrPut(clazz) { ConcurrentHashMap() }[annotationClass] = properties
    }
}
