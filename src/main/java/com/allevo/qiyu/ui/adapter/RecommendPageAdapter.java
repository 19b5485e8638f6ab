/*
 * Turns a channel's content list into the rows of a recommendation feed, each row a RecommendItem
 * holding a view type and a data object. setData rebuilds all rows: an optional channel title
 * first, then one row per content entry, where objectType and cssType pick the row type or drop
 * the entry. getView creates the view class for a type the first time and binds data through
 * BindableView. getItemViewType and getViewTypeCount limit recycling to rows of the same type.
 * Video rows also get the shared RecommendVideoController.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.controller.RecommendVideoController;
import com.allevo.qiyu.ui.model.entity.Channelinfo;
import com.allevo.qiyu.ui.model.entity.Cotentlist;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.HscrollPageView;
import com.allevo.qiyu.view.RecommendChannelTitleView;
import com.allevo.qiyu.view.RecommendDailyPaperView;
import com.allevo.qiyu.view.RecommendGroupView;
import com.allevo.qiyu.view.RecommendItemFullView;
import com.allevo.qiyu.view.RecommendItemHistoryRecommend;
import com.allevo.qiyu.view.RecommendItemPaintView;
import com.allevo.qiyu.view.RecommendItemViewRight;
import com.allevo.qiyu.view.RecommendTopicListView;
import com.allevo.qiyu.view.RecommendTopicView;
import com.allevo.qiyu.view.RecommendVideoView;

import java.util.ArrayList;
import java.util.List;

public class RecommendPageAdapter extends BaseAdapter {

    private int                        itemWidth;
    private int                        itemHeight;
    private Activity                   activity;
    private ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
    private RecommendVideoController     controller;
    private RecommendItem pendingItem;


    public RecommendPageAdapter(Activity activity, RecommendVideoController controller, ImageFetcher imageFetcher) {
        this.activity = activity;
        this.controller = controller;
        // Two cards fit across the screen after 30 dp is taken off, and the height keeps a 366:290
        // ratio. For example, a 1080 px wide screen where 30 dp is 90 px gives (1080 - 90) / 2 =
        // 495 wide and 495 * 290 / 366 = 392 high after integer division; multiplying before
        // dividing keeps precision.
        itemWidth = (AppUIUtils.getScreenWidth(activity) - AppUIUtils.dpToPx(activity, 30)) / 2;
        itemHeight = itemWidth * 290 / 366;

    }


    /**
     * Rebuilds every row from scratch, with only one refresh at the end.
     */
    public void setData(List<Cotentlist> cotentlists, Channelinfo channelinfo) {
        items.clear();

        if (null != channelinfo) {
            items.add(new RecommendItem(RecommendItem.TYPE_CHANNEL, channelinfo));
        }

        if (!Utils.isEmpty(cotentlists)) {
            for (int i = 0; i < cotentlists.size(); i++) {
                Cotentlist cotentlist = cotentlists.get(i);
                // For objectTypes "1", "4", "5" and "6", methods are called on this object, so it
                // must be non-null for those entries.
                RecommendPageData.InfoListBean.ObjectBean object = cotentlist.getObject();
                String objectType = cotentlist.getObjectType();
                // The type codes are compared as "1".equals(x), so a null type just matches
                // nothing; entries whose objectType fits no branch are left out. For objectType
                // "1", cssType "4" gives a paint row and any other cssType gives a right-image
                // row.
                if ("1".equals(objectType)) {
                    String itemCssType = object.getCssType();
                    if ("4".equals(itemCssType)) {
                        items.add(new RecommendItem(RecommendItem.TYPE_PAINT, object));
                    }
                    else {
                        items.add(new RecommendItem(RecommendItem.TYPE_RIGHT, object));
                    }

                }
                else if ("2".equals(objectType)) {
                    // 视频
                    items.add(new RecommendItem(RecommendItem.TYPE_VIDEO, cotentlist));
                }
                else if ("4".equals(objectType)) {
                    // 判断 每日一句 是否点击过 如果点击过,就不显示
                    boolean  dailypaper_isclick     = PrefrencesUtils.getValueFromPrefrences("dailypaper_isclick", false);
                    //当前新牌内容id
                    String dailypaper_isclick_tag=PrefrencesUtils.getValueFromPrefrences("dailypaper_isclick_tag","");

                    // If the stored tag equals this entry's id, the row is shown only while the
                    // clicked flag is false; any other id always shows it. For example, with tag
                    // "a" and the flag true, an entry with id "a" is hidden and one with id "b" is
                    // shown.
                    if(dailypaper_isclick_tag.equals(object.getId())){
                        if (!dailypaper_isclick) {
                            items.add(new RecommendItem(RecommendItem.TYPE_DAILY_PAPER, object));
                        }
                    }else{
                        items.add(new RecommendItem(RecommendItem.TYPE_DAILY_PAPER, object));
                    }



                }
                else if ("5".equals(objectType)) {
                    String itemCssType = object.getCssType();
                    if ("1".equals(itemCssType)) {
                        // Content cards, like video rows, hold the whole Cotentlist, while the
                        // other content rows hold only its inner object, so bindData gets a
                        // different data type for each row type.
                        items.add(new RecommendItem(RecommendItem.TYPE_CONTENT_CARD, cotentlist));
                    }else{
                        // A cssType other than "1" drops the entry, and continue moves on to the
                        // next one.
                        continue;
                    }
                }
                else if ("6".equals(objectType)) {
                    items.add(new RecommendItem(RecommendItem.TYPE_FULL, object));
                }
            }
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return Utils.isEmpty(items) ? 0 : items.size();
    }


    public RecommendItem getEntry(int position) {
        // Returns null only when there are no rows; otherwise an out-of-range position throws.
        return Utils.isEmpty(items) ? null : items.get(position);
    }


    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendItem item = getEntry(position);
        View retView = convertView;
        // A view is created only when none is recycled; getItemViewType makes sure a recycled view
        // already belongs to this row's type.
        if (retView == null) {
            switch (item.viewType) {
                case RecommendItem.TYPE_GROUP:
                    retView = new RecommendGroupView(activity);
                    break;
                case RecommendItem.TYPE_CHANNEL:
                    retView = new RecommendChannelTitleView(activity);
                    break;
                case RecommendItem.TYPE_HSCROLL:
                    retView = new HscrollPageView(activity);
                    break;
                case RecommendItem.TYPE_DAILY_PAPER:
                    retView = new RecommendDailyPaperView(activity);
                    break;
                case RecommendItem.TYPE_FULL:
                    retView = new RecommendItemFullView(activity);
                    break;
                case RecommendItem.TYPE_PAINT:
                    Log.d("a", "TYPE_IMAGE_PAINT");
                    retView = new RecommendItemPaintView(activity);
                    break;
                case RecommendItem.TYPE_VIDEO:
                    // The position passed here is the row the view was created for; later rebinds
                    // hand the new position only through bindData.
                    retView = new RecommendVideoView(activity, controller, position);
                    break;
                case RecommendItem.TYPE_TOPIC:
                    retView = new RecommendTopicView(activity);
                    break;
                case RecommendItem.TYPE_RIGHT:
                    // Right-image rows get the card size worked out in the constructor.
                    retView = new RecommendItemViewRight(activity,itemWidth,itemHeight);
                    break;
                case RecommendItem.TYPE_HISTORY:
                    retView = new RecommendItemHistoryRecommend(activity);
                    break;
                case RecommendItem.TYPE_CONTENT_CARD:
                    retView = new RecommendTopicListView(activity);
                    break;
                default:
                    break;
            }
        }
        // Only BindableView rows get data and a position-based tag; row 4, for example, is tagged
        // recommend_item_view_4.
        if (retView instanceof BindableView) {
            ((BindableView) retView).bindData(item.data, position);
            retView.setTag("recommend_item_view_" + position);
        }
        return retView;
    }


    @Override
    public int getItemViewType(int position) {
        // Calls getEntry, so with an empty list this throws NullPointerException; the list only
        // asks for types of positions below getCount.
        return getEntry(position).viewType;
    }


    @Override
    public int getViewTypeCount() {
        // Twelve pools, covering types 0 to 11, including TYPE_RESERVED, which has no case in
        // getView.
        return RecommendItem.TYPE_COUNT;
    }


    @Override
    public boolean isEmpty() {
        // Agrees with getCount, so the list's empty view shows exactly when there are no rows.
        return Utils.isEmpty(items);
    }


    public class RecommendItem {

        public static final int TYPE_HSCROLL  = 0;
        public static final int TYPE_GROUP    = 1;
        public static final int TYPE_CHANNEL  = 2;
        public static final int TYPE_FULL     = 3;
        public static final int TYPE_PAINT    = 4;
        public static final int TYPE_VIDEO    = 5;
        public static final int TYPE_TOPIC    = 6;
        public static final int TYPE_RESERVED = 7;
        // 每日一句
        public static final int TYPE_DAILY_PAPER = 8;
        // 右图左文
        public static final int TYPE_RIGHT   = 9;
        public static final int TYPE_HISTORY = 10;
        public static final int TYPE_CONTENT_CARD    = 11;

        public static final int TYPE_COUNT    = 12;

        // 标题
        public String           title;
        // 数据
        public Object           data;
        // 类型
        public int              viewType;


        /**
         * The type given here becomes viewType, which getView and getItemViewType read; it must be
         * one of the constants above.
         */
        public RecommendItem(int type, Object data) {
            this.viewType = type;
            this.data = data;
        }

    }

}
