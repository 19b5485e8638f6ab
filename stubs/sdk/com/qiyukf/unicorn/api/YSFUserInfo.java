// Stand-in for the Qiyu customer-service SDK: the user who consults (id and a JSON array of fields).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
