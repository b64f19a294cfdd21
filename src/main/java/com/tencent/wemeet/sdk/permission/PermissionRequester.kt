/*
 * Runs permission requests one at a time from a FIFO queue of handlers, and leaves the UI and
 * system calls to a PermissionController. The head of the queue is the request in progress and
 * stays queued until advanceQueue removes it and starts the next one. If a handler denied without
 * a rationale still lacks its permission when the queue drains, the first such handler is passed
 * to showPermissionHandler.
 */
package com.tencent.wemeet.sdk.permission

import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.tencent.wemeet.sdk.WeMeet
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.storage.permission.PermissionGroupMapper
import java.util.ArrayDeque

@WemeetModule(name = "app")
class PermissionRequester(mController: PermissionController) {

    @WemeetModule(name = "app")
    inner class PermissionGroup(private val groupName: String, val permissions: List<String>)

    private val controller: PermissionController = mController
    private val queue = ArrayDeque<PermissionHandler>()
    private val handlerList: MutableList<PermissionHandler> by lazy {
        ArrayList(4)
    }

    private var currentHandler: PermissionHandler? = null
    private var pendingGroup: PermissionGroup? = null
    private var requestTime = 0L

    fun enqueue(handler: PermissionHandler) {
        // A handler is dropped when its permission is already queued. One with an empty permission
        // is dropped whenever the queue is non-empty, but is accepted into an empty queue.
        val isDuplicate = queue.any {
            TextUtils.isEmpty(handler.getPermission()) || it.getPermission() == handler.getPermission()
        }
        if (isDuplicate) return

        val wasEmpty = queue.isEmpty()
        queue.addLast(handler)
        if (wasEmpty) startRequest(handler)
    }

    private fun startRequest(handler: PermissionHandler) {
        val key = handler.getPermission()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finishImmediately(handler, key)
            return
        }

        val permissions = PermissionGroupMapper.getGroupPermissions(key).asList()
        // 只保留本次请求的权限组
        pendingGroup = null
        // The mapped list becomes a group unless it is exactly the key itself. For example, key A
        // mapping to [A, B] is a group, while [A] is not.
        if (permissions.size > 1 || key != permissions[0]) {
            pendingGroup = PermissionGroup(key, permissions)
        }

        if (isGroupGranted(key, pendingGroup)) {
            finishImmediately(handler, key)
        } else {
            val allShouldShow = permissions.all { controller.shouldShowRationale(it) }
            if (allShouldShow) {
                controller.showRationale(handler) {
                    requestSystemPermissions(permissions, handler)
                }
            } else {
                requestSystemPermissions(permissions, handler)
            }
        }
    }

    private fun addToDeniedList(handler: PermissionHandler) {
        handlerList.add(handler)
    }

    /**
     * advanceQueue runs before onGranted. So when the next handlers are already granted, their
     * onGranted calls nest inside this one and run first: for H1 then H2, H2 is notified before
     * H1.
     */
    private fun finishImmediately(handler: PermissionHandler, key: String) {
        advanceQueue()
        handler.onGranted(key)
    }

    private fun requestSystemPermissions(permissions: List<String>, handler: PermissionHandler) {
        currentHandler = handler
        requestTime = System.currentTimeMillis()
        controller.requestPermissions(permissions.toTypedArray())
    }

    private fun advanceQueue() {
        queue.pollFirst()
        val next = queue.peekFirst()
        if (next != null) {
            startRequest(next)
        } else {
            // This branch runs only once the queue is empty. The list is cleared only when a
            // still-denied handler is shown; if all have since been granted, the entries stay and
            // are checked again at the next drain.
            val deniedList = handlerList
            val firstDenied = deniedList.find { !controller.isPermissionGranted(it.getPermission()) }
            if (firstDenied == null) return

            controller.showPermissionHandler(firstDenied)
            deniedList.clear()
        }
    }

    fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
        val handler = currentHandler
        currentHandler = null
        val isGroup = pendingGroup != null
        pendingGroup = null

        // An interrupted request delivers no results; it is reported as cancelled, like a skip.
        if (grantResults.isEmpty()) {
            if (handler != null) notifyDenied(handler, true)
            return
        }

        var allGranted = true
        var shouldShow = true
        // A single permission yields one entry, notified inside the loop. For a group, shouldShow
        // turns false once any denied permission no longer wants a rationale: for [A granted, B
        // denied, no rationale] the result is notifyDenied(handler, false).
        permissions.asSequence().zip(grantResults.asSequence()).forEach { (key, result) ->
            val succeed = result == PackageManager.PERMISSION_GRANTED
            allGranted = allGranted && succeed

            if (!succeed) {
                shouldShow = shouldShow && controller.shouldShowRationale(key)
                if (!isGroup && handler != null) notifyDenied(handler, shouldShow)
            } else if (!isGroup && handler != null) {
                notifyGranted(handler)
            }

            // 调用永远都做一次通知
            WeMeet.permissionManager.updatePermission(key, succeed)
        }

        if (isGroup) {
            if (allGranted) {
                if (handler != null) notifyGranted(handler)
            } else {
                if (handler != null) notifyDenied(handler, shouldShow)
            }
        }
    }

    private fun notifyDenied(handler: PermissionHandler, shouldShowRational: Boolean) {
        val key = handler.getPermission()
        // The flag reaches onDenied as isCancelled. When it is false, the handler is kept for the
        // prompt shown after the queue drains. The handler is told before the queue advances.
        if (!shouldShowRational) addToDeniedList(handler)
        handler.onDenied(key, shouldShowRational)
        advanceQueue()
    }

    private fun notifyGranted(handler: PermissionHandler) {
        handler.onGranted(handler.getPermission())
        advanceQueue()
    }

    private fun isGroupGranted(key: String, group: PermissionGroup?): Boolean {
        return group?.run { permissions.all(controller::isPermissionGranted) }
            ?: controller.isPermissionGranted(key)
    }

    /**
     * 跳过请求
     */
    fun skipRequest(handler: PermissionHandler) {
        // advanceQueue removes the head of the queue rather than this handler, so this suits only
        // the handler currently in progress.
        handler.onDenied(handler.getPermission(), true)
        advanceQueue()
    }
}
