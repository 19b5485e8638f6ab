/*
 * Holds the list of interest labels returned to the client, each a FavoriteLabelListEntity that
 * can move between Android components as a Parcelable. The outer class keeps its own requestId,
 * retCode and retMsg; each label entry carries an id, a title and two flags that survive
 * parceling. writeToParcel and the Parcel constructor must write and read the fields in the same
 * order, because a Parcel stores values by position, not by name.
 */
package com.allevo.qiyu.ui.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

/**
 * <p>描述：兴趣详列表</p>
 */
public class InterestDetailData extends BaseResponseData{

    private String requestId;
    /**
     * retCode and retMsg are declared again here, so the overriding setters below store into these
     * fields, and calls made through a BaseResponseData reference reach them too.
     */
    private int retCode;
    private String retMsg;

    private List<FavoriteLabelListEntity> favoriteLabelList;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    @Override
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setFavoriteLabelList(List<FavoriteLabelListEntity> favoriteLabelList) {
        this.favoriteLabelList = favoriteLabelList;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRetCode() {
        return retCode;
    }

    @Override
    public String getRetMsg() {
        return retMsg;
    }

    public List<FavoriteLabelListEntity> getFavoriteLabelList() {
        return favoriteLabelList;
    }

    /**
     * Static nested class, so CREATOR can build instances from a Parcel without any outer
     * InterestDetailData instance.
     */
    public static class FavoriteLabelListEntity implements Parcelable {
        private String labelId;
        private String labelTitle;
        private boolean isSelected;
        private boolean isCheck;

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Returns the same object as the public static CREATOR field.
         */
        public static Parcelable.Creator<FavoriteLabelListEntity> getCREATOR() {
            return CREATOR;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean check) {
            isCheck = check;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelTitle(String labelTitle) {
            this.labelTitle = labelTitle;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getLabelTitle() {
            return labelTitle;
        }

        public FavoriteLabelListEntity() {
        }

        /**
         * Zero tells Android the parceled form carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.labelId);
            dest.writeString(this.labelTitle);
            // Each boolean goes out as one byte, 1 for true and 0 for false; isCheck is written
            // before isSelected, and the constructor below reads them back in that same order, so
            // swapping these lines would swap the two flags after unparceling.
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
            dest.writeByte((byte)(this.isSelected ? 1 : 0));
        }

        /**
         * Reads labelId, labelTitle, isCheck, isSelected in exactly the order writeToParcel wrote
         * them; any field added to one side must be added at the same position on the other.
         */
        protected FavoriteLabelListEntity(Parcel in) {
            this.labelId = in.readString();
            this.labelTitle = in.readString();
            // Any nonzero byte reads as true, so a flag written as 1 comes back true and one
            // written as 0 comes back false.
            this.isCheck = in.readByte() != 0;
            this.isSelected = in.readByte() != 0;
        }

        public static final Parcelable.Creator<FavoriteLabelListEntity> CREATOR = new Parcelable.Creator<FavoriteLabelListEntity>() {
            @Override
            public FavoriteLabelListEntity createFromParcel(Parcel source) {
                return new FavoriteLabelListEntity(source);
            }

            @Override
            public FavoriteLabelListEntity[] newArray(int size) {
                return new FavoriteLabelListEntity[size];
            }
        };
    }
}
