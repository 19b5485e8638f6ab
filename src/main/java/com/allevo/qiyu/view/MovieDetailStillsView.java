/*
 * Shows a movie's stills in a horizontal RecyclerView. bindData copies the URL list from the bound
 * map into stillUrls, shows a "more" link only when there are more than ten, and installs a new
 * adapter over that same list. Tapping a still opens the photo preview at its index, and the link
 * opens the stills page with the whole list.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailStillsAdapter;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电影详情页剧照View
 */
public class MovieDetailStillsView extends LinearLayout implements BindableView {
	private Context context;
	private CommonActivity activity;

	private LinearLayout moreLayout;
	private RecyclerView stillsRecycler;
	private TextView stillsTitle;
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * One list instance is kept and refilled on each bind, so the adapter and both click handlers
	 * read the current URLs.
	 */
	private ArrayList<String> stillUrls = new ArrayList<String>();
	private MovieDetailStillsAdapter stillsAdapter;

	public MovieDetailStillsView(Context context) {
		super(context);

		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		activity = (CommonActivity) this.context;

		LayoutInflater.from(context).inflate(R.layout.movie_details_stills, this);

		stillsRecycler = (RecyclerView) findViewById(R.id.rlv_movie_details_stills);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		stillsRecycler.setLayoutManager(layoutManager);

		moreLayout = (LinearLayout) findViewById(R.id.ll_go_all_movie_stills);
		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Does nothing while no stills are bound.
				if (stillUrls != null && stillUrls.size() > 0) {
					SwitchPageUtils.jumpMovieStillsActivity(context, stillUrls);
				}
			}
		});

		stillsTitle = (TextView) findViewById(R.id.tv_movie_details_stills);
		stillsTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}

	@Override
	public void bindData(Object data, int position) {
		if (data != null) {
			dataMap = (HashMap<String, Object>) data;
			stillUrls.clear();
			// The "Stills" value must be a List of Strings. A missing key gives null, and
			// ArrayList.addAll throws NullPointerException on null.
			stillUrls.addAll((List<? extends String>) dataMap.get("Stills"));

			// Eleven URLs show the link, and ten or fewer hide it.
			if (stillUrls.size() > 10) {
				moreLayout.setVisibility(VISIBLE);
			} else {
				moreLayout.setVisibility(GONE);
			}
			bindAdapter();
		}
	}

	private void bindAdapter() {
		// A fresh adapter is built on every bind but wraps the same stillUrls list.
		stillsAdapter = new MovieDetailStillsAdapter(context, stillUrls,
				adapterListener);
		stillsRecycler.setAdapter(stillsAdapter);
		stillsAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {

	}

	MovieDetailStillsAdapter.OnStillClickListener adapterListener = new MovieDetailStillsAdapter.OnStillClickListener() {

		@Override
		public void onStillClick(int i) {
			// i is the adapter position, used as the index into stillUrls, so the preview opens on
			// the tapped still.
			SwitchPageUtils.openPhotoPreviewActivity(context, i, stillUrls);
		}
	};

}
