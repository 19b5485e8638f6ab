/*
 * Callbacks for deleting a feed item, deleting a comment and tapping a comment, with the view
 * involved for comments.
 */
package com.allevo.qiyu.callback;

import android.view.View;

import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.ItemData;

public interface CommentActionListener {

    public void onFeedDelete (ItemData item);

    public void onCommentDelete(CommentItem commentItem, View view);

    public void onCommentClick (CommentItem comment, View view);

}
