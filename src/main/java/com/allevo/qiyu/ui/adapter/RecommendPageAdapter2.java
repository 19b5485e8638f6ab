/*
 * Flattens a list of article groups into typed rows for a list: an optional banner row, then, for
 * each group, a date header followed by one row per article, chosen by object type and css type.
 * Daily-paper entries appear only while the daily-paper clicked flag is unset and the group is
 * dated today. A group holding just one daily paper gets its header under the same rule. Each row
 * carries its group's label. getView builds a view per type only when no recycled view is offered,
 * then binds the payload through BindableView.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.DateUtil;
import com.common.utils.PrefrencesUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.controller.RecommendVideoController2;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleGroup;
import com.allevo.qiyu.ui.model.entity.ArticleObject;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.utils.DateFormatUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.HscrollPageView;
import com.allevo.qiyu.view.RecommendDailyPaperView;
import com.allevo.qiyu.view.RecommendGroupView;
import com.allevo.qiyu.view.RecommendItemDefaultView;
import com.allevo.qiyu.view.RecommendItemFullView;
import com.allevo.qiyu.view.RecommendItemPaintView;
import com.allevo.qiyu.view.RecommendItemRoundView;
import com.allevo.qiyu.view.RecommendTopicView;
import com.allevo.qiyu.view.RecommendVedioView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页列表Adapter。
 */
public class RecommendPageAdapter2 extends BaseAdapter {
    private Activity activity;
    private RecommendVideoController2 controller;
    private ArrayList<FeedItem> items = new ArrayList<FeedItem>();
    /**
     * Holds the banner row, whose payload is the banner list.
     */
    private FeedItem titleItem;

    public RecommendPageAdapter2(Activity activity, RecommendVideoController2 controller, ImageFetcher imageFetcher) {
        this.activity = activity;
        this.controller = controller;
    }

    public void loadData(ArrayList<ArticleGroup> data, ArrayList<FocusImage> banners) {
        items.clear();
        if (!Utils.isEmpty(banners)) {
            // The banner row is labeled with the "today" string.
            titleItem = new FeedItem(FeedItem.TYPE_HSCROLL_PAGE, activity.getString(R.string.title_today), banners);
            items.add(titleItem);
        }
        if (!Utils.isEmpty(data)) {
            int group = 0;
            for (int i = 0; i < data.size(); i++) {
                ArticleGroup articlegroup = data.get(i);
                // The label is the "today" string when the group's createDate, taken as seconds,
                // falls on today; otherwise it is the group's own date text.
                String label = getGroupTitle(articlegroup);
                long time = articlegroup.getCreateDate();
                // With group fixed at 0, this test holds for every index, so each group goes
                // through the header logic below.
                if (i >= group) {
                    List<ArticleObject> objects = articlegroup.getArticleList();
                    // A group made of a single object type "4" entry gets a header only when the
                    // daily paper itself will be shown, so a hidden paper leaves no empty header
                    // behind.
                    if (objects.size() == 1 && objects.get(0).getObjectType().equals("4")) {
                        // 只有晚报的分组，仅在晚报显示时才加分组标题
                        if (!PrefrencesUtils.getValueFromPrefrences("dailypaper_isclick", false) && DateUtil.isToday(articlegroup.getCreateDate() * 1000L)) {
                            DateFormatUtils format = new DateFormatUtils(articlegroup.getCreateDate() * 1000L);
                            String date = format.getMothAndData();
                            String week = format.getWeekOfDate();
                            // The header payload is the weekday text and the month-day text joined
                            // by one space, and it is bound by RecommendGroupView.
                            items.add(new FeedItem(FeedItem.TYPE_GROUP, label, week + " " + date));
                        }
                    } else {
                        DateFormatUtils format = new DateFormatUtils(articlegroup.getCreateDate() * 1000L);
                        String date = format.getMothAndData();
                        String week = format.getWeekOfDate();
                        items.add(new FeedItem(FeedItem.TYPE_GROUP, label, week + " " + date));
                    }
                } else {
                    titleItem.groupDate = label;
                }
                List<ArticleObject> list = articlegroup.getArticleList();
                for (ArticleObject articleObject : list) {
                    Article article = articleObject.getObject();
                    String cssType = articleObject.getObjectType();
                    // Despite its name, cssType holds the object type. The article's own css type
                    // then picks the layout: "3" gives full, "4" gives paint, "5" gives round, and
                    // "1", "2" or any other value gives the default item.
                    if ("1".equals(cssType)) {
                        if ("1".equals(article.getCssType()) || "2".equals(article.getCssType())) {
                            items.add(new FeedItem(FeedItem.TYPE_ITEM, label, article));
                        } else if ("3".equals(article.getCssType())) {
                            items.add(new FeedItem(FeedItem.TYPE_ITEM_FULL, label, article));
                        } else if ("4".equals(article.getCssType())) {
                            items.add(new FeedItem(FeedItem.TYPE_ITEM_PAINT, label, article));
                        } else if ("5".equals(article.getCssType())) {
                            items.add(new FeedItem(FeedItem.TYPE_ITEM_ROUND, label, article));// 右侧圆角图的
                        } else {
                            items.add(new FeedItem(FeedItem.TYPE_ITEM, label, article));
                        }
                    } else if ("2".equals(cssType)) {
                        items.add(new FeedItem(FeedItem.TYPE_VIDEO, label, article));
                    } else if ("4".equals(cssType)) {
                        // Shows the daily paper under the same flag-and-today rule as its header.
                        // The payload is the group's first article, not necessarily this loop's
                        // entry.
                        if (!PrefrencesUtils.getValueFromPrefrences("dailypaper_isclick", false) && DateUtil.isToday(articlegroup.getCreateDate() * 1000L)) {
                            items.add(new FeedItem(FeedItem.TYPE_DAILY_PAPER, label, articlegroup.getArticleList().get(0).getObject()));
                        }
                    } else if ("5".equals(cssType)) {
                        items.add(new FeedItem(FeedItem.TYPE_TOPIC, label, article));
                    } else {
                        items.add(new FeedItem(FeedItem.TYPE_ITEM, label, article));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private String getGroupTitle(ArticleGroup group) {
        String groupName = group.getArticleGroupDate();
        // The createDate is taken as seconds and scaled to milliseconds for the today check.
        return DateUtil.isToday(group.getCreateDate() * 1000L) ? activity.getString(R.string.title_today) : groupName;
    }

    @Override
    public int getCount() {
        return Utils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public FeedItem getItemAt(int position) {
        return Utils.isEmpty(items) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 9 covers the type constants 0 through 8, and each constant is used directly as the view
        // type.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The time taken to create and bind each row is measured and logged at debug level under
        // the tag "a".
        long t0 = System.currentTimeMillis();
        FeedItem item = getItemAt(position);

        // 优先复用 convertView 的视图！
        View v = convertView;
        // The list offers only views of the same type for reuse, so new views are created only on
        // a miss.
        if (v == null) {
            switch (item.viewType) {
                case FeedItem.TYPE_ITEM:
                    v = new RecommendItemDefaultView(activity);
                    break;
                case FeedItem.TYPE_DAILY_PAPER:
                    // 创建新的视图
                    v = new RecommendDailyPaperView(activity);
                    break;
                case FeedItem.TYPE_ITEM_FULL:
                    // 创建新的视图
                    v = new RecommendItemFullView(activity);
                    break;
                case FeedItem.TYPE_ITEM_PAINT:
                    // 创建新的视图
                    v = new RecommendItemPaintView(activity);
                    break;
                case FeedItem.TYPE_ITEM_ROUND:
                    // 创建新的视图
                    v = new RecommendItemRoundView(activity);
                    break;
                case FeedItem.TYPE_TOPIC:
                    // 创建新的视图
                    v = new RecommendTopicView(activity);
                    break;
                case FeedItem.TYPE_VIDEO:
                    // Unlike the other adapters, this video view receives only the activity.
                    v = new RecommendVedioView(activity);
                    break;
                case FeedItem.TYPE_GROUP:
                    // 创建新的视图
                    v = new RecommendGroupView(activity);
                    break;
                case FeedItem.TYPE_HSCROLL_PAGE:
                    // 创建新的视图
                    v = new HscrollPageView(activity);
                    break;
            }
        }

        // 无论是复用后还是新创建的都要重新绑定
        if (v instanceof BindableView) {
            ((BindableView) v).bindData(item.payload, position);
            // The tag is rewritten on every bind, so a recycled view carries its current position,
            // for example recommend_item_view_5.
            v.setTag("recommend_item_view_" + position);
        }

        long t1 = System.currentTimeMillis();
        Log.d("a", "---------------------- time:" + (t1 - t0));
        return v;
    }

    @Override
    public boolean isEmpty() {
        return Utils.isEmpty(items);
    }

    /**
     * groupDate holds the group label for every row. payload is the banner list, the header text
     * or the Article, depending on viewType.
     */
    public class FeedItem {
        public static final int TYPE_HSCROLL_PAGE = 0;// 横向滚动图
        public static final int TYPE_GROUP = 1;// 推荐第几天
        public static final int TYPE_ITEM = 2; // 文章

        public static final int TYPE_ITEM_FULL = 3;// 满屏图类型
        public static final int TYPE_ITEM_PAINT = 4;// 4是绘本类型
        public static final int TYPE_VIDEO = 5; // 视频
        public static final int TYPE_TOPIC = 6;// 专题
        public static final int TYPE_ITEM_ROUND = 7;// 右侧圆角图
        public static final int TYPE_DAILY_PAPER = 8;// 七言晚报

        public String groupDate; // 分组标题
        public int viewType; // 类型
        public Object payload; // 载荷

        public FeedItem(int viewType, String groupDate, Object payload) {
            this.viewType = viewType;
            this.groupDate = groupDate;
            this.payload = payload;
        }
    }
}
