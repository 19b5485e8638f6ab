/*
 * Shows a person's profile text in a box that collapses to five lines and expands with an animated
 * height change and a rotating arrow. bindData normalizes the string with StringUtil.toDBC, and
 * updateContent sets the text and height; a one-shot pre-draw listener then decides whether the
 * toggle is needed. The expanded flag and the current animated height live in static fields of
 * PersonDetailAdapter, so the next bind reads them back instead of resetting.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.StringUtil;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.PersonDetailAdapter;

public class PersonProfileView extends LinearLayout implements BindableView {
	/**
	 * Number of lines shown while collapsed.
	 */
	private static final int COLLAPSED = 5;
	private Context context;
	private LinearLayout lineLayout;
	private View summaryLayout;
	private TextView contentText;
	private ImageView expandIcon;
	private ExpandClickListener toggleListener;
	private int lineCount = 0;
	private String content;
	private CommonActivity activity;
	private int collapsedLines = COLLAPSED;
	private boolean expandable = true;

	public PersonProfileView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		activity = (CommonActivity) this.context;
		LayoutInflater.from(context).inflate(
                R.layout.person_detail_profile_view, this);
		summaryLayout = findViewById(R.id.ll_person_details_summary);
		contentText = (TextView) findViewById(R.id.tv_person_details_content);
		expandIcon = (ImageView) findViewById(R.id.iv_person_details_content);
		lineLayout = (LinearLayout) findViewById(R.id.ll_person_line);
	}

	@Override
	public void bindData(Object data, int position) {
		if (data == null)
			return;
		// data must be a String, or the cast throws ClassCastException.
		content = StringUtil.toDBC((String) data);
		updateContent();
	}

	@Override
	public void release() {

	}

	private void updateContent() {
		// Empty text hides both the summary and the divider layout; the click listeners are still
		// installed below.
		if (TextUtils.isEmpty(content)) {
			summaryLayout.setVisibility(View.GONE);
			lineLayout.setVisibility(View.GONE);
		} else {
			summaryLayout.setVisibility(View.VISIBLE);
			lineLayout.setVisibility(View.VISIBLE);
			// A fixed marker string is removed from the text before it is shown.
			contentText.setText(content.replaceAll("©豆瓣", ""));
			// When the shared flag says expanded, the height saved by the last animation frame is
			// reused; otherwise the height is line height times five, so 40 px lines give 200 px.
			if (PersonDetailAdapter.loading) {
				Log.d("a", "------PersonDetailAdapter.mStartHight="+PersonDetailAdapter.pageCount);
				contentText.setHeight(PersonDetailAdapter.pageCount);
			} else {
				contentText.setHeight(contentText.getLineHeight()
						* collapsedLines);
			}

			// The line count is only known after layout, so it is read in a pre-draw listener.
			// Text of 5 lines or fewer hides the arrow and turns the toggle off. The listener
			// removes itself after its first run.
			ViewTreeObserver vto = contentText.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					contentText.getViewTreeObserver().removeOnPreDrawListener(this);
					lineCount = contentText.getLineCount();
					if (lineCount == collapsedLines
							|| lineCount < collapsedLines) {
						expandIcon.setVisibility(View.GONE);
						expandable = false;
					} else {
						expandIcon.setVisibility(View.VISIBLE);
						expandable = true;
					}
					return true;
				}
			});

		}
		// A new listener is made on every update, but the direction of each toggle comes from the
		// shared static flag.
		toggleListener = new ExpandClickListener();
		summaryLayout.setOnClickListener(toggleListener);
		expandIcon.setOnClickListener(toggleListener);
	}

	private class ExpandClickListener implements View.OnClickListener {

		boolean expanded;

		@Override
		public void onClick(View v) {
			if (!expandable)
				return;
			// The shared flag is flipped first and then picks the direction: true expands, false
			// collapses.
			PersonDetailAdapter.loading = !PersonDetailAdapter.loading;
			contentText.clearAnimation();
			final int startHeight = contentText.getHeight();
			final int delta;
			Log.d("a", "------PersonDetailAdapter.isSummary="+PersonDetailAdapter.loading+",isExpand="+expanded);
			if (PersonDetailAdapter.loading) {
				// Expanding targets the full text height; 12 lines of 40 px from a 200 px start
				// give a delta of 280.
				delta = contentText.getLineHeight()
						* contentText.getLineCount() - startHeight;
				RotateAnimation rotate = new RotateAnimation(0, 180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(200);
				// setFillAfter keeps the arrow at its final angle once the rotation ends.
				rotate.setFillAfter(true);
				expandIcon.startAnimation(rotate);
			} else {
				// Collapsing targets five lines; from 480 px with 40 px lines the delta is -280.
				delta = contentText.getLineHeight() * collapsedLines
						- startHeight;
				RotateAnimation rotate = new RotateAnimation(180, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(200);
				rotate.setFillAfter(true);
				expandIcon.startAnimation(rotate);
			}

			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					// Each frame sets the interpolated height and stores it in the shared field,
					// so a later bind restores the last height reached.
					contentText.setHeight((int) (startHeight + delta
							* interpolatedTime));
					PersonDetailAdapter.pageCount = (int) (startHeight + delta * interpolatedTime);

				}
			};
			animation.setDuration(200);
			contentText.startAnimation(animation);
		}

	}

}
