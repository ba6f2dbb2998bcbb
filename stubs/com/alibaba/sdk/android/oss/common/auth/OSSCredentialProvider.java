// Stand-in for the Aliyun OSS SDK's OSSCredentialProvider: not the real SDK.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
