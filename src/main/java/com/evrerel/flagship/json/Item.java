package com.evrerel.flagship.json;

/**
 * One block of an article body; ArticleItemDeserializer picks the class from its "type".
 */
public interface Item {

    boolean isHeader();

    String getType();

    Integer getTopPadding();

    Integer getBottomPadding();
}
