/*
 * Serializable holder for an article source's id and nickname. It is a separate type from
 * ArticleSource in the entity package and from RelateArticleSource.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import java.io.Serializable;

public class Articlesource implements Serializable {

    private String id;
    private String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
