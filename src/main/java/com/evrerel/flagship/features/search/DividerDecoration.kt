/*
 * Paints horizontal separators over the visible rows of a RecyclerView after its children are
 * drawn. The tag type of each row decides how thick its line is and which edge it sits on.
 */
package com.evrerel.flagship.features.search

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

// Draws a thin line below result items and a thicker line above section labels.
internal class DividerDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    init {
        paint.color = color
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0..childCount - 1) {
            val view = parent.getChildAt(i)
            if (view.tag is SearchAdapter.ResultItemTag){
                // Adding translationY keeps the line attached to rows that are moving in an
                // animation; children whose tag is neither type get no line.
                val posY = view.bottom + view.translationY
                c.drawRect(0f, posY, c.width.toFloat(), posY + 1, paint)
            } else if (view.tag is SearchAdapter.SectionLabelTag){
                val posY = view.top + view.translationY
                c.drawRect(0f, posY, c.width.toFloat(), posY + 4, paint)
            }

        }
    }
}
