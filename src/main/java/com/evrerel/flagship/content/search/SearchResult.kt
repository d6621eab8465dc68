/*
 * Pairs a search's total count with its possibly null item list.
 */
package com.evrerel.flagship.content.search

data class SearchResult(val total: Int, val items: List<SearchResultItem>?)
