/*
 * Full-screen sleep or rest screen, chosen by the "key_type" extra. Type 0 plays a snore or open
 * animation that repeats once a second. It flips a stored flag so the next launch uses the other
 * variant. Type 1 counts down the rest time second by second, storing elapsed seconds in
 * "key_rest_time_length", and loops background music. Tapping toggles the background and plays a
 * click sound. Back presses are ignored, and onDestroy removes pending callbacks and releases both
 * players.
 */
package com.fensazo.android.parent.ui.app;

import android.animation.Animator;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.hwangjr.rxbus.RxBus;
import com.welmerel.commonlib.utils.DateUtils;
import com.fensazo.android.parent.R;
import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.ui.BaseActivity;
import com.fensazo.android.parent.utils.RestUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;

/**
 * 睡眠倒计时
 */
public class SleepTimerActivity extends BaseActivity {

    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.rl_all)
    RelativeLayout mRlAll;
    @BindView(R.id.animation1)
    LottieAnimationView mAnimationView1;
    @BindView(R.id.animation2)
    LottieAnimationView mAnimationView2;

    /**
     * Seconds left in the type 1 countdown.
     */
    private int index;
    private Handler handler = new Handler();
    /**
     * Lets the first tick pass even when the stored elapsed length is still 0.
     */
    private boolean isFirst = true;
    private boolean isSnore = false;
    private boolean isOpen = false;
    private MediaPlayer mPlayer;
    private MediaPlayer mClickPlayer;
    private int type;//0睡眠  1计时


    /**
     * Each tick lowers index, then writes elapsed seconds back. Example: with a 10 minute rest and
     * nothing stored, index starts at 600; the first tick stores 1 and shows 599. After the first
     * tick, a stored length of 0 ends the countdown, so clearing that preference stops the timer.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            index--;
            int lastTime = (int) SharedPreApp.getInstance().get(SleepTimerActivity.this, "key_rest_time_length", 0);
            if (lastTime == 0 && !isFirst) {
                moveTimer(this);
                return;

            }
            RestBean time = SharedPreApp.getInstance().getRestTime(SleepTimerActivity.this);

            SharedPreApp.getInstance().put(SleepTimerActivity.this, "key_rest_time_length", (time.getRestMinute() * 60) - index);
            Log.i("test", "---->" + index);
            if (index == 0) {
                moveTimer(this);
                return;
            }

            // The next tick is posted before the text update, so the one-second cadence does not
            // include the UI work.
            handler.postDelayed(runnable, 1000);

            mTvCountDown.setText(DateUtils.showTimeAll(index));

            isFirst = false;

        }
    };

    /**
     * Removes any queued copy of the tick, clears the stored times through RestUtils, and closes
     * the screen.
     */
    private void moveTimer(Runnable runnable) {
        handler.removeCallbacks(runnable);
        RestUtils.removeAllTime(this);
        finish();
    }

    /**
     * Plays one animation pass; each end listener reposts this runnable after 1 s, giving an
     * endless loop with a pause.
     */
    Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            playAnim();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);
        ButterKnife.bind(this);
        initView();

        RxBus.get().post("rxbus_alarm");
    }

    private void initView() {
        type = getIntent().getIntExtra("key_type", 0);
        if (type == 0) {
            // The flag is read here and stored inverted below, so consecutive launches alternate
            // between the two backgrounds and animation views.
            isSnore = (boolean) SharedPreApp.getInstance().get(this, "key_is_nore", false);
            initAnim();
            handler.postDelayed(animRunnable, 1000);
            SharedPreApp.getInstance().put(this, "key_is_nore", !isSnore);
            mRlAll.setBackgroundResource(isSnore ? R.drawable.sleep_open : R.drawable.sleep_close);
            mClickPlayer = MediaPlayer.create(this, R.raw.sleep);
        } else {
            int lastTime = (int) SharedPreApp.getInstance().get(this, "key_rest_time_length", 0);
            RestBean time = SharedPreApp.getInstance().getRestTime(SleepTimerActivity.this);
            // Resumes from saved progress. Example: 10 rest minutes with 120 seconds already
            // stored gives 480, shown before the first tick.
            index = (time.getRestMinute() * 60) - lastTime;
            mTvCountDown.setText(DateUtils.showTimeAll(index));
            handler.postDelayed(runnable, 1000);
            mRlAll.setBackgroundResource(R.mipmap.rest);
            RestUtils.resetRestTime(this);
            playRestBgMusic();
            mClickPlayer = MediaPlayer.create(this, R.raw.rest);
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener. reset clears the data source, so the sound is set again.
        mClickPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    mClickPlayer.reset();
                    AssetFileDescriptor afd = getResources().openRawResourceFd(type == 0 ? R.raw.sleep : R.raw.rest);
                    mClickPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mClickPlayer.prepare();
                    mClickPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });


        Log.i("test", "进入了休眠页面");
    }

    private void playRestBgMusic() {
        Log.i("test", "进入了MediaPlayer");
        mPlayer = MediaPlayer.create(this, R.raw.rest_bg);
        mPlayer.start();

        // After the first play-through the track is restarted with looping on, and looping
        // playback does not call this listener again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayer.start();
                mPlayer.setLooping(true);
            }
        });

    }


    /**
     * isSnore is fixed when the screen opens, so only one of the two views ever plays.
     */
    private void playAnim() {
        if (isSnore) {
            mAnimationView2.setVisibility(View.VISIBLE);
            mAnimationView2.playAnimation();
        } else {
            mAnimationView1.setVisibility(View.VISIBLE);
            mAnimationView1.playAnimation();
        }
    }

    private void initAnim() {
        mAnimationView2.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding the view and rewinding to 0 makes the next pass start from the first
                // frame.
                mAnimationView2.setVisibility(View.GONE);
                mAnimationView2.setProgress(0f);
                handler.postDelayed(animRunnable, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        mAnimationView1.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimationView1.setVisibility(View.GONE);
                mAnimationView1.setProgress(0f);
                handler.postDelayed(animRunnable, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @OnClick(R.id.rl_all)
    public void onViewClicked() {

        // isOpen starts false, so the first tap always shows the open (or rest) background,
        // whatever initView chose.
        if (isOpen) {
            mRlAll.setBackgroundResource(type == 0 ? R.drawable.sleep_close : R.mipmap.rest_two);
            isOpen = false;
        } else {
            mRlAll.setBackgroundResource(type == 0 ? R.drawable.sleep_open : R.mipmap.rest);
            isOpen = true;
        }
        // The click sound is started only when idle, so rapid taps do not restart it.
        if (!mClickPlayer.isPlaying()) {
            try {
                mClickPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Only the runnable for this type was ever posted, so only that one needs removing.
        super.onDestroy();
        if (type == 0) {
            handler.removeCallbacks(animRunnable);
        } else {
            handler.removeCallbacks(runnable);
        }
        mAnimationView1.cancelAnimation();
        mAnimationView2.cancelAnimation();
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (null != mClickPlayer) {
            mClickPlayer.stop();
            mClickPlayer.release();
            mClickPlayer = null;
        }
        RestUtils.resetRestTime(this);
        Log.i("test", "----onDestroy>" + index);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        // After stop, MediaPlayer must be prepared again before start, so it is left prepared for
        // the next tap.
        if (mClickPlayer.isPlaying()) {
            try {
                mClickPlayer.stop();
                mClickPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RestBean time = SharedPreApp.getInstance().getRestTime(SleepTimerActivity.this);
        // For type 0 the screen closes and clears stored times whenever RestUtils.isNightShow
        // reports false for the saved rest time.
        if (type == 0 && !RestUtils.isNightShow(time)) {
            RestUtils.removeAllTime(this);
            finish();
        }
        // Resumes the background music paused in onPause; this applies to type 1 only, since only
        // that type creates mPlayer.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }


    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
