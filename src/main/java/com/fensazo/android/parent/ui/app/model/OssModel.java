/*
 * Uploads local pictures, audio and video to OSS object storage through its Android SDK, using
 * temporary credentials kept in SharedPreApp. The single-file entry points either wrap ossUpload
 * in an Observable or call it directly. The list entry point uploads in parallel on io threads and
 * gathers the results by index. ossUpload compresses pictures with Luban and builds a unique
 * object key. It puts the object, and on failure it refreshes the token and retries once. It then
 * records the key, size and picture dimensions and caches the result per local path, so the same
 * path is not uploaded twice. A separate static cache keeps compressed pictures for zipPicthre
 * until cleanCacheFile deletes them.
 */
package com.fensazo.android.parent.ui.app.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.AppType;
import com.fensazo.android.parent.bean.FileUploadBean;
import com.fensazo.android.parent.bean.OssTokenResult;
import com.fensazo.android.parent.injector.modules.AppModule;
import com.fensazo.android.parent.network.IHttpApi;
import com.fensazo.android.parent.utils.AppUtils;
import com.fensazo.android.parent.utils.FileUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

import top.zibin.luban.Luban;

public class OssModel {
    public static final String OSS_bucket ="pweedu";
    public static final String OSS_endpoint ="https://oss-cn-zhangjiakou.aliyuncs.com";
    /**
     * Size threshold in KB passed to Luban.ignoreBy, so pictures smaller than this are not
     * compressed.
     */
    private static final int OSS_MAX_SIZE = 200;//200kb
    private static final String END_POINT ="parent";
    private static final String TAG="ossModel";
    private OSSClient mOSSClient;

    /**
     * Formats the time part of object keys. It is only used inside the synchronized keyTime.
     */
    public SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSSS");//SimpleDateFormat is not thread safety
    public static SimpleDateFormat sdf_date_none=new SimpleDateFormat("yyyyMM");//SimpleDateFormat is not thread safety
    /**
     * Maps an original picture path to its compressed file. zipPicthre fills it and cleanCacheFile
     * empties it, and it is shared by all instances.
     */
    private static Map<String,File> zipCache=new HashMap<>();


    /**
     * Maps an original local path to its finished upload result. A later upload of the same path
     * copies these fields instead of uploading again.
     */
    private Map<String,FileUploadBean> uploadMap=new ConcurrentHashMap<>();
    /**
     * Builds a client from the three stored credential values, each defaulting to an empty string
     * when absent. The endpoint can be overridden by the oss.endpoint system property.
     */
    private OSSClient getOssClient(){
        Context context=AppApplication.getContext();
        String oss_keyid= (String)SharedPreApp.getInstance().get(context,"oss_keyid","");
        String oss_secret= (String)SharedPreApp.getInstance().get(context,"oss_secret","");
        String oss_token= (String)SharedPreApp.getInstance().get(context,"oss_token","");
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(oss_keyid, oss_secret, oss_token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // Socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(1); // 失败后最大重试次数
        OSSLog.enableLog();
        return new OSSClient(AppApplication.getContext(), System.getProperty("oss.endpoint", OSS_endpoint), credentialProvider,conf);
    }

    public OssModel(){

    }

    /**
     * The upload runs on the subscribing thread when subscribed, with index 0.
     */
    public Observable<FileUploadBean> uploadFile(@AppType.OssFileType String type, final String filePath){

        return Observable.just(filePath).map(new Function<String, FileUploadBean>() {
            @Override
            public FileUploadBean apply(String path) throws Exception {
                FileUploadBean fub=new FileUploadBean(0,filePath);
                return ossUpload(type,fub);
            }
        });
    }

    public Observable<FileUploadBean> uploadFileUploadBean(@AppType.OssFileType String type, final FileUploadBean fub){
        return Observable.just(fub).map(new Function<FileUploadBean, FileUploadBean>() {
            @Override
            public FileUploadBean apply(FileUploadBean fileUploadBean) throws Exception {
                return ossUpload(type,fub);
            }
        });
    }

    /**
     * Synchronous variant: it blocks the calling thread for the whole compress and upload, and
     * throws instead of signalling onError.
     */
    public FileUploadBean uploadFileUploadBean(@AppType.OssFileType String type, final String path) throws IOException, ClientException, ServiceException {
        FileUploadBean fub=new FileUploadBean(0,path);
        return  ossUpload(type,fub);
    }

    /**
     * 直接上传
     * @param fub
     */
    private FileUploadBean ossUpload(@AppType.OssFileType String type,FileUploadBean fub) throws IOException, ClientException, ServiceException {
        // With an empty path the bean is returned as it is, with no upload URL set.
        if (TextUtils.isEmpty(fub.getPath())) return fub;
        // A repeat copies the stored upload fields but keeps this bean's own index, which the list
        // upload relies on to place the result.
        if (uploadMap.containsKey(fub.getPath())) {//防止重复
            FileUploadBean fileBean=uploadMap.get(fub.getPath());
            fub.setUploadWidth(fileBean.getUploadWidth());
            fub.setUploadHeight(fileBean.getUploadHeight());
            fub.setUploadUrl(fileBean.getUploadUrl());
            fub.setFileSize(fileBean.getFileSize());
            fub.setFileDuration(fileBean.getFileDuration());
            return fub;
        }

        File file=null;
        // Pictures are compressed into the upload cache directory under the class lock also used
        // by zipPicthre. Other files are uploaded as they are, with their size taken from
        // file.length() cast to int.
        if (fub.isPicture()) {//图片
            String cacheDir=FileUtils.getUploadCacheDir();
            synchronized (OssModel.class){
                file= Luban.with(AppApplication.getContext())
                        .ignoreBy(OSS_MAX_SIZE)
                        .setTargetDir(cacheDir)
                        .get(fub.getPath());
            }
        } else {
            file = new File(fub.getPath());//音频、视频
            fub.setFileSize((int)file.length());
        }
        boolean isTest= AppModule.isDevelopTestEnv(AppApplication.getContext());
        String account= SharedPreUser.getInstance().getUserAccount();
        String[] time=keyTime(sdf);
        StringBuffer sb=new StringBuffer();
        // Produces a key shaped like
        // parent/prod/<type>/<yyyyMM>/<account>_<yyyyMMddHHmmssSSS>.<suffix>, where the time parts
        // come from keyTime.
        sb.append(END_POINT)
                .append("/").append(isTest?"test":"prod")
                .append("/").append(type)
                .append("/").append(time[0])
                .append("/").append(account).append("_").append(time[1])
                .append(".").append(getFileSuffix(file.getName()));

        file.canRead();
        file.canWrite();

        String uploadFilePath=file.getPath();
        String objectKey=sb.toString();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(OSS_bucket, objectKey, uploadFilePath);
        PutObjectResult putObjectResult=null;
        try {
            // The client is created on first use and then reused for later uploads by this
            // instance.
            if (mOSSClient==null) mOSSClient=getOssClient();
             putObjectResult = mOSSClient.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("RequestId", putObjectResult.getRequestId());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception triggers a blocking token refresh and a rebuilt client, then one
            // retry. If the retry fails, its exception propagates to the caller.
            getOssClientToken();
            //取出新的keyId,retry  mOSSClient
            mOSSClient=getOssClient();
            putObjectResult = getOssClient().putObject(put);
            Log.d("PutObject", "UploadSuccess 2 ");
            Log.d("RequestId"," 2 "+ putObjectResult.getRequestId());
        }
        // uploadUrl holds the object key inside the bucket, not a full URL.
        fub.setUploadUrl(objectKey);
        if (fub.isPicture()){//获取bitmap的大小
            try {
                // Dimensions are read from the uploaded (compressed) file, which is then renamed
                // with a ".buddy" suffix. A failure here is only logged, and the upload still
                // counts as done.
                int[] ints=AppUtils.getLocalPictureSize(file.getPath());
                fub.setUploadWidth(ints[0]);
                fub.setUploadHeight(ints[1]);
                //换绑图片
                String bindirpath=file.getPath()+".buddy";
                file.renameTo(new File(bindirpath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cached under the original path, so later calls for that path skip compression and
        // upload.
        uploadMap.put(fub.getPath(),fub);
        return fub;
    }

    /**
     * The last millisecond handed out by keyTime. It is static, so it is shared by all instances.
     */
    private static long lastKeyMillis;

    /**
     * The month and time parts of an object key. The time is strictly increasing in the process,
     * so files uploaded in parallel within one millisecond do not overwrite each other; both are
     * formatted under the lock because SimpleDateFormat is not thread safe.
     */
    private static synchronized String[] keyTime(SimpleDateFormat full) {
        // Two calls in the same millisecond t get t and then t+1, and a clock that goes back keeps
        // counting up from the last value.
        lastKeyMillis = Math.max(System.currentTimeMillis(), lastKeyMillis + 1);
        Date date = new Date(lastKeyMillis);
        return new String[]{sdf_date_none.format(date), full.format(date)};
    }

    /**
     * 图片批量的上传请求，并行上传
     * @param filePaths 中的index对应下标
     * @return 上传结果，顺序与filePaths对应
     */
    public  Observable<List<FileUploadBean>> uploadFile(@AppType.OssFileType String type, final List<String> filePaths){
        return Observable.create(new ObservableOnSubscribe<List<FileUploadBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<FileUploadBean>> e) throws Exception {
                Log.w(TAG,"开始上传 "+ filePaths.size());

                // Slots line up with filePaths indices, because the parallel results arrive in any
                // order.
                final FileUploadBean[] uploadArray=new FileUploadBean[filePaths.size()];
                // Reset on each subscription. It counts results stored into uploadArray.
                successCount=0;
                // An empty batch has nothing to upload: its result is the empty list.
                if (filePaths.isEmpty()) {
                    e.onNext(Arrays.asList(uploadArray));
                    return;
                }
                // The first path is uploaded alone. Only after it emits does the fan-out start, so
                // it has already finished when the list is processed.
                uploadFile(type, new FileUploadBean(0,filePaths.get(0))).subscribeOn(Schedulers.io()).flatMap(new Function<FileUploadBean, ObservableSource<FileUploadBean>>() {
                    @Override
                    public ObservableSource<FileUploadBean> apply(FileUploadBean fileUploadBean) throws Exception {
                        // The fan-out covers every index, including 0, whose repeat upload is
                        // answered from uploadMap.
                        List<FileUploadBean> indexBeans=new ArrayList<>();
                        int size=filePaths.size();
                        for (int i = 0; i < size; i++) {
                            indexBeans.add( new FileUploadBean(i,filePaths.get(i)));
                        }
                        return Observable.fromIterable(indexBeans);
                    }
                }).flatMap(new Function<FileUploadBean, ObservableSource<FileUploadBean>>() {

                    @Override
                    public ObservableSource<FileUploadBean> apply(final FileUploadBean indexBean) throws Exception {
                        Log.w(TAG,"开始 "+ indexBean.getIndex());
                        // Each upload subscribes on its own io thread, and flatMap merges the
                        // results as they finish, so uploads run in parallel.
                        return uploadFile(type,indexBean).subscribeOn(Schedulers.io());
                    }
                }).subscribeOn(Schedulers.computation()).subscribe(new Observer<FileUploadBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FileUploadBean fileUploadBean) {
                        Log.w(TAG,"onNext "+ fileUploadBean.getIndex() + " "+ fileUploadBean.getUploadUrl() +" " + uploadArray.length +" " + filePaths.size());
                        // With three paths whose results arrive as 2, 0, 1, the array fills slot
                        // by slot, and the list emitted after the third arrival is ordered 0, 1,
                        // 2.
                        uploadArray[fileUploadBean.getIndex()]=fileUploadBean;
                        successCount++;
                        // The list is emitted once, when the count reaches the number of paths.
                        // The inner onComplete is not passed on to the outer emitter.
                        if (successCount>=filePaths.size()){
                            Log.w(TAG,"onNext over "+ uploadArray.length);
                            e.onNext(Arrays.asList(uploadArray));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any single failure fails the whole batch, and results already stored are
                        // not emitted.
                        e.onError(error);
                        error.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Log.w(TAG,"oncomplete ");
                    }
                });
            }
        });
    }

    /**
     * Counts results stored into uploadArray. It is reset at the start of each subscription of the
     * list upload.
     */
    private int successCount;

    /**
     * Runs ossUpload on the given bean when subscribed, so the bean keeps its index and the result
     * lands in the right slot.
     */
    private Observable<FileUploadBean> uploadFile(@AppType.OssFileType final String type, final FileUploadBean indexBean){
        return Observable.just(indexBean.getPath()).map(new Function<String, FileUploadBean>() {
            @Override
            public FileUploadBean apply(String s) throws Exception {
                return ossUpload(type,indexBean);
            }
        }).map(new Function<FileUploadBean, FileUploadBean>() {
            @Override
            public FileUploadBean apply(FileUploadBean fub) throws Exception {
                return fub;
            }
        });
    }



    /**
     * Blocking Retrofit call that overwrites the three stored credential values. Any exception is
     * only logged and leaves the old values in place, and the retry in ossUpload then uses them.
     */
    public void getOssClientToken(){
        IHttpApi api=AppApplication.getIHttpApi();
        Call<OssTokenResult> call =api.getOssToken();
        try {
            OssTokenResult rsp = call.execute().body();
            Context context=AppApplication.getContext();
            SharedPreApp.getInstance().put(context,"oss_keyid",rsp.getData().getAccessKeyId());
            SharedPreApp.getInstance().put(context,"oss_secret",rsp.getData().getAccessKeySecret());
            SharedPreApp.getInstance().put(context,"oss_token",rsp.getData().getSecurityToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取文件类型
     * @param file 文件名
     * @return 文件类型
     */
    private String getFileSuffix(String file){
        // Returns the text after the last dot, so "a.b.jpg" gives "jpg". A name without a dot
        // gives the whole name.
        String[] f=file.split("\\.");
        return f[f.length-1];
    }

    /**
     * Compresses a picture once per path and returns the cached file on later calls, under the
     * same class lock as ossUpload.
     */
    public static  File zipPicthre(String path) throws IOException {
        if (zipCache.containsKey(path)) return zipCache.get(path);
        String cacheDir=FileUtils.getUploadCacheDir();
        File file=null;
        synchronized (OssModel.class){
            file= Luban.with(AppApplication.getContext())
                    .ignoreBy(OSS_MAX_SIZE)
                    .setTargetDir(cacheDir)
                    .get(path);
        }
        zipCache.put(path,file);
        return file;
    }

    /**
     * Deletes each cached compressed file, logs whether the deletion worked, then clears the map.
     */
    public static void cleanCacheFile(){
        for (String key:zipCache.keySet()){
            File f=zipCache.get(key);
            boolean result=f.delete();
            Log.e(TAG,result + " delete  " +f.getPath());
        }
        zipCache.clear();
    }

}
