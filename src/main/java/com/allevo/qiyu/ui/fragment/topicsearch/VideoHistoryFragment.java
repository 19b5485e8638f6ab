/*
 * Shows two tag clouds: the search history, filled from outside through setData, and recommended
 * tags that arrive as "topicRecommendTag" messages. Tapping a history tag broadcasts its text as
 * "topicHostoryItem", and the clear icon broadcasts two clear keys and hides the history at once.
 * Tapping a recommended tag opens its tag list through SwitchPageUtils. Adapters and click
 * listeners are attached only on SDK levels above KITKAT. The listener is registered in
 * onCreateView and removed in onDestroy.
 */
package com.allevo.qiyu.ui.fragment.topicsearch;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.TagEntity;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.TagAdapter;
import com.allevo.qiyu.view.TagCloudLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoHistoryFragment extends BaseFragment {
	private TagCloudLayout mTagCloudLayout;
	private TagAdapter mTagBaseAdapter;
	private TagCloudLayout mRecommendTagCloudLayout;
	/**
	 * Backing list of mTagBaseAdapter; it is only changed in place, so the adapter keeps seeing
	 * its current contents.
	 */
	private ArrayList<String> mDatas = new ArrayList<String>();
	private ArrayList<String> mRecommendTagDatas = new ArrayList<String>();
	private Context mContext;
	private LinearLayout mLlayout_video;
	private LinearLayout mLl_recommend_tag;
	private ImageView mIv_content_search_video_clear;
	private TextView tv_video_search_history;
	/**
	 * Runs parallel to mRecommendTagDatas: index i in both lists is the same tag, and its id is
	 * read from here on click.
	 */
	private ArrayList<TagInfo> mInfoList = new ArrayList();
	private CommonTipsView mCommonTipsView;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.content_search_history_fragment, null);
		mContext = getActivity();
		mLlayout_video = (LinearLayout) rootView
				.findViewById(R.id.llayout_content);
		mLl_recommend_tag = (LinearLayout) rootView
				.findViewById(R.id.ll_recommend_tag);
		mIv_content_search_video_clear = (ImageView) rootView
				.findViewById(R.id.iv_content_search_history_clear);
		tv_video_search_history = (TextView) rootView
				.findViewById(R.id.tv_content_search_history);
		mTagCloudLayout = (TagCloudLayout) rootView
				.findViewById(R.id.container);
		mRecommendTagCloudLayout = (TagCloudLayout) rootView
				.findViewById(R.id.recommend_tag_container);
		// On KITKAT and below, mTagBaseAdapter stays null and history taps are not handled;
		// setData then shows the views without setting an adapter.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			mTagBaseAdapter = new TagAdapter(mContext, mDatas);
			mTagCloudLayout.setAdapter(mTagBaseAdapter);
			mTagCloudLayout.setItemClickListener(new TagCloudLayout.ItemClickListener() {

				@Override
				public void itemClick(int pos) {
					// pos indexes mDatas, which is in the order the adapter was built from.
					NotifyManager.getInstance().notify(mDatas.get(pos),
							"topicHostoryItem");

				}
			});
		}
		mIv_content_search_video_clear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both keys are sent, then the history is cleared and hidden here without
						// waiting for any reply.
						NotifyManager.getInstance().notify("",
								"topicHostoryClear");
						NotifyManager.getInstance().notify("",
								"topicHostoryClear_");
						mIv_content_search_video_clear.setVisibility(View.GONE);
						tv_video_search_history.setVisibility(View.GONE);
						mDatas.clear();
						mTagCloudLayout.removeAllViews();
						mTagCloudLayout.setVisibility(View.GONE);
					}
				});
		// If setData ran before this view existed, mTagCloudLayout was still null there, so the
		// data was only copied; here it is non-empty and the history stays visible.
		if (mDatas.size() == 0) {
			mTagCloudLayout.setVisibility(View.GONE);
			mIv_content_search_video_clear.setVisibility(View.GONE);
			tv_video_search_history.setVisibility(View.GONE);
		}
		NotifyManager.getInstance().registerListener(mNotifyListener);
		mCommonTipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
		mCommonTipsView.setLoading(false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		NotifyManager.getInstance().unRegisterListener(mNotifyListener);
		super.onDestroy();
	}

	/**
	 * The contents are replaced in place so the adapter built on mDatas sees them. The history
	 * views are hidden at creation when mDatas is empty, and are shown here again once data arrives.
	 */
	public void setData(List<String> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		// If the view has not been created yet, the layout is null and only the list is updated;
		// showing it is left to onCreateView.
		if (mTagCloudLayout != null && mDatas.size() > 0) {
			if (mTagBaseAdapter != null) {
				// The adapter is set again so the layout rebuilds from the new contents of mDatas.
				mTagCloudLayout.setAdapter(mTagBaseAdapter);
			}
			mTagCloudLayout.setVisibility(View.VISIBLE);
			mIv_content_search_video_clear.setVisibility(View.VISIBLE);
			tv_video_search_history.setVisibility(View.VISIBLE);
		}
	}

	NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object obj, String type) {
			if (type.equals("topicRecommendTag")) {
				HashMap<String, Object> mapEntity = (HashMap<String, Object>) obj;
				// Unboxing throws a NullPointerException if "error" is missing.
				int error = (Integer) mapEntity.get("error");
				if (error == ErrorCode.SUCCESS) {
					TagEntity entity = (TagEntity) mapEntity.get("datas");
					if (entity.getInfoList() != null
							&& entity.getInfoList().size() > 0) {

						// Each message replaces the previous recommendations entirely.
						mInfoList.clear();
						mInfoList.addAll(entity.getInfoList());
						mLl_recommend_tag.setVisibility(View.VISIBLE);
						// keep tag names in step with mInfoList so click positions match
						mRecommendTagDatas.clear();
						for (int i = 0; i < entity.getInfoList().size(); i++) {
							mRecommendTagDatas.add(entity.getInfoList()
									.get(i).getTagName());
						}
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
							// A new adapter is built on every message, over the just-refilled
							// mRecommendTagDatas.
							TagAdapter recommendTagAdapter = new TagAdapter(mContext,
									mRecommendTagDatas);
							mRecommendTagCloudLayout
									.setAdapter(recommendTagAdapter);
							mRecommendTagCloudLayout
									.setItemClickListener(new TagCloudLayout.ItemClickListener() {
										@Override
										public void itemClick(int pos) {
											// pos is used on mInfoList, which matches the tag
											// names because both lists were filled from the same
											// getInfoList() in the same order.
											SwitchPageUtils
													.openTagListActivity(
															mContext,
															mInfoList.get(pos)
																	.getId(),
															mInfoList.get(pos)
																	.getTagName());
										}
									});
						}
					} else {
						// An empty or null list hides the whole recommendation section and stops
						// the tips view from retrying.
						mLl_recommend_tag.setVisibility(View.GONE);
						mCommonTipsView.disableClick();
					}
					mCommonTipsView.setLoading(false);
				} else {
					// On failure, only the tips view changes; any recommendations already shown
					// stay as they were.
					mCommonTipsView.showErrorCode(error);
				}
			} else if (type.equals("topicVideoHostoryClear_")) {
				// Does the same local clearing as the clear icon, but triggered by a message from
				// elsewhere.
				mIv_content_search_video_clear.setVisibility(View.GONE);
				tv_video_search_history.setVisibility(View.GONE);
				mDatas.clear();
				mTagCloudLayout.removeAllViews();
				mTagCloudLayout.setVisibility(View.GONE);
			}
		}
	};
}
