/*
 * Starts the app's launcher activity under Robolectric and talks to it as the Dart side would.
 * launch resolves the activity class from the package's launch intent and drives it through setup,
 * so onCreate, and with it configureFlutterEngine, has run before any send. send routes a
 * MethodCall to "dejavu.evmelia/<channel>" on the activity engine's messenger and folds the three
 * Result outcomes into one value: the result itself, "error <code>" or "notImplemented". The
 * Launch test only prints the replies and asserts nothing.
 */
package com.evmelia.internetbanking

import android.app.Activity
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Does the host's part: launches the manifest's launcher activity. */
fun launch(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    // Throws when the manifest declares no launcher activity.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activityClass, intent).setup()
}

/** Sends a call as the Dart side does and gives the reply. */
fun Activity.send(channel: String, method: String, arguments: Map<String, Any?>? = null): Any? {
    // Only a reply given before the messenger's send returns is seen; a handler that answers later
    // leaves null.
    var reply: Any? = null
    (this as FlutterFragmentActivity).flutterEngine.dartExecutor.binaryMessenger.send(
            "dejavu.evmelia/$channel", MethodCall(method, arguments), object : MethodChannel.Result {
        override fun success(result: Any?) { reply = result }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { reply = "error $errorCode" }
        override fun notImplemented() { reply = "notImplemented" }
    })
    return reply
}

/** The start (mvn -q test -Dtest=Launch): one call to each channel, replies printed. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val activity = launch().get()
        println("device_id getDeviceId: " + activity.send("device_id", "getDeviceId"))
        println("hash-512 hashSha512: " + activity.send("hash-512", "hashSha512", mapOf("data" to "abc")))
        println("js-eval evaluateJS: " + activity.send("js-eval", "evaluateJS",
                mapOf("jsCode" to "return a+b;", "paramNames" to "a, b", "paramValues" to arrayListOf(2, 3))))
        println("deviceInfo getTotalRam: " + activity.send("deviceInfo", "getTotalRam"))
    }
}
