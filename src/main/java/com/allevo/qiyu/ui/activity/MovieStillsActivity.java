/*
 * Shows the string list passed under "stills" in a grid through a StillListAdapter. Tapping a cell
 * opens the photo preview at that cell's position over the whole list.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.StillListAdapter;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class MovieStillsActivity extends CommonActivity{

	private GridView moviestills_gridview;
	private StillListAdapter mMovieStillsAdapter;
	private ArrayList<String> stills;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moviestills);
		stills = (ArrayList<String>) getIntent().getSerializableExtra("stills");
		// finish() is only requested here, with no return, so the grid is still built from the
		// same list.
		if(stills==null || stills.size()==0){
			finish();
		}
		findViewById(R.id.title_return).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		moviestills_gridview = (GridView) findViewById(R.id.moviestills_gridview);
		// A transparent selector means tapped cells show no highlight.
		moviestills_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMovieStillsAdapter = new StillListAdapter(this, stills);
		moviestills_gridview.setAdapter(mMovieStillsAdapter);
		mMovieStillsAdapter.notifyDataSetChanged();

		moviestills_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the cell position and the full list, so the preview can move across every
				// still starting from the tapped one.
				if(stills != null){
					SwitchPageUtils.openPhotoPreviewActivity(MovieStillsActivity.this,position,stills);
				}
			}
		});
	}
	
}
