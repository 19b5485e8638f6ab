/*
 * Flattens recommend-page data into a flat list of typed FeedItem rows. An optional banner row
 * comes first, then one date header taken from the first entry, then one row per entry chosen by
 * its object type and css type, and, when no more pages follow, a closing history row. getView
 * builds the view class for a row's type only when the list has no recycled view to offer. Each
 * view is then bound to the row's payload through BindableView. Because getItemViewType returns
 * viewType directly, every type constant must stay below getViewTypeCount.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.controller.RecommendVideoController3;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.DateFormatUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.HscrollPageView;
import com.allevo.qiyu.view.RecommendDailyPaperView;
import com.allevo.qiyu.view.RecommendGroupView;
import com.allevo.qiyu.view.RecommendItemDefaultView;
import com.allevo.qiyu.view.RecommendItemFullView;
import com.allevo.qiyu.view.RecommendItemHistoryRecommend;
import com.allevo.qiyu.view.RecommendItemPaintView;
import com.allevo.qiyu.view.RecommendItemViewRight;
import com.allevo.qiyu.view.RecommendSubjectView;
import com.allevo.qiyu.view.RecommendTopicListView;
import com.allevo.qiyu.view.RecommendTopicView;
import com.allevo.qiyu.view.RecommendVedioView;

import java.util.ArrayList;

public class RecommendFeedAdapter extends BaseAdapter {
    private Activity activity;
    private RecommendVideoController3 controller;
    /**
     * The rows are rebuilt from scratch on each loadData call; getView and getItemViewType index
     * into this list.
     */
    private ArrayList<FeedItem> items = new ArrayList<FeedItem>();
    private FeedItem headerItem;
    private int itemWidth;
    private int itemHeight;

    public RecommendFeedAdapter(Activity activity, RecommendVideoController3 controller, ImageFetcher imageFetcher) {
        this.activity = activity;
        this.controller = controller;
        // 根据屏幕的尺寸设置View的宽高。
        itemWidth = (AppUIUtils.getScreenWidth(this.activity) - AppUIUtils.dpToPx(this.activity, 30)) / 2;
        // The width is half of the screen width less 30dp, and the height keeps a 366:290 ratio.
        // For example, a 1080px screen at density 3 gives (1080 - 90) / 2 = 495, and 495 * 290 /
        // 366 = 392 after integer division.
        itemHeight = itemWidth * 290 / 366;
    }

    /**
     * Replaces every row and then notifies the list. When banners are empty, no banner row is
     * added.
     */
    public void loadData(ArrayList<RecommendPageData.InfoListBean> items, ArrayList<FocusImage> banners, boolean isHaveMore) {
        this.items.clear();
        if (!Utils.isEmpty(banners)) {
            headerItem = new FeedItem(FeedItem.TYPE_HSCROLL_PAGE, banners);
            this.items.add(headerItem);// 第一条是轮播图
        }
        if (!Utils.isEmpty(items)) {
            String date;
            int add = 0;
            for (int i = 0; i < items.size(); i++) {
                RecommendPageData.InfoListBean infoBean = items.get(i);
                // This is true only when i is 0, because add becomes 1 straight away. So exactly
                // one group header is added, dated from the first entry's createDate. That value
                // is scaled from seconds to milliseconds, and the long literal keeps the product
                // from overflowing int.
                if (i >= add && add == 0) {
                    add++;
                    DateFormatUtils utils = new DateFormatUtils(infoBean.getObject().getCreateDate() * 1000L);
                    date = utils.getSystemDate(activity);
                    this.items.add(new FeedItem(FeedItem.TYPE_GROUP, date));// 滚动图下面是 推荐第几天
                }
                RecommendPageData.InfoListBean.ObjectBean article = infoBean.getObject();
                // Object type "1" picks an article layout by css type: "1" gives the default view,
                // "4" gives the paint view, and any other value gives the right-image view.
                String sourceType = infoBean.getObjectType();
                if ("1".equals(sourceType)) {// 文章
                    if ("1".equals(article.getCssType())) {
                        this.items.add(new FeedItem(FeedItem.TYPE_ITEM_DEFAULT, article));
                    } else if ("4".equals(article.getCssType())) {
                        this.items.add(new FeedItem(FeedItem.TYPE_ITEM_PAINT, article));
                    } else {
                        this.items.add(new FeedItem(FeedItem.TYPE_ITEM_RIGHT, article));
                    }
                } else if ("2".equals(sourceType)) {// 视频
                    this.items.add(new FeedItem(FeedItem.TYPE_VIDEO, article));
                } else if ("4".equals(sourceType)) {// 七言晚报
                    // The daily paper is hidden only when the stored tag equals this article's id
                    // and the clicked flag is set. An entry with a different id is always shown.
                    boolean isClick = PrefrencesUtils.getValueFromPrefrences("dailypaper_isclick", false);
                    String dailyPaper = PrefrencesUtils.getValueFromPrefrences("dailypaper_isclick_tag", "");
                    if (dailyPaper.equals(article.getId())) {
                        if (!isClick) {// 未点击
                            this.items.add(new FeedItem(FeedItem.TYPE_DAILY_PAPER, article));
                        }
                    } else {
                        this.items.add(new FeedItem(FeedItem.TYPE_DAILY_PAPER, article));
                    }
                } else if ("5".equals(sourceType)) {// 订阅栏目
                    // A subscribed column is added only for css type "1". Its payload is the whole
                    // info bean, not the inner object. Other css types add no row.
                    if ("1".equals(article.getCssType())) {
                        this.items.add(new FeedItem(FeedItem.TYPE_SUBSCRIBE, infoBean));
                    }
                } else if ("6".equals(sourceType)) {
                    this.items.add(new FeedItem(FeedItem.TYPE_ITEM_FULL, article));
                } else if ("62".equals(sourceType)) {//专题
                    this.items.add(new FeedItem(FeedItem.TYPE_TEXT, article));
                }
                // When no more pages follow, the history row goes after the last entry, so it
                // always ends the list.
                if (!isHaveMore) {
                    if (i == items.size() - 1) {// 最后一条代表"历史回顾"栏目
                        this.items.add(new FeedItem(FeedItem.TYPE_HISTORY, null));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is empty.
        return Utils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public FeedItem getItemAt(int position) {
        // Returns null only when the list is empty, which is also when getCount reports no rows.
        return Utils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 13 covers the type constants 0 through 12. Adding a constant at 13 or above means
        // raising this value, or the list gets an out-of-range view type.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem item = getItemAt(position);

        // 优先复用 convertView 的视图！
        View v = convertView;
        // The list hands back only a view of the same type for reuse, so the switch runs only for
        // freshly created rows.
        if (v == null) {
            switch (item.viewType) {

                case FeedItem.TYPE_HISTORY:
                    // 历史回顾
                    v = new RecommendItemHistoryRecommend(activity);
                    break;
                case FeedItem.TYPE_DAILY_PAPER:
                    // 创建新的视图
                    v = new RecommendDailyPaperView(activity);
                    break;
                case FeedItem.TYPE_ITEM_DEFAULT:
                    // 创建新的视图
                    v = new RecommendItemDefaultView(activity);
                    break;
                case FeedItem.TYPE_ITEM_FULL:
                    // 创建新的视图
                    v = new RecommendItemFullView(activity);
                    break;
                case FeedItem.TYPE_ITEM_PAINT:
                    // 创建新的视图
                    v = new RecommendItemPaintView(activity);
                    break;
                case FeedItem.TYPE_TOPIC:
                    // 创建新的视图
                    v = new RecommendTopicView(activity);
                    break;
                case FeedItem.TYPE_VIDEO:
                    // 创建新的视图
                    v = new RecommendVedioView(activity, controller, position);
                    break;
                case FeedItem.TYPE_ITEM_RIGHT:
                    // 创建新的视图
                    v = new RecommendItemViewRight(activity, itemWidth, itemHeight);
                    break;
                case FeedItem.TYPE_GROUP:
                    // 创建新的视图
                    v = new RecommendGroupView(activity);
                    break;
                case FeedItem.TYPE_HSCROLL_PAGE:
                    // 创建新的视图
                    v = new HscrollPageView(activity);
                    break;
                case FeedItem.TYPE_SUBSCRIBE:
                    // 创建新的视图  栏目
                    v = new RecommendTopicListView(activity);
                    break;
                case FeedItem.TYPE_TEXT:
                    // 创建新的视图   专题列表
                    v = new RecommendSubjectView(activity);
                    break;
            }
        }

        // 无论是复用后还是新创建的都要重新绑定
        if (v instanceof BindableView) {
            ((BindableView) v).bindData(item.payload, position);
            // The tag is rewritten on every bind, for example recommend_item_view_3, so a recycled
            // view always carries the position it currently shows.
            v.setTag("recommend_item_view_" + position);
        }

        return v;
    }

    @Override
    public boolean isEmpty() {
        return Utils.isEmpty(items);
    }

    /**
     * Each type constant doubles as the view type index the list uses for recycling. label is not
     * set by the constructor.
     */
    public class FeedItem {
        public static final int TYPE_HSCROLL_PAGE = 0;// 横向滚动图
        public static final int TYPE_GROUP = 1;// 推荐第几天
        public static final int TYPE_ITEM_DEFAULT = 2; // 文章
        public static final int TYPE_ITEM_FULL = 3;// 满屏图类型
        public static final int TYPE_ITEM_PAINT = 4;// 绘本类型
        public static final int TYPE_VIDEO = 5; // 视频
        public static final int TYPE_TOPIC = 6;// 主题
        public static final int TYPE_TOP_IMAGE = 7;
        public static final int TYPE_DAILY_PAPER = 8;// 七言晚报
        public static final int TYPE_ITEM_RIGHT = 9;// 右侧图左侧文字
        public static final int TYPE_HISTORY = 10;// 历史回顾
        public static final int TYPE_SUBSCRIBE = 11;// 栏目文章
        public static final int TYPE_TEXT=12;//专题,文字形式的那个

        public int viewType; // 类型
        public Object payload; // 载荷（数据对象）
        public String label; // 标签

        public FeedItem(int viewType, Object payload) {
            this.viewType = viewType;
            this.payload = payload;
        }
    }

}
