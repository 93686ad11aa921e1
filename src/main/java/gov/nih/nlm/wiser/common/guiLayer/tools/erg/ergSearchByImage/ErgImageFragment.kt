package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage

import android.os.Bundle
import androidx.fragment.app.ListFragment
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage

/**
 * A list of the ERG images of one type (placard, rail car or road trailer); the type comes from
 * the arguments set by [ErgImagePagerAdapter]. Subclasses choose which images are listed and what
 * a pick does.
 */
abstract class ErgImageFragment : ListFragment() {

    protected abstract fun createListAdapter(imageType: ErgImage.ErgImageType): ErgImageListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageType = ErgImage.ErgImageType.deserialize(requireArguments().getString(ARG_IMAGE_TYPE)!!)
        listAdapter = createListAdapter(imageType)
    }

    companion object {
        const val ARG_IMAGE_TYPE = "imageType"
    }
}
