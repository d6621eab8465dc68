/*
 * Slides the child view down as an AppBarLayout above it scrolls away, so both move together. The
 * child is pushed out by its full height once the app bar has scrolled its whole range.
 */
package com.selrator.design.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class BottomBarBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private val TAG = "CustomBehavior"

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        if (dependency is AppBarLayout) {
            // The app bar's upward offset is mapped onto the range from 0 to the child's height.
            // For example, y = -100, totalScrollRange 200 and height 56 give a translation of 28.
            child.translationY = map(
                -dependency.y, 0f, dependency.totalScrollRange.toFloat(),
                0f, child.height.toFloat())
            return true
        }
        return false
    }

    private fun map(
        value: Float,
        fromMin: Float,
        fromMax: Float,
        toMin: Float,
        toMax: Float
    )
            : Float {
        // Linear interpolation from one range to another.
        return (value - fromMin) * (toMax - toMin) / (fromMax - fromMin) + toMin
    }
}
