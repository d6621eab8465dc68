package com.dorbeza.specialsection;

import java.util.ArrayList;

/**
 * The host of the special section's fragments: told when the reader picks a place of the front.
 */
public interface MainCallbacks {

    void onSpecialSectionItemSelected(ArrayList<SpecialSectionItem> items, String title);
}
