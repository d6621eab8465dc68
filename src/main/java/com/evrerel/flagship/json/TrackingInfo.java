/*
 * Holds a document's analytics values in private fields that are read through getters. Only the
 * content URL is written from outside, through its setter, and no shown method reads it back. The
 * class is Serializable, so an instance can be stored or passed along whole with all its fields.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;
import java.util.List;

/**
 * A document's analytics values ("omniture").
 */
public class TrackingInfo implements Serializable {

    private String directory;
    /**
     * The getter returns this same list object, not a copy, so a caller's change to it shows here
     * too.
     */
    private List<String> keywords;
    /**
     * A primitive, so it reads 0 rather than null when nothing sets it.
     */
    private long numberOfChars;
    private String contentSource;
    private String contentType;
    private String printid;
    private String contentAuthor;
    private String searchKeywords;
    private String contentId;
    private String screenType;
    private String leadartSourceid;
    private String leadartCredit;
    private String pageNumber;
    private String pageName;
    private String contentSubsection;
    private String contentURL;

    public String getDirectory() {
        return directory;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public long getNumberOfChars() {
        return numberOfChars;
    }

    public String getContentSource() {
        return contentSource;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPrintid() {
        return printid;
    }

    public String getContentAuthor() {
        return contentAuthor;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public String getContentId() {
        return contentId;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getLeadartSourceid() {
        return leadartSourceid;
    }

    public String getLeadartCredit() {
        return leadartCredit;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getPageName() {
        return pageName;
    }

    public String getContentSubsection() {
        return contentSubsection;
    }

    /**
     * The only setter, and the content URL has no getter, so a value set here is never read
     * through this class.
     */
    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }
}
