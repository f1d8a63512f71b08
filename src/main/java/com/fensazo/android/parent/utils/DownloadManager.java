/*
 * Downloads an update package while a progress dialog shows, then opens the system installer.
 * downloadApk subscribes to the download on an IO thread, and flatMap hands the response body to
 * writeFile. writeFile streams the body to update.apk in the external cache, or the internal cache
 * when external is unavailable, and emits each new whole percentage. Progress, errors and
 * completion are handled on the main thread, and cancel in the dialog disposes the subscription,
 * which also ends the write loop.
 */
package com.fensazo.android.parent.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.view.dialog.UpdateDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载安装包：显示进度，下载完成后打开安装
 */
public class DownloadManager {

    public static void downloadApk(final Activity activity, final String url, boolean isForce) {
        final UpdateDialog dialog = new UpdateDialog(activity, isForce);
        // The file name is always the same, so each download overwrites the previous package.
        final File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "update.apk");
        // subscribeOn IO covers both the request and the file writing inside Observable.create.
        final Disposable disposable = AppApplication.getIHttpApi().download(url)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(final ResponseBody body) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                writeFile(body, file, emitter);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) {
                        dialog.setProgress(progress);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        dialog.dismiss();
                        // Any failure, including a write error, closes the dialog and shows a
                        // toast about the network.
                        ToastUtils.toast("下载失败，请检查网络");
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Only a write that finishes triggers the install, because a disposed
                        // stream never reaches completion.
                        dialog.dismiss();
                        installApk(activity, file);
                    }
                });
        // The listener is set after subscribe because it needs the Disposable, and the dialog is
        // shown only after that.
        dialog.setOnCancelClickListener(new UpdateDialog.OnCancelClickListener() {
            @Override
            public void clickCancel() {
                disposable.dispose();
            }
        });
        dialog.show();
    }

    private static void writeFile(ResponseBody body, File file, ObservableEmitter<Integer> emitter) throws Exception {
        // contentLength is -1 when the size is unknown, and then progress stays at 0 throughout.
        long total = body.contentLength();
        long current = 0;
        // Starting at -1 makes the first chunk always emit, even at 0 percent.
        int lastProgress = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Checking isDisposed stops reading as soon as the subscription is cancelled.
            while ((len = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                out.write(buffer, 0, len);
                current += len;
                // Percent is truncated, multiplying in long before dividing: 5,000,000 of
                // 20,000,000 bytes gives 25.
                int progress = total > 0 ? (int) (current * 100 / total) : 0;
                // Only changed values are emitted, so at most 101 updates reach the dialog.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    emitter.onNext(progress);
                }
            }
        }
        // onComplete comes after try-with-resources has closed both streams, so the installer gets
        // the finished file.
        emitter.onComplete();
    }

    private static void installApk(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
