/*
 * Holds the targeting values for one ad request, such as custom key-value targets, excluded
 * categories, family and child-directed flags, gender, birthday, publisher-provided id and content
 * URL. Setters store what they are given without validation or copying, and getters return those
 * same references, so changes made through a returned map or list show up here too.
 */
package com.evrerel.adsinf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdRequestTargets {

    private Map<String, List<String>> customTargetsMap;
    private Map<String, String> simpleCustomTargetsMap;
    /**
     * The only field with a default: it starts as an empty list, so a reader gets a list unless
     * setCategoryExclusionList is passed null; every other field stays null until set.
     */
    private List<String> categoryExclusionList = new ArrayList<String>();
    private FamilySetting isDesignedForFamilies;
    private ChildDirected childDirectedTreatment;
    private String requestAgent;
    private Gender gender;
    private Birthday birthday;
    private String publisherProvidedId;
    private String contentUrl;
    
    public AdRequestTargets() {

    }

    

    public void setCustomTargetsMap(Map<String, List<String>> customTargetsMap) {
        this.customTargetsMap = customTargetsMap;
    }

    public void setSimpleCustomTargetsMap(Map<String, String> simpleCustomTargetsMap) {
        this.simpleCustomTargetsMap = simpleCustomTargetsMap;
    }

    public void setCategoryExclusionList(List<String> categoryExclusionList) {
        this.categoryExclusionList = categoryExclusionList;
    }

    public void setDesignedForFamilies(FamilySetting isDesignedForFamilies) {
        this.isDesignedForFamilies = isDesignedForFamilies;
    }

    public void setChildDirectedTreatment(ChildDirected childDirectedTreatment) {
        this.childDirectedTreatment = childDirectedTreatment;
    }

    public void setRequestAgent(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Arguments run month, date, year; they are stored as given, with no range check, and replace
     * any earlier birthday.
     */
    public void setBirthday(int month, int date, int year) {
        this.birthday = new Birthday(month, date, year);
    }
    public void setContentUrl(String url){this.contentUrl =  url;}
    public void setPublisherProvidedId(String publisherProvidedId){this.publisherProvidedId = publisherProvidedId;}

    public Map<String, List<String>> getCustomTargetsMap() {
        return customTargetsMap;
    }

    public Map<String, String> getSimpleCustomTargetsMap() {
        return simpleCustomTargetsMap;
    }

    public List<String> getCategoryExclusionList() {
        return categoryExclusionList;
    }

    public FamilySetting getIsDesignedForFamilies() {
        return isDesignedForFamilies;
    }

    public ChildDirected getChildDirectedTreatment() {
        return childDirectedTreatment;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public Gender getGender() {
        return gender;
    }

    public Birthday getBirthday() {
        return birthday;
    }

    public String getPublisherProvidedId() {
        return publisherProvidedId;
    }
    public String getContentUrl(){return contentUrl;}

    
    /**
     * Not static, so each instance is tied to an enclosing AdRequestTargets; here it is created
     * only through setBirthday.
     */
    public class Birthday {
        int month;
        int date;
        int year;

        public Birthday(int month, int date, int year) {
            this.month = month;
            this.date = date;
            this.year = year;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDate() {
            return date;
        }
    }

    public enum Gender {
        MALE, FEMALE, UNKNOWN
    }

    public enum FamilySetting {
        /**
         * Two-value enums here and in ChildDirected let a null field stand for not set, which a
         * plain boolean could not express.
         */
        TRUE, FALSE
    }

    public enum ChildDirected {
        TRUE, FALSE
    }
}
