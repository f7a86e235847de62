/*
 * Holds a picked media file and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read path, time and duration in the same
 * order.
 */
package com.app.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked media file: its path, its time and its duration.
 */
public class Media implements Parcelable {
	public String path;
	public long time;
	public long duration;

	public Media(String path, long time, long duration) {
		this.path = path;
		this.time = time;
		this.duration = duration;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them, so adding a field means
	 * changing both.
	 */
	protected Media(Parcel in) {
		this.path = in.readString();
		this.time = in.readLong();
		this.duration = in.readLong();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.path);
		dest.writeLong(this.time);
		dest.writeLong(this.duration);
	}

	public static final Creator<Media> CREATOR = new Creator<Media>() {
		@Override
		public Media createFromParcel(Parcel source) {
			return new Media(source);
		}

		@Override
		public Media[] newArray(int size) {
			return new Media[size];
		}
	};
}
