/*
 * Shows a horizontal list of a movie's trailers and bloopers, and plays a tapped one in an
 * external video player. bindData merges both lists from a map into one field list that the
 * adapter and the "查看全部" entry share, then rebuilds the adapter. A tap goes through
 * trailerClickListener, which stores the URL. On Wi-Fi it starts playback at once; otherwise it
 * opens a not-Wi-Fi dialog whose continue button plays the stored URL.
 */
package com.allevo.qiyu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.mediaplayer.util.NetworkUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsTrailersAdapter;
import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电影片花预告view
 */
public class MovieTrailersView extends LinearLayout implements BindableView {

    private Context context;                                //上下文
    private CommonActivity activity;
    private TextView titleText;                             //标题
    private LinearLayout goAllLayout;                       //查看全部的布局
    private RecyclerView trailersList;
    private MovieDetailsTrailersAdapter trailersAdapter;
    private HashMap<String, Object> dataMap = new HashMap<>();
    /**
     * The list instance lasts as long as the view, because bindData clears and refills it instead
     * of replacing it. The adapter and the view-all click therefore always see the current items.
     */
    private ArrayList<TrailersBloopersBase> trailers = new ArrayList<>();
    /**
     * Set on every tap so the dialog's continue button knows which video to open.
     */
    private String currentVideoUrl;
    /**
     * Built lazily by showNotWifiDialog and set back to null by either dialog button, so the next
     * non-Wi-Fi tap builds a new one.
     */
    private Dialog notWifiDialog;

    // 非wifi提示框是否拦截按键事件
    private boolean keyDismissAllowed = true;

    public MovieTrailersView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initView(Context context) {

        this.context = context;
        // The context must be a CommonActivity, or this cast throws ClassCastException.
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.movie_details_trailer, this);
        //片花预告列表
        trailersList = (RecyclerView) findViewById(R.id.rlv_movie_details_trailer);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        trailersList.setLayoutManager(manager);

        //查看全部播放列表
        goAllLayout = (LinearLayout) findViewById(R.id.ll_go_all_movie_trailer);
        goAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trailers != null) {
                    SwitchPageUtils.jumpMovielTrailerActivity(context, trailers);
                }
            }
        });

        titleText = (TextView) findViewById(R.id.tv_movie_details_trailer);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            dataMap = (HashMap<String, Object>) data;

            // Requires a non-null "Trailers" list in the map, since addAll(null) throws, while
            // "Bloopers" may be absent. Trailers come first, then bloopers.
            trailers.clear();

            trailers.addAll((List<TrailersBloopersBase>) dataMap.get("Trailers"));
            Object bloopers = dataMap.get("Bloopers");
            if (bloopers != null) {
                trailers.addAll((List<TrailersBloopersBase>) bloopers);
            }

            // 数据不少于10条时，显示查看全部的入口
            if (trailers.size() >= 10) {
                // For example, 7 trailers and 4 bloopers give 11 items, so the view-all entry
                // shows, while 9 items hide it.
                goAllLayout.setVisibility(VISIBLE);
            } else {
                goAllLayout.setVisibility(GONE);
            }

            bindAdapter();

        }
    }

    private void bindAdapter() {

        // A new adapter is built on every bind around the same trailers list, together with the
        // shared click listener.
        trailersAdapter = new MovieDetailsTrailersAdapter(context, trailers, trailerClickListener);
        trailersList.setAdapter(trailersAdapter);
        trailersAdapter.notifyDataSetChanged();
    }

    @Override
    public void release() {

    }

    MovieDetailsTrailersAdapter.OnTrailerClickListener trailerClickListener = new MovieDetailsTrailersAdapter.OnTrailerClickListener() {

        @Override
        public void onTrailerClick(final String videoUrl) {
            currentVideoUrl = videoUrl;
            // Off Wi-Fi, playback waits for the user's choice in the dialog. On Wi-Fi the URL goes
            // straight into an ACTION_VIEW intent typed video/mp4, and the system chooses the
            // player.
            if (!NetworkUtils.isWifi(context)) {
                showNotWifiDialog(context);

            } else {
                Uri uri = Uri.parse(currentVideoUrl);
                //调用系统自带的播放器
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                context.startActivity(intent);
            }
        }
    };

    private void showNotWifiDialog(Context context) {
        // Built only when no dialog exists yet. A dialog closed by an outside touch keeps its
        // instance and is shown again here.
        if (notWifiDialog == null) {
            View dialogRoot = LayoutInflater.from(context).inflate(R.layout.dlg_not_wifi, null);
            notWifiDialog = new Dialog(context, R.style.video_hint_dialog);
            notWifiDialog.setContentView(dialogRoot);
            notWifiDialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams params = notWifiDialog.getWindow().getAttributes();
            params.height = LayoutParams.MATCH_PARENT;
            params.width = LayoutParams.MATCH_PARENT;
            notWifiDialog.getWindow().setGravity(Gravity.CENTER);

            dialogRoot.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(playDialogClickListener);
            dialogRoot.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(playDialogClickListener);


        }
        // An already-showing dialog is not shown twice, and any exception from show() is printed
        // and swallowed.
        try {
            if (!notWifiDialog.isShowing())
                notWifiDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key listener is attached again on every call. While keyDismissAllowed is true it
        // consumes every key, back included, so the dialog closes only by a button or an outside
        // touch. Cancel sets the flag to false and continue sets it to true.
        notWifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyDismissAllowed) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * 弹出框点击监听
     */
    private View.OnClickListener playDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons set the dialog to null after dismissing it, so the next
            // showNotWifiDialog call recreates it.
            switch (v.getId()) {
                case R.id.dnw_tv_cancel_play:
                    if (notWifiDialog != null) {
                        notWifiDialog.dismiss();
                        notWifiDialog = null;
                        keyDismissAllowed = false;
                    }
                    break;

                case R.id.dnw_tv_continue_play:

                    // Continue plays currentVideoUrl, the URL stored by the last tap, in the same
                    // way as the Wi-Fi path.
                    Uri uri = Uri.parse(currentVideoUrl);
                    //调用系统自带的播放器
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    context.startActivity(intent);

                    if (notWifiDialog != null) {
                        notWifiDialog.dismiss();
                        notWifiDialog = null;
                        keyDismissAllowed = true;
                    }
                    break;

                default:
                    break;

            }
        }
    };
}
