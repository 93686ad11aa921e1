/*
 * Shows a spill's protective-distance zone on a Google map and keeps the drawing in step with a
 * zone model shared by the hosting MapActivity. onCreate takes the zone from the activity and
 * builds a zoom dialog. onResume finds the child map fragment, requests the map asynchronously and
 * subscribes to the zone. After that, each zone notification, map-loaded callback or long press
 * funnels into redrawZone, which clears the map, draws the shape through ProtectiveDistanceShape
 * and frames it. The zoom choices that use the user's position first check the location service
 * and permissions, and resume through onRequestPermissionsResult once access is granted.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnSuccessListener

import gov.nih.nlm.utility.GuiUtil
import gov.nih.nlm.utility.dataAccess.ext.toLocalString
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.referenceMaterialViewer.ErgRefHelpDocuments
import gov.nih.nlm.wiser.common.link.ProtectiveDistanceLinkHandler
import gov.nih.nlm.wiser.common.link.ShareDelegate
import gov.nih.nlm.wiser.common.link.ShareHandler

import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * The connection and marker-drag callbacks below have empty bodies; redraws are driven by the
 * Observer, map-loaded and long-click callbacks.
 */
class ProtectiveDistanceMapFragment : Fragment(),
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    Observer,
    OnMapLoadedCallback,
    OnMarkerDragListener,
    OnMapLongClickListener,
    ShareDelegate
{

    // The handler is given this fragment, which acts as its ShareDelegate through getAppLink and
    // getChooserTitle.
    private val mShareHandler = ShareHandler(this)
    private lateinit var mZoomOptionsDialog: AlertDialog
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    // mMap and mPdShape are only assigned inside the getMapAsync callback in initMap, so
    // redrawZone checks mMap's initialization before touching either.
    private lateinit var mMap: GoogleMap
    private lateinit var mMapFragment: SupportMapFragment
    private lateinit var mLegend: View
    private lateinit var mPdShape: ProtectiveDistanceShape
    private lateinit var mZone: ErgProtectiveZone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host must be a MapActivity; the cast throws in any other activity.
        mZone = (activity as MapActivity).zone
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity!!)
        // The tapped index i is the item's position in ZoomOption.values(), which lines up with
        // each selection value because they are declared 0, 1, 2 in that order; tapping the second
        // item gives i = 1, which runs showYou.
        mZoomOptionsDialog = AlertDialog.Builder(activity as MapActivity)
            .setTitle(R.string.pdmap_zoomtitle)
            .setItems(ZoomOption.values().map { getString(it.resourceStringId) }.toTypedArray())
            { _, i ->
                when (i) {
                    ZoomOption.Spill.selection -> showSpill()
                    ZoomOption.SpillAndYou.selection -> showSpillAndYou()
                    ZoomOption.You.selection -> showYou()
                }
            }
            .create()

        // Runs after the dialog is built and before any view exists, so only activity-level checks
        // happen here.
        initGooglePlayServices()
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.protective_distance_map, container, false)

        mLegend = view.findViewById(R.id.mapLegend)

        return view
    }

    override fun onResume() {
        super.onResume()

        //Initialize the google map
        mMapFragment = childFragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG) as? SupportMapFragment ?: mMapFragment
        initMap()

        // On the first resume this returns at once, because mMap is set later in the async map
        // callback; onMapLoaded redraws then.
        redrawZone()

        // Subscribing here and unsubscribing in onPause keeps zone changes from redrawing while
        // the fragment is paused; update is called once by hand to pick up changes made meanwhile.
        mZone.addObserver(this)
        update(mZone, null)
    }

    override fun onPause() {
        super.onPause()

        mZone.deleteObserver(this)
    }

    override fun onMapLoaded() {
        redrawZone()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first means the menu holds only the share item and the two inflated menus, in
        // that order.
        menu.clear()

        mShareHandler.addShareItem(menu, inflater)
        inflater.inflate(R.menu.protective_distance_menu, menu)
        inflater.inflate(R.menu.default_menu, menu)

        activity?.setTitle(R.string.title_activity_protective_distance)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The share handler gets the first chance; when it consumes the item, the cases below are
        // skipped.
        if (mShareHandler.onOptionsItemSelected(activity!!, item)) {
            return true
        }

        when (item.itemId) {
            R.id.protectiveDistanceMapSetting -> (activity as MapActivity).showSettings()
            R.id.show_spill -> mZoomOptionsDialog.show()
            // When mapTopic yields null, no reference topic is shown.
            R.id.pd_refdoc -> ErgRefHelpDocuments.mapTopic(resources)?.let { UniversalApplication.getErgMediator(activity!!).showReferenceTopic(activity!!, it) }
        }

        // Handled items still fall through to the superclass, so its result is what is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun update(o: Observable?, arg: Any?) {
        redrawZone()
    }

    // A long press moves the zone to the pressed point, and the old drawing is wiped before the
    // zone is redrawn there.
    override fun onMapLongClick(coord: LatLng) {
        // When a map is long clicked clear the map of other user selections
        mMap.clear()

        // Update data model with selected map point
        mZone.location = MapLocation(coord.latitude, coord.longitude)

        redrawZone()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, which is ACCESS_COARSE_LOCATION given the request
        // order in getCurrentLocation; an empty array, as from a cancelled request, shows the
        // toast.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                SHOW_YOU_REQUEST_CODE -> showYou()
                SHOW_SPILL_AND_YOU_REQUEST_CODE -> showSpillAndYou()
            }
        } else {
            Toast.makeText(activity, getString(R.string.pdmap_cannot_getcurrent_location), Toast.LENGTH_LONG).show()
        }
    }

    // The shared link encodes the current zone through the activity's link handler.
    override fun getAppLink(): Uri {
        val linkHandler: ProtectiveDistanceLinkHandler = (activity as MapActivity).linkHandler
        return linkHandler.buildLink(mZone)
    }

    override fun getChooserTitle(): String {
        return getString(R.string.Share_Map_Title, (activity as MapActivity).mappableName)
    }

    //------------------------------------------------------
    // Private Implementation
    //------------------------------------------------------

    /**
     * Check if Google Play Services is installed and up-to-date on the
     * device.
     */
    private fun initGooglePlayServices() {
        // Check if google play services is installed on the device
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity!!)
        // The error dialog appears only for these three states and may be null, so other statuses
        // pass silently.
        if (status == ConnectionResult.SERVICE_MISSING || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || status == ConnectionResult.SERVICE_DISABLED) {
            GoogleApiAvailability.getInstance().getErrorDialog(activity!!, status, 1)?.show()
        }
    }

    private fun initMap() {
        // Once the map arrives, the camera jumps without animation to the zone location at
        // ZOOM_AMOUNT, but only when the zone can be drawn.
        mMapFragment.getMapAsync { googleMap ->
            // When the map is ready add the event listeners
            mMap = googleMap
            // The shape helper is rebuilt for each map instance, so it always draws on the current
            // map.
            mPdShape = ProtectiveDistanceShape(mMap, activity)

            if (mZone.canBeDrawn()) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mZone.location!!.latitude, mZone.location!!.longitude), ZOOM_AMOUNT))
            }

            // Registering the map-loaded callback here is what triggers the first real redraw.
            initMapUiSettings()
        }
    }

    private fun initMapUiSettings() {
        mMap.uiSettings.apply {
            // The built-in location and zoom buttons are turned off; the zoom dialog from the
            // options menu takes their place.
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
        }

        mMap.setOnMarkerDragListener(this)
        mMap.setOnMapLongClickListener(this)
        mMap.setOnMapLoadedCallback(this)
    }

    private fun redrawZone() {
        // Each guard returns without clearing, so an undrawable zone or one without a distance
        // leaves the previous drawing in place.
        if (!::mMap.isInitialized) {
            return
        }

        if (!mZone.canBeDrawn()) {
            return
        }

        val distance = mZone.distance ?: return

        mMap.clear()

        // The map type, overlay colour and legend swatch are reapplied on every redraw, so
        // settings changes show up on the next zone notification.
        mMap.mapType = mZone.mapType.toGoogleType()

        mPdShape.fillColor = mZone.overlayColor

        // The legend's no-fire key uses the overlay colour, so the swatch matches the drawn area.
        val noFireHighlightColor = mZone.overlayColor
        val noFireKey = mLegend.findViewById<View>(R.id.no_fire_key)
        noFireKey.setBackgroundColor(noFireHighlightColor)

        mPdShape.drawShape(
            mZone,
            distance.isDownwindEvac,
            getSpillTitle(activity!!),
            getSpillActionDistanceLabel(activity!!)
        )

        // Frames the shape just drawn.
        showSpill()

        // The legend is visible only for FireDistanceDisplayOptions.show; any other value hides
        // it.
        mLegend.visibility = if (mZone.shouldDisplayFireDistances == FireDistanceDisplayOptions.show) View.VISIBLE else View.GONE
    }

    /**
     * Get the title for the map spill evac shape.
     */
    private fun getSpillTitle(context: Context): String {
        // Get spill size String.
        val spillSize = mZone.spillSize.toLocalString(context)

        // Get Time of day String.
        var timeOfDay: String? = mZone.timeOfDay.toLocalString(context)
        // The time of day is lowercased with the default locale so it reads naturally inside the
        // format sentence; a null stays null.
        timeOfDay = timeOfDay?.lowercase(Locale.getDefault())

        return String.format(context.getString(R.string.Erg_Prot_Info_SizeAtTime),
            spillSize, timeOfDay)
    }

    /**
     * Get the label to display for the spill action distance.
     */
    private fun getSpillActionDistanceLabel(context: Context): String {
        // With no distance data the label is empty.
        val distance = mZone.distance ?: return ""

        // Without an isolation radius there is no label.
        val isolationRadiusLabel = distance.isolationRadiusLabel ?: return ""

        // Get the actionDistanceLabel
        val protectiveActionDistanceLabel = distance.protActionDistanceLabel

        // With an action-distance label, both labels are combined; the format picks downwind or
        // evacuation wording from isDownwindEvac. Otherwise only the isolation radius is shown.
        return when {
            !protectiveActionDistanceLabel.isNullOrEmpty() -> {
                val label = if (distance.isDownwindEvac) R.string.Erg_Prot_Info_IsolationAndDownwindFormat else R.string.Erg_Prot_Info_IsolationAndEvacuationFormat
                String.format(context.getString(label), isolationRadiusLabel, distance.protActionDistanceLabel)
            }
            else -> String.format(context.getString(R.string.Erg_Prot_Info_IsolationFormat), isolationRadiusLabel)
        }
    }

    private fun showSpill() {
        // The shape must have drawn something before its bounds can be built.
        if (!mPdShape.isReadyToMap) {
            return
        }

        val boundsBuilder: LatLngBounds.Builder = mPdShape.spillBoundsBuilder
        val bounds: LatLngBounds = boundsBuilder.build()
        // The camera animates so the whole spill shape fits within the visible area below the
        // action bar.
        mMap.animateCamera(createCameraUpdate(bounds))
    }

    override fun onConnected(connectionHint: Bundle?) {}

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(result: ConnectionResult) {}

    override fun onMarkerDrag(marker: Marker) {}

    override fun onMarkerDragEnd(marker: Marker) {}

    override fun onMarkerDragStart(marker: Marker) {}

    private fun showYou() {
        // This centers on the last known position at ZOOM_AMOUNT; a null location, as when none is
        // cached, leaves the camera unchanged.
        getCurrentLocation(OnSuccessListener { location ->
            location?.let { mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), ZOOM_AMOUNT)) }
        }, SHOW_YOU_REQUEST_CODE)
    }

    private fun showSpillAndYou() {
        getCurrentLocation(OnSuccessListener { location ->
            location?.let {
                val boundsBuilder = mPdShape.spillBoundsBuilder
                // Adding the user's position to the spill bounds makes the camera frame both the
                // spill and the user.
                boundsBuilder.include(LatLng(it.latitude, it.longitude))

                val bounds = boundsBuilder.build()
                mMap.animateCamera(createCameraUpdate(bounds))
            }
        }, SHOW_SPILL_AND_YOU_REQUEST_CODE)
    }

    // The viewport is the screen size minus the action bar. For example, a 1080 by 1920 px screen
    // with a 168 px action bar fits the bounds into 1080 by 1752 px, inset by BOUND_PADDING. Null
    // is returned when the fragment has no activity.
    private fun createCameraUpdate(bounds: LatLngBounds): CameraUpdate? {
        val width = activity?.resources?.displayMetrics?.widthPixels
        val height = activity?.resources?.displayMetrics?.heightPixels?.minus(getActionBarHeightPx())
        if (width != null && height != null) {
            return CameraUpdateFactory.newLatLngBounds(bounds, width, height, BOUND_PADDING)
        }
        return null
    }

    private fun getCurrentLocation(successListener: OnSuccessListener<Location>, requestCode: Int) {
        // Get the last known location and pass it to the listener, asking for permission if needed.
        if (!(activity as MapActivity).isLocationServiceOn) {
            // When the location service is off, no permission prompt is shown and the listener
            // never runs.
            Toast.makeText(activity, getString(R.string.pdmap_enable_location_service), Toast.LENGTH_SHORT).show()
            return
        }

        val coarsePermission = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
        val finePermission = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
        // Either permission is enough. Enabling the my-location layer requires one of them, and
        // lastLocation may deliver null.
        if (coarsePermission == PackageManager.PERMISSION_GRANTED || finePermission == PackageManager.PERMISSION_GRANTED) {
            mMap.isMyLocationEnabled = true
            mFusedLocationProviderClient.lastLocation.addOnSuccessListener(successListener)
        } else {
            // The request code tells onRequestPermissionsResult which zoom action to rerun once
            // access is granted.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
        }
    }

    private fun getActionBarHeightPx(): Int {
        // This fallback is used when the theme has no actionBarSize attribute or there is no
        // activity.
        var actionBarHeightPx = GuiUtil.dpToPixel(activity, DEFAULT_ACTION_BAR_HEIGHT_DP)

        // Use the theme's action bar size when it can be resolved.
        val tv = TypedValue()
        val theme = activity?.theme
        if (theme != null && theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // The resolved dimension is converted to pixels with the current display metrics.
            actionBarHeightPx = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        }
        return actionBarHeightPx
    }

    // Each selection must equal the item's position in values(), because the dialog maps the
    // tapped index back through it.
    private enum class ZoomOption(val selection: Int, val resourceStringId: Int) {
        Spill(0, R.string.pdmap_zoomspill),
        You(1, R.string.pdmap_zoomyou),
        SpillAndYou(2, R.string.pdmap_zoomspillyou)
    }

    companion object {
        /**
         * The two codes let the permission result resume the right zoom action.
         */
        private const val SHOW_YOU_REQUEST_CODE = 1235
        private const val SHOW_SPILL_AND_YOU_REQUEST_CODE = 1236

        /**
         * Padding is in pixels around the framed bounds; ZOOM_AMOUNT is a Google Maps zoom level;
         * the default action bar height is in dp.
         */
        private const val BOUND_PADDING = 70
        private const val ZOOM_AMOUNT = 12f
        private const val DEFAULT_ACTION_BAR_HEIGHT_DP = 48

        private const val MAP_FRAGMENT_TAG = "protective_distance_map_fragment"
    }
}
