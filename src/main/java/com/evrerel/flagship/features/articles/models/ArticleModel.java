/*
 * Holds one article's fields behind plain getters and setters; only the two list setters do more,
 * copying their input.
 */
package com.evrerel.flagship.features.articles.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An article as the reader shows it. Its lists are kept as mutable copies, so blocks can be
 * inserted later (e.g. the sponsor line).
 */
public class ArticleModel implements Serializable {

    /**
     * A mutable Date that is stored and returned as is, so changing the returned Date changes the
     * model.
     */
    private Date lmt;
    private String title;
    private String adKey;
    /**
     * Untyped; callers cast it back to whatever type they stored.
     */
    private Object source;
    private String id;
    /**
     * Starts as an empty list rather than null.
     */
    private List<ArticleModelItem> items = new ArrayList<>();
    private List<AttachedImageItem> images = new ArrayList<>();
    private String accessLevel;
    private String sourceid;
    private String sourceSection;

    public Date getLmt() {
        return lmt;
    }

    public void setLmt(Date lmt) {
        this.lmt = lmt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change the article.
     */
    public List<ArticleModelItem> getItems() {
        return items;
    }

    public void setItems(List<ArticleModelItem> items) {
        // Copying means later changes to the caller's list don't reach the model, and the copy
        // accepts inserts even when the input is unmodifiable; a null input throws
        // NullPointerException.
        this.items = new ArrayList<>(items);
    }

    public List<AttachedImageItem> getImages() {
        return images;
    }

    public void setImages(List<AttachedImageItem> images) {
        // Copies the images the same way setItems copies the blocks.
        this.images = new ArrayList<>(images);
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getSourceSection() {
        return sourceSection;
    }

    public void setSourceSection(String sourceSection) {
        this.sourceSection = sourceSection;
    }
}
