/*
 * The application class that, in the main process only, builds the Dagger component, starts Fresco
 * and JPush, and tracks the foreground or background state of the whole app. Static getters expose
 * the singleton, context, HTTP API and Gson. The Gson and HTTP API getters only work after
 * onCreate has built the component in the main process. Lifecycle callbacks keep a count of
 * started activities. Each move to the foreground or background is handed to RestUtils so it can
 * record time spent in and out of the app.
 */
package com.fensazo.android.parent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.welmerel.commonlib.utils.DensityHelp;
import com.fensazo.android.parent.injector.components.AppComponent;
import com.fensazo.android.parent.injector.components.DaggerAppComponent;
import com.fensazo.android.parent.injector.modules.AppModule;
import com.fensazo.android.parent.network.IHttpApi;
import com.fensazo.android.parent.utils.AppUtils;
import com.fensazo.android.parent.utils.RestUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

/**
 * Application类
 */
public class AppApplication extends Application {
    public final String TAG = "applicaton";
    public static               boolean         isAppFront;
    /**
     * Set at the very start of onCreate in every process, so getInstance and getContext work even
     * where the main-process setup is skipped.
     */
    public static               AppApplication  mApplication;
    public static               boolean         isCheckVersion;
    private static              AppComponent    mAppComponent;
    /**
     * Started activities minus stopped ones. The app is in the foreground exactly while this is
     * above zero.
     */
    private                     int             mActivityCount  = 0;
    /**
     * Updated on create, start, resume and pause but never cleared on stop or destroy, so it may
     * refer to an activity that is no longer visible.
     */
    private                     Activity        mAppActivity;    //当前activity
    /**
     * Stays true until the first move to the foreground, so the first launch records only a start
     * time and skips the rest update.
     */
    private                     boolean         isFirst         = true;
    public  boolean isGameing  = false;
    public  long    startGameTime;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // Other processes, such as a push service process, also create this Application. Limiting
        // setup to the main process avoids initializing these libraries twice.
        if (AppUtils.isMainProcess(this)) {
            Log.d(TAG,"applicatoin oncraete ");
            DensityHelp.setDensity(this);
            registerActivityLife();
            initializeInjector();
            Fresco.initialize(this);
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);

            // The stored expiry defaults to 0 when absent, which always fails the check below, so
            // push is neither resumed nor aliased for a user who has never logged in.
            long overTime = (long) SharedPreUser.getInstance().get(this, "accessTokenExpired", 0L);
            long currentTime = System.currentTimeMillis();
            if (overTime - currentTime > 60 * 10) { // token 未过期时恢复推送并设置别名
                String alias = SharedPreUser.getInstance().getUserAccount();
                JPushInterface.resumePush(this);
                JPushInterface.setAlias(getContext(), 1, alias);
            }
            // On API 18 and above this replaces the VM policy with one built from a fresh builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes packed in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    public static AppApplication getInstance() {
        return mApplication;
    }

    private void initializeInjector() {
        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    public static IHttpApi getIHttpApi() {
        // mAppComponent stays null outside the main process or before onCreate, and calling this
        // then throws a NullPointerException.
        return mAppComponent.getHttpApi();
    }

    public static Context getContext() {
        return mApplication;
    }

    public static Gson getGson() {
        return mAppComponent.getGson();
    }

    private void registerActivityLife() {
        AppApplication.this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mAppActivity = activity;
                Log.i(TAG,activity.getLocalClassName() + "----onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mAppActivity = activity;
                // Only the change from zero to one started activities counts as coming to the
                // foreground. For example, A starts (1) and then B starts (2): only A's start
                // triggers this.
                if (mActivityCount == 0) {
                    isAppFront = true;
                    Log.d(TAG,"------> 切到前台 ");
                    RestUtils.setStartTime(activity); // 记录开始时间
                    if (isFirst) {
                        isFirst = false;
                    } else { // 第一次不用记录时间
                        RestUtils.updateRestInfo(activity); // 更新休息时间
                    }
                }
                mActivityCount++;
                Log.i(TAG,activity.getLocalClassName() + "----onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mAppActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mAppActivity = activity;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Opening B from A starts B before A stops (2, then 1), so moving between screens
                // never reaches zero and is not mistaken for going to the background.
                --mActivityCount;
                if (mActivityCount == 0) {
                    Log.d(TAG,"-----> 退回到后台");
                    isAppFront = false;
                    SharedPreApp.getInstance().put(activity, "key_last_start_time", System.currentTimeMillis());
                    RestUtils.setRestTime(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG,activity.getLocalClassName() + "----onActivityDestroyed");
            }
        });
    }

    public Activity getCurrentActivity() {
        return mAppActivity;
    }
}
