/*
 * Turns a list of history records into typed rows. setData walks the raw HistoryAllListData
 * entries, copies each record's creation day onto its inner object, and wraps either the record or
 * that object in a ListItem. The ListItem's type selects the row view built in getView.
 * getItemViewType and getViewTypeCount expose the three types so that recycled views match the
 * kind of row. Each view fills itself through BindableView.
 */
package com.allevo.qiyu.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.activity.HistoryAllListActivity;
import com.allevo.qiyu.ui.model.entity.HistoryAllListData;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.HistoryAllListItemViewRight;
import com.allevo.qiyu.view.RecommendTopicView;
import com.allevo.qiyu.view.RecommendVedioView;

import java.util.ArrayList;

public class HistoryAllListAdapter extends BaseAdapter {
  private HistoryAllListActivity activity;
  private ArrayList<HistoryAllListData.InfoListBean> sourceList;
  /**
   * The flattened rows that are actually displayed. The list is rebuilt on every setData call and
   * is never null.
   */
  private ArrayList<ListItem> items = new ArrayList<ListItem>();
  private ImageFetcher imageFetcher;

  public HistoryAllListAdapter(HistoryAllListActivity activity,
                               ImageFetcher imageFetcher) {
    this.activity = activity;
    this.imageFetcher = imageFetcher;
  }

  @Override
  public int getItemViewType(int position) {
    return getItemAt(position).type;
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }

  @Override
  public boolean isEmpty() {
    return Utils.isEmpty(items);
  }

  @Override
  public int getCount() {
    return Utils.isEmpty(items) ? 0 : items.size();
  }

  public ListItem getItemAt(int position) {
    // Returns null when the list is empty. getItemViewType and getView use the result without
    // checking, so they rely on being called only for positions below getCount.
    return Utils.isEmpty(items) ? null : items.get(position);
  }

  @Override
  public Object getItem(int i) {
    return getItemAt(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem itemAt = getItemAt(position);
    View v = convertView;
    if (v == null) {
      // A recycled view is reused without checking its class, which relies on getItemViewType
      // keeping each kind of row in its own recycle pool.
      switch (itemAt.type) {
        case ListItem.TYPE_TOPIC:
          v = new RecommendTopicView(activity);
          break;
        case ListItem.TYPE_HISTORY_ITEM:
          v = new HistoryAllListItemViewRight(activity);
          break;
        case ListItem.TYPE_VIDEO:
          // The video view receives the position it was created for. When it is recycled, it
          // learns its new position only through bindData.
          v = new RecommendVedioView(activity, position);
          break;
      }
    }

    // History rows bind the whole InfoListBean, while video and topic rows bind only its inner
    // object.
    if (v instanceof BindableView) {
      ((BindableView) v).bindData(itemAt.data, position);
    }

    return v;
  }

  public void setData(ArrayList<HistoryAllListData.InfoListBean> data) {
    this.sourceList = data;
    items.clear();
    // For example, objectType "2" adds a TYPE_VIDEO row carrying the object. Any objectType other
    // than "1", "2" or "5" adds no row, so positions in items can differ from positions in
    // sourceList.
    if (!Utils.isEmpty(data)) {
      for (int i = 0; i < data.size(); i++) {
        HistoryAllListData.InfoListBean item = data.get(i);
        // getObject is used before the type is checked, so every record must carry an object. The
        // creation day is copied onto the object so that rows built from the object can show it.
        RecommendPageData.InfoListBean.ObjectBean object = item.getObject();
        object.setCreateDay(item.getCreateDay());
        String objectType = item.getObjectType();
        if ("1".equals(objectType)) {
          items.add(new ListItem(ListItem.TYPE_HISTORY_ITEM, item));
        } else if ("2".equals(objectType)) {
          items.add(new ListItem(ListItem.TYPE_VIDEO, object));//这里用ListItem包裹
        } else if ("5".equals(objectType)) {
          items.add(new ListItem(ListItem.TYPE_TOPIC, object));
        }
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Pairs a row type with the payload its view binds. The type constants also serve as the
   * adapter's view types, so they must stay within 0 to 2 to match getViewTypeCount.
   */
  public class ListItem {
    public String unusedTitle;
    public int type;
    public Object data;

    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_HISTORY_ITEM = 1;
    public static final int TYPE_VIDEO = 2;

    public ListItem(int type, Object data) {
      this.type = type;
      this.data = data;
    }


  }
}
