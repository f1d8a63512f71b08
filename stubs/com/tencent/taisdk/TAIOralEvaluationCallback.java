// Stand-in for the Tencent cloud oral-evaluation SDK (not served by any registry here):
// tells whether a request was accepted.
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
