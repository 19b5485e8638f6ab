/*
 * Binds a list of collected articles to rows showing a poster, the source's avatar and nickname,
 * the title, and the first topic's title. Each getView reuses or inflates an item_collect row and
 * caches its child views in a ViewHolder tag. It then fills every field from the entry's article
 * info, clearing or hiding fields whose data is missing so a recycled row does not keep another
 * entry's content. updateAdapter swaps in a new list reference and refreshes.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.CollectionInfoData;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {
	private List<CollectionInfoData.ArtcleBean> collectionList;
	private ImageFetcher imageFetcher;
	private Context mContext;
	/**
	 * Scratch fields overwritten on every getView call; their values are only meaningful during
	 * that call.
	 */
	private CollectionInfoData.ArtcleBean bean;
	private CollectionInfoData.ArtcleInfoBean artInfoBean;

	public CollectListAdapter(List<CollectionInfoData.ArtcleBean> datas,
			Context context, ImageFetcher imageFetcher) {
		this.collectionList = datas;
		this.imageFetcher = imageFetcher;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		if (collectionList == null) {
			return 0;
		} else {
			return collectionList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return collectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_collect, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_more_fans_title);
			viewHolder.type = (TextView) convertView
					.findViewById(R.id.tv_more_fans_type);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_more_fans_source);
			viewHolder.poster = (ImageView) convertView
					.findViewById(R.id.tv_more_fans_img);
			viewHolder.icon = (CircularImageView) convertView
					.findViewById(R.id.tv_more_fans_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Entries whose bean or article info is null return the row without rebinding it, so it
		// keeps whatever it last displayed.
		bean = collectionList.get(position);
		if (bean != null && bean.getArtInfo() != null) {
			artInfoBean = bean.getArtInfo();
			imageFetcher.loadImage(mContext, artInfoBean.getImgUrl(),
					viewHolder.poster, R.drawable.default_image);

			// Without a source the avatar is cleared, since a recycled row could otherwise show
			// the previous entry's avatar.
			if (artInfoBean.getArticleSource() != null)
				imageFetcher.loadImage(mContext, artInfoBean
						.getArticleSource().getHeadImgUrl(), viewHolder.icon);
			else
				viewHolder.icon.setImageDrawable(null);
			if (artInfoBean.getTitle() != null)
				viewHolder.title.setText(artInfoBean.getTitle());
			else
				viewHolder.title.setText("");
			if (artInfoBean.getArticleSource() != null
					&& artInfoBean.getArticleSource().getNickname() != null)
				viewHolder.name
						.setText(artInfoBean
								.getArticleSource().getNickname());
			else
				viewHolder.name.setText("");

			// Only the first topic is shown, prefixed with a slash: a title of Travel becomes
			// /Travel. An empty title or no topics hides the label with GONE, so it takes no
			// space.
			if (artInfoBean.getTopicInfoList() != null
					&& artInfoBean.getTopicInfoList().size() != 0) {
				String str = artInfoBean.getTopicInfoList()
						.get(0).getTitle();
				if (TextUtils.isEmpty(str))
					viewHolder.type.setVisibility(View.GONE);
				else {
					viewHolder.type.setVisibility(View.VISIBLE);
					viewHolder.type.setText("/" + str);
				}
			} else {
				viewHolder.type.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	public void updateAdapter(List<CollectionInfoData.ArtcleBean> datas) {
		// Keeps the caller's list itself, not a copy, so later changes to it show after the next
		// notifyDataSetChanged.
		this.collectionList = datas;
		notifyDataSetChanged();
	}

	class ViewHolder {
		CircularImageView icon;
		TextView name;
		ImageView poster;
		TextView title;
		TextView type;
	}

}
