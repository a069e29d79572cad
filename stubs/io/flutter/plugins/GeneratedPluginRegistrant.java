// Stand-in for the registrant that the Flutter tool generates from the Dart side's pubspec, which
// is not part of this project: it registers no plugin.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
