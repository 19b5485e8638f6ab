/*
 * Shows another user's subscription, following and fan counts as a list below a 296dp header area,
 * and opens the matching list screen on tap. setArg stores the counts and user id, and fillData
 * rebuilds three rows behind a blank 296dp spacer row and sets a fresh adapter. The scroll
 * listener turns the list position into a header offset in pixels and reports it through
 * IListViewScrollerListener. scrollToY goes the other way, placing the list from an offset.
 * fillData needs lv_more, so it runs from onCreateView, and from setArg only once the view exists.
 */
package com.allevo.qiyu.ui.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.AppUIUtils;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FansActivity;
import com.allevo.qiyu.ui.activity.FocusActivity;
import com.allevo.qiyu.ui.activity.SubscribeActivity;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.IListViewScrollerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OtherMoreFragment extends BaseFragment {


    private ListView lv_more;
    private int topicsCount;
    private int followCount;
    private int fansCount;
    private Context mContext;
    private Intent intent;
    private String mId;

    /**
     * Optional receiver of scroll offsets; when it is null, onScroll still updates
     * curentFirstItemTop but reports nothing.
     */
    private IListViewScrollerListener listViewScrollerListener;
    /**
     * Last offset computed in onScroll, in pixels, ranging from 0 up to the full spacer height.
     */
    private int curentFirstItemTop = 0;
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;

    public void setListViewScrollerListener(
            IListViewScrollerListener listViewScrollerListener) {
        this.listViewScrollerListener = listViewScrollerListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every key must be present, and the three count keys must hold Integer values, since a
     * missing key makes the unboxing cast throw. Before onCreateView the values are only stored
     * and fillData picks them up later; after it, the list is rebuilt at once.
     */
    public void setArg(Map<String, Object> args)
    {
        topicsCount = (int) args.get("topicsCount");
        followCount = (int) args.get("followCount");
        fansCount = (int) args.get("fansCount");
        mId  = (String) args.get("userId");
        if(lv_more!=null)
        {
            fillData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_more_layout, container, false);
        // mActivity comes from BaseFragment; the adapter inflates rows with mContext, so it must
        // be set before fillData runs below.
        mContext = mActivity;
        initView(view);
        addEvent(view);
        fillData();
        return view;
    }

    private void initView(View view) {
        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) view
                .findViewById(R.id.more_pull_refresh_list);
        lv_more = mPullToRefreshSimpleListView.getRefreshableView();

        mPullToRefreshSimpleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Offset rule: 0 while row 0 (the spacer) is first visible; spacer height minus
                // the top of the child at index 1 when row 1 is first; the full spacer height from
                // row 2 on. Example: at density 2, 296dp is 592px, so a child top of 100 gives
                // 492.
                int curentY = 0;
                if (firstVisibleItem > 0) {
                    if (firstVisibleItem == 1) {
                        View firstChild = view.getChildAt(firstVisibleItem);
                        curentY = AppUIUtils.convertDipToPx(mActivity, 296) - firstChild.getTop();
                    } else {
                        curentY = AppUIUtils.convertDipToPx(mActivity, 296);
                    }
                }

                curentFirstItemTop = curentY;

                if (listViewScrollerListener != null) {
                    listViewScrollerListener.onFirstItemScroll(
                            OtherMoreFragment.this, curentY, view,
                            firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }


    private void addEvent(View view) {

    }

    /**
     * Backing rows for the adapter; list position n maps to index n-1 here because position 0 is
     * the spacer.
     */
    private List<MoreItem> lsMoreItems = new ArrayList<MoreItem>();

    /**
     * Clears and refills the rows, then replaces the adapter, so a repeated call from setArg shows
     * the new counts instead of appending rows.
     */
    private void fillData() {

        lsMoreItems.clear();
        lsMoreItems.add(new MoreItem(R.drawable.dingyue, R.string.mine_subscribe, topicsCount));
        lsMoreItems.add(new MoreItem(R.drawable.focus, R.string.mine_attention, followCount));
        lsMoreItems.add(new MoreItem(R.drawable.fans, R.string.mine_fans, fansCount));

        // A new anonymous adapter on each call; getCount is the row count plus one, so with the
        // three rows above it reports 4.
        lv_more.setAdapter(new BaseAdapter() {

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Type 0 is the spacer; recycled views are matched by getItemViewType, so a reused
                // convertView here is already a spacer and keeps the height set when it was
                // inflated.
                if (getItemViewType(position) == 0) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.view_mine_fragment_blank, null);
                        TextView iv = (TextView) convertView
                                .findViewById(R.id.tv);
                        ViewGroup.LayoutParams lp = iv.getLayoutParams();
                        // Same 296dp as the offset in onScroll and scrollToY, so the spacer covers
                        // exactly the header area they assume.
                        int height = AppUIUtils.convertDipToPx(mContext, 296);
                        lp.height = height;
                        iv.setLayoutParams(lp);
                    }
                } else if (getItemViewType(position) == 1) {

                    ViewHolder holder = null;

                    if (convertView == null) {
                        convertView = View.inflate(mActivity,
                                R.layout.item_more_layout, null);
                        holder = new ViewHolder();
                        holder.iv_icon = (ImageView) convertView
                                .findViewById(R.id.iv_mine_icon);
                        holder.tv_name = (TextView) convertView
                                .findViewById(R.id.bt_mine_more);
                        holder.tv_count = (TextView) convertView
                                .findViewById(R.id.tv_mine_count);
                        convertView.setTag(holder);

                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }


                    // Position 1 maps to index 0, so positions 1 to 3 show subscribe, follow and
                    // fans in the order fillData added them.
                    final MoreItem item = lsMoreItems.get(position - 1);
                    holder.iv_icon.setImageResource(item.iconId);
                    holder.tv_name.setText(item.nameId);
                    holder.tv_count.setText(item.num + "");

                    // The listener is replaced on every bind so a recycled row opens the screen
                    // for the item it now shows. The target is picked by the string id, and each
                    // target gets mId as its userId extra.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (item.nameId == R.string.mine_subscribe) {//click to mine subcr
                                intent = new Intent(mActivity,
                                        SubscribeActivity.class);
                                intent.putExtra("userId", mId);
                                startActivity(intent);
                            } else if (item.nameId == R.string.mine_attention)//click to mine focus
                            {
                                intent = new Intent(mActivity,
                                        FocusActivity.class);
                                intent.putExtra("userId", mId);
                                startActivity(intent);
                            } else if (item.nameId == R.string.mine_fans) {//click to mine fans
                                intent = new Intent(mActivity,
                                        FansActivity.class);
                                intent.putExtra("userId", mId);
                                startActivity(intent);
                            }

                        }
                    });
                } else {
                    return null;
                }

                return convertView;
            }

            public long getItemId(int position) {
                // Every row reports id 0.
                return 0;
            }

            public Object getItem(int position) {
                // Position 0 is the spacer and has no item.
                if (position > 0)
                    return lsMoreItems.get(position - 1);
                else
                    return null;

            }

            public int getCount() {
                return lsMoreItems.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {

                if (position == 0) {
                    return 0;
                }

                return 1;
            }

            class ViewHolder {
                public ImageView iv_icon;
                public TextView tv_name;
                public TextView tv_count;
            }

        });

    }

    /**
     * Inverse of onScroll: places row 2 at headerHeight minus topY from the list top. Example with
     * a 592px header: topY 592 puts row 2 at 0, and topY 0 puts it 592px down.
     */
    public void scrollToY(int topY) {

        if(lv_more!=null) {
            int headerHeight = AppUIUtils.convertDipToPx(mContext, 296);
            lv_more.setSelectionFromTop(2, headerHeight - topY);
        }
    }

    /**
     * Holds a drawable id, a string id and the count shown beside them; the string id also selects
     * the screen opened on tap.
     */
    class MoreItem {

        public MoreItem(int iconId, int nameId, int num) {
            this.iconId = iconId;
            this.nameId = nameId;
            this.num = num;
        }

        public int iconId;
        public int nameId;
        public int num;
    }
}
