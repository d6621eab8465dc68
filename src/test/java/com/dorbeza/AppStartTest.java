package com.dorbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorbeza.activities.MainActivity;
import com.evrerel.android.commons.config.ConfigManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: the stub server, LatApp from the manifest, MainActivity
 * with its bottom bar and the Latest tab's section tabs and first front, from the served configs. It saves the
 * screen to target/screenshots/main.png and prints the texts on it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsTheBottomBarAndTheFirstSectionsFront() throws Exception {
        MainActivity activity = AppLauncher.launch();
        assertTrue(activity.getApplication() instanceof LatApp);

        View root = activity.getWindow().getDecorView();
        // Arts is in the served section bar only
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.texts(root).containsAll(
                Arrays.asList("City council passes next year's budget", "Arts")), 10000));
        AppLauncher.screenshot(activity, "main");
        List<String> texts = AppLauncher.texts(root);
        System.out.println("Texts on screen: " + texts);

        assertTrue(texts.containsAll(Arrays.asList("Latest", "Sections", "Your News", "Alerts", "Saved")));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("News", "Business", "Sports", "Arts"), tabTexts(tabs));
        assertTrue(ShadowLog.getLogsForTag("ConfigManager").isEmpty());
    }

    /**
     * LatApp in a new process whose configs come from the server only after the main screen was built from the raw
     * ones: its background loads wait until the test runs them.
     */
    public static class LateConfigsApp extends LatApp {
        static final PausedExecutorService LOADS = new PausedExecutorService();

        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
            ShadowPausedAsyncTask.overrideExecutor(LOADS);
            super.onCreate();
        }
    }

    @Test
    @Config(application = LateConfigsApp.class)
    public void aSectionThatTheServedBarAddsAtItsEndGetsItsTab() {
        MainActivity activity = AppLauncher.launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("News", "Business", "Sports"), tabTexts(tabs));

        LateConfigsApp.LOADS.runAll();
        assertTrue(AppLauncher.waitUntil(() -> tabs.getTabCount() == 4, 5000));
        assertEquals(Arrays.asList("News", "Business", "Sports", "Arts"), tabTexts(tabs));
        ViewPager pager = activity.findViewById(R.id.sections_pager);
        assertEquals(4, pager.getAdapter().getCount());
        tabs.getTabAt(3).select();
        View root = activity.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(() -> AppLauncher.findText(root, "Museum opens its winter show") != null, 10000));
        assertEquals(3, pager.getCurrentItem());
    }

    private static List<String> tabTexts(TabLayout tabs) {
        String[] texts = new String[tabs.getTabCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(tabs.getTabAt(i).getText());
        }
        return Arrays.asList(texts);
    }
}
