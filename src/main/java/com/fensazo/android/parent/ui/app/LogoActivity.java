/*
 * Splash screen. It loads one sound into the shared SoundManager pool and waits for that sample's
 * load-complete callback. Then, after 600 ms, it shows the Lottie animation, plays the sound, and
 * finishes 3000 ms later with no transition. Permissions are requested at start, but their result
 * is not used. onDestroy cancels the animation and pending timers and removes the listener from
 * the shared pool.
 */
package com.fensazo.android.parent.ui.app;

import android.Manifest;
import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.fensazo.android.parent.R;
import com.fensazo.android.parent.utils.SoundManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class LogoActivity extends Activity {

    @BindView(R.id.animation)
    LottieAnimationView mAnimation;

    private SoundManager mSoundManager;
    /**
     * Sample id returned by loadRing, which the load-complete listener compares against to know
     * that this sound is ready.
     */
    private int ring;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        ButterKnife.bind(this);

        mSoundManager = SoundManager.getInstance(this);
        ring = mSoundManager.loadRing(this, R.raw.logo72);


        // The pool is shared, so the callback can report other samples too. Only the one whose id
        // equals ring starts the splash sequence.
        SoundManager.getInstance(this).getSoundPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId == ring) {
                    loadSplashFragment();
                }
            }
        });
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // 授权结果暂不处理
                    }
                });
    }

    private void loadSplashFragment() {

        // Timeline example: if the sound finishes loading at time t, the animation and sound start
        // at t+600 ms and the activity finishes at about t+3600 ms.
        mSubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Long, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Long tick) {
                        mAnimation.setVisibility(View.VISIBLE);
                        mSoundManager.play(ring);
                        mAnimation.playAnimation();
                        return Observable.timer(3000, TimeUnit.MILLISECONDS);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        overridePendingTransition(0, 0);
                        finish();

                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity. Cancelling the pending timers stops the later
        // finish call from firing.
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {

        if (mAnimation != null) {
            mAnimation.cancelAnimation();
        }
        // The pending timers and the shared pool's listener must not outlive the splash.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSoundManager.getSoundPool().setOnLoadCompleteListener(null);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
}
