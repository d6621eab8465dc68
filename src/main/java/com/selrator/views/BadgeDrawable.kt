/*
 * Draws a count badge as a filled, anti-aliased circle with bold white centered text in the
 * top-right of the drawable's width. Calling setCount stores the number and its text and then
 * requests a redraw. A count of zero or below draws nothing.
 */
package com.selrator.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.selrator.maincontroller.R

class BadgeDrawable(val context: Context) : Drawable() {
    private var count = 0
    private var mBadgePaint: Paint = Paint()
    private var mTextPaint: Paint = Paint()
    private var mTxtRect: Rect = Rect()
    private var mCountText: String = ""
    private var mTextSize: Float = context.resources.getDimension(R.dimen.mc_badge_text_size)
    private var mPadding: Float = 0f

    override fun draw(canvas: Canvas) {
        // Any count of zero or below leaves the badge invisible.
        if (count <= 0) return

        val width = bounds.right - bounds.left
        val height = bounds.bottom - bounds.top
        val textWidth = mTextPaint.measureText(mCountText)
        val textHeight = mTextPaint.descent() - mTextPaint.ascent()
        // The radius is half the diagonal of the text box plus padding. For example, text 30 px
        // wide and 40 px high has a 50 px diagonal, giving a radius of 25 px plus padding.
        val radius = (Math.sqrt((textWidth * textWidth + textHeight * textHeight).toDouble()) / 2 + mPadding).toFloat()
        // The center sits one radius in from the width and one radius down, so the circle touches
        // the right and top edges of a box that starts at the canvas origin.
        val cx = width - radius
        val cy = radius

        canvas.drawCircle(cx, cy, radius, mBadgePaint)
        mTextPaint.getTextBounds(mCountText, 0, mCountText.length, mTxtRect)
        // The center alignment handles horizontal centering. Moving the baseline down by half the
        // glyph height centers the digits vertically on cy.
        val textStartY = cy + (mTxtRect.bottom - mTxtRect.top) / 2f
        canvas.drawText(mCountText, cx, textStartY, mTextPaint)
    }

    fun setCount(count: Int) {
        this.count = count
        mCountText = count.toString()
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(cf: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    init {
        mBadgePaint.color = ContextCompat.getColor(context, R.color.mc_badge_color)
        mBadgePaint.isAntiAlias = true
        mBadgePaint.style = Paint.Style.FILL
        mTextPaint.color = Color.WHITE
        mTextPaint.typeface = Typeface.DEFAULT_BOLD
        mTextPaint.textSize = mTextSize
        mTextPaint.isAntiAlias = true
        mTextPaint.textAlign = Paint.Align.CENTER
        // mPadding is still 0 here, so converting 0 dp gives 0 px and the radius is just half the
        // text diagonal.
        mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPadding, context.resources.displayMetrics)
    }
}
