/*
 * Builds the item view for a view type: 0, 1, 2, 3 and 5 map to their view classes. Any other
 * type, or a constructor that throws, yields an empty BlankItemView, so callers never receive
 * null.
 */
package com.allevo.qiyu.view;

import android.content.Context;

import com.common.log.DLog;

public class ItemViewFactory {

    public static BindableView create(Context ctx, int viewType) {
        BindableView view = null;
        try {
            switch (viewType) {
                case 0:
                    view = new FindFeedView(ctx);
                    break;
                case 1:
                    view = new CommentItemView(ctx);
                    break;
                case 2:
                    view = new CommentNoMoreView(ctx);
                    break;
                case 3:
                    view = new CommentTitleView(ctx);
                    break;
                case 5:
                    view= new FullScreenCommentItemView(ctx);
                    break;
            }
        } catch (Exception e) {
            // A failure is logged under the tag ItemViewTools and falls through to the blank view.
            DLog.e("ItemViewTools", e);
        }
        if (view == null) {
            view = new BlankItemView(ctx);
        }
        return view;
    }

}
