package com.evrerel.android.commons.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorbeza.R;
import com.selrator.config.Section;
import com.selrator.config.SiteServiceConfig;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * The sections bar config as an app registers it: the raw resource, then the stub server's copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();
    private final ConfigManager configs = new ConfigManager();
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(background);
        server = new StubServer(0, Paths.get("stubs/data"));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        background.shutdownNow();
    }

    @Test
    public void remoteConfigReplacesLocalOne() {
        SiteServiceConfig bar = load();
        assertEquals(1, bar.getVersion());
        assertEquals(Arrays.asList("news", "business", "sports"), ids(bar.getSections()));

        finishRemoteLoad();
        assertEquals(2, sectionsBar().getVersion());
        assertEquals(Constants.INTENT_SECTIONS_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void localConfigStandsWhenServerIsDown() {
        server.stop();
        SiteServiceConfig bar = load();

        finishRemoteLoad();
        assertEquals(bar, sectionsBar());
        assertEquals(1, bar.getVersion());
    }

    /**
     * Registers and loads the sections bar the way LatConfigManager does: remote load first.
     */
    private SiteServiceConfig load() {
        configs.addConfigModel(Constants.ConfigType.SECTIONS_BAR_CONFIG, new ConfigManager.ConfigModel(
                SiteServiceConfig.class, R.raw.section_bar_config, server.getUrl() + "config/section_bar_config.json"));
        configs.loadRemoteConfig(app, Constants.ConfigType.SECTIONS_BAR_CONFIG, true);
        configs.loadLocalConfig(app, Constants.ConfigType.SECTIONS_BAR_CONFIG);
        return sectionsBar();
    }

    private void finishRemoteLoad() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SiteServiceConfig sectionsBar() {
        return (SiteServiceConfig) configs.getConfigOfType(Constants.ConfigType.SECTIONS_BAR_CONFIG);
    }

    private static List<String> ids(List<Section> sections) {
        List<String> ids = new ArrayList<>();
        for (Section section : sections) {
            ids.add(section.getSectionId());
        }
        return ids;
    }
}
