// Stand-in for the Aliyun OSS SDK: metadata of a stored object (its content type).
package com.alibaba.sdk.android.oss.model;

public class ObjectMetadata {

    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
