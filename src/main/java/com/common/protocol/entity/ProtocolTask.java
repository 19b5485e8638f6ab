/*
 * Describes a request by URL, method and a map of string parameters, along with the class expected
 * for response data and a listener that can be set after construction. The constructors are
 * package-private, so only code in this package creates tasks. The two-argument constructor
 * defaults the method to GET.
 */
package com.common.protocol.entity;

import com.common.protocol.IProtocolListener;

import java.util.HashMap;

public class ProtocolTask {

  public static final int GET = 0x01;
  public static final int POST = 0x02;

  private final String url;
  private final int method;
  private VolleyRequest volleyRequest;
  /**
   * getParams returns this same map rather than a copy, so callers that change it change the task.
   */
  private final HashMap<String, String> params = new HashMap<String, String>();
  private final Class<?> responseDataClass;
  private IProtocolListener listener;

  ProtocolTask(int method, String url, Class<?> responseDataClass) {
    this.url = url;
    this.responseDataClass = responseDataClass;
    this.method = method;
  }

  ProtocolTask(String url, Class<?> responseDataClass) {
    this.url = url;
    this.responseDataClass = responseDataClass;
    this.method = GET;
  }

  /**
   * A repeated key replaces the earlier value, as in any HashMap.
   */
  public void put(String key, String value) {
    params.put(key, value);
  }

  public VolleyResponse parse(String result) {

    return null;
  }


  public int getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  public HashMap<String, String> getParams() {
    return params;
  }

  public Class<?> getResponseDataClass() {
    return responseDataClass;
  }

  public IProtocolListener getListener() {
    return listener;
  }

  public void setListener(IProtocolListener listener) {
    this.listener = listener;
  }
}
