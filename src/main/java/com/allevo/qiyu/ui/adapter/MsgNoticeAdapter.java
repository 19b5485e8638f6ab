/*
 * Shows notification messages as rows with the content text and a relative time, and turns a tap
 * on a row into navigation chosen from the message's subject info. The list given to the
 * constructor or to setMessages is held by reference, and addMessages appends to that same list in
 * place. Each row view is inflated once, cached in a holder and rebound on every getView call.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.MsgListData.MsgContentInfo;
import com.allevo.qiyu.ui.model.entity.MsgListData.MsgSubjectInfo;
import com.allevo.qiyu.ui.model.entity.MsgListData.MsgsListBean;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.List;

/**
 * Msg 消息 通知
 */
public class MsgNoticeAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<MsgsListBean> messages;
    private Context            context;


    public MsgNoticeAdapter(List<MsgsListBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }


    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the element directly, so the list must be non-null and the position in range.
        return messages.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgNoticeHolder holder = null;
        if (convertView == null) {
            holder = new MsgNoticeHolder();
            // First use of a row: inflate it and cache the title, time and root views in a holder
            // stored as the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_notice, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_imn_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_imn_dec);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.msg_notice_root);
            convertView.setTag(holder);
        }
        else {
            holder = (MsgNoticeHolder) convertView.getTag();
        }
        // Title and time are set only when present. A missing content block or an empty field
        // leaves the row's title or time empty.
        holder.titleView.setText("");
        holder.descView.setText("");
        // Each level (list, entry, content block) is checked for null before it is read, so a
        // partial message still yields a row, just with blank text.
        if (messages != null) {
            if (messages.get(position) != null) {
                if (messages.get(position).getMsgContentInfo() != null) {
                    MsgContentInfo msgContentInfo = messages.get(position).getMsgContentInfo();

                    if (!TextUtils.isEmpty(msgContentInfo.getMsgContent())) {
                        holder.titleView.setText(msgContentInfo.getMsgContent());
                    }

                    if (!TextUtils.isEmpty(msgContentInfo.getMsgTime())) {
                        // The raw time string goes through TimeUtils.changeTimeToDesc before it is
                        // shown, rather than being displayed as received.
                        holder.descView.setText(TimeUtils.changeTimeToDesc(msgContentInfo.getMsgTime()));
                    }
                }
            }
        }

        // A new listener replaces the earlier one on every bind. It reads the entry at this
        // position from the list as it is when the tap happens, not when the row was bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (messages != null) {
                    if (messages.get(position) != null && messages.get(position).getMsgSubjectInfo() != null) {
                        MsgSubjectInfo msgSubjectInfo = messages.get(position).getMsgSubjectInfo();
                        // Both codes must be non-null before equals is called on them. Only two
                        // pairs navigate: subject type "1" with jump type "0" opens the article
                        // detail screen, and "30" with "1" opens the H5 screen, each passing the
                        // subject id. Any other pair, or an empty id, makes the tap do nothing.
                        if (msgSubjectInfo.getMsgSubjectType() != null && msgSubjectInfo.getMsgSubjectJumpType() != null) {

                            if (msgSubjectInfo.getMsgSubjectType().equals("1")) {

                                if (msgSubjectInfo.getMsgSubjectJumpType().equals("0")) {
                                    if (!TextUtils.isEmpty(msgSubjectInfo.getMsgSubjectId())) {
                                        SwitchPageUtils.jumpArticleDetailActivity(context, msgSubjectInfo.getMsgSubjectId());
                                    }
                                }
                            }
                            else if (msgSubjectInfo.getMsgSubjectType().equals("30")) {
                                if (msgSubjectInfo.getMsgSubjectJumpType().equals("1")) {
                                    if (!TextUtils.isEmpty(msgSubjectInfo.getMsgSubjectId())) {
                                        SwitchPageUtils.openH5Activity(context, msgSubjectInfo.getMsgSubjectId());
                                    }
                                }
                            }

                        }
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Replaces the list reference outright; nothing is copied.
     */
    public void setMessages(List<MsgsListBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }


    /**
     * Appends to the list currently held, so that list must be non-null and modifiable, and the
     * given list must be non-null.
     */
    public void addMessages(List<MsgsListBean> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views, including the root layout that receives the click listener.
     */
    class MsgNoticeHolder {

        TextView titleView;
        TextView descView;
        LinearLayout rootView;
    }

}
