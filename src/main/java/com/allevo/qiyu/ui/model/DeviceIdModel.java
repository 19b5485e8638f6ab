/*
 * Requests a device id from the server with an empty parameter map and stores the returned
 * DeviceIdEntity in the local database through DbManager. Nothing is sent to the UI; the insert
 * result is only logged.
 */
package com.allevo.qiyu.ui.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.DeviceIdEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceIdModel extends BaseModel implements ProtocolListener {
	
	/**
	 * Kept so that DbManager can be obtained when the response arrives.
	 */
	private Context context;
	
	public DeviceIdModel(Context context) {
		this.context = context;
	}
	
	public int requestDeviceId() {
		HashMap<String, String> params = new HashMap<String, String>();
		return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.REQUEST_DEVICEID, params, null, DeviceIdEntity.class, this);
	}
	
	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData data) {
		// errorCode is not checked. Any non-null response body is cast and inserted, and a null
		// body is skipped.
		DeviceIdEntity entity = (DeviceIdEntity) data;
		if (entity != null) {
			Log.d("a", "------DeviceIdEntity=" + DbManager.getInstance(context).insertDeviceId(entity));
		}
	}

}
