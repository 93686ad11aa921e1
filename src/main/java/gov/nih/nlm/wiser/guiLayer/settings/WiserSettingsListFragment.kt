/*
 * Shows the settings sections in a vertical RecyclerView. It reuses the ERG tool selector layout
 * and fills the list with WiserSettingsSectionAdapter. A divider drawable is placed between the
 * items.
 */
package gov.nih.nlm.wiser.guiLayer.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.common.guiLayer.util.SectionAdapterDividerItemDecoration

class WiserSettingsListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.erg_tool_selector, container, false)

        val context = activity
        // Without an attached activity, the inflated view is returned with no adapter or layout
        // manager.
        if (context != null) {
            val view = result?.findViewById<View>(R.id.erg_tool_selector_list_view)?.let {
                // If the list view is missing or is not a RecyclerView, it is left unset.
                it as? RecyclerView
            }

            if (view != null) {
                view.adapter = WiserSettingsSectionAdapter(context)
                view.layoutManager = LinearLayoutManager(context)

                ContextCompat.getDrawable(context, R.drawable.section_list_divider)
                    ?.let {
                        view.addItemDecoration(SectionAdapterDividerItemDecoration(it))
                    }
            }
        }

        return result
    }
}
