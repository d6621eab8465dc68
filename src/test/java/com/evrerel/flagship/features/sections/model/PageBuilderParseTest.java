/*
 * Parses stub page JSON with Mapper's Gson and checks that each item comes out as the right model
 * class with its fields filled in. The first test reads news.json into PageBuilderAPIResponse and
 * casts the first three main-region items. The second parses a scoreboard feature straight from a
 * string as an Item.
 */
package com.evrerel.flagship.features.sections.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/**
 * The stub server's first section front, read as the app reads it: Mapper's Gson into
 * PageBuilderAPIResponse, and a scoreboard's items with their own fields.
 */
public class PageBuilderParseTest {

    @Test
    public void sectionFrontParses() throws IOException {
        PageBuilderAPIResponse page;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data/sections/news.json"), StandardCharsets.UTF_8)) {
            page = Mapper.INSTANCE.getGson().fromJson(reader, PageBuilderAPIResponse.class);
        }
        // The first three main-region items are expected to be a Chain, a BigBoxAdItem and a
        // StoryList, in that order.
        List<Item> main = page.getRegionsContainer().getMainRegion().getItems();

        Chain chain = (Chain) main.get(0);
        HomepageStory lead = (HomepageStory) chain.getItems().get(0);
        assertEquals("City council passes next year's budget", lead.getHeadline().getText());
        assertEquals("http://localhost:8089/news/city-council-passes-budget", lead.getLink().getUrl());
        assertEquals(ArtPosition.HIGH, lead.getMedia().getArtPosition());

        assertTrue(main.get(1) instanceof BigBoxAdItem);
        // The ad item sits as the first entry inside the big-box feature, not at the region level.
        AdItem ad = (AdItem) ((Feature) main.get(1)).getItems().get(0);
        assertEquals("bigbox1", ad.getProperties().getPos());

        StoryList list = (StoryList) main.get(2);
        FeatureItem video = (FeatureItem) list.getItems().get(1);
        assertEquals("http://localhost:8089/video/bridge.mp4", video.getMedia().getVideo().getStreamUrl());
    }

    @Test
    public void scoreboardItemsKeepTheirOwnFields() {
        // Deserializing to the Item base type relies on the Gson setup picking the concrete class
        // from item_type; here it must give a Feature whose entries are ScoreboardFeatureItems.
        Feature scoreboard = (Feature) Mapper.INSTANCE.getGson().fromJson("{\"item_type\": \"sports/scoreboard\","
                + " \"feature_name\": \"scores\", \"items\": [{\"event\": {\"name\": \"Final\"}, \"event_id\": 7,"
                + " \"home_team_name\": \"Hawks\", \"headline\": {\"text\": \"Hawks win the final\"}},"
                + " {\"event\": null, \"event_id\": 8}]}", Item.class);
        ScoreboardFeatureItem game = (ScoreboardFeatureItem) scoreboard.getItems().get(0);
        assertEquals(Integer.valueOf(7), game.getEventId());
        assertEquals("Hawks", game.getHomeTeamName());
        assertEquals("Hawks win the final", game.getHeadline().getText());
        // The second entry has a null event and no other fields, yet it still parses and keeps its
        // event_id of 8.
        assertEquals(Integer.valueOf(8), ((ScoreboardFeatureItem) scoreboard.getItems().get(1)).getEventId());
    }
}
