// Stand-in for Flutter's BinaryMessenger: keeps each channel's handler; send is the Dart side's
// way in and delivers a call to that channel's handler.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A class taking decoded calls; Flutter's BinaryMessenger is an interface exchanging ByteBuffer
 * messages.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
