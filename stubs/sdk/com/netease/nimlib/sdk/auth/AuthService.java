// Stand-in for the NetEase IM SDK: the sign-in service.
package com.netease.nimlib.sdk.auth;

public interface AuthService {

    void logout();
}
