// Stand-in for the RxPermissions library, RxJava 1 flavour (not served by any registry here):
// checks runtime permissions for real and asks for the missing ones through a headless fragment.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.AsyncSubject;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsStandIn";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true when all permissions are granted, once. Missing ones are requested first (API 23+)
     * and the result is whether all are granted afterwards. Nothing happens until subscribe.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                boolean granted = allGranted(activity, permissions);
                if (granted || Build.VERSION.SDK_INT < 23) {
                    return Observable.just(granted);
                }
                final AsyncSubject<Boolean> subject = AsyncSubject.create();
                Runnable ask = new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            subject.onNext(false);
                            subject.onCompleted();
                            return;
                        }
                        fragment().ask(permissions, subject);
                    }
                };
                // An AsyncSubject also replays the answer to a subscriber that comes after it.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ask.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(ask);
                }
                return subject;
            }
        });
    }

    private PermissionFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment f = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (f == null) {
            f = new PermissionFragment();
            fm.beginTransaction().add(f, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return f;
    }

    static boolean allGranted(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that receives the permission results. */
    public static class PermissionFragment extends Fragment {
        private final SparseArray<Object[]> pending = new SparseArray<Object[]>();
        private int nextCode = 1;

        void ask(String[] permissions, AsyncSubject<Boolean> subject) {
            int code = nextCode++ & 0xff;
            pending.put(code, new Object[]{permissions, subject});
            requestPermissions(permissions, code);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Object[] entry = pending.get(requestCode);
            if (entry == null) return;
            pending.remove(requestCode);
            AsyncSubject<Boolean> subject = (AsyncSubject<Boolean>) entry[1];
            // Checked again rather than read from grantResults, which is empty when a request is
            // cancelled.
            subject.onNext(getActivity() != null && allGranted(getActivity(), (String[]) entry[0]));
            subject.onCompleted();
        }
    }
}
