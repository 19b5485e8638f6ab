/*
 * Backs a photo-picker grid. The first cell is a capture tile, and every other image can be picked
 * and shows a numbered badge, up to a total of 8 picks. selectCount starts at the caller's path
 * count plus FixMineHomeActivity.NetWorkSize and changes by one on each pick or unpick. Each pick
 * is recorded in three places that are kept in step: the caller's selectedPathList, this adapter's
 * selectedPaths, and AlbumHelper's shared selectedDatas list of grid positions. getView draws
 * badges and masks from each ImageItem's isSelected and num, and the click handler updates them
 * and renumbers the remaining picks.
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
import com.allevo.qiyu.ui.activity.FixMineHomeActivity;
import com.allevo.qiyu.utils.AlbumHelper;
import com.allevo.qiyu.utils.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageGridAdapter extends BaseAdapter {

  private OnSelectCountListener selectListener = null;

  final String TAG = getClass().getSimpleName();
  Activity activity;
  List<ImageItem> imageItems = new ArrayList<ImageItem>();
  BitmapCache bitmapCache;
  /**
   * Shared with the caller by reference, so every add and remove here is visible to the caller.
   * getView treats any item whose path is missing from this list as unpicked.
   */
  public List<String> selectedPathList;
  /**
   * Holds only the paths picked through this adapter instance, updated alongside selectedPathList
   * on each pick and unpick.
   */
  public List<String> selectedPaths = new ArrayList<String>();
  /**
   * A running total that includes picks made before this grid opened. It gives the number for the
   * next pick and is compared against 8 for the limit.
   */
  private int selectCount = 0;
  /**
   * Receives an empty message with what 0 when an unpicked image is tapped while the limit is
   * reached.
   */
  private Handler handler;

  /**
   * A load can finish after its ImageView has been recycled for another cell. The bitmap is
   * therefore applied only when the first callback parameter equals the view's tag, which getView
   * sets to the cell's image path.
   */
  BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
    public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
      if (imageView != null && bitmap != null) {
        String url = (String) params[0];
        if (url != null && url.equals((String) imageView.getTag())) {
          imageView.setImageBitmap(bitmap);
        } else {
          Log.e(TAG, "callback, bmp not match");
        }
      } else {
        Log.e(TAG, "callback, bmp null");
      }
    }
  };

  public ImageGridAdapter(Activity activity, List<ImageItem> list, Handler handler,List<String> pathList ) {
    this.activity = activity;
    this.imageItems.clear();
    this.imageItems.addAll(list);
    bitmapCache = new BitmapCache();
    this.selectedPathList = pathList;
    // For example, a path list of 2 and a NetWorkSize of 1 give 3, so the first image picked here
    // is badged 4 and only 5 more can be picked.
    selectCount = pathList.size()+FixMineHomeActivity.NetWorkSize;
    this.handler = handler;

  }

  public void setSelectListener(OnSelectCountListener selectListener) {
    this.selectListener = selectListener;
  }

  public void setImageItems(List<ImageItem> list) {
    this.imageItems.clear();
    this.imageItems.addAll(list);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return imageItems == null ? 0 : imageItems.size();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
      GridViewHolder holder = null;
      if (convertView == null) {
          holder = new GridViewHolder();
          convertView = View.inflate(activity,R.layout.item_image_grid, null);
          holder.imageView = (ImageView) convertView.findViewById(R.id.image);
          holder.pzImageView = (ImageView) convertView.findViewById(R.id.image_pz);
          holder.selectedText = (TextView)convertView.findViewById(R.id.tv_isselected);
          holder.textContainer = convertView.findViewById( R.id.item_image_grid_text );
          holder.maskView = (ImageView) convertView.findViewById(R.id.v_bg);
          convertView.setTag(holder);
      } else {
          holder = (GridViewHolder) convertView.getTag();
      }
    final ImageItem item = imageItems.get(position);
      holder.imageView.setTag(item.imagePath);

    // Position 0 is treated as the capture tile: its image is cleared and the film overlay is
    // shown instead of a thumbnail.
    if(position==0){
        holder.imageView.setImageDrawable(null);
        holder.pzImageView.setImageResource(R.drawable.iv_film_shape);
    }else {
        holder.pzImageView.setImageResource(-1);
        bitmapCache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, imageCallback);
    }
      // Handles an item still flagged as picked whose path the caller has since removed from
      // selectedPathList. The item is unflagged, its position is removed from selectedDatas, and
      // higher-numbered picks are shifted down. selectCount and the item's own num are not changed
      // here.
      if(!selectedPathList.contains(item.imagePath)){
          if(item.isSelected){
              item.isSelected = false;
              if(item.position>0) {
                  AlbumHelper.getHelper().selectedDatas.remove(item.position + "");
                  Log.d("a","------img,getView for position="+item.position);

                  // Each selectedDatas entry is the decimal grid position of a pick, parsed back
                  // into an index into imageItems. The entries therefore stay meaningful only
                  // while imageItems keeps the same order.
                  for (int i=0;i<AlbumHelper.getHelper().selectedDatas.size();i++){
                      Log.d("a","------img,getView for num11="+item.num+",selectTotal="+selectCount+",pathList" +
                              "="+selectedPathList.size());
                      if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num!=1) {
                          if(item.num!=(selectCount+1)) {
                              if (imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num > imageItems.get(item.position).num) {
                                  imageItems.get(Integer.parseInt(AlbumHelper.getHelper()
                                          .selectedDatas
                                          .get(i))).num--;
                              }
                          }
                      }

                      if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas.get(i))).num==8
                          &&selectCount==7){
                          imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                  .get(i))).num = imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                  .get(i))).num-1;
                      }
                  }
              }
          }
      }
      Log.d("a","------img,getView for num="+item.num+",selectTotal="+selectCount+",pathList" +
              "="+selectedPathList.size());
      // Once 8 are picked, each unpicked cell shows the mask and each picked cell does not. Below
      // 8, no cell is masked.
      if(selectCount>=8){
          if(item.isSelected){
              holder.maskView.setVisibility(View.GONE);
          }else {
              holder.maskView.setVisibility(View.VISIBLE);
          }
      }else {
          holder.maskView.setVisibility(View.GONE);
      }

      if(item.isSelected){
          holder.selectedText.setBackgroundResource( R.drawable.shape_img_film_bg);
          holder.selectedText.setText( item.num+"" );
      }else {
          holder.selectedText.setText( "" );
          holder.selectedText.setBackgroundResource( R.drawable.shape_img_film__tr_bg );
      }



      // Captured so that the click handler updates the holder of the cell it was attached to,
      // together with this bind's item and position.
      final GridViewHolder currentHolder = holder;

      holder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // The capture tile only posts the fix_home_capture notification through
              // NotifyManager, and it does nothing once 8 are picked.
              if(position==0){
                  //调用相机
                  if(selectCount<8){
                      NotifyManager.getInstance().notify("","fix_home_capture");
                  }
              }else {
                  final String path = imageItems.get(position).imagePath;
                  if(selectCount<8) {
                      // Picking below the limit. With selectCount at 3, the tapped image becomes
                      // pick 4 and selectCount becomes 4. The listener, both path lists and
                      // selectedDatas record it, and notifyDataSetChanged redraws the grid so the
                      // masks appear when the count reaches 8.
                      item.isSelected = !item.isSelected;
                      if(item.isSelected){
                          AlbumHelper.getHelper().selectedDatas.add(position+"");
                          selectCount++;
                          item.num = selectCount;
                          item.position=position;
                          Log.d("a","------img,if for num="+item.num+",selectTotal="+selectCount);
                          currentHolder.selectedText.setText( item.num+"" );
                          currentHolder.selectedText.setBackgroundResource( R.drawable.shape_img_film_bg);
                          currentHolder.textContainer.setBackgroundResource( R.drawable.bgd_relatly_line );
                          if (selectListener != null) {
                              selectListener.onListen(selectCount);
                          }
                          selectedPathList.add(path);
                          selectedPaths.add(path);
                          Log.d("a","------img,map.put path="+path+",map.size()="+selectedPathList.size() +
                                  ",num="+item.num+",selectTotal="+selectCount);
                          if(selectCount==8){
                              Log.d("a","----");
                          }
                          notifyDataSetChanged();
                      }else if(!item.isSelected){
                          AlbumHelper.getHelper().selectedDatas.remove(position+"");
                          for (int i=0;i<AlbumHelper.getHelper().selectedDatas.size();i++){
                              Log.d("a","------img,else for num="+imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                      .get(i))).num+",selectTotal="+selectCount);
                              if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                      .get(i))).num>item.num){
                                  imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                          .get(i))).num--;
                              }

                          }
                          notifyDataSetChanged();
                          selectCount--;
                          currentHolder.selectedText.setText( "" );
                          currentHolder.selectedText.setBackgroundResource( R.drawable.shape_img_film__tr_bg );
                          item.num = 0;
                          item.position=-1;
                          currentHolder.textContainer.setBackgroundColor( Color.TRANSPARENT );
                          if (selectListener != null) {
                              selectListener.onListen(selectCount);
                          }
                          selectedPathList.remove(path);
                          selectedPaths.remove(path);

                      }
                  }else if(selectCount>=8){
                      if(item.isSelected){
                          AlbumHelper.getHelper().selectedDatas.remove(position+"");
                          for (int i=0;i<AlbumHelper.getHelper().selectedDatas.size();i++){
                              Log.d("a","------img,else for num="+imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                      .get(i))).num+",selectTotal="+selectCount);
                              if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                      .get(i))).num!=1){
                                  if(item.num!=selectCount){
                                      if(imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                              .get(i))).num>imageItems.get(position).num){
                                          imageItems.get(Integer.parseInt(AlbumHelper.getHelper().selectedDatas
                                                  .get(i))).num--;
                                      }
                                  }
                              }

                          }
                          notifyDataSetChanged();
                          item.isSelected = !item.isSelected;
                          selectCount--;
                          currentHolder.selectedText.setText( "" );
                          currentHolder.selectedText.setBackgroundResource( R.drawable.shape_img_film__tr_bg );
                          item.num = 0;
                          item.position=-1;
                          currentHolder.textContainer.setBackgroundColor( Color.TRANSPARENT );
                          if (selectListener != null) {
                              selectListener.onListen(selectCount);
                          }
                          selectedPathList.remove(path);
                          selectedPaths.remove(path);
                      }else {
                          // Tapping an unpicked image at the limit changes nothing in the grid and
                          // only signals the handler.
                          Message.obtain(handler, 0).sendToTarget();
                      }
                  }
              }
          }
      });


    return convertView;
  }

  class GridViewHolder {
    private ImageView imageView;
    private ImageView pzImageView;
    private TextView selectedText;
    private View textContainer;
      private ImageView maskView;
  }

  /**
   * Receives selectCount after each pick or unpick made in the click handler; that count includes
   * the starting offset set in the constructor.
   */
  public static interface OnSelectCountListener {
    void onListen(int count);
  }



    /**
     * Scans every entry and returns the key of the last entry whose non-null value equals value,
     * or an empty string if no entry matches. Keys are cast to String.
     */
    public String findKeyByValue(Map map, Object value) {
        String keyresult = "";
        Set set = map.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry ent = (Map.Entry) it.next();
            if (ent.getValue() != null && ent.getValue().equals(value))
                keyresult = (String) ent.getKey();
        }
        return keyresult;
    }


}
