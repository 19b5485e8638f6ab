/*
 * Pages a user's feed through BasePreGetNextPageModel by page number and wraps each item with date
 * lines for display. getResponseResultList turns each creation time into up to three lines with
 * buildTimeLines. It sets showTime only on the first item whose lines have not been seen, using
 * shownTimeLines, which is shared across pages. refreshData clears that set and the data, so after
 * a refresh each date is labelled again from the top.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.UserFeedItem;
import com.allevo.qiyu.ui.model.entity.UserFeedItemWrapper;
import com.allevo.qiyu.ui.model.entity.UserFeedResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class UserFeedModel extends BasePreGetNextPageModel<UserFeedItemWrapper> {

	/**
	 * String forms of the date lines already shown, kept across pages so that a date continuing
	 * from the prior page is not labelled twice.
	 */
	private HashSet<String> shownTimeLines;

	private String userId;
	/**
	 * Next page number, from getPageContextFromResponse.
	 */
	private String pageContext;

	public UserFeedModel(String userId) {
		super();
		this.userId = userId;
		shownTimeLines = new HashSet<String>();
	}

	@Override
	public void refreshData() {
		// Cleared before the base refresh so that the first items of the new results get their
		// date labels again.
		shownTimeLines.clear();
		clearData();
		super.refreshData();
	}

	private int requestUserFeed(HashMap<String, String> params) {
		params.put("userid", userId);
		String url = CgiPrefix.USER_FEED_LIST;
		return ProtocolManager.getInstance().sendGetRequest(url, params, UserFeedResponse.class, this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A refresh always asks for page 1.
		params.put("pageContext", "1");
		return requestUserFeed(params);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageContext", pageContext);
		return requestUserFeed(params);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData resp) {
		return resp.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData resp) {
		UserFeedResponse response = (UserFeedResponse) resp;
		// Cleared first so that a null response leaves no old page number behind.
		this.pageContext = null;
		if (response != null) {
			// For example, current page 2 gives "3".
			pageContext = "" + (response.getCurrentPageContext() + 1);
		}
		return pageContext;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData resp) {
		UserFeedResponse response = (UserFeedResponse) resp;
		return response != null && "1".equals(response.getCanLoadMore());
	}

	@Override
	protected ArrayList<UserFeedItemWrapper> getResponseResultList(BaseResponseData resp, boolean refresh) {
		UserFeedResponse response = (UserFeedResponse) resp;
		// Returns an empty list, not null, when the response is null.
		ArrayList<UserFeedItemWrapper> newFeedList = new ArrayList<UserFeedItemWrapper>();

		if (response != null) {
			ArrayList<UserFeedItem> childFeedList = response.getFeedsList();
			// Assumes the feed list is non-null whenever a response exists.
			int size = childFeedList.size();
			UserFeedItem item;
			UserFeedItemWrapper wrapper;
			String timeLinesStr;
			for (int i = 0; i < size; i++) {
				item = childFeedList.get(i);
				wrapper = new UserFeedItemWrapper(item);
				wrapper.timeLines = buildTimeLines(item.getCreateDate());
				// Items count as the same date when the string forms of their lines are equal, for
				// example two items from the same day.
				timeLinesStr = wrapper.timeLines.toString();
				if (!shownTimeLines.contains(timeLinesStr)) {
					wrapper.showTime = true;
					shownTimeLines.add(timeLinesStr);
				}
				newFeedList.add(wrapper);
			}
		}
		return newFeedList;
	}

	/**
	 * Reads timeSec as seconds since the epoch and multiplies by 1000 for Date. An unparsable
	 * value lands in the catch, and the method returns lines with none of the fields set here.
	 */
	private static UserFeedItemWrapper.TimeShowLines buildTimeLines(String timeSec) {
		UserFeedItemWrapper.TimeShowLines timeLines = new UserFeedItemWrapper.TimeShowLines();
		Calendar toDayTime = Calendar.getInstance();
		toDayTime.setTime(new Date());
		Calendar itemTime = Calendar.getInstance();
		try {
			long createTime = Long.parseLong(timeSec);
			itemTime.setTime(new Date(createTime * 1000));

			if (toDayTime.get(Calendar.YEAR) != itemTime.get(Calendar.YEAR)) {
				// 年份不同，显示yyyy年MM月DD日
				timeLines.thirdLine = "" + itemTime.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, hence the +1 before conversion.
				timeLines.secondLine = DateFormatUtils.monthToUppder(itemTime.get(Calendar.MONTH) + 1) + "月";
				int day = itemTime.get(Calendar.DAY_OF_MONTH);
				// Days below 10 get a leading zero, so 5 becomes "05".
				if (day < 10)
					timeLines.firstLine = "0" + day;
				else
					timeLines.firstLine = "" + day;
			} else {
				// Comparing day-of-year works because both dates fall in the same year in this
				// branch; only a difference of 0 gets the today lines.
				int dayDelta = toDayTime.get(Calendar.DAY_OF_YEAR) - itemTime.get(Calendar.DAY_OF_YEAR);
				if (dayDelta == 0) {
					timeLines.firstLine = "今";
					timeLines.secondLine = "天";
				} else {
					timeLines.secondLine = DateFormatUtils.monthToUppder(itemTime.get(Calendar.MONTH) + 1) + "月";
					int day = itemTime.get(Calendar.DAY_OF_MONTH);
					if (day < 10)
						timeLines.firstLine = "0" + day;
					else
						timeLines.firstLine = "" + day;
				}
			}
		} catch (Exception e) {

		}
		return timeLines;
	}
}
