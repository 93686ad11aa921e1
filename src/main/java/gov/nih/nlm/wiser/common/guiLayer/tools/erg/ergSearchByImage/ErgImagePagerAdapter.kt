package gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage.ErgImageType

/**
 * One page per ERG image type, in the order placard, rail car, road trailer. Subclasses make the
 * page fragments; this adapter tells each page its type.
 */
@Suppress("DEPRECATION")
abstract class ErgImagePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    protected abstract fun createImageFragment(): ErgImageFragment

    fun getTabPosition(imageType: ErgImageType): Int = TYPES.indexOf(imageType)

    override fun getCount(): Int = TYPES.size

    override fun getItem(position: Int): Fragment = createImageFragment().apply {
        arguments = Bundle().apply { putString(ErgImageFragment.ARG_IMAGE_TYPE, TYPES[position].serialize()) }
    }

    companion object {
        private val TYPES = listOf(ErgImageType.Placard, ErgImageType.Rail, ErgImageType.Road)
    }
}
