package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import gov.nih.nlm.wiser.common.R

/**
 * Lets the user say where the wind blows from, as one of the 16 compass points; the choice goes to
 * the activity's [WindDirectionViewModel] in degrees clockwise from north, then back to the
 * settings.
 */
class WindSelectFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.wind_select_frag, container, false)
        val directions = resources.getStringArray(R.array.pdmap_wind_directions)
        view.findViewById<ListView>(R.id.wind_dir_list).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, directions)
            setOnItemClickListener { _, _, position, _ ->
                ViewModelProviders.of(activity!!).get(WindDirectionViewModel::class.java)
                    .setWindDirection(position * FULL_CIRCLE / directions.size)
                (activity as MapActivity).showSettings()
            }
        }
        activity?.setTitle(R.string.pdmap_wind_title)
        return view
    }

    companion object {
        private const val FULL_CIRCLE = 360
    }
}
