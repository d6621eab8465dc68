/*
 * Gson target for the search service's JSON: a metadata block with paging counts and a list of
 * result items that implement the app's SearchResultItem interface. Each item reads nested
 * containers for headline, description, promo image and authors. It takes its URL from the website
 * entry matching the configured search id, falling back to the canonical URL. The id is read from
 * the app config when the class loads, so LatApp.instance must already be set by then.
 */
package com.dorbeza.search;

import com.google.gson.annotations.SerializedName;
import com.dorbeza.LatApp;
import com.evrerel.flagship.content.search.SearchResultItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * LatSearchResponse follows the structure of what the Search Service returns.
 */
public class LatSearchResponse {

    /**
     * Static, so it is read once at class load; later config changes never reach getUrl.
     */
    public static String id=LatApp.instance.getConfigManager().getAppConfig().getSearchId();
    public Metadata metadata;
    public List<LatSearchResultItem> data;

    /**
     * Paging counts; the manager's mapper passes total into the SearchResult.
     */
    public static class Metadata {
        @SerializedName("total_hits")
        public int total;
        @SerializedName("per_page")
        public int perPage;
        public int page;
    }

    public static class LatSearchResultItem implements SearchResultItem {
        @SerializedName("type")
        private String type;
        @SerializedName("headlines")
        private BasicContainer headlines;
        @SerializedName("description")
        private BasicContainer description;
        @SerializedName("promo_items")
        private Promo promo;
        @SerializedName("credits")
        private Credits credits;
        @SerializedName("display_date")
        private Date displayDate;
        /**
         * Keyed by website id; getUrl casts each value to a map of strings and reads its
         * website_url entry.
         */
        @SerializedName("websites")
        private Map<String, Object> websites;
        @SerializedName("canonical_url")
        private String canonicalUrl;


        @Override
        public String getContentType() {
            return this.type;
        }

        @Override
        public String getThumbUrl() {
            return promo != null && promo.basic != null ? promo.basic.url : null;
        }

        @Override
        public String getHeadline() {
            return headlines != null ? headlines.basic : null;
        }

        @Override
        public String getWebHeadline() {
            return getHeadline();
        }


        /**
         * Returns the website_url of the entry under id when it is non-empty, and otherwise
         * canonicalUrl: that covers a null or empty websites map, no entry for id, an empty entry,
         * and a null or empty website_url. For example, websites holding only another site's id
         * returns canonicalUrl.
         */
        @Override
        public String getUrl() {

            if(websites ==null || websites.size()<=0)
            {
                return canonicalUrl;
            }

            Map<String, String> websiteMap = (Map<String, String>) this.websites.get(id);
            if(websiteMap!=null && websiteMap.size()>0)
            {
                String websiteUrl=websiteMap.get("website_url");
                if(websiteUrl!=null && !websiteUrl.isEmpty())
                {
                    return websiteUrl;
                }
                else
                {
                    return canonicalUrl;
                }
            }
            else
            {
                return canonicalUrl;
            }
        }

        /**
         * Ignores websiteId and always resolves through the configured id.
         */
        @Override
        public String getUrl(String websiteId) {
            return getUrl();
        }

        /**
         * Joins author names in order with a comma and a space, so authors A and B give "A, B";
         * null credits, a null array or an empty array return null.
         */
        @Override
        public String getByLine() {
            if (this.credits == null || this.credits.by == null) {
                return null;
            } else if (this.credits.by.length == 1) {
                return this.credits.by[0].name;
            } else if (this.credits.by.length > 1) {
                StringBuilder nameBuilder = new StringBuilder(this.credits.by[0].name);
                for (int i = 1; i < this.credits.by.length; i++) {
                    nameBuilder.append(", ").append(this.credits.by[i].name);
                }
                return nameBuilder.toString();
            } else {
                return null;
            }
        }

        @Override
        public String getBlurb() {
            return this.description != null ? this.description.basic : null;
        }

        /**
         * Neither value is read from the response; both getAccessLevel and getSystemId return the
         * empty string.
         */
        @Override
        public String getAccessLevel() {
            return "";
        }

        @Override
        public String getSystemId() {
            return "";
        }

        /**
         * An item without a display date reports the current time at each call, so repeated calls
         * can differ.
         */
        @Override
        public Long getDisplayDateTime() {
            return this.displayDate != null ? this.displayDate.getTime() : System.currentTimeMillis();
        }
    }

    /**
     * Holders for nested JSON objects; with no SerializedName, Gson matches their field names to
     * the JSON keys.
     */
    private static class BasicContainer {
        String basic;
    }

    private static class Promo {
        Image basic;
    }

    private static class Image {
        String url;
    }

    private static class Credits {
        Author[] by;
    }

    private static class Author {
        String name;
    }
}
