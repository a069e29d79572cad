// Stand-in for the callback interface of the js-evaluator-for-android library (see JsEvaluator).
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String result);

    void onError(String errorMessage);
}
