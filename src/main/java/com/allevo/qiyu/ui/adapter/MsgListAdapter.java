/*
 * Shows a list of message entries, each row with a sender avatar and name, a tip text, a relative
 * time, the message body and, when present, the title of the subject the message refers to.
 * getView inflates or reuses a row through a MsgViewHolder tag and binds the entry at that
 * position. It then attaches click handlers to the subject title, the avatar and the whole row.
 * These open other screens through SwitchPageUtils or pass the entry to an OnCommentClickListener.
 * A showCheck flag set by setShowCheck shows a checkbox per row bound to each entry's check state,
 * and the checkbox's visibility also changes what a title click does. setMsgs replaces the data
 * and addMsgs appends to it, and both then redraw the list.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.emoticon.EmoticonTextView;
import com.common.imageUtil.ImageFetcher;
import com.common.utils.CommonToast;
import com.common.utils.TimeUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.AuthorInfo;
import com.allevo.qiyu.ui.model.entity.MsgListData;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.FindItemPopup;

import java.util.List;

/**
 * 我的--消息列表adapter
 */

public class MsgListAdapter extends BaseAdapter {
    /**
     * Backing list, where null gives an empty view. addMsgs appends to it in place, so it must be
     * non-null and modifiable by then.
     */
    private List<MsgListData.MsgsListBean> msgs;
    private ImageFetcher imageFetcher;
    private Context context;
    private OnCommentClickListener commentListener;
    /**
     * Popup helper built from the same Context in the constructor.
     */
    private FindItemPopup dialogHelper;
    /**
     * Overwritten by each avatar click that falls back to the user info.
     */
    private String userId;
    /**
     * Overwritten by each subject-title click that navigates by subject type.
     */
    private String subjectTitle;

    private boolean showCheck;
    /**
     * Tip text of the row most recently bound, reset by every getView call.
     */
    private String msgTips;

    /**
     * 构造函数，同时将数据源，ImageFetcher以及Context传入
     *
     * @param msgs         数据源
     * @param ctx          Context
     * @param imageFetcher ImageFetcher
     */
    public MsgListAdapter(List<MsgListData.MsgsListBean> msgs, Context ctx, ImageFetcher imageFetcher) {
        this.msgs = msgs;
        this.imageFetcher = imageFetcher;
        this.context = ctx;
        dialogHelper = new FindItemPopup(ctx);
    }

    @Override
    public int getCount() {
        return msgs == null ? 0 : msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MsgViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHolder = new MsgViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
            viewHolder.titleSource = (TextView) convertView.findViewById(R.id.mine_msg_title_source);
            viewHolder.text = (TextView) convertView.findViewById(R.id.mine_msg_text);
            viewHolder.time = (TextView) convertView.findViewById(R.id.mine_msg_time);
            viewHolder.content = (EmoticonTextView) convertView.findViewById(R.id.mine_msg_content);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.mine_msg_nickname);
            viewHolder.icon = (CircularImageView) convertView.findViewById(R.id.mine_msg_icon);
            viewHolder.aiteTitle = (TextView) convertView.findViewById(R.id.mine_msg_title_aite);
            viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.msg_root);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.msglist_check);
            viewHolder.replyTitle = (TextView) convertView.findViewById(R.id.tv_zzhf);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MsgViewHolder) convertView.getTag();
        }

        List<MsgListData.MsgsListBean> msgs = this.msgs;

        // The entry's parts are read into final locals so the click handlers below act on this
        // position's entry. The handlers are set again on each bind, so a recycled view never
        // keeps a previous entry.
        final AuthorInfo authorInfo = this.msgs.get(position).getAuthorInfo();
        final MsgListData.MsgUserInfo userInfo = this.msgs.get(position).getUserInfo();
        final MsgListData.MsgsListBean msgsBean = this.msgs.get(position);
        final MsgListData.MsgContentInfo msgContentInfo = this.msgs.get(position).getMsgContentInfo();
        final MsgListData.MsgSubjectInfo msgSubjectInfo = this.msgs.get(position).getMsgSubjectInfo();
        msgTips = this.msgs.get(position).getMsgTips();

        // The message time must be a decimal long. A null or non-numeric value throws
        // NumberFormatException, and a null content info throws before any view is filled.
        long time = Long.parseLong(msgContentInfo.getMsgTime());

        // The author logo is used when the author has one, and otherwise the user's head image. An
        // empty URL in either case shows the default circle avatar, and the user branch needs
        // userInfo and its URL to be non-null.
        if (authorInfo != null && authorInfo.getLogo() != null) {
            if (!authorInfo.getLogo().isEmpty()) {
                imageFetcher.loadImage(context, authorInfo.getLogo(), viewHolder.icon, R.drawable.default_circle_avatar);
            } else {
                viewHolder.icon.setImageResource(R.drawable.default_circle_avatar);
            }
        } else {
            if (!userInfo.getHeadImgUrl().isEmpty()) {
                imageFetcher.loadImage(context, userInfo.getHeadImgUrl(), viewHolder.icon, R.drawable.default_circle_avatar);
            } else {
                viewHolder.icon.setImageResource(R.drawable.default_circle_avatar);
            }
        }

        viewHolder.time.setText(TimeUtils.changeTimeToDesc(time));
        viewHolder.text.setText(msgTips);
        viewHolder.content.setText(msgContentInfo.getMsgContent());
        // An author with a title is shown by that title, with the reply label visible. Otherwise
        // the user's nickname is shown and the reply label is hidden.
        if (authorInfo != null && authorInfo.getTitle() != null) {

            viewHolder.nickname.setText(authorInfo.getTitle());
            viewHolder.replyTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyTitle.setVisibility(View.GONE);
            // Nicknames of eight or more characters are cut to their first eight followed by
            // "...". For example, a 10-character name shows 8 characters and the dots, and a name
            // of exactly 8 characters also gains the dots.
            if (userInfo.getNickname().length() >= 8) {
                String shortNickname = userInfo.getNickname().substring(0, 8);
                viewHolder.nickname.setText(shortNickname + "...");
            } else {
                viewHolder.nickname.setText(userInfo.getNickname());
            }
        }

        // The "@" marker and the subject title in 《》 appear only when the title is non-empty.
        // msgSubjectInfo must be non-null here.
        if (!TextUtils.isEmpty(msgSubjectInfo.getMsgSubjectTitle())) {
            viewHolder.aiteTitle.setVisibility(View.VISIBLE);
            viewHolder.titleSource.setVisibility(View.VISIBLE);
            viewHolder.aiteTitle.setText("@");
            viewHolder.titleSource.setText("《" + msgSubjectInfo.getMsgSubjectTitle() + "》");
            Log.v("msgtitle", msgSubjectInfo.getMsgSubjectTitle());
        } else {
            viewHolder.aiteTitle.setVisibility(View.GONE);
            viewHolder.titleSource.setVisibility(View.GONE);
        }

        if (showCheck) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (msgs.get(position).isCheck()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.titleSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the checkboxes are visible, a title click goes to the listener instead of
                // opening a screen.
                if (viewHolder.checkBox.getVisibility() == View.VISIBLE) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(msgsBean);
                    }
                } else {
                    // An entry with a film recommendation id opens that comment detail. Otherwise
                    // the subject type, which must be non-null, picks the SwitchPageUtils call
                    // made with the subject id: "1", "2", "6" and "10" each open a screen, and
                    // every other value does nothing.
                    if (msgsBean.getMsgContentInfo() != null && !TextUtils.isEmpty(msgsBean.getMsgContentInfo().getFilmRecommendsId())) {
                        SwitchPageUtils.openMovieCommentDetailActivity(context, msgsBean.getMsgContentInfo().getFilmRecommendsId());
                    } else {
                        String msgSubjectId = msgsBean.getMsgSubjectInfo().getMsgSubjectId();
                        String msgSubjectType = msgsBean.getMsgSubjectInfo().getMsgSubjectType();
                        subjectTitle = msgsBean.getMsgSubjectInfo().getMsgSubjectTitle();
                        if (msgSubjectType.equals("1")) {
                            SwitchPageUtils.jumpArticleDetailActivity(context, msgSubjectId);
                        } else if (msgSubjectType.equals("2")) {
                            SwitchPageUtils.openCsVideoDetailsActivity(context, msgSubjectId);
                        } else if (msgSubjectType.equals("3")) {

                        } else if (msgSubjectType.equals("4")) {

                        } else if (msgSubjectType.equals("5")) {

                        } else if (msgSubjectType.equals("6")) {
                            SwitchPageUtils.openFullScreenCommentListActivity(context, msgSubjectId);
                        } else if (msgSubjectType.equals("11")) {

                        } else if (msgSubjectType.equals("10")) {
                            Log.v("msg", "******************jump id****************" + msgSubjectId);
                            SwitchPageUtils.openMovieDetailsActivity(context, msgSubjectId);
                        }
                    }
                }
            }

        });

        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens the author's page when the author has an id, and otherwise the
                // user's home page. With no user id it only shows a toast.
                if (authorInfo != null && authorInfo.getId() != null) {
                    SwitchPageUtils.jumpSourceDetailActivity(context, authorInfo.getId());
                } else {
                    userId = userInfo.getId();
                    if (userId != null) {
                        SwitchPageUtils.jumpUserHomeActivity(context, userId);
                    } else {
                        CommonToast.showToast(context, "用户id为空", Toast.LENGTH_SHORT);
                    }
                }

            }
        });

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any entry with a film recommendation id opens its comment detail, whatever its
                // tip text. Only entries without one reach the listener, and nothing happens if no
                // listener is set.
                if (msgsBean.getMsgContentInfo() != null && !TextUtils.isEmpty(msgsBean.getMsgContentInfo().getFilmRecommendsId()) && !"回复了你的影评".equals(msgsBean.getMsgTips())) {

                    SwitchPageUtils.openMovieCommentDetailActivity(context, msgsBean.getMsgContentInfo().getFilmRecommendsId());
                } else if (msgsBean.getMsgContentInfo() != null && !TextUtils.isEmpty(msgsBean.getMsgContentInfo().getFilmRecommendsId())) {
                    SwitchPageUtils.openMovieCommentDetailActivity(context, msgsBean.getMsgContentInfo().getFilmRecommendsId());

                } else if (commentListener != null) {
                    commentListener.onCommentClick(msgsBean);

                }

            }
        });

        return convertView;
    }

    /**
     * 设置数据
     *
     * @param msgs
     */
    public void setMsgs(List<MsgListData.MsgsListBean> msgs) {
        // Stores the caller's list reference, so later addMsgs calls append to that same list.
        this.msgs = msgs;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param msgs
     */
    public void addMsgs(List<MsgListData.MsgsListBean> msgs) {
        // Appends in place to the current list and then redraws.
        this.msgs.addAll(msgs);
        notifyDataSetChanged();
    }

    /**
     * viewholder持有类
     */
    class MsgViewHolder {
        CircularImageView icon;
        TextView nickname;
        TextView text;
        TextView time;
        TextView aiteTitle;
        TextView titleSource;
        TextView replyTitle;
        EmoticonTextView content;
        RelativeLayout root;

        CheckBox checkBox;
    }

    /**
     * 设置listener
     *
     * @param listener
     */
    public void setOnCommentClickListener(OnCommentClickListener listener) {
        // May be null, since the title and row click handlers check for it before calling.
        commentListener = listener;
    }

    /**
     * Redraws all rows so that each bind shows or hides its checkbox.
     */
    public void setShowCheck(boolean isShow) {
        this.showCheck = isShow;
        notifyDataSetChanged();
    }

    /**
     * item  click listener
     */
    public interface OnCommentClickListener {
        /**
         * Receives the tapped entry when a row without a film recommendation id is clicked, or
         * when a title is clicked while the checkboxes are visible.
         */
        void onCommentClick(MsgListData.MsgsListBean msgsBean);
    }
}
