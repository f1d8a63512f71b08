/*
 * Full-screen media player built on JzvdStd that plays one task's audio or video by attaching
 * itself to the activity's decor view. startFullPlay sets the mode, attaches the view and starts
 * playback; the library then drives the onState callbacks, which update the start button, spin the
 * cover image in music mode and add up time spent playing. clearFloatScreen detaches the view and
 * releases the media. Music mode keeps the top bar, bottom bar and start button visible, and play
 * time and back taps reach the caller through VideoListener.
 */
package com.fensazo.android.parent.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fensazo.android.parent.R;
import com.fensazo.android.parent.bean.h5bean.H5TaskPublishBean;

public class VideoPlayer extends JzvdStd {

    private static final String TAG = VideoPlayer.class.getName();
    private ObjectAnimator mCircleAnimator;
    private SimpleDraweeView mDraweeView;
    private RelativeLayout mRlMusic;
    private boolean isMusic;
    /**
     * Set by startFullPlay so that the first playing event, and only that one, shows the controls
     * and starts their auto-hide timer.
     */
    private boolean isFirst;

    /**
     * Milliseconds played since the last preparing event or playAgain; the compound += narrows
     * each long segment into this int.
     */
    private int mTotalPlayTime = 0;
    /**
     * Wall-clock start of the current play segment, in milliseconds.
     */
    private long mStartPlayTime = 0;

    private VideoListener mVideoListener;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_my_std;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mRlMusic = findViewById(R.id.ll_music);
        mDraweeView = findViewById(R.id.draweeView);
    }

    @Override
    public void clearFloatScreen() {
        // Undoes startFullPlay: clears the cover, pauses the music rotation (the next music play
        // resumes it), removes the player from the decor view, releases the media and drops the
        // current-player reference.
        mDraweeView.setImageURI("");
        stopMusicAnimation();
        JZUtils.showSystemUI(getContext());

        ((ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView()).removeView(this);

        if (mediaInterface != null){
            mediaInterface.release();
        }
        CURRENT_JZVD = null;
    }

    //竖屏和满屏的UI
    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        batteryTimeLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateStartImage() {
        // While playing, the start button shows btn_bf, otherwise btn_zt. The replay text is
        // hidden in every state, and outside the three listed states the button's visibility is
        // left as it was.
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.btn_bf);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.btn_zt);
            replayTextView.setVisibility(GONE);
        } else {
            startButton.setImageResource(R.mipmap.btn_zt);
            replayTextView.setVisibility(GONE);
        }
    }

    @Override
    public void changeStartButtonSize(int size) {
        // Only logs, so the start button keeps the size set in the layout.
        Log.i(TAG,"取消");
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // Preparing starts a new item, so the total restarts from zero.
        mTotalPlayTime = 0;
        mStartPlayTime = System.currentTimeMillis();
        Log.w(TAG, "startPre " + mStartPlayTime);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        startButton.setImageResource(R.mipmap.btn_bf);
        // The segment clock restarts on each play, so time spent paused is never counted.
        mStartPlayTime = System.currentTimeMillis();
        Log.w(TAG, "start " + mStartPlayTime);

        if (isMusic) {
            startMusicAnimation();
        }
        if(isFirst){
            isFirst = false;
            onClickUiToggle();
            startDismissControlViewTimer();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Closes the segment opened by the last play. For example, play at 1000 ms and pause at
        // 4000 ms adds 3000; play at 6000 and complete at 8000 adds 2000, for a total of 5000.
        addPlayTime();
        startButton.setImageResource(R.mipmap.btn_zt);
        Log.w(TAG, "pause " + mStartPlayTime);

        if (isMusic) {
            stopMusicAnimation();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        addPlayTime();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        addPlayTime();

        // Reports the total in milliseconds, after the final segment has been added.
        if (mVideoListener != null) {
            mVideoListener.onAutoComplete(mTotalPlayTime);
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomProgress, int retryLayout) {
        // In music mode, top bar, bottom bar and start button are forced to View.VISIBLE
        // whatever the caller asks.
        if (isMusic) {
            super.setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, loadingPro, thumbImg, bottomProgress, retryLayout);
        } else {
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomProgress, retryLayout);
        }
    }

    @Override
    public void dissmissControlView() {
        // Music mode never auto-hides the controls, matching the forced visibility above.
        if (!isMusic) {
            super.dissmissControlView();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back button goes only to the listener; with no listener set, the tap does nothing.
        if(i == R.id.back){
            if (mVideoListener != null) {
                mVideoListener.onBack();
            }
        }else{
            super.onClick(v);
        }
    }

    public void startFullPlay(H5TaskPublishBean.TaskBean taskBean) {
        // Drops any saved progress for this URL so that playback starts from the beginning.
        JZUtils.clearSavedProgress(this.getContext(), taskBean.getMediaFileUrl());
        // Set before startVideo because the state callbacks and the control visibility read it.
        isMusic = taskBean.isNativeMusic();
        //添加到全屏播放
        ((ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView()).addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //播放资源
        this.setUp(new JZDataSource(taskBean.getMediaFileUrl(), taskBean.getTitle()), SCREEN_FULLSCREEN);
        //直接播放
        this.startVideo();
        //音乐的UI处理
        if(isMusic){
            mDraweeView.setImageURI(taskBean.getIconUrl());
            this.setBackgroundColor(Color.parseColor("#749a62"));
            bottomContainer.setBackground(null);
        }else{
            bottomContainer.setBackgroundResource(R.color.black_alpha);
            this.setBackgroundColor(Color.parseColor("#111111"));
        }

        isFirst = true;
        //动画播放，音频和视频做区分
        mRlMusic.setVisibility(isMusic ? View.VISIBLE : View.GONE);
    }

    public void setVideoListener(VideoListener mVideoListener) {
        this.mVideoListener = mVideoListener;
    }

    public interface VideoListener {
        void onAutoComplete(int totalTime);

        void onBack();
    }

    private void addPlayTime() {
        long preTime = System.currentTimeMillis() - mStartPlayTime;
        mTotalPlayTime += preTime;
        Log.w(TAG, " add time " + preTime + " total " + mTotalPlayTime);
    }

    /**
     * Resets the total and the segment clock before restarting, so the next completion reports
     * only this replay.
     */
    public void playAgain() {
        mTotalPlayTime = 0;
        mStartPlayTime = System.currentTimeMillis();
        startVideo();
    }

    /**
     * 开启音乐播放动画
     */
    private void startMusicAnimation() {
        if (!isMusic) return;

        // The first call builds a rotation of one full turn every 60 seconds, linear and repeating
        // forever; later calls resume the paused animator, so the cover continues from its current
        // angle.
        if (mCircleAnimator == null) {
            mCircleAnimator = ObjectAnimator.ofFloat(mDraweeView, "rotation", new float[]{0, 360});
            mCircleAnimator.setDuration(60 * 1000);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mCircleAnimator.setRepeatMode(ValueAnimator.RESTART);
            mCircleAnimator.start();
        } else {
            mCircleAnimator.resume();
        }
    }

    /**
     * 停止播放动画
     */
    private void stopMusicAnimation() {
        if (mCircleAnimator != null) {
            // Pauses instead of cancelling so that startMusicAnimation can resume the same
            // animator.
            mCircleAnimator.pause();
        }
    }
}
