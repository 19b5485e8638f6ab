/*
 * Pairs a related-article tag name with its id; both are plain strings and neither is checked.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

public class RelateArticleTag {
    private String relateArticleTagName;

    public String getRelateArticleTagName() {
        return relateArticleTagName;
    }

    public void setRelateArticleTagName(String relateArticleTagName) {
        this.relateArticleTagName = relateArticleTagName;
    }

    public String getRelateArticleTagId() {
        return relateArticleTagId;
    }

    public void setRelateArticleTagId(String relateArticleTagId) {
        this.relateArticleTagId = relateArticleTagId;
    }

    /**
     * Declared after the accessors; field order in Java does not affect access, so this behaves
     * like a field declared at the top.
     */
    private String relateArticleTagId;
}
