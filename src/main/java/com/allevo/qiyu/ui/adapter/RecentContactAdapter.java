/*
 * Shows recent chat contacts from the NIM chat SDK as a list. Each row shows the contact's last
 * message text, a formatted time and an unread marker, plus a name and avatar looked up through
 * NimUIKit's user info provider. getView inflates user_chat_list_item only for a new row and keeps
 * its views in a ContactHolder attached as the row tag. Tapping the avatar opens the contact's
 * home page through SwitchPageUtils. setContacts replaces the list and redraws.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.List;

/**
 * 最近联系人 adapter（私信）
 */
public class RecentContactAdapter extends BaseAdapter {

    private List<RecentContact> contacts;
    private ImageFetcher imageFetcher;
    private Context context;
    /**
     * Refers to the holder of the row bound most recently; getView assigns it in both branches
     * before any use, so nothing carries over between calls.
     */
    private ContactHolder holder;

    public RecentContactAdapter(List<RecentContact> contacts, ImageFetcher imageFetcher, Context context) {
        this.contacts = contacts;
        this.imageFetcher = imageFetcher;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ContactHolder();
            // Inflated with a null parent, so the row root gets no layout params from the
            // ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.user_chat_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.upli_tv_name);
            holder.sign = (TextView) convertView.findViewById(R.id.upli_tv_sign);
            holder.icon = (ImageView) convertView.findViewById(R.id.upli_iv_icon);
            holder.time = (TextView) convertView.findViewById(R.id.upli_tv_time);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.tipIcon = (ImageView) convertView.findViewById(R.id.upli_iv_tip);
            holder.divider = convertView.findViewById(R.id.line_one);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }

        final RecentContact contact = contacts.get(position);
        if (contact != null) {
            String time = TimeUtil.getTimeShowString(contact.getTime(), true);
            holder.time.setText(time);
            // An unread count above zero shows the tip icon. Zero hides it, which also clears the
            // icon on a recycled row that last showed an unread contact.
            if (contact.getUnreadCount() > 0) {
                holder.tipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tipIcon.setVisibility(View.GONE);
            }
            // An empty or null content clears the text rather than leaving a recycled row's
            // previous message.
            if (!TextUtils.isEmpty(contact.getContent())) {
                holder.sign.setText(contact.getContent());
            } else {
                holder.sign.setText("");
            }

            // Name and avatar are set only for a non-empty contact id; otherwise these two views
            // are left as they were.
            if (!TextUtils.isEmpty(contact.getContactId())) {
                UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(contact.getContactId());
                // The display name prefers the provider's user name. It falls back to the raw
                // contact id when the provider has no entry or returns an empty name.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    holder.name.setText(userInfo.getName());
                } else if (!TextUtils.isEmpty(contact.getContactId())) {
                    holder.name.setText(contact.getContactId());
                } else {
                    holder.name.setText("");
                }
                // Without a provider avatar the icon is set directly to test_bg, the same drawable
                // used as the loading placeholder.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                    imageFetcher.loadImage(context, userInfo.getAvatar(), holder.icon, R.drawable.test_bg);
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.test_bg));
                }
            }
        }
        // The listener captures this position's final contact and is replaced on each bind, so a
        // recycled row taps through to its current contact; a null contact or an empty id makes
        // the tap do nothing.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact != null && !TextUtils.isEmpty(contact.getContactId())) {
                    SwitchPageUtils.jumpUserHomeActivity(context, contact.getContactId());
                }
            }
        });
        return convertView;
    }


    public void setContacts(List<RecentContact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }


    class ContactHolder {
        RelativeLayout container;
        TextView name;
        TextView sign;
        TextView time;
        ImageView icon;
        ImageView tipIcon;
        TextView extraText;
        View divider;
    }
}
