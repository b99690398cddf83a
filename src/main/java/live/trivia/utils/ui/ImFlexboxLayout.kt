/*
 * Lays out a text view and a trailing view, named by the textView and trailingView attributes,
 * like a chat bubble: text at the top left, trailing view at the bottom right. onAttachedToWindow
 * finds both children, onMeasure sizes the layout from the text's last line and caches the
 * trailing size with margins, and onLayout reads those cached sizes to place the trailing view.
 * Without both children the layout acts as a plain RelativeLayout.
 */
package live.trivia.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import live.trivia.R

class ImFlexboxLayout(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private var textView: TextView? = null
    private var trailingView: View? = null
    private var textLayoutParams: LayoutParams? = null
    private var textWidth = 0
    private var textHeight = 0
    private var trailingLayoutParams: LayoutParams? = null
    private var trailingWidth = 0
    private var trailingHeight = 0
    private var textViewId = -1
    private var trailingViewId = -1

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ImFlexboxLayout, 0, 0)
        textViewId = attributes.getResourceId(R.styleable.ImFlexboxLayout_textView, -1)
        trailingViewId = attributes.getResourceId(R.styleable.ImFlexboxLayout_trailingView, -1)
        attributes.recycle()
    }

    /**
     * A missing text view makes the cast throw, which is caught and printed; a field left null
     * turns off the custom measure and layout.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            textView = findViewById<View>(textViewId) as TextView
            trailingView = findViewById(trailingViewId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (textView == null || trailingView == null) return
        val tw: TextView = textView ?: return
        val tr: View = trailingView ?: return
        tw.layout(
            paddingLeft,
            paddingTop,
            tw.width + paddingLeft,
            tw.height + paddingTop,
        )
        // Coordinates use r - l and b - t so the trailing view sits in this layout's own space,
        // using trailingWidth and trailingHeight cached by onMeasure.
        tr.layout(
            r - l - trailingWidth - paddingRight,
            b - t - paddingBottom - trailingHeight,
            r - l - paddingRight,
            b - t - paddingBottom,
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (textView == null || trailingView == null) return
        if (width > 0) {
            val tw = textView ?: return
            val tiw = trailingView ?: return
            val preWidth = width - paddingLeft - paddingRight
            val preHeight: Int = height - paddingTop - paddingBottom
            textLayoutParams = tw.layoutParams as LayoutParams
            textWidth = tw.measuredWidth + (textLayoutParams?.leftMargin ?: 0) +
                    (textLayoutParams?.rightMargin ?: 0)
            textHeight = tw.measuredHeight + (textLayoutParams?.topMargin ?: 0) +
                    (textLayoutParams?.bottomMargin ?: 0)
            trailingLayoutParams = tiw.layoutParams as LayoutParams
            trailingWidth = tiw.measuredWidth + (trailingLayoutParams?.leftMargin ?: 0) +
                    (trailingLayoutParams?.rightMargin ?: 0)
            trailingHeight = tiw.measuredHeight + (trailingLayoutParams?.topMargin ?: 0) +
                    (trailingLayoutParams?.bottomMargin ?: 0)
            // Width of the last text line, used to check whether the trailing view fits beside it.
            var tlineWidth = 0f
            val tlineCount = tw.lineCount
            if (tlineCount > 0) {
                tlineWidth = tw.layout.getLineWidth(tlineCount - 1)
            }
            var finalWidth = paddingLeft + paddingRight
            var finalHeight = paddingTop + paddingBottom
            // Example with preWidth 300 and trailingWidth 60: two lines with the last ending at
            // 150 in a 280 wide text give 210 < 280, so the trailing view fits inside the text
            // box. One line with textWidth 260 gives 320 >= 300, so the trailing view drops below
            // and the height adds trailingHeight; with textWidth 200 it sits beside the text at
            // width 260 plus padding.
            if (tlineCount > 1 && tlineWidth + trailingWidth  < tw.measuredWidth) {
                finalWidth += textWidth
                finalHeight += textHeight
            } else if (tlineCount > 1 && tlineWidth + trailingWidth >= preWidth) {
                finalWidth += textWidth
                finalHeight += (textHeight + trailingHeight)
            } else if (tlineCount == 1 && textWidth + trailingWidth >= preWidth) {
                finalWidth += tw.measuredWidth
                finalHeight += (textHeight + trailingHeight)
            } else {
                finalWidth += trailingWidth + textWidth
                finalHeight += textHeight
            }
            setMeasuredDimension(finalWidth, finalHeight)
            // Runs RelativeLayout's measuring again with the chosen size as exact specs, so the
            // children are measured against it and the measured size stays at it.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
            )
        }
    }
}
