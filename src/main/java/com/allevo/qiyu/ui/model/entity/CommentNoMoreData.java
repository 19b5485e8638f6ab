package com.allevo.qiyu.ui.model.entity;

public class CommentNoMoreData extends ItemData {
    /**
     * Defaults to item type 2, which is distinct from CommentTitleData's default of 3.
     */
    public CommentNoMoreData() {
        super(2);
    }

    public CommentNoMoreData(int ITEM_TYPE) {
        super(ITEM_TYPE);
    }
}
