package com.allevo.qiyu.utils;

import com.allevo.qiyu.ui.model.FindFeedCancelPraiseModel;
import com.allevo.qiyu.ui.model.FindFeedPraiseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Likes on find-feed posts: sends the praise (or its withdrawal) for a film recommendation and
 * tells every registered row so all rows showing that post update their count.
 */
public class LikePrefrenceUtils {

    public interface OnLikeClickListener {
        void onAddLike(String id);

        void onCancelLike(String id);
    }

    /** Rows register on every bind; weak keys let recycled rows go. */
    private static final Set<OnLikeClickListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<OnLikeClickListener, Boolean>());

    public static void registerListener(OnLikeClickListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void setLiked(String id) {
        new FindFeedPraiseModel().sendRequest(id);
        for (OnLikeClickListener listener : new ArrayList<OnLikeClickListener>(listeners)) {
            listener.onAddLike(id);
        }
    }

    public static void cancelLike(String id) {
        new FindFeedCancelPraiseModel().sendRequest(id);
        for (OnLikeClickListener listener : new ArrayList<OnLikeClickListener>(listeners)) {
            listener.onCancelLike(id);
        }
    }
}
