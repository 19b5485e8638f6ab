/*
 * Shows a grid of album images in which the first cell starts a camera capture and the others can
 * be picked, up to four at a time. Each pick gets an order number from 1 to 4 that is drawn on the
 * cell. Picks are kept in three places that must stay in step: each ImageItem's isSelected, num
 * and position fields, the caller-owned pathList, and the shared AlbumHelper selectedDatas list of
 * grid positions held as strings. Removing a pick renumbers the remaining ones to close the gap.
 * Thumbnails load asynchronously through BitmapCache. A tap that would exceed four sends message 0
 * to the caller's handler.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.BitmapCache;
import com.allevo.qiyu.utils.AlbumHelper;
import com.allevo.qiyu.utils.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter2 extends BaseAdapter {
    /**
     * 接口
     */
    public interface SelectListener {
        /**
         * Called with the new total count after every add or remove made through a tap.
         */
        public abstract void onListen(int count);
    }

    private SelectListener selectListener = null;
    final String tag = getClass().getSimpleName();
    List<ImageItem> imageItems = new ArrayList<ImageItem>();
    Activity activity;
    /**
     * Holds only the paths picked in this adapter, whereas pathList also holds the paths passed in
     * by the caller.
     */
    public List<String> selectedPaths = new ArrayList<>();//存放已经选中的图片地址
    /**
     * Starts at the size of the incoming pathList, so earlier picks count toward the limit of
     * four.
     */
    private int selectCount=0;
    /**
     * This is the caller's own list, mutated in place as picks change. getView also checks it to
     * drop stale selections.
     */
    public List<String> pathList;
    BitmapCache bitmapCache;
    private Handler handler;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public ImageGridAdapter2(Activity activity, List<ImageItem> items,
                             Handler handler, List<String> pathList) {
        this.activity = activity;
        imageItems.clear();
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not affect the grid until setImageItems is called.
        imageItems.addAll(items);
        bitmapCache = new BitmapCache();
        this.pathList = pathList;
        selectCount = pathList.size();
        this.handler = handler;
    }

    public void setImageItems(List<ImageItem> items) {
        imageItems.clear();
        imageItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != imageItems)
            return imageItems.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. Callers must read items through the adapter's own list.
        return null;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * The image view's tag holds the path it was last bound to. A bitmap is applied only if its
     * path still matches, so a late result never lands on a cell that has been recycled for
     * another image.
     */
    BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.e(tag, "callback, bmp not match");
                }
            } else {
                Log.e(tag, "callback, bmp null");
            }
        }
    };

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ImageGridViewHolder holder;
        if (view == null) {
            holder = new ImageGridViewHolder();
            view = View.inflate(this.activity, R.layout.item_image_grid, null);
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            holder.checkImageView = (ImageView) view.findViewById(R.id.image_pz);
            holder.numberText = (TextView) view.findViewById(R.id.tv_isselected);
            holder.maskView = view.findViewById(R.id.item_image_grid_text);
            holder.coverView = (ImageView) view.findViewById(R.id.v_bg);
            view.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) view.getTag();
        }

        final ImageItem imageItem = imageItems.get(position);

        // The tag is set before loading starts, so imageCallback can compare it with the loaded
        // path.
        holder.imageView.setTag(imageItem.imagePath);
        // Position 0 is the capture tile. It shows no photo, only the capture badge.
        if (position == 0) {
            holder.imageView.setImageDrawable(null);
            holder.checkImageView.setImageResource(R.drawable.iv_film_shape);
        } else {
            holder.checkImageView.setImageResource(-1);
            bitmapCache
                    .displayBmp(holder.imageView, imageItem.thumbnailPath,
                            imageItem.imagePath, imageCallback);
        }
        // An item still flagged as selected but whose path the caller has removed from pathList is
        // unselected here. Its position is removed from selectedDatas, and the remaining picks
        // with a higher number are moved down by one.
        if(!pathList.contains(imageItem.imagePath) && imageItem.isSelected){//不在路径列表中的选中项取消选中并重新编号
            imageItem.isSelected = false;
            if(imageItem.position >0) {
                AlbumHelper.getHelper().selectedDatas.remove(imageItem.position + "");
                Log.d("a","------img,getView for position="+imageItem.position);
                for (int i=0;i<AlbumHelper.getHelper().selectedDatas.size();i++){
                    Log.d("a","------img,getView for num11="+imageItem.num+",selectTotal="+selectCount
                            +",pathList="+pathList.size());
                    // Each remaining pick's number is reduced only if it exceeds the removed
                    // item's number. Example: picks numbered 1, 2, 3, with 2 removed, leave the
                    // third one at 2.
                    if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num != 1 && imageItem.num != (selectCount + 1)){
                        if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num > imageItems.get(imageItem.position).num) {
                            imageItems.get(Integer.parseInt(AlbumHelper.getHelper()
                                    .selectedDatas.get(i))).num--;
                        }
                    }
                    // If only three picks are counted but one still carries number 4, that number
                    // is lowered to 3.
                    if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper()
                            .selectedDatas.get(i))).num == 4 && selectCount==3){
                        imageItems.get(Integer.parseInt(AlbumHelper.getHelper()
                                .selectedDatas.get(i))).num--;
                    }
                }
            }
        }

        Log.d("a","------img,getView for num="+imageItem.num+",selectTotal="+selectCount+",pathList="+pathList.size());
        // With four picks, every unselected cell gets a cover to show it cannot be chosen. Below
        // four, all covers are hidden.
        if(selectCount >=4) {
            if (imageItem.isSelected) {
                holder.coverView.setVisibility(View.GONE);
            } else {
                holder.coverView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.coverView.setVisibility(View.GONE);
        }

        if (imageItem.isSelected) {
            holder.numberText.setBackgroundResource(R.drawable.shape_img_film_bg);
            holder.numberText.setText(imageItem.num + "");
        } else {
            holder.numberText.setText("");
            holder.numberText.setBackgroundResource(R.drawable.shape_img_film__tr_bg);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A capture request is sent through NotifyManager only while fewer than four
                // images are picked.
                if(position == 0){
                    if(selectCount<4){
                        NotifyManager.getInstance().notify("","film_recommend_capture");
                    }
                }else {
                    String path = imageItems.get(position).imagePath;
                    if (selectCount < 4) {//选择是否被选中,被选中刚删除,没有被选中的话,添加
                        imageItem.isSelected = !imageItem.isSelected;

                        if (imageItem.isSelected) {
                            AlbumHelper.getHelper().selectedDatas.add(position+"");
                            selectCount += 1;
                            // A new pick gets the next number. Example: with two picks already,
                            // selectCount becomes 3, and that is the number drawn on this cell.
                            imageItem.num = selectCount;
                            imageItem.position=position;
                            Log.d("a", "------img,if for num=" + imageItem.num + ",selectTotal=" + selectCount);
                            holder.numberText.setText(imageItem.num + "");
                            holder.numberText.setBackgroundResource(R.drawable.shape_img_film_bg);
                            holder.maskView.setBackgroundResource(R.drawable.bgd_relatly_line);

                            if (selectListener != null) {
                                selectListener.onListen(selectCount);
                            }
                            pathList.add(path);
                            selectedPaths.add(path);
                            Log.d("a","------img,map.put path="+path+",map.size()="+pathList.size()+",num="+imageItem.num+",selectTotal="+selectCount);

                            if(selectCount == 4 ){
                                Log.d("a","----");
                            }
                            // The full refresh lets every cell re-evaluate its cover, which
                            // matters when this pick brings the total to four.
                            notifyDataSetChanged();
                        } else if (!imageItem.isSelected) {
                            AlbumHelper.getHelper().selectedDatas.remove(position+"");
                            for (int i=0;i<AlbumHelper.getHelper().selectedDatas.size();i++){
                                Log.d("a","------img,else for num="+imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num+",selectTotal="+selectCount);
                                // Unpicking below the limit moves down every remaining pick
                                // numbered above this one, then clears this item's number and
                                // position.
                                if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num > imageItem.num)
                                imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num -= 1;
                            }
                            notifyDataSetChanged();
                            selectCount -= 1;
                            holder.numberText.setText("");
                            holder.numberText.setBackgroundResource(R.drawable.shape_img_film__tr_bg);
                            imageItem.num = 0;
                            imageItem.position=-1;
                            holder.maskView.setBackgroundColor(Color.TRANSPARENT);
                            if (selectListener != null) selectListener.onListen(selectCount);
                            pathList.remove(path);
                            selectedPaths.remove(path);
                        }
                    } else if (selectCount >= 4) {//当已经选中四张图片时,只提供删除操作,不提供添加操作
                        if (imageItem.isSelected) {
                            //删除
                            AlbumHelper.getHelper().selectedDatas.remove(position+"");
                            for (int i=0;i<AlbumHelper.getHelper().selectedDatas.size();i++){
                                Log.d("a","------img,else for num="+imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num+",selectTotal="+selectCount);
                                // Renumbering is skipped when the removed item holds the highest
                                // number, and picks numbered 1 are never changed.
                                if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num != 1 && imageItem.num != selectCount){
                                    if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num > imageItems.get(position).num) {
                                        imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num -= 1;
                                    }
                                }
                            }
                            notifyDataSetChanged();
                            imageItem.isSelected = !imageItem.isSelected;
                            selectCount -= 1;
                            holder.numberText.setText("");
                            holder.numberText.setBackgroundResource(R.drawable.shape_img_film__tr_bg);
                            imageItem.num = 0;
                            imageItem.position=-1;
                            holder.maskView.setBackgroundColor(Color.TRANSPARENT);
                            pathList.remove(path);
                            selectedPaths.remove(path);
                        } else {
                            //提示
                            Message message = Message.obtain(handler, 0);
                            message.sendToTarget();
                        }
                    }
                }
            }
        });
        return view;
    }
    /**
     * Scans all entries and returns the key of the last one whose value equals the given value.
     * Returns an empty string when nothing matches. Keys must be Strings.
     */
    public String findKeyByValue(Map map, Object value)
    {
        String key = "";
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            Object entryValue = entry.getValue();
            if ((entryValue != null) && (entryValue.equals(value)))
                key = (String)entry.getKey();
        }
        return key;
    }

    class ImageGridViewHolder {
        private ImageView imageView;
        private ImageView coverView;
        private ImageView checkImageView;
        private TextView numberText;
        private View maskView;
    }
}
