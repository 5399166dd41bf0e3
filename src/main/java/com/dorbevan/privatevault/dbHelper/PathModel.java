package com.dorbevan.privatevault.dbHelper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Private Vault PathModel: a file path (or note text) with its time and title, passed between
 * screens as a Parcelable.
 */

public class PathModel implements Parcelable {

    private String time;
    private String path;
    private String title;

    public PathModel(String time, String path, String title)
    {
        this.time = time;
        this.path = path;
        this.title = title;
    }

    /**
     * Read order must match writeToParcel: time, path, title.
     */
    protected PathModel(Parcel in) {
        time = in.readString();
        path = in.readString();
        title = in.readString();
    }

    public static final Creator<PathModel> CREATOR = new Creator<PathModel>() {
        @Override
        public PathModel createFromParcel(Parcel in) {
            return new PathModel(in);
        }

        @Override
        public PathModel[] newArray(int size) {
            return new PathModel[size];
        }
    };

    public String getTime() {
        return time;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(time);
        parcel.writeString(path);
        parcel.writeString(title);
    }
}
