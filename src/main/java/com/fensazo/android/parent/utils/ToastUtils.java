/*
 * Shows a message as a short toast through the application context, so callers need no activity.
 */
package com.fensazo.android.parent.utils;

import android.widget.Toast;

import com.fensazo.android.parent.AppApplication;

public class ToastUtils {

    public static void toast(String message) {
        Toast.makeText(AppApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
