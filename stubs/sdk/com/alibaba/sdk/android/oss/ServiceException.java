// Stand-in for the Aliyun OSS SDK: a refusal by the storage service (status code and error code).
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final int statusCode;
    private final String errorCode;

    public ServiceException(int statusCode, String errorCode, String message) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ServiceException[" + statusCode + " " + errorCode + "] " + getMessage();
    }
}
