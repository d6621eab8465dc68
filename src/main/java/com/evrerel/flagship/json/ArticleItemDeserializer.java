/*
 * A Gson deserializer for the Item interface that looks up the block's "type" string in a fixed
 * map and then deserializes the same JSON as the mapped concrete class. A block with no "type", or
 * with a type not in the map, yields null instead of an exception.
 */
package com.evrerel.flagship.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks the class of an article block from its "type"; a block of an unknown type becomes null and
 * is left out of the article.
 */
public class ArticleItemDeserializer implements JsonDeserializer<Item> {

    /**
     * Filled once in the static block; keys are the JSON type strings, some taken from constants
     * on the item classes.
     */
    private static final Map<String, Class<? extends Item>> TYPES = new HashMap<>();

    static {
        TYPES.put("title", TitleItem.class);
        TYPES.put("kicker", KickerItem.class);
        TYPES.put("byline", BylineItem.class);
        TYPES.put(DateItem.JSON_NAME, DateItem.class);
        TYPES.put("sanitized_html", SanatizedHtmlItem.class);
        TYPES.put("list", ListItem.class);
        TYPES.put("image", ImageItem.class);
        TYPES.put(NativeContent.TYPE_VIDEO, VideoContent.class);
        TYPES.put(NativeContent.TYPE_GALLERY, GalleryItem.class);
        TYPES.put("instagram", InstagramItem.class);
        TYPES.put("tweet", TweetItem.class);
        TYPES.put(PullQuote.JSON_NAME, PullQuote.class);
        TYPES.put(Quote.JSON_NAME, Quote.class);
    }

    @Override
    public Item deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException if the block is not a JSON object.
        JsonElement type = json.getAsJsonObject().get("type");
        // Example: {"type":"tweet"} maps to TweetItem; {"type":"poll"} has no entry and gives
        // null.
        Class<? extends Item> itemClass = type == null ? null : TYPES.get(type.getAsString());
        // Passing the concrete class rather than Item keeps the call from coming back into a
        // deserializer registered for Item.
        return itemClass == null ? null : context.<Item>deserialize(json, itemClass);
    }
}
