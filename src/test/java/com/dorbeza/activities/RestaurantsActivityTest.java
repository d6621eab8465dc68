/*
 * Drives the restaurant guide screen under Robolectric: opening it from the sections menu, saving
 * a place as a favourite, saving a place whose name holds a curly apostrophe, and restoring a
 * front page item from a parcel. The helpers share one pattern. They idle the main looper so
 * posted work runs, then read views back by their name text view. layOut gives a list a fixed 1080
 * by 1920 pixel size so its RecyclerView attaches rows that names and getChildAt can read.
 */
package com.dorbeza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;
import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.specialsection.FrontPageItem;
import com.dorbeza.specialsection.SpecialSectionItem;
import com.dorbeza.specialsection.TaxonomyItem;
import com.dorbeza.specialsection.UIUtilities;
import com.google.gson.Gson;
import com.selrator.config.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The special section from the app's start: its sections menu entry opens RestaurantsActivity with
 * the places the server lists, a place's page, and a place kept as a favourite.
 */
@RunWith(AppTestRunner.class)
public class RestaurantsActivityTest {

    /**
     * The Robolectric application, cast to LatApp to reach its config manager and also used for
     * strings and the default preference file.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void menuEntryShowsThePlacesAndOneIsKeptAsAFavourite() throws Exception {
        MainActivity main = AppLauncher.launch();
        // The menu path is the custom-sections scheme string followed by a fixed section id. The
        // loop keeps the last section whose path matches exactly, so entry stays null if the
        // sections menu config has no such path.
        String path = app.getString(R.string.native_custom_sections_scheme) + "Jonathan-gold";
        Section entry = null;
        for (Section section : ((LatApp) app).getConfigManager().getSectionsMenuConfig().getSections()) {
            if (path.equals(section.getSectionPath())) {
                entry = section;
            }
        }
        main.openCustomSection(entry);
        // Under Robolectric the start request is only recorded, so the activity is built from that
        // recorded intent and gets the same extras the menu entry set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RestaurantsActivity.class.getName(), intent.getComponent().getClassName());
        RestaurantsActivity activity = Robolectric.buildActivity(RestaurantsActivity.class, intent).setup().get();
        assertEquals("RESTAURANT GUIDE", activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.special_section_list);
        // The places arrive asynchronously. The loop polls for up to ten seconds, sleeping 50 ms
        // and then draining the main looper so a delivered result reaches the adapter. If the
        // count stays at zero, the names assertion below fails rather than the loop.
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list must be measured and laid out before names reads it, because only attached rows
        // are children.
        layOut(list);
        assertEquals(Arrays.asList("Harbor Noodle House", "Hillside Taqueria", "Bridge Street Bakery"), names(list));

        // Index 1 is the second row, so the page looked up next is the second place's. The looper
        // is idled so the pager's pages exist before they are searched.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = activity.findViewById(R.id.special_section_pager);
        View page = pageNamed(pager, "Hillside Taqueria");
        assertEquals("A counter, six stools and the best grilled corn tortillas on the hill.",
                ((TextView) page.findViewById(R.id.special_section_item_text)).getText().toString());
        TextView favorite = page.findViewById(R.id.special_section_item_favorite);
        assertEquals("Save", favorite.getText().toString());
        favorite.performClick();
        assertEquals("Saved", favorite.getText().toString());
        // The favourite is kept by name in a string set in the default shared preferences, so
        // saving exactly one place yields a one-element set.
        assertEquals(Collections.singleton("Hillside Taqueria"), PreferenceManager.getDefaultSharedPreferences(app)
                .getStringSet("prefs_special_section_fav_items_2017", null));

        // back on the front, the place is marked
        activity.getOnBackPressedDispatcher().onBackPressed();
        // After back, the list is fetched again by id and laid out again because its rows are
        // rebound. Only the saved place's row shows the favourite marker; the first row's is GONE.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.special_section_list);
        layOut(list);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.special_section_item_favorite).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.special_section_item_favorite).getVisibility());
    }

    @Test
    public void aPlaceWithACurlyApostropheIsSavedThenUnsavedOnDisk() throws Exception {
        // Built without an intent, so places are handed in through onSpecialSectionItemSelected
        // instead of coming from the server.
        RestaurantsActivity activity = Robolectric.buildActivity(RestaurantsActivity.class).setup().get();
        // The name holds a non-ASCII right single quote (U+2019); Gson parses the JSON built
        // around it into the one item.
        String name = "Joe\u2019s Diner";
        ArrayList<SpecialSectionItem> places = new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"name\": \"" + name + "\", \"text\": \"Pancakes all day.\"}", SpecialSectionItem.class)));
        favoriteOf(activity, places, name).performClick();
        // the place's page opened again shows it saved, and the saved places hold it
        TextView favorite = favoriteOf(activity, places, name);
        assertEquals("Saved", favorite.getText().toString());
        // getSavedItems is private, so it is called through reflection with a null receiver as a
        // static method. Given the list and a set holding the name, it must return a list equal to
        // the whole list.
        Method savedItems = UIUtilities.class.getDeclaredMethod("getSavedItems", ArrayList.class, Set.class);
        savedItems.setAccessible(true);
        assertEquals(places, savedItems.invoke(null, places, Collections.singleton(name)));

        favorite.performClick();
        assertEquals("Save", favorite.getText().toString());
        // The preference file is written asynchronously. The check polls for up to five seconds
        // until the file exists and no longer contains "Diner"; read yields an empty string while
        // the file can't be read.
        File file = app.getSharedPreferencesPath(PreferenceManager.getDefaultSharedPreferencesName(app));
        assertTrue(AppLauncher.waitUntil(() -> file.exists() && !read(file).contains("Diner"), 5000));
    }

    @Test
    public void anEnabledFrontPageStaysEnabledWhenRestored() {
        // The item is written, then the position is rewound to 0 so createFromParcel reads from
        // the start; without the rewind it would read past the written data.
        Parcel parcel = Parcel.obtain();
        new FrontPageItem(new TaxonomyItem()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertTrue(FrontPageItem.CREATOR.createFromParcel(parcel).isEnabled());
        parcel.recycle();
    }

    /**
     * The favourite button of the place's page, opened from the list of places.
     */
    private static TextView favoriteOf(RestaurantsActivity activity, ArrayList<SpecialSectionItem> places, String name) {
        // Selecting by name makes the activity show its pager at that place. Idling lets the page
        // views be created before pageNamed searches them.
        activity.onSpecialSectionItemSelected(places, name);
        shadowOf(Looper.getMainLooper()).idle();
        return pageNamed(activity.findViewById(R.id.special_section_pager), name).findViewById(R.id.special_section_item_favorite);
    }

    /**
     * Returns the whole file as UTF-8 text. An IOException gives an empty string, so a polling
     * caller simply tries again.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Scans only the pager's attached children and matches the name text exactly. A place with no
     * attached page fails the test with an AssertionError naming it.
     */
    private static View pageNamed(ViewGroup pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.equals(((TextView) page.findViewById(R.id.special_section_item_name)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page of " + name);
    }

    /**
     * Name texts of attached rows in child order, which matches adapter order only while every row
     * fits the laid-out height.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.special_section_item_name)).getText().toString());
        }
        return names;
    }

    /**
     * Idles first so pending adapter changes apply, then measures with EXACTLY specs and lays out
     * at the origin so rows bind for the whole 1920 pixel height.
     */
    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
