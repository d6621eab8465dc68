/*
 * Abstract model of a content document, built from JSON by Gson. parse configures a Gson in which
 * NativeContentDeserializer picks the concrete subclass from the "type" member,
 * ArticleItemDeserializer builds each body Item and DateTimeDeserializer reads dates.
 * parseFromFileMetaPath reads a file into a string and hands it to parse. Gson fills fields from
 * JSON keys that match their names or their @SerializedName values. Most setters are
 * package-private, so only the deserializers and other classes in this package can change a parsed
 * object.
 */
package com.evrerel.flagship.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public abstract class NativeContent implements Serializable {

    public static final String SUB_TYPE_IMAGE_TITLE_SLIDE = "title-slide";
    public static final String TAG = NativeContent.class.getSimpleName();
    /**
     * NativeContentDeserializer matches these values against the JSON "type" member: gallery
     * exactly, article, wordpress_story and video without regard to case. blog has no branch
     * there, so it ends up as UnsupportedNativeContent.
     */
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_WORDPRESS_ARTICLE = "wordpress_story";
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_BLOG = "blog";

    // ---------------------------- members as serialized in json -----------------------
    protected String type;
    private String id;                   //document id
    private String title;    // document title

    /**
     * When read through parse, published and lmt go through DateTimeDeserializer with medium date
     * and time styles.
     */
    private Date published;

    private Date lmt;               // last modified time
    private boolean showdisplaydate;          //show display date in application if true

    private TrackingInfo omniture;
    @SerializedName("sourceurl")
    private String sourceUrl = null;
    @SerializedName("shareurl")
    private String shareUrl = null;
    @SerializedName("contenturl")
    private String contentUrl = null;
    @SerializedName("slug")
    private String slugId = null;

    @SerializedName("sourceid")
    private String sourceid;
    @SerializedName("sourcesection")
    private String sourceSection;
    /**
     * Read from either the "adkey" or the "adKey" JSON key.
     */
    @SerializedName(alternate = { "adKey" }, value = "adkey")
    private String adKey = null;
    @SerializedName("adconfig")
    private AdConfig adConfig = null;

    private AttachedImage[] images = null;            //array of images for this content item
    /**
     * For galleries the deserializer sets this to a one-element array that holds the GalleryItem.
     */
    private Item[] items = null;
    private Author[] authors = null;

    @SerializedName("commercialnode")
    private String commercialNode = null;           //commercial node

    public String blurb;
    private String sectionColor;
    private String fontColor;
    private String accessLevel;

    @SerializedName("adProperties")
    private AdsAdditionalProperties adsAdditionalProperties;
    private String socialImage;

    private String content_restriction_code;

    /**
     * Builds a new Gson on every call. A top-level array is reduced to its first object, and a
     * missing or unknown type yields UnsupportedNativeContent instead of an exception. Malformed
     * JSON text is still rejected by Gson with a JsonSyntaxException.
     */
    public static NativeContent parse(String jsonString) {
        Gson gson = getGson();
        return gson.fromJson(jsonString, NativeContent.class);
    }

    private static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        // Registration is for the exact type, so only requests for NativeContent itself go through
        // the deserializer. Its delegated calls for concrete subclasses use Gson's reflective
        // handling together with the Item and Date adapters below.
        builder.registerTypeAdapter(NativeContent.class, new NativeContentDeserializer());
        builder.registerTypeAdapter(Item.class, new ArticleItemDeserializer());
        builder.registerTypeAdapter(Date.class, new DateTimeDeserializer(DateFormat.MEDIUM, DateFormat.MEDIUM));
        builder.serializeNulls();
        return builder.create();
    }

    public String getId() {
        return id;
    }

    /**
     * Package-private, like most setters here, so only code in this package can set the id.
     */
    void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public Date getPublished() {
        return published;
    }

    void setPublished(Date published) {
        this.published = published;
    }

    public Date getLmt() {
        return lmt;
    }

    void setLmt(Date lmt) {
        this.lmt = lmt;
    }

    public boolean isShowdisplaydate() {
        return showdisplaydate;
    }

    void setShowdisplaydate(boolean showdisplaydate) {
        this.showdisplaydate = showdisplaydate;
    }

    public TrackingInfo getOmniture() {
        return omniture;
    }

    void setOmniture(TrackingInfo omniture) {
        this.omniture = omniture;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSlugId() {
        return slugId;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getSourceSection() {
        return sourceSection;
    }

    public String getAdKey() {
        return adKey;
    }

    void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AttachedImage[] getImages() {
        return images;
    }

    void setImages(AttachedImage[] images) {
        this.images = images;
    }

    /**
     * Returns the array this object holds, so changes to its elements show up in this object.
     */
    public Item[] getItems() {
        return items;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    public Author[] getAuthors() {
        return authors;
    }

    void setAuthors(Author[] authors) {
        this.authors = authors;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public AdsAdditionalProperties getAdsAdditionalProperties() {
        return adsAdditionalProperties;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public String toString() {
        // Lists only type, title, dates, URLs and id; images, items, authors and ad data are left
        // out.
        return "NativeContent{" + "type='" + type + '\'' + ", title='" + title + '\'' + ", published=" + published
                + ", lmt=" + lmt + ", sourceUrl='" + sourceUrl + '\'' + ", shareUrl='" + shareUrl + '\''
                + ", contentUrl='" + contentUrl + '\'' + ", id='" + id + '\'' + '}';
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    /**
     * The path names a file on disk. try-with-resources closes the stream whether parse returns or
     * throws, and failures to open or read surface as IOException.
     */
    public static NativeContent parseFromFileMetaPath(String path) throws IOException {
        try (InputStream is = new FileInputStream(path)) {
            String articleJson = IOUtils.toString(is);
            return parse(articleJson);
        }
    }

    public String getCommercialNode() {
        return commercialNode;
    }

    public String getSocialImage() {
        return socialImage;
    }

    public void setSocialImage(String socialImage) {
        this.socialImage = socialImage;
    }

    public String getContentRestrictionCode() {
        return this.content_restriction_code;
    }
}
