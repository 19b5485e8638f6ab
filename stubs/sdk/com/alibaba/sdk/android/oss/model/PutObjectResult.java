// Stand-in for the Aliyun OSS SDK: result of a stored upload (the object's ETag, an MD5 of its bytes).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String toString() {
        return "PutObjectResult[ETag " + eTag + "]";
    }
}
