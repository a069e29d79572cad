// Stand-in for the js-evaluator-for-android library's JsEvaluator, which Maven Central doesn't serve;
// it hands on to Rhino.
package com.evgenii.jsevaluator;

import android.content.Context;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class JsEvaluator {
    // The context goes unused: the runner is built before the activity's context is attached.
    public JsEvaluator(Context context) {
    }

    /** Evaluates script, calls functionName with params and reports the result as a string. */
    public void callFunction(String script, JsCallback callback, String functionName, Object... params) {
        String result;
        org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        try {
            // Interpreted: Android cannot load the classes that Rhino would generate.
            rhino.setOptimizationLevel(-1);
            Scriptable scope = rhino.initStandardObjects();
            rhino.evaluateString(scope, script, functionName, 1, null);
            Function function = (Function) scope.get(functionName, scope);
            result = org.mozilla.javascript.Context.toString(function.call(rhino, scope, scope, params));
        } catch (RuntimeException e) {
            callback.onError(String.valueOf(e.getMessage()));
            return;
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        // The callback runs before callFunction returns, on the calling thread; the library
        // evaluates in a WebView and answers asynchronously.
        callback.onResult(result);
    }
}
