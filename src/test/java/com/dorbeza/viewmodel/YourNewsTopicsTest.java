/*
 * Feeds SubscriptionViewModel with topics that TopicUtil builds from a YourNewsTopicsConfig, and
 * checks the onboarding grid state it exposes: the adapter's items and count, the selected flags,
 * the count LiveData and whether Continue is enabled. The first test uses the app's own config and
 * the saved preferences. The second builds an eight-topic config from JSON and toggles topics with
 * clickListener.
 */
package com.dorbeza.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbeza.binding.TopicUtil;
import com.dorbeza.model.Topic;
import com.dorbeza.settings.PrefUtils;
import com.google.gson.Gson;
import com.selrator.IMainApp;
import com.selrator.TestMainApp;
import com.selrator.config.YourNewsTopicsConfig;
import com.selrator.settings.BasePrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The onboarding grid: the topics of the topics config, selected as saved, at most six shown; the
 * "N more selected" count; Continue enabled only with a selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApp.class)
public class YourNewsTopicsTest {

    @Test
    public void savedTopicsSelectedInTheGrid() {
        Application app = RuntimeEnvironment.getApplication();
        // Three saved ids. The asserts below expect technology to mark the second topic's first
        // sub-topic, and sports and football to mark the third topic and its sub-topic.
        BasePrefUtils.setPrefSelectedTopics(app, new ArrayList<>(Arrays.asList("sports", "football", "technology")));
        YourNewsTopicsConfig config = (YourNewsTopicsConfig) ((IMainApp) app).getConfigManager().getYourNewsTopicsConfig();

        SubscriptionViewModel viewModel = new SubscriptionViewModel();
        viewModel.setItems(TopicUtil.Companion.getTopicList(app, config));

        ArrayList<Topic> topics = viewModel.getAdapter().getItems();
        // The config gives three topics, fewer than the six the grid can show.
        assertEquals(3, viewModel.getAdapter().getItemCount());
        assertFalse(topics.get(1).isSelected());
        assertTrue(topics.get(1).getChild().get(0).isSelected());
        assertTrue(topics.get(2).isSelected());
        assertEquals(Collections.singletonList("Football"), topics.get(2).getSelectedTopicList());
        // The two sub-topics; the selected topic is shown in the grid.
        assertEquals(2, (int) viewModel.getCount().getValue());
        assertTrue(viewModel.isContinueBtnEnabled().getValue());

        // Continue stores the selection where the app's other screens read it.
        PrefUtils.setPrefSelectedTopics(app, TopicUtil.Companion.getSelectedTopicsList(topics));
        // The order follows the grid, not the saved order. The second topic's sub-topic comes
        // first, then the third topic, then its sub-topic, so sports and football move behind
        // technology.
        assertEquals(Arrays.asList("technology", "sports", "football"), BasePrefUtils.getPrefSelectedTopics(app));
    }

    @Test
    public void sixShownAndContinueOnlyWithASelection() {
        // Builds eight topics with ids t0 to t7 and names T0 to T7, each without children; only
        // the first entry gets no leading comma.
        StringBuilder json = new StringBuilder("{\"children\": [");
        for (int i = 0; i < 8; i++) {
            json.append(i == 0 ? "" : ",").append("{\"_id\": \"t").append(i).append("\", \"name\": \"T").append(i)
                    .append("\", \"children\": []}");
        }
        YourNewsTopicsConfig config = new Gson().fromJson(json.append("]}").toString(), YourNewsTopicsConfig.class);
        SubscriptionViewModel viewModel = new SubscriptionViewModel();
        viewModel.setItems(TopicUtil.Companion.getTopicList(RuntimeEnvironment.getApplication(), config));
        ArrayList<Topic> topics = viewModel.getAdapter().getItems();

        // getItemCount caps the grid at six, while getItems still holds all eight topics, which
        // lets index 7 be clicked below.
        assertEquals(6, viewModel.getAdapter().getItemCount());
        // Nothing is picked yet, so Continue starts disabled.
        assertFalse(viewModel.isContinueBtnEnabled().getValue());

        viewModel.clickListener(topics.get(2), 2);
        assertTrue(viewModel.isContinueBtnEnabled().getValue());
        // A picked topic that is shown in the grid is not counted as more selected.
        assertEquals(0, (int) viewModel.getCount().getValue());

        // A topic past the six shown counts as one more selected.
        viewModel.clickListener(topics.get(7), 7);
        assertEquals(1, (int) viewModel.getCount().getValue());

        // Clicking each topic again unpicks it. The selection is then empty, so Continue turns off
        // and the count drops back to 0.
        viewModel.clickListener(topics.get(2), 2);
        viewModel.clickListener(topics.get(7), 7);
        assertFalse(viewModel.isContinueBtnEnabled().getValue());
        assertEquals(0, (int) viewModel.getCount().getValue());
    }
}
