/*
 * Builds a list row that inflates overlay_list_item into itself and fills its icon and text from
 * the OverlayListItem XML attributes. Every constructor funnels into init, so rows built in code
 * and rows built from XML are set up the same way.
 */
package gov.nih.nlm.wiser.common.guiLayer.util

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import gov.nih.nlm.wiser.common.R

class OverlayListItem : FrameLayout {
    private var overlayIcon: ImageView? = null
    private var overlayText: TextView? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        FrameLayout.inflate(context, R.layout.overlay_list_item, this)
        overlayIcon = findViewById(R.id.overlayImage)
        overlayText = findViewById(R.id.overlayText)

        // From the one-argument constructor attrs is null, so only defaults come back. A missing
        // drawable or string then sets the icon or text to null.
        val array = context.obtainStyledAttributes(attrs, R.styleable.OverlayListItem, defStyle, 0)
        overlayIcon?.setImageDrawable(array.getDrawable(R.styleable.OverlayListItem_overlayIconName))
        overlayText?.setText(array.getString(R.styleable.OverlayListItem_overlayTextId))
        // The TypedArray must be recycled once its values are read.
        array.recycle()
    }
}
