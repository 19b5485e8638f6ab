/*
 * Response wrapper that adds a single Usercommentlist entry to BaseResponseData; the entry is null
 * until the setter is called.
 */
package com.allevo.qiyu.ui.model.entity.videodetailscommentbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class VideoCommentReply extends BaseResponseData {

    private Usercommentlist usercommentlist;

    public Usercommentlist getUsercommentlist() {
        return usercommentlist;
    }

    public void setUsercommentlist(Usercommentlist usercommentlist) {
        this.usercommentlist = usercommentlist;
    }

}
