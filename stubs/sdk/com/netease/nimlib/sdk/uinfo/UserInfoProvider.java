// Stand-in for the NetEase IM SDK: gives the name and avatar of an IM account.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {

    UserInfo getUserInfo(String account);

    interface UserInfo {

        String getName();

        String getAvatar();
    }
}
