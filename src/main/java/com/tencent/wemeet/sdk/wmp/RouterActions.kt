/*
 * Defines the router's action flags as distinct bit values, read through flagInt.
 */
package com.tencent.wemeet.sdk.wmp

object RouterActions {

    /**
     * router flags
     */
    enum class ActionFlag(
        private val flag: Int
    ) {
        /**
         * Each value is a single power of two, so flags can be OR-combined; for example Clear with
         * NoHistory gives 2 | 4 = 6.
         */
        kRouterActionFlagDefault(1),
        kRouterActionFlagClear(2),
        kRouterActionFlagNoHistory(4),
        kRouterActionFlagBringToFront(8),
        kRouterActionFlagDestroy(32),
        kRouterActionFlagPresentNewNavigation(256),
        kRouterActionFlagDestroyAll(8192);

        val flagInt: Int get() = flag
    }

}
