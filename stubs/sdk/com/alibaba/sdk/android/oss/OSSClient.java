// Stand-in for the Aliyun OSS SDK's client: stores each upload as a file under the directory of setting "qiyu.uploads" (default java.io.tmpdir/qiyu-uploads), at the object key, where the backend stand-in serves /uploads/<objectKey>.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {

    private static final String TAG = "OSSClient";

    private final String endpoint;
    private final OSSStsTokenCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    /**
     * The context is ignored, and the endpoint and credentials only reach the log line in
     * putObject. The real client signs each request with the credentials and sends it to the
     * endpoint.
     */
    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.maxConcurrentRequest));
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (request.getObjectKey() == null || request.getObjectKey().length() == 0) {
            throw new ServiceException(400, "InvalidObjectName", "empty object key");
        }
        File root = uploadsDir();
        File target = new File(root, request.getObjectKey());
        try {
            if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new ServiceException(400, "InvalidObjectName", "object key leaves the bucket: " + request.getObjectKey());
            }
        } catch (IOException e) {
            throw new ClientException("cannot resolve " + target, e);
        }
        IOException last = null;
        for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
            try {
                String eTag = copy(request, target);
                Log.i(TAG, "stored " + request.getBucketName() + "/" + request.getObjectKey() + " at " + target
                        + " (endpoint " + endpoint + ", key "
                        + (credentialProvider == null ? null : credentialProvider.getAccessKeyId()) + ")");
                return new PutObjectResult(eTag);
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("upload of " + request.getUploadFilePath() + " failed", last);
    }

    /**
     * Nothing is returned here, so callers get no handle to cancel or wait on the upload. The real
     * client returns an OSSAsyncTask.
     */
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    result = putObject(request);
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                    return;
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
        });
    }

    private static File uploadsDir() {
        String dir = System.getProperty("qiyu.uploads");
        if (dir == null || dir.length() == 0) {
            dir = new File(System.getProperty("java.io.tmpdir"), "qiyu-uploads").getPath();
        }
        return new File(dir);
    }

    /** Copies the request's file to target (through a temporary file), reporting progress; answers the MD5 of the bytes. */
    private static String copy(PutObjectRequest request, File target) throws IOException {
        // The request's metadata, including its content type, is never read. The real client sends
        // it along with the object.
        File source = new File(request.getUploadFilePath());
        long total = source.length();
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File part = new File(parent, target.getName() + ".part");
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(request, done, total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot store " + target);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
