/*
 * Describes one front-page tab, which wraps either a SectionItem or a TaxonomyItem and tags it
 * with a PageType. Name, id and ad zone are chosen by switching on that type; SAVED and SPECIAL
 * use fixed names but take their id from the wrapped SectionItem. The enabled flag starts from the
 * section's active state (true for taxonomies), and setEnabled writes it back to the section.
 * Equality and hashing use only getId, and the item moves between Android components as a
 * Parcelable.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

public class FrontPageItem implements Parcelable {

    public static final String SAVED_SECTION_NAME = "Saved";
    public static final String SPECIAL_SECTION_NAME = "JGold";

    /**
     * writeToParcel stores the ordinal and the parcel constructor indexes values() with it, so
     * both sides depend on this declaration order.
     */
    public enum PageType {SECTION, TAXONOMY, SAVED, SPECIAL}

    private PageType pageType;
    /**
     * The public constructors set exactly one of these two to a non-null value and the other to
     * null.
     */
    private TaxonomyItem taxonomyItem;
    private SectionItem sectionItem;
    private boolean enabled;

    /**
     * A null taxonomy is replaced with an empty one so getName and getId have an object to read;
     * taxonomy tabs start enabled.
     */
    public FrontPageItem(TaxonomyItem taxonomyItem) {
        this.pageType = PageType.TAXONOMY;
        this.taxonomyItem = taxonomyItem == null ? new TaxonomyItem() : taxonomyItem;
        this.sectionItem = null;
        this.enabled = true;
    }

    public FrontPageItem(SectionItem sectionItem) {
        this.pageType = PageType.SECTION;
        this.sectionItem = sectionItem == null ? new SectionItem() : sectionItem;
        this.taxonomyItem = null;
        this.enabled = this.sectionItem.isActive();
    }

    /**
     * Callers should pass a type other than TAXONOMY, since getName and getId read taxonomyItem
     * for that type and it is null here.
     */
    public FrontPageItem(PageType pageType, SectionItem sectionItem) {
        this.pageType = pageType;
        this.sectionItem = sectionItem == null ? new SectionItem() : sectionItem;
        this.taxonomyItem = null;
        this.enabled = this.sectionItem.isActive();
    }

    public PageType getPageType() {
        return pageType;
    }

    public SectionItem getSectionItem() {
        return sectionItem;
    }

    public TaxonomyItem getTaxonomyItem() {
        return taxonomyItem;
    }

    public String getName() {
        switch (this.pageType) {
            case SECTION:
                return this.sectionItem.getName();
            case TAXONOMY:
                return this.taxonomyItem.getName();
            case SAVED:
                return SAVED_SECTION_NAME;
            case SPECIAL:
                return SPECIAL_SECTION_NAME;
        }
        return "";
    }

    /**
     * SAVED and SPECIAL share the section branch, so their identity comes from the wrapped
     * SectionItem's id.
     */
    public String getId() {
        switch (this.pageType) {
            case SECTION:
            case SAVED:
            case SPECIAL:
                return String.valueOf(this.sectionItem.getId());
            case TAXONOMY:
                return this.taxonomyItem.getId();
        }
        return "";
    }

    /**
     * Only SECTION tabs have an ad zone; every other type returns null.
     */
    public String getAdZone() {
        switch (this.pageType) {
            case SECTION:
                return this.sectionItem.getAdzone();
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * For TAXONOMY the flag lives only on this object, because there is no section to update.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        switch (this.pageType) {
            case SECTION:
            case SAVED:
            case SPECIAL:
                this.sectionItem.setActive(this.enabled);
                break;
        }
    }

    /**
     * Matches equals by hashing only getId, so a section and a taxonomy whose ids give the same
     * string count as equal.
     */
    @Override
    public int hashCode() {
        int hash = 31;
        hash += this.getId().hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FrontPageItem) {
            FrontPageItem other = (FrontPageItem) obj;
            return this.getId().equals(other.getId());
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the private Parcel constructor: ordinal, section,
     * taxonomy, then enabled as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pageType.ordinal());
        out.writeParcelable(this.sectionItem, flags);
        out.writeParcelable(this.taxonomyItem, flags);
        out.writeInt(this.enabled ? 1 : 0);
    }

    public static final Creator<FrontPageItem> CREATOR
            = new Creator<FrontPageItem>() {
        @Override
        public FrontPageItem createFromParcel(Parcel in) {
            return new FrontPageItem(in);
        }

        @Override
        public FrontPageItem[] newArray(int size) {
            return new FrontPageItem[size];
        }
    };

    /**
     * Reads the fields in writeToParcel's order; a null item that was written comes back null, and
     * the class loaders let the nested Parcelables be found.
     */
    private FrontPageItem(Parcel in) {
        this.pageType = PageType.values()[in.readInt()];
        this.sectionItem = in.readParcelable(SectionItem.class.getClassLoader());
        this.taxonomyItem = in.readParcelable(TaxonomyItem.class.getClassLoader());
        this.enabled = in.readInt() == 1;
    }
}
