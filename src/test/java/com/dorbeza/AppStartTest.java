package com.dorbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorbeza.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The app's start, as the README's start command runs it: the stub server, LatApp from the manifest, MainActivity
 * with its bottom bar and the Latest tab's section tabs and first front. It saves the screen to
 * target/screenshots/main.png and prints the texts on it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void stopServer() {
        AppLauncher.stopServer();
    }

    @Test
    public void startShowsTheBottomBarAndTheFirstSectionsFront() throws Exception {
        MainActivity activity = AppLauncher.launch();
        assertTrue(activity.getApplication() instanceof LatApp);

        View root = activity.getWindow().getDecorView();
        assertTrue(AppLauncher.waitUntil(
                () -> AppLauncher.texts(root).contains("City council passes next year's budget"), 10000));
        AppLauncher.screenshot(activity, "main");
        List<String> texts = AppLauncher.texts(root);
        System.out.println("Texts on screen: " + texts);

        assertTrue(texts.containsAll(java.util.Arrays.asList("Latest", "Sections", "Your News", "Alerts", "Saved")));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("News", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Business", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("Sports", String.valueOf(tabs.getTabAt(2).getText()));
    }
}
