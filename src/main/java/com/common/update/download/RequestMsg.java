/*
 * Message pairing a requested action (start, pause or delete) with the id of the download record
 * it targets.
 */
package com.common.update.download;

/**
 * 下载模块请求消息
 */
public class RequestMsg {
    public enum RequestMsgType{
        START,
        PAUSE,
        DELETE,
    }

    RequestMsgType msgType;

    String recordId;

    public RequestMsg(RequestMsgType msgType, String recordId) {
        this.msgType = msgType;
        this.recordId = recordId;
    }
}
