/*
 * An author's name; toString returns that name as is, so it may be null.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class Author implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
