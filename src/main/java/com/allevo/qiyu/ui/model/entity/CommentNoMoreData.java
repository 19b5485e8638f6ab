package com.allevo.qiyu.ui.model.entity;

public class CommentNoMoreData extends ItemData {
    /**
     * Defaults to TYPE_COMMENT_NO_MORE, which is distinct from CommentTitleData's default of
     * TYPE_COMMENT_TITLE.
     */
    public CommentNoMoreData() {
        super(TYPE_COMMENT_NO_MORE);
    }

    public CommentNoMoreData(int ITEM_TYPE) {
        super(ITEM_TYPE);
    }
}
