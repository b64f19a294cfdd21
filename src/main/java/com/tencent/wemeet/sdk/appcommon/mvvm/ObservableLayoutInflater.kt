/*
 * Wraps a base LayoutInflater so that each view created and each layout tree inflated is reported
 * to registered InflateListener instances. Every inflate overload forwards to the base inflater
 * through onViewInflation, which pushes the root onto a stack so that per-view callbacks can say
 * which root they belong to. The creatingView flag marks an inflate that starts while a single
 * view is being built, so that nested inflate is neither pushed nor unwrapped. Factories set on
 * this inflater are wrapped in FactoryWrapper, FactoryWrapper2 or FactoryMerger and installed on
 * the base inflater, so views that the base inflater builds still reach the listeners.
 * cloneInContext copies the listeners and rebinds those wrapped factories to the clone.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.tencent.wemeet.ktextensions.viewTreeChildren
import org.xmlpull.v1.XmlPullParser
import java.lang.reflect.Field
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 一个LayoutInflater，支持监听视图的创建与inflate过程。
 */
class ObservableLayoutInflater : LayoutInflater {

    /**
     * 与[LayoutInflater.onCreateView]过程相关的监听器，
     * 这个接口可以用来监听视图与视图树的创建。
     */
    interface InflateListener {
        /** 当一个视图被创建后，这个方法会被调用。
         * @param child 新创建的视图
         * @param root 当前正在inflate的根视图，可能为空
         */
        fun onViewCreated(child: View, root: ViewGroup?)

        /** 当一个视图树被inflate后，这个方法会被调用。
         * @param view inflate出的视图
         * @param root inflate时传入的根视图，可能为空
         * @param inflateOnViewCreating 为true时，这次inflate发生在创建某个视图的过程中
         */
        fun onViewTreeInflated(view: View, root: ViewGroup?, inflateOnViewCreating: Boolean)
    }

    companion object {
        // 默认的类前缀
        private val sClassPrefixList = arrayOf(
            "android.widget.",
            "android.webkit.",
            "android.app."
        )

        // 通过反射改写的LayoutInflater工厂字段
        private val fieldFactory: Field by lazy {
            // Resolved only on first use and made accessible, so forceSetFactory can write the
            // factory field directly instead of going through the public setter.
            LayoutInflater::class.java.getDeclaredField("mFactory").apply { isAccessible = true }
        }
        private val fieldFactory2: Field by lazy {
            LayoutInflater::class.java.getDeclaredField("mFactory2").apply { isAccessible = true }
        }

        /**
         * 递归地获取基础LayoutInflater。
         */
        private fun getBaseInflater(view: LayoutInflater): LayoutInflater =
            when (view) {
                is ObservableLayoutInflater -> getBaseInflater(view.baseInflater)
                else -> view
            }

        /**
         * 重写LayoutInflater的Factory字段。
         */
        private fun forceSetFactory(view: LayoutInflater, factory: Factory?) {
            try {
                fieldFactory.set(view, factory)
            } catch (e: Exception) {
                // Any reflection failure is rethrown unchecked, so the caller fails at once
                // instead of carrying on with the old factory still in place.
                throw RuntimeException(e)
            }
        }

        /**
         * 重写LayoutInflater的Factory2字段。
         */
        private fun forceSetFactory2(view: LayoutInflater, factory: Factory2?) {
            try {
                fieldFactory2.set(view, factory)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        /**
         * 将一个context包裹在另一个context中，并返回包裹的结果。
         */
        fun wrapContext(context: Context?): ContextWrapper {
            // The returned wrapper hands out one ObservableLayoutInflater per wrapper, created
            // lazily on the first request for the layout inflater service.
            return object : ContextWrapper(context) {
                private val layoutInflater: ObservableLayoutInflater by lazy {
                    val systemInflater = baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // The wrapper itself is passed as the context, so views inflated through it
                    // see the wrapper rather than the base context.
                    ObservableLayoutInflater(systemInflater, this)
                }

                override fun getSystemService(name: String): Any? {
                    // Only the layout inflater service is intercepted; every other service name
                    // falls through to the base context.
                    if (name == Context.LAYOUT_INFLATER_SERVICE) {
                        return layoutInflater
                    }
                    return super.getSystemService(name)
                }
            }
        }
    }

    private val baseInflater: LayoutInflater

    constructor(systemInflater: LayoutInflater, context: Context?) : super(context) {
        // getBaseInflater unwraps nested observable inflaters, so wrapping an already observable
        // inflater forwards to the inner plain one instead of stacking two layers of root stacks
        // and listener calls.
        baseInflater = getBaseInflater(systemInflater)
    }

    /**
     * Used only by cloneInContext; systemInflater is already a clone of the original's base
     * inflater, so it is stored without unwrapping.
     */
    private constructor(
        systemInflater: LayoutInflater, original: ObservableLayoutInflater,
        newContext: Context?
    ) : super(original, newContext) {
        baseInflater = systemInflater
        listeners.addAll(original.listeners)
        // The cloned base inflater still holds factories bound to the original wrapper, so each
        // one is cloned onto this instance; otherwise views built here would notify the original's
        // listeners and read its root stack. Any factory present must implement ObservableFactory,
        // or the cast throws.
        if (baseInflater.factory != null) {
            forceSetFactory(baseInflater, (baseInflater.factory as ObservableFactory<*>).clone(this) as Factory)
        }
        if (baseInflater.factory2 != null) {
            forceSetFactory2(baseInflater, (baseInflater.factory2 as ObservableFactory<*>).clone(this) as Factory2)
        }
    }

    /**
     * 维护当前正在inflate的根视图的栈
     */
    private var inflationRootViews: Stack<ViewGroup?> = Stack()

    /**
     * 获取当前正在inflate的根视图
     */
    private val currentRootView: ViewGroup?
        get() = inflationRootViews.peek()

    /** 标志当前是否正在创建单个视图 */
    private var creatingView = false

    /**
     * The base inflater is cloned for the new context first, then wrapped by the private
     * constructor, which copies the current listeners and rebinds the factories.
     */
    override fun cloneInContext(newContext: Context?): LayoutInflater =
        ObservableLayoutInflater(baseInflater.cloneInContext(newContext), this, newContext)

    /**
     * Copy-on-write lets a listener add or remove listeners during a callback without a
     * ConcurrentModificationException; a running loop keeps iterating its snapshot.
     */
    private val listeners = CopyOnWriteArrayList<InflateListener>()

    /**
     * 添加一个[InflateListener]
     */
    fun addListener(listener: InflateListener) {
        listeners.add(listener)
    }

    /**
     * 移除一个[InflateListener]
     */
    fun removeListener(listener: InflateListener) {
        listeners.remove(listener)
    }

    /**
     * All four inflate overloads differ only in the base call passed to onViewInflation.
     */
    override fun inflate(parser: XmlPullParser?, root: ViewGroup?): View {
        return onViewInflation(root) { baseInflater.inflate(parser, root) }
    }

    override fun inflate(resource: Int, root: ViewGroup?): View {
        return onViewInflation(root) { baseInflater.inflate(resource, root) }
    }

    override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        return onViewInflation(root) { baseInflater.inflate(resource, root, attachToRoot) }
    }

    override fun inflate(parser: XmlPullParser?, root: ViewGroup?, attachToRoot: Boolean): View {
        return onViewInflation(root) { baseInflater.inflate(parser, root, attachToRoot) }
    }

    /**
     * 包装factory并设置到基础inflater上，使其创建的视图能通知监听器。
     */
    override fun setFactory(factory: Factory) {
        // The first factory is simply wrapped. When one exists, it is captured and the field is
        // cleared, so the base setter stores the merger as given instead of merging it with the
        // old factory again. The merger then tries the new factory first and the old one second.
        if (baseInflater.factory == null) {
            baseInflater.factory = FactoryWrapper(this, factory)
        } else {
            val baseFactory = baseInflater.factory
            forceSetFactory(baseInflater, null)
            baseInflater.setFactory(FactoryMerger(this, factory, null, baseFactory, baseInflater.factory2))
        }
        // Also records the factory on this inflater, so getFactory on this instance returns the
        // unwrapped factory.
        super.setFactory(factory)
    }

    /**
     * 设置一个可以过滤哪些视图可以被inflate的过滤器。
     */
    override fun setFilter(filter: Filter?) {
        // 过滤器未变化时直接返回
        if (filter === this.filter) {
            return
        }
        // The base inflater does the actual parsing, so it must hold the filter; super keeps
        // this.filter current for the identity check above.
        baseInflater.filter = filter
        super.setFilter(filter)
    }

    /**
     * 包装factory并设置到基础inflater上，使其创建的视图能通知监听器。
     */
    override fun setFactory2(factory: Factory2) {
        val factory1 = baseInflater.factory
        if (factory1 == null) {
            // A Factory2 is also a Factory, so in the merge branch it is passed as both mF1 and
            // mF12, with the previous Factory and Factory2 as fallbacks.
            baseInflater.setFactory2(FactoryWrapper2(this, factory))
        } else {
            forceSetFactory(baseInflater, null)
            baseInflater.setFactory2(
                FactoryMerger(
                    this, factory, factory, factory1,
                    baseInflater.factory2
                )
            )
        }
        super.setFactory2(factory)
    }

    @Throws(ClassNotFoundException::class)
    override fun onCreateView(name: String, attrs: AttributeSet?): View? {
        // The flag is raised only around the call itself, so an inflate started inside a view
        // constructor sees creatingView as true and is treated as nested by onViewInflation.
        creatingView = true
        val result: View? = onCreateViewInner(name, attrs)
        creatingView = false
        if (result != null) {
            for (listener in listeners) {
                // currentRootView is the root of the outermost inflate now running, which may be
                // null when that inflate had no root.
                listener.onViewCreated(result, currentRootView)
            }
        }
        return result
    }

    /**
     * 创建视图并通知监听器。
     */
    @Throws(ClassNotFoundException::class)
    override fun onCreateView(parent: View?, name: String, attrs: AttributeSet?): View? {
        // Handled the same way as the two-argument overload; parent plays no part in the lookup.
        creatingView = true
        val result: View? = onCreateViewInner(name, attrs)
        creatingView = false
        if (result != null) {
            for (listener in listeners) {
                listener.onViewCreated(result, currentRootView)
            }
        }
        return result
    }

    /**
     * 在inflate期间维护根视图栈，为inflate出的视图树中的ViewStub设置当前inflater，并通知监听器。
     */
    private fun onViewInflation(root: ViewGroup?, block: () -> View) =
        run {
            // isStill records whether this inflate runs during single-view creation; nested
            // inflates leave the root stack unchanged and are reported with inflateOnViewCreating
            // set to true.
            val isStill = creatingView
            if (!isStill) {
                inflationRootViews.push(root)
            }
            // The child count is read before inflating because attaching to root appends children,
            // and the old count is the index of the first new one.
            val childCount = root?.childCount ?: 0
            val view: View = block()
            if (!isStill) {
                inflationRootViews.pop()
            }
            // 附加到root时返回的是root本身，取其新添加的第一个子视图
            val inflatedView: View = if (view === root && !isStill) {
                // Example: root has 3 children, so childCount is 3; after an attaching inflate,
                // block returns root and the new tree sits at index 3.
                view.getChildAt(childCount)
            } else {
                view
            }
            // Each ViewStub found in the walk over the inflated tree is pointed at this inflater,
            // so a later ViewStub.inflate also goes through onViewInflation and notifies
            // listeners.
            for (child in inflatedView.viewTreeChildren()) {
                // 让ViewStub使用当前inflater
                if (child is ViewStub) {
                    child.layoutInflater = this
                }
            }
            for (listener in listeners) {
                listener.onViewTreeInflated(inflatedView, root, isStill)
            }
            // Listeners get the unwrapped tree, but the caller still receives what the base
            // inflater returned, which is root itself when it was attached.
            view
        }

    /**
     * 简化包装。
     */
    private fun dispatchViewCreation(block: () -> View?): View? {
        // Runs block with creatingView raised; a null result skips notification, and a non-null
        // one is reported with the current root.
        creatingView = true
        val result = block()
        creatingView = false
        if (result == null) {
            return result
        }
        for (listener in listeners) {
            listener.onViewCreated(result, currentRootView)
        }
        return result
    }

    /**
     * 为缺少包名的视图依次尝试默认的类前缀。
     */
    @Throws(ClassNotFoundException::class)
    private fun onCreateViewInner(name: String, attrs: AttributeSet?): View? {
        // Prefixes are tried in order and the first non-null view wins. For example, WebView fails
        // under android.widget. and is found under android.webkit.; a ClassNotFoundException only
        // moves on to the next prefix.
        for (prefix in sClassPrefixList) {
            try {
                val view = createViewByBaseInflater(name, prefix, attrs)
                if (view != null) {
                    return view
                }
            } catch (ignore: ClassNotFoundException) {
            }
        }
        // When no prefix matches, the framework default is used, which tries the android.view.
        // prefix.
        return super.onCreateView(name, attrs)
    }

    private fun createViewByBaseInflater(name: String, prefix: String?, attrs: AttributeSet?): View? {
        // Class lookup and construction are done by the base inflater; a null prefix means name is
        // already fully qualified.
        return baseInflater.createView(name, prefix, attrs)
    }

    /**
     * Dotted names such as a.b.CustomView are built directly by the base inflater and reported to
     * listeners; names without a dot go to the wrapped factory and are not reported from here.
     */
    private open class FactoryWrapper(
        override var inflater: ObservableLayoutInflater,
        val baseFactory: Factory
    ) : Factory, ObservableFactory<FactoryWrapper> {
        override fun clone(inflater: ObservableLayoutInflater): FactoryWrapper {
            return FactoryWrapper(inflater, baseFactory)
        }

        override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
            name.indexOf('.').let {
                if (it >= 0) {
                    inflater.creatingView = true
                    val view: View? = inflater.createViewByBaseInflater(name, null, attrs)
                    inflater.creatingView = false
                    if (view != null) {
                        for (listener in inflater.listeners) {
                            listener.onViewCreated(view, inflater.currentRootView)
                        }
                    }
                    return view
                }
            }
            return baseFactory.onCreateView(name, context, attrs)
        }
    }

    private class FactoryWrapper2(inflater: ObservableLayoutInflater, val baseFactory2: Factory2) :
        FactoryWrapper(inflater, baseFactory2), Factory2 {

        /**
         * Binding to a new inflater keeps the same wrapped Factory2, so only the listeners and the
         * root stack change.
         */
        override fun clone(inflater: ObservableLayoutInflater): FactoryWrapper2 {
            return FactoryWrapper2(inflater, baseFactory2)
        }

        override fun onCreateView(
            parent: View?,
            name: String,
            context: Context,
            attrs: AttributeSet
        ): View? {
            // The same dotted-name rule as the two-argument path; other names go to the wrapped
            // Factory2 together with parent.
            name.indexOf('.').let {
                if (it >= 0) {
                    inflater.creatingView = true
                    val view: View? = inflater.createViewByBaseInflater(name, null, attrs)
                    inflater.creatingView = false
                    if (view != null) {
                        for (listener in inflater.listeners) {
                            listener.onViewCreated(view, inflater.currentRootView)
                        }
                    }
                    return view
                }
            }
            return baseFactory2.onCreateView(parent, name, context, attrs)
        }

    }

    /**
     * Lets the private constructor rebind any installed factory to a cloned inflater without
     * knowing which wrapper class it is.
     */
    private interface ObservableFactory<T> {
        var inflater: ObservableLayoutInflater

        fun clone(inflater: ObservableLayoutInflater): T
    }

    /**
     * 合并两组工厂：先尝试新设置的工厂，未创建出视图时再交给原有的工厂。
     */
    private class FactoryMerger : Factory2, ObservableFactory<FactoryMerger> {
        /**
         * mF1 and mF12 are the newly set factory; mF2 and mF22 are the ones the base inflater held
         * before.
         */
        override var inflater: ObservableLayoutInflater
        private val mF1: Factory
        private val mF12: Factory2?
        private val mF2: Factory
        private val mF22: Factory2?

        constructor(
            inflater: ObservableLayoutInflater,
            mF1: Factory, mF12: Factory2?, mF2: Factory, mF22: Factory2?
        ) {
            this.inflater = inflater
            this.mF1 = mF1
            this.mF12 = mF12
            this.mF2 = mF2
            this.mF22 = mF22
        }

        override fun clone(inflater: ObservableLayoutInflater) =
            FactoryMerger(inflater, mF1, mF12, mF2, mF22)

        override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
            name.indexOf('.').let {
                if (it >= 0) {
                    inflater.creatingView = true
                    val view: View? = inflater.createViewByBaseInflater(name, null, attrs)
                    inflater.creatingView = false
                    if (view != null) {
                        for (listener in inflater.listeners) {
                            listener.onViewCreated(view, inflater.currentRootView)
                        }
                    }
                    return view
                }
            }
            // Non-dotted names try the new factory first and fall back to the old one only when it
            // returns null.
            var v: View? =
                mF1.onCreateView(name, context, attrs)
            if (v != null) return v
            return mF2.onCreateView(name, context, attrs)
        }

        override fun onCreateView(
            parent: View?,
            name: String,
            context: Context,
            attrs: AttributeSet
        ): View? {
            name.indexOf('.').let {
                if (it >= 0) {
                    inflater.creatingView = true
                    val view: View? = inflater.createViewByBaseInflater(name, null, attrs)
                    inflater.creatingView = false
                    if (view != null) {
                        for (listener in inflater.listeners) {
                            listener.onViewCreated(view, inflater.currentRootView)
                        }
                    }
                    return view
                }
            }
            // When mF12 is set, its four-argument call alone decides this first attempt; mF1 is
            // asked only when mF12 is null.
            var v: View?
            v = if (mF12 != null) mF12.onCreateView(
                parent, name,
                context, attrs
            ) else null ?: mF1.onCreateView(name, context, attrs)
            if (v != null) return v
            // The fallback follows the same rule: mF22 when present, otherwise mF2; its result is
            // returned even if null.
            v = if (mF22 != null) mF22.onCreateView(
                parent, name,
                context, attrs
            ) else null ?: mF2.onCreateView(name, context, attrs)
            return v
        }
    }
}
