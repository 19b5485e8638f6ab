/*
 * Lists authors with an avatar, a nickname and a description. getView builds a row, or reuses one,
 * through an AuthorViewHolder kept in the view tag. A tap on the avatar, name or description opens
 * that author's detail page. The adapter keeps its own copy of the list, filled in the constructor
 * and replaced by setAuthors.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.Utils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.AuthorList;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicAuthorAdapter extends BaseAdapter {

	private List<AuthorList> authors = new ArrayList<AuthorList>();

	private ImageFetcher mImageFatcher;
	private Context context;

	public TopicAuthorAdapter(List<AuthorList> authors, Context context, ImageFetcher mImageFatcher) {
		// A null list leaves the adapter empty rather than failing.
		if (authors != null)
			this.authors.addAll(authors);

		this.mImageFatcher = mImageFatcher;
		this.context = context;

	}

	@Override
	public int getCount() {

		return authors.size();
	}

	@Override
	public Object getItem(int position) {

		return authors.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AuthorViewHolder holder;
		if (convertView == null) {
			holder = new AuthorViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_special_author, null);
			holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_focus_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_focus_username);
			holder.signView = (TextView) convertView.findViewById(R.id.tv_focus_sign);
			holder.divider = convertView.findViewById(R.id.line_one);
			convertView.setTag(holder);
		} else {
			holder = (AuthorViewHolder) convertView.getTag();
		}

		AuthorList author = authors.get(position);
		// A null entry skips binding. The click handlers below also check for null and then do
		// nothing.
		if (author != null) {							
			// A null logo shows test_bg directly; any other value, including an empty string, goes
			// to the loader with test_bg as the placeholder.
			if (author.getLogo() != null)
				mImageFatcher.loadImage(context, author.getLogo(), holder.avatarView, R.drawable.test_bg);
			else
				holder.avatarView.setImageResource(R.drawable.test_bg);
			// Both texts are set to "" when missing, so a recycled row does not keep the previous
			// author's name or description.
			if (!TextUtils.isEmpty(author.getNickname()))
				holder.nameView.setText(author.getNickname());
			else
				holder.nameView.setText("");
			if (!Utils.isEmpty(author.getDescription())) {
				holder.signView.setText(author.getDescription());
			} else
				holder.signView.setText("");
		}

		// Only the first row hides its divider, so dividers appear between rows and not above the
		// list.
		if (position == 0)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		// All three listeners are rebuilt on each bind with the final position. They read authors
		// at click time and navigate only when the entry and its id are non-null.
		holder.avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (authors.get(position) != null && authors.get(position).getId() != null)
					SwitchPageUtils.jumpSpecialAuthorDetailActivity(context, authors.get(position).getId());
			}
		});

		holder.nameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (authors.get(position) != null && authors.get(position).getId() != null)
					SwitchPageUtils.jumpSpecialAuthorDetailActivity(context, authors.get(position).getId());
			}
		});

		holder.signView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (authors.get(position) != null && authors.get(position).getId() != null)
					SwitchPageUtils.jumpSpecialAuthorDetailActivity(context, authors.get(position).getId());
			}
		});
		return convertView;
	}

	/**
	 * authors must not be null: the old entries are cleared first, and then addAll throws.
	 */
	public void setAuthors(List<AuthorList> authors) {
		this.authors.clear();
		this.authors.addAll(authors);
		notifyDataSetChanged();
	}

	class AuthorViewHolder {
		CircularImageView avatarView;
		TextView nameView, signView;
		View divider;
	}
}
