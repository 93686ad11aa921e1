/*
 * Shows the zone's materials from the hosting MapActivity as a single list with section dividers,
 * and sets the activity title. Everything is built in onCreateView, so a fresh adapter is made
 * each time the view is recreated. Row taps are handled by the adapter.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.util.SectionAdapterDividerItemDecoration

class SelectMaterialFragment : Fragment() {
    private lateinit var mZone : ErgProtectiveZone
    private lateinit var mAdapter : SelectMaterialsAdapter
    private lateinit var mMaterialsList: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?): View
    {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.protective_distance_map_materials, container, false)

        // The cast throws unless the host is a MapActivity. The zone is read again on each view
        // creation.
        mZone = (activity as MapActivity).zone
        mAdapter =  SelectMaterialsAdapter(activity!!, mZone)

        mMaterialsList = view.findViewById(R.id.select_materials_list)

        mMaterialsList.adapter = mAdapter
        mMaterialsList.layoutManager = LinearLayoutManager(activity)

        activity?.let {
            // The divider is added only when the drawable resolves; otherwise the list has no
            // separators.
            val sectionDivider: Drawable? = ContextCompat.getDrawable(it, R.drawable.section_list_divider)
            if (sectionDivider != null) {
                mMaterialsList.addItemDecoration(SectionAdapterDividerItemDecoration(sectionDivider))
            }

            it.title = getString(R.string.pdmap_materials_title_txt)
        }

        return view
    }
}
