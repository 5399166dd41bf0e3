/*
 * Holds one image entry, a display path, a real path and a selection flag, as a Parcelable so it
 * can be passed inside an Intent or Bundle. writeToParcel and the Parcel constructor must handle
 * the fields in the same order (path, realPath, then the flag as a byte), or the values get mixed
 * up on restore.
 */
package com.dorbevan.privatevault.dbHelper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Private Vault ImageDirectoryModel
 */

public class ImageDirectoryModel implements Parcelable {

    private String path;
    private String realPath;
    private boolean isSelected;

    /**
     * The arguments come in the order realPath then path, the reverse of the field and parcel
     * order, so callers must match this order.
     */
    public ImageDirectoryModel(String realPath,String path,boolean isSelected)
    {
        this.realPath=realPath;
        this.path=path;
        this.isSelected=isSelected;
    }

    protected ImageDirectoryModel(Parcel in) {
        path = in.readString();
        realPath = in.readString();
        // Any non-zero byte reads back as selected; writeToParcel only writes 1 or 0.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ImageDirectoryModel> CREATOR = new Creator<ImageDirectoryModel>() {
        @Override
        public ImageDirectoryModel createFromParcel(Parcel in) {
            return new ImageDirectoryModel(in);
        }

        @Override
        public ImageDirectoryModel[] newArray(int size) {
            return new ImageDirectoryModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(realPath);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }
}
