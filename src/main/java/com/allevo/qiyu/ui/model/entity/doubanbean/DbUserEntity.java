/*
 * Holds one user profile as plain fields with paired getters and setters, on top of
 * BaseResponseData, plus a code, msg, request and localized_message group. No method computes or
 * checks anything: each setter stores its argument as given and each getter returns the stored
 * value. Until a setter runs, ints read 0, booleans read false, and Strings, Lists and Loc read
 * null. A reader therefore cannot tell an absent value from a real zero or false. Lists and the
 * Loc object are held by reference and are never copied.
 */
package com.allevo.qiyu.ui.model.entity.doubanbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class DbUserEntity extends BaseResponseData {
    /**
     * Reads 0 until set, so a reply that never fills it looks the same as a reply carrying 0.
     */
    private int code;                   //	MAPI错误代码

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    /**
     * Accessor names keep the field's snake-case spelling, localized_message, so any mapping by
     * accessor name sees that spelling rather than a camel-cased one.
     */
    public String getLocalized_message() {
        return localized_message;
    }

    public void setLocalized_message(String localized_message) {
        this.localized_message = localized_message;
    }

    /**
     * These three Strings stay null until their setters run. They are declared after the accessors
     * that use them, which Java allows because field order does not affect methods.
     */
    private String msg;                 //	MAPI信息
    private String request;             //	请求地址。
    private String localized_message;   //	本地化的MAPI信息


    /**
     * The value is stored without any check for format or emptiness, and null is accepted.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * isFollowed further down reads this same followed field, so both accessors always report one
     * value, and one setter drives both.
     */
    public boolean getFollowed() {
        return followed;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Keeps the caller's List itself rather than a copy. Adding to or removing from that list
     * afterwards changes what getMedals returns, and passing null makes getMedals return null.
     */
    public void setMedals(List<String> medals) {
        this.medals = medals;
    }

    public List<String> getMedals() {
        return medals;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * uid is stored apart from id. Setting one never touches the other, so callers must fill each
     * one they rely on.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    private String avatar;          //	用户头像URL。
    private boolean followed;       //	false/true，当前登录用戶是否关注此用戶。
    private String gender;          //	用户性别。
    private String id;          //	用户id。
    private String intro;           //	用户简介。
    private String kind;            //	用户类型。
    private List<String> medals;    //	用户勋章列表。
    private String name;        //	用户昵称。
    private String remark;         //	备注名称。
    private String type;        //	模型名称。
    private String uid;         //	用户用户名。
    private String uri;         //	mapi地址。
    private String url;         //	主页URL。

    /**
     * Defaults to 0 when never set, like every other int counter in this class.
     */
    public int getArk_published_count() {
        return ark_published_count;
    }

    public void setArk_published_count(int ark_published_count) {
        this.ark_published_count = ark_published_count;
    }

    public boolean isCan_donate() {
        return can_donate;
    }

    public void setCan_donate(boolean can_donate) {
        this.can_donate = can_donate;
    }

    public boolean isCan_set_original() {
        return can_set_original;
    }

    public void setCan_set_original(boolean can_set_original) {
        this.can_set_original = can_set_original;
    }

    public int getCollected_subjects_count() {
        return collected_subjects_count;
    }

    public void setCollected_subjects_count(int collected_subjects_count) {
        this.collected_subjects_count = collected_subjects_count;
    }

    public int getDramas_count() {
        return dramas_count;
    }

    public void setDramas_count(int dramas_count) {
        this.dramas_count = dramas_count;
    }

    /**
     * A second reader of followed, alongside getFollowed. It adds no logic of its own.
     */
    public boolean isFollowed() {
        return followed;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getGroup_chat_count() {
        return group_chat_count;
    }

    public void setGroup_chat_count(int group_chat_count) {
        this.group_chat_count = group_chat_count;
    }

    public int getFollowing_doulist_count() {
        return following_doulist_count;
    }

    public void setFollowing_doulist_count(int following_doulist_count) {
        this.following_doulist_count = following_doulist_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    /**
     * has_user_hot_module and user_hot_module_enabled are separate booleans. Nothing here keeps
     * them in step, so one may be true while the other is false.
     */
    public boolean isHas_user_hot_module() {
        return has_user_hot_module;
    }

    public void setHas_user_hot_module(boolean has_user_hot_module) {
        this.has_user_hot_module = has_user_hot_module;
    }

    public boolean isIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(boolean in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    /**
     * The method name is the field name itself, with no separate get or is prefix. The same holds
     * for is_phone_bound and is_wechat_bound below.
     */
    public boolean is_normal() {
        return is_normal;
    }

    public void setIs_normal(boolean is_normal) {
        this.is_normal = is_normal;
    }

    public boolean is_phone_bound() {
        return is_phone_bound;
    }

    public void setIs_phone_bound(boolean is_phone_bound) {
        this.is_phone_bound = is_phone_bound;
    }

    public boolean is_wechat_bound() {
        return is_wechat_bound;
    }

    public void setIs_wechat_bound(boolean is_wechat_bound) {
        this.is_wechat_bound = is_wechat_bound;
    }

    public int getJoined_group_count() {
        return joined_group_count;
    }

    public void setJoined_group_count(int joined_group_count) {
        this.joined_group_count = joined_group_count;
    }

    /**
     * large_avatar is separate from avatar. Setting one leaves the other as it was, and either may
     * be null while the other holds a value.
     */
    public String getLarge_avatar() {
        return large_avatar;
    }

    public void setLarge_avatar(String large_avatar) {
        this.large_avatar = large_avatar;
    }

    public int getNiffler_columns_count() {
        return niffler_columns_count;
    }

    public void setNiffler_columns_count(int niffler_columns_count) {
        this.niffler_columns_count = niffler_columns_count;
    }

    public int getNotes_count() {
        return notes_count;
    }

    public void setNotes_count(int notes_count) {
        this.notes_count = notes_count;
    }

    public int getOwned_events_count() {
        return owned_events_count;
    }

    public void setOwned_events_count(int owned_events_count) {
        this.owned_events_count = owned_events_count;
    }

    public int getOwned_doulist_count() {
        return owned_doulist_count;
    }

    public void setOwned_doulist_count(int owned_doulist_count) {
        this.owned_doulist_count = owned_doulist_count;
    }

    public int getPhoto_albums_count() {
        return photo_albums_count;
    }

    public void setPhoto_albums_count(int photo_albums_count) {
        this.photo_albums_count = photo_albums_count;
    }

    public int getReaders_count() {
        return readers_count;
    }

    public void setReaders_count(int readers_count) {
        this.readers_count = readers_count;
    }

    /**
     * Kept as a raw String with no parsing or validation. Callers that need a time value must
     * parse it themselves and handle null.
     */
    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public int getSeti_channel_count() {
        return seti_channel_count;
    }

    public void setSeti_channel_count(int seti_channel_count) {
        this.seti_channel_count = seti_channel_count;
    }

    /**
     * This flag is only stored. Nothing in this class hides or zeroes readers_count when it is
     * false.
     */
    public boolean isShow_readers_count() {
        return show_readers_count;
    }

    public void setShow_readers_count(boolean show_readers_count) {
        this.show_readers_count = show_readers_count;
    }

    public int getStatuses_count() {
        return statuses_count;
    }

    public void setStatuses_count(int statuses_count) {
        this.statuses_count = statuses_count;
    }

    public boolean isUpdated_profile() {
        return updated_profile;
    }

    public void setUpdated_profile(boolean updated_profile) {
        this.updated_profile = updated_profile;
    }

    public String getVerify_reason() {
        return verify_reason;
    }

    public void setVerify_reason(String verify_reason) {
        this.verify_reason = verify_reason;
    }

    public boolean isUser_hot_module_enabled() {
        return user_hot_module_enabled;
    }

    public void setUser_hot_module_enabled(boolean user_hot_module_enabled) {
        this.user_hot_module_enabled = user_hot_module_enabled;
    }

    /**
     * Returns the stored List reference directly, so edits through it change this object's state.
     * The result is null if setVerify_roles was never called.
     */
    public List<String> getVerify_roles() {
        return verify_roles;
    }

    public void setVerify_roles(List<String> verify_roles) {
        this.verify_roles = verify_roles;
    }

    /**
     * Plain int whose values get no meaning or range check here. When unset it reads 0.
     */
    public int getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(int verify_type) {
        this.verify_type = verify_type;
    }

    public int getVerify_works_count() {
        return verify_works_count;
    }

    public void setVerify_works_count(int verify_works_count) {
        this.verify_works_count = verify_works_count;
    }

    /**
     * Returns the stored Loc reference, null until setLoc runs, so callers must check for null
     * before using it.
     */
    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }

    /**
     * Counters without a note of their own behave like the rest: stored as given, 0 by default,
     * and negative values are not rejected.
     */
    private int ark_published_count;
    private boolean can_donate;         //	false/true，是否可以接受赞赏。
    private boolean can_set_original;   //	false/true，是否可以设置文章为原创。
    private int collected_subjects_count;   //	用户收藏的条目数量。
    private int dramas_count;               //	该用户贡献的话剧数量。
    private int followers_count;            //	该用户的粉丝数。
    private int following_count;            //	该用户关注的人的数量。
    private int following_doulist_count;    //	该用户关注的豆列数量。
    private int group_chat_count;
    private boolean has_user_hot_module;    //	是否有用户热门模块。
    private boolean in_blacklist;           //	是否出现在黑名单上。
    private boolean is_normal;              //	账号是否正常。
    private boolean is_phone_bound;         //	是否绑定手机。
    private boolean is_wechat_bound;        //	是否绑定微信。
    private int joined_group_count;
    private String large_avatar;
    private int niffler_columns_count;
    private int notes_count;                //	该用户的日记数量
    private int owned_events_count;         //	该用户创建的同城活动数量
    private int owned_doulist_count;        //	该用户创建的豆列的数量。
    private int photo_albums_count;         //	用户相册的数量。
    private int readers_count;
    private String reg_time;                //	注册时间
    private int seti_channel_count;
    private boolean show_readers_count;
    /**
     * The semicolon sits on the next line, so the trailing comment there belongs to this field.
     */
    private int statuses_count
            ;                //	该用户的广播条数。
    private boolean updated_profile;
    private String verify_reason;           //	认证原因。
    private boolean user_hot_module_enabled;
    private List<String> verify_roles;      //	认证角色。
    private int verify_type;            //	认证类型
    private int verify_works_count;
    /**
     * Held by reference. Changes made through the Loc object after setLoc show up through getLoc.
     */
    private Loc loc;
}
