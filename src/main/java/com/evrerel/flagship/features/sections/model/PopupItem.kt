package com.evrerel.flagship.features.sections.model

/**
 * Marks a Feature that a section front shows as a dismissible popup.
 */
interface PopupItem
