/*
 * Turns stub article JSON into ArticleModel through NativeContent.parse and ArticleMapper, then
 * checks the order of the mapped item classes and selected fields. The helper article reads a file
 * under stubs/data/articles, requires it to parse as a NativeArticle, and maps it with an identity
 * URL resolver so expected URLs match the stub data exactly. The tests cover three cases: a text
 * article with the summary UserArticleStatusMapper builds from it, an article with quotes and a
 * gallery, and an inline tweet with a video.
 */
package com.evrerel.flagship.json.mapper;

import static org.junit.Assert.assertEquals;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.ArticleModelItem;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.json.NativeArticle;
import com.evrerel.flagship.json.NativeContent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorbeza.AppTestRunner;

/**
 * The stub server's articles, parsed and mapped as the app does it (its resolver leaves URLs as they are).
 */
@RunWith(AppTestRunner.class)
public class ArticleMapperTest {

    private static ArticleModel article(String name) throws IOException {
        NativeContent content = NativeContent.parse(new String(
                Files.readAllBytes(Paths.get("stubs/data/articles/" + name + ".json")), StandardCharsets.UTF_8));
        // This guards the mapping below: a file that parses as some other NativeContent subtype
        // fails here with a plain class mismatch.
        assertEquals(NativeArticle.class, content.getClass());
        return ArticleMapper.getArticle(content, url -> url);
    }

    /**
     * Lists the runtime class of each mapped item in order, so one assertion checks both the kinds
     * and their sequence.
     */
    private static List<Class<?>> kinds(ArticleModel model) {
        List<Class<?>> kinds = new ArrayList<>();
        for (ArticleModelItem item : model.getItems()) {
            kinds.add(item.getClass());
        }
        return kinds;
    }

    @Test
    public void textArticleMapsInOrderAndSummarises() throws IOException {
        ArticleModel model = article("city-council-passes-budget");
        assertEquals(Arrays.asList(TitleModel.class, BylineModel.class, DateModel.class, MediaItem.class,
                TextItem.class, TextItem.class), kinds(model));
        // Index 3 is the MediaItem in the expected order above.
        assertEquals("http://localhost:8089/images/council.png", ((MediaItem) model.getItems().get(3)).getSurfaceUrl());
        assertEquals("Lee Park", ((MediaItem) model.getItems().get(3)).getPhotographercredit());
        // The article's image list holds just that one image.
        assertEquals(1, model.getImages().size());

        // The status is built from the article URL and the mapped model; the headline, byline,
        // timestamp, summary and image URL below all come from this text article.
        UserArticleStatus status = UserArticleStatusMapper.getUserArticleStatus("http://localhost:8089/news/city-council-passes-budget", model);
        assertEquals("City council passes next year's budget", status.getHeadline());
        assertEquals("By Ana Ortiz", status.getByLine());
        assertEquals("December 15, 2026", status.getTimeStamp());
        assertEquals("The city council passed next year's budget after a long night of debate.", status.getSummary());
        assertEquals("http://localhost:8089/images/council.png", status.getImageUrl());
    }

    @Test
    public void quotesAndEmbeddedGalleryMapInOrder() throws IOException {
        ArticleModel model = article("storm-brings-snow-to-hills");
        assertEquals(Arrays.asList(TitleModel.class, BylineModel.class, DateModel.class, TextItem.class,
                QuoteItem.class, TextItem.class, QuoteItem.class, GalleryParentItem.class), kinds(model));
        // Indexes 4 and 6 are the two QuoteItems, and they differ by subtype.
        assertEquals("pullquote", ((QuoteItem) model.getItems().get(4)).getSubType());
        assertEquals("We have not seen snow this early in years.", ((QuoteItem) model.getItems().get(4)).getContent());
        assertEquals("blockquote", ((QuoteItem) model.getItems().get(6)).getSubType());

        GalleryParentItem gallery = (GalleryParentItem) model.getItems().get(7);
        // The gallery is the last item, at index 7, with three images; its surface URL is the snow
        // image.
        assertEquals(3, gallery.getImages().size());
        assertEquals("http://localhost:8089/images/snow.png", gallery.getSurfaceUrl());
        assertEquals("http://localhost:8089/news/snow-in-the-hills-photos", gallery.getImages().get(2).getParentContentUrl());
        assertEquals("Sam Reyes", gallery.getImages().get(2).getPhotographercredit());
    }

    @Test
    public void tweetWithAVideoKeepsItsVideoAsSource() {
        // A minimal article with one tweet item, flagged tweetVideo and carrying a videoUrl.
        ArticleModel model = ArticleMapper.getArticle(NativeContent.parse("{\"type\": \"article\", \"id\": \"a-tweet\", "
                + "\"contenturl\": \"http://localhost:8089/news/tweet\", \"items\": [{\"type\": \"tweet\", \"tweetVideo\": true, "
                + "\"videoUrl\": \"http://localhost:8089/video/clip.mp4\", \"content\": {\"title\": \"The clip\", "
                + "\"providerName\": \"Twitter\", \"text\": \"Look at this.\"}}]}"), url -> url);
        TwitterItem tweet = (TwitterItem) model.getItems().get(0);
        assertEquals("Look at this.", tweet.getText());
        // The tweet's source is expected to be VideoData holding that videoUrl, while the tweet
        // text is taken from content.text.
        assertEquals("http://localhost:8089/video/clip.mp4", ((VideoData) tweet.getSource()).getVideoUrl());
    }
}
