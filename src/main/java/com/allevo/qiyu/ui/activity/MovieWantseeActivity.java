/*
 * Lets the user write or edit a "want to see" note for a movie, set share and sync options, and
 * submit it through MovieWantSeeModel, whose result arrives in onLoadFinish. The intent extras
 * supply resoueId, id and the recommend entity. An empty id means a new note, while a non-empty id
 * means editing, with the editor prefilled from the first content item. Keyboard callbacks keep
 * the emoticon input panel in step with the soft keyboard. On success it broadcasts the new item,
 * shows a toast, finishes and may open the share screen.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.emoticon.EmoticonEditText;
import com.common.emoticon.MovieEmoticonInputView;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.KeyboardHeightHelper;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.MovieWantSeeModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.CommentPopup;

public class MovieWantseeActivity extends CommonActivity implements View.OnClickListener , BaseModel.IModelListener{

	private ImageView iv_movie_share, iv_movie_share_find;
	private TextView tv_movie_share_find, tv_fiwantimg_send;
	private LinearLayout ll_movie_share, ll_movie_share_find;
	private MovieEmoticonInputView movie_emoticon_input_view;
	private EmoticonEditText mEd_tv_filmr;

	private MovieWantSeeModel mMovieWantseeMode;
	private MoviedetailRecommendEntity mMoviedetailRecommendEntity;

	private CommentPopup mCommentPopupWindow;

	/**
	 * Trimmed length of the editor text, recomputed on every edit and shown by the emoticon panel.
	 */
	private int textCount;
	private String id = "", resoueId = "";
	/**
	 * ifSync is sent as "1" or "0" with the submission, and ifShare decides whether the share
	 * screen opens after success; ifSync is forced to false whenever the text is empty or longer
	 * than 500.
	 */
	private boolean ifSync = true, ifShare = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moviewantsee);
		resoueId = getIntent().getStringExtra("resoueId");
		id = getIntent().getStringExtra("id");
		mCommentPopupWindow = new CommentPopup(this);
		mMoviedetailRecommendEntity = (MoviedetailRecommendEntity) getIntent().getSerializableExtra("moviewantshare");
		// Falls back to the entity's movie id, so the entity extra must be present whenever
		// resoueId is missing or empty.
		if (resoueId == null || TextUtils.isEmpty(resoueId))
			resoueId = mMoviedetailRecommendEntity.getMovieInfo().getId();

		// initView must run before the keyboard listener and initData, because both use the editor
		// and the emoticon panel it looks up.
		initView();
		KeyboardHeightHelper.attach(this, new KeyboardHeightHelper.KeyBoardListener() {
			@Override
			public void keyBoardShow(int height) {
				// When the keyboard appears, any open emoticon picker is closed and the panel is
				// shown above the keyboard, with focus kept on the editor.
				Log.d("a", "------keyBoardShow"+","+movie_emoticon_input_view.isPickerShown());
				movie_emoticon_input_view.setView(mEd_tv_filmr);
				if (movie_emoticon_input_view .isPickerShown()) movie_emoticon_input_view .hidePicker();
				showKeyBoard();
				mEd_tv_filmr.setFocusable(true);
				mEd_tv_filmr.setFocusableInTouchMode(true);
				mEd_tv_filmr.requestFocus();
			}

			@Override
			public void keyBoardHide(int height) {
				Log.d("a","------keyBoardHide"+","+movie_emoticon_input_view.isPickerShown());
				movie_emoticon_input_view.setView(mEd_tv_filmr);
				// If the keyboard hides because the picker was opened, the panel stays visible; it
				// is hidden only when no picker is showing.
				if (!movie_emoticon_input_view.isPickerShown()) {
					hideKeyBoard();
				}
				mEd_tv_filmr.setFocusable(true);
				mEd_tv_filmr.setFocusableInTouchMode(true);
				mEd_tv_filmr.requestFocus();
			}
		}) ;

		mMovieWantseeMode = new MovieWantSeeModel();
		// Registering makes this activity receive the submitWantSee result in onLoadFinish.
		mMovieWantseeMode.register(this);
		initData();
	}

	/**
	 * Prefills the text only when editing and the content list is non-empty, with the cursor
	 * placed at the end; setText fires afterTextChanged, so the button states are set from the
	 * start.
	 */
	private void initData() {
		if (id == null || TextUtils.isEmpty(id)) {
			mEd_tv_filmr.setText("");
		} else {
			if (mMoviedetailRecommendEntity == null||mMoviedetailRecommendEntity.getContentList()==null||mMoviedetailRecommendEntity.getContentList().size()<=0) {
				mEd_tv_filmr.setText("");
			}else {
				mEd_tv_filmr.setText(mMoviedetailRecommendEntity.getContentList().get(0).getContent());
				mEd_tv_filmr.setSelection(mMoviedetailRecommendEntity.getContentList().get(0).getContent().length());
			}
		}
	}

	private void initView() {
		findViewById(R.id.tv_filmimg_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_movie_share = (LinearLayout) findViewById(R.id.ll_movie_share);
		ll_movie_share_find = (LinearLayout) findViewById(R.id.ll_movie_share_find);
		iv_movie_share = (ImageView) findViewById(R.id.iv_movie_share);
		iv_movie_share_find = (ImageView) findViewById(R.id.iv_movie_share_find);
		ll_movie_share.setOnClickListener(this);
		ll_movie_share_find.setOnClickListener(this);
		tv_movie_share_find = (TextView) findViewById(R.id.tv_movie_share_find);
		tv_fiwantimg_send = (TextView) findViewById(R.id.tv_fiwantimg_send);
		tv_fiwantimg_send.setOnClickListener(this);

		movie_emoticon_input_view =  (MovieEmoticonInputView) findViewById(R.id.movie_w_emoticon_input_view) ;

		mEd_tv_filmr = (EmoticonEditText) findViewById(R.id.ed_w_tv_filmr) ;

		mEd_tv_filmr.setFocusable(true);
		mEd_tv_filmr.setFocusableInTouchMode(true);
		mEd_tv_filmr.requestFocus();

		// Updates the send button and the sync option according to the text length
		mEd_tv_filmr.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace is trimmed, so "  ab  " counts 2 and falls in the middle branch. A
				// count of 0 keeps send enabled but disables sync, 1 to 500 enables both, and over
				// 500 disables send. Each in-range edit resets ifSync to true, overriding a manual
				// toggle.
				textCount = s.toString().trim().length();
				if (textCount < 1) {
					tv_fiwantimg_send.setEnabled(true);
					tv_fiwantimg_send.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
					iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_n);
					ll_movie_share_find.setEnabled(false);
					tv_movie_share_find.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
					ifSync = false;
				} else if (textCount > 500) {
					tv_fiwantimg_send.setEnabled(false);
					tv_fiwantimg_send.setTextColor(getResources().getColor(R.color.recommend_title_true_t));
					iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_n);
					ll_movie_share_find.setEnabled(false);
					tv_movie_share_find.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
					ifSync = false;
				} else {
					tv_fiwantimg_send.setEnabled(true);
					ll_movie_share_find.setEnabled(true);
					tv_fiwantimg_send.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
					iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_y);
					// Uses the unselected colour in night mode and the selected colour otherwise.
					tv_movie_share_find.setTextColor(getResources().getColor(mBaseApp.isNightMode() ?R.color.fanmovie_tab_unselect :R.color.fanmovie_tab_select));
					ifSync = true;
				}
				if (movie_emoticon_input_view != null) {
					movie_emoticon_input_view.setEmoticonSendButtonText(textCount);
				}
			}
		});
	}


	private void showKeyBoard() {
		movie_emoticon_input_view.setVisibility(View.VISIBLE);
		movie_emoticon_input_view.showView();
	}


	private void hideKeyBoard() {
		movie_emoticon_input_view.hideView();
		movie_emoticon_input_view.hidePicker();
		movie_emoticon_input_view.setVisibility(View.INVISIBLE);
	}


	@Override
	public void onClick(View v) {
		// Left empty for a new note; when editing it becomes the first content item's id and is
		// sent with the submission.
		String contentId = "";
		switch (v.getId()) {
		case R.id.tv_fiwantimg_send:
			if (id != null && !TextUtils.isEmpty(id)&&mMoviedetailRecommendEntity !=null && mMoviedetailRecommendEntity.getContentList()!=null
					&& mMoviedetailRecommendEntity.getContentList().size() > 0)
				contentId = mMoviedetailRecommendEntity.getContentList().get(0).getId();
			if (NetworkUtils.isNetworkConnected(this)) {
				// The text is sent untrimmed, and the sync choice is sent as the string "1" or
				// "0".
				mMovieWantseeMode.submitWantSee(resoueId, mEd_tv_filmr.getText().toString(), ifSync ? "1" : "0", contentId);
			} else {
				CommonToast.showToastShort("呀！网络出问题惹~(=＞_＜＝)~");
			}

			break;

		case R.id.ll_movie_share:

			// Flips the share flag and its icon; the flag is read only after a successful
			// submission.
			if (ifShare) {
				ifShare = false;
				iv_movie_share.setImageResource(R.drawable.iv_movie_share_icon_n);
			} else {
				ifShare = true;
				iv_movie_share.setImageResource(R.drawable.iv_movie_share_icon_y);
			}

			break;

		case R.id.ll_movie_share_find:
			// Reachable only while the sync row is enabled, meaning 1 to 500 characters; the next
			// text edit sets ifSync back to true.
			if (ifSync) {
				ifSync = false;
				iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_n);
			} else {
				ifSync = true;
				iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_y);
			}


			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadFinish(BaseModel model, int errCode, String errMsg, boolean forceRefresh, boolean cacheData, boolean isEmpty) {
		// On success the panel is hidden, a success notification is posted, and a toast is shown
		// that depends on whether id marks an edit or an add.
		if (errCode == ErrorCode.SUCCESS) {
			hideKeyBoard();
			// Broadcasts the model's content item under the key "moviedetail_add_wantsee" to
			// whatever listens on NotifyManager.
			NotifyManager.getInstance().notify(mMovieWantseeMode.getContentItem(), "moviedetail_add_wantsee");
			if(!TextUtils.isEmpty(id)){
				CommonToast.showToastShort("修改想看成功");
			}else{
				CommonToast.showToastShort("添加想看成功");
			}
			// The activity finishes first, but the share screen is still launched from it when
			// ifShare is set, after clearing that screen's static raing and wcount fields.
			finish();
			if (ifShare) {
				MovieWantseeShareActivity.raing = 0;
				MovieWantseeShareActivity.wcount = "";
				SwitchPageUtils.jumpMovieWantseeShareActivity(this, mMoviedetailRecommendEntity, mEd_tv_filmr.getText().toString(), "0");
			}
		} else if (errCode == -200000 || errCode == -200001) {
			mCommentPopupWindow.show(mMovieWantseeMode.getMessage());
		} else {
			CommonToast.showToastShort(mMovieWantseeMode.getMessage());
		}
	}
}
