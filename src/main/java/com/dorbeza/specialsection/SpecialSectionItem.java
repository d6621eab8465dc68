/*
 * Holds one place as parsed from the server's JSON and passes it between fragments as a Parcel;
 * there are no setters, so the private fields are filled either by createFromParcel or by the Gson
 * parse in ThirdPartyContentManager, which sets fields directly.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place of the special section, as the server lists it: name, text, image URL and location.
 */
public class SpecialSectionItem implements Parcelable {

    private String name;
    private String text;
    private String image;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in the same order createFromParcel reads them; changing one side
        // alone shifts every later value.
        out.writeString(name);
        out.writeString(text);
        out.writeString(image);
        // The coordinates are written as doubles; the pager passes them to
        // Location.distanceBetween.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<SpecialSectionItem> CREATOR = new Creator<SpecialSectionItem>() {
        @Override
        public SpecialSectionItem createFromParcel(Parcel in) {
            SpecialSectionItem item = new SpecialSectionItem();
            item.name = in.readString();
            item.text = in.readString();
            item.image = in.readString();
            item.latitude = in.readDouble();
            item.longitude = in.readDouble();
            return item;
        }

        @Override
        public SpecialSectionItem[] newArray(int size) {
            return new SpecialSectionItem[size];
        }
    };
}
