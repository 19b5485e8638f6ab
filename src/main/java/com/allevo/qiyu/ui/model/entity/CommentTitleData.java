package com.allevo.qiyu.ui.model.entity;

public class CommentTitleData extends ItemData {
    /**
     * Defaults to TYPE_COMMENT_TITLE, which is distinct from CommentNoMoreData's default of
     * TYPE_COMMENT_NO_MORE.
     */
    public CommentTitleData() {
        super(TYPE_COMMENT_TITLE);
    }

    public CommentTitleData(int ITEM_TYPE) {
        super(ITEM_TYPE);
    }
}
