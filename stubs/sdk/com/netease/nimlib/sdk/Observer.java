// Stand-in for the NetEase IM SDK: an observer of IM events.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
