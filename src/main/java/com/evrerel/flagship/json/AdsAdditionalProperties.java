package com.evrerel.flagship.json;

import java.io.Serializable;

/**
 * A document's extra ad targeting ("adProperties").
 */
public class AdsAdditionalProperties implements Serializable {
}
