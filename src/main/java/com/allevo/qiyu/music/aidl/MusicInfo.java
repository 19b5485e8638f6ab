/*
 * Carries one audio item between client and service over Binder: writeToParcel writes nine strings
 * and then the duration int in a fixed order, and readFromParcel, reached through CREATOR and the
 * Parcel constructor, reads them back in that same order.
 */
package com.allevo.qiyu.music.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音频信息，经AIDL在客户端与音频服务之间传递
 */
public class MusicInfo implements Parcelable {

    public String id;
    public String title;
    public String name;
    public String author;
    public String pic;
    public String imageUrl;
    public String url;
    public String path;
    public String playKey;
    /** 时长（毫秒） */
    public int duration;

    public MusicInfo() {
    }

    protected MusicInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must mirror writeToParcel field for field; reading out of order would shift every later
     * field, for example putting the title into id.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        title = in.readString();
        name = in.readString();
        author = in.readString();
        pic = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        path = in.readString();
        playKey = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(pic);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(playKey);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * MediaService uses CREATOR in createTypedArrayList, readTypedList and its flagged single-item
     * reads to rebuild items.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
