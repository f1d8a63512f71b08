/*
 * Wraps four server calls (member info, reading and setting children's rest time, and the version
 * check) as RxJava Observables that do nothing until subscribed. In each one a doOnNext step runs
 * before the subscriber's onNext. It throws CustomException when the response is not a network
 * success, which reaches the subscriber as onError. On success it stores part of the result in
 * shared preferences. getMember also merges the member data into the stored H5 user info JSON and
 * broadcasts the new JSON on RxBus.
 */
package com.fensazo.android.parent.ui.app.model;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.NetworkResult;
import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.bean.RestResult;
import com.fensazo.android.parent.bean.VersionUpdateResult;
import com.fensazo.android.parent.bean.h5bean.H5MemberResult;
import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;
import com.fensazo.android.parent.exception.CustomException;
import com.fensazo.android.parent.network.IHttpApi;
import com.fensazo.android.parent.utils.AppUtils;
import com.fensazo.android.parent.utils.JsonUtils;
import com.fensazo.android.parent.utils.RestUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {

    public Observable<H5MemberResult> getMember(){
        // This side effect runs on whichever thread emits the response, before any subscriber sees
        // the value.
        return AppApplication.getIHttpApi().getMember().doOnNext(new Consumer<H5MemberResult>() {
            @Override
            public void accept(H5MemberResult networkResult) {
                if (!networkResult.isNetworkSuccess()) {
                    // An exception thrown inside doOnNext ends the stream, and the subscriber gets
                    // it through onError instead of onNext.
                    throw new CustomException(networkResult);
                } else {


                    //也传送最新的h5Info对象过去
                    Gson gson= AppApplication.getGson();
                    // Reads the stored H5 user info JSON, with an empty-string default when
                    // nothing was saved.
                    String loginInfo=(String)SharedPreUser.getInstance().get(AppApplication.getContext(),"key_h5_userinfo","");
                    H5UserInfoBean userInfoBean=gson.fromJson(loginInfo,H5UserInfoBean.class);
                    // Nothing stored yet (Gson gives null for ""): there is no user info to update.
                    if (userInfoBean==null) return;
                    // Only the member part is replaced, and every other field of the stored user
                    // info is written back unchanged.
                    userInfoBean.getUserInfo().setMember(networkResult.getData());
                    String result=gson.toJson(userInfoBean);

                    // The merged JSON is saved first and then posted, so a receiver that reads
                    // preferences sees the same JSON as the event it gets.
                    SharedPreUser.getInstance().put(AppApplication.getContext(),"key_h5_userinfo",result);
                    RxBus.get().post("rxbus_h5_loginInfo",result);
                }
            }
        });
    }

    /**
     * 获取儿童休息时间相关参数
     */
    public Observable<RestResult> getRestTime(final boolean isFromPush){
       return AppApplication.getIHttpApi().getRestTime().doOnNext(new Consumer<RestResult>() {
            @Override
            public void accept(RestResult networkResult) {
                if (!networkResult.isNetworkSuccess()) {
                    throw new CustomException(networkResult,"getRestTime");
                } else {
                    RestBean restBean=networkResult.getData();
                    // Stores the fetched rest settings through SharedPreApp before the result
                    // reaches the subscriber.
                    SharedPreApp.getInstance().putRestTime(restBean,"",AppApplication.getContext());
                    // Only when the refresh comes from a push is RestUtils.removeAllTime called,
                    // and it runs after the new settings are stored.
                    if (isFromPush) RestUtils.removeAllTime(AppApplication.getContext());
                }
            }
        });
    }

    /**
     * 设置儿童休息时间
     */
    public Observable<NetworkResult> setRestTime(String key ,String value){
        IHttpApi api=AppApplication.getIHttpApi();

        JSONObject data=new JSONObject();
        try {
            // Maps a preference key to the JSON field the server expects. A key matching no case
            // leaves data empty, so an empty JSON object is sent.
            switch (key){
                case "rest_get_up_time":{
                    data.put("getupDate",value);
                    break;
                }
                case "rest_sleep_time":{
                    data.put("sleepDate",value);
                    break;
                }
                case "rest_use":{ //限制可使用时长
                    // The cast truncates, so a value of "45.7" sends useMinute 45. A non-numeric
                    // value throws NumberFormatException, which the JSONException catch does not
                    // handle, so it reaches the caller of setRestTime directly.
                    data.put("useMinute", (int)Float.parseFloat(value));
                    break;
                }
                case "rest_duration":{ //设置休息时长
                    data.put("restMinute",(int)Float.parseFloat(value));
                    break;
                }
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were already put.
            e.printStackTrace();
        }
        RequestBody body= JsonUtils.toRequestBody(data);
        return api.setRestTime(body).doOnNext(new Consumer<NetworkResult>() {
            @Override
            public void accept(NetworkResult networkResult) {
                if (!networkResult.isNetworkSuccess()) {
                    throw new CustomException(networkResult,"findPassword");
                }
            }
        });
    }

    /**
     * 检查版本更新
     */
    public Observable<VersionUpdateResult> versonCheck() {
        IHttpApi api =AppApplication.getIHttpApi();
        String chanel = AppUtils.getChannel(AppApplication.getContext());
        // Sends 0, the installed version code and the tag derived from the build channel.
        return api.getAppUpgrade(0,AppUtils.getPackageVersionCode(),AppUtils.getChannelTag(chanel)).doOnNext(new Consumer<VersionUpdateResult>() {
            @Override
            public void accept(VersionUpdateResult versionUpdateResult) throws  Exception{
                if (!versionUpdateResult.isNetworkSuccess()) {
                    throw new CustomException(versionUpdateResult);
                }else {
                    // Any upgradeFlag above zero counts as a reminder: 1 stores true, and 0 stores
                    // false.
                    boolean result = versionUpdateResult.getData().getUpgradeFlag()>0;
                    SharedPreApp.getInstance().put(AppApplication.getContext(),"key_remind_version",result);
                }
            }
        });
    }
}
