/*
 * Activity that closes itself during onCreate, so it never shows a screen of its own.
 */
package com.fensazo.android.parent.ui.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fensazo.android.parent.bean.push.PushBean;

/**
 * 点击通知进行跳转的
 */
public class NotifySkipActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("key_bean")) {
            PushBean pushBean = getIntent().getParcelableExtra("key_bean");
        }
        // finish is called whether or not the "key_bean" extra is present.
        finish();
    }
}
