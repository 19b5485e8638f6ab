/*
 * Binds a list of FocusInfoData.FocusBean entries to rows inflated from item_focus, showing each
 * entry's avatar, nickname and signature. Rows are recycled through a FocusViewHolder kept as the
 * row view's tag. setFocusList swaps the backing list and triggers a redraw. Tapping the avatar
 * opens the user's home page through SwitchPageUtils, and tapping the row container starts a
 * one-to-one session through SessionHelper; both actions are keyed by the entry's id.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.FocusInfoData;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.yunxin.demo.session.SessionHelper;

import java.util.List;

public class FocusListAdapter extends BaseAdapter {

  /**
   * Backing list, held by reference. A null list is reported as zero rows by getCount, but getItem
   * and getView index it directly.
   */
  private List<FocusInfoData.FocusBean> focusList;
  private Context context;
  private Bitmap unusedBitmap;
  private ImageFetcher imageFetcher;
  /**
   * Holds the entry bound by the most recent getView call and is overwritten for each row, so the
   * click listeners look the entry up again by position instead of reading this field.
   */
  private FocusInfoData.FocusBean currentFocus;
  private String unusedText;

  public FocusListAdapter(List<FocusInfoData.FocusBean> focusList
      , Context context, ImageFetcher imageFetcher) {
    this.focusList = focusList;
    this.imageFetcher = imageFetcher;
    this.context = context;
  }

  @Override
  public int getCount() {
    return focusList == null ? 0 : focusList.size();
  }

  @Override
  public Object getItem(int position) {
    return focusList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    FocusViewHolder holder;
    // A row is inflated only when there is no view to recycle. The holder caches the four child
    // views so later binds skip findViewById.
    if (convertView == null) {
      holder = new FocusViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.item_focus, null);
      holder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_focus_icon);
      holder.containerView = (RelativeLayout) convertView.findViewById(R.id.container);
      holder.usernameView = (TextView) convertView.findViewById(R.id.tv_focus_username);
      holder.signView = (TextView) convertView.findViewById(R.id.tv_focus_sign);
      convertView.setTag(holder);

    } else {
      holder = (FocusViewHolder) convertView.getTag();
    }

    currentFocus = focusList.get(position);

    // For a null entry the row is left as it is, so a recycled row keeps the text, image and
    // listeners of whatever it showed before.
    if (currentFocus != null) {

      // default_circle_avatar is the placeholder resource handed to the fetcher for this avatar.
      imageFetcher.loadImage(context, currentFocus.getHeadImgUrl()
          , holder.avatarView, R.drawable.default_circle_avatar);

      // A null nickname or signature is replaced with an empty string, so a recycled row does not
      // keep the previous entry's text.
      if (currentFocus.getNickname() != null) {
        holder.usernameView.setText(currentFocus.getNickname());
      } else {
        holder.usernameView.setText("");
      }

      if (currentFocus.getSignature() != null) {
        holder.signView.setText(currentFocus.getSignature());
      } else {
        holder.signView.setText("");
      }

      // Listeners are reattached on every bind, so a recycled row acts on its current position.
      // The entry is read from focusList at click time, and nothing happens when the list is null,
      // the entry is null or the id is empty.
      holder.avatarView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if ( focusList != null ) {
            if ( focusList.get(position) != null ) {
              if ( ! TextUtils.isEmpty(focusList.get(position).getId()) ) {
                SwitchPageUtils.jumpUserHomeActivity(context, focusList.get(position).getId());
              }
            }
          }
        }
      });

      // Tapping the container opens a chat session rather than the home page, under the same null
      // and empty-id checks.
      holder.containerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if ( focusList != null ) {
            if ( focusList.get(position) != null ) {
              if ( ! TextUtils.isEmpty(focusList.get(position).getId())) {
                SessionHelper.startP2PSession(context, focusList.get(position).getId());
              }
            }
          }
        }
      });
    }

    return convertView;

  }

  /**
   * Calling notifyDataSetChanged makes the host view call getCount again and rebind the visible
   * rows from the new list.
   */
  public void setFocusList(List<FocusInfoData.FocusBean> focusList) {
    this.focusList = focusList;
    notifyDataSetChanged();
  }

  class FocusViewHolder {
    CircularImageView avatarView;
    TextView usernameView;
    TextView signView;
    RelativeLayout containerView;
  }

}
