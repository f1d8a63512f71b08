/*
 * Shows a full-screen result dialog with three star images chosen from a numeric level. It plays a
 * level sound plus a success sound, and reports "again" or "next" taps to a listener before
 * closing itself. The constructor stores the level. onCreate sets the layout and binds the views,
 * then initView loads the success sound and calls setLevel. setLevel needs the bound star views,
 * so it cannot run before onCreate. setLevel can be called again later to redraw the stars and
 * load another sound.
 */
package com.fensazo.android.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fensazo.android.parent.R;
import com.fensazo.android.parent.utils.SoundManager;

public class VideoScoreDialog extends Dialog {

    @BindView(R.id.iv_star_one)
    ImageView mIvStarOne;
    @BindView(R.id.iv_star_two)
    ImageView mIvStarTwo;
    @BindView(R.id.iv_star_three)
    ImageView mIvStarThree;

    /**
     * Compared exactly against 1.5, 2, 2.5 and 3 in setLevel. Any other value, such as 0 or 1,
     * uses the final else branch.
     */
    private double mLevel = 0;

    private OnOkClickListener mOnOkClickListener;
    /**
     * Id of the level sound most recently loaded. The load-complete callback reads it at callback
     * time, so the latest setLevel call decides what plays.
     */
    private int mRingId;
    private int mSuccRingId;

    public VideoScoreDialog(Context context, double pLevel) {
        super(context, R.style.dimDialogStyle);
        // Window features must be requested before a content view is set, so this happens here,
        // ahead of setContentView in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLevel = pLevel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_complete);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏，隐藏状态栏
        // Widens the dialog window to match its parent in both directions, overriding the size the
        // dialog style would give it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // Must follow setContentView and precede initView. setLevel touches the star views, which
        // are null until they are bound.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mSuccRingId = SoundManager.getInstance(getContext()).loadRing(getContext(), R.raw.gb_result_success);
        setCanceledOnTouchOutside(false);// 设置外边点击无效
        // Also stops the back key from closing the dialog, so only the two buttons in
        // onViewClicked dismiss it.
        setCancelable(false);
        setLevel(mLevel);
    }


    /**
     * Both buttons arrive here and are told apart by view id. The dialog is dismissed after the
     * callback in every case, even when no listener is set.
     */
    @OnClick({R.id.iv_again, R.id.iv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_again:
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.clickAgain();
                }
                break;
            case R.id.iv_next:
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.clickNext();
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.mOnOkClickListener = onOkClickListener;
    }

    public interface OnOkClickListener {
        void clickNext();

        void clickAgain();
    }

    /**
     * Picks each star's background and a level sound from the exact level. For example, level 2
     * gives stars one and two img_xx, star three img_xx_act, and loads result_level3. Level 1
     * matches no branch, so it gives img_xx, img_xx_act, img_xx_act and loads result_level1. Each
     * call loads another sound.
     */
    public void setLevel(double pLevel) {
        mLevel = pLevel;
        if (mLevel == 1.5) {
            mIvStarOne.setBackgroundResource(R.mipmap.img_xx);
            mIvStarTwo.setBackgroundResource(R.mipmap.img_xx_bk);
            mIvStarThree.setBackgroundResource(R.mipmap.img_xx_act);
            mRingId = SoundManager.getInstance(getContext()).loadRing(getContext(), R.raw.result_level2);
        } else if (mLevel == 2) {
            mIvStarOne.setBackgroundResource(R.mipmap.img_xx);
            mIvStarTwo.setBackgroundResource(R.mipmap.img_xx);
            mIvStarThree.setBackgroundResource(R.mipmap.img_xx_act);
            mRingId = SoundManager.getInstance(getContext()).loadRing(getContext(), R.raw.result_level3);
        } else if (mLevel == 2.5) {
            mIvStarOne.setBackgroundResource(R.mipmap.img_xx);
            mIvStarTwo.setBackgroundResource(R.mipmap.img_xx);
            mIvStarThree.setBackgroundResource(R.mipmap.img_xx_bk);
            mRingId = SoundManager.getInstance(getContext()).loadRing(getContext(), R.raw.result_level4);
        } else if (mLevel == 3) {
            mIvStarOne.setBackgroundResource(R.mipmap.img_xx);
            mIvStarTwo.setBackgroundResource(R.mipmap.img_xx);
            mIvStarThree.setBackgroundResource(R.mipmap.img_xx);
            mRingId = SoundManager.getInstance(getContext()).loadRing(getContext(), R.raw.result_level5);
        } else {
            mIvStarOne.setBackgroundResource(R.mipmap.img_xx);
            mIvStarTwo.setBackgroundResource(R.mipmap.img_xx_act);
            mIvStarThree.setBackgroundResource(R.mipmap.img_xx_act);
            mRingId = SoundManager.getInstance(getContext()).loadRing(getContext(), R.raw.result_level1);
        }
        // Sets the load-complete listener on the shared sound pool. SoundPool keeps a single
        // listener, so this replaces any listener set earlier.
        SoundManager.getInstance(getContext()).getSoundPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pSoundPool, int pSampleId, int pStatus) {
                Log.e("test", " load complete ");
                // Only the level sound's load event triggers playback. The success sound's own
                // load event is ignored, and both sounds are played together once the level sound
                // is ready.
                if (pSampleId == mRingId) {
                    SoundManager.getInstance(getContext()).play(mRingId);
                    SoundManager.getInstance(getContext()).play(mSuccRingId);
                }
            }
        });
    }
}
