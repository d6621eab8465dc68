/*
 * Carries a taxonomy term's id and name across a Parcel; in this class the fields are set only by
 * createFromParcel.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A taxonomy term of the special section's front: its id and name.
 */
public class TaxonomyItem implements Parcelable {

    private String id;
    private String name;

    public TaxonomyItem() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the reads in createFromParcel: id first, then name.
        out.writeString(id);
        out.writeString(name);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<TaxonomyItem> CREATOR = new Creator<TaxonomyItem>() {
        @Override
        public TaxonomyItem createFromParcel(Parcel in) {
            TaxonomyItem item = new TaxonomyItem();
            item.id = in.readString();
            item.name = in.readString();
            return item;
        }

        @Override
        public TaxonomyItem[] newArray(int size) {
            return new TaxonomyItem[size];
        }
    };
}
