package live.trivia.utils.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.Button

/**
 * Для того, чтобы кнопка сама вычисляла смещение центра
 * по смещению drawable при подстановке в правый и левый
 * drawable двух разных иконок. При этом размеры drawable
 * задаются не зависимо от содержимого.
 */
class CenteredButton(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {
    private var rightDrawableIndex = 2
    private var leftDrawableIndex = 0
    /**
     * Reused on every layout pass so measuring allocates no new Rect objects.
     */
    private var textBounds = Rect()
    private var drawableBounds = Rect()

    /**
     * @param left - left position, relative to parent
     * @param top - top position, relative to parent
     * @param right - right position, relative to parent
     * @param bottom - bottom position, relative to parent
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The bounds below are read back from the drawable and then shifted, so this pass is
        // skipped when the size and position are unchanged.
        if (!changed) {
            return
        }
        val text = text
        if (!text.isNullOrEmpty()) {
            // An empty or null text counts as zero width.
            paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        } else {
            textBounds.setEmpty()
        }
        // This is the content width inside the paddings.
        val w: Int = width - (paddingLeft + paddingRight) //вычисляем new width без paddings
        val cdrawables = compoundDrawables //получаем массив drawables:[left,top,right,bottom]
        if (cdrawables[rightDrawableIndex] != null) {
            val dwr = cdrawables[rightDrawableIndex]
            dwr.copyBounds(drawableBounds)
            // For example, with w=200, text 80, drawable 24, padding offset 0 and
            // compoundDrawablePadding 8: absolute offset 96, relative offset 40.
            val absoluteOffsetX: Int = w - (textBounds.width() + drawableBounds.width()) + rightPaddingOffset
            val relativeOffsetX: Int = (absoluteOffsetX / 2) - compoundDrawablePadding
            drawableBounds.offset(relativeOffsetX, 0)
            cdrawables[rightDrawableIndex]!!.bounds = drawableBounds //применяем смещение
        }
        if (cdrawables[leftDrawableIndex] != null) {
            val dwl = cdrawables[leftDrawableIndex]
            dwl!!.copyBounds(drawableBounds)
            // With the same numbers the absolute offset is -96 and the relative offset is -40. The
            // division truncates toward zero.
            val absoluteOffsetX: Int = (textBounds.width() + drawableBounds.width()) - w + leftPaddingOffset
            val relativeOffsetX: Int = (absoluteOffsetX / 2) + compoundDrawablePadding
            drawableBounds.offset(relativeOffsetX, 0)
            cdrawables[leftDrawableIndex]!!.bounds = drawableBounds
        }
    }
}
