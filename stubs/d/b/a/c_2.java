// Replacement for an outside JS runner that can't be had under this name; it hands on to Rhino.
package d.b.a;

import android.content.Context;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class c_2 {
    // Kept only: the runner is built before the activity's context is attached.
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    /** Evaluates script, calls functionName with params and reports the result as a string. */
    public void b(String script, d.b.a.f.c_2 callback, String functionName, Object... params) {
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
            callback.b(String.valueOf(e.getMessage()));
            return;
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        callback.a(result);
    }
}
