/*
 * Horizontal strip of hot subjects with a view-more link. bindData copies the given subject list
 * into the view's own list and attaches a fresh adapter over it. Tapping an item opens that
 * subject's detail page using the list entry at the tapped position, and tapping the more area
 * opens the all-subjects page.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.FindHotSubAdapter;
import com.allevo.qiyu.ui.model.entity.Subjectlist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 热门专题
 */

public class HotSubjectView extends RelativeLayout implements BindableView {
    private Context context;
    private CommonActivity activity;
    private RecyclerView recyclerView;
    private LinearLayout moreLayout; //查看更多父布局
    private TextView moreText;
    private FindHotSubAdapter adapter;

    private List<Subjectlist> subjects = new ArrayList<>();
    public HotSubjectView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The context must be a CommonActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (CommonActivity) this.context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_find_hot_sub, this);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rlv_find_hot_imgs);
        moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_find_hot_sub);
        moreText = (TextView) itemView.findViewById(R.id.tv_find_hot_sub);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchPageUtils.jumpSubjectAllActivity(activity);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Items scroll horizontally; the layout manager is set once here and kept across binds.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void bindData(Object obj, int position) {
        // Expects a List of Subjectlist; null is ignored and leaves the current items shown.
        if (obj != null) {
            // Clearing and refilling keeps one list instance, which the click handler reads, so
            // taps resolve against the latest bound data.
            subjects.clear();
            subjects.addAll((List<Subjectlist>)obj);
            adapter = new FindHotSubAdapter(activity, subjects, new FindHotSubAdapter.OnHotSubClickListener() {
                @Override
                public void onItemClick(int position) {
                    Subjectlist.HotSubject subject = subjects.get(position).getSubject();
                    SwitchPageUtils.jumpSubjectDetailActivity(activity, subject.getId(), subject.getTitle());
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void release() {
    }
}
