/*
 * Builds HTTP requests, runs them on a shared Volley queue and routes each result back to the
 * caller's ProtocolListener by a numeric request id. Each send method takes a new id and, except
 * the cookie-check GET, adds the common device and app parameters. It then attaches the cookie
 * when it is non-empty, stores a RequestRecord in pendingRequests and queues the request.
 * onSuccess and onError remove that record before using it, and cancelRequest removes it too, so a
 * callback for a cancelled or unknown id reaches no listener. init must run before any send,
 * because the queue is static and stays null until then.
 */
package com.common.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.channel.ChannelReporter;
import com.common.log.DLog;
import com.common.net.request.CgiRequest;
import com.common.net.request.CgiResponse;
import com.common.net.request.RequestRecord;
import com.common.system.MainApplication;
import com.common.utils.AndroidDeviceUtils;
import com.common.utils.AndroidUtils;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.ErrorReportModel;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.view.LvToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton, which is also the CgiRequest.ResponseCallback for every request it builds, so all
 * results come back through onSuccess and onError.
 */
public class ProtocolManager implements CgiRequest.ResponseCallback {

	private static final String TAG = "ProtocolManager";
	/**
	 * incrementAndGet makes the first id 1, and each later id is one higher.
	 */
	private AtomicInteger requestIdCounter = new AtomicInteger();
	/**
	 * Maps a request id to its request, listener and response class. Each entry is added just
	 * before queuing and removed by onSuccess, onError or cancelRequest.
	 */
	protected ConcurrentHashMap<Integer, RequestRecord> pendingRequests = new ConcurrentHashMap<Integer, RequestRecord>();
	
	/**
	 * Created on the first getInstance call; the constructor is private, so this is the only
	 * instance.
	 */
	private static ProtocolManager instance;
	/**
	 * Stays null until init runs; any send method called before that fails with a
	 * NullPointerException at requestQueue.add.
	 */
	private static RequestQueue requestQueue;
	
	// 为true时下一次post请求不设置长超时策略，用后复位
	private  boolean  skipRetry=false;
	private ProtocolManager() {
		
	}

	public static ProtocolManager getInstance() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}
	
	/**
	 * Only sendPostRequestWithParams reads this flag; the other send methods ignore it.
	 */
	public void setSkipRetry(boolean skip){
		skipRetry=skip;
	}

	/**
	 * Volley.newRequestQueue builds and starts a new queue; a second call replaces the shared
	 * queue for all later sends.
	 */
	public void init(Context context) {
		requestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * AtomicInteger makes ids unique across threads until the counter overflows past
	 * Integer.MAX_VALUE.
	 */
	private int nextRequestId() {
		return requestIdCounter.incrementAndGet();
	}
	
	/********************************************************
	* @description:将协议公共参数补全
	* @param map void
	 *****************************************************/
	private void addCommonParams(HashMap<String,String> map){
		// Writes straight into the caller's map, so these keys overwrite any caller entries with
		// the same names, and the caller's map keeps them after the call.
		map.put("platform","2");
		map.put("deviceId",AndroidDeviceUtils.getDeviceId());
		map.put("appVersion", AndroidUtils.getVersionName());
		map.put("versionCode", AndroidUtils.getVersionCode()+"");
		map.put("channelId",""+ChannelReporter.getChannelId());
		map.put("osType","2");
		map.put("resolutionWidth", ""+MainApplication.mResolutionWidth);
		map.put("resolutionHeight", ""+MainApplication.mResolutionHeight);
		try {
			// The value is URL-encoded here, before it goes into the map. If the encoding threw,
			// the key would just be left out and the request would still go ahead.
			map.put("sysver", URLEncoder.encode(Build.VERSION.RELEASE,"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			map.put("deviceModel", URLEncoder.encode(Build.MODEL,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/********************************************************
	* @description: option方法
	* @param url
	* @param paramMap
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendOptionsRequest(String url,HashMap<String,String>paramMap,Class<?> responseClass,ProtocolListener progressLIstener){
		// Reads the current login cookie at send time.
		return sendOptionsRequestWithCookie(url, paramMap,LoginManager.getInstance().getCookie(), responseClass, progressLIstener);
	}
	
	/**
	 * Every request variant below follows the same order: take an id, fill the parameters, build
	 * the request, set cookie and referer, record it, then queue it.
	 */
	public int sendOptionsRequestWithCookie(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		int requestId = nextRequestId();
		// A null map is replaced so addCommonParams has something to write into; a non-null map is
		// changed in place.
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		addCommonParams(paramMap);
		CgiRequest cgiRequest = new CgiRequest(requestId, Method.OPTIONS, url, paramMap,
				this);
		// A null or empty cookie sends the request without one.
		if (!TextUtils.isEmpty(cookie)) {
			cgiRequest.setCookie(cookie);
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		// The record is stored before the request is queued, so the callback for this id always
		// finds its listener and response class.
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		// The caller keeps this id to pass to cancelRequest and to match the id given to the
		// listener.
		return requestId;
	}

	/********************************************************
	* @description: patch方法
	* @param url
	* @param paramMap
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendPatchRequest(String url,HashMap<String,String>paramMap,Class<?> responseClass,ProtocolListener progressLIstener){
		// Same as the OPTIONS path but with Method.PATCH, using the current login cookie.
		return sendPatchRequestWithCookie(url, paramMap,LoginManager.getInstance().getCookie(), responseClass, progressLIstener);
	}
	
	public int sendPatchRequestWithCookie(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		int requestId = nextRequestId();
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		addCommonParams(paramMap);
		CgiRequest cgiRequest = new CgiRequest(requestId, Method.PATCH, url, paramMap,
				this);
		if (!TextUtils.isEmpty(cookie)) {
			cgiRequest.setCookie(cookie);
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		return requestId;
	}

	/********************************************************
	* @description:
	* @param url
	* @param method
	* @param paramMap
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendRequest(String url,int method,HashMap<String,String>paramMap,Class<?> responseClass,ProtocolListener progressLIstener){
		// method is one of Volley's Request.Method constants and goes straight into the
		// CgiRequest.
		return sendRequestWithCookie(url, method, paramMap,LoginManager.getInstance().getCookie(), responseClass, progressLIstener);
	}
	
	public int sendRequestWithCookie(String url,int method,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		int requestId = nextRequestId();
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		addCommonParams(paramMap);
		CgiRequest cgiRequest = new CgiRequest(requestId, method, url, paramMap,
				this);
		if (!TextUtils.isEmpty(cookie)) {
			cgiRequest.setCookie(cookie);
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		return requestId;
	}

	/********************************************************
	* @description:
	* @param url
	* @param paramMap
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendDeleteRequest(String url,HashMap<String,String>paramMap,Class<?> responseClass,ProtocolListener progressLIstener){
		// DELETE with the current login cookie; the overload further down takes an explicit cookie
		// instead.
		return sendDeleteRequestWithCookie(url, paramMap,LoginManager.getInstance().getCookie(), responseClass, progressLIstener);
	}
	
	public int sendDeleteRequestWithCookie(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		int requestId = nextRequestId();
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		addCommonParams(paramMap);
		CgiRequest cgiRequest = new CgiRequest(requestId, Method.DELETE, url, paramMap,
				this);
		if (!TextUtils.isEmpty(cookie)) {
			cgiRequest.setCookie(cookie);
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		return requestId;
	}

	/********************************************************
	* @description: 发送Put请求
	* @param url
	* @param paramMap
	* @param cookie
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendPutRequest(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		// Unlike the other verbs, PUT has no overload that reads the login cookie; a null or empty
		// cookie means none is sent.
		int requestId = nextRequestId();
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		addCommonParams(paramMap);
		CgiRequest cgiRequest = new CgiRequest(requestId, Method.PUT, url, paramMap,
				this);
		if (!TextUtils.isEmpty(cookie)) {
			cgiRequest.setCookie(cookie);
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		return requestId;
	}

	/********************************************************
	* @description:  get请求
	* @param url
	* @param paramMap
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendGetRequest(String url,HashMap<String,String>paramMap,Class<?> responseClass,ProtocolListener progressLIstener){
		// GET puts the common parameters into the same map as the caller's parameters.
		return sendGetRequestWithCookie(url, paramMap,LoginManager.getInstance().getCookie(), responseClass, progressLIstener);
	}
	/********************************************************
	* @description:  post请求
	* @param url
	* @param paramMap
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendPostRequest(String url,HashMap<String,String>paramMap,Class<?> responseClass,ProtocolListener progressLIstener){
		// POST goes through sendPostRequestWithParams, so the common parameters go into the URL,
		// the caller's map is left unchanged, and the long-timeout rule applies.
		return sendPostRequestWithParams(url, paramMap,LoginManager.getInstance().getCookie(), responseClass, progressLIstener);
	}

	/**
	 * Passes the given cookie straight through; it gets no login-cookie fallback.
	 */
	public int sendGetRequest(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		return sendGetRequestWithCookie(url, paramMap,cookie, responseClass, progressLIstener);
	}

	public int sendPostRequest(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		return sendPostRequestWithParams(url, paramMap,cookie, responseClass, progressLIstener);
	}

	public int sendDeleteRequest(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		return sendDeleteRequestWithCookie(url, paramMap,cookie, responseClass, progressLIstener);
	}

	/**
	 * Same behaviour as sendGetRequest with a cookie; the cookie argument is used as given.
	 */
	public int sendGetRequestWithLoginCookie(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		return sendGetRequestWithCookie(url, paramMap,cookie, responseClass, progressLIstener);
	}
	/********************************************************
	* @description:带cookie的get请求
	* @param url
	* @param paramMap
	* @param cookie
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendGetRequestWithCookie(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		int requestId = nextRequestId();
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		addCommonParams(paramMap);
		CgiRequest cgiRequest = new CgiRequest(requestId, Method.GET, url, paramMap,
				this);
		if (!TextUtils.isEmpty(cookie)) {
			cgiRequest.setCookie(cookie);
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		return requestId;
	}
	

	// 不补全公共参数，始终使用当前登录cookie（忽略传入的cookie和type）
	public int sendGetRequestWithCookieCheck(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener,int type){
		// Leaves out the common parameters, so only the caller's entries are sent.
		int requestId = nextRequestId();
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		CgiRequest cgiRequest = new CgiRequest(requestId, Method.GET, url, paramMap,
				this);
		// The login cookie is read at send time, and an empty one is skipped just as in the other
		// methods.
		if (!TextUtils.isEmpty(LoginManager.getInstance().getCookie())) {
			cgiRequest.setCookie(LoginManager.getInstance().getCookie());
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		return requestId;
	}
	/********************************************************
	* @description:post请求，公共参数拼接在url上
	* @param url
	* @param paramMap
	* @param cookie
	* @param responseClass
	* @param progressLIstener
	* @return int
	 *****************************************************/
	public int sendPostRequestWithParams(String url,HashMap<String,String>paramMap,String cookie,Class<?> responseClass,ProtocolListener progressLIstener){
		int requestId = nextRequestId();
		if(paramMap==null){
			paramMap=new HashMap<>();
		}
		// Common parameters go into their own map, so they are not added to the POST body or to
		// the caller's map.
		HashMap<String,String>allParamsMap=new HashMap<>();
		addCommonParams(allParamsMap);
		String params = CgiRequest.encodeParams(allParamsMap);
		 String requestUrl=url;
		if(!requestUrl.contains("?")){
			requestUrl+="?";
			requestUrl+=params;
		}else{
			requestUrl+="&";
			requestUrl+=params;
		}
		Log.d("a", "send post url="+requestUrl);
		CgiRequest cgiRequest = new CgiRequest(requestId, Method.POST, requestUrl, paramMap,
				this);
		if(!skipRetry){
			// Timeout 1000*60*5 = 300000 ms (five minutes), one retry, backoff multiplier 1f.
			cgiRequest.setRetryPolicy(new DefaultRetryPolicy(1000*60*5,1, 1f));
		}else{
			// With the flag set, the request keeps whatever retry policy CgiRequest already had.
			skipRetry=false;
		}
		Log.d("a", "send post setRetryPolicy="+cgiRequest.getRetryPolicy().getCurrentTimeout());
		if (!TextUtils.isEmpty(cookie)) {
			cgiRequest.setCookie(cookie);
		}
		cgiRequest.setReferer();
		RequestRecord record = new RequestRecord(cgiRequest, progressLIstener,
				responseClass);
		pendingRequests.put(requestId, record);
		requestQueue.add(cgiRequest);
		return requestId;
	}
	
	
	/**
	 * An id that is unknown, already finished or already cancelled finds no record, and nothing
	 * happens. Removing the record first means a response that still arrives reaches no listener.
	 */
	public void cancelRequest(int requestId) {
		RequestRecord requestRecord = pendingRequests.remove(requestId);
		if (requestRecord != null) {
			CgiRequest cgiRequest = requestRecord.request;
			if (cgiRequest != null) {
				cgiRequest.cancel();
			}
		}
	}

	@Override
	public void onSuccess(int requestId, CgiResponse response) {
		// Removing first ensures a late duplicate callback for this id is ignored. With no record
		// or a null listener, the rest is skipped, including the error report, the XP update and
		// auto-login.
		RequestRecord record = pendingRequests.remove(requestId);
		if (record != null && record.listener != null) {
			// A null response, or a body that Utils.isEmpty treats as empty, goes to the else
			// branch instead of being parsed.
			if (response != null && !Utils.isEmpty(response.getBody())) {
				// Records whether the listener already received the parsed object, so the catch
				// below can tell a parse failure from a failure in a later step.
				boolean delivered = false;
				try {
					Log.d("a", "response.getBody()="+response.getBody());
					// responseClass must be a BaseResponseData subtype. A wrong type, malformed
					// JSON or a null parse result all end in the catch and report PARSE_ERROR.
					BaseResponseData object = (BaseResponseData) JSON.parseObject(response.getBody(),
							  record.responseClass);
					object.setOriginalData(response.getBody());
					// The listener runs before the error report, the XP update and auto-login
					// below. It also sits inside the try, so an exception from it reaches the
					// catch and sends PARSE_ERROR for the same request; an exception from a later
					// step, after the listener returned, does not call it a second time.
					record.listener
							.onProtocoRequestFinish(
									requestId,
									object.getRetCode(),
									response.getHeaders(),
									object);
					delivered = true;
					// Every code other than SUCCESS is reported, with a null request URL sent as
					// an empty string.
					if(object.getRetCode() != ErrorCode.SUCCESS){
						new ErrorReportModel().reportError(object.getRetCode()+"", object.getRetMsg(), object.getReqUrl()!=null?object.getReqUrl():"");
					}
					if(null != object.getScoreXpObj()){
						// A non-empty upgrade message is saved to preferences and no toast is
						// shown; the XP toast appears only when there is no upgrade message.
						if(!TextUtils.isEmpty(object.getScoreXpObj().getUpgradeMsg())){
							PrefrencesUtils.setValueToPrefrences("upgradeMsg", object.getScoreXpObj().getUpgradeMsg());
						} else if(!TextUtils.isEmpty(object.getScoreXpObj().getScoreXpMsg())){
							LvToast.makeText(CommonActivity.mCommonActivity, object.getScoreXpObj().getScoreXpMsg(), Toast.LENGTH_LONG).show();
						}
						
						// The owner's grade data and preferences change only when the response
						// added XP, so a zero or negative addXp leaves them as they were.
						if(object.getScoreXpObj().getAddXp()>0){
							LoginManager.getInstance().getOwnerInfo().setGradeNowMinXP(object.getScoreXpObj().getGradeNowMinXP());
							LoginManager.getInstance().getOwnerInfo().setGradeToNextXP(object.getScoreXpObj().getGradeToNextXP());
							LoginManager.getInstance().getOwnerInfo().setGradeNextMinXP(object.getScoreXpObj().getGradeNextMinXP());
							LoginManager.getInstance().getOwnerInfo().setScore(object.getScoreXpObj().getScore());
							LoginManager.getInstance().getOwnerInfo().setGrade(object.getScoreXpObj().getGrade());
							LoginManager.getInstance().getOwnerInfo().setLabel(object.getScoreXpObj().getLabel());
							LoginManager.getInstance().getOwnerInfo().setXp(object.getScoreXpObj().getXp());
							Log.d("xp=", "proto getGradeNowMinXP="+object.getScoreXpObj().getGradeNowMinXP()+" ,getGradeToNextXP="+object.getScoreXpObj().getGradeToNextXP()+" ,"+object.getScoreXpObj().getGradeNextMinXP()+",object.getScoreXpObj().getScore()="+object.getScoreXpObj().getScore());
						
							PrefrencesUtils.setValueToPrefrences("gradeNowMinXP",object.getScoreXpObj().getGradeNowMinXP());
							PrefrencesUtils.setValueToPrefrences("gradeToNextXP",object.getScoreXpObj().getGradeToNextXP());
							PrefrencesUtils.setValueToPrefrences("gradeNextMinXP",object.getScoreXpObj().getGradeNextMinXP());
							PrefrencesUtils.setValueToPrefrences("score", object.getScoreXpObj().getScore());
							PrefrencesUtils.setValueToPrefrences("grade", object.getScoreXpObj().getGrade());
							PrefrencesUtils.setValueToPrefrences("label", object.getScoreXpObj().getLabel());
						}
					}
					
					// Auto-login starts after the listener has already received SESSION_INVALID. The
					// failed request is not resent here.
					if(object.getRetCode() == ErrorCode.SESSION_INVALID){
						LoginManager.getInstance().autoLogin(MainApplication.getContext());
					}
				} catch (Exception e) {
					DLog.e(TAG, Log.getStackTraceString(e));
					Log.e(TAG, Log.getStackTraceString(e));
					// After a successful delivery, a later exception is only logged, so the
					// listener is not called a second time.
					if(delivered){
						return;
					}
					// Parse-type failures produce a BaseResponseData with PARSE_ERROR and its
					// mapped message, so the listener always receives a non-null object here.
					BaseResponseData baseResponseData = new BaseResponseData(ErrorCode.PARSE_ERROR, ErrorMapper.getMessage(ErrorCode.PARSE_ERROR));
					record.listener
							.onProtocoRequestFinish(
									requestId,
									ErrorCode.PARSE_ERROR,
									response.getHeaders(),
									baseResponseData
									);
				}
			} else {
				// Headers are null only when the response itself is null.
				record.listener
						.onProtocoRequestFinish(requestId, ErrorCode.SUCCESS,response==null?null:response.getHeaders(),null);
			}
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Takes the record out on failure too, so a later cancelRequest for this id does nothing.
		RequestRecord record = pendingRequests.remove(requestId);
		if (record != null) {
			ProtocolListener listener = record.listener;
			if (listener != null) {
				int errorType = ErrorMapper.mapVolleyError(error);
				// On errors the headers are always null, and the data object carries only the
				// mapped code and its message.
				listener.onProtocoRequestFinish(requestId, errorType,null,new BaseResponseData(errorType, ErrorMapper.getMessage(errorType)));
			}
		}
	}
}
