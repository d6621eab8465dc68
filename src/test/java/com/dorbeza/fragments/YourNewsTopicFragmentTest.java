/*
 * Hosts YourNewsTopicFragment in a bare FragmentActivity and checks its RecyclerView of topics
 * through child counts and the text in its rows. Each test adds the fragment with commitNow and
 * calls layOut after every change. A RecyclerView creates and rebinds its rows only during layout,
 * so without layOut the counts would be stale. The fragment's viewModel is read directly to check
 * the selected ids and to hand the list new items.
 */
package com.dorbeza.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.dorbeza.binding.TopicUtil;
import com.dorbeza.model.Topic;
import com.selrator.TestMainApp;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The topics list: a topic expands to its sub-topics, a sub-topic is picked, and the collapsed
 * topic names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApp.class)
public class YourNewsTopicFragmentTest {

    @Test
    public void pickASubTopicInTheExpandedTopic() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        YourNewsTopicFragment fragment = new YourNewsTopicFragment();
        // commitNow attaches the fragment synchronously, so its view already exists for
        // findViewById on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_interest_list);
        layOut(list);
        // Three top-level topic rows are shown while none is expanded.
        assertEquals(3, list.getChildCount());

        // Clicking the third topic expands it and inserts its two sub-topic rows after it, which
        // gives five children.
        list.getChildAt(2).performClick();
        layOut(list);
        assertEquals(5, list.getChildCount());
        ((TextView) list.getChildAt(3).findViewById(R.id.subTopicName)).performClick();
        layOut(list);

        // A second click on the same row collapses it back to three rows, and the collapsed row
        // then names the picked sub-topic in its summary view.
        list.getChildAt(2).performClick();
        layOut(list);
        assertEquals(3, list.getChildCount());
        TextView summary = list.getChildAt(2).findViewById(R.id.selectedTopicName);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals("Following Football", summary.getText().toString());
        // getSelectedTopicsList yields ids rather than titles, so the picked sub-topic appears as
        // football.
        assertEquals(Collections.singletonList("football"),
                TopicUtil.Companion.getSelectedTopicsList(fragment.viewModel.getTopicsList().getValue()));
    }

    @Test
    public void newTopicsGivenToTheListAreShown() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        YourNewsTopicFragment fragment = new YourNewsTopicFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_interest_list);
        layOut(list);
        ArrayList<Topic> topics = fragment.viewModel.getTopicsList().getValue();
        Topic last = topics.get(topics.size() - 1);

        // setItems replaces the whole list, so after layout one row remains, and it shows the last
        // topic's title.
        fragment.viewModel.setItems(new ArrayList<>(Collections.singletonList(last)));
        layOut(list);
        assertEquals(1, list.getChildCount());
        assertEquals(last.getTopicTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.topicName)).getText().toString());
    }

    /**
     * Idles pending main-thread work first, so posted adapter updates have run. It then measures
     * and lays out at a fixed size of 1080 by 1920, large enough to lay out every row these tests
     * expect.
     */
    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
