/*
 * Builds Alibaba OSS clients that share one fixed endpoint and the same connection settings.
 * initOSS wraps a client and a fixed bucket name in an OssService and turns on SDK logging. GetOSS
 * returns a bare client built from the caller's STS key id, secret and token.
 */
package com.pelranor.sdk;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

public class AliyOssApi {

    private static final String AliyEndpoint = "oss-ap-southeast-5.aliyuncs.com";
    private static final String AliyBucket = "domino-log";

    /**
     * Each call makes a new client and enables OSSLog again; callers get the service object, not
     * the client.
     */
    public static OssService initOSS(Activity activity) {
        // 使用空的STS凭证初始化
        OSSStsTokenCredentialProvider cProvider = new OSSStsTokenCredentialProvider("", "", "");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The Activity is passed as the context the SDK client is built with.
        OSSClient cClient = new OSSClient(activity, AliyEndpoint, cProvider, conf);
        OSSLog.enableLog();
        return new OssService(cClient, AliyBucket);
    }

    /**
     * Unlike initOSS, the caller's STS credentials go into the provider, logging is left as is,
     * and no bucket is attached to the returned client.
     */
    public static OSS GetOSS(Activity activity,String strAccessKeyId,String strAccessKeySecret,String strSecurityToken) {

        OSSStsTokenCredentialProvider oProv = new OSSStsTokenCredentialProvider(strAccessKeyId, strAccessKeySecret, strSecurityToken);
		ClientConfiguration conf = new ClientConfiguration(); 
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒 
		conf.setSocketTimeout(15 * 1000); // socket超时15秒 
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个 
		conf.setMaxErrorRetry(2); // 失败后最大重试次数2次 
        return new OSSClient(activity, AliyEndpoint, oProv,conf);
    }
}
