// Stand-in for the Aliyun OSS SDK's OSSClient: not the real SDK, a small working replacement. The
// cloud service can't be had, so a bucket is the folder <files dir>/oss/<bucket>: a put copies the
// local file to <bucket folder>/<object key> on a background thread, then calls onSuccess with the
// object's ETag (the MD5 of its bytes, as OSS gives for a simple put). A missing local file, or a key
// that would leave the bucket folder, ends in onFailure with a ClientException. The endpoint,
// credentials and configuration are kept but not used.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.FutureTask;

public class OSSClient implements OSS {
    private final File root;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        this.root = new File(context.getFilesDir(), "oss");
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        FutureTask<PutObjectResult> future = new FutureTask<>(() -> {
            try {
                PutObjectResult result = new PutObjectResult(putObject(request));
                OSSLog.logDebug("put " + request.getBucketName() + "/" + request.getObjectKey() + " ETag " + result.getETag());
                completedCallback.onSuccess(request, result);
                return result;
            } catch (ClientException e) {
                OSSLog.logError("put " + request.getObjectKey() + " failed: " + e.getMessage());
                completedCallback.onFailure(request, e, null);
                return null;
            }
        });
        new Thread(future, "oss-put").start();
        return new OSSAsyncTask<>(future);
    }

    private String putObject(PutObjectRequest request) throws ClientException {
        File source = new File(request.getUploadFilePath());
        File bucket = new File(root, request.getBucketName());
        File target = new File(bucket, request.getObjectKey());
        try {
            if (!source.isFile()) {
                throw new ClientException("The local file does not exist: " + source);
            }
            if (!target.getCanonicalPath().startsWith(bucket.getCanonicalPath() + File.separator)) {
                throw new ClientException("The object key is invalid: " + request.getObjectKey());
            }
            target.getParentFile().mkdirs();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    md5.update(buffer, 0, n);
                    out.write(buffer, 0, n);
                }
            }
            StringBuilder etag = new StringBuilder();
            for (byte b : md5.digest()) {
                etag.append(String.format("%02X", b));
            }
            return etag.toString();
        } catch (ClientException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }
}
