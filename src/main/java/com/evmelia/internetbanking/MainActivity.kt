/*
 * Hosts the Flutter UI and answers four method channels registered in configureFlutterEngine:
 * device id, SHA-512 hashing plus idle-timer commands, JavaScript evaluation, and RAM and storage
 * figures. Each handler matches call.method and replies through the MethodChannel.Result it was
 * given. The idle timer is a Runnable on a Handler that reposts itself every 10 seconds, adding 10
 * to idleTime and finishing the activity when the count hits 600. resetIdlityTimer sets the count
 * back to 0, and onDestroy removes the pending tick.
 */
package com.evmelia.internetbanking

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.util.Base64
import android.util.Log
import com.evgenii.jsevaluator.JsEvaluator
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MainActivity: FlutterFragmentActivity() {

    /**
     * Returns null only when no SHA-512 provider exists; handleHashSha512 turns that into an
     * UNAVAILABLE error.
     */
    private fun hashSha512(input: String): String? {
        try {
            val digest = MessageDigest.getInstance("SHA-512")
            var result = input.toByteArray()

            // Feed each digest back in, 64 rounds in total
            for (x in 0..63) {
                // digest() resets the MessageDigest, so each round hashes only the previous
                // 64-byte output, and the string's bytes only in the first round.
                digest.update(result)
                result = digest.digest()
            }

            // A 64-byte digest always encodes to 88 Base64 characters.
            return Base64.encode(result, Base64.NO_WRAP).toString(charset("UTF-8")).replace("\n", "");
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
        }

        return null
    }

    /**
     * Seconds counted by tick since the timer was started or reset; 600 is ten minutes with no
     * reset.
     */
    private var idleTime = 0
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * ticks run on that thread.
     */
    private val handler = Handler()
    /**
     * tick reposts whatever this field holds, so replacing it in startIdleTimer also changes what
     * later ticks post.
     */
    lateinit var runnable: Runnable

    private val jsRunner = JsEvaluator(this)

    private fun startIdleTimer() {
        // A second start replaces the running tick chain instead of adding one.
        if (::runnable.isInitialized) handler.removeCallbacks(runnable)

        runnable = Runnable { tick(handler) }
        // post runs the first tick at once, so idleTime is 10 right after the start and rises by
        // 10 every 10 seconds.
        handler.post(runnable)
    }

    // Runs every 10 seconds; closes the activity once the idle count reaches 600
    private fun tick(handler: Handler) {
        try {
            // The test is equality, so finish runs only on the tick that reaches exactly 600, the
            // 60th tick after a reset; later ticks keep counting past it.
            idleTime += 10

            if (idleTime == 600) {
                finish()
            }
        } catch (e: Exception) {
            Log.e("Scheduler", "" + e)
        } finally {
            // Reposting in finally keeps the chain going even when the body throws; only
            // removeCallbacks stops it.
            handler.postDelayed(runnable, 10 * 1000L)
        }
    }

    /**
     * Answers only getDeviceId; for any other method name it returns without touching result.
     */
    private fun handleGetDeviceId(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getDeviceId") {
            var deviceId = "Not available"
            try {
                deviceId = Util().getDeviceID(this)
                result.success(deviceId)
            } catch (e: Exception) {
                // Any exception from Util still gets a success reply carrying the "Not available"
                // text.
                result.success(deviceId)
            }
        }
    }

    /**
     * This channel carries hashSha512 and the two idle-timer commands; any other name gets
     * notImplemented.
     */
    private fun handleHashSha512(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "hashSha512") {
            if (call.hasArgument("data")) {
                // The !! throws NullPointerException when the data key is present but holds null.
                val data = call.argument<String>("data")!!
                val hashResult = hashSha512(data)

                if (hashResult != null) result.success(hashResult)
                else result.error("UNAVAILABLE", "Could not hash the string", null)
            } else {
                result.error("NO PARAMETERS", "No parameter for hashSha512 method", null)
            }
        }

        else if(call.method == "startIdlityTimer"){
            startIdleTimer()
            // Timer commands reply with the string "true", not a Boolean.
            result.success("true")
        } else if(call.method == "resetIdlityTimer"){
            resetIdleTimer()
            result.success("true")
        } else {
            result.notImplemented()
        }
    }

    /**
     * When jsCode is absent no reply is sent; when present, paramValues must be non-null, while
     * paramNames may be null.
     */
    private fun handleEvaluateJS(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "evaluateJS") {
            if (call.hasArgument("jsCode")) {
                val jsCode = call.argument<String>("jsCode")
                val paramNames = call.argument<String>("paramNames")
                Log.i("JS EVALUATE", "about to get params")
                val paramValues = call.argument<ArrayList<Any>>("paramValues")
                Log.i("JS EVALUATE", "after getting params")
                evaluateJs(result, jsCode, paramNames, paramValues!!)
            }
        } else {
            result.notImplemented()
        }
    }

    private fun handleDeviceInfo(call: MethodCall, result: MethodChannel.Result) {

        when {

            call.method == "getTotalRam" -> {
                result.success(getTotalRam())
            }
            call.method == "getAvailRam" -> {
                result.success(getAvailRam())
            }
            call.method == "getTotalMemory" -> {
                result.success(getTotalStorage())
            }
            call.method == "getRemainingMemory" -> {
                result.success(getRemainingStorage())
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    private fun evaluateJs(result: MethodChannel.Result, jsCode: String?, paramNames: String?, values: ArrayList<Any>) {
        // The spread operator needs an array, so the list is copied into one.
        val params = values.toTypedArray()
        // Example: paramNames "a, b" and jsCode "return a + b;" give function myFunction(a, b) {
        // return a + b; }, which is then called with paramValues in order.
        val data = """function myFunction($paramNames) { $jsCode }"""

        Log.e("Main Activity: JsEVAL", data)

        val resultCallback = ScriptResultCallback(result)
        // The reply arrives later through ScriptResultCallback, not from this method.
        jsRunner.callFunction(data, resultCallback, "myFunction", *params)
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts; read-only or absent external storage makes the
     * external figures 0.
     */
    private fun isExternalStorageMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    private fun getExternalAvailableBytes(): Long {
        return if (isExternalStorageMounted()) {
            val externalDirectory = Environment.getExternalStorageDirectory()
            val stat = StatFs(externalDirectory.path)
            val blockSize: Long = stat.blockSize.toLong()
            // Int blocks times the Long block size gives a Long; for example 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000 bytes.
            stat.availableBlocks * blockSize
        } else {
            0L
        }
    }



    private fun getRamInfo(): Array<Long> {
        val activityManager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(mi)
        // Index 0 is available RAM and index 1 total RAM; getAvailRam and getTotalRam each query
        // ActivityManager afresh.
        return arrayOf(mi.availMem, mi.totalMem)
    }

    private fun getExternalTotalBytes(): Long {
        return if (isExternalStorageMounted()) {
            val externalDirectory = Environment.getExternalStorageDirectory()
            val stat = StatFs(externalDirectory.path)
            val blockSize: Long = stat.blockSize.toLong()
            stat.blockCount * blockSize
        } else {
            0L
        }
    }

    fun getInternalTotalBytes(): Long {
        val internalDirectory = Environment.getDataDirectory()
        val stat = StatFs(internalDirectory.path)
        val blockSize: Long = stat.blockSize.toLong()
        return stat.blockCount * blockSize
    }

    fun getAvailRam(): Long {
        return getRamInfo()[0]
    }

    fun getTotalRam(): Long {
        return getRamInfo()[1]
    }

    fun getInternalAvailableBytes(): Long {
        val internalDirectory = Environment.getDataDirectory()
        val stat = StatFs(internalDirectory.path)
        val blockSize: Long = stat.blockSize.toLong()
        return stat.availableBlocks * blockSize
    }

    fun getTotalStorage(): Long {
        // Adds the data partition to external storage, which contributes 0 when not mounted.
        return getInternalTotalBytes() + getExternalTotalBytes()
    }

    fun getRemainingStorage(): Long {
        return getInternalAvailableBytes() + getExternalAvailableBytes()
    }

    fun resetIdleTimer() {
        idleTime = 0
    }

    override fun onDestroy() {
        // Stops the tick chain, which otherwise reposts for good and keeps this activity reachable.
        if (::runnable.isInitialized) handler.removeCallbacks(runnable)
        super.onDestroy()
    }

    /**
     * Each channel name pairs with a MethodChannel of the same name on the Dart side.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {

        GeneratedPluginRegistrant.registerWith(flutterEngine)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "dejavu.evmelia/device_id")
            .setMethodCallHandler { call, result ->
                handleGetDeviceId(
                    call,
                    result
                )
            }

        // Besides hashing, this channel also receives startIdlityTimer and resetIdlityTimer.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "dejavu.evmelia/hash-512")
            .setMethodCallHandler { call, result ->
                handleHashSha512(
                    call,
                    result
                )
            }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "dejavu.evmelia/js-eval")
            .setMethodCallHandler { call, result ->
                handleEvaluateJS(
                    call,
                    result
                )
            }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "dejavu.evmelia/deviceInfo")
            .setMethodCallHandler { call, result ->
                handleDeviceInfo(
                    call,
                    result
                )
            }
    }

}
