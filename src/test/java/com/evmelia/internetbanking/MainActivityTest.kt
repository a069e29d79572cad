/*
 * Checks each channel's replies on a freshly launched activity: hashing and its error cases, the
 * idle timer, the device ID, RAM and storage sizes set through Robolectric shadows, and script
 * evaluation. JUnit builds a new instance, and so a new activity, for every test method.
 */
package com.evmelia.internetbanking

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = launch()
    private val activity = controller.get()

    @Test
    fun hashSha512() {
        assertEquals("DfYTMLY2MnPoXJYFNX17oSEl3asZ2hdWZ9g4UQlTYEA8hIGjRLnPFlloaKd1aw4aDShXeteA2OfdX4tC82os7g==",
                activity.send("hash-512", "hashSha512", mapOf("data" to "abc")))
        assertEquals("error NO PARAMETERS", activity.send("hash-512", "hashSha512"))
        assertEquals("notImplemented", activity.send("hash-512", "unknown"))
    }

    @Test
    fun idleTimerFinishesAfter590Seconds() {
        assertEquals("true", activity.send("hash-512", "startIdlityTimer"))
        activity.send("hash-512", "startIdlityTimer")
        // At 580 seconds the activity is still running and ten more finish it, so the deadline
        // lies after 580 and by 590.
        idleFor(580)
        assertFalse(activity.isFinishing)
        idleFor(10)
        assertTrue(activity.isFinishing)
        controller.destroy()
        idleFor(0)
        // ZERO means nothing is left queued on the main looper, so neither start call leaves a
        // timer behind once the activity is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun resetIdleTimerPostponesFinish() {
        activity.send("hash-512", "startIdlityTimer")
        // Resetting at 300 seconds moves the deadline past 590, when the activity would otherwise
        // have finished.
        idleFor(300)
        assertEquals("true", activity.send("hash-512", "resetIdlityTimer"))
        idleFor(290)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deviceId() {
        // With no ANDROID_ID set, the channel answers "Not available" instead of an error.
        assertEquals("Not available", activity.send("device_id", "getDeviceId"))
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "4f2a9c")
        assertEquals("4f2a9c", activity.send("device_id", "getDeviceId"))
    }

    @Test
    fun deviceInfo() {
        val memoryInfo = ActivityManager.MemoryInfo().apply { availMem = 3_000_000_000; totalMem = 8_000_000_000 }
        shadowOf(activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memoryInfo)
        assertEquals(3_000_000_000L, activity.send("deviceInfo", "getAvailRam"))
        assertEquals(8_000_000_000L, activity.send("deviceInfo", "getTotalRam"))

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 0, 600_000)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 0, 500_000)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // registerStats takes block count, free and available blocks, at 4096 bytes a block;
        // mounted, the total is 1,000,000 + 2,000,000 blocks and the remaining sum uses available
        // blocks, 600,000 + 500,000, not the zero free ones.
        assertEquals(3_000_000L * 4096, activity.send("deviceInfo", "getTotalMemory"))
        assertEquals(1_100_000L * 4096, activity.send("deviceInfo", "getRemainingMemory"))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        // Unmounted external storage drops out, leaving only the data directory's figures.
        assertEquals(1_000_000L * 4096, activity.send("deviceInfo", "getTotalMemory"))
        assertEquals(600_000L * 4096, activity.send("deviceInfo", "getRemainingMemory"))
    }

    @Test
    fun evaluateJs() {
        assertEquals("5", activity.send("js-eval", "evaluateJS",
                mapOf("jsCode" to "return a+b;", "paramNames" to "a, b", "paramValues" to arrayListOf(2, 3))))
        assertEquals("error Failed To Execute Script", activity.send("js-eval", "evaluateJS",
                mapOf("jsCode" to "throw new Error('x');", "paramNames" to "", "paramValues" to arrayListOf<Any>())))
    }

    /**
     * Advances the main looper's clock and runs every task falling due; it is the only way time
     * moves here.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
