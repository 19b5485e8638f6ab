/*
 * Replaces a user's profile photos and then saves the profile, reporting the outcome through
 * NotifyManager as fix_userinfo_success or fix_userinfo_error. loadPhotos fetches an upload
 * policy, and onLoadFinish turns it into an OSS client. fixUserInfo then either saves the kept
 * URLs directly or starts the upload path. On that path, cachePhotos recompresses the new photos
 * into a temp directory on a worker thread and signals the handler. The handler uploads each file,
 * and the upload callbacks count results; once every upload succeeds, the last callback builds the
 * URL list and saves the profile. The lists and counters are shared between the worker thread, the
 * handler's thread and the SDK callback threads.
 */
package com.allevo.qiyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.common.model.base.BaseModel;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.allevo.qiyu.ui.model.FilmImgPolicyModel2;
import com.allevo.qiyu.ui.model.UserInfoSaveModel;
import com.allevo.qiyu.ui.model.entity.FilmImgMovieEntity;
import com.allevo.qiyu.ui.model.entity.FixUserInfoBean;
import com.allevo.qiyu.utils.FileDimUtils;
import com.allevo.qiyu.utils.MineBimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to photoModel so that onLoadFinish runs when the policy request ends.
 */
public class PhotoUploader implements BaseModel.IModelListener{

    /**
     * Built only in onLoadFinish, in the same call that sets movieEntity. A non-null movieEntity
     * therefore means the client exists.
     */
    private OSSClient ossClient;
    /**
     * Holds the policy: STS credentials, endpoint, bucket, upload dir, CDN base and the ids used
     * as object names.
     */
    private FilmImgMovieEntity movieEntity;         //获取图片上传TOKEN
    private FilmImgPolicyModel2 photoModel;

    private Context context;

    /**
     * Files to upload in the current batch; the index of each file also picks its id from the
     * policy.
     */
    private List<String> localPaths = new ArrayList<>();
    /**
     * The final ordered URL list that is saved as JSON with the profile.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * URLs the user keeps from before; they go ahead of new uploads in uploadedUrls.
     */
    private List<String> originalUrls = new ArrayList<>();
    /**
     * Reset by the handler before each batch and changed only under the lock on this instance.
     */
    private int successCount;
    private int failureCount;
    private String tempDir;
    private String userName;
    private String userGender;
    private String userBirthday;
    private String coverUrl;
    private String userIntro;

    private UserInfoSaveModel userModel;

    private static PhotoUploader instance;
    /**
     * The context of the first call is kept for the life of the singleton and is used for network
     * checks and the OSS client.
     */
    public static PhotoUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoUploader.class) {
                if (instance == null) {
                    instance = new PhotoUploader(context);
                }
            }
        }
        return instance;
    }

    private PhotoUploader(Context context){
        this.context = context;
        photoModel = new FilmImgPolicyModel2();
        photoModel.register(this);
        userModel = new UserInfoSaveModel();
    }
    /**
     * Must finish successfully before a batch is uploaded; if it has not, the handler reports
     * fix_userinfo_error instead.
     */
    public void loadPhotos() {
        photoModel.requestImgPolicy();
    }
    /**
     * Runs on a new thread so decoding does not block the caller. Each file is saved under its
     * name without folder or extension, for example "/a/b/IMG_1.png" becomes "IMG_1". A path with
     * no "." makes substring throw; the catch then logs it and no message is sent, so no upload
     * starts.
     */
    private void cachePhotos (List<String> paths, final String dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With null paths nothing is cached and the handler is never signalled.
                    if (paths != null) {
                        for (int i = 0; i < paths.size(); i++) {
                            Bitmap bitmap = MineBimp.getimage(paths.get(i));
                            String fileName = paths.get(i).substring(
                                    paths.get(i).lastIndexOf("/") + 1,
                                    paths.get(i).lastIndexOf("."));
                            if (bitmap != null) {
                                FileDimUtils.saveBitmap(bitmap, "" + fileName, dir + "/");
                            }
                        }
                        // localPaths is rebuilt from the directory listing. Its order follows
                        // listFiles, not the order of paths, and a photo that failed to decode is
                        // missing from it.
                        File file = new File(FileDimUtils.SDPATH + dir);
                        if (file != null) {
                            File[] files = file.listFiles();
                            localPaths.clear();
                            if (files != null && files.length > 0) {
                                for (int i = 0; i < files.length; i++) {
                                    localPaths.add(files[i].getPath());
                                }
                            }
                        }
                        // Hands off to the handler so the uploads are started from the handler's
                        // thread after localPaths is rebuilt.
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Takes the URLs to keep and the local paths to add. If there are new paths, it starts the
     * cache-and-upload path. If not, it saves the profile at once with only the kept URLs.
     */
    public void fixUserInfo (List<String> oldUrl, List<String> newUrl, String name, String gender, String birthday, String intro) {
        uploadedUrls.clear();
        localPaths.clear();
        originalUrls.clear();
        if (oldUrl != null) {
            originalUrls.addAll(oldUrl);
        }
        // Only a placeholder on the upload path: cachePhotos replaces it with the directory
        // listing.
        localPaths.addAll(newUrl);

        userName = name;
        userGender = gender;
        userBirthday = birthday;
        userIntro = intro;
        tempDir = "minephoto";
        // Empties the temp dir first so the listing that rebuilds localPaths holds only this
        // batch's files.
        FileDimUtils.deleteDir(tempDir);
        if (newUrl != null && newUrl.size() > 0) {
            cachePhotos(newUrl, "" + tempDir);
        } else {
            // For example, kept ["u1","u2"] saves picUrls as ["u1","u2"] with "u1" as the cover
            // photo.
            if (originalUrls != null && originalUrls.size() > 0) {
                for (int i = 0; i < originalUrls.size(); i++) {
                    if (i == 0) {
                        coverUrl = originalUrls.get(i);
                    }
                    uploadedUrls.add(originalUrls.get(i));
                }
                String jsonString = JSONArray.toJSON(uploadedUrls).toString();
                Log.d("PutObject","JSONArray.toJSON=" + jsonString);
                userModel.setPicUrls(jsonString);
                userModel.setPhoto(coverUrl);
            } else {
                // With no kept and no new photos, both fields are saved as empty strings.
                userModel.setPicUrls("");
                userModel.setPhoto("");
            }


            // On this branch, no network means nothing is saved and no notification is sent.
            if (NetworkUtils.isNetworkAvailable(context)) {
                userModel.saveUserInfo(name, gender, birthday, intro, new UserInfoSaveModel.UserInfoSaveCallback() {
                    @Override
                    public void onSaveResult(int errCode, FixUserInfoBean bean) {
                        if(errCode == ErrorCode.SUCCESS){
                            NotifyManager.getInstance().notify("", "fix_userinfo_success");
                            FileDimUtils.deleteDir("minephoto");
                        } else {
                            FileDimUtils.deleteDir("minephoto");
                            NotifyManager.getInstance().notify("", "fix_userinfo_error");
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts one asynchronous put of a local file to bucket/objectKey, labelled image/jpg. Only
     * the completion callbacks decide what happens to the batch.
     */
    private void uploadImage (String bucketName, String objectKey, String uploadFilePath) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpg");
        put.setMetadata(metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                final boolean allSucceeded;
                final boolean batchDone;
                // Counting and taking the snapshot under one lock means exactly one callback sees
                // the count reach the batch size.
                synchronized (PhotoUploader.this) {
                    successCount++;
                    allSucceeded = successCount == localPaths.size();
                    // For example, with 3 files where the success comes last after one failure:
                    // success=2, failure=1. Then allSucceeded is false, batchDone is true, and the
                    // error branch below runs.
                    batchDone = successCount + failureCount == localPaths.size();
                }
                Log.d("PutObject", "onSuccess" + "  successCount=" + successCount);
                Log.d("PutObject", "successCount" + successCount);
                Log.d("PutObject", "paths.size()" + localPaths.size());
                // Only the callback for the final success reaches this, so the profile is saved
                // once per fully successful batch.
                if (allSucceeded) {
                    // Kept URLs come first, with the first of them as the cover. For example, kept
                    // ["u1"] and two uploads give [u1, cdn/dir/id0.jpg, cdn/dir/id1.jpg], with
                    // cover u1.
                    if (originalUrls != null) {
                        for (int i = 0; i < originalUrls.size(); i++) {
                            if(i == 0){
                                coverUrl = originalUrls.get(i);
                            }
                            uploadedUrls.add(originalUrls.get(i));
                        }
                    }
                    for (int i = 0; i < localPaths.size(); i++) {
                        // A new upload becomes the cover only when there are no kept URLs.
                        if(i == 0 && originalUrls != null && originalUrls.size() == 0){
                            coverUrl = movieEntity.getData().getOssCdnUrl() + "/" + movieEntity.getData().getDir() + "/" + movieEntity.getData().getIds().get(i) + ".jpg";
                        }
                        // Rebuilds each URL from the same dir and ids index as the object key in
                        // the handler, so the saved URL points at the uploaded object.
                        uploadedUrls.add(movieEntity.getData().getOssCdnUrl() + "/" + movieEntity.getData().getDir() + "/" + movieEntity.getData().getIds().get(i) + ".jpg");
                    }
                    String jsonString = JSONArray.toJSON(uploadedUrls).toString();
                    Log.d("PutObject","JSONArray.toJSON=" + jsonString);
                    userModel.setPicUrls(jsonString);
                    userModel.setPhoto(coverUrl);

                    userModel.saveUserInfo(userName, userGender, userBirthday, userIntro, new UserInfoSaveModel.UserInfoSaveCallback() {
                        @Override
                        public void onSaveResult(int errCode, FixUserInfoBean bean) {
                            Log.d("PutObject","保存error" + errCode);
                            if(errCode == ErrorCode.SUCCESS){
                                Log.d("PutObject","保存成功");
                                FileDimUtils.deleteDir("minephoto");
                                NotifyManager.getInstance().notify(coverUrl, "fix_userinfo_success");
                            } else {
                                FileDimUtils.deleteDir("minephoto");
                                NotifyManager.getInstance().notify("", "fix_userinfo_error");
                                Log.d("PutObject","保存失败");
                            }
                        }
                    });
                } else if (batchDone) {
                    FileDimUtils.deleteDir("minephoto");
                    NotifyManager.getInstance().notify("", "fix_userinfo_error");
                    Log.d("PutObject","保存失败");
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                final boolean batchDone;
                synchronized (PhotoUploader.this) {
                    failureCount++;
                    // The batch ends here when a failure is the last result to arrive.
                    batchDone = successCount + failureCount == localPaths.size();
                }
                Log.d("PutObject", "onFailure" + " failureCount=" + failureCount);
                if (batchDone) {
                    FileDimUtils.deleteDir("minephoto");
                    NotifyManager.getInstance().notify("", "fix_userinfo_error");
                    Log.d("PutObject","保存失败");
                }
            }
        });
    }
    /**
     * Created with the default Looper of the thread that builds PhotoUploader. Message 0 comes
     * from cachePhotos. With no network or no policy yet nothing is uploaded and fix_userinfo_error
     * is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!NetworkUtils.isNetworkAvailable(context)
                            || movieEntity == null) {
                        NotifyManager.getInstance().notify("", "fix_userinfo_error");
                        return;
                    }
                    // Reset here, just before the uploads, so counts from an earlier batch cannot
                    // end this one early.
                    failureCount = 0;
                    successCount = 0;
                    for (int i = 0; i <localPaths.size() ; i++) {
                        // For example, dir "p" with ids ["a","b"] gives keys "p/a.jpg" and
                        // "p/b.jpg". The ids list needs at least one entry per local file, or
                        // get(i) throws.
                        String objectKey = movieEntity.getData().getDir() + "/" + movieEntity.getData().getIds().get(i) + ".jpg";
                        Log.d("PutObject", "path=" + localPaths.get(i)  + ",getBucketName=" + movieEntity.getData().getBucketName() + ",objectKey=" + objectKey  + ",drr.get(i)=" + localPaths.get(i));
                        uploadImage(movieEntity.getData().getBucketName(), objectKey, localPaths.get(i));
                    }
                    break;
            }
        }
    };


    @Override
    public void onLoadFinish(BaseModel model, int errNo, String errMsg, boolean loading, boolean useCache, boolean refresh) {
        // On a failed load, movieEntity and ossClient keep their earlier values.
        if (errNo == ErrorCode.SUCCESS) {
            movieEntity = photoModel.getImgMovieEntity();
            if (movieEntity != null) {
                // Uses the temporary STS key pair and token from the policy, not fixed
                // credentials.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        movieEntity.getData().getAccessKeyId(),
                        movieEntity.getData().getAccessKeySecret(),
                        movieEntity.getData().getSecurityToken());
                ClientConfiguration conf = new ClientConfiguration();
                // 15-second connect and socket timeouts, at most 8 requests at once and 2 retries
                // on error.
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(15 * 1000);
                conf.setMaxConcurrentRequest(8);
                conf.setMaxErrorRetry(2);
                ossClient = new OSSClient(context, movieEntity.getData().getEndPoint(), credentialProvider, conf);
            }
        }
    }
}
