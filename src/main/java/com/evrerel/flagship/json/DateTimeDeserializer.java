/*
 * Parses a JSON string with a new DateFormat built on each call from the stored styles. The locale
 * is fixed to US so month names and AM/PM markers parse the same on every device. A ParseException
 * is rethrown as a JsonParseException whose message is the failing text.
 */
package com.evrerel.flagship.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates written in the US DateFormat of the given date and time styles, e.g. MEDIUM and
 * MEDIUM: "Dec 15, 2026, 8:00:00 AM".
 */
public class DateTimeDeserializer implements JsonDeserializer<Date> {

    private final int dateStyle;
    private final int timeStyle;

    public DateTimeDeserializer(int dateStyle, int timeStyle) {
        this.dateStyle = dateStyle;
        this.timeStyle = timeStyle;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String text = json.getAsString();
        try {
            // DateFormat is not thread-safe, so a fresh instance per call lets one deserializer be
            // shared across threads.
            return DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new JsonParseException(text, e);
        }
    }
}
