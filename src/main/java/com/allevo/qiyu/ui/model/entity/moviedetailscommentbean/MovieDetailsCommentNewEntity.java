/*
 * Carries the data for a film details view: one Filmresources, a ShareUrl, two watch-state flags
 * kept as strings, a total count and the list of Commentlist entries. Accessors pass references
 * straight through without copying.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * com:电影详情界面数据与评论实体
 */

public class MovieDetailsCommentNewEntity extends BaseResponseData implements Serializable{

    /**
     * This is a separate reference from the shareUrl inside Filmresources. Its accessors here are
     * spelled getShareurl and setShareurl.
     */
    private ShareUrl shareUrl;
    private Filmresources filmResources;
    private String isWantToWatch;
    private String isWatched;
    /**
     * This value is stored apart from commentList, and nothing ties it to commentList.size(). It
     * can therefore read 120 while the list holds 20 entries.
     */
    private int totalCount;
    private ArrayList<Commentlist> commentList;

    public void setCommentlist(ArrayList<Commentlist> commentlist) {
        this.commentList = commentlist;
    }

    public ArrayList<Commentlist> getCommentlist() {
        return commentList;
    }

    public void setFilmresources(Filmresources filmresources) {
        this.filmResources = filmresources;
    }

    public Filmresources getFilmresources() {
        return filmResources;
    }

    public void setIswanttowatch(String iswanttowatch) {
        this.isWantToWatch = iswanttowatch;
    }

    public String getIswanttowatch() {
        return isWantToWatch;
    }

    public void setIswatched(String iswatched) {
        this.isWatched = iswatched;
    }

    public String getIswatched() {
        return isWatched;
    }

    public void setShareurl(ShareUrl shareurl) {
        this.shareUrl = shareurl;
    }

    public ShareUrl getShareurl() {
        return shareUrl;
    }

    public void setTotalcount(int totalcount) {
        this.totalCount = totalcount;
    }

    public int getTotalcount() {
        return totalCount;
    }
}
