/*
 * Serializable holder whose string fields give access keys, a security token, a bucket, an
 * endpoint, a directory and a CDN base URL, plus a list of ids. Every accessor stores and returns
 * its value unchanged with no validation or expiry handling.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.List;

/** 图片上传凭证（FilmImgMovieEntity.data） */
public class Data implements Serializable {
    /**
     * The key id, key secret and security token are kept side by side as plain strings, and all
     * three must be set before they are used together.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;
    private String endPoint;
    /**
     * A directory string taken as given; nothing here adds or strips separators.
     */
    private String dir;
    private String ossCdnUrl;
    /**
     * The getter returns the same list instance, so changes through it alter this object; it stays
     * null until set.
     */
    private List<String> ids;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getOssCdnUrl() {
        return ossCdnUrl;
    }

    public void setOssCdnUrl(String ossCdnUrl) {
        this.ossCdnUrl = ossCdnUrl;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
