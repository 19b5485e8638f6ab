/*
 * Builds a user's profile page as one list whose rows are typed sections: header picture, user
 * info, a feed title with its latest feed entry, interest labels, favorite movies, want-to-watch
 * and watched lists, and a bottom blank spacer. setData rebuilds the ordered section list from a
 * details entity, adding each optional section only when its data is present. getView creates a
 * dedicated custom view per section type and, for views implementing BindableView, passes the
 * row's data and position to bindData. Most section rows share one map that carries the user id
 * and the latest entity.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.UserHomeActivity;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;
import com.allevo.qiyu.ui.model.entity.UserFeedItemWrapper;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.InterestTagView;
import com.allevo.qiyu.view.MineFavoriteMoviesView;
import com.allevo.qiyu.view.MineHomePictureView;
import com.allevo.qiyu.view.MineUserInfoView;
import com.allevo.qiyu.view.MineWantWatchView;
import com.allevo.qiyu.view.MineWatchedView;
import com.allevo.qiyu.view.UserFeedView;

import java.util.ArrayList;
import java.util.HashMap;

public class MineHomeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * A single map is reused by every picture, info, label, movie and blank row. Each setData call
     * overwrites "mID" and "DetailsEntity", so all these rows always see the newest values.
     */
    private HashMap<String, Object> extraData = new HashMap<String, Object>();
    private ArrayList<MineHomeItem> items = new ArrayList<MineHomeItem>();
    private String userId;

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    public class MineHomeItem {
        public static final int TYPE_PICTURE = 0;              //图片
        public static final int TYPE_INFO = 1;                 //个人信息
        public static final int TYPE_DYNAMIC_TITLE = 2;        //热点八卦
        public static final int TYPE_FEED = 3;                 //热点八卦内容
        public static final int TYPE_LABEL = 4;                //兴趣标签
        public static final int TYPE_MOVIE = 5;                //我喜欢的电影
        public static final int TYPE_WANT_TO_WATCH = 6;        //我想看的电影
        public static final int TYPE_WATCHED = 7;              //我看过的电影
        public static final int TYPE_BLANK = 8;                //占位

        public int type;
        /**
         * Depending on the type, this is the shared extraData map, an empty string for the feed
         * title, or a UserFeedItemWrapper for the feed row.
         */
        public Object data;

        public MineHomeItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public MineHomeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<MineHomeItem> getItems() {
        return items;
    }

    /**
     * userId must be non-null, since it is compared with the logged-in id below. entity may be
     * null, in which case only picture, info and, for another user, the blank rows are produced.
     */
    public void setData(String userId, MineHomeDetailsEntity entity) {
        this.userId = userId;
        items.clear();
        extraData.put("mID", userId);
        //图片
        if ("1".equals("1")) {
            extraData.put("DetailsEntity", entity);
            items.add(new MineHomeItem(MineHomeItem.TYPE_PICTURE, extraData));
        }
        //个人信息
        if ("2".equals("2")) {
            extraData.put("DetailsEntity", entity);
            items.add(new MineHomeItem(MineHomeItem.TYPE_INFO, extraData));
        }
        //热点八卦标题
        if (entity != null && entity.getFeedinfo() != null) {
            items.add(new MineHomeItem(MineHomeItem.TYPE_DYNAMIC_TITLE, ""));
            UserFeedItemWrapper dynamicEntity = new UserFeedItemWrapper(entity.getFeedinfo());
            items.add(new MineHomeItem(MineHomeItem.TYPE_FEED, dynamicEntity));
        }
        //兴趣标签
        if (entity != null && entity.getFavoriteLabelList() != null && entity.getFavoriteLabelList().size() > 0) {
            extraData.put("DetailsEntity", entity);
            items.add(new MineHomeItem(MineHomeItem.TYPE_LABEL, extraData));
        }

        //我的电影
        if (entity != null && entity.getFavoriteMovieList() != null && entity.getFavoriteMovieList().size() > 0) {
            extraData.put("DetailsEntity", entity);
            items.add(new MineHomeItem(MineHomeItem.TYPE_MOVIE, extraData));
        }

        //我想看的电影
        if (entity != null && entity.getFilmUserWantToWatchList() != null && entity.getFilmUserWantToWatchList().size() > 0) {
            extraData.put("DetailsEntity", entity);
            items.add(new MineHomeItem(MineHomeItem.TYPE_WANT_TO_WATCH, extraData));
        }

        //我看过的电影
        if (entity != null && entity.getWatchedList() != null && entity.getWatchedList().size() > 0) {
            extraData.put("DetailsEntity", entity);
            items.add(new MineHomeItem(MineHomeItem.TYPE_WATCHED, extraData));
        }

        //底部占位
        if (!userId.equals(LoginManager.getInstance().getUserId())) {
            //自己不生成占位
            items.add(new MineHomeItem(MineHomeItem.TYPE_BLANK, extraData));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public MineHomeItem getEntry(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v = view;
        MineHomeItem entry = getEntry(i);
        // A view is built only when none is offered for reuse. Because getItemViewType returns the
        // section type, any reused view already matches the row's type.
        if (v == null) {
            switch (entry.type) {
                case MineHomeItem.TYPE_PICTURE:
                    v = new MineHomePictureView(context);
                    break;
                case MineHomeItem.TYPE_INFO:
                    v = new MineUserInfoView(context);
                    break;
                case MineHomeItem.TYPE_DYNAMIC_TITLE:
                    v = LayoutInflater.from(context).inflate(R.layout.view_minehome_dynamic_title, null);
                    // The click handler reads the adapter's userId field at click time, so it
                    // follows the latest setData call.
                    v.findViewById(R.id.rl_open_all_dynamic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(context, UserHomeActivity.class);
                            intent.putExtra("userId", userId);
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws an exception.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    });
                    break;
                //热点八卦View
                case MineHomeItem.TYPE_FEED:
                    v = new UserFeedView(context, "1");
                    break;
                case MineHomeItem.TYPE_LABEL:
                    v = new InterestTagView(context);
                    break;
                case MineHomeItem.TYPE_MOVIE:
                    v = new MineFavoriteMoviesView(context);
                    break;
                case MineHomeItem.TYPE_WANT_TO_WATCH:
                    v = new MineWantWatchView(context);
                    break;
                case MineHomeItem.TYPE_WATCHED:
                    v = new MineWatchedView(context);
                    break;
                case MineHomeItem.TYPE_BLANK:
                    if (view == null) {
                        v = inflater.inflate(R.layout.view_topic_detail_blank, null);
                        TextView tv = (TextView) v.findViewById(R.id.tv);
                        ViewGroup.LayoutParams params = tv.getLayoutParams();
                        // The spacer's height is fixed at 48dp, converted to pixels for the
                        // current screen density.
                        params.height = AppUIUtils.convertDipToPx(context, 48);
                        tv.setLayoutParams(params);
                    }
                    // The spacer returns early, so it is never bound or tagged.
                    return v;
            }
        }
        // Binding runs on both new and reused views. The tag is rebuilt from the position, for
        // example "movie_detail_item_view_4" for row 4.
        if (v instanceof BindableView) {
            ((BindableView) v).bindData(entry.data, i);
            v.setTag("movie_detail_item_view_" + i);
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        MineHomeItem entry = getEntry(position);
        return entry.type;
    }

    @Override
    public int getViewTypeCount() {
        // Types run from 0 (TYPE_PICTURE) to 8 (TYPE_BLANK), giving 9 view types. A new type must
        // stay below this count or the ListView will reject it.
        return MineHomeItem.TYPE_BLANK + 1;
    }

}
