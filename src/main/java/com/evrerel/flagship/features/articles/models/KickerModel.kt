/*
 * Text block with storyType; AdapterHelper passes it through as a model, not as styled text.
 */
package com.evrerel.flagship.features.articles.models

class KickerModel : TextItem() {
    var storyType: String? = null
}
