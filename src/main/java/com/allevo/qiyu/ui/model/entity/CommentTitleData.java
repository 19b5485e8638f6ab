package com.allevo.qiyu.ui.model.entity;

public class CommentTitleData extends ItemData {
    /**
     * Defaults to item type 3, which is distinct from CommentNoMoreData's default of 2.
     */
    public CommentTitleData() {
        super(3);
    }

    public CommentTitleData(int ITEM_TYPE) {
        super(ITEM_TYPE);
    }
}
