/*
 * Flattens focus images and article groups into one list of typed AdapterData rows for a plain
 * list view. setData puts a carousel row first when images exist, then adds a date header row for
 * each group followed by one row per displayable article, with the row type chosen from the
 * article's css type. getView builds the custom view for a row's type only when no recycled view
 * is given, and relies on getItemViewType and getViewTypeCount so that recycled views come from
 * the same type's pool. It then pushes the row's data into any ItemView.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.DateUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleObject;
import com.allevo.qiyu.ui.model.entity.ArticleGroup;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.utils.DateFormatUtils;
import com.allevo.qiyu.view.HscrollPageView;
import com.allevo.qiyu.view.ItemView;
import com.allevo.qiyu.view.RecommendGroupView;
import com.allevo.qiyu.view.RecommendItemFullView;
import com.allevo.qiyu.view.RecommendItemPaintView;
import com.allevo.qiyu.view.RecommendItemView;

import java.text.ParseException;
import java.util.ArrayList;

public class RecommendFragmentAdapter extends BaseAdapter {
	/**
	 * Rows in display order; each holds its type, its group's title and the payload that the
	 * matching view expects.
	 */
	private ArrayList<AdapterData> dataList = new ArrayList<AdapterData>();
	private AdapterData hscrollData;

	private Activity activity;

	public RecommendFragmentAdapter(Activity activity, ImageFetcher imageFetcher) {
		this.activity = activity;
	}

	// 更新存储的数据
	public void setData(ArrayList<ArticleGroup> articleGroups, ArrayList<FocusImage> focusImages) {
		dataList.clear();
		if (!Utils.isEmpty(focusImages)) {
			// The carousel row is titled with the today string and carries the whole image list as
			// its data.
			hscrollData = new AdapterData(AdapterData.TYPE_HSCROLL, activity.getString(R.string.title_today), focusImages);
			dataList.add(hscrollData);
		}
		if (!Utils.isEmpty(articleGroups)) {
			for (int i = 0; i < articleGroups.size(); i++) {
				ArticleGroup articleGroup = articleGroups.get(i);
				String title = getTitle(articleGroup);
				// createDate is treated as seconds: here and in getTitle it is multiplied by 1000
				// before any date handling.
				long data = articleGroup.getCreateDate();
				if (i >= 0) {
					DateFormatUtils dateFormatUtils = null;
					// If the date cannot be parsed, the header row is skipped but the group's
					// articles are still added.
					try {
						dateFormatUtils = new DateFormatUtils(data * 1000L);
						String date = dateFormatUtils.getMothAndDay();
						dataList.add(new AdapterData(AdapterData.TYPE_DATE, title, date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					hscrollData.title = title;
				}
				// 按css_type决定每篇文章的展示类型
				for (ArticleObject articleObject : articleGroup.getArticleList()) {
					Article article = articleObject.getObject();
					// Css type 1 or 2 gives a titled image row, 3 a full image row and 4 a paint
					// row; any other value, including null, adds no row at all.
					if (!"1".equals(article.getCssType()) && !"2".equals(article.getCssType())) {
						if ("3".equals(article.getCssType())) {
							dataList.add(new AdapterData(AdapterData.TYPE_IMAGE_FULL, title, article));
						}
						else if ("4".equals(article.getCssType())) {
							dataList.add(new AdapterData(AdapterData.TYPE_IMAGE_PAINT, title, article));
						}
					} else {
						dataList.add(new AdapterData(AdapterData.TYPE_IMAGE_TITLE, title, article));
					}
				}
			}
		}
		notifyDataSetChanged();
	}
	
	private String getTitle(ArticleGroup group) {
		String title = group.getArticleGroupDate();
		// Returns the group's date text unless the group was created today, in which case it
		// returns the today string.
		if (DateUtil.isToday(group.getCreateDate()*1000l)) {
			title = activity.getString(R.string.title_today);
		}
		return title;
	}

	@Override
	public int getCount() {
		return Utils.isEmpty(dataList) ? 0 : dataList.size();
	}

	@Override
	public AdapterData getItem(int position) {
		// Checks only for emptiness; valid positions come from getCount.
		return Utils.isEmpty(dataList) ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterData adapterData = getItem(position);
		// A view is built only when none is recycled; otherwise the recycled view already matches
		// the row type, through getItemViewType.
		if (convertView == null) {
			switch (adapterData.type) {
			case AdapterData.TYPE_HSCROLL:
				convertView = new HscrollPageView(activity);
				break;
			case AdapterData.TYPE_DATE:
				convertView = new RecommendGroupView(activity);
				break;
			case AdapterData.TYPE_IMAGE_TITLE:
				convertView = new RecommendItemView(activity);
				break;
			case AdapterData.TYPE_IMAGE_FULL:
				convertView = new RecommendItemFullView(activity);
				break;
			case AdapterData.TYPE_IMAGE_PAINT:
				convertView = new RecommendItemPaintView(activity);
				break;
			}
		}
		if (convertView instanceof ItemView) {
			ItemView itemView = (ItemView) convertView;
			itemView.setData(adapterData.data);
			// The tag names the view by its current position and is rewritten each time the view
			// is rebound.
			convertView.setTag("recommend_item_view_"+position);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the five TYPE constants, 0 through 4; the list view requires every item view
		// type to be below this count.
		return 5;
	}

	@Override
	public boolean isEmpty() {
		return Utils.isEmpty(dataList);
	}

	/**
	 * title is the group title, or the today string for the carousel; data is the image list, the
	 * formatted month-day string or an Article, depending on type.
	 */
	public class AdapterData {
		public static final int TYPE_HSCROLL = 0;
		public static final int TYPE_DATE = 1;
		public static final int TYPE_IMAGE_TITLE = 2;
		public static final int TYPE_IMAGE_FULL = 3;
		public static final int TYPE_IMAGE_PAINT = 4;
		public int type;
		public String title;
		public Object data;

		public AdapterData(int type, String title, Object data) {
			this.type = type;
			this.title = title;
			this.data = data;
		}
	}
}
