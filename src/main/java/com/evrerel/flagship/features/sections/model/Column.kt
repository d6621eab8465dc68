/*
 * A Container subtype with no members of its own; its children sit in items.
 */
package com.evrerel.flagship.features.sections.model

class Column : Container()
