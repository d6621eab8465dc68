package com.dorbeza.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrerel.android.commons.config.ConfigManager;
import com.evrerel.android.commons.config.Constants;
import com.evrerel.flagship.features.sections.model.Section;
import com.selrator.config.YourNewsTopicsConfig;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorbeza.AppLauncher;
import com.dorbeza.AppTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's configs: the raw resources while the stub server is down, its copies (version 2) once
 * the configs are loaded again with the server up, as on the app's return to the foreground; the
 * new sections bar is broadcast.
 */
@RunWith(AppTestRunner.class)
public class LatConfigManagerTest {

    private final PausedExecutorService background = new PausedExecutorService();

    @Test
    public void localConfigsThenRemoteOnes() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(background);
        Application app = RuntimeEnvironment.getApplication();
        // a new process: no config loaded yet, and the server down
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        AppLauncher.stopServer();

        LatConfigManager configs = new LatConfigManager(app);
        finishRemoteLoads();
        assertEquals(1, configs.getAppConfig().getVersion());
        assertEquals(Arrays.asList(new Section("news", "News"), new Section("business", "Business"), new Section("sports", "Sports")),
                configs.getSectionsBarConfig().getTopSections());
        assertEquals("Local News", ((YourNewsTopicsConfig) configs.getYourNewsTopicsConfig()).getTopics().get(0).getName());

        AppLauncher.startServer();
        configs.loadConfigs(app);
        finishRemoteLoads();
        assertEquals(2, configs.getAppConfig().getVersion());
        assertEquals(2, configs.getSectionsBarConfig().getVersion());
        assertEquals(2, configs.getSectionsMenuConfig().getVersion());
        assertEquals(2, ((YourNewsTopicsConfig) configs.getYourNewsTopicsConfig()).getVersion());
        assertEquals(Constants.INTENT_SECTIONS_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    private void finishRemoteLoads() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
