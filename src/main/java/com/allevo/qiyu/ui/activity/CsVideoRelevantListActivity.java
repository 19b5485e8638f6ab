/*
 * Lists the related videos from the serialized Videoinfo passed under "videoRelevant", and opens
 * CsVideoDetailsActivity for a tapped row with that video's id under "ID".
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.VideoRelevantAdapter;
import com.allevo.qiyu.ui.model.entity.Videoinfo;
import com.allevo.qiyu.ui.model.entity.Videorelationlist;

public class CsVideoRelevantListActivity extends CommonActivity {

	private Videoinfo mVideoinfo;
	private View mIv_videolist_details_return;
	private TextView mTv_title;
	private ListView mLv_video_relevant_list;
	private VideoRelevantAdapter mCsVideoRelevantListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csvideo_relevant_list);
		// The extra is dereferenced at setVideos below without a null check, so callers must
		// supply it.
		mVideoinfo = (Videoinfo) getIntent().getSerializableExtra("videoRelevant");
		mIv_videolist_details_return = findViewById(R.id.iv_videolist_details_return);
		mTv_title = (TextView) findViewById(R.id.tv_title);
		mLv_video_relevant_list = (ListView) findViewById(R.id.lv_video_relevant_list);
		mCsVideoRelevantListAdapter = new VideoRelevantAdapter(this);
		mLv_video_relevant_list.setAdapter(mCsVideoRelevantListAdapter);
		mCsVideoRelevantListAdapter.setVideos(mVideoinfo.getVideoRelationList());
		mTv_title.setText(R.string.video_hs_title);
		mIv_videolist_details_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置列表条目点击事件
		mLv_video_relevant_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				intent.setClass(CsVideoRelevantListActivity.this, CsVideoDetailsActivity.class);
				// position indexes the same getVideoRelationList() list given to the adapter, so
				// row n opens video n.
				intent.putExtra("ID", mVideoinfo.getVideoRelationList().get(position).getId());
				startActivity(intent);
			}
		});
	}
}
