/*
 * Fills each row from the image at its position, reusing the recycled row view when one is given
 * and inflating the item layout otherwise. The thumbnail is decoded scaled to the
 * erg_image_thumb_height dimension in pixels. The text view is hidden when the image has no text.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter

/**
 * Rows of ERG images: a thumbnail, the title and the text.
 */
class ErgImageListAdapter(context: Context, images: List<ErgImage>) : DefaultListAdapter<ErgImage>(context, images) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.erg_image_list_item, parent, false)
        val image = getItem(position)
        val height = context.resources.getDimensionPixelSize(R.dimen.erg_image_thumb_height)
        view.findViewById<ImageView>(R.id.ergImageThumb)
            .setImageBitmap(image.loadBitmap(ErgImage.ScaleDim(height, ErgImage.Dimension.Height)))
        view.findViewById<TextView>(R.id.ergImageTitle).text = image.title
        view.findViewById<TextView>(R.id.ergImageText).apply {
            text = image.text
            // A recycled view may still have its text hidden from an earlier image, so visibility
            // is set both ways on every bind.
            visibility = if (image.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        return view
    }
}
