/*
 * Collects a class's annotated properties by reflection, caching each result per class and
 * annotation type so the scan runs once for each pair. Properties are found through declared
 * methods ending in $annotations that carry the annotation, then paired with a public getter and
 * an optional public setter.
 */
package com.tencent.wemeet.sdk.reflect

import com.tencent.wemeet.ktextensions.isPublic
import java.lang.reflect.Method

/**
 * 获取某个类中所有带有指定注解的属性
 * @param clazz 扫描的目标对象类型
 * @param annotationClass 要扫描的属性注解类型
 */
class PropertyScanner<T, A : Annotation>(
    private val clazz: Class<T>,
    private val annotationClass: Class<A>
) {

    companion object {
        /**
         * Shared by all scanner instances, so later scanners for the same pair get the same list
         * object.
         */
        private val cache = PropertyCache()
    }

    fun getProperties(): PropertyList<T, A> {
        val cache = PropertyScanner.cache
        val scanner = this
        val res = cache.getCachedProperties(scanner.clazz, scanner.annotationClass)
        return res ?: run {
            val properties = scanner.scanProperties()
            cache.register(
                scanner.clazz,
                scanner.annotationClass,
                properties
            )
            properties
        }
    }

    private fun scanProperties(): PropertyList<T, A> {
        val properties = PropertyList<T, A>()
        val caller = clazz
        val methods: Array<Method> = caller.declaredMethods
        val annotatedMethods = ArrayList<Method>()
        for (element in methods) {
            val it = element
            // Only declared methods are searched, so properties inherited from superclasses are
            // skipped.
            if (it.name.endsWith("\$annotations") && it.isAnnotationPresent(annotationClass)) {
                annotatedMethods.add(element)
            }
        }
        for (method in annotatedMethods) {
            val annProxy = method.getAnnotation(annotationClass)
            annProxy?.let {
                // 去掉 "$annotations" 后缀得到属性名
                val propName = method.name.substring(0, method.name.length - 12)
                // The 12 cut characters are the $annotations suffix, so fooBar$annotations leads
                // to getFooBar.
                val getter = findGetter(propName)
                properties.add(Property(propName, annProxy, getter, findSetter(propName, getter.returnType)))
            }
        }
        return properties
    }

    /** 查找get方法 */
    private fun findGetter(name: String): Method {
        // A missing getter throws NoSuchMethodException out of the scan; a non-public one throws
        // IllegalStateException.
        val getter = clazz.getDeclaredMethod("get" + name.capitalize())

        if (!getter.isPublic) {
            throw IllegalStateException("Check failed.")
        }
        return getter
    }

    /** 查找set方法 */
    private fun findSetter(name: String, type: Class<*>): Method? {
        // The setter must take the getter's return type; when no such method exists the Property
        // is read-only.
        return try {
            clazz.getDeclaredMethod("set" + name.capitalize(), type).apply {
                if (!isPublic) {
                    throw IllegalStateException("Check failed.")
                }
            }
        } catch (e: NoSuchMethodException) {
            null
        }
    }

}
