package com.pelranor.sdk;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads local files to one OSS bucket. The client can be replaced (initOss) when new
 * credentials arrive; the bucket stays the one given at creation.
 */
public class OssService {

    private static final String TAG = "OssService ";
    private OSS m_oss;
    private final String m_bucket;

    public OssService(OSS oss, String bucket) {
        this.m_oss = oss;
        this.m_bucket = bucket;
    }

    public void initOss(OSS oss) {
        this.m_oss = oss;
    }

    // Uploads localFile under objectKey. The result arrives on the SDK's thread and is only logged.
    public void asyncPutImage(String objectKey, String localFile) {
        Log.d(TAG, "asyncPutImage " + objectKey + " from " + localFile);
        PutObjectRequest put = new PutObjectRequest(m_bucket, objectKey, localFile);
        m_oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "UploadSuccess " + request.getObjectKey() + " ETag: " + result.getETag());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "UploadFailure " + request.getObjectKey() + " "
                        + (clientException != null ? clientException : serviceException));
            }
        });
    }
}
