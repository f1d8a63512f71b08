// Stand-in for the Tencent cloud oral-evaluation SDK (not served by any registry here):
// receives the evaluation results.
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet ret, TAIError error);

    void onEndOfSpeech();

    void onVolumeChanged(int volume);
}
