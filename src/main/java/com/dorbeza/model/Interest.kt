/*
 * Selectable interest label whose text is a bindable data-binding property.
 */
package com.dorbeza.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

data class Interest(
    @Bindable
    val interest: String,
    var selected: Boolean
) : BaseObservable()
