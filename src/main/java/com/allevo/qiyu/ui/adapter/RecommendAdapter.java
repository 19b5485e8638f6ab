/*
 * Feeds an expandable list with an optional carousel group followed by article groups. setData
 * puts the focus image list, when non-empty, at index 0 of dataList and the article groups after
 * it, and counts in groupTypeCount how many of the two kinds are present. The type methods use
 * that count, so the carousel row and article rows get separate recycle pools only when both kinds
 * exist. getChildView chooses between an inflated article row and an HscrollPageView built in
 * code, and keeps the matching widgets in a ChildViewHolder stored as the view's tag. Clicks on
 * the article image, topic and author areas share one listener, which reads the entity bound to
 * the clicked view's tag and opens the matching detail page.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DateUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleGroup;
import com.allevo.qiyu.ui.model.entity.ArticleSource;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.ui.model.entity.RecommendTopicInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.HscrollPageView;

import java.util.ArrayList;

public class RecommendAdapter extends BaseExpandableListAdapter {
	private static String TAG = "RecommendAdapter";
	/**
	 * Holds at most one ArrayList<FocusImage>, always first, followed by ArticleGroup objects; the
	 * methods below tell the two apart with instanceof.
	 */
	private ArrayList<Object> dataList = new ArrayList<Object>();

	/**
	 * Number of distinct group kinds present, which setData recomputes as 0, 1 or 2; it is also
	 * returned as both the group and the child type count.
	 */
	private int groupTypeCount = 2; // 现在只有图片集和文章两种类型

	private LayoutInflater layoutInflater;
	private Context context;
	private ImageFetcher imageFetcher;
	/**
	 * Css type value of an article that gets the title layout with the upper author strip; any
	 * other value gets the lower author strip instead.
	 */
	private static String CSS_TYPE_WITH_TITLE = "1"; // 包含标题、摘要、作者头像
	/**
	 * One listener serves every row; each case reads the entity that the fill methods stored as
	 * the clicked view's tag.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.article_source_layout: // 下部作者头像部分
			case R.id.article_source1_layout: // 上部作者头像部分
				onSourceViewClick(view);
				break;
			case R.id.image_artcle: // 文章图片部分
				onArticleImageClick(view);
				break;
			case R.id.article_topic_layout: // 专题部分
				onTopicViewClick(view);
				break;
			}
		}
	};

	public RecommendAdapter(Context context, ImageFetcher imageFetcher) {
		this.context = context;
		this.imageFetcher = imageFetcher;
		this.layoutInflater = LayoutInflater.from(context);
	}

	// 更新存储的数据
	public void setData(ArrayList<ArticleGroup> articleGroups,
			ArrayList<FocusImage> focusImages) {
		// Old contents are dropped before rebuilding, so each call replaces the data rather than
		// appending to it; the kind count restarts at 0 and grows by one for each non-empty kind.
		dataList.clear();
		groupTypeCount = 0;
		if (!Utils.isEmpty(focusImages)) {
			// The whole image list becomes a single group, which getChildrenCount reports as
			// having exactly one child.
			dataList.add(focusImages);
			groupTypeCount++;
		}

		if (!Utils.isEmpty(articleGroups)) {
			dataList.addAll(articleGroups);
			groupTypeCount++;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Type 1 is returned only when the carousel sits at position 0 and articles follow. For
		// example, images plus three groups give group 0 type 0 and groups 1 to 3 type 1, while
		// articles alone make every row type 0 under a count of 1.
		int ret = 0;
		if (groupTypeCount == 2 && groupPosition > 0) {
			ret = 1;
		}
		return ret;
	}

	@Override
	public int getChildTypeCount() {
		return groupTypeCount;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Same rule as getChildType, so group headers split into the same pools as their children.
		int ret = 0;
		if (groupTypeCount == 2 && groupPosition > 0) {
			ret = 1;
		}
		return ret;
	}

	@Override
	public int getGroupTypeCount() {
		return groupTypeCount;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions (see getGroupId and getChildId), and these shift whenever setData
		// rebuilds the list.
		return false;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		Object object = getChild(groupPosition, childPosition);
		ChildViewHolder childViewHolder = null;

		// A recycled view is reused only if its holder matches the row's shape. Article holders
		// have articleTitle set and carousel holders have only hscrollPageView set, so a mismatch
		// discards the holder and forces a fresh view.
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ChildViewHolder) {
			childViewHolder = (ChildViewHolder) convertView.getTag();
			if (object instanceof Article) {
				if (childViewHolder.articleTitle == null) {
					childViewHolder = null;
				}
			}else{
				if (childViewHolder.hscrollPageView == null) {
					childViewHolder = null;
				}
			}
		}

		if (childViewHolder == null) {
			if (object instanceof Article) {
				convertView = inflateAritcleChildView();
			}else{
				convertView = inflateImageChildView();
			}
			// The inflate methods attach the holder as the new view's tag, so it is read back
			// rather than created here.
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		fillDataToChildUi(childViewHolder, object);
		return convertView;
	}
	
	// 将数据填充到ui
	@SuppressWarnings("unchecked")
	private void fillDataToChildUi(ChildViewHolder childViewHolder, Object dataObject) {
		if (childViewHolder == null || dataObject == null) {
			return;
		}
		// Anything that is not an Article is treated as the carousel's image list, which is what
		// getChild returns for a group that is not an ArticleGroup.
		if (dataObject instanceof Article) {
			DLog.d(TAG, "fillDataToChildUi, Article");
			Article article = (Article) dataObject;
			fillArticleDataToChildUi(childViewHolder, article);
		}else{
			DLog.d(TAG, "fillDataToChildUi, imagelist");
			ArrayList<FocusImage> focusImages = (ArrayList<FocusImage>) dataObject;
			fillImageDataToChildUi(childViewHolder, focusImages);
		}
	}

	private void fillImageDataToChildUi(ChildViewHolder childViewHolder,
			ArrayList<FocusImage> focusImages) {
		if (childViewHolder == null || focusImages == null) {
			return;
		}

		childViewHolder.hscrollPageView.bindData(focusImages, 0);
	}

	private void fillArticleDataToChildUi(ChildViewHolder childViewHolder,
			Article article) {
		if (childViewHolder == null || article == null) {
			return;
		}

		// 专题信息,只取第一个
		if (!Utils.isEmpty(article.getTopicInfoList())) {
			// The topic itself is bound as the layout's tag so that onTopicViewClick can read its
			// id.
			RecommendTopicInfo topicInfo = article.getTopicInfoList().get(0);
			childViewHolder.articleTopicName.setText(topicInfo.getTitle());
			childViewHolder.articleTopicLayout.setVisibility(View.VISIBLE);
			// 操作需要,与对应的内容进行绑定
			childViewHolder.articleTopicLayout.setTag(topicInfo);
			childViewHolder.articleTopicLayout.setOnClickListener(mClickListener);
		} else {
			// Hidden explicitly when the article has no topics, because a recycled row may still
			// show the previous article's topic.
			childViewHolder.articleTopicLayout.setVisibility(View.GONE);
		}

		// 标签封面
		if (!Utils.isEmpty(article.getTagMarkList())) {
			// Only the first tag mark's image is shown; with no tag marks the view is hidden, for
			// the same recycling reason.
			Article.TagMark tagMark = article.getTagMarkList().get(0);
			childViewHolder.articleHotImageView.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(context, tagMark.getImageUrl(), childViewHolder.articleHotImageView, R.drawable.default_image);
		} else {
			childViewHolder.articleHotImageView.setVisibility(View.GONE);
		}


		// 文章图片
		imageFetcher.loadImage(context, article.getImgUrl(), childViewHolder.articleImageView, R.drawable.default_image);
		// 操作需要,与对应的内容进行绑定
		childViewHolder.articleImageView.setTag(article);
		childViewHolder.articleImageView.setOnClickListener(mClickListener);
		
		// equals is called on the constant, so a null css type falls into the untitled branch
		// without throwing.
		if (CSS_TYPE_WITH_TITLE.equals(article.getCssType())) {
			// 显示标题
			childViewHolder.articleTitleLayout.setVisibility(View.VISIBLE);
			childViewHolder.articleSourceLayout.setVisibility(View.GONE);
			childViewHolder.articleTitle.setText(article.getTitle());
			
			// An empty description hides the subtitle rather than leaving the previous row's text
			// visible.
			if (Utils.isEmpty(article.getDescription())) {
				childViewHolder.articleSubtitle.setVisibility(View.GONE);
			}else{
				childViewHolder.articleSubtitle.setText(article.getDescription());
				childViewHolder.articleSubtitle.setVisibility(View.VISIBLE);
			}
			
			if (article.getArticleSource() != null) {
				childViewHolder.articleSource1Layout.setVisibility(View.VISIBLE);
				imageFetcher.loadImage(context, article.getArticleSource().getHeadImgUrl(), 
						childViewHolder.source1ImageView, R.drawable.default_image);
				childViewHolder.articleSource1Name.setText(article.getArticleSource().getNickname());
			}else{
				childViewHolder.articleSource1Layout.setVisibility(View.GONE);
			}
			
			// The listener and tag are set even when the author is null; the tag is then null, and
			// the layout is hidden in that case.
			childViewHolder.articleSource1Layout.setOnClickListener(mClickListener);
			childViewHolder.articleSource1Layout.setTag(article.getArticleSource());
		}else{
			// 不显示标题
			childViewHolder.articleTitleLayout.setVisibility(View.GONE);
			// Each row shows only one of the two author strips: the lower one here, the upper one
			// in the titled branch.
			childViewHolder.articleSource1Layout.setVisibility(View.GONE);
			// 文章作者信息
			if (article.getArticleSource() != null) {
				childViewHolder.articleSourceLayout.setVisibility(View.VISIBLE);
				imageFetcher.loadImage(context, article.getArticleSource().getHeadImgUrl(), 
						childViewHolder.sourceImageView, R.drawable.default_image);
				childViewHolder.articleSourceName.setText(article.getArticleSource().getNickname());
			}else{
				childViewHolder.articleSourceLayout.setVisibility(View.GONE);
			}

			childViewHolder.articleSourceLayout.setOnClickListener(mClickListener);
			childViewHolder.articleSourceLayout.setTag(article.getArticleSource());
		}
	}

	private void onArticleImageClick(View view) {
		// The tag holds the Article bound in fillArticleDataToChildUi; anything else, including
		// null, falls back to a short toast.
		if (view.getTag() != null && view.getTag() instanceof Article) {
			Article article = (Article) view.getTag();
			SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
		} else {
			CommonToast.showToast(context, "文章id为空", Toast.LENGTH_SHORT);
		}
	}

	private void onTopicViewClick(View view) {
		// Navigates by the id of the RecommendTopicInfo bound to the topic layout, and toasts
		// otherwise.
		if (view.getTag() != null && view.getTag() instanceof RecommendTopicInfo) {
			RecommendTopicInfo topicInfo = (RecommendTopicInfo) view.getTag();
			SwitchPageUtils.jumpTopicDetailActivity(context, topicInfo.getId());
		} else {
			CommonToast.showToast(context, "专题id为空", Toast.LENGTH_SHORT);
		}
	}

	private void onSourceViewClick(View view) {
		// Navigates by the id of the ArticleSource bound to either author strip; a null tag ends
		// in the toast.
		if (view.getTag() != null && view.getTag() instanceof ArticleSource) {
			ArticleSource source = (ArticleSource) view.getTag();
			SwitchPageUtils.jumpSourceDetailActivity(context, source.getId());
		} else {
			CommonToast.showToast(context, "来源id为空", Toast.LENGTH_SHORT);
		}
	}

	// 填充出来
	private View inflateAritcleChildView() {
		// Inflated with a null parent, so the inflater does not apply the layout params of the
		// layout's root element.
		View rootView = layoutInflater.inflate(R.layout.view_recommend_list_item, null);
		ChildViewHolder childViewHolder = new ChildViewHolder();
		childViewHolder.articleTopicLayout = (LinearLayout) rootView.findViewById(R.id.article_topic_layout);
		childViewHolder.articleSourceLayout = (LinearLayout) rootView.findViewById(R.id.article_source_layout);
		childViewHolder.articleSource1Layout = (LinearLayout) rootView.findViewById(R.id.article_source1_layout);
		childViewHolder.articleTitleLayout = (LinearLayout) rootView.findViewById(R.id.article_title_layout);

		childViewHolder.articleTopicName = (TextView) rootView.findViewById(R.id.topic_name);
		childViewHolder.articleSourceName = (TextView) rootView.findViewById(R.id.article_source_name);
		childViewHolder.articleSource1Name = (TextView) rootView.findViewById(R.id.article_source1_name);
		childViewHolder.articleTitle = (TextView) rootView.findViewById(R.id.article_title);
		childViewHolder.articleSubtitle = (TextView) rootView.findViewById(R.id.article_subtitle);

		childViewHolder.articleHotImageView = (ImageView) rootView.findViewById(R.id.image_hot);
		childViewHolder.articleImageView = (ImageView) rootView.findViewById(R.id.image_artcle);
		childViewHolder.sourceImageView = (ImageView) rootView.findViewById(R.id.article_source_image);
		childViewHolder.source1ImageView = (ImageView) rootView.findViewById(R.id.article_source1_image);

		// 自适应图片高度
		adjustImageView(childViewHolder.articleImageView);
		// Storing the holder as the tag is what lets getChildView recognise and reuse this view.
		rootView.setTag(childViewHolder);

		return rootView;
	}

	private void adjustImageView(ImageView imageView) {
		// The height keeps a 710:500 width-to-height ratio against the screen width minus 20dp.
		// For example, a 1080px screen where 20dp is 60px gives 1020 * 500 / 710 = 718px after
		// integer division, with the multiplication done first to keep precision.
		int screenWidth = AppUIUtils.getScreenWidth(context) - AppUIUtils.dpToPx(context, 20);
		int imgWidth = 710;
		int imgHeight = 500;
		int height = screenWidth * imgHeight / imgWidth;
		ViewGroup.LayoutParams lParams = imageView.getLayoutParams();
		lParams.height = height;
		imageView.setLayoutParams(lParams);
	}

	private View inflateImageChildView(){
		// Built in code with no layout file; its holder leaves every article field null, which
		// getChildView relies on to tell carousel views from article views.
		HscrollPageView hscrollPageView = new HscrollPageView(context);
		ChildViewHolder childViewHolder = new ChildViewHolder();
		childViewHolder.hscrollPageView = hscrollPageView;
		hscrollPageView.setTag(childViewHolder);
		return hscrollPageView;
	}
	
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// An article group has one child per article, or 0 when its list is empty; any other
		// group, which is the carousel list, has exactly one child that holds the whole list.
		int ret = 0;
		Object object = getGroup(groupPosition);
		if (object instanceof ArticleGroup) {
			ArticleGroup articleGroup = (ArticleGroup) object;
			ret = Utils.isEmpty(articleGroup.getArticleList()) ? 0
					: articleGroup.getArticleList().size();
		}else{
			ret = 1;
		}
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// An out-of-range position gives null instead of throwing.
		return groupPosition < dataList.size() && groupPosition >= 0 ? dataList
				.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof GroupViewHolder) {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		if (viewHolder == null) {
			// Inflated with no parent; the holder is attached as the tag so later calls can skip
			// findViewById.
			convertView = layoutInflater.inflate(R.layout.view_recommend_group_item, null);
			viewHolder = new GroupViewHolder();
			viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(viewHolder);
		}
		Object object = getGroup(groupPosition);
		if (object instanceof ArticleGroup) {
			ArticleGroup articleGroup = (ArticleGroup) object;
			// Visibility is reset to VISIBLE first because the header may be recycled from a group
			// that hid its name.
			viewHolder.groupName.setVisibility(View.VISIBLE);
			viewHolder.groupName.setText(articleGroup.getArticleGroupName());
			// The name is hidden for a group whose create date is today and shown for any other
			// group.
			if (DateUtil.isToday(articleGroup.getCreateDate())) {
				viewHolder.groupName.setVisibility(View.GONE);
			}
		} else {
			//轮播图的位置占位
			viewHolder.groupName.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// For the carousel group the child is the group object itself, the image list, which
		// matches the single child counted in getChildrenCount.
		Object o = getGroup(groupPosition);
		if(o instanceof ArticleGroup) {
			ArticleGroup articleGroup = (ArticleGroup) o;
			// Has no bounds check; callers stay below getChildrenCount, which is 0 for an empty
			// list, so get is never reached in that case.
			o=articleGroup.getArticleList().get(childPosition);
		}else{
			o=getGroup(groupPosition);
		}
		return o;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within one group.
		return childPosition;
	}

	private class GroupViewHolder {
		public TextView groupName;
	}

	/**
	 * One holder type serves both row kinds: article rows fill every widget field and leave
	 * hscrollPageView null, while carousel rows set only hscrollPageView.
	 */
	private class ChildViewHolder {
		private LinearLayout articleTopicLayout;
		private LinearLayout articleSourceLayout;
		/**
		 * Upper author strip, used with the titled css type; articleSourceLayout is the lower
		 * strip, used otherwise.
		 */
		private LinearLayout articleSource1Layout;
		private LinearLayout articleTitleLayout;

		private TextView articleTopicName;
		private TextView articleSourceName;
		private TextView articleSource1Name;
		private TextView articleTitle;
		private TextView articleSubtitle;

		private ImageView articleHotImageView; // 标签
		private ImageView articleImageView;
		private ImageView sourceImageView;
		private ImageView source1ImageView;

		// 当前是文章图片还是多张图片轮播
		private HscrollPageView hscrollPageView;

	}

}
