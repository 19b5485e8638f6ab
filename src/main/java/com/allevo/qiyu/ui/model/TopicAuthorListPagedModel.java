/*
 * Loads a topic author list one page at a time with GET requests and keeps only the latest page's
 * entries in authorList. pageContext holds the next page to ask for: refreshAuthorList sends page
 * 1, requestNextPage and loadNextPage send the counter as it stands, and a successful reply sets
 * it to the reply's page plus one. Every send goes through request, which cancels the previous
 * one, and every completion reports to the UI through sendMessageToUI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Authorallinfo;
import com.allevo.qiyu.ui.model.entity.TopicSubscrZZNextEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicAuthorListPagedModel extends MultiPageModel implements ProtocolListener {

	// next page number to request
	private int pageContext = 2;
	private int requestId;
	private TopicSubscrZZNextEntity  response;

	private HashMap<String, String> params = new HashMap<String, String>();
	private List<Authorallinfo> authorList = new ArrayList<Authorallinfo>();


	public List<Authorallinfo> getAuthorList() {
		return authorList;
	}
	
	/**
	 * Sets the counter as if page 1 had just been requested, without sending anything.
	 */
	public void resetPageContext() {
		pageContext = 2;
	}

	public void request(HashMap<String, String> params) {
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}

		requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.TOPIC_SUBSCRIBELIST_ZZ_NEXT, params, TopicSubscrZZNextEntity.class, this);
	}

	public void refreshAuthorList() {
		// Clearing leaves pageContext as the only query key; the post-increment sends "1" and
		// leaves the counter at 2.
		params.clear();
		pageContext = 1;
		params.put("pageContext", String.valueOf(pageContext++));
		request(params);
	}

	public void requestNextPage() {
		// The counter advances only when a page arrives, so a retry asks for the same page again.
		params.put("pageContext", String.valueOf(pageContext));
		request(params);
	}

	
	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		if (resultCode == ErrorCode.SUCCESS && responseData != null && responseData instanceof TopicSubscrZZNextEntity) {
			response = (TopicSubscrZZNextEntity) responseData;
			// Example: a reply for page 3 sets the counter to 4, whatever page was sent.
			pageContext = response.getCurrentPageContext() + 1;
			if(response.getContentList()!=null){
				// The list is replaced, not appended; a reply whose content list is null leaves
				// the previous entries in place.
				authorList.clear();
				authorList.addAll(response.getContentList());
			}
		}
		// response keeps the last successful reply, so a later failure still reports that reply's
		// page and load-more flag alongside the new resultCode.
		if (response != null) {
			sendMessageToUI(
					this,
					resultCode,
					response.getRetMsg(),
					authorList.size() < 1,
					response.getCurrentPageContext() == 1 ? true : false,
					"1".equals(response.getCanLoadMore()) ? true : false);
		} else {
			// Before any successful reply the UI is told it is on the first page with nothing more
			// to load.
			sendMessageToUI(this, resultCode, null, authorList.size() < 1,
					true, false);
		}
	}

	@Override
	public void loadNextPage() {		
		params.put("pageContext", String.valueOf(pageContext));
		request(params);
	}

	
	
}
