// Stand-in for the Tencent cloud oral-evaluation SDK (not served by any registry here):
// a local scorer instead of the cloud service. It refuses requests without credentials, audio or
// reference text; otherwise it scores from the input alone: the audio length (taken as 128 kbps
// MP3) against a length expected for the reference text. Like a cloud call, it answers later, on
// its own thread, one request after another.
package com.tencent.taisdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TAIOralEvaluation {

    private static final ExecutorService SERVICE = Executors.newSingleThreadExecutor();

    private static final double AUDIO_BYTES_PER_SECOND = 16000.0; // 128 kbps
    private static final double SECONDS_BASE = 0.6;
    private static final double SECONDS_PER_CHAR = 0.35;

    private TAIOralEvaluationListener listener;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void oralEvaluation(final TAIOralEvaluationParam param, final TAIOralEvaluationData data,
                               final TAIOralEvaluationCallback callback) {
        SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                evaluate(param, data, callback);
            }
        });
    }

    private void evaluate(TAIOralEvaluationParam param, TAIOralEvaluationData data,
                          TAIOralEvaluationCallback callback) {
        TAIError refusal = check(param, data);
        if (refusal != null) {
            if (callback != null) callback.onResult(refusal);
            return;
        }
        if (callback != null) callback.onResult(error(0, "ok"));
        TAIOralEvaluationListener l = listener;
        if (l != null) {
            if (data.bEnd) l.onEndOfSpeech();
            l.onEvaluationData(data, score(param, data), error(0, "ok"));
        }
    }

    private static TAIError check(TAIOralEvaluationParam param, TAIOralEvaluationData data) {
        if (param == null || data == null) return error(4, "missing param or data");
        if (isEmpty(param.secretId) || isEmpty(param.secretKey) || isEmpty(param.token)) {
            return error(1, "credentials missing");
        }
        if (data.audio == null || data.audio.length == 0) return error(2, "audio empty");
        if (param.refText == null || param.refText.trim().length() == 0) return error(3, "refText empty");
        return null;
    }

    private static TAIOralEvaluationRet score(TAIOralEvaluationParam param, TAIOralEvaluationData data) {
        double audioSeconds = data.audio.length / AUDIO_BYTES_PER_SECOND;
        double expectedSeconds = SECONDS_BASE + SECONDS_PER_CHAR * param.refText.trim().length();
        // Fluency: how close the spoken length is to the expected one (0..1).
        double fluency = Math.min(audioSeconds, expectedSeconds) / Math.max(audioSeconds, expectedSeconds);
        // Completion: the share of the text covered, only once the last chunk has arrived.
        double completion = data.bEnd ? Math.min(1.0, audioSeconds / expectedSeconds) : 0.0;
        double accuracy = 40.0 + 60.0 * fluency;
        double score = accuracy * completion;
        // A coefficient above 1 makes the score more lenient.
        if (param.scoreCoeff > 1.0) score = 100.0 - (100.0 - score) / param.scoreCoeff;

        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.sessionId = param.sessionId;
        ret.pronAccuracy = round(accuracy);
        ret.pronFluency = round(fluency);
        ret.pronCompletion = round(completion);
        ret.suggestedScore = round(Math.max(0.0, Math.min(100.0, score)));
        return ret;
    }

    private static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static TAIError error(int code, String desc) {
        TAIError e = new TAIError();
        e.code = code;
        e.desc = desc;
        return e;
    }
}
