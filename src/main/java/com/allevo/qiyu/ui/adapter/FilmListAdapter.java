/*
 * Feeds a list view with one row per FilmListBean, filling each row from the bean's film resource:
 * a video badge, a rating, a poster loaded through the shared ImageFetcher instance, the title,
 * and director and cast lines. getView inflates or reuses a row and caches its child views in a
 * FilmViewHolder kept as the row's tag. bindView then writes the data into that holder. A
 * showCheck flag, toggled by setShowCheck, adds a checkbox to every row that mirrors each bean's
 * check state. updateFilmList and setFilmList replace the list and refresh the view, and the
 * Context given must be an ImageFetcherActivity, whose application object picks night or day
 * placeholder images.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.model.entity.FilmListBean;
import com.allevo.qiyu.ui.model.entity.FilmResource;

import java.util.ArrayList;

/**
 * 影片列表adapter
 *
 */
public class FilmListAdapter extends BaseAdapter {
    /**
     * Backing list, which may be null, in which case getCount reports zero rows. updateFilmList
     * and setFilmList store the caller's list reference here as it is.
     */
    private ArrayList<FilmListBean> filmList;
    private ImageFetcher imageFetcher;
    /**
     * Holder of the row most recently handled by getView. It is overwritten on every call, so it
     * carries nothing from one row to the next.
     */
    private FilmViewHolder viewHolder;
    private Context context;
    private long itemId;
    /**
     * Film resource of the row being bound, reassigned by bindView for each bean that carries one.
     */
    private FilmResource film;
    /**
     * Created once in the constructor and applied to the director and cast text of every row.
     */
    Typeface typeface;
    /**
     * When true, every row shows its checkbox. It changes only through setShowCheck, which redraws
     * the list.
     */
    private boolean showCheck;
    /**
     * Same object as context, cast once so bindView can read the night-mode setting from its
     * application object.
     */
    private ImageFetcherActivity activity;

    public FilmListAdapter(ArrayList<FilmListBean> filmList, Context context, ImageFetcher imageFetcher) {
        this.filmList = filmList;
        Log.d("a", "------delete adapter 1 mFilmList.size=" + filmList.size());
        this.imageFetcher = imageFetcher;
        this.context = context;
        typeface = Typeface.create("宋体", Typeface.NORMAL);
        // Throws ClassCastException unless the caller passes an ImageFetcherActivity as the
        // context.
        activity = (ImageFetcherActivity) context;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than an exception.
        return filmList == null ? 0 : filmList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, which is two.
        return 2;
    }

    /**
     * Position 0 is type 0 and every later position is type 1, so the list never recycles the
     * first row's view into other rows or the other way round. For example, position 3 gives type
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return filmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call but is kept only when a new row is inflated. For a
        // recycled row it is replaced by the holder stored in the view's tag.
        viewHolder = new FilmViewHolder();
        final int itemViewType = getItemViewType(position);

        // Both branches run the same inflate-or-reuse steps and inflate the same layout. The split
        // matters only because the list keeps a separate recycle pool per view type.
        switch (itemViewType) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.movielist_item, null);
                    initViewHolder(convertView, viewHolder);
                } else {

                    // The tag was set by initViewHolder when this view was first inflated.
                    viewHolder = ((FilmViewHolder) convertView.getTag());
                }
                bindView(position, viewHolder);
                break;

            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.movielist_item, null);
                    initViewHolder(convertView, viewHolder);
                } else {
                    viewHolder = ((FilmViewHolder) convertView.getTag());
                }
                bindView(position, viewHolder);
                break;
        }

        return convertView;
    }

    /**
     * 绑定视图控件，处理相关逻辑
     *
     * @param position
     * @param viewHolder
     */
    private void bindView(final int position, FilmViewHolder viewHolder) {
        // A recycled row still shows the previous item's values, so each field is rewritten here.
        // A null bean, or one without a film resource, skips all film fields.
        final FilmListBean homeListBean = filmList.get(position);
        if (homeListBean != null && homeListBean.getFilmResource() != null) {
            film = homeListBean.getFilmResource();
            //如果有视频
            if (film.isHas_video()) {
                viewHolder.hasVideoIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hasVideoIcon.setVisibility(View.GONE);
            }
            //设置评分
            if (film.getRating() != null && film.getRating().getAverage() != null && !"".equals(film.getRating().getAverage()) && !"0".equals(film.getRating().getAverage())) {
                viewHolder.rating.setText(film.getRating().getAverage());
                viewHolder.rating.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rating.setVisibility(View.GONE);
            }

            //设置海报
            if (film.getPosters() != null) {
                if (film.getPosters().getLarge() != null) {
                    ImageFetcher.getInstance().loadImage(context, film.getPosters().getLarge(), viewHolder.poster, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable loadedDrawable) {

                        }
                    });
                } else if (film.getPosters().getMedium() != null) {
                    ImageFetcher.getInstance().loadImage(context, film.getPosters().getMedium(), viewHolder.poster, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable loadedDrawable) {

                        }
                    });
                } else if (film.getPosters().getSmall() != null) {
                    ImageFetcher.getInstance().loadImage(context, film.getPosters().getSmall(), viewHolder.poster, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable loadedDrawable) {

                        }
                    });
                } else {
                    ImageFetcher.getInstance().loadImage(context, film.getPosters().getMedium(), viewHolder.poster, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable loadedDrawable) {

                        }
                    });
                }
            }

            //设置名称
            if (film.getTitle() != null) {
                // The title is set only when present, so a row whose film has no title keeps the
                // text from its last bind.
                viewHolder.filmName.setText(film.getTitle());
                Log.d("a", "------mmm=" + film.getTitle());
            }
            //设置导演
            if (film.getDirectorNames() != null) {
                // The director and cast lines put a localized label before the name text and are
                // cleared when the names are null.
                viewHolder.director.setTypeface(typeface);
                viewHolder.director.setText(context.getResources().getString(R.string.director) + film.getDirectorNames());
            } else {
                viewHolder.director.setText("");
            }

            //设置主演
            if (film.getCastNames() != null) {
                viewHolder.cast.setTypeface(typeface);
                viewHolder.cast.setText(context.getResources().getString(R.string.cast) + film.getCastNames());
            } else {
                viewHolder.cast.setText("");
            }
        }

        // The checkbox is handled even for a null bean, which shows the box unchecked.
        if (showCheck) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (homeListBean != null && homeListBean.isCheck()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }


    }

    /**
     * 初始化ViewHolder
     *
     * @param convertView
     * @param viewHolder
     */
    private void initViewHolder(View convertView, FilmViewHolder viewHolder) {
        // Looks up the row's child views once and stores the holder as the view's tag, so recycled
        // rows skip findViewById.
        viewHolder.poster = (ImageView) convertView.findViewById(R.id.iv_movielist_film);
        viewHolder.hasVideoIcon = (ImageView) convertView.findViewById(R.id.iv_movielist_hasvideo);
        viewHolder.filmName = (TextView) convertView.findViewById(R.id.tv_movielist_filmname);
        viewHolder.director = (TextView) convertView.findViewById(R.id.tv_movielist_film_director);
        viewHolder.cast = (TextView) convertView.findViewById(R.id.tv_movielist_film_cast);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.movielist_check);
        viewHolder.rating = (TextView) convertView.findViewById(R.id.tv_douban_source);
        convertView.setTag(viewHolder);
    }

    /**
     * 处理列表数据更新
     *
     * @param filmList
     * @param itemId
     */
    public void updateFilmList(ArrayList<FilmListBean> filmList, long itemId) {
        // Replaces the list reference and item id, then notifies the view so getCount and getView
        // see the new data. The list must be non-null because its size is logged first.
        this.filmList = filmList;
        Log.d("a", "------delete adapter  mFilmList.size=" + this.filmList.size());
        this.itemId = itemId;
        notifyDataSetChanged();
    }

    /**
     * 设置列表数据
     *
     * @param filmList
     */
    public void setFilmList(ArrayList<FilmListBean> filmList) {
        // Works like updateFilmList but leaves the item id alone. The list must be non-null
        // because its size is logged before the refresh.
        this.filmList = filmList;
        Log.d("a", "------delete adapter onItemClick mFilmList.size=" + this.filmList.size());
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so that each bindView pass shows or hides its checkbox.
     */
    public void setShowCheck(boolean isShow) {
        this.showCheck = isShow;
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, reached through the row's tag.
     */
    class FilmViewHolder {
        TextView filmName;
        TextView rating;
        TextView director;
        TextView cast;
        ImageView poster;
        ImageView hasVideoIcon;
        CheckBox checkBox;
        TextView unusedText;


    }
}
