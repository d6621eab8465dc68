package com.evrerel.flagship.analytics;

/**
 * Base of the vendor measurement: its translator names the events as the vendor does.
 */
public abstract class MeasurementBase {

    public static EventTranslator sTranslator;

    public interface EventTranslator {
        String getEventName(Events event);
    }
}
