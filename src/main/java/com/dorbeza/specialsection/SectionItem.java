/*
 * Carries one front section across a Parcel so it can travel in Bundles; apart from setActive, the
 * fields in this class get their values only from createFromParcel.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A section of the special section's front: its id, name, ad zone and whether it is shown.
 */
public class SectionItem implements Parcelable {

    private int id;
    private String name;
    private String adzone;
    private boolean active;

    public SectionItem() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdzone() {
        return adzone;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in createFromParcel field for field, or
        // values land in the wrong fields.
        out.writeInt(id);
        out.writeString(name);
        out.writeString(adzone);
        // The flag travels as an int, 1 for true and 0 for false, and is read back as true only
        // when the int is 1.
        out.writeInt(active ? 1 : 0);
    }

    public static final Creator<SectionItem> CREATOR = new Creator<SectionItem>() {
        @Override
        public SectionItem createFromParcel(Parcel in) {
            SectionItem item = new SectionItem();
            item.id = in.readInt();
            item.name = in.readString();
            item.adzone = in.readString();
            item.active = in.readInt() == 1;
            return item;
        }

        @Override
        public SectionItem[] newArray(int size) {
            return new SectionItem[size];
        }
    };
}
