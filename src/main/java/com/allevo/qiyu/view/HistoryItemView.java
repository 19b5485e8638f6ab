/*
 * List item for one browsing-history record. bindData stores the record, and updateUI fills the
 * time header, the type label and the title and picks which divider line shows. A click on the
 * item opens the stored record's article or video page, so the click handler and updateUI share
 * the same stored record.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.db.BrowsingHistoryInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 浏览历史条目
 */
public class HistoryItemView extends LinearLayout implements BindableView {

    private TextView timeText; // 时间
    private TextView typeNameText; // 文章 视频
    private TextView typeTitleText; // 标题
    private View marginLeftLine; // 左外边距横线
    private View dividerLine; // 分割横线
    private View topLine; // 顶部线
    private BrowsingHistoryInfo history; // 数据源


    public HistoryItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_mine_history, this);
        timeText = (TextView) findViewById(R.id.tv_mine_history_item_time);
        typeNameText = (TextView) findViewById(R.id.tv_mine_history_item_type_name);
        typeTitleText = (TextView) findViewById(R.id.tv_mine_history_item_type_title);
        marginLeftLine = findViewById(R.id.line_mine_history_item_marleft);
        topLine = findViewById(R.id.line_mine_history_item_top);
        dividerLine = findViewById(R.id.line_mine_history_item);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first bind, or for a type other than "0" or "1", a click does
                // nothing.
                if(history != null){
                    if("0".equals(history.getType())){
                        //文章
                        SwitchPageUtils.jumpArticleDetailActivity(context, history.getTypeId());
                    } else if("1".equals(history.getType())){
                        //视频
                        SwitchPageUtils.openCsVideoDetailsActivity(context, history.getTypeId());
                    }
                }
            }
        });
    }

    @Override
    public void bindData(Object obj, int position) {
        if (obj != null){
            // A null argument is ignored, so the previously bound record and its display remain.
            history = (BrowsingHistoryInfo)obj;
            updateUI();
        }
    }

    @Override
    public void release() {

    }

    private void updateUI() {
        // The time header and its top line appear only for a synced record with a non-empty tag;
        // otherwise both are GONE.
        if(history.isSynced() && !TextUtils.isEmpty(history.getTag())){
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(history.getTag());
            topLine.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(history.getType())){
            // Only "0" is labelled 文章; any other non-empty type, e.g. "2", is labelled 视频.
            typeNameText.setText(("0".equals(history.getType()) ? "文章" : "视频"));
        } else {
            typeNameText.setText("");
        }

        if(!TextUtils.isEmpty(history.getTitle())){
            typeTitleText.setText(history.getTitle());
        } else {
            typeTitleText.setText("");
        }

        // A selected record shows the full divider line and hides the left-indented line; an
        // unselected one shows the reverse.
        if (history.isSelected()) {
            marginLeftLine.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            marginLeftLine.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
        }
    }
}
