/*
 * Turns the JSON of a content document into the matching NativeContent subclass. deserialize
 * unwraps top-level arrays and reads the "type" member. It builds galleries through two separate
 * Gson passes and hands other types back to the calling context with a class from typeForName. Any
 * failure becomes UnsupportedNativeContent.
 */
package com.evrerel.flagship.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

public class NativeContentDeserializer  implements JsonDeserializer<NativeContent> {
    private static final String TAG = NativeContentDeserializer.class.getSimpleName();

    @Override
    public NativeContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // sometimes responses come like [ this array ]; it can have multiple object, but parser will take only first
        JsonElement jsonTree = json;
        // Unwraps nested arrays to their first element, so [[{...},{...}]] yields the first
        // object. An empty array gives null, which ends the loop; get below then fails inside the
        // try.
        while (jsonTree instanceof JsonArray) {
            JsonArray arrayElement = (JsonArray) jsonTree;
            if (arrayElement.size() > 0) {
                jsonTree = arrayElement.get(0);
            } else {
                jsonTree = null;
            }
        }

        JsonObject jsonObject = (JsonObject) jsonTree;

        NativeContent nativeContent;
        try {
            JsonElement jsonElement = get(jsonObject, "type");

            // gallery is special case
            if (NativeContent.TYPE_GALLERY.equals(jsonElement.getAsString())) {
                Gson gson = new Gson();
                GalleryItem item = gson.fromJson(jsonObject, GalleryItem.class);

                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(Date.class, new DateTimeDeserializer(DateFormat.MEDIUM, DateFormat.MEDIUM));
                builder.serializeNulls();
                Gson gallerygson = builder.create();
                nativeContent = gallerygson.fromJson(jsonTree, GalleryContent.class);
                Item[] items = {item};
                nativeContent.setItems(items);
            } else {
                nativeContent = context.deserialize(jsonTree, typeForName(jsonElement.getAsString()));
            }

        } catch (Exception exc) {
            Log.w(TAG, "Failed parsing: \"" + (jsonTree != null ? jsonTree.toString() : "null") + "\"", exc);
            nativeContent = new UnsupportedNativeContent();
        } catch (IncompatibleClassChangeError error) {
            Log.e(TAG, "Failed parsing: \"" + (jsonTree != null ? jsonTree.toString() : "null") + "\"", error);
            nativeContent = new UnsupportedNativeContent();
        }

        return nativeContent;
    }

    /**
     * Compares without regard to case: "Video" maps to VideoContent, "article" or
     * "wordpress_story" to NativeArticle, and null or any other name to UnsupportedNativeContent.
     */
    private Type typeForName(String typeName) {
        if (typeName != null) {
            if (typeName.equalsIgnoreCase(NativeContent.TYPE_VIDEO)) {
                return VideoContent.class;
            } else if (typeName.equalsIgnoreCase(NativeContent.TYPE_ARTICLE) || typeName.equalsIgnoreCase(
                    NativeContent.TYPE_WORDPRESS_ARTICLE)) {
                return NativeArticle.class;
            }
        }

        return UnsupportedNativeContent.class;
    }

    /**
     * Only an absent member throws here. A JSON null comes back as JsonNull, and its getAsString
     * then throws inside the try.
     */
    private JsonElement get(JsonObject o, String memberName) {

        JsonElement e = o.get(memberName);
        if (e == null) {
            throw new JsonParseException("no '" + memberName + "' member found in json file.");
        }
        return e;
    }
}
