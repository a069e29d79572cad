/*
 * Forwards a JsEvaluator outcome to a Flutter MethodChannel.Result: a script's string becomes
 * success, and any error becomes one fixed error reply.
 */
package com.evmelia.internetbanking

import com.evgenii.jsevaluator.interfaces.JsCallback
import io.flutter.plugin.common.MethodChannel

class ScriptResultCallback(private val channelResult: MethodChannel.Result) : JsCallback {
    override fun onResult(result: String) {
        channelResult.success(result)
    }

    override fun onError(errorMessage: String) {
        // errorMessage is not passed on; Dart always sees the same code and message.
        channelResult.error("Failed To Execute Script", "JS Failed", null)
    }

}
