/*
 * Reports the device's location to the server: coordinates, city and two place names read from
 * LocationManager at call time are posted with the login cookie. The completion ignores the reply
 * body and only forwards resultCode to the UI with fixed flags.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadPositionModel extends BaseModel implements ProtocolListener {

	private String cookie;

	public int uploadPosition() {

		HashMap<String, String> params = new HashMap<String, String>();

		// Each value is whatever LocationManager holds at this moment; the map keys are the field
		// names the endpoint receives.
		params.put("latitude", LocationManager.getInstance().getLatitude());
		params.put("longitude", LocationManager.getInstance().getLongitude());
		params.put("city", LocationManager.getInstance().getLocationCity());
		params.put("aoiName", LocationManager.getInstance().getAoiName());
		params.put("poiName", LocationManager.getInstance().getPoiName());
		// The two log lines write latitude and longitude at verbose level before the send.
		Log.v("kaka", "***********uploadposition**********LocationManager.getInstance().getLatitude()********************"+LocationManager.getInstance().getLatitude());
		Log.v("kaka", "*********uploadposition************LocationManager.getInstance().getLongitude()********************"+LocationManager.getInstance().getLongitude());

		// The cookie is read from LoginManager on every call; the field keeps the value sent last.
		cookie = LoginManager.getInstance().getCookie();
		int protocolId = ProtocolManager.getInstance()
				.sendPostRequestWithParams(CgiPrefix.UPLOAD_POSITION, params,
						cookie, BaseResponseData.class, this);

		return protocolId;
	}

	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {

		// Success and failure are reported with the same flags: not empty, first page, nothing
		// more to load.
		sendMessageToUI(this, resultCode, null, false, true, false);
	}
}
