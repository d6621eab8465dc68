package com.evrerel.flagship.features.sections.model

/**
 * An item the page builder suppressed: nothing is shown for it.
 */
class Suppressed : Item()
