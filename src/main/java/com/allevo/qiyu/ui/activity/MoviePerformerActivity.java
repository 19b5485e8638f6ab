/*
 * Shows the BaseDirectors list passed under "casts" in a grid through a PerformerListAdapter, with
 * a back button that finishes the activity.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.PerformerListAdapter;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;

import java.util.ArrayList;

public class MoviePerformerActivity extends CommonActivity{

	private GridView movieperformer_gridview;
	private PerformerListAdapter mMoviePerformerAdapter;
	private ArrayList<BaseDirectors> casts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movieperformer);
		casts = (ArrayList<BaseDirectors>) getIntent().getSerializableExtra("casts");
		// finish() is only requested here and there is no return. The grid below is still built
		// with the same list before the activity closes.
		if(casts==null || casts.size()==0){
			finish();
		}
		findViewById(R.id.title_return).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		movieperformer_gridview = (GridView) findViewById(R.id.movieperformer_gridview);
		// A transparent selector means tapped cells show no highlight.
		movieperformer_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMoviePerformerAdapter = new PerformerListAdapter(this, casts);
		movieperformer_gridview.setAdapter(mMoviePerformerAdapter);
		mMoviePerformerAdapter.notifyDataSetChanged();
	}
	
}
