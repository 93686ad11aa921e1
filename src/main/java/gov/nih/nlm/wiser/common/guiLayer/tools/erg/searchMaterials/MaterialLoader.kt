package gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial

/**
 * Loads in the background the materials whose identifiers start with the search text, then those
 * that contain it; nothing without a search text. A loaded result is kept and delivered again on
 * restart.
 */
class MaterialLoader(context: Context, private val mSearchString: String?) :
    AsyncTaskLoader<List<ErgMaterial>>(context) {

    private var mMaterials: List<ErgMaterial>? = null

    override fun loadInBackground(): List<ErgMaterial> =
        mSearchString?.let { ErgMaterial.findDisplayMaterials(it) } ?: emptyList()

    override fun deliverResult(data: List<ErgMaterial>?) {
        mMaterials = data
        if (isStarted) super.deliverResult(data)
    }

    override fun onStartLoading() {
        mMaterials?.let { deliverResult(it) } ?: forceLoad()
    }

    override fun onStopLoading() {
        cancelLoad()
    }
}
