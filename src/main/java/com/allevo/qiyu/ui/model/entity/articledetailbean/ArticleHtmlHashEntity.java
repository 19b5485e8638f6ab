package com.allevo.qiyu.ui.model.entity.articledetailbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

/**
 * Response that carries a content hash, a flag saying whether a file should be updated, a request
 * id and the file's URL, on top of the BaseResponseData fields.
 */
public class ArticleHtmlHashEntity extends BaseResponseData {
    private String hash;
    /**
     * Defaults to false, so an instance whose flag is never set reports that no update is needed.
     */
    private boolean updateFile;
    private String requestId;
    private String fileUrl;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isUpdateFile() {
        return updateFile;
    }

    public void setUpdateFile(boolean updateFile) {
        this.updateFile = updateFile;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
