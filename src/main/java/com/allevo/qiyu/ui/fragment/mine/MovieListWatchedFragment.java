/*
 * Shows a user's watched-film list in a pull-to-refresh list that pages through
 * MovieSeenListPageModel. If the viewed user is the signed-in user, films can be removed one at a
 * time by long press, or several at once through checkboxes. The list model and each delete model
 * report to one modelListener. It takes the list branch when the source is mModel, and otherwise
 * reads NETWORKTYPE, so that field must be set before each delete request. NotifyManager commands
 * drive edit mode, batch deletion, double-tap scroll-to-top and adding a picked film.
 * MoviesListActivity supplies the user id and flags, and it receives the count and the
 * delete-button state.
 */
package com.allevo.qiyu.ui.fragment.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.activity.MoviesListActivity;
import com.allevo.qiyu.ui.adapter.FilmListAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.MovieSeenModel;
import com.allevo.qiyu.ui.model.MovieSeenListPageModel;
import com.allevo.qiyu.ui.model.entity.Casts;
import com.allevo.qiyu.ui.model.entity.Directors;
import com.allevo.qiyu.ui.model.entity.FilmListBean;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.MovieListData;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.Recommendmovielist;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MovieListWatchedFragment extends BaseFragment {
	
	/**
	 * Title double-tap detection: the first click's time goes into startMoment and the second
	 * click's time into endMoment, and clickCount counts up to two before all three are reset.
	 */
	private long startMoment = 0;
	private long endMoment = 0;
	private int clickCount = 0;
	/**
	 * Makes the empty-list handling (caching recommendations in MainApplication and sending
	 * movielist_watched_nodata) happen only once per fragment instance, however many empty loads
	 * follow.
	 */
	private boolean isNotifyRecommend = false;
	
	/**
	 * Set when the add row is tapped. Both add commands are ignored unless it is set, and it is
	 * cleared after one add, so a film picked elsewhere is not added here.
	 */
	private boolean isAdd = false;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View rootView = paramLayoutInflater.inflate(R.layout.movieslist_one_layout, null);
		mContext = mActivity;
		// Order matters: initView sets mList, the pull-to-refresh view and mId, initAdapter
		// attaches listeners to those views, and sendNetWork builds the model from mId.
		initView(rootView);
		initAdapter();
		sendNetWork();
		return rootView;
	}

	private RelativeLayout rl_want_addmovie;
	/**
	 * Films checked for a batch delete. It is refilled on each bottom-tab delete command and
	 * emptied after a successful batch delete.
	 */
	private ArrayList<FilmListBean> mFilmListDelete;
	private String mId; // 用户id
	private ListView mList;
	public FilmListAdapter mAdapter;
	public ArrayList<FilmListBean> mFilmList;
	public FilmListBean filmListBean;
	private CommonTipsView tipsView;
	public MovieSeenListPageModel mModel;
	private MovieSeenModel mDeleteModel;
	private MoviesListActivity parentActivity;
	/**
	 * List position of the pending single delete. Its row index in mFilmList is mPosition - 1.
	 */
	private int mPosition;
	/**
	 * Routes modelListener callbacks, since the list model and the delete model share one
	 * listener: 0 = list load, 1 = single delete, 2 = batch delete.
	 */
	private int NETWORKTYPE;
	/**
	 * Total film count, first taken from the server and then kept in step locally: minus one per
	 * single delete, minus the batch size, plus one per added film.
	 */
	public long count;
	private Context mContext;
	private MovieListData mMovieListData;
	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;

	@Override
	public void onStart() {
		super.onStart();
	}

	private void sendNetWork() {
		// The model is keyed by mId, so initView must already have read the user id from the host
		// activity.
		mModel = new MovieSeenListPageModel(mId);
		mModel.register(modelListener);
		mModel.setPageId("list");
		refresh();
		// List results are routed by comparing the source with mModel, so setting this after
		// refresh only resets delete routing to its idle value.
		NETWORKTYPE = 0;

	}

	private void sendNetWork_Watched_Delete(String id, String title) {
		// A new model is created for each delete and registered with the shared listener. The
		// caller sets NETWORKTYPE beforehand so the callback lands in the single or batch branch.
		mDeleteModel = new MovieSeenModel();
		mDeleteModel.register(modelListener);
		// The id is either one film id or a comma-joined list of ids from a batch. The title is
		// empty for a batch.
		mDeleteModel.markAsSeen(id, LoginManager.getInstance().getUserId(),
				title);
	}

	private void initAdapter() {
		mFilmList = new ArrayList<FilmListBean>();
		mFilmListDelete = new ArrayList<FilmListBean>();
		mAdapter = new FilmListAdapter(mFilmList, mContext,
				ImageFetcher.getInstance());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a film row here. Position 1 maps to mFilmList index 0, and
				// positions past the list size are ignored.
				if (position < 1 || position > mFilmList.size()) return;
				// In edit mode a tap toggles the row's checkbox, and only when the viewed user is
				// the signed-in user. Outside edit mode it opens the film details.
				if (parentActivity.getBottomTabVisiable()) {
					if (mId.equals(LoginManager.getInstance().getUserId())) {
						boolean flag = mFilmList.get(position-1).isCheck();
						mFilmList.get(position-1).setIsCheck(flag ? false : true);
						mAdapter.setFilmList(mFilmList);
					}
				} else {
					filmListBean = mFilmList.get(position - 1);
					
					Intent intent = new Intent();
					intent.setClass(mContext, MovieDetailsActivity.class);
					intent.putExtra("isFragment", true);
					intent.putExtra("id", mFilmList.get(position-1).getFilmResourcesId());
					mContext.startActivity(intent);
				}
			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the owner of the list can long-press to delete. Returning true consumes the
				// press so no click follows it.
				if (position >= 1 && position <= mFilmList.size() && mId.equals(LoginManager.getInstance().getUserId())) {
					showDialog(position);
					return true;
				}
				return false;

			}
		});
		// Pull-down reloads from the first page and pull-up asks for the next page. Both results
		// come back through modelListener's list branch.
		mPullToRefreshSimpleListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onHeaderRefresh() {
						refresh();
					}

					@Override
					public void onRefresh() {
					}

					@Override
					public void onFooterRefresh() {
						loadNextPage();
					}
				});
	}

	private void refresh() {
		mModel.refreshData();
	}

	private void loadNextPage() {
		mModel.getNextPageData();
	}

	/**
	 * Asks for confirmation before deleting the item at the given list position.
	 * 
	 * @param position
	 */
	public void showDialog(final int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.layout_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The dialog is shown before its window content is replaced with the custom layout
		// inflated above.
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(relativeLayout);
		Button ok = (Button) relativeLayout.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id and title are read when OK is tapped, using the position captured when
				// the dialog opened.
				String id = mFilmList.get(position-1).getFilmResourcesId();
				String title = mFilmList.get(position-1).getFilmResourcesTitle();
				// mPosition and NETWORKTYPE are stored here because the delete result arrives
				// later, in modelListener.
				mPosition = position;
				NETWORKTYPE = 1;
				sendNetWork_Watched_Delete(id, title);
				dialog.dismiss();
			}
		});
		
		Button cancel = (Button) relativeLayout.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	//判断是否显示CheckBox
	public void setEditLayout(boolean isShowEditTopTab) {
		mAdapter.setShowCheck(isShowEditTopTab);
	}

	private void initView(View rootView) {
		// The fragment must be hosted by MoviesListActivity; the cast fails otherwise.
		parentActivity = (MoviesListActivity) getActivity();
		mId = parentActivity.getUserId_2();
		// Registered here and unregistered in onDestroy, so the listener lives as long as the
		// fragment.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) rootView
				.findViewById(R.id.acy_collect_list);
		tipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
		mList = mPullToRefreshSimpleListView.getRefreshableView();
		
		rl_want_addmovie = (RelativeLayout) rootView.findViewById(R.id.rl_want_addmovie);
		// The add row is visible only when the host's showadd string is exactly "false". Any other
		// value, including null, hides it.
		if("false".equals(((MoviesListActivity) getActivity()).showadd)){
			rl_want_addmovie.setVisibility(View.VISIBLE);
		}else{
			rl_want_addmovie.setVisibility(View.INVISIBLE);
		}
		rl_want_addmovie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAdd = true;
				SwitchPageUtils.openSelectFilmActivity(mActivity,"addMovie");
			}
		});
	}
	
	private void changListViewHeightNomal(){
		
		ViewGroup.LayoutParams params = mList.getLayoutParams();
		// Normal mode sets the list height to screen height minus 48dp. For example, a 1920 px
		// screen at 3x density gives 1920 - 144 = 1776 px.
		params.height = AppUIUtils.getScreenHeight(mContext) - AppUIUtils.convertDipToPx(mContext, 48);
		mList.setLayoutParams(params);
	}
	
	private void changListViewHeight(){
		ViewGroup.LayoutParams params = mList.getLayoutParams();
		// Edit mode leaves 110dp below the list, 62dp more than normal mode. At 3x density that is
		// 1920 - 330 = 1590 px.
		params.height = AppUIUtils.getScreenHeight(mContext) - AppUIUtils.convertDipToPx(mContext, 110);
		mList.setLayoutParams(params);
	}
	

	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
		@Override
		public void onLoadFinish(BaseModel baseModel, int code, String msg,
				boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {

			// Any callback from mModel goes to case 0. Callbacks from a delete model use
			// NETWORKTYPE: 1 for single delete, 2 for batch delete.
			switch (baseModel == mModel ? 0 : NETWORKTYPE) {
			case 0:
				if (code == ErrorCode.SUCCESS) {
					if (!Utils.isEmpty(mModel.getDataList())) {
						mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
						// The shown list is replaced wholesale with the model's current data list
						// rather than appended to.
						mFilmList.clear();
						mFilmList.addAll(mModel.getDataList());
						count = mModel.getTotalCount();
						Log.d("a", "------count= "+count);
						parentActivity.setWatchedCount(count);
						// The server total, not the list size, decides the empty state and whether
						// the host's delete button can be pressed.
						if(count==0){
							tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
							parentActivity.setWatchedDeleteClickable(false);
						}else{
							parentActivity.setWatchedDeleteClickable(true);
						}
						mAdapter.updateFilmList(mFilmList, count);
						tipsView.setLoading(false);
					} else {
						if (!isNotifyRecommend) {
							// The first recommendation is cached globally only when the response
							// carries one and the global slot is still empty.
							if(null != mModel.getMovieListData() 
									&& null != mModel.getMovieListData().getRecommendsList() 
										&& mModel.getMovieListData().getRecommendsList().size() > 0 
											&& null == MainApplication.mFindFeedItem){
								
								MainApplication.mFindFeedItem = mModel.getMovieListData().getRecommendsList().get(0);
								
							}
							
							// The global recommended-movie list is filled only while it is empty,
							// from the movie info of the first recommended list.
							if(null != mModel.getMovieListData() 
									&& null != mModel.getMovieListData().getRecommendMovieList() 
										&& mModel.getMovieListData().getRecommendMovieList().size() > 0  
											&& MainApplication.mRecommendMovieList.size() == 0){
								
								MainApplication.mRecommendMovieList.addAll(mModel.getMovieListData().getRecommendMovieList().get(0).getMovieInfo());
								
							}
							
							NotifyManager.getInstance().notify("", "movielist_watched_nodata");
							
							isNotifyRecommend = true;
							
						}
						tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
						mPullToRefreshSimpleListView
								.setVisibility(View.INVISIBLE);
					}
				} else {
					// On a failed load the error view replaces the list only if nothing is shown
					// yet. Tapping it retries through refresh.
					if(Utils.isEmpty(mFilmList)){
						mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
						tipsView.showErrorCode(code);
						tipsView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipsView.setLoading(true);
								refresh();
							}
						});
					}
				}
				// The header spinner is closed only for first-page loads. The footer is always
				// closed, and hasNextPage tells it whether more pages remain.
				if (isFirstPage) {
					mPullToRefreshSimpleListView.onHeaderRefreshComplete(
							hasNextPage, code);
				}
				mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(
						hasNextPage, code, true);
				break;
			case 1:
				if (code == ErrorCode.SUCCESS) {

					CommonToast.showToastShort("删除成功");
					// The row at index mPosition - 1 is removed (position 3 removes index 2), and
					// the same object is taken out of the model's list to keep both in step.
					FilmListBean removedBean = mFilmList.remove(mPosition - 1);
					mModel.getDataList().remove(removedBean);
					mAdapter.notifyDataSetChanged();
					// For example, a count of 5 becomes 4, which is pushed to the model, the host
					// title and the adapter.
					count--;
					mModel.setTotalCount(count);
					parentActivity.setWatchedCount(count);
					mAdapter.updateFilmList(mFilmList, count);
					
					if(count==0){
						tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
						NotifyManager.getInstance().notify("", "movielist_watched_nodata");
						parentActivity.setWatchedDeleteClickable(false);
					}else{
						parentActivity.setWatchedDeleteClickable(true);
					}
				} else {
					CommonToast.showToastShort("删除失败");
				}
				// Routing is reset whether or not the delete succeeded, and other lists are told
				// to refresh.
				NETWORKTYPE = 0;
				NotifyManager.getInstance().notify(null, "mine_list_refresh");
				break;
			case 2:
				if (code == ErrorCode.SUCCESS) {

					CommonToast.showToastShort("删除成功");
					// Both lists drop every checked bean.
					mFilmList.removeAll(mFilmListDelete);
					mModel.getDataList().removeAll(mFilmListDelete);
					// For example, 10 films with 3 checked leaves a count of 7.
					count = count-mFilmListDelete.size();
					mModel.setTotalCount(count);
					parentActivity.setWatchedCount(count);
					
					mAdapter.updateFilmList(mFilmList, count);
					
					// Cleared only on success. On failure the checked set stays until the next
					// batch command rebuilds it.
					mFilmListDelete.clear();
					if(count==0){
						tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
						NotifyManager.getInstance().notify("", "movielist_watched_nodata");
						parentActivity.setWatchedDeleteClickable(false);
					}else{
						parentActivity.setWatchedDeleteClickable(true);
					}
				} else {
					CommonToast.showToastShort("删除失败");
				}
				NETWORKTYPE = 0;
				NotifyManager.getInstance().notify(null, "mine_list_refresh");
				break;
			default:
				break;
			}
		}
	};

	private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object object, String command) {

			if (command.equals("movielist_delete_state")) {
				changListViewHeight();
				setEditLayout(true);
			}
			
			if (command.equals("movielist_cancel_state")) {
				changListViewHeightNomal();
				// Leaving edit mode unchecks every film so that no selection carries over into the
				// next edit session.
				Iterator itesrable = mFilmList.iterator();
				while(itesrable.hasNext()){
					FilmListBean bean = (FilmListBean) itesrable.next();
					bean.setIsCheck(false);
				}
				setEditLayout(false);
			}
			
			if (command.equals("movielist_watch_bottomtab_delete")) {
				mFilmListDelete.clear();
				StringBuffer sb = new StringBuffer();
				// Scans from the end, so checked ids at indexes 0 and 2 (A and C) are joined as
				// "C,A,".
				for(int i=mFilmList.size()-1;i>=0;i--){
					FilmListBean bean = mFilmList.get(i);
					if(bean.isCheck()){
						sb.append(bean.getFilmResourcesId()).append(",");
						mFilmListDelete.add(bean);
					}
				}
				String ids = "";
				if(sb.length()>0){
					// Drops the trailing comma, so "C,A," becomes "C,A".
					sb.deleteCharAt(sb.length()-1);
					ids = sb.toString();
					NETWORKTYPE = 2;
					sendNetWork_Watched_Delete(ids, "");
					// After sending, the adapter is refreshed, checkboxes are hidden and the host
					// is told to hide the bottom tab. With nothing checked, the host is told to
					// keep it visible instead.
					mAdapter.setFilmList(mFilmList);
					setEditLayout(false);
					NotifyManager.getInstance().notify(false, "movielist_bottomTabVisiable");
				}else{
					NotifyManager.getInstance().notify(true, "movielist_bottomTabVisiable");
				}
			}
			
			if (command.equals("userId")) {
				// Replaces the user id only when the payload is a String.
				if (object != null && object instanceof String) {
					mId = (String) object;
				}
			}
			
			if (command.equals("movielist_watched_title_click")) {
				// Two title clicks within 700 ms jump to the top. For example, clicks at 1000 and
				// 1500 ms give 500 < 700. The counters reset after every second click, even when
				// the gap is too long.
				clickCount++;
				if(clickCount==1){
					startMoment = System.currentTimeMillis();
				}else if(clickCount==2){
					endMoment = System.currentTimeMillis();
					if(endMoment - startMoment < 700){
						long currentTimeMillis = SystemClock.uptimeMillis();
						// A cancel event is dispatched first to end any touch the list is tracking
						// before the selection jumps to the top.
						MotionEvent obtain = MotionEvent.obtain(currentTimeMillis, currentTimeMillis, MotionEvent.ACTION_CANCEL, 0, 0, 0);
						mList.dispatchTouchEvent(obtain);
						
						mList.setSelection(0);
					}
					startMoment = 0;
					endMoment = 0;
					clickCount = 0;
				}
			}
			
			if (command.equals("fix_home_movie_add")) {
				if (object != null) {
					// The payload must be a Movieinfo; the cast fails otherwise.
					Movieinfo info = (Movieinfo) object;
					if (info != null
							&& info.getId() != null
							&& info.getTitle() != null
							&& mFilmList != null && isAdd) {
						FilmListBean filmListBean = createMovieItem(info);
						
						boolean isContainsInWant = false;
						// Checks whether the film is already in the sibling movieListOneFragment's
						// list by comparing film resource ids.
						if(((MoviesListActivity)getActivity()).movieListOneFragment != null && ((MoviesListActivity)getActivity()).movieListOneFragment.mFilmList != null){
							if(((MoviesListActivity)getActivity()).movieListOneFragment != null && ((MoviesListActivity)getActivity()).movieListOneFragment.mFilmList != null){
								for (int i = 0; i < ((MoviesListActivity)getActivity()).movieListOneFragment.mFilmList.size(); i++) {
									if(filmListBean.getFilmResource().getId().equals(((MoviesListActivity)getActivity()).movieListOneFragment.mFilmList.get(i).getFilmResource().getId())){
										isContainsInWant = true;
									}
								}
							}
						}
						
						
						boolean isContainsInSeen = false;
						// This list is searched for the film only when it is not in the sibling
						// list. Exceptions from the comparison are swallowed and leave the flag
						// false.
						if(!isContainsInWant){
							try {
								for (int j = 0; j < mFilmList.size(); j++) {
									if(mFilmList.get(j).getFilmResource().getId().equals(filmListBean.getFilmResource().getId())){
										isContainsInSeen = true;
									}
								}
							} catch (Exception e) {
							}
							

							// A new film is put at the top and the count goes up by one.
							if(!isContainsInSeen){
								mFilmList.add(0, filmListBean);
								count++;
								
								mAdapter.updateFilmList(mFilmList, count);
							}
							
						} else {
							// If the sibling list already holds the film, the user is told to
							// remove it from that list before marking it watched here.
							CommonToast.showToastShort("此电影以标记为想看，请删除所有想看标记后，方可标记为已看");
						}
						
						
						// isAdd is cleared and the request is sent with the film id and 1 whenever
						// the outer checks pass, whether or not the film was added to the list.
						isAdd = false;
						new MoviedetailRecommendModel().requestWishOrSeen(info
								.getId(), 1);
					}
				}
			}else if (command.equals("fix_home_movie_content_add")) {
				if (object != null) {
					MovieInfo info = (MovieInfo) object;
					if (info != null
							&& info.get_source() != null
							&& info.get_source().getTitle() != null
							&& info.get_id() != null
							&& mFilmList != null && isAdd) {
						FilmListBean filmListBean = createMovieItem(info);
						
						boolean isContains = false;
						// This path also checks movieListOneFragment's list and looks for
						// duplicates in this list.
						if(((MoviesListActivity)getActivity()).movieListOneFragment != null && ((MoviesListActivity)getActivity()).movieListOneFragment.mFilmList != null){
							for (int i = 0; i < ((MoviesListActivity)getActivity()).movieListOneFragment.mFilmList.size(); i++) {
								if(filmListBean.getFilmResource().getId().equals(((MoviesListActivity)getActivity()).movieListOneFragment.mFilmList.get(i).getFilmResource().getId())){
									isContains = true;
								}
							}
						}
						
						boolean isContainsInSeen = false;
						try {
							for (int j = 0; j < mFilmList.size(); j++) {
								if(mFilmList.get(j).getFilmResource().getId().equals(filmListBean.getFilmResource().getId())){
									isContainsInSeen = true;
								}
							}
						} catch (Exception e) {
						}
						
						// Both searches always run here, but as in the branch above, a film in the
						// sibling list is never added.
						if(!isContains){
							if(!isContainsInSeen){
								mFilmList.add(0, filmListBean);
								count++;
								mAdapter.updateFilmList(mFilmList, count);
							}
						}else{
							CommonToast.showToastShort("此电影以标记为想看，请删除所有想看标记后，方可标记为已看");
						}
						
						// The request is sent with get_id(), while the list row uses
						// get_source().getId().
						isAdd = false;
						new MoviedetailRecommendModel().requestWishOrSeen(info
								.get_id(), 1);
					}
				}
			}
			
		}
	};
	
	
	/**
	 * Builds a list row from a Movieinfo, copying only director and cast names, the title, posters
	 * and video flag. getPosters() must not be null, because its sizes are read into Images.
	 */
	private FilmListBean createMovieItem(Movieinfo info){
		
		FilmListBean filmListBean = new FilmListBean();
		filmListBean.setFilmResourcesId(info.getId());
		FilmResource resource = new FilmResource();

		List<Directors> directors = info.getDirectors();
		ArrayList<FilmResource.Person> directorsArray = new ArrayList<FilmResource.Person>();

		// Null or empty director and cast lists leave empty Person lists rather than null ones.
		if (directors != null && directors.size() > 0) {
			for (int i = 0; i < directors.size(); i++) {
				FilmResource.Person director = new FilmResource.Person();
				director.setName(directors.get(i).getName());
				directorsArray.add(director);
			}
		}
		
		List<Casts> cats = info.getCasts();
		ArrayList<FilmResource.Person> catsArray = new ArrayList<FilmResource.Person>();

		if (cats != null && cats.size() > 0) {
			for (int i = 0; i < cats.size(); i++) {
				FilmResource.Person cat = new FilmResource.Person();
				cat.setName(cats.get(i).getName());
				catsArray.add(cat);
			}
		}

		resource.setId(info.getId());
		resource.setDirectors(directorsArray);
		resource.setCasts(catsArray);
		resource.setTitle(info.getTitle());
		resource.setPosters(info.getPosters());
		
		resource.setHas_video(info.isHas_video());
		
		FilmResource.Images images = new FilmResource.Images();
		
		images.setLarge(info.getPosters().getLarge());
		images.setMedium(info.getPosters().getMedium());
		images.setSmall(info.getPosters().getSmall());
		
		resource.setImages(images);

		filmListBean.setFilmResources(resource);
		
		return filmListBean;
		
	}
	
	/**
	 * MovieInfo variant: it sets no directors, reads casts, title and posters from get_source(),
	 * and takes the video flag from the outer object. get_source().getPosters() must not be null.
	 */
	private FilmListBean createMovieItem(MovieInfo info){
		
		FilmListBean filmListBean = new FilmListBean();
		// The row id is the same film id that the nested FilmResource carries.
		filmListBean.setFilmResourcesId(info.get_source().getId());
		FilmResource resource = new FilmResource();
		
		
		List<com.allevo.qiyu.ui.model.entity.moviedetailsbean.Casts> cats = info.get_source().getCasts();
		ArrayList<FilmResource.Person> catsArray = new ArrayList<FilmResource.Person>();

		if (cats != null && cats.size() > 0) {
			for (int i = 0; i < cats.size(); i++) {
				FilmResource.Person cat = new FilmResource.Person();
				cat.setName(cats.get(i).getName());
				catsArray.add(cat);
			}
		}

		resource.setId(info.get_source().getId());
		resource.setCasts(catsArray);
		resource.setTitle(info.get_source().getTitle());
		resource.setPosters(info.get_source().getPosters());
		
		resource.setHas_video(info.isHas_video());
		
		FilmResource.Images images = new FilmResource.Images();
		
		images.setLarge(info.get_source().getPosters().getLarge());
		images.setMedium(info.get_source().getPosters().getMedium());
		images.setSmall(info.get_source().getPosters().getSmall());
		
		resource.setImages(images);

		filmListBean.setFilmResources(resource);
		
		return filmListBean;
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initView, so commands stop reaching this fragment once
		// it is destroyed.
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
	}
	
}
