// Stand-in for the NetEase IM SDK: the pending result of a long IM request such as login.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
