/*
 * Fetches a user's item list and derives two counters from it: the totals of the movie entries
 * with status "wish" and with status "collect". The response is kept in listEntity and the counts
 * in wishCount and collectCount, and getters expose all three. Every result, success or not, is
 * forwarded to the UI with only the error code. After a failure, the fields keep the values from
 * the last successful response.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.doubanbean.DbMovieListEntity;
import com.allevo.qiyu.ui.model.entity.doubanbean.Itemlist;

import java.util.ArrayList;
import java.util.HashMap;

public class DoubanMovieStatsModel extends BaseModel implements ProtocolListener {
	
	private DbMovieListEntity listEntity;
	
	private long wishCount;
	private long collectCount;
	
	public DbMovieListEntity getListEntity() {
		return listEntity;
	}
	
	public long getWishCount() {
		return wishCount;
	}

	public long getCollectCount() {
		return collectCount;
	}

	public int requestItemList(String userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ck", "egs0");
		params.put("for_mobile", "1");
		
		// The user id goes into the path. The parameters follow the trailing "?".
		return ProtocolManager.getInstance().sendGetRequestWithCookieCheck(com.allevo.qiyu.ui.model.consts.CgiPrefix.DB_USER + userId + "/itemlist?", 
				params, "cookie", DbMovieListEntity.class, this, 0);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData data) {
		if (errorCode == ErrorCode.SUCCESS) {
			// The next line dereferences listEntity, so a successful response is expected to carry
			// a body.
			listEntity = (DbMovieListEntity) data;
			
			// The counts are reset to 0 on every successful response. In a non-empty list
			// with no matching entry, that count stays 0.
			if (listEntity.getItemlist() != null && listEntity.getItemlist().size() > 0) {
				int count = 0;
				wishCount = 0;
				collectCount = 0;
				// Example: [movie/wish total 12, movie/collect total 30, book/wish total 5] gives
				// wishCount 12 and collectCount 30, and the loop breaks after the second entry.
				// With [movie/wish 3, movie/wish 4], count reaches 2 on the second entry,
				// wishCount ends at 4 and collectCount stays 0.
				for (int i = 0; i < listEntity.getItemlist().size(); i++) {
					if ("movie".equals(listEntity.getItemlist().get(i).getType())) {
						if ("wish".equals(listEntity.getItemlist().get(i).getStatus())) {
							// The entry's total is copied as it is; totals from several entries
							// are not summed.
							wishCount = listEntity.getItemlist().get(i).getTotal();
							count++;
						} else if ("collect".equals(listEntity.getItemlist().get(i).getStatus())) {
							collectCount = listEntity.getItemlist().get(i).getTotal();
							count++;
						}
					}
					if (count == 2)
						break;
				}
			} else {
				wishCount = 0;
				collectCount = 0;
			}
		}
		
		sendMessageToUI(this, errorCode, null, false, true, false);
	}
	
	
	
}
