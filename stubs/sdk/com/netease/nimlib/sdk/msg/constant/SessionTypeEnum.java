// Stand-in for the NetEase IM SDK: the kind of conversation (only person-to-person here).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
