/*
 * Builds a serializable breaking-news banner from a JSON string with org.json. parse reads only
 * the first element of "entries": blurb, headline and URL are required there, and the label is
 * optional. isNotNull tells whether the result has enough data to show.
 */
package com.evrerel.flagship.json;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakingNewsItem implements Serializable {

    protected String title = "";
    protected String link = "";
    protected String blurb = "";
    protected String label = "";

    /**
     * @param jsonString containing {<code>/entries/</code>} node
     * @return an item built from the first entry, or null if there are no entries
     */
    public static BreakingNewsItem parse(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        JSONArray jsArrEntries = json.optJSONArray("entries");
        // A missing, non-array or empty "entries" member returns null instead of throwing.
        if ((jsArrEntries == null) || (jsArrEntries.length() == 0)) {
            return null;
        }

        BreakingNewsItem item = new BreakingNewsItem();
        JSONObject jsonNews = jsArrEntries.getJSONObject(0);

        // Each of these three getString calls throws JSONException out of parse when its key is
        // missing.
        item.blurb = jsonNews.getString("blurb");
        item.title = jsonNews.getString("web_headline");
        item.link = jsonNews.getString("canonical_url");
        // The wrapper.feature.label path is optional: any JSONException inside it is only logged,
        // and an empty label keeps the default "".
        try {
            JSONObject wrapper = jsonNews.getJSONObject("wrapper");
            JSONObject feature = wrapper.getJSONObject("feature");
            String label = feature.getString("label");
            if (label != null && !label.isEmpty()) {
                item.label = label;
            }
        } catch (JSONException exc) {
            Log.w(BreakingNewsItem.class.getSimpleName(),
                    "Unexpected JSON exception when parsing breaking news banner.");
        }
        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /**
     * True only when title and link are both non-null and non-empty.
     */
    public boolean isNotNull() {
        return (title != null) && !title.isEmpty() && (link != null) && !link.isEmpty();
    }

    public String getBlurb() {
        return blurb;
    }

    public String getLabel() {
        return label;
    }

}
