/*
 * Bundles a VolleyRequest, the listener to notify and the expected response data class into one
 * holder whose fields are fixed at construction.
 */
package com.common.protocol.entity;

import com.common.protocol.IProtocolListener;

public class HttpTask {

  public final VolleyRequest volleyRequest;
  public final IProtocolListener protocolListener;
  public final Class<?> responseDataClass;

  public HttpTask(VolleyRequest request, IProtocolListener listener,
      Class<?> responseDataClass) {
    this.volleyRequest = request;
    this.protocolListener = listener;
    this.responseDataClass = responseDataClass;
  }
}
