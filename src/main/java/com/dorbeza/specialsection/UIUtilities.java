package com.dorbeza.specialsection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.Html;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.dorbeza.R;
import com.dorbeza.activities.RestaurantsActivity;
import com.dorbeza.config.AppConfig;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to help with UI related operations.
 */

public class UIUtilities {

    /*** Return true if user has given permission to use location services.
     ** If not, then show snackbar prompting user to do so. ***/
    static boolean checkLocationPermission(final Activity activity, View view) {
        // A null activity or application context returns false without prompting.
        if (activity != null && activity.getApplicationContext() != null) {
            final int permCoarseLocation = ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int permFineLocation = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest
                    .permission.ACCESS_FINE_LOCATION);
            // Either coarse or fine location counts as granted. The user is asked only when both
            // are denied.
            if (permCoarseLocation != PackageManager.PERMISSION_GRANTED && permFineLocation != PackageManager
                    .PERMISSION_GRANTED) {
                // Only the fine permission decides whether to show a rationale. If it does, a
                // snackbar with an ALLOW action asks first. Otherwise the system dialog is
                // requested directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission
                        .ACCESS_FINE_LOCATION)) {
                    try {
                        // A view with no parent cannot host the snackbar, so no prompt is shown.
                        if (view.getParent() == null) {
                            return false;
                        }
                        Snackbar permissionSnackBar = Snackbar.make(view, "We need your permission to show your " +
                                "location on map ", Snackbar.LENGTH_LONG).setAction("ALLOW",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This uses request code 13, the same as the direct
                                        // request below, so the result handler sees one code for
                                        // both paths.
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                                                        .permission.ACCESS_FINE_LOCATION}, 13);
                                    }
                                });
                        centerSnackBarText(permissionSnackBar);
                        permissionSnackBar.show();
                    } catch (NullPointerException e) {
                        // do nothing
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                            .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 13);
                }
                // This is still false after prompting. The user's choice arrives later through the
                // activity's permission result callback.
                return false;
            } else {
                // Permission already granted by user
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing if the reference is null or cleared, or the fragment is null. This overload
     * always adds to the back stack.
     */
    public static void replaceFragment(int containerId, Fragment fragment, WeakReference<RestaurantsActivity> activityRef) {
        if (null != activityRef && null != fragment && null != activityRef.get()) {
            doReplaceFragment(containerId, fragment, activityRef.get().getSupportFragmentManager().beginTransaction(),
                    true);
        }
    }

    private static void replaceFragment(int containerId, Fragment fragment, AppCompatActivity activity, boolean addToBackStack) {
        if (null != activity && null != fragment) {
            doReplaceFragment(containerId, fragment, activity.getSupportFragmentManager().beginTransaction(),
                    addToBackStack);
        }
    }

    static private void doReplaceFragment(int containerId, Fragment fragment, FragmentTransaction t, boolean
            addToBackStack) {
        t.replace(containerId, fragment);
        if (addToBackStack) {
            t.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the replace run even after the activity saved its state.
        // The cost is that the transaction may be lost on restore.
        t.commitAllowingStateLoss();
    }

    /**
     * Posting waits for layout, since the hit rect is empty before the button is measured. The
     * parent must be a View and holds one delegate, so a later call replaces this one. Example: a
     * 40x40 button at (100,100) gets a hit area from (50,50) to (190,190).
     */
    static void applyLargerTouchDeligateToButton(final View button) {
        final View parent = (View) button.getParent();
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                button.getHitRect(rect);
                rect.top -= 50;    // increase top hit area
                rect.left -= 50;   // increase left hit area
                rect.bottom += 50; // increase bottom hit area
                rect.right += 50;  // increase right hit area
                parent.setTouchDelegate(new TouchDelegate(rect, button));
            }
        });
    }

    /**
     * Toggles favItemName and always broadcasts the change.
     */
    static Set<String> syncSpecialSectionFavItems(Context appContext, SharedPreferences sharedPreferences, String
            favItemName) {
        return syncSpecialSectionFavItems(appContext, sharedPreferences, favItemName, true);
    }

    /**
     * Assumes the snackbar view contains R.id.snackbar_text.
     */
    static void centerSnackBarText(Snackbar snackbar) {
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    static Set<String> syncSpecialSectionFavItems(Context appContext, SharedPreferences sharedPreferences, String
            favItemName, boolean broadcastChange) {
        // An empty set is used when nothing has been saved yet. A copy, since the preferences' own
        // set must not be changed.
        Set<String> savedItemsSet = new HashSet<String>(sharedPreferences.getStringSet("prefs_special_section_fav_items_2017", new
                HashSet<String>()));
        //Saved item names may contain HTML markup,
        //Converting the HTML Description to Text before rendering.
        Set<String> textMarkUp = new HashSet<>();
        // Each stored name is HTML-decoded and its curly apostrophe made straight. "Joe&rsquo;s"
        // and "Joe’s" both become "Joe's", and duplicates collapse into one entry.
        for (String markupString : savedItemsSet) {
            textMarkUp.add(normalizedName(markupString));
        }

        // The normalized names replace the set contents in place. They are written back only when
        // favItemName is non-null.
        savedItemsSet.clear();
        savedItemsSet.addAll(textMarkUp);

        // A null favItemName makes this a read: nothing is saved or broadcast. Otherwise the name
        // is normalized as the stored names are to find it, and added as given.
        if (favItemName != null) {
            String favItemNameCheck = normalizedName(favItemName);
            if (savedItemsSet.contains(favItemNameCheck)) {
                savedItemsSet.remove(favItemNameCheck);
            } else {
                savedItemsSet.add(favItemName);
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet("prefs_special_section_fav_items_2017", savedItemsSet);
            editor.apply();

            if (broadcastChange) {
                // The broadcast action name comes from a string resource.
                Intent intent = new Intent(appContext.getResources().getString(R.string
                        .deep_link_fav_special_section_item_action));
                appContext.sendBroadcast(intent);
            }
        }
        return savedItemsSet;
    }

    static boolean isItemFavorited(Context appContext, SharedPreferences sharedPreferences, SpecialSectionItem
            specialSectionItem) {
        // Reads the normalized set without toggling or broadcasting. The item's name is normalized
        // the same way.
        Set<String> savedItemsSet = syncSpecialSectionFavItems(appContext, sharedPreferences, null);
        return savedItemsSet.contains(normalizedName(specialSectionItem.getName()));
    }

    /*** Get list of special section items that have been saved by user.
     ***/
    static ArrayList<SpecialSectionItem> getSavedItems(ArrayList<SpecialSectionItem> specialSectionItems,
                                                       Set<String> savedItemsSet) {
        // A saved name with no matching item adds null, so the list may hold null entries. Order
        // follows set iteration, not the item list.
        ArrayList<SpecialSectionItem> savedSpecialSectionItems = new ArrayList<>();
        for (String savedItem : savedItemsSet) {
            savedSpecialSectionItems.add(getSpecialSectionItemFromName(specialSectionItems, savedItem));
        }
        return savedSpecialSectionItems;
    }

    private static SpecialSectionItem getSpecialSectionItemFromName(ArrayList<SpecialSectionItem> specialSectionItems,
                                                                    String containedItemName) {

        // The saved name and the item names get the same normalization. Case is ignored, and the
        // first match wins.
        String containedItemNameCheck = normalizedName(containedItemName);

        for (SpecialSectionItem specialSectionItem : specialSectionItems) {
            if (normalizedName(specialSectionItem.getName()).equalsIgnoreCase(containedItemNameCheck)) {
                return specialSectionItem;
            }
        }
        return null;
    }

    /**
     * A name HTML-decoded, with its curly apostrophe made straight, as favourites are compared.
     */
    private static String normalizedName(String name) {
        return Html.fromHtml(name).toString().replace('’', '\'');
    }


    public static Calendar getStartOfDayCalendar() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Uses the default time zone. set() leaves MILLISECOND unchanged, so the result keeps the
        // current millisecond.
        now.set(year, month, day, 0, 0, 0);
        return now;
    }

    static String convertMetersToMiles(float meters) {
        // 0.000621371 miles per meter, with at most two decimals and default locale grouping.
        // Example: 2500 m gives "1.55", and 1609.34 m gives "1".
        float miles = meters * 0.000621371f;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(miles);
    }

    public static String getAdKey(Context context) {
        // The casts assume the application is an IMainApp whose config manager is a
        // DefaultConfigManager holding an AppConfig.
        AppConfig config = (AppConfig) ((DefaultConfigManager) ((IMainApp) context.getApplicationContext()).getConfigManager())
                .getAppConfig();
        AdsConfig configAds = config.getAds();
        // The key is the ad unit id followed by the section zone string. It is empty when ads
        // config or unit id is missing.
        if (configAds != null && configAds.getAdUnitId() != null) {
            String specialSectionZone = context.getString(R.string.special_section_ad_zone);
            return configAds.getAdUnitId() + specialSectionZone;
        } else {
            return "";
        }
    }
}
