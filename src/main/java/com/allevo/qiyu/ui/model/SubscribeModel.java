/*
 * Subscribes to or unsubscribes from a container and mirrors the outcome into LoginManager's
 * subscribed-topic list. Subscribing POSTs the containerId, while unsubscribing sends a DELETE
 * with the id in both the path and the params. Every send records its mode (1 subscribe, 2
 * unsubscribe) and containerId under the returned request id. The callback looks those up, flips
 * the matching topics' isSubscribe flag on success, then notifies the optional callback on the UI
 * handler and the UI message channel.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.DataResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscribeModel extends BaseModel implements ProtocolListener {
    /**
     * Last requested mode and container; used only for replies whose request id was not tracked.
     */
    private int mode;
    private String containerId;
    private DataResponse dataResponse;

    /**
     * One shared callback, set by the WithCallback methods and never cleared, so it also fires for
     * later plain subscribe or unsubscribe calls.
     */
    private ResultCallback callback;

    /**
     * Entries are removed when the reply arrives, so each request id is looked up once.
     */
    private final Map<Integer, Integer> requestModes = new ConcurrentHashMap<>();
    private final Map<Integer, String> requestContainerIds = new ConcurrentHashMap<>();

    /**
     * A null containerId is not stored, so its reply sees a null container even though its mode is
     * found.
     */
    private int track(int requestId, int mode, String containerId) {
        requestModes.put(requestId, mode);
        if (containerId != null) {
            requestContainerIds.put(requestId, containerId);
        }
        return requestId;
    }

    public com.allevo.qiyu.ui.model.entity.DataResponse getDataResponse() {
        return dataResponse;
    }

    public int subscribe(String containerId) {
        // mode and containerId are also kept per request id, so each response is applied to
        // the containerId and mode of its own request.
        this.mode = 1;
        this.containerId = containerId;
        HashMap<String, String> params = new HashMap<>();
        params.put("containerId", containerId);
        return track(ProtocolManager.getInstance().sendPostRequest(CgiPrefix.RECOM_SUBSCRIBELIST_ZL, params, DataResponse.class, this), 1, containerId);
    }

    public int subscribeWithCallback(String containerId, ResultCallback callback) {
        this.callback = callback;

        this.mode = 1;
        this.containerId = containerId;
        HashMap<String, String> params = new HashMap<>();
        params.put("containerId", containerId);
        return track(ProtocolManager.getInstance().sendPostRequest(CgiPrefix.RECOM_SUBSCRIBELIST_ZL, params, DataResponse.class, this), 1, containerId);
    }

    public int unsubscribeWithCallback(String containerId, ResultCallback callback) {
        this.callback = callback;

        this.mode = 2;
        this.containerId = containerId;
        HashMap<String, String> paramsId = new HashMap<>();
        paramsId.put("containerId", containerId);
        return track(ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.RECOM_SUBSCRIBELIST_UN + "/" + containerId, paramsId, DataResponse.class, this), 2, containerId);
    }

    public int unsubscribe(String containerId) {
        this.mode = 2;
        this.containerId = containerId;
        HashMap<String, String> paramsId = new HashMap<>();
        paramsId.put("containerId", containerId);
        return track(ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.RECOM_SUBSCRIBELIST_UN + "/" + containerId, paramsId, DataResponse.class, this), 2, containerId);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, final int errorCode, ArrayList<HttpHeaderItem> headerItems,
                                       BaseResponseData responseData) {
        // Removing both entries keeps the maps from growing with every request.
        Integer requestMode = requestModes.remove(requestId);
        String requestContainerId = requestContainerIds.remove(requestId);
        // Fallback case: a reply for an untracked id uses the fields from the latest call, for
        // example mode 2 after unsubscribe.
        int mode = requestMode != null ? requestMode : this.mode;
        String containerId = requestMode != null ? requestContainerId : this.containerId;
        if (errorCode == ErrorCode.SUCCESS) {
            if (responseData != null) {
                dataResponse = (DataResponse) responseData;
            }
            // 更新订阅列表数据
            if (mode == 1) {
                // Every topic whose id equals containerId is marked, not just the first; a null
                // topic list skips the update.
                if (LoginManager.getInstance().getSubTopicList() != null) {
                    for (int i = 0; i < LoginManager.getInstance().getSubTopicList().size(); i++) {
                        if (containerId.equals(LoginManager.getInstance().getSubTopicList().get(i).getId())) {
                            LoginManager.getInstance().getSubTopicList().get(i).setIsSubscribe("1");
                        }
                    }
                }


            } else if (mode == 2) {


                if (LoginManager.getInstance().getSubTopicList() != null) {
                    for (int i = 0; i < LoginManager.getInstance().getSubTopicList().size(); i++) {
                        if (containerId.equals(LoginManager.getInstance().getSubTopicList().get(i).getId())) {
                            // Marks the topic unsubscribed with "0", the counterpart of the "1"
                            // set on subscribe.
                            LoginManager.getInstance().getSubTopicList().get(i).setIsSubscribe("0");
                        }
                    }

                }


            }
        }
        // Posted to mUiHandler so the callback runs there; it reads the callback field when the
        // Runnable runs, not when the reply arrived, and passes the error code with null data.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(errorCode, null);
                }
            }
        });
        // Sent for both success and failure.
        sendMessageToUI(this, errorCode, null, false, true, false);
    }

}
