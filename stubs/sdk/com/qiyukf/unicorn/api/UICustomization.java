// Stand-in for the Qiyu customer-service SDK: look of the service chat (the user's avatar).
package com.qiyukf.unicorn.api;

public class UICustomization {

    public String rightAvatar;
}
