/*
 * Reads the device's ANDROID_ID from the secure settings through the given context's content
 * resolver.
 */
package com.evmelia.internetbanking

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

class Util {
    /**
     * The device's ANDROID_ID; throws where there is none, as the return type is not null.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceID(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
