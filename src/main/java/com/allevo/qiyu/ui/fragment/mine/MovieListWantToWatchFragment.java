/*
 * Shows a user's want-to-watch films as a pull-to-refresh list, lets the list owner delete films
 * one at a time or in a batch, and inserts films picked elsewhere. onCreateView wires the views,
 * then the adapter, then asks for the first page. Paged results and delete results both reach one
 * model listener, which tells them apart by comparing the reporting model with mModel and
 * otherwise by NETWORKTYPE. Cross-screen events (entering or leaving delete mode, the bottom-tab
 * delete, a title double tap, films added elsewhere) arrive through the NotifyManager listener
 * registered in initView and removed in onDestroy. mFilmList, count and the model's own list and
 * total are kept in step after each successful load and delete.
 */
package com.allevo.qiyu.ui.fragment.mine;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.allevo.qiyu.ui.model.MovieWantModel;
import com.allevo.qiyu.ui.model.MovieListWantPageModel;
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
import java.util.List;

/**
 * Must be hosted by MoviesListActivity: initView and the add handlers cast getActivity() to it and
 * read its fields.
 */
public class MovieListWantToWatchFragment extends BaseFragment {

	private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	/**
	 * Paged loader for the list; each load copies its data list into mFilmList, and deletes also
	 * remove from it so the two match.
	 */
	public MovieListWantPageModel mModel;
	public FilmListAdapter mAdapter;
	/**
	 * Films shown by mAdapter; list positions run one higher than indexes here, since position 0
	 * is never treated as a film.
	 */
	public ArrayList<FilmListBean> mFilmList;
	/**
	 * Beans checked for the pending batch delete; filled by the bottom-tab delete event and
	 * emptied when that delete reports back.
	 */
	private ArrayList<FilmListBean> mFilmListDelete;
	/**
	 * Total film count from the model, adjusted locally by each add and delete and passed to the
	 * parent activity and the adapter.
	 */
	public long count;
	private Context mContext;
	private ListView mList;
	private MoviesListActivity parentActivity;
	private MovieListData mMovieListData;
	public FilmListBean filmListBean;
	/**
	 * Id of the user whose list is shown; multi-select and delete act only when it equals the
	 * logged-in user's id.
	 */
	private String mId;
	private MovieWantModel mDeleteModel;
	private CommonTipsView tipsView;
	/**
	 * Chooses how a result from a model other than mModel is handled: 1 for a single delete, 2 for
	 * a batch delete. It is reset to 0 after each delete result.
	 */
	private int NETWORKTYPE;
	/**
	 * List position, not mFilmList index, of the film being deleted singly.
	 */
	private int mPosition;
	/**
	 * Title double-tap detection: clickCount counts taps up to two, and the two moments are
	 * compared against 700 ms.
	 */
	private long startMoment = 0;
	private long endMoment = 0;
	private int clickCount = 0;
	/** 标识：是否已经通知了推荐刷新 */
	private boolean isNotifyRecommend = false;
	
	/**
	 * Add-film entry; tapping it arms isAdd before opening the film picker.
	 */
	private RelativeLayout rl_want_addmovie;
	
	/** 记录是否为新加的影片,默认false为没有，true为有新加的电影*/
	private boolean isAdd = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.movieslist_one_layout, null);
		mContext = mActivity;
		// Order matters: initView finds mList and the parent activity, which initAdapter and the
		// model request both use.
		initView(root);
		initAdapter();
		sendNetWork_WantToWatch();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void sendNetWork_WantToWatch() {
		// A new list model is bound to mId on each call, and its results reach modelListener as
		// case 0.
		mModel = new MovieListWantPageModel(mId);
		mModel.register(modelListener);
		mModel.setPageId("list");
		refresh();
		// Setting this after refresh() is harmless, because list results are matched by model
		// identity, not by NETWORKTYPE.
		NETWORKTYPE = 0;
	}

	/**
	 * The delete goes through addToWantList and reports to modelListener. Callers must set
	 * NETWORKTYPE (and mPosition for a single delete) before calling, or the result is handled as
	 * a list page.
	 */
	private void sendNetWork_WantToWatch_Delete(String filmId, String filmTitle) {
		// A fresh MovieWantModel per delete; modelListener treats its success result as the films
		// being removed.
		mDeleteModel = new MovieWantModel();
		mDeleteModel.register(modelListener);
		mDeleteModel.addToWantList(filmId, LoginManager.getInstance()
				.getUserId(), filmTitle);
	}

	private void initAdapter() {
		// Both lists are created here, before any load result or notify event can touch them.
		mFilmList = new ArrayList<FilmListBean>();
		mFilmListDelete = new ArrayList<FilmListBean>();
		mAdapter = new FilmListAdapter(mFilmList, mContext,
				ImageFetcher.getInstance());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and positions past the last film are ignored; position n maps to
				// index n-1, so position 3 opens or toggles the third film.
				if (position < 1 || position > mFilmList.size()) return;
				// While the bottom tab shows, the list is in multi-select mode, and a tap toggles
				// the check mark instead of opening details.
				if (parentActivity.getBottomTabVisiable()) {
					// 显示多选
					if (mId.equals(LoginManager.getInstance().getUserId())) {
						// 如果是当前用户，可以进行删除操作
						boolean check = mFilmList.get(position - 1).isCheck();
						mFilmList.get(position - 1).setIsCheck(
								check ? false : true);
						mAdapter.setFilmList(mFilmList);
					}
				} else {
					// 不显示多选
					filmListBean = mFilmList.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, MovieDetailsActivity.class);
					intent.putExtra("isFragment", true);
					intent.putExtra("id",
							mFilmList.get(position - 1).getFilmResourcesId());
					mContext.startActivity(intent);
				}
			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press; otherwise the event is reported as
				// unhandled.
				if (position >= 1 && position <= mFilmList.size() && mId.equals(LoginManager.getInstance().getUserId())) {
					// 如果是当前用户，可以进行删除操作
					showCustomDialog(position);
					return true;
				}
				return false;
			}
		});
		mPullToRefreshSimpleListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					// Left empty; header and footer pulls go to refresh and loadNextPage instead.
					@Override
					public void onRefresh() {
					}

					@Override
					public void onHeaderRefresh() {
						MovieListWantToWatchFragment.this.refresh();
					}

					@Override
					public void onFooterRefresh() {
						MovieListWantToWatchFragment.this.loadNextPage();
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
	 * Asks for confirmation before a single delete; position is the list position, not the
	 * mFilmList index.
	 */
	public void showCustomDialog(final int position) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		// Set after show(), since showing an AlertDialog installs its default content, which this
		// layout then replaces.
		dialog.getWindow().setContentView(view);
		Button okButton = (Button) view.findViewById(R.id.dialog_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Film id and title are read when OK is pressed, so they come from whatever sits
				// at that position at that moment.
				String filmId = mFilmList.get(position - 1)
						.getFilmResourcesId();
				String filmTitle = mFilmList.get(position - 1)
						.getFilmResourcesTitle();
				// mPosition and NETWORKTYPE must be set before the request so modelListener takes
				// case 1 and removes the right row.
				mPosition = position;
				NETWORKTYPE = 1;
				sendNetWork_WantToWatch_Delete(filmId, filmTitle);
				dialog.dismiss();
			}
		});
		Button cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setEditLayout(boolean flag) {
		// Only toggles the adapter's check boxes; the beans' check flags are cleared by the
		// callers.
		mAdapter.setShowCheck(flag);
	}

	// 通知
	private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object data, String type) {
			// Entering delete mode shortens the list and shows check boxes.
			if (type.equals("movielist_delete_state")) {
				changListViewHeight();
				setEditLayout(true);
			}
			if (type.equals("movielist_cancel_state")) {
				// Leaving delete mode restores the height, clears every check and hides the boxes,
				// so no stale selection survives.
				changListViewHeightNomal();
				for (FilmListBean m : mFilmList) {
					m.setIsCheck(false);
				}
				setEditLayout(false);
			}
			// 列表底部Tab删除点击监听
			if (type.equals("movielist_wanttowatch_bottomtab_delete")) {
				StringBuffer fiLmIds = new StringBuffer();
				// Walks the list backwards, so ids come out in reverse list order: with A, B, C
				// and A and C checked, the string is "C,A,".
				for (int i = mFilmList.size() - 1; i >= 0; i--) {
					FilmListBean film = mFilmList.get(i);
					if (film.isCheck()) {
						fiLmIds.append(film.getFilmResourcesId() + ",");
						mFilmListDelete.add(film);
					}
				}
				// Checks are cleared whether or not anything was selected.
				for (FilmListBean m : mFilmList) {
					m.setIsCheck(false);
				}
				Log.d("a", "------delete onclick mFilmListDelete.size="
						+ mFilmListDelete.size());
				if (fiLmIds.length() > 0) {
					// Drops the trailing comma, so "C,A," becomes "C,A".
					fiLmIds.deleteCharAt(fiLmIds.length() - 1);
					String filmids = fiLmIds.toString();
					// NETWORKTYPE 2 makes the delete result remove every bean in mFilmListDelete;
					// a batch sends an empty title.
					NETWORKTYPE = 2;
					sendNetWork_WantToWatch_Delete(filmids, "");
					setEditLayout(false);
					// With a selection the bottom tab is hidden; with none it stays visible so the
					// user can still choose.
					NotifyManager.getInstance()
							.notify(false, "movielist_bottomTabVisiable");
				} else {
					NotifyManager.getInstance()
							.notify(true, "movielist_bottomTabVisiable");
				}
			}
			// 返回顶部
			if (type.equals("movielist_wanttowatch_title_click")) {
				// Two title taps within 700 ms scroll to the top, and the second tap always resets
				// the counter: taps 500 ms apart scroll, 900 ms apart do not, and the next tap
				// starts over.
				clickCount++;
				if (clickCount == 1) {
					startMoment = System.currentTimeMillis();
				} else if (clickCount == 2) {
					endMoment = System.currentTimeMillis();
					if (endMoment - startMoment < 700) {
						// A synthetic ACTION_CANCEL first ends any touch sequence the list is
						// tracking, so that touch does not act after the jump to position 0.
						mList.dispatchTouchEvent(MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_CANCEL, 0, 0, 0));
						mList.setSelection(0);
					}
					startMoment = endMoment = 0;
					clickCount = 0;
				}
			}

			// 处理选片页面添加电影
			if (type.equals("fix_home_movie_add")) {
				// Nothing happens unless isAdd is set, which the add button on this screen does
				// before opening the picker.
				if (data!= null) {
					Movieinfo movieinfo = (Movieinfo) data;
					if (movieinfo != null && movieinfo.getId() != null && movieinfo.getTitle()!=null) {
						if (mFilmList != null && isAdd) {
							FilmListBean filmListBean = createMovieItem(movieinfo);
							// 查看已看列表是否存在该影片
							boolean isExistCollected = false;
							// Reads the seen list from the sibling fragment held by the activity;
							// a matching film resource id blocks the add.
							if(((MoviesListActivity)getActivity()).movieListTwoFragment != null 
									&& ((MoviesListActivity)getActivity()).movieListTwoFragment.mFilmList != null){
								if(((MoviesListActivity)getActivity()).movieListTwoFragment != null 
										&& ((MoviesListActivity)getActivity()).movieListTwoFragment.mFilmList != null){
									for (int i = 0; i < ((MoviesListActivity)getActivity()).movieListTwoFragment.mFilmList.size(); i++) {
										if (filmListBean.getFilmResource().getId().equals(((MoviesListActivity)getActivity()).movieListTwoFragment.mFilmList.get(i).getFilmResource().getId())) {
											isExistCollected = true;
										}
									}
								}
							}
							if(!isExistCollected){
								// 查看想看列表是否存在该影片
								boolean isExistWantTowatch = false;
								for (int i = 0; i < mFilmList.size(); i++) {
									// Entries whose film resource or id is missing throw and are
									// skipped by the empty catch, so they never count as matches.
									try {
										if (mFilmList.get(i).getFilmResource().getId().equals(filmListBean.getFilmResource().getId())) {
											isExistWantTowatch = true;
										}
									} catch (Exception e) {
									}
								}
								// 待想看列表中不存在该影片
								if(!isExistWantTowatch){
									// New films go to the top and count grows by one, say from 12
									// to 13, without a reload.
									mFilmList.add(0, filmListBean);
									count = count + 1; // 个数增加
									mAdapter.updateFilmList(mFilmList, count);
								}
							}else{
								CommonToast.showToastShort("此电影以标记为已看，请删除所有已看标记后，方可标记为想看");
							}
							// isAdd is cleared whether the film was added, already present or
							// blocked, so one pick inserts at most one film.
							isAdd = false;
							//更新用户推荐片列表-加入想看
							MoviedetailRecommendModel mModel = new MoviedetailRecommendModel();
							mModel.requestWishOrSeen(movieinfo.getId(), 0);
						}
					}
				}
			} else if (type.equals("fix_home_movie_content_add")) {
				// 处理影片内容中添加电影
				if (data != null) {
					MovieInfo movieInfo = (MovieInfo) data;
					if (movieInfo != null && movieInfo.get_source()!= null && movieInfo.get_source().getTitle() != null && movieInfo.get_id()!=null) {
						// This path checks the seen list and the want list before adding.
						if (mFilmList != null && isAdd) {
							// Same checks as the Movieinfo path, but the item is built from the
							// details model.
							FilmListBean filmListBean = createMovieItem(movieInfo);
							// 查看已看列表是否存在该影片
							boolean isExistCollected = false;
							if(((MoviesListActivity)getActivity()).movieListTwoFragment != null 
									&& ((MoviesListActivity)getActivity()).movieListTwoFragment.mFilmList != null){
								for (int i = 0; i < ((MoviesListActivity)getActivity()).movieListTwoFragment.mFilmList.size(); i++) {
									if (filmListBean.getFilmResource().getId().equals(((MoviesListActivity)getActivity()).movieListTwoFragment.mFilmList.get(i).getFilmResource().getId())) {
										isExistCollected = true;
									}
								}
							}

							if(!isExistCollected){
								boolean isExistWantTowatch = false;
								for (int i = 0; i < mFilmList.size(); i++) {
									try {
										if (mFilmList.get(i).getFilmResource().getId().equals(filmListBean.getFilmResource().getId())) {
											isExistWantTowatch = true;
										}
									} catch (Exception e) {
									}
								}
								if(!isExistWantTowatch){
									mFilmList.add(0, filmListBean);
									count = count + 1; // 个数增加
									mAdapter.updateFilmList(mFilmList, count);
								}
							}else{
								CommonToast.showToastShort("此电影以标记为已看，请删除所有已看标记后，方可标记为想看");
							}
							isAdd = false;
							//更新用户推荐片列表-加入想看
							MoviedetailRecommendModel mModel = new MoviedetailRecommendModel();
							// The recommendation request uses the outer _id, while the list item
							// carries the _source id.
							mModel.requestWishOrSeen(movieInfo.get_id(), 0);
						}
					}}
			}
		}
	};

	/**
	 * Converts a picker Movieinfo into a list bean; the same id goes to the bean and its film
	 * resource, and the duplicate checks compare the latter.
	 */
	private FilmListBean createMovieItem(Movieinfo entity) {
		FilmListBean filmListBean = new FilmListBean();
		filmListBean.setFilmResourcesId(entity.getId());
		FilmResource filmResourceTemp = new FilmResource();
		List<Directors> directorsList = entity.getDirectors();

		ArrayList<FilmResource.Person> directors1 = new ArrayList<FilmResource.Person>();
		// Null or empty director and cast lists become empty lists; only names are copied.
		if (null != directorsList && directorsList.size() > 0) {
			for (int i = 0; i < directorsList.size(); i++) {
				FilmResource.Person person = new FilmResource.Person();
				person.setName(directorsList.get(i).getName());
				directors1.add(person);
			}
		}

		List<Casts> castsList = entity.getCasts();
		ArrayList<FilmResource.Person> casts1 = new ArrayList<FilmResource.Person>();
		if (null != castsList && castsList.size() > 0) {
			for (int i = 0; i < castsList.size(); i++) {
				FilmResource.Person person = new FilmResource.Person();
				person.setName(castsList.get(i).getName());
				casts1.add(person);
			}
		}
		filmResourceTemp.setId(entity.getId());
		filmResourceTemp.setDirectors(directors1);
		filmResourceTemp.setCasts(casts1);
		filmResourceTemp.setTitle(entity.getTitle());
		filmResourceTemp.setPosters(entity.getPosters());
		filmResourceTemp.setHas_video(entity.isHas_video());
		// 海报图片同时写入images字段
		FilmResource.Images images = new FilmResource.Images();
		// getPosters() is dereferenced without a check, so the entity must carry posters.
		images.setLarge(entity.getPosters().getLarge());
		images.setMedium(entity.getPosters().getMedium());
		images.setSmall(entity.getPosters().getSmall());
		filmResourceTemp.setImages(images);
		filmListBean.setFilmResources(filmResourceTemp);
		return filmListBean;
	}
	/**
	 * This item is built from the details model's _source. No directors are set, and the
	 * list-level film id is the _source id.
	 */
	private FilmListBean createMovieItem(MovieInfo entity) {
		FilmListBean filmListBean = new FilmListBean();
		filmListBean.setFilmResourcesId(entity.get_source().getId());
		FilmResource filmResourceTemp = new FilmResource();

		List<com.allevo.qiyu.ui.model.entity.moviedetailsbean.Casts> castsList = entity.get_source().getCasts();
		ArrayList<FilmResource.Person> casts1 = new ArrayList<FilmResource.Person>();
		if (null != castsList && castsList.size() > 0) {
			for (int i = 0; i < castsList.size(); i++) {
				FilmResource.Person person = new FilmResource.Person();
				person.setName(castsList.get(i).getName());
				casts1.add(person);
			}
		}
		filmResourceTemp.setId(entity.get_source().getId());
		filmResourceTemp.setCasts(casts1);
		filmResourceTemp.setTitle(entity.get_source().getTitle());
		filmResourceTemp.setPosters(entity.get_source().getPosters());
		// has_video comes from the outer entity, not from _source.
		filmResourceTemp.setHas_video(entity.isHas_video());
		// 海报图片同时写入images字段
		FilmResource.Images images = new FilmResource.Images();
		// As in the other overload, _source must carry posters.
		images.setLarge(entity.get_source().getPosters().getLarge());
		images.setMedium(entity.get_source().getPosters().getMedium());
		images.setSmall(entity.get_source().getPosters().getSmall());
		filmResourceTemp.setImages(images);
		filmListBean.setFilmResources(filmResourceTemp);
		return filmListBean;
	}

	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onLoadFinish(BaseModel model, int errcode, String errmsg,
				boolean isFirstPage, boolean isHeaderRefresh,
				boolean hasMoreData) {
			// Results from mModel go to case 0 whatever NETWORKTYPE holds; only delete results
			// depend on it.
			switch (model == mModel ? 0 : NETWORKTYPE) {
			case 0:
				if (errcode == ErrorCode.SUCCESS) {
					if (!Utils.isEmpty(mModel.getDataList())) {
						mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
						// The shown list is replaced, not appended, so header and footer loads
						// both resync it to the model's list.
						mFilmList.clear();
						mFilmList.addAll(mModel.getDataList());
						count = mModel.getTotalCount();
						parentActivity.setWantToWatchCount(count);
						// A zero total with rows present still shows the empty tip and disables
						// delete.
						if (count == 0) {
							tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
							parentActivity.setWantToWatchDeleteClickable(false);
						} else {
							parentActivity.setWantToWatchDeleteClickable(true);
							NotifyManager.getInstance().notify("", "movielist_wantto_data");
						}
						mAdapter.updateFilmList(mFilmList, count);
						Log.d("a", "------delete mFilmList=" + mFilmList.size()	+ ",mModel.getDataList()=" + mModel.getDataList().size());
						tipsView.setLoading(false);
						
					} else {
						//想看列表无数据时
						tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
						mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
						// The empty-list notice and the recommendation stash happen at most once
						// per fragment. The stash fills the shared MainApplication fields only
						// while they are still unset or empty, taking the first recommend feed and
						// the movies of the first recommend list.
						if(!isNotifyRecommend){
							//保存推荐数据，并通知想看列表无数据（只通知一次）
							if (mModel.getMovieListData() != null) {
								if(mModel.getMovieListData().getRecommendsList() != null && mModel.getMovieListData().getRecommendsList().size()>0 && MainApplication.mFindFeedItem == null){
									MainApplication.mFindFeedItem =	mModel.getMovieListData().getRecommendsList().get(0);
								}
								if(mModel.getMovieListData().getRecommendMovieList() != null 
										&& mModel.getMovieListData().getRecommendMovieList().size() > 0 
										&& MainApplication.mRecommendMovieList.size() == 0){
									MainApplication.mRecommendMovieList.addAll(mModel.getMovieListData().getRecommendMovieList().get(0).getMovieInfo());
								}
							}
							NotifyManager.getInstance().notify("", "movielist_wantto_nodata");
							isNotifyRecommend = true;
						}
					}
				} else {
					// An error replaces the list only when nothing is shown; otherwise the loaded
					// rows stay and only the refresh state ends. Tapping the tip retries the first
					// page.
					if (Utils.isEmpty(mFilmList)) {
						mPullToRefreshSimpleListView.setVisibility(View.INVISIBLE);
						tipsView.showErrorCode(errcode);
						tipsView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tipsView.setLoading(true);
								refresh();
							}
						});
					}
				}
				// In case 0 the footer is always completed, and the header only for a header pull.
				if (isHeaderRefresh) {
					mPullToRefreshSimpleListView.onHeaderRefreshComplete(
							hasMoreData, errcode);
				}
				mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(
						hasMoreData, errcode, true);
				break;
			case 1:
				if (errcode == ErrorCode.SUCCESS) {
					CommonToast.showToastShort("删除成功");
					// The same bean is removed from mFilmList and the model's list so that later
					// pages stay in step with what is shown.
					FilmListBean removedBean = mFilmList.remove(mPosition-1);
					mModel.getDataList().remove(removedBean);
					// A total of 5 becomes 4, and the model's total is set to the same value.
					count = count - 1;
					mModel.setTotalCount(count);
					parentActivity.setWantToWatchCount(count);
					mAdapter.updateFilmList(mFilmList, count);
					if (count == 0) {
						tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
						NotifyManager.getInstance().notify("", "movielist_wantto_nodata");
						parentActivity.setWantToWatchDeleteClickable(false);
					} else {
						parentActivity.setWantToWatchDeleteClickable(true);
					}
				} else {
					CommonToast.showToastShort("删除失败");
				}
				// The reset and the mine_list_refresh notice happen on success and failure alike.
				NETWORKTYPE = 0;
				NotifyManager.getInstance().notify(null, "mine_list_refresh");
				break;
			case 2:
				if (errcode == ErrorCode.SUCCESS) {
					CommonToast.showToastShort("删除成功");
					// Beans are removed as collected, and the total drops by the number checked:
					// 10 with 3 checked leaves 7.
					mFilmList.removeAll(mFilmListDelete);
					mModel.getDataList().removeAll(mFilmListDelete);
					count = count - mFilmListDelete.size();
					mModel.setTotalCount(count);
					parentActivity.setWantToWatchCount(count);
					mAdapter.updateFilmList(mFilmList, count);
					mFilmListDelete.clear();
					if (count == 0) {
						tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
						NotifyManager.getInstance().notify("", "movielist_wantto_nodata");
						parentActivity.setWantToWatchDeleteClickable(false);
					} else {
						parentActivity.setWantToWatchDeleteClickable(true);
					}
				} else {
					CommonToast.showToastShort("删除失败");
					// The buffer is emptied on failure too, so a later successful batch does not
					// also remove these films.
					mFilmListDelete.clear();
				}
				NETWORKTYPE = 0;
				NotifyManager.getInstance().notify(null,"mine_list_refresh");
				break;
			}
		}
	};

	private void initView(View content) {
		rl_want_addmovie = (RelativeLayout) content.findViewById(R.id.rl_want_addmovie);
		// The add entry shows only when the activity's showadd is the string "false"; otherwise it
		// is invisible but keeps its space.
		if("false".equals(((MoviesListActivity)getActivity()).showadd)){
			rl_want_addmovie.setVisibility(View.VISIBLE);
		}else{
			rl_want_addmovie.setVisibility(View.INVISIBLE);
		}
		rl_want_addmovie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isAdd arms the add notifications, so only a pick started here inserts a film.
				isAdd = true;
				SwitchPageUtils.openSelectFilmActivity(mActivity,"addMovie");
			}
		});
		
		
		
		parentActivity = (MoviesListActivity) getActivity();
		mId = parentActivity.getUserId_2();
		// Registered here and removed in onDestroy, so events arrive from view creation until the
		// fragment is destroyed.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) content
				.findViewById(R.id.acy_collect_list);
		tipsView = (CommonTipsView) content.findViewById(R.id.tip_view);
		mList = mPullToRefreshSimpleListView.getRefreshableView();
	}

	/** ListView没显示删除时重置高度 */
	private void changListViewHeightNomal() {
		ViewGroup.LayoutParams params = mList.getLayoutParams();
		// Normal height is the screen height minus 48 dp; delete mode subtracts 110 dp, making the
		// list 62 dp shorter.
		params.height = AppUIUtils.getScreenHeight(mContext)
				- AppUIUtils.convertDipToPx(mContext, 48);
		mList.setLayoutParams(params);
	}

	/** ListView显示删除时改变高度 */
	private void changListViewHeight() {
		ViewGroup.LayoutParams params = mList.getLayoutParams();
		params.height = AppUIUtils.getScreenHeight(mContext)
				- AppUIUtils.convertDipToPx(mContext, 110);
		mList.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
	}
}
