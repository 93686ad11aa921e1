/*
 * Shows the map settings list for the zone held by the hosting MapActivity and offers a plot menu
 * action. onCreate fetches the zone and builds the adapter, and onCreateView then attaches that
 * adapter to the list, so onCreate must run first. While the fragment is resumed it observes the
 * zone, and each change reruns update, which enables the plot item once canBeDrawn returns true.
 * Choosing plot calls hideSettings on the activity.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.guiLayer.util.SectionAdapterDividerItemDecoration
import java.util.Observable
import java.util.Observer

class MapSettingsFragment : Fragment(), Observer {
    private lateinit var mZone : ErgProtectiveZone
    private lateinit var mSettingsList : RecyclerView
    private lateinit var mAdapter: MapSettingsAdapter
    private var mPlotButton : MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException unless the host is a MapActivity. The same zone
        // instance is passed to the adapter.
        mZone = (activity as MapActivity).zone
        mAdapter = MapSettingsAdapter(activity!!, mZone)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?): View
    {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.map_settings_frag, container, false)
        mSettingsList = view.findViewById(R.id.map_settings_list)

        mSettingsList.adapter = mAdapter
        mSettingsList.layoutManager = LinearLayoutManager(activity)

        val sectionDivider: Drawable? = ContextCompat.getDrawable(activity!!, R.drawable.section_list_divider)
        if (sectionDivider != null) {
            mSettingsList.addItemDecoration(SectionAdapterDividerItemDecoration(sectionDivider))
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        mZone.addObserver(this)

        // Changes made while paused were not observed, so update is called once by hand after
        // registering to pick up the zone's current state.
        update(mZone, null)

        resetActionBar()
    }

    override fun onPause() {
        super.onPause()
        // This pairs with addObserver in onResume, so a paused fragment gets no zone
        // notifications.
        mZone.deleteObserver(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items already in the menu so the two inflates below start from
        // empty.
        menu.clear()

        inflater.inflate(R.menu.default_menu, menu)
        inflater.inflate(R.menu.map_settings_menu, menu)

        // mPlotButton is null until the menu is built, so update reaches it through a safe call
        // and does nothing before then.
        mPlotButton = menu.findItem(R.id.plot)

        if (mZone.canBeDrawn()) {
            mPlotButton?.apply {
                isEnabled = true
            }
        }

        activity?.setTitle(R.string.title_activity_map_settings)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.plot) {
            (activity as MapActivity).hideSettings()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun update(o: Observable?, arg: Any?) {
        if (mZone.canBeDrawn()) {
            mPlotButton?.apply {
                isEnabled = true
            }
       }
    }

    private fun resetActionBar() {
        // The !! throws if the activity has no support action bar. Single-argument
        // setDisplayOptions replaces all display flags, leaving only home-as-up and title set.
        val ab = (activity as AppCompatActivity).supportActionBar!!
        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or  ActionBar.DISPLAY_SHOW_TITLE)
    }
}
