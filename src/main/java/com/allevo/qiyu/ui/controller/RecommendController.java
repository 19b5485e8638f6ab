/*
 * Runs the recommend feed: a RecommendModel loaded with parameter "2" fills a
 * RecommendFragmentAdapter, and list scrolling changes the title bar's text and the alpha of its
 * white background. The constructor finds the title, starts the model, then wires the list. Row
 * images load only when needed. loadImage finds row views tagged "recommend_item_view_" plus a
 * position around the visible range and asks each ItemView to load. It runs when scrolling stops
 * and 500 ms after a first page arrives. onScroll writes firstVisiblePos and visibleNum, and
 * loadImage reads them to choose that range.
 */
package com.allevo.qiyu.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.AppUIUtils;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.RecommendFragmentAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.RecommendModel;
import com.allevo.qiyu.view.ItemView;

public class RecommendController extends BaseController implements PullToRefreshBase.IRefreshingListener, BaseModel.IModelListener,AbsListView.OnScrollListener {

	private PullToRefreshSimpleListView mPullToRefreshListView = null;

	private RecommendFragmentAdapter recommendAdapter;

	private Context context;

    private BaseFragment fragment;

	private RecommendModel recommendModel;

    private ImageFetcher imageFetcher;

    protected IControllerListener controllerListener;

    public ListView mListView;

    private TextView titleTextView;

    /**
     * 0xBF is 191 of 255, the alpha the title background holds once the list has scrolled past its
     * second position.
     */
    private int maxAlpha = 0xBF;

    private Handler mUihandler;

    private int firstViewTop;

    private int alpha;

    private int firstVisiblePos;

    private int visibleNum;

    public RecommendController(View root,BaseFragment fragment, ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        mUihandler = new Handler();
        initTitle(root);
		initModel();
	    initMainView(root);
	}

	public void refresh() {
		recommendModel.refresh();
	}

	private void initModel() {
		recommendModel = new RecommendModel();
		recommendModel.setParam("2");
		recommendModel.register(this);
		recommendModel.load();
	}


	private void initMainView(View root) {
		mPullToRefreshListView = (PullToRefreshSimpleListView) root.findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnRefreshingListener(this);

		recommendAdapter = new RecommendFragmentAdapter(fragment.getActivity(), imageFetcher);
		mListView = mPullToRefreshListView.getRefreshableView();

        mPullToRefreshListView.setOnScrollListener(this);
		mListView.setAdapter(recommendAdapter);
	}

	private void initTitle(View root) {
        titleTextView = (TextView)root.findViewById(R.id.fr_main_title);
    }

    private void setTitle(String title){
        // Comparing with the current text skips setting the same title again on each of the many
        // onScroll calls; a null title is ignored.
        if (title != null && !title.equals(titleTextView.getText())){
            DLog.d("duzx","setTitle " + title);
            titleTextView.setText(title);
        }
    }

    private void setTitleAlpha(int alpha){
        titleTextView.setBackgroundColor(Color.argb(alpha,0xff,0xff,0xff));
    }
	@Override
	public void loadData() {
		recommendModel.load();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public View getView() {
		return mPullToRefreshListView;
	}

	@Override
	public void onLoadFinish(BaseModel model, int errCode, String prompt, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {

		if(!isEmpty){
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			recommendAdapter.setData(recommendModel.getArticleGroupList(), recommendModel.getFocusImages());
            // A first page resets the range to positions 0 through 4, since no scroll event may
            // have set it yet. The 500 ms delay gives the list time to lay out rows, so that
            // findViewWithTag can find them.
            if (isFirstPage){
                firstVisiblePos = 0;
                visibleNum = 5;
                mUihandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadImage();
                    }
                },500);
            }
		}else{
			mPullToRefreshListView.setVisibility(View.GONE);
		}

		// The listener hears about the load before the header and footer indicators are closed.
		if(controllerListener != null){
			controllerListener.onLoadFinish(errCode, prompt,isEmpty);
		}
        DLog.d("duzx","onLoadFinish hasNextPage = " + hasNextPage);
		if(isFirstPage){
			mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
            // The title shown after a first page comes from adapter item 0, if the adapter returns
            // one.
            RecommendFragmentAdapter.AdapterData adapterData = recommendAdapter.getItem(0);
            if (adapterData != null){
                setTitle(adapterData.title);
            }
		}
		// The footer is always closed with ErrorCode.SUCCESS, whatever errCode was passed in.
		mPullToRefreshListView.onFooterLoadComplete(hasNextPage, ErrorCode.SUCCESS);

	}

	public void setIControllerListener(IControllerListener controllerListener) {
		this.controllerListener = controllerListener;
	}

	@Override
	public void onHeaderRefreshing() {
		recommendModel.refresh();
	}

	@Override
	public void onFooterRefreshing() {
		recommendModel.loadNextPage();
	}

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisiblePos = firstVisibleItem;
        visibleNum = visibleItemCount;
        // The title comes from the item one position before the first visible one. For example,
        // firstVisibleItem 3 reads item 2, while 0 stays 0.
        if (firstVisibleItem>0){
            firstVisibleItem -= 1;
        }
        RecommendFragmentAdapter.AdapterData adapterData = recommendAdapter.getItem(firstVisibleItem);
        if (adapterData != null){
            setTitle(adapterData.title);
            View listItem = mListView.getChildAt(0);
            // At position 1 the alpha follows how far the first on-screen child has scrolled out.
            // A child 400 px high with its bottom at 100 gives (400-100)/400*191 = 143. That alpha
            // applies only when 248dp in pixels minus the child's top exceeds 862; otherwise the
            // background stays solid white. Because firstVisibleItem was lowered to 0, getChildAt
            // reads that same first child.
            if (firstVisiblePos == 1){
                View firstView = absListView.getChildAt(firstVisibleItem);

                firstViewTop = (AppUIUtils.convertDipToPx(context,248) - firstView.getTop());
                if ( firstViewTop > 862){
                    alpha = (int) ((float)(listItem.getHeight() - listItem.getBottom())/ listItem.getHeight() * maxAlpha);
                    titleTextView.setBackgroundColor(Color.argb(alpha,0xff,0xff,0xff));
                } else {
                    titleTextView.setBackgroundColor(Color.WHITE);
                }
            } else if (firstVisiblePos == 0){
                titleTextView.setBackgroundColor(Color.WHITE);
            } else {
                alpha = maxAlpha;
                titleTextView.setBackgroundColor(Color.argb(alpha,0xff,0xff,0xff));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Images load only when scrolling stops, not on every scroll step.
        if (i==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            loadImage();
        }
    }

    private void loadImage(){
        // The range runs from one before the first visible position to the last visible one. For
        // example, firstVisiblePos 3 and visibleNum 4 check tags 2 through 6. Positions with no
        // matching view, or whose view is not an ItemView, are skipped.
        for (int i = (firstVisiblePos-1);i<(firstVisiblePos+visibleNum);i++){
            String tag = "recommend_item_view_"+ i;
            View child = mListView.findViewWithTag(tag);
            if (child != null && child instanceof ItemView){
                ((ItemView)child).loadImage();
            }
        }
    }
    public interface IControllerListener{
		public void onLoadFinish(int code, String prompt, boolean isEmpty);
	}
}
