/*
 * Fills a list of fan rows from a FansBean list, binding each row's avatar, nickname and
 * signature. Each row gets two taps: the avatar opens the fan's home page through SwitchPageUtils,
 * and the rest of the row starts a one-to-one chat through SessionHelper. getView inflates
 * item_fans only for a new row and caches its views in a FanHolder set as the row's tag, so
 * recycled rows skip the lookups. setFans swaps the backing list and redraws, and the tap handlers
 * read the list field at tap time.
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
import com.allevo.qiyu.ui.model.entity.FansInfoData;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.yunxin.demo.session.SessionHelper;

import java.util.List;

public class FansAdapter extends BaseAdapter {
    /**
     * Backing list held by reference; it may be null, in which case getCount reports zero rows.
     */
    private List<FansInfoData.FansBean> fans;
    private ImageFetcher imageFetcher;
    private Context context;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    /**
     * Overwritten on every getView call with the entry being bound, so afterwards it holds only
     * the last row drawn; the tap handlers read the list instead.
     */
    private FansInfoData.FansBean currentFan;

    private String tag;

    public FansAdapter(List<FansInfoData.FansBean> fans, Context mContext, ImageFetcher imageFetcher) {
        this.fans = fans;
        this.imageFetcher = imageFetcher;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return (fans != null)?fans.size():0;
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FanHolder holder;
        if (convertView == null) {
            holder = new FanHolder();
            // Inflated with a null parent, so the ListView does not supply layout params for the
            // row's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fans, null);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_fans_icon);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.name = (TextView) convertView.findViewById(R.id.tv_fans_username);
            holder.signature = (TextView) convertView.findViewById(R.id.tv_fans_signature);
            convertView.setTag(holder);
        } else {
            holder = (FanHolder) convertView.getTag();
        }

        // Copied into a final local so the anonymous listeners can capture it; both listeners are
        // replaced on every bind, so a recycled row always taps through to its current position.
        final int index = position;
        currentFan = fans.get(position);
        if (currentFan != null) {
            imageFetcher.loadImage(context, currentFan.getHeadImgUrl(), holder.avatar, R.drawable.default_circle_avatar);
            // A null nickname or signature shows as empty text. The "" +
            // prefix turns the value into a String.
            if(currentFan.getNickname() != null){
                holder.name.setText("" + currentFan.getNickname());
            } else {
                holder.name.setText("");
            }
            if(currentFan.getSignature() != null){
                holder.signature.setText("" + currentFan.getSignature());
            } else {
                holder.signature.setText("");
            }
        } else {
            // A null entry still resets all three views, so a recycled row does not keep the
            // previous fan's avatar and text.
            holder.avatar.setImageResource(R.drawable.default_circle_avatar);
            holder.name.setText("");
            holder.signature.setText("");
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a null entry and an empty id; an entry whose id is "" makes the
                // tap do nothing.
                if (fans.get(index) != null && !TextUtils.isEmpty(fans.get(index).getId())) {
                    SwitchPageUtils.jumpUserHomeActivity(context, fans.get(index).getId());
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fans.get(index) != null && !TextUtils.isEmpty(fans.get(index).getId())) {
                    SessionHelper.startP2PSession(context, fans.get(index).getId());
                }
            }
        });
        return convertView;
    }

    public void setFans(List<FansInfoData.FansBean> fans) {
        this.fans = fans;
        notifyDataSetChanged();
    }

    class FanHolder {
        CircularImageView avatar;
        RelativeLayout container;
        TextView name;
        TextView signature;
    }
}
