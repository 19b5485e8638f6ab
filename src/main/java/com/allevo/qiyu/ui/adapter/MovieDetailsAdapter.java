/*
 * Builds the row list for a movie details ListView from a recommendation entity and a comment
 * entity, in a fixed section order: blank header, basic info, a content list for logged-in users,
 * play-source header, summary, articles, casts, trailers, stills, then a comment-count title and
 * comment rows. Most section rows share one params map as their data, and each of those views
 * reads its own keys from it. When recommendation data is present, itemCount tracks the index of
 * the last non-comment row, which addComment uses to insert new comments under the count title.
 * setData must run first; addComment, removeComment and updateContentList then edit the list in
 * place.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.appconfig.AppConfig;
import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Casts;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Directors;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieDetailsCommentEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.CsVideoDetailsCommentItemView;
import com.allevo.qiyu.view.MovieCommentTitleView;
import com.allevo.qiyu.view.MovieDetailArticleView;
import com.allevo.qiyu.view.MovieDetailRecommendView;
import com.allevo.qiyu.view.MovieDetailStillsView;
import com.allevo.qiyu.view.MovieSummaryView;
import com.allevo.qiyu.view.MoviePerformerView;
import com.allevo.qiyu.view.MovieTrailersView;
import com.allevo.qiyu.view.MovieWhDetailView;
import com.allevo.qiyu.view.PlaySourceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieDetailsAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<DetailListItem> items = new ArrayList<DetailListItem>();

	/**
	 * Shared by every params-backed row and never cleared, so keys from an earlier setData remain
	 * until overwritten or removed, and a change to an entry shows in all those rows on their next
	 * getView.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();

	private MoviedetailRecommendEntity recommendEntity;

	private MovieDetailsCommentEntity commentEntity;

	public static boolean debugEnabled;
	public static int counter;
	
	public ArrayList<DetailListItem> getItems() {
		return items;
	}

	/**
	 * Index of the last row before the comment rows: blank header plus basic info add 1, each
	 * later section adds 1, and comment rows add nothing. E.g. blank, basic, header, summary and
	 * title give 4, which is the title's index.
	 */
	private int itemCount;

	/**
	 * data is params for most sections, a summary string, an Integer total count, a Commentlist,
	 * or null for the blank header.
	 */
	public class DetailListItem {

		public DetailListItem(int type, Object data) {
			this.type = type;
			this.data = data;
		}

		public static final int TYPE_HEADER_BLANK = 0;
		public static final int TYPE_BASIC_INFO = 1;
		public static final int TYPE_SUMMARY = 2;
		public static final int TYPE_CASTS = 3;
		public static final int TYPE_COMMENT_COUNT = 4;
		public static final int TYPE_COMMENT = 5;
		public static final int TYPE_TRAILERS = 6;
		public static final int TYPE_STILLS = 7;
		public static final int TYPE_ARTICLES = 8;
		public static final int TYPE_DETAILS_HEADER = 9;
		public static final int TYPE_CONTENT_LIST = 10;

		public int type;
		public Object data;

	}

	public MovieDetailsAdapter(Context context) {

		this.context = context;

	}

	@Override
	public int getCount() {

		return items.size();

	}

	public DetailListItem getItemAt(int position) {

		return items.get(position);

	}

	@Override
	public Object getItem(int position) {

		return getItemAt(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	/**
	 * Rebuilds the list from scratch; each section is added only when its source data is
	 * non-empty, so a null recommendEntity leaves just the comment rows.
	 */
	public void setData(String mID, MoviedetailRecommendEntity recommendEntity, MovieDetailsCommentEntity commentEntity) {

		this.commentEntity = commentEntity;
		this.recommendEntity = recommendEntity;

		items.clear();
		itemCount = 0;
		
		params.put("mID", mID);

		if (recommendEntity != null) {
			params.put("DetailsEntity", recommendEntity);
			items.add(new DetailListItem(DetailListItem.TYPE_HEADER_BLANK, null));
			items.add(new DetailListItem(DetailListItem.TYPE_BASIC_INFO, params));
			// Two rows but one increment, which makes itemCount an index rather than a count:
			// basic info sits at index 1.
			itemCount = itemCount + 1;
		}
		

		if (LoginManager.getInstance().isLoginIn()) {
			if(recommendEntity != null){
				if(recommendEntity.getContentList() != null && recommendEntity.getContentList().size() > 0){
						params.put("DetailsEntityContentList", recommendEntity);
						// When present, this row sits at index 2, right after basic info, which is
						// the slot updateContentList edits.
						items.add(new DetailListItem(DetailListItem.TYPE_CONTENT_LIST, params));
						itemCount = itemCount + 1;
				}
			}
		}
		if(recommendEntity!=null){
			params.put("DetailsEntity", recommendEntity);
			items.add(new DetailListItem(DetailListItem.TYPE_DETAILS_HEADER, params));
		    itemCount = itemCount + 1;
		}
		if (recommendEntity != null && recommendEntity.getMovieInfo() != null && recommendEntity.getMovieInfo().get_source() != null && !TextUtils.isEmpty(recommendEntity.getMovieInfo().get_source().getSummary())) {
			
			items.add(new DetailListItem(DetailListItem.TYPE_SUMMARY, recommendEntity.getMovieInfo().get_source().getSummary()));

			itemCount = itemCount + 1;
			
		}		
		
		if(recommendEntity!=null && recommendEntity.getRelationArticle()!=null && recommendEntity.getRelationArticle().size()>0){
			params.put("Articles", recommendEntity.getRelationArticle());
			items.add(new DetailListItem(DetailListItem.TYPE_ARTICLES,params));
			
			itemCount = itemCount + 1;
			
		}
		Log.d("a", "------mmmm="+AppConfig.getConfig("movieVideosEnable"));
		// The cast row needs the config value movieVideosEnable to be exactly "1"; any other
		// value, including null, skips it.
		if ("1".equals(AppConfig.getConfig("movieVideosEnable")) && recommendEntity != null && recommendEntity.getMovieInfo() != null && recommendEntity.getMovieInfo().get_source() != null
				&& recommendEntity.getMovieInfo().get_source().getCasts() != null && recommendEntity.getMovieInfo().get_source().getCasts().size() > 0) {

			List<BaseDirectors> casts = new ArrayList<BaseDirectors>();

			List<Casts> castsList = recommendEntity.getMovieInfo().get_source().getCasts();

			if (recommendEntity.getMovieInfo().get_source().getDirectors() != null) {

				// Directors are flagged with setIsDir(true) on the entity's own objects and placed
				// ahead of the cast, so the cast row lists directors first.
				List<Directors> directors = recommendEntity.getMovieInfo().get_source().getDirectors();

				for (int i = 0; i < directors.size(); i++) {
					directors.get(i).setIsDir(true);
				}

				casts.addAll(directors);
				
			}

			casts.addAll(castsList);
			
			// Filtering runs on the merged list, so a director without an id is dropped too; the
			// row is added only if someone is left.
			List<BaseDirectors> castsPar = filterEmptyIds(casts);
			
			if(castsPar.size() > 0){
				
				params.put("casts", castsPar);
				
				items.add(new DetailListItem(DetailListItem.TYPE_CASTS, params));
				
				itemCount = itemCount + 1;
				
			}

		}

		if (recommendEntity != null && recommendEntity.getMovieInfo() != null && recommendEntity.getMovieInfo().get_source() != null
				&& recommendEntity.getMovieInfo().get_source().getTrailers() != null && recommendEntity.getMovieInfo().get_source().getTrailers().size() > 0) {
			
			// params persists across setData calls, so bloopers are cleared first; otherwise a
			// movie without bloopers would carry the previous movie's list.
			params.remove("Bloopers");
			if(recommendEntity.getMovieInfo().get_source().getBloopers() != null && recommendEntity.getMovieInfo().get_source().getBloopers().size() > 0){
				params.put("Bloopers", recommendEntity.getMovieInfo().get_source().getBloopers());
			}
			params.put("Trailers", recommendEntity.getMovieInfo().get_source().getTrailers());
			items.add(new DetailListItem(DetailListItem.TYPE_TRAILERS, params));

			itemCount = itemCount + 1;

		}

		if (recommendEntity != null && recommendEntity.getMovieInfo() != null && recommendEntity.getMovieInfo().get_source() != null
				&& recommendEntity.getMovieInfo().get_source().getStage_photos() != null && recommendEntity.getMovieInfo().get_source().getStage_photos().size() > 0) {

			// Presence is tested on stage photos, but when thirdImgResEnbale is "1" the row binds
			// the still URLs instead.
			if ("1".equals(AppConfig.getConfig("thirdImgResEnbale"))) {// 取第三方
				params.put("Stills", recommendEntity.getMovieInfo().get_source().getStill_urls());
			} else {
				params.put("Stills", recommendEntity.getMovieInfo().get_source().getStage_photos());
			}
			items.add(new DetailListItem(DetailListItem.TYPE_STILLS, params));

			itemCount = itemCount + 1;
			
		}
		
		if (commentEntity != null && commentEntity.getCommentlist() != null && commentEntity.getCommentlist().size() > 0) {


			// The title shows the server's total count, not the number of loaded rows, and only
			// the title row is counted into itemCount.
			items.add(new DetailListItem(DetailListItem.TYPE_COMMENT_COUNT, Integer.valueOf(commentEntity.getTotalcount())));

			itemCount = itemCount + 1;
			
			for (int i = 0; i < commentEntity.getCommentlist().size(); i++) {
				items.add(new DetailListItem(DetailListItem.TYPE_COMMENT, commentEntity.getCommentlist().get(i)));
			}

		}

		notifyDataSetChanged();

	}
	
	//过滤没有ID的主演数据
	private List<BaseDirectors> filterEmptyIds(List<BaseDirectors> dataSource){
		
		// Entries with an empty or null id are removed in place and the same list is returned; i--
		// re-checks an index after a removal shifts the next entry down, e.g. ids [a, none, none,
		// b] end as [a, b].
		for (int i = 0; i < dataSource.size(); i++) {
			if(TextUtils.isEmpty(dataSource.get(i).getId())){
				dataSource.remove(i);
				i--;
			}
		}
		
		return dataSource;
		
	}

	/**
	 * Appends after the last row and leaves itemCount untouched, since comment rows are never
	 * counted.
	 */
	public void appendComments(List<Commentlist> comments) {

		if (comments != null && comments.size() > 0) {

			for (int i = 0; i < comments.size(); i++) {
				items.add(new DetailListItem(DetailListItem.TYPE_COMMENT, comments.get(i)));
			}

			notifyDataSetChanged();

		}

	}
	/**
	 * The list needs at least three rows. An existing content-list row at index 2 is replaced;
	 * otherwise a new one is inserted there and itemCount grows by one to keep pointing at the
	 * last section row.
	 */
	public void updateContentList(MoviedetailRecommendEntity.ContentList comments) {
		params.put("DetailsEntityContentList", recommendEntity);

		if(items.get(2).type == DetailListItem.TYPE_CONTENT_LIST){
			items.remove(2);
		} else {
			itemCount = itemCount+1;
		}
		items.add(2, new DetailListItem(DetailListItem.TYPE_CONTENT_LIST, params));
		notifyDataSetChanged();

	}

	/**
	 * Deletes rows whose comment id matches. When no comment rows remain, the count title ends the
	 * list, so it is removed and itemCount drops back to the previous section row.
	 */
	public void removeComment(Commentlist comment) {

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == DetailListItem.TYPE_COMMENT) {
				if (((Commentlist) items.get(i).data).getCommentinfo().getCommentid().equals(comment.getCommentinfo().getCommentid())) {
					items.remove(i);
				}
			}
		}

		if (items.get(items.size() - 1).type == DetailListItem.TYPE_COMMENT_COUNT) {
			items.remove(items.size() - 1);
			itemCount = itemCount - 1;
		}

		Log.d("a", "------remove="+itemCount);
		
		notifyDataSetChanged();

	}

	/**
	 * If the list does not end with a comment row, the count title is missing, so it is inserted
	 * at itemCount + 1 using the total from the commentEntity given to setData. The comment then
	 * goes to itemCount + 1, under the title and above older comments; e.g. with itemCount 3 and
	 * no comments, the title lands at 4, itemCount becomes 4, and the comment lands at 5.
	 */
	public void addComment(Commentlist comment) {

		if (items.get(items.size() - 1).type != DetailListItem.TYPE_COMMENT) {
			items.add(itemCount + 1, new DetailListItem(DetailListItem.TYPE_COMMENT_COUNT, Integer.valueOf(commentEntity.getTotalcount())));
			itemCount = itemCount + 1;
		}

		items.add(itemCount + 1, new DetailListItem(DetailListItem.TYPE_COMMENT, comment));

		notifyDataSetChanged();

		Log.d("a", "------remove="+itemCount);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;

		final DetailListItem item = items.get(position);

		// Views are built only when ListView offers no recycled view; it recycles within one view
		// type, so a reused view already fits item.type.
		if (convertView == null) {
			int type = item.type;
			switch (type) {
			case DetailListItem.TYPE_HEADER_BLANK:

				view = LayoutInflater.from(context).inflate(R.layout.view_mine_fragment_blank, null);

				TextView tv = (TextView) view.findViewById(R.id.tv);

				ViewGroup.LayoutParams lp = tv.getLayoutParams();
				// The blank header's TextView is collapsed to zero height.
				lp.height = 0;
				tv.setLayoutParams(lp);
				
				break;
			case DetailListItem.TYPE_BASIC_INFO:
				view = new MovieDetailRecommendView(context);
				break;
			case DetailListItem.TYPE_SUMMARY:
				view = new MovieSummaryView(context);
				break;
			case DetailListItem.TYPE_CASTS:
				view = new MoviePerformerView(context);
				break;
			case DetailListItem.TYPE_COMMENT_COUNT:
				view = new MovieCommentTitleView(context);
				break;
			case DetailListItem.TYPE_COMMENT:
				view = new CsVideoDetailsCommentItemView(context);
				break;
			case DetailListItem.TYPE_TRAILERS:
				view = new MovieTrailersView(context);
				break;
			case DetailListItem.TYPE_STILLS:
				view = new MovieDetailStillsView(context);
				break;
			case DetailListItem.TYPE_ARTICLES:
				view = new MovieDetailArticleView(context);
				break;
			case DetailListItem.TYPE_DETAILS_HEADER:
				view = new PlaySourceView(context);
				break;
			case DetailListItem.TYPE_CONTENT_LIST:
				view = new MovieWhDetailView(context);
				break;
			default:
				break;
			}

		} else {
			view = convertView;
		}

		// Bound on every call, new or recycled; the tag records the current position, e.g.
		// movie_detail_item_view_7 for row 7.
		if (view instanceof BindableView) {
			((BindableView) view).bindData(item.data, position);
			view.setTag("movie_detail_item_view_" + position);
		}

		// Listeners are re-set on each call so recycled comment views report their current
		// position.
		if (view instanceof CsVideoDetailsCommentItemView) {

			((CsVideoDetailsCommentItemView) view).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("a", "onItemClick="+position+"-"+getItems().get(position).type);
					// Position 0 holds the blank header when recommendation data is present; the
					// type is also re-checked at click time because the list may have changed
					// since binding.
					if(position != 0){
						if (getItems() != null && getItems().size() > 0) {
							if (getItems().get(position).type == DetailListItem.TYPE_COMMENT) {
								Commentlist comment = (Commentlist) getItems().get(position).data;
								NotifyManager.getInstance().notify(comment, "movie_details_keyboard");
							}
						}
					}
					

				}
			});
			
			((CsVideoDetailsCommentItemView) view).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(position != 0){
						if (getItems() != null && getItems().size() > 0) {
							if (getItems().get(position).type == DetailListItem.TYPE_COMMENT) {
								Log.d("kaka", "onItemlongClick="+position+"-"+getItems().get(position).type);
								NotifyManager.getInstance().notify(Integer.valueOf(position), "show_report_dialog");
							}
						}
					}
					
					// Returning true consumes the long press so the click listener does not also
					// fire.
					return true;
				}
			});

		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the eleven type constants 0..10, which getItemViewType returns directly as view
		// type ids.
		return 11;
	}

}
