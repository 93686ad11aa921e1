/*
 * Hosts the spill-details list for the map screen, backing a RecyclerView with a
 * SpillDetailsAdapter over the hosting MapActivity's zone. The adapter is created once per
 * fragment instance and reused when the view is rebuilt. It listens to the zone between onResume
 * and onPause, and it is refreshed on resume so that changes made while the fragment was paused
 * appear.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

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

class SpillDetailsFragment : Fragment() {
    /**
     * Requires the host activity to be a MapActivity; the cast runs on first use.
     */
    private val mZone: ErgProtectiveZone by lazy {
        (activity as MapActivity).zone
    }
    private lateinit var mSpillDetailsList: RecyclerView

    private val mAdapter: SpillDetailsAdapter by lazy {
        SpillDetailsAdapter(activity!!, mZone)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.spill_details_frag, container, false)

        mSpillDetailsList = rootView.findViewById(R.id.spill_details_list)
        mSpillDetailsList.adapter = mAdapter

        mSpillDetailsList.layoutManager = LinearLayoutManager(activity)
        mSpillDetailsList.addItemDecoration(
            SectionAdapterDividerItemDecoration(
                ContextCompat.getDrawable(
                    activity!!,
                    R.drawable.section_list_divider
                )!!
            )
        )

        activity?.title = getString(R.string.pdmap_list_spilldetails)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Observable.addObserver ignores an observer that is already registered, such as the
        // registration the adapter makes for itself when it is built.
        mZone.addObserver(mAdapter)
        mAdapter.update(mZone, null)
    }

    override fun onPause() {
        super.onPause()
        mZone.deleteObserver(mAdapter)
    }
}
