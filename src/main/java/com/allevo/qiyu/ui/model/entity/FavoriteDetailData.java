/*
 * Response body for a list of favourite movies. It keeps its own request id, return code and
 * return message, and overrides the base class's return-code and return-message accessors so they
 * use the fields declared here. Each list entry is a FavoriteMovieListEntity that carries an id, a
 * title and two selection flags, and it can be passed between Android components as a Parcelable.
 */
package com.allevo.qiyu.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class FavoriteDetailData extends BaseResponseData {

    /**
     * retCode and retMsg are declared here rather than used from BaseResponseData, which is why
     * the four overrides below exist.
     */
    private String requestId;
    private int retCode;
    private String retMsg;
    private List<FavoriteMovieListEntity> favoriteMovieList;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setFavoriteMovieList(List<FavoriteMovieListEntity> favoriteMovieList) {
        this.favoriteMovieList = favoriteMovieList;
    }

    /**
     * Writes this class's own retCode, so a value set here is read back only through the
     * getRetCode override below, not from any state the base class keeps.
     */
    @Override
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    @Override
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<FavoriteMovieListEntity> getFavoriteMovieList() {
        return favoriteMovieList;
    }

    /**
     * Returns the field set by the override above, so the set and get overrides must be changed
     * together.
     */
    @Override
    public int getRetCode() {
        return retCode;
    }

    @Override
    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Static, so it needs no enclosing FavoriteDetailData and can be rebuilt on its own by
     * CREATOR.
     */
    public static class FavoriteMovieListEntity implements Parcelable {

        private String id;
        private String title;
        /**
         * isSelected and isCheck are separate flags, and both are written to and read from the
         * parcel.
         */
        private boolean isSelected;
        private boolean isCheck;

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            // Returning 0 reports that the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        }
        /**
         * Plain constructor for normal use; the Parcel constructor is used only when rebuilding.
         */
        public FavoriteMovieListEntity(){

        }
        /**
         * Reads fields in the order writeToParcel wrote them; any non-zero byte becomes true, so
         * the written 1 turns back into true and 0 into false.
         */
        protected FavoriteMovieListEntity(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.isSelected = in.readByte() != 0;
            this.isCheck = in.readByte() != 0;
        }

        /**
         * Android uses this static CREATOR to rebuild entries from a parcel; newArray returns an
         * array of the given size whose slots are all null.
         */
        public final static Parcelable.Creator<FavoriteMovieListEntity> CREATOR = new Parcelable
                .Creator<FavoriteMovieListEntity> () {


            @Override
            public FavoriteMovieListEntity createFromParcel(Parcel in) {
                return new FavoriteMovieListEntity(in);
            }

            @Override
            public FavoriteMovieListEntity[] newArray(int size) {
                return new FavoriteMovieListEntity[size];
            }

        };
    }
}
