package gov.nih.nlm.utility

import android.content.Context
import android.util.TypedValue

/** Small helpers for sizing views. */
object GuiUtil {
    /** Density-independent pixels in screen pixels; 0 without a context. */
    @JvmStatic
    fun dpToPixel(context: Context?, dp: Int): Int = context?.let {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), it.resources.displayMetrics).toInt()
    } ?: 0
}
