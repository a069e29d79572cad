package com.evmelia.internetbanking

import d.b.a.f.c_2
import io.flutter.plugin.common.MethodChannel

class ScriptResultCallback(private val channelResult: MethodChannel.Result) : c_2 {
    /**
     * The script's result string becomes the channel's success value.
     */
    override fun a(result: String) {
        channelResult.success(result)
    }

    /**
     * errorMessage is not forwarded; every failure reports the same code and message.
     */
    override fun b(errorMessage: String) {
        channelResult.error("Failed To Execute Script", "JS Failed", null)
    }

}
