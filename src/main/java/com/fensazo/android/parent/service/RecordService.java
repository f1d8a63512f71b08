/*
 * Records an MP3 of fixed length on the IntentService worker thread, then sends it to
 * TAIOralEvaluation for scoring against the given reference text. Recording, evaluation and retry
 * all compare mStartGameTime with the application's current startGameTime, so a game that has
 * changed since the intent arrived gets no further posts. The listener, the request callback and
 * the token check send any failure to retryOvel while mIsRetry is false, and to postOvelError
 * after that. retryOvel requests a client token from SoeModel and calls startOral again with the
 * stored file, content and mode. Results and errors reach the rest of the app as RxBus posts.
 */
package com.fensazo.android.parent.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.czt.mp3recorder.MP3Recorder;
import com.hwangjr.rxbus.RxBus;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.ui.app.model.SoeModel;
import com.fensazo.android.parent.utils.FileUtils;
import com.fensazo.android.parent.utils.ToastUtils;
import com.fensazo.android.parent.utils.media.MediaPlayerManager;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

public class RecordService extends IntentService {

    private String TAG = RecordService.class.getName();
    MP3Recorder mMP3Recorder;
    private String mRecordFile;
    private final String appId = "YOUR_SOE_APP_ID";
    private TAIOralEvaluation oral;
    /**
     * Shared by the listener, the request callback and retryOvel; only retryOvel changes it, and
     * nothing sets it back to false.
     */
    private boolean mIsRetry = false;
    private String mContent;
    private int mOvelMode;
    private SoeModel mSoeModel;
    /**
     * A snapshot of startGameTime taken when the intent is handled; a later mismatch means the
     * output belongs to an earlier game.
     */
    private long mStartGameTime;


    public RecordService() {
        super("record");
    }

    public RecordService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        mStartGameTime = AppApplication.getInstance().startGameTime;

        // Defaults: 6 seconds of recording and evaluation mode 0; content may be null, and then
        // startRecord skips evaluation.
        int time = intent.getIntExtra("time", 6);
        int ovalMode = intent.getIntExtra("ovalMode", 0);
        String content = intent.getStringExtra("content");

        // Any playback through MediaPlayerManager is stopped before recording begins.
        MediaPlayerManager.getInstance(AppApplication.getInstance()).stopMedia();

        startRecord(content, time, ovalMode);
    }

    /**
     * 开始录音
     */
    private void startRecord(String content, int time, int ovalMode) {
        // The name is the record cache dir plus "h5_", the current millis and ".mp3", e.g.
        // "h5_1700.mp3" when the millis are 1700.
        mRecordFile = FileUtils.getRecordCacheDir() + "h5_" + System.currentTimeMillis() + ".mp3";

        Log.w(TAG, " start " + content + " " + time + " " + ovalMode + " " + mRecordFile);
        mContent = content;
        mOvelMode = ovalMode;
        mMP3Recorder = new MP3Recorder(new File(mRecordFile));
        try {
            mMP3Recorder.start();
            // The worker thread blocks for the whole recording: a time of 6 sleeps 6000 ms between
            // start and stop.
            Thread.sleep(time * 1000);
            Log.w(TAG, " recorder over " + AppApplication.getInstance().startGameTime + " ");
            mMP3Recorder.stop();
            // Clearing the field after stop tells the catch and finally blocks that the recorder
            // has already been stopped.
            mMP3Recorder = null;
            // If startGameTime changed during the sleep, the file is neither posted nor checked
            // nor evaluated.
            if (mStartGameTime == AppApplication.getInstance().startGameTime) {
                // The path is posted before the file is checked, so subscribers get it even when
                // the check below fails.
                RxBus.get().post("rxbus_h5_record", mRecordFile);
                // Reading the duration checks that the file can be read as audio. On failure
                // the retriever is released, the error is shown as a permission problem,
                // "gameBack" is posted and evaluation is skipped.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mRecordFile);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retriever.release();
                    Log.d(TAG, " record success  " + mRecordFile + " ： " + duration);
                } catch (Exception e) {
                    e.printStackTrace();
                    retriever.release();
                    Observable.just("录音失败，请打开录音、存储权限")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String value) throws Exception {
                                    ToastUtils.toast(value);
                                }
                            });
                    RxBus.get().post("rxbus_h5_record_OvalError", "gameBack");
                    return;
                }
                // Null or empty content ends the work after recording, with no evaluation.
                if (!TextUtils.isEmpty(content))
                    startOral(mRecordFile, content, ovalMode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mMP3Recorder != null) {
                mMP3Recorder.stop();
                mMP3Recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here still runs the finally block, which finds the recorder already null.
            if (mMP3Recorder == null) return;
            mMP3Recorder.stop();
            mMP3Recorder = null;
        } finally {
            if (mMP3Recorder != null) {
                mMP3Recorder.stop();
                mMP3Recorder = null;
            }
        }
    }

    /**
     * 开始评测
     */
    private void startOral(String path, final String content, int ovalMode) {
        // The evaluator and its listener are built once per service instance and reused on retry.
        if (oral == null) {
            oral = new TAIOralEvaluation();
            oral.setListener(new TAIOralEvaluationListener() {
                @Override
                public void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet ret, TAIError error) {
                    Log.e(TAG, error.code + " ~~~ " + error.desc + " " + AppApplication.getInstance().startGameTime);
                    if (mStartGameTime != AppApplication.getInstance().startGameTime)
                        return;
                    // Code 0 is treated as success: the result is serialized with Gson and posted
                    // as JSON on "rxbus_h5_record_result".
                    if (error.code == 0) {
                        String json = AppApplication.getGson().toJson(ret);
                        RxBus.get().post("rxbus_h5_record_result", json);
                    } else {
                        if (mIsRetry) {
                            postOvelError();
                        } else {
                            retryOvel();
                        }
                    }
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onVolumeChanged(int i) {
                }
            });
        }
        // The credentials come from SharedPreApp and default to an empty string when none are
        // stored.
        String token = (String) SharedPreApp.getInstance().get(AppApplication.getContext(), "soe_token", "");
        String secretId = (String) SharedPreApp.getInstance().get(AppApplication.getContext(), "soe_secret_id", "");
        String secretKey = (String) SharedPreApp.getInstance().get(AppApplication.getContext(), "soe_secret_key", "");

        // With no stored token, a token is requested and evaluation restarts through retryOvel;
        // if the retry still has none, the failure is reported.
        if (TextUtils.isEmpty(token)) {
            if (mIsRetry) {
                postOvelError();
            } else {
                retryOvel();
            }
            return;
        }

        TAIOralEvaluationParam param = new TAIOralEvaluationParam();
        param.context = RecordService.this;
        param.sessionId = UUID.randomUUID().toString();
        param.appId = appId;
        param.secretId = secretId;
        param.secretKey = secretKey;
        param.workMode = 1;
        // Modes outside 0 to 3 fall back to 0; for example, 5 becomes 0.
        if (ovalMode < 0 || ovalMode > 3) {
            ovalMode = 0;
        }
        param.evalMode = ovalMode;
        param.storageMode = 0;
        param.fileType = 3;
        param.serverType = 0;
        param.scoreCoeff = 1.0;
        param.refText = content;
        param.token = token;

        try {
            // The whole file is read into one buffer sized by available() and sent as a single
            // chunk: seqId 1 with bEnd true.
            FileInputStream inputStream = new FileInputStream(path);
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
            TAIOralEvaluationData evalData = new TAIOralEvaluationData();
            evalData.seqId = 1;
            evalData.bEnd = true;
            evalData.audio = data;

            // This callback only handles a nonzero error code; scored results are posted by the
            // listener above.
            oral.oralEvaluation(param, evalData, new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError error) {
                    Log.e(TAG, error.code + error.desc + " @@@ ");
                    if (error.code != 0) {
                        if (mIsRetry) {
                            postOvelError();
                        } else {
                            retryOvel();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the one retry: it leaves at once if the game has changed, then asks SoeModel for a
     * client token and runs startOral again on the fields saved by startRecord.
     */
    private void retryOvel() {
        if (mStartGameTime != AppApplication.getInstance().startGameTime)
            return;
        if (mSoeModel == null)
            mSoeModel = new SoeModel();
        // Set before evaluating again, so only the first failure of this service instance gets a
        // retry and the retry cannot start another one.
        mIsRetry = true;
        try {
            // Its return value is not used; startOral reads the token from SharedPreApp again.
            mSoeModel.getSoeClientToken();
            startOral(mRecordFile, mContent, mOvelMode);
        } catch (Exception e) {
            e.printStackTrace();
            // If the token request or the new evaluation throws, the failure is reported without
            // another retry.
            postOvelError();
        }
    }


    /**
     * Posts "recordOvalError" on the same tag that a failed recording uses for "gameBack", then
     * shows a toast. Nothing is sent if the game has changed.
     */
    private void postOvelError() {
        if (mStartGameTime != AppApplication.getInstance().startGameTime)
            return;
        RxBus.get().post("rxbus_h5_record_OvalError", "recordOvalError");
        Observable.just("录音识别失败，请检查网络或重新录音")
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        ToastUtils.toast(value);
                    }
                });
    }

}
