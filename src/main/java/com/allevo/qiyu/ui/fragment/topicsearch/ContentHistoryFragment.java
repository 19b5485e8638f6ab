/*
 * Shows the topic search history as clickable tags and, below it, a cloud of recommended tags,
 * driven entirely by NotifyManager messages. onCreateView binds the views, wires the history tag
 * cloud to mDatas and registers mNotifyListener, which onDestroy unregisters. History clicks and
 * the clear button broadcast keys for another component to act on. A "topicRecommendTag" result
 * fills two parallel lists, one of names for display and one of TagInfo for navigation, and ends
 * the loading state. setData is the way callers hand in history keywords, ideally before the view
 * is created.
 */
package com.allevo.qiyu.ui.fragment.topicsearch;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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

public class ContentHistoryFragment extends BaseFragment {
	private TagCloudLayout mTagCloudLayout;
	private TagCloudLayout mRecommendTagCloudLayout;

	private ImageView mIv_content_search_history_clear;
	private TextView tv_content_search_history;
	private LinearLayout mLl_recommend_tag;
	private LinearLayout mLlayout_content;
	private CommonTipsView mCommonTipsView;

	private TagAdapter mTagBaseAdapter;
	private Context mContext;

	/**
	 * History keywords shown in mTagCloudLayout; the same list object is given to the history
	 * TagAdapter, so setData mutates it in place rather than replacing it.
	 */
	private ArrayList<String> mDatas = new ArrayList<String>();

	/**
	 * Recommended tag names and their TagInfo objects are kept index-aligned, so a click position
	 * can be used on either list.
	 */
	private ArrayList<String> mRecommendTagDatas =new ArrayList<String>();
	private ArrayList<TagInfo> mInfoList =new ArrayList<>();


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_search_history_fragment, null);

		mContext = getActivity();
		mLlayout_content = (LinearLayout) view.findViewById(R.id.llayout_content);
		mLl_recommend_tag = (LinearLayout) view.findViewById(R.id.ll_recommend_tag);
		mIv_content_search_history_clear = (ImageView) view.findViewById(R.id.iv_content_search_history_clear);
		tv_content_search_history = (TextView) view.findViewById(R.id.tv_content_search_history);

		mRecommendTagCloudLayout = (TagCloudLayout) view.findViewById(R.id.recommend_tag_container);

		mTagCloudLayout = (TagCloudLayout) view.findViewById(R.id.container);

		// The history tag cloud only gets an adapter and click listener above KITKAT; on older
		// versions the history tags are never bound.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			mTagBaseAdapter = new TagAdapter(mContext, mDatas);
			mTagCloudLayout.setAdapter(mTagBaseAdapter);

			mTagCloudLayout.setItemClickListener(new TagCloudLayout.ItemClickListener() {
				@Override
				public void itemClick(int position) {
					// The clicked keyword is looked up by position in mDatas and broadcast,
					// leaving the actual search to whichever listener handles this key.
					NotifyManager.getInstance().notify(mDatas.get(position), "topicHostoryItem");
				}
			});
		}

		// Clearing broadcasts two keys so other components can drop stored history, then empties
		// and hides the local history views straight away without waiting for a reply.
		mIv_content_search_history_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotifyManager.getInstance().notify("", "topicHostoryClear");
				NotifyManager.getInstance().notify("", "topicVideoHostoryClear_");
				mIv_content_search_history_clear.setVisibility(View.GONE);
				tv_content_search_history.setVisibility(View.GONE);

				mDatas.clear();
				mTagCloudLayout.removeAllViews();

				mTagCloudLayout.setVisibility(View.GONE);
			}
		});

		// Evaluated once per view creation, so the history section starts hidden unless setData
		// supplied keywords before onCreateView ran.
		if (mDatas.size() == 0) {
			mTagCloudLayout.setVisibility(View.GONE);
			mIv_content_search_history_clear.setVisibility(View.GONE);
			tv_content_search_history.setVisibility(View.GONE);
		}
		// Registration here is paired with unRegisterListener in onDestroy, not onDestroyView.
		NotifyManager.getInstance().registerListener(mNotifyListener);

		mCommonTipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
		// The tips view stays in its loading state until a "topicRecommendTag" result arrives.
		mCommonTipsView.setLoading(true);
		return view;
	}


	NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object result, String key) {
			// The result is expected to be a HashMap holding an int under "error" and, on success,
			// a TagEntity under "datas".
			if (key.equals("topicRecommendTag")) {
				HashMap requestResult = (HashMap) result;
				int error = (int) requestResult.get("error");
				if (error == ErrorCode.SUCCESS) {
					TagEntity tagEntity = (TagEntity) requestResult.get("datas");
					if (tagEntity.getInfoList() != null && tagEntity.getInfoList().size() > 0) {
						mInfoList.clear();
						mInfoList.addAll(tagEntity.getInfoList());

						mLl_recommend_tag.setVisibility(View.VISIBLE);
						mRecommendTagDatas.clear();
						// Example: an info list of tags named "A" (id 5) and "B" (id 9) yields
						// names ["A", "B"], so tapping position 1 opens id 9 titled "B".
						for (int i = 0; i < tagEntity.getInfoList().size(); i++) {
							mRecommendTagDatas.add(tagEntity.getInfoList().get(i).getTagName());
						}

						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
							TagAdapter recommendTagAdapter = new TagAdapter(mContext, mRecommendTagDatas);
							mRecommendTagCloudLayout.setAdapter(recommendTagAdapter);
							mRecommendTagCloudLayout.setItemClickListener(new TagCloudLayout.ItemClickListener() {
								@Override
								public void itemClick(int position) {
									SwitchPageUtils.openTagListActivity(mContext, mInfoList.get(position).getId(), mInfoList.get(position).getTagName());
								}
							});
						}

					}else {
						// An empty or null info list hides the recommendation block and disables
						// tapping the tips view.
						mLl_recommend_tag.setVisibility(View.GONE);
						mCommonTipsView.disableClick();
					}
					// Reached on every successful result, whether tags were found or not; on an
					// error the tips view shows the code instead and stays clickable.
					mCommonTipsView.setLoading(false);

				} else {
					mCommonTipsView.showErrorCode(error);
				}
			}else if(key.equals("topicHostoryClear_")){
				mIv_content_search_history_clear.setVisibility(View.GONE);
				tv_content_search_history.setVisibility(View.GONE);

				mDatas.clear();
				mTagCloudLayout.removeAllViews();

				mTagCloudLayout.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public void onDestroy() {
		NotifyManager.getInstance().unRegisterListener(mNotifyListener);

		Log.d("a", "------sw onDestroy=");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.d("a", "------sw onDestroyView=");
		super.onDestroyView();
	}

	/**
	 * Replaces the keyword contents but neither notifies the adapter nor changes visibility, so it
	 * only affects what is shown if called before the view is built.
	 */
	public void setData(List<String> keywords) {
		mDatas.clear();
		mDatas.addAll(keywords);
	}
}
