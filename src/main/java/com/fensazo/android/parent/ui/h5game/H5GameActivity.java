/*
 * Hosts the native game runtime as the app's root screen and links it to Android features.
 * onCreate first rejects a non-root or locked-screen launch, opens the splash screen and checks GL
 * ES support. It then defers initNative, which configures and loads the game page. The game sends
 * JSON messages through the single "sendToNative" interface; each is dispatched by event name to
 * video playback, audio recording, login storage, push alias, rest-time tracking or result
 * handling, and replies go back through H5JsUtils.sendEvent. Callbacks share mTaskPublishBean,
 * mStartGameTime, the score dialog with its 5-second auto-close timer, and the repeating alarm,
 * which onDestroy tears down.
 */
package com.fensazo.android.parent.ui.h5game;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.R;
import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.bean.VersionUpdateResult;
import com.fensazo.android.parent.bean.h5bean.H5EventBean;
import com.fensazo.android.parent.bean.h5bean.H5SubmitBean;
import com.fensazo.android.parent.bean.h5bean.H5SumbitResult;
import com.fensazo.android.parent.bean.h5bean.H5TaskBean;
import com.fensazo.android.parent.bean.h5bean.H5TaskPublishBean;
import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;
import com.fensazo.android.parent.injector.components.DaggerAppPresnterComponent;
import com.fensazo.android.parent.injector.modules.AppModelModule;
import com.fensazo.android.parent.injector.modules.AppModule;
import com.fensazo.android.parent.receiver.AlarmBroadcastReceiver;
import com.fensazo.android.parent.service.RecordService;
import com.fensazo.android.parent.ui.app.LogoActivity;
import com.fensazo.android.parent.ui.app.presenter.AppPresenter;
import com.fensazo.android.parent.utils.ActivityUtils;
import com.fensazo.android.parent.utils.AppUtils;
import com.fensazo.android.parent.utils.DownloadManager;
import com.fensazo.android.parent.utils.RestUtils;
import com.fensazo.android.parent.utils.ToastUtils;
import com.fensazo.android.parent.utils.media.MediaPlayerManager;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;
import com.fensazo.android.parent.view.VideoPlayer;
import com.fensazo.android.parent.view.dialog.ImageTipsDialog;
import com.fensazo.android.parent.view.dialog.VideoScoreDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import rx.functions.Action1;

/**
 * Besides the game messages, it receives submit and version results through onSuccess and
 * recording results through RxBus subscriptions.
 */
public class H5GameActivity extends BaseH5GameActivity {

    private final String TAG = "GameActivity";

    /**
     * Filled lazily from AppApplication when the first game message arrives; onSuccess also reads
     * it, so it is set only after a message has been handled.
     */
    private Gson mGson;

    /**
     * Created during construction on the main thread; only the debug overlay posts to it, and
     * onDestroy removes every pending callback in one call.
     */
    private Handler mHander = new Handler();
    /**
     * Debug overlay that exists only in the develop/test environment; it stays null otherwise,
     * which is why the login cases null-check it.
     */
    private TextView textView;

    /**
     * Stays null when onCreate returns early on a non-root or locked-screen launch, so the
     * lifecycle methods and finish null-check it.
     */
    private EgretNativeAndroid nativeAndroid;

    private VideoPlayer mVideoPlayer;
    private VideoScoreDialog mVideoScoreDialog;
    private VideoPlayer.VideoListener mVideoListener;

    /**
     * Current video task: set by "playVideoScene" and cleared by "endGame" and clickNext;
     * onSuccess shows the score dialog only while it is non-null and marked native video.
     */
    private H5TaskPublishBean mTaskPublishBean;
    /**
     * Start of the trial-play timing in milliseconds; it is reset when a video starts or replays
     * and read in onAutoComplete to compute the play time.
     */
    private long mStartGameTime;

    private AppPresenter mAppPresenter;
    /**
     * Both fields are set in startTimer; onDestroy cancels the alarm only if startTimer ran.
     */
    private PendingIntent mPendingIntent;
    private AlarmManager mAlarmManager;
    /**
     * Full-screen cover over the game view until the game sends "loading", which hides it and
     * drops the reference.
     */
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second instance that is not the root of its task closes at once, so none of the setup
        // below runs for it.
        if (!this.isTaskRoot()) {
            this.finish();
            return;
        }
        Log.e(TAG, "oncreate ");
        // On a locked screen no runtime is created and nativeAndroid stays null.
        if (AppUtils.isScreenLock(this)) {
            return;
        }
        AppApplication.getInstance().isGameing = false;
        // The splash screen is opened above the game with no transition animation while the
        // runtime loads underneath.
        startActivity(new Intent(this, LogoActivity.class));
        overridePendingTransition(0, 0);
        nativeAndroid = new EgretNativeAndroid(this);
        // Without GL ES support only a toast is shown and initNative never runs.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // observeOn(mainThread) runs initNative in a later main-thread message, after onCreate has
        // returned, rather than inline.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                initNative();
            }
        });
    }

    /**
     * Adds the overlay hidden; the login cases make it visible, and the repeating runnable below
     * keeps its text current.
     */
    private void showRestTime() {
        textView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addContentView(textView, params);
        textView.setVisibility(View.GONE);
        // This refreshes the debug overlay once a second by reposting itself, until onDestroy.
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                long allTime = RestUtils.getUseAllTime(H5GameActivity.this);

                RestBean restBean = SharedPreApp.getInstance().getRestTime(H5GameActivity.this);
                // The text joins the total app use time with the use minutes and rest minutes from
                // the stored RestBean.
                String string = allTime + "<--app使用时长~~~" + restBean.getUseMinute() + "<--后台使用时长~~~" + restBean.getRestMinute() + "<--后台休息时长~~~";
                textView.setText(string);

                mHander.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * The presenter is injected first because the "getLoginInfo" handler calls it. Interfaces are
     * registered before initialize so the game can call native code as soon as it loads.
     */
    private void initNative() {
        Log.e(TAG, "on initNative ");
        injectorPresenter();
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.loadingTimeout = 30;
        setExternalInterfaces();

        String loadUrl;


        boolean isDevelopTestEnv = AppModule.isDevelopTestEnv(AppApplication.getContext());
        // Stored as an int under "lastVersion", with 0 as the default, hence the cast.
        int lastVersion = (int) SharedPreApp.getInstance().get(this, "lastVersion", 0);

        int versionCode = AppUtils.getPackageVersionCode();
        // The runtime cache is cleared when the app version rose since the last launch. For
        // example, stored 0 on a first run with versionCode 12 clears it, then 12 is stored, so
        // the next launch of the same version keeps the cache.
        nativeAndroid.config.clearCache = lastVersion < versionCode;
        SharedPreApp.getInstance().put(this, "lastVersion", versionCode);

        int resType = 0;
        // env is 2 in the develop/test environment and 1 otherwise; resType is fixed at 0. Both go
        // into the query string of the game page.
        int env = isDevelopTestEnv ? 2 : 1;
        String firstScreen =  "index";
        loadUrl = "https://tool.egret-labs.org/Weiduan/game/" + firstScreen + ".html?env=" + env + "&resType=" + resType;

        // If initialization fails, a toast is shown and the method returns. The content view is
        // then never set, RxBus is not registered and the rest timers are not initialized.
        if (!nativeAndroid.initialize(loadUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // The runtime's root layout must be the content view before the cover and overlay are
        // added on top of it with addContentView.
        setContentView(nativeAndroid.getRootFrameLayout());
        registerRxBus();
        initTimerInfo();

        // The cover fills the screen and is added after the runtime view, so it hides the game
        // until "loading" arrives.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        imageView = new ImageView(this);
        imageView.setBackgroundResource(R.mipmap.loading_bg);
        addContentView(imageView, params);
        // The rest-time debug overlay is created only in the develop/test environment.
        if (isDevelopTestEnv) {
            showRestTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any video player is released when the screen leaves the foreground, and the game is
        // paused with it.
        Jzvd.releaseAllVideos();
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unknown event names fall through the switch with no effect. For "playVideoScene", "submit"
     * and "saveLoginInfo", the content field is itself a JSON string that is parsed a second time.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.w(TAG, message);
                if (mGson == null) {
                    mGson = AppApplication.getGson();
                }
                H5EventBean bean = mGson.fromJson(message, H5EventBean.class);
                switch (bean.getEvent()) {
                    case "playVideoScene":
                        // Play timing starts after playback is started; onAutoComplete or a replay
                        // resets it.
                        mTaskPublishBean = mGson.fromJson(bean.getContent(), H5TaskPublishBean.class);
                        startVideoPlay(mTaskPublishBean.getTask());
                        mStartGameTime = System.currentTimeMillis();
                        break;
                    case "startGame":
                        // Marks the app-wide gaming flag and start time, and resets mIsUpload and
                        // mNeedPromptResult for the new round.
                        AppApplication.getInstance().isGameing = true;
                        AppApplication.getInstance().startGameTime = System.currentTimeMillis();
                        mIsUpload = false;
                        mNeedPromptResult = false;
                        break;
                    case "endGame":
                        // Dropping the task means a later submit result will not show the score
                        // dialog; the app-wide start time is stamped again.
                        mTaskPublishBean = null;
                        AppApplication.getInstance().startGameTime = System.currentTimeMillis();
                        AppApplication.getInstance().isGameing = false;
                        break;
                    case "submit":
                        String result = bean.getContent();
                        // The content is a JSON array of H5TaskBean; Arrays.asList wraps it as a
                        // fixed-size list before it goes to the result dialog with the publish id.
                        H5TaskBean[] taskBeans = mGson.fromJson(result, H5TaskBean[].class);
                        List<H5TaskBean> beans = Arrays.asList(taskBeans);
                        showResultDialog(bean.getPublishId(), beans);
                        break;
                    case "back":
                        onBackPressed();
                        break;
                    case "startRecord":
                        // RxPermissions emits one Boolean that is true only when all three
                        // permissions are granted. On grant, RecordService gets time, content and
                        // the eval mode under the extra "ovalMode"; its results return through the
                        // RxBus subscribers below. On denial the player sees a toast and goes
                        // back.
                        new RxPermissions(H5GameActivity.this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean success) {
                                        if (success) {
                                            Intent intent = new Intent(H5GameActivity.this, RecordService.class);
                                            intent.putExtra("time", bean.getTime());
                                            intent.putExtra("content", bean.getContent());
                                            intent.putExtra("ovalMode", bean.getEvalMode());
                                            startService(intent);
                                        } else {
                                            ToastUtils.toast("请打开录音权限");
                                            onPostGameBack();
                                        }
                                    }
                                });
                        break;
                    case "stopRecord":
                        break;
                    case "stopPlayRecord":
                        // Playback and stopping go through the shared MediaPlayerManager, built
                        // from the application context; "playRecord" passes the content as the
                        // media source.
                        MediaPlayerManager.getInstance(AppApplication.getInstance()).stopMedia();
                        break;
                    case "playRecord":
                        MediaPlayerManager.getInstance(AppApplication.getInstance()).playMedia(bean.getContent());
                        break;
                    case "loading":
                        // Only the first "loading" finds the cover, because the reference is
                        // nulled right after it is hidden.
                        imageView.setVisibility(View.GONE);
                        imageView = null;
                        break;
                    case "loginExpired":
                        // Push is stopped, stored user data is cleared, the launch time is stamped
                        // and rest time is recorded. Nothing is sent back to the game.
                        JPushInterface.stopPush(AppApplication.getContext());
                        SharedPreUser.getInstance().clear(H5GameActivity.this);
                        SharedPreApp.getInstance().put(H5GameActivity.this, "key_last_start_time", System.currentTimeMillis());
                        RestUtils.setRestTime(H5GameActivity.this);
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case "getLoginInfo":
                        // The version check runs once per process; checkVerson sets isCheckVersion
                        // to true when a result arrives.
                        if (!AppApplication.isCheckVersion) {
                            mAppPresenter.versionCheck(false);
                        }
                        String leaveInfo = (String) SharedPreUser.getInstance().get(H5GameActivity.this, "key_h5_userinfo", "");
                        // The stored user info is sent to the game even when it is empty. The
                        // return that follows leaves the whole callback when no token is stored,
                        // skipping the alarm and push setup.
                        H5JsUtils.sendEvent(nativeAndroid, "getLoginInfo", leaveInfo);
                        if (TextUtils.isEmpty(SharedPreUser.getInstance().getToken())) {
                            return;
                        }
                        try {
                            // Restoring a logged-in session re-applies rest settings, push alias
                            // and the 10-second alarm; any parse or null error is caught and only
                            // printed.
                            H5UserInfoBean h5UserInfoBean = mGson.fromJson(leaveInfo, H5UserInfoBean.class);
                            SharedPreApp.getInstance().putRestTime(h5UserInfoBean.getUserInfo().getRest(), "", AppApplication.getContext());
                            JPushInterface.resumePush(AppApplication.getContext());
                            JPushInterface.setAlias(AppApplication.getContext(), 1, h5UserInfoBean.getAccount());
                            startTimer();
                            if (textView != null) {
                                textView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "saveLoginInfo":
                        H5UserInfoBean h5UserInfoBean = mGson.fromJson(bean.getContent(), H5UserInfoBean.class);
                        // The access token is prefixed, Base64-encoded with NO_WRAP so there is no
                        // trailing newline, and stored as a UTF-8 string.
                        String s = "Basic:" + h5UserInfoBean.getUserInfo().getAuth().getAccessToken();
                        byte[] bytes = Base64.encode(s.getBytes(), Base64.NO_WRAP);
                        String accessToken = new String(bytes, Charset.forName("UTF-8"));
                        SharedPreUser.getInstance().put(H5GameActivity.this, "accessToken", accessToken);

                        SharedPreUser.getInstance().put(H5GameActivity.this, "refreshToken", h5UserInfoBean.getUserInfo().getAuth().getRefreshToken());
                        // The expiry is an absolute time: expiresIn 7200 gives now plus 7,200,000
                        // ms. 1000L keeps the multiplication in long arithmetic.
                        SharedPreUser.getInstance().put(H5GameActivity.this, "accessTokenExpired", System.currentTimeMillis() + h5UserInfoBean.getUserInfo().getAuth().getExpiresIn() * 1000L);
                        SharedPreUser.getInstance().put(H5GameActivity.this, "key_user_account", h5UserInfoBean.getAccount());

                        // The raw JSON is kept so that getLoginInfo, onPushInfo and onSuccess can
                        // read it back later.
                        SharedPreUser.getInstance().put(H5GameActivity.this, "key_h5_userinfo", bean.getContent());
                        SharedPreApp.getInstance().putRestTime(h5UserInfoBean.getUserInfo().getRest(), "", AppApplication.getContext());
                        JPushInterface.resumePush(AppApplication.getContext());
                        JPushInterface.setAlias(AppApplication.getContext(), 1, h5UserInfoBean.getAccount());

                        startTimer();

                        // This comparison must run before setLastUserId below. The same account
                        // resumes its timing and rest info; a different account clears all
                        // accumulated time.
                        if (h5UserInfoBean.getAccount().equals(SharedPreApp.getInstance().getLastUserId())) {
                            //是同一个用户的话
                            RestUtils.setStartTime(H5GameActivity.this);
                            RestUtils.updateRestInfo(H5GameActivity.this);
                        } else {
                            RestUtils.removeAllTime(AppApplication.getContext());
                        }
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                        }

                        SharedPreApp.getInstance().setLastUserId(h5UserInfoBean.getAccount());

                        if (!AppApplication.isCheckVersion) {
                            mAppPresenter.versionCheck(false);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void finish() {
        // The game runtime is exited after the activity finishes, if it was created.
        super.finish();
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
    }


    @Override
    protected void onDestroy() {
        // The score dialog's timer and the debug overlay's refresh must not outlive the activity.
        disposeScore();
        mHander.removeCallbacksAndMessages(null);
        if (mVideoScoreDialog != null) {
            if (mVideoScoreDialog.isShowing()) {
                mVideoScoreDialog.cancel();
            }
            mVideoScoreDialog = null;
        }
        // The RxBus subscriptions and the presenter are released before super.onDestroy.
        unRegisterRxBus();
        if (mAppPresenter != null) {
            mAppPresenter.destroy();
        }
        if (mAlarmManager != null) {
            // Cancelling with the same PendingIntent stops the repeating broadcast started in
            // startTimer.
            mAlarmManager.cancel(mPendingIntent);
        }

        super.onDestroy();
    }

    @Override
    protected void sendEvent(String event) {
        // Forwards a bare event name to the game with no payload.
        H5JsUtils.sendEvent(nativeAndroid, event);
    }


    /**
     * This and the next three subscribers run on the main thread and relay results from the
     * recording flow or other parts of the app into the game.
     */
    @Subscribe(tags = {@Tag("rxbus_h5_record")}, thread = EventThread.MAIN_THREAD)
    public void onPush(String path) {
        H5JsUtils.sendEvent(nativeAndroid, "recordFinish", path);
    }

    @Subscribe(tags = {@Tag("rxbus_h5_record_result")}, thread = EventThread.MAIN_THREAD)
    public void onPushResult(String result) {
        H5JsUtils.sendEvent(nativeAndroid, "recordResult", result);
    }

    @Subscribe(tags = {@Tag("rxbus_h5_record_OvalError")}, thread = EventThread.MAIN_THREAD)
    public void onPushPlayEvent(String event) {
        // The posted string is itself the event name sent to the game.
        H5JsUtils.sendEvent(nativeAndroid, event);
    }

    @Subscribe(tags = {@Tag("rxbus_h5_loginInfo")}, thread = EventThread.MAIN_THREAD)
    public void onPushInfo(String info) {
        // The posted argument is ignored; the stored user info is read again and resent as
        // "getLoginInfo".
        String leaveInfo = (String) SharedPreUser.getInstance().get(this, "key_h5_userinfo", "");

        H5JsUtils.sendEvent(nativeAndroid, "getLoginInfo", leaveInfo);
    }

    @Override
    public void onSuccess(Object t) {
        // Handles two result types: a submit result and a version-check result; anything else only
        // reaches the superclass.
        super.onSuccess(t);

        if (t instanceof H5SumbitResult) {
            H5SumbitResult sumbitResult = (H5SumbitResult) t;
            H5SubmitBean resultBean = sumbitResult.getData();
            float addGold = resultBean.getAddGold();

            // Keeps the stored gold total current without a reload. For example, a stored total of
            // 120 with addGold 5 writes back JSON with 125.
            if (addGold > 0) {
                String leaveInfo = (String) SharedPreUser.getInstance().get(this, "key_h5_userinfo", "");
                H5UserInfoBean h5UserInfoBean = mGson.fromJson(leaveInfo, H5UserInfoBean.class);
                float totalGoldNum = h5UserInfoBean.getUserInfo().getMember().getTotalGoldNum();
                h5UserInfoBean.getUserInfo().getMember().setTotalGoldNum(totalGoldNum + addGold);
                SharedPreUser.getInstance().put(this, "key_h5_userinfo", mGson.toJson(h5UserInfoBean));
            }
            // The submit data always goes to the game; the score dialog appears only for a
            // native-video task.
            H5JsUtils.gameResult(nativeAndroid, sumbitResult.getData());
            if (mTaskPublishBean != null && mTaskPublishBean.isNativVideo()) {
                showVideoScoreDialog(resultBean.getStarLevel());
            }
        } else if (t instanceof VersionUpdateResult) {
            checkVerson((VersionUpdateResult) t);
        }
    }


    private void injectorPresenter() {
        // Builds the presenter through the Dagger component with this activity in the model
        // module; versionCheck results come back through onSuccess.
        mAppPresenter = DaggerAppPresnterComponent.builder().appModelModule(new AppModelModule(this)).build()
                .getAppPresenter();
    }

    private ImageTipsDialog mVersionDialog;

    /**
     * Builds the upgrade dialog from a version-check result. An upgrade flag of 0 means no dialog.
     */
    public void checkVerson(VersionUpdateResult result) {
        AppApplication.isCheckVersion = true;
        SharedPreApp.getInstance().isVersionRemind();
        if (result.getData().getUpgradeFlag() == 0) {
            return;
        }
        // Replaces the literal four-character sequence backslash-r-backslash-n in the server text
        // with real line breaks.
        String str = result.getData().getUpgradeContent().replace("\\r\\n", "\n");
        mVersionDialog = new ImageTipsDialog(
                H5GameActivity.this, R.mipmap.popup_window_newversion, "新版本",
                str, getString(R.string.label_update_now),
                result.isForced() ? null : "以后再说");
        mVersionDialog.setCancelable(false);
        mVersionDialog.setCanceledOnTouchOutside(false);
        mVersionDialog.setOnOkClickListener(new ImageTipsDialog.OnOkClickListener() {
            @Override
            public void clickConfirm() {
                String url = result.getData().getDownloadLink();
                // Only an upgrade flag of 2 asks the download to be treated as forced.
                boolean isForce = result.getData().getUpgradeFlag() == 2;
                DownloadManager.downloadApk(H5GameActivity.this, url, isForce);
            }

            @Override
            public void clickCancel() {
            }
        });
        mVersionDialog.show();

    }

    /**
     * Decides at launch whether a rest period carried over from the last run is still in progress.
     */
    private void initTimerInfo() {
        RestUtils.setStartTime(this);

        Long intervalTime = RestUtils.getIntervalTime(H5GameActivity.this);

        int restTimeLength = (int) SharedPreApp.getInstance().get(
                H5GameActivity.this, "key_rest_time_length", 0);

        Log.i(TAG, "两次启动间隔多少秒--->" + intervalTime);
        Log.i(TAG, "上一次休息的时长--->" + restTimeLength);

        // This launch's time is stored only after the interval since the previous launch has been
        // read.
        SharedPreApp.getInstance().put(this, "key_last_start_time", System.currentTimeMillis());

        RestBean restBean = SharedPreApp.getInstance().getRestTime(this);
        boolean isRestComplete = RestUtils.isRestComplete(intervalTime, restBean, this);

        // The rest minutes are converted to seconds to compare with the interval. For example, 10
        // minutes gives 600; an interval of 700 clears all time. An interval of 300 with a stored
        // length of 120 and rest not complete stores 420 and starts the sleep timer.
        int time = restBean.getRestMinute() * 60;

        if (intervalTime >= time) {
            //超过了休息时长
            RestUtils.removeAllTime(this);
        } else if (restTimeLength > 0 && !isRestComplete) {
            SharedPreApp.getInstance().put(this, "key_rest_time_length", intervalTime.intValue() + restTimeLength);
            ActivityUtils.startSleepTimer(this, 1);
        }
    }

    /**
     * The same request code and FLAG_UPDATE_CURRENT yield an equal PendingIntent each call, so
     * calling again replaces the alarm instead of adding one.
     */
    private void startTimer() {
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("Action.Alarm");
        mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The alarm fires first now and then every 10,000 ms, which is 10 seconds, waking the
        // device and broadcasting "Action.Alarm".
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, mPendingIntent);
    }

    /**
     * The listener and player are created once and reused across tasks; the listener reads
     * mTaskPublishBean each time it fires.
     */
    private void startVideoPlay(H5TaskPublishBean.TaskBean taskBean) {
        if (mVideoListener == null) {
            mVideoListener = new VideoPlayer.VideoListener() {
                @Override
                public void onAutoComplete(int position) {
                    // In guide mode the first completion replays the video as a trial with fresh
                    // timing; any later completion leaves the player and returns to the game.
                    if (mTaskPublishBean.isFlagGuide()) {
                        if (mTaskPublishBean.isVideoFirstPlay()) {
                            //第一播放完了
                            mStartGameTime = System.currentTimeMillis();
                            //需要播放试玩视频
                            mVideoPlayer.playAgain();
                            disposeScore();
                        } else {
                            Jzvd.backPress();
                            onPostGameBack();
                            //返回游戏
                        }
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Both values are whole seconds. For example, position 45000 gives
                        // duration 45, and a start 60,500 ms ago gives gameTime 60.
                        long gameTime = (currentTimeMillis - mStartGameTime) / 1000;
                        int duration = position / 1000;
                        showProgress();
                        showResultDialog(mTaskPublishBean.getPublishId(), mTaskPublishBean.castTaskBean(duration, gameTime));
                    }
                }

                @Override
                public void onBack() {
                    onBackPressed();
                }
            };
        }
        if (mVideoPlayer == null) {
            mVideoPlayer = new VideoPlayer(this);
        }
        mVideoPlayer.setVideoListener(mVideoListener);
        mVideoPlayer.startFullPlay(taskBean);
    }

    /**
     * 显示评分 弹框
     */
    private void showVideoScoreDialog(double level) {
        if (mVideoScoreDialog == null) {
            // The dialog is built once and then only updated with a new level; its buttons stop
            // the auto-close timer.
            mVideoScoreDialog = new VideoScoreDialog(getContext(), level);
            mVideoScoreDialog.setOnOkClickListener(new VideoScoreDialog.OnOkClickListener() {
                @Override
                public void clickAgain() {
                    // Replay closes the dialog, restarts trial timing and replays the video.
                    mVideoScoreDialog.cancel();
                    mStartGameTime = System.currentTimeMillis();
                    //需要播放试玩视频
                    mVideoPlayer.playAgain();
                    disposeScore();
                }

                @Override
                public void clickNext() {
                    // Next clears the task, tells the game "videoPlayNextStep", closes the dialog
                    // and backs out of the player.
                    mTaskPublishBean = null;
                    H5JsUtils.sendEvent(nativeAndroid, "videoPlayNextStep");
                    mVideoScoreDialog.cancel();
                    //主动back
                    Jzvd.backPress();
                    disposeScore();
                }
            });

        } else {
            mVideoScoreDialog.setLevel(level);
        }
        mVideoScoreDialog.show();
        // Without a button press, the dialog closes and playback backs out after 5 seconds; both
        // buttons and onDestroy dispose this timer.
        mScoreDelayDispose = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                onBackPressed();
                mVideoScoreDialog.cancel();
                //主动back
                Jzvd.backPress();
            }
        });
    }

    /**
     * Holds the pending auto-close timer, or null when none is pending.
     */
    private Disposable mScoreDelayDispose;

    /**
     * Can be called any number of times from onDestroy and the button handlers; it disposes at
     * most once and then clears the field.
     */
    private void disposeScore() {
        if (mScoreDelayDispose != null) {
            if (!mScoreDelayDispose.isDisposed()) {
                mScoreDelayDispose.dispose();
            }
            mScoreDelayDispose = null;
        }
    }
}
