/*
 * Hosts a protective distance map fragment and a settings fragment in one content layout, both
 * working on one shared ErgProtectiveZone. The zone is built lazily on first use: from the
 * intent's link when linkHandler can build one, otherwise from the saved instance. It is saved on
 * every pause. Wind direction and color view models push their changes into the zone, and
 * showSettings and hideSettings move the settings fragment on and off the back stack. Subclasses
 * supply mappable, linkHandler and notable, and must set mappableName before onCreate reads it for
 * the title.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import gov.nih.nlm.utility.guiLayer.util.ErrorReporter
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity
import gov.nih.nlm.wiser.common.link.ProtectiveDistanceLinkHandler

abstract class MapActivity : DbActionBarActivity(), ColorPickerDialogListener {

    // region Public API
    lateinit var mappableName: String
        protected set
    /**
     * When this stays null, configureTranslationNote leaves the note view untouched.
     */
    open val notable: TranslationNotable? = null
    abstract protected val mappable: Mappable
    abstract val linkHandler: ProtectiveDistanceLinkHandler
    // endregion

    val zone: ErgProtectiveZone by lazy {
        val mappable = this.mappable
        val data = intent.data
        // The link is tried first, and any error message from it is shown through errorReporter.
        // If buildZone returns null, the saved zone is used instead.
        if (data != null) {
            val templateZone: ErgProtectiveZone? = linkHandler.buildZone(this, mappable, data,
                errorHandler = { selectAddressMessage ->
                    errorReporter.showErrorMessage(this@MapActivity, selectAddressMessage)
                }
            )
            // Leaves the lazy block early, so the link-built zone wins over the saved one.
            templateZone?.let { return@lazy it }
        }
        val savedZone = ErgProtectiveZone.loadInstance(this)
        ErgProtectiveZone(this, mappable, savedZone)
    }

    private val mLocationManager: LocationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private var appLink: Uri? = null

    private var mMapFragment: ProtectiveDistanceMapFragment? = null
    private var mSettingsFragment: Fragment? = null

    private var errorReporter = ErrorReporter()

    private lateinit var windDirectionViewModel: WindDirectionViewModel
    private lateinit var colorViewModel: ColorViewModel
    /**
     * True while the first wind-direction emission after observe has not yet arrived. LiveData
     * sends its current value to a new observer at once, and that first value is skipped rather
     * than written over the zone's wind direction.
     */
    private var initialValue: Boolean = true

    /**
     * Counts the device as connected whenever activeNetworkInfo is non-null.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null
    }

    /**
     * Popping covers settings added by showSettings. The explicit remove also covers settings
     * added in onCreate, which never go onto the back stack.
     */
    fun hideSettings() {
        supportFragmentManager.popBackStack()

        if (mSettingsFragment != null) {
            val t = supportFragmentManager.beginTransaction()
            t.setCustomAnimations(
                R.anim.fade_quick,
                R.anim.slide_in_up,
                R.anim.appear_quick,
                R.anim.slide_in_up
            )
            t.remove(mSettingsFragment!!)
            t.commit()

        }
    }

    /**
     * Works as a toggle. If there is any back stack entry, the settings are treated as shown, so
     * they are popped and nothing is added. Otherwise they are added with a back stack entry, so
     * Back closes them.
     */
    fun showSettings() {
        // Remove the Settings if it is currently displayed (or added to backstack)
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return

        }

        mSettingsFragment = MapSettingsFragment()
        val t = supportFragmentManager.beginTransaction()
        t.setCustomAnimations(
            R.anim.slide_out_up,
            R.anim.fade_quick,
            R.anim.appear_quick,
            R.anim.slide_in_up
        )
        t.add(R.id.content_layout, mSettingsFragment!!, SETTINGS_FRAG_TAG)
        t.addToBackStack(SETTINGS_FRAG_TAG)
        t.commit()
    }

    /**
     * True only when both the GPS and the network providers are enabled.
     */
    val isLocationServiceOn: Boolean
        get() = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    // region Main Activity Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        // Try to restore the most recent appLink from savedInstanceState, or get it from the intent.
        appLink = savedInstanceState?.getString(APP_LINK_TAG)?.let { url ->
            Uri.parse(url)
        } ?: intent.data

        // The error reporter is restored before super.onCreate, so it is in place for the rest of
        // setup.
        savedInstanceState?.getString(ErrorReporter.SERIALIZATION_KEY)?.let {json ->
            errorReporter =  ErrorReporter.deserialize(json)
        }

        super.onCreate(savedInstanceState)

        if (!isNetworkConnected()) {
            Toast.makeText(this, getString(R.string.pdmap_network_not_connected), Toast.LENGTH_LONG).show()
            this.finish()
        }
        setContentView(R.layout.map_activity_layout)
        // Reads mappableName, so the subclass must have set it by this point or lateinit throws.
        findViewById<TextView>(R.id.mappable_title).text =
            String.format(getString(R.string.Erg_Material_Title_Name), mappableName)

        // Get the Settings at what Tag it is
        mSettingsFragment = supportFragmentManager.findFragmentByTag(SETTINGS_FRAG_TAG)

        // A single transaction holds both the optional map fragment and the optional settings
        // fragment.
        val t = supportFragmentManager.beginTransaction()

        // Only add a new map fragment...
        if (savedInstanceState == null) {
            /*
             * ...if the app wasn't just reopened from the background or after rotation.
             * Otherwise, it will automatically recreate whatever it did before restart.
             * If we add it now, it'll be recreated again resulting in two map
             * fragments on the screen.
             */
            t.add(R.id.content_layout, ProtectiveDistanceMapFragment(), MAP_FRAG_TAG)
        }

        // Show the settings screen right away when the zone can't be drawn yet.
        if (!zone.canBeDrawn() && mSettingsFragment == null) {
            // Added without addToBackStack, which is why hideSettings also removes
            // mSettingsFragment directly.
            val fragment = MapSettingsFragment()
            t.add(R.id.content_layout, fragment, SETTINGS_FRAG_TAG)
            mSettingsFragment = fragment
        }

        t.commit()
    }

    override fun onResume() {
        super.onResume()

        initialValue = true
        this.windDirectionViewModel = ViewModelProviders.of(this).get(WindDirectionViewModel::class.java)
        // Old observers are removed before observing again, so repeated resumes do not stack up
        // duplicate observers.
        this.windDirectionViewModel.getLiveWindDirection().removeObservers(this)
        this.windDirectionViewModel.getLiveWindDirection().observe(this,  Observer({ position ->
            if (!initialValue)
                zone.windDirection = position!!

            initialValue = false
        }))

        this.colorViewModel = ViewModelProviders.of(this).get(ColorViewModel::class.java)
        this.colorViewModel.color.removeObservers(this)
        // The color is seeded from the zone before observing, so the first delivery writes the
        // zone's own color back unchanged.
        this.colorViewModel.color.value = zone.overlayColor
        this.colorViewModel.color.observe(this,  Observer({ color ->
            if (color != null) zone.overlayColor = color
        }))

        configureTranslationNote()
    }

    override fun onPause() {
        val sharedPreferences = getSharedPreferences("preferences", Context.MODE_PRIVATE)
        // Saved before super.onPause on every pause.
        ErgProtectiveZone.saveInstance(sharedPreferences, zone)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        errorReporter.hideErrorMessage()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Restored in onCreate through ErrorReporter.deserialize.
        outState.putString(ErrorReporter.SERIALIZATION_KEY, errorReporter.serialize())

        // Store the appLink if it exists.
        val mapFragment = supportFragmentManager.findFragmentByTag(MAP_FRAG_TAG) as? ProtectiveDistanceMapFragment
        // The link comes from the map fragment rather than from this activity's appLink field.
        // onCreate prefers this saved link over intent.data.
        mapFragment?.appLink?.let { link ->
            outState.putString(APP_LINK_TAG, link.toString())
        }

        super.onSaveInstanceState(outState)
    }
    // endregion

    // region Color picker dialog
    override fun onColorSelected(dialogId: Int, color: Int) {
        // The dialog's color goes through the view model, and the observer set in onResume copies
        // it into the zone.
        colorViewModel.color.value = color
    }
    override fun onDialogDismissed(dialogId: Int) {

    }
    // endregion

    protected open fun configureTranslationNote() {
        val notable = this.notable
        if (notable == null) {
            return
        }

        findViewById<View>(R.id.mapTranslationNote)?.let { view ->
            if (!notable.showTranslationNote) {
                view.visibility = View.GONE
                return
            }

            view.visibility = View.VISIBLE
            var button: Button? = findViewById<Button>(R.id.mapTranslationNoteButton)
            button?.setOnClickListener {
                // Fades out over 1000 ms and then removes the note from its parent.
                // willHideTranslationNote runs right away, not after the fade ends.
                view.animate().alpha(0F).setDuration(1000).withEndAction {
                    (view.parent as? ViewGroup)?.let {
                        it.removeView(view)
                    } }
                notable.willHideTranslationNote()
            }
        }
    }

    companion object {
        /**
         * These tags let onCreate and onSaveInstanceState find the fragments again after the
         * activity is recreated.
         */
        private const val MAP_FRAG_TAG = "MAP"
        private const val APP_LINK_TAG = "APP_LINK"
        private const val SETTINGS_FRAG_TAG = "SETTINGS"

    }
}
