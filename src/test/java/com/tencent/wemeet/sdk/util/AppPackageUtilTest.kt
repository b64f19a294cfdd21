/*
 * Checks that installApk, given a file in the app's files dir, starts an ACTION_VIEW intent with
 * the package-archive type, a content URI from the file provider and the read-grant flag. After
 * each test, AppLifecycleManager's stored application is cleared through reflection so the next
 * test can register its own.
 */
package com.tencent.wemeet.sdk.util

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.tencent.wemeet.sdk.app.AppLifecycleManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppPackageUtilTest {
    /** The manager keeps the first application it is given; later tests bring their own. */
    @After
    fun forgetApplication() {
        // Field.set with a null receiver works only on a static field; it writes null into
        // mApplication.
        AppLifecycleManager::class.java.getDeclaredField("mApplication").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aDownloadedPackageIsHandedToTheInstallerThroughTheFileProvider() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppLifecycleManager.registerApplication(app)
        val apk = File(app.filesDir, "update.apk").apply { writeText("apk") }

        AppPackageUtil.installApk(apk.path)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // A file under filesDir is served under the provider's "files" path, so the URI ends in
        // files/update.apk.
        assertEquals("content://com.tencent.wemeet.sdk.fileprovider/files/update.apk", intent.data.toString())
        // Masking the flags lets other flags set on the intent pass the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
