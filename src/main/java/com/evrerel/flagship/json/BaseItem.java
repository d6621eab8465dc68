/*
 * Base for body items read from JSON: holds the item type, the optional top and bottom padding and
 * a header flag, and returns them through the Item getters.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

public abstract class BaseItem implements Item {

    public static final int PADDING_TOP_POSITION = 0;
    public static final int PADDING_BOTTOM_POSITION = 1;

    protected String type;
    protected Integer paddingTop;
    protected Integer paddingBottom;

    /**
     * Filled from the JSON key "isHeader", and stays false when that key is absent.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("isHeader")
    private boolean header = false;

    @Override
    public boolean isHeader() {
        return header;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Integer getTopPadding() {
        return paddingTop;
    }

    @Override
    public Integer getBottomPadding() {
        return paddingBottom;
    }
}
