package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings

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

// Gives a list of the ERG Tool settings.
class ErgSettingsListFragment : Fragment() {
    
    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        
        // Create the View to return.
        val v: View? = inflater.inflate(R.layout.erg_tool_selector, container, false)
    
        // Get the context and check if it is valid.
        val context = activity
        // With no activity the layout is returned without an adapter, so the list stays empty.
        if (context != null && v != null) {
    
            // Get the list section.
            val tmpResourceViewer = v.findViewById<View>(R.id.erg_tool_selector_list_view)
            // If the view with this id is not a RecyclerView, the settings list is left unset.
            val recyclerView: RecyclerView? = tmpResourceViewer as? RecyclerView
            if (recyclerView != null) {
    
                // Create an adapter and set the recycler view to use it.
                recyclerView.setAdapter(ErgSettingsSectionAdapter(context))
                // Without a layout manager the RecyclerView shows no rows.
                recyclerView.setLayoutManager(LinearLayoutManager(context))
    
                // Get the drawable used for showing a divider.
                val divider = ContextCompat.getDrawable(context, R.drawable.section_list_divider)
                // A missing divider drawable only drops the dividers; the list still shows.
                if (divider != null) {
    
                    // Add the divider to the list.
                    recyclerView.addItemDecoration(SectionAdapterDividerItemDecoration(divider))
                }
            }
        }
    
        // Return the panel.
        return v
    }
}
