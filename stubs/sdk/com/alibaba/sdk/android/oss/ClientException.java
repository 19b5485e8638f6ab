// Stand-in for the Aliyun OSS SDK: a failure on this side (the file could not be read or stored).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
