/*
 * Lets the user pick a map location by typing an address or a latitude/longitude pair, by choosing
 * an entry from history or search results, or by taking one GPS fix. Query text from the action
 * bar search view goes through handleLocationSearch, which checks it against a locale-aware
 * coordinate regex and restarts loader 0. onCreateLoader then picks a coordinate or address loader
 * from the shared fields mCurQuery, mUseLatLon and mMapLocation, and onLoadFinished fills the
 * list. A chosen location goes to the activity-scoped LocationViewModel, and returnToSettings
 * hands control back to the activity.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import gov.nih.nlm.utility.util.round
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.guiLayer.util.WiserSearchView
import java.io.IOException
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Acts as the loader callbacks itself, so restartLoader(0, null, this) in handleLocationSearch
 * routes results back to onCreateLoader and onLoadFinished here.
 */
class MapLocationFragment : Fragment(), LoaderManager.LoaderCallbacks<MapLocationResult> {

	//region private fields
	private lateinit var mLocationSearchView: WiserSearchView
	private lateinit var mCurrentLocationBtn: Button
	private lateinit var mLocationListAdapter: AddressAdapter
	private lateinit var mLocationListView: ListView
	private lateinit var mLatLonPreviewTextView: TextView
	private lateinit var mLatLonExamplePreviewTextView: TextView
	private lateinit var mSearchProgressSpinner: ProgressBar
	private lateinit var mHelpDocContainer: LinearLayout
	/**
	 * Holds the last query that parsed as coordinates. A later address query does not clear it, so
	 * onCreateLoader also checks mUseLatLon before trusting it.
	 */
	private var mMapLocation: MapLocation? = null
	private lateinit var mSearchErrorTextView: TextView
	/**
	 * True only while the current query has parsed into coordinates; handleLocationSearch resets
	 * it on every non-empty query.
	 */
	private var mUseLatLon = false
	private var mCurQuery: String = ""
	private lateinit var mLatLonBtn: LinearLayout
	private lateinit var locationViewModel: LocationViewModel

	/**
	 * The default locale's decimal mark, for example '.' in US English or ',' in many European
	 * locales; both the regex and mLocalFormat depend on it.
	 */
	private val mDecimalSeparator = DecimalFormatSymbols.getInstance().decimalSeparator

	// Possible separators for LatLon Value separation.
	// Remove the decimal separator because it is a conflict.
	// example: 27.1,98.1 or 27.1 -98.1 or 27.1; 98.1
	private val mValueSeparators = mutableListOf(',', ' ', ';').apply { remove(mDecimalSeparator) }
	/**
	 * Lazily cast, so a host that is not MapActivity fails with ClassCastException on first use,
	 * not at attach time.
	 */
	private val mMapActivity by lazy {
		activity as MapActivity
	}
	/**
	 * Its locations list seeds the adapter, is restored by showInitialViewState and decides
	 * whether the help text is hidden.
	 */
	private val mLocationHistory by lazy {
		UniversalApplication
			.getMediator(activity!!)
			.getLocationHistory(activity!!)
	}
	private val mFusedLocationProviderClient by lazy {
		LocationServices.getFusedLocationProviderClient(activity!!)
	}
	/**
	 * Uses the same default locale as mDecimalSeparator, so "29,42489" parses where ',' is the
	 * decimal mark, matching what the regex accepts.
	 */
	private val mLocalFormat: NumberFormat = NumberFormat.getInstance(Locale.getDefault())

	// Location framework
	private val locationRequest by lazy {
		// Asks for high-accuracy updates every 5 s, but locationCallback removes itself after the
		// first non-null fix, so in practice it yields one reading.
		LocationRequest.create().apply {
			interval = LOCATION_UPDATE_INTERVAL_MS.toLong()
			fastestInterval = LOCATION_FAST_INTERVAL_MS.toLong()
			priority = LocationRequest.PRIORITY_HIGH_ACCURACY
			smallestDisplacement = MINIMUM_DISPLACEMENT_METERS
		}
	}
	/**
	 * Matched in onRequestPermissionsResult to tell this fragment's permission request apart from
	 * others.
	 */
	private val LOCATION_REQUEST_CODE = 1234
	private val LOCATION_UPDATE_INTERVAL_MS = 5000
	private val LOCATION_FAST_INTERVAL_MS = 5000
	private val MINIMUM_DISPLACEMENT_METERS = 1F // 1 meter
	/**
	 * Parsed coordinates are rounded to 6 decimal places, so 27.1234567 becomes 27.123457.
	 */
	private val LAT_LON_DIGITS = 6
	/**
	 * Regex groupValues holds the whole match at index 0, latitude at 1 and longitude at 2, which
	 * is why a full match has 3 entries.
	 */
	private val LAT_GROUP_POS = 1
	private val LON_GROUP_POS = 2
	private val LAT_LON_REGEX_GROUP_COUNT = 3
	/**
	 * On a fix, it stops updates, stores the location and leaves this screen. On a null fix, it
	 * only shows a toast and updates keep running until onPause.
	 */
	private val locationCallback: LocationCallback = object : LocationCallback() {
		override fun onLocationResult(locationResult: LocationResult) {
			val currentLocation = locationResult.lastLocation
			if (currentLocation != null) {
				// set location
				// set the app location so that if it is reopened that it is consistent
				// remove updates so that location is a one time thing
				mFusedLocationProviderClient.removeLocationUpdates(this)
				val mapLocation = MapLocation(currentLocation.latitude, currentLocation.longitude)
				setLocation(mapLocation)
				returnToSettings()
			} else {
				Toast.makeText(
					activity,
					getString(R.string.pdmap_cannot_getcurrent_location),
					Toast.LENGTH_LONG
				).show()
			}
			// The button and spinner are restored in both branches because requestCurrentLocation
			// disabled and showed them before asking for updates.
			mCurrentLocationBtn.isEnabled = true
			mSearchProgressSpinner.visibility = View.GONE
		}
	}
	//endregion

	@Override
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setHasOptionsMenu(true)

		// Scoped to the activity, so the chosen location outlives this fragment; the observer
		// copies each new value into the activity's zone.
		locationViewModel =
			ViewModelProviders.of(activity!!).get(LocationViewModel::class.java).apply {
				location.observe(this@MapLocationFragment, Observer<MapLocation> {
					(activity as MapActivity).zone.location = it
				})
			}

		val actionBar = (activity as AppCompatActivity?)!!.supportActionBar!!
		// The search view lives in the action bar's custom view rather than in the fragment
		// layout, so it is built here before the view exists.
		val wiserSearchView = WiserSearchView(activity!!, false).apply {
			actionBar.setCustomView(this)
			actionBar.displayOptions = actionBar.displayOptions or ActionBar.DISPLAY_SHOW_CUSTOM

			setIconifiedByDefault(true)
			isIconified = false
			isFocusable = true
			queryHint = getString(R.string.pdmap_search_txt)

			// Prevents the keyboard from taking over the screen
			imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
			// Lets the search field stretch across the whole action bar instead of its default
			// capped width.
			maxWidth = Integer.MAX_VALUE

			setOnQueryTextListener(object : SearchView.OnQueryTextListener {
				// Every keystroke runs a search, and each restartLoader call replaces the previous
				// loader, so only the latest text is loaded.
				override fun onQueryTextChange(newText: String?): Boolean {
					handleLocationSearch(newText)
					return true
				}

				override fun onQueryTextSubmit(query: String?): Boolean {
					handleLocationSearch(query)
					return true
				}
			})

			setOnCloseListener(object : SearchView.OnCloseListener {
				override fun onClose(): Boolean {
					showInactiveViewState()
					// Returning false keeps SearchView's default close behaviour of clearing and
					// collapsing the field.
					return false
				}
			})
		}
		mLocationSearchView = wiserSearchView
	}

	@Override
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.protective_distance_map_location, container, false)
	}

	@Override
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Views are looked up on the activity rather than on the inflated view, so these ids must
		// be reachable from the activity's hierarchy.
		activity?.apply {
			mCurrentLocationBtn = findViewById(R.id.use_current_location)
			mLatLonBtn = findViewById(R.id.use_lat_lon_btn)
			mHelpDocContainer = findViewById(R.id.location_search_help_text_container)
			mSearchProgressSpinner = findViewById<ProgressBar>(R.id.search_spinner)
			mLocationListView = findViewById<ListView>(R.id.addressListView)
			mSearchErrorTextView = findViewById(R.id.location_search_error)
			mLatLonPreviewTextView = findViewById(R.id.lat_lon_preview)
			mLatLonExamplePreviewTextView = findViewById(R.id.lat_lon_example_preview)
			// Formats the example with the locale's number format, so it reads "29.42489" or
			// "29,42489" like the input the regex expects.
			mLatLonExamplePreviewTextView.text = getString(
				R.string.pdmap_loc_latitude_longitude_search_example,
				mLocalFormat.format(LATITUDE_EXAMPLE),
				mLocalFormat.format(LONGITUDE_EXAMPLE)
			)
		}

		// click on the list view location to set the location as current
		mLocationListView.onItemClickListener = object : AdapterView.OnItemClickListener {
			override fun onItemClick(
				parent: AdapterView<*>?,
				view: View?,
				position: Int,
				id: Long
			) {
				// The item comes from either history or search results, depending on what the
				// adapter last received; it is added to history before being applied.
				val mapLocation = mLocationListAdapter.getItem(position)
				// add the location to history
				mLocationHistory.add(mapLocation)
				// set location
				setLocation(mapLocation)
				returnToSettings()
			}
		}

		// The user knows what they are doing and wants the location set to that exact lat lon.
		mLatLonBtn.setOnClickListener {
			// mMapLocation is set only by a successful parse, and the button is visible only after
			// showUseLatLon, so the null check guards direct clicks.
			if (mMapLocation != null) {
				setLocation(mMapLocation!!)
				returnToSettings()
			}
		}

		// Get the location from the GPS
		mCurrentLocationBtn.setOnClickListener {
			requestCurrentLocation()
		}

		// Initialize the activity view
		mLocationListAdapter = AddressAdapter(activity!!, mLocationHistory.locations)
		mLocationListView.adapter = mLocationListAdapter

		// Hide the documentation, if there is any location history.
		// Users will not be confused about what to do.
		if (mLocationHistory.locations.isNotEmpty()) {
			mHelpDocContainer.visibility = View.GONE
		}
	}

	@Override
	override fun onPause() {
		super.onPause()
		mLocationSearchView.clearFocus()
		// Stops any pending GPS request so locationCallback does not fire and navigate while the
		// fragment is paused.
		mFusedLocationProviderClient.removeLocationUpdates(locationCallback)
	}

	@Override
	override fun onCreateLoader(id: Int, args: Bundle?): Loader<MapLocationResult> {
		clearSearchError()

		// Hide the documentation, when a query is about to be sent to the server
		mHelpDocContainer.visibility = View.GONE

		// Show a loading spinner, when a query is about to be sent to the server
		mSearchProgressSpinner.visibility = View.VISIBLE

		// For "27.1,98.1", mUseLatLon is true and a LatLonLocationLoader gets 27.1 and 98.1. For
		// "Main St", an AddressLocationLoader gets the raw text even if an older coordinate is
		// still stored.
		val loader = if (mMapLocation != null) {
			if (mUseLatLon) {
				LatLonLocationLoader(activity!!, mMapLocation!!.latitude, mMapLocation!!.longitude)
			} else {
				AddressLocationLoader(activity!!, mCurQuery)
			}
		} else {
			AddressLocationLoader(activity!!, mCurQuery)
		}
		return loader
	}

	@Override
	override fun onLoadFinished(loader: Loader<MapLocationResult>, data: MapLocationResult?) {
		// Cannot connect
		if (data?.error is IOException) {
			mSearchErrorTextView.text = getString(R.string.pdmap_noconnect)
		}

		// No address found.
		if (data?.locations.isNullOrEmpty()) {
			mSearchErrorTextView.text = getString(R.string.pdmap_no_address_found)
		}
		mLocationListAdapter.setAddresses(data?.locations!!)

		// Hide the loading spinner, when there are results to display
		mSearchProgressSpinner.visibility = View.GONE
	}

	@Override
	override fun onLoaderReset(loader: Loader<MapLocationResult>) {
		mLocationListView.adapter = null
	}

	@Override
	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<String>, grantResults: IntArray
	) {
		if (requestCode == LOCATION_REQUEST_CODE) {
			// Only the first result is checked, which is coarse location given the order in
			// requestCurrentLocation; the retry re-checks both permissions anyway.
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestCurrentLocation()
			} else {
				Toast.makeText(
					activity,
					getString(R.string.pdmap_cannot_getcurrent_location),
					Toast.LENGTH_LONG
				).show()
			}
		}
	}

	private fun handleLocationSearch(query: String?) {
		// An empty or cleared query restores the history list and hides the coordinate button
		// without starting a loader.
		if (query.isNullOrEmpty()) {
			showInitialViewState()
		} else {
			mCurQuery = query
			// Reset before parsing, so a coordinate button from an earlier query never stays
			// visible for a non-coordinate query.
			mUseLatLon = false
			mLatLonBtn.visibility = View.GONE
			val latLonRegex = getLatLonRegex()
			// matches requires the whole query to fit the pattern, so "27.1,98.1 north" falls back
			// to an address search.
			if (latLonRegex.matches(mCurQuery)) {
				mUseLatLon = parseLatLonRegex(latLonRegex)
			}
			if (mUseLatLon) {
				showUseLatLon()
			}
			// forceLoad starts loading at once instead of waiting for the loader's own start.
			loaderManager.restartLoader(0, null, this).forceLoad()
		}
	}

	private fun requestCurrentLocation() {
		if (!mMapActivity.isLocationServiceOn) {
			// if the GPS is not on, toast the user to let them know to turn the location service on
			Toast.makeText(
				activity, getString(R.string.pdmap_enable_location_service), Toast.LENGTH_SHORT
			)
				.show()
		} else {
			val permissionCoarse = ContextCompat.checkSelfPermission(
				mMapActivity, ACCESS_COARSE_LOCATION
			)
			val permissionFine = ContextCompat.checkSelfPermission(
				mMapActivity, ACCESS_FINE_LOCATION
			)
			// Either coarse or fine permission is enough to ask for updates.
			val permissionGranted: Boolean = permissionCoarse == PackageManager.PERMISSION_GRANTED
					|| permissionFine == PackageManager.PERMISSION_GRANTED
			if (permissionGranted) {
				mCurrentLocationBtn!!.isEnabled = false
				mSearchProgressSpinner.visibility = View.VISIBLE
				// Callbacks arrive on the calling thread's looper, here the main thread from click
				// or permission handlers, so they can touch views.
				mFusedLocationProviderClient?.requestLocationUpdates(
					locationRequest, locationCallback, Looper.myLooper()
				)
			} else {
				// The answer arrives later in onRequestPermissionsResult, which retries this
				// method if granted.
				requestPermissions(
					arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
					LOCATION_REQUEST_CODE
				)
			}
		}
	}

	/**
	 * Clears the search focus and returns to the map settings
	 */
	private fun returnToSettings() {
		mLocationSearchView.clearFocus()
		mMapActivity.showSettings()
	}

	private fun parseLatLonRegex(latLonRegex: Regex): Boolean {
		var ret = false
		val latLonMatcher = latLonRegex.find(mCurQuery)
		val groupValues = latLonMatcher?.groupValues ?: listOf()
		if (groupValues.size == LAT_LON_REGEX_GROUP_COUNT) {
			// The plus sign is stripped because the locale parser does not take a leading '+'. For
			// "+27.1 -98.1", this parses 27.1 and -98.1.
			val lat = mLocalFormat.parse(groupValues[LAT_GROUP_POS].removePrefix("+"))
			val lon = mLocalFormat.parse(groupValues[LON_GROUP_POS].removePrefix("+"))
			val gpsLat = lat.toDouble().round(LAT_LON_DIGITS)
			val gpsLon = lon.toDouble().round(LAT_LON_DIGITS)
			try {
				mMapLocation = MapLocation(gpsLat, gpsLon)
				ret = true
			} catch (e: MapLocationException) {
				// If MapLocation rejects the values, the error is only logged, mMapLocation keeps
				// its previous value and false is returned.
				Log.e(
					this.javaClass.simpleName,
					getString(R.string.protective_distance_location_parse_issue_display)
				)
			}
		}
		return ret
	}

	/**
	 * Applies the location and shows map settings
	 * @param selectedLocation the new 'applied' maplocation
	 */
	private fun setLocation(selectedLocation: MapLocation) {
		locationViewModel.setLocation(selectedLocation)
	}

	/**
	 * Initial state where the search location is inactive
	 */
	private fun showInitialViewState() {
		// Puts back the history list so the screen looks as it did before typing.
		mLocationListAdapter.setAddresses(mLocationHistory.locations)
		mLatLonBtn.visibility = View.GONE
		clearSearchError()
	}

	private fun showUseLatLon() {
		// Shows the preview and the button only when a coordinate was parsed; otherwise nothing
		// changes.
		mMapLocation?.let {
			mLatLonPreviewTextView.text = activity?.getString(R.string.pdmap_lat_lon_preview_format,
				it.latitude, it.longitude)
			mLatLonBtn.visibility = View.VISIBLE
		}
	}

	/**
	 * Hides the suggestions routines and display "boilerplate map location description"
	 */
	private fun showInactiveViewState() {
		// If there are no locations in the history, then display the help text.
		mHelpDocContainer.visibility = View.VISIBLE

		// Hide the loading spinner, when there are results to display
		mSearchProgressSpinner.visibility = View.GONE

		// Remove focus so last search error is not displayed
		mLocationSearchView.clearFocus()

		// The help text was made visible above and is hidden again whenever history exists, so it
		// shows only on an empty history.
		if (mLocationHistory.locations.isNotEmpty()) {
			mHelpDocContainer.visibility = View.GONE
		}
	}

	private fun clearSearchError() {
		// Called before every load and on reset, so an old error never sits above new results.
		mSearchErrorTextView.text = ""
	}

	companion object {
		private const val LATITUDE_EXAMPLE = 29.42489
		private const val LONGITUDE_EXAMPLE = -98.459342
	}

	/**
	 * Built on each call from the locale. With '.' as the decimal mark, values may be split by
	 * ',', ' ' or ';'. With ',' as the decimal mark, only ' ' or ';' can split them. Each value is
	 * an optional sign, 1–3 digits, an optional decimal mark and more digits, and extra spaces may
	 * follow the separator, as in "29.42489, -98.459342".
	 */
	private fun getLatLonRegex(): Regex =
		Regex("^([-+]?\\d{1,3}\\${mDecimalSeparator}?\\d*)[${mValueSeparators.joinToString("")}][ ]*([-+]?\\d{1,3}\\${mDecimalSeparator}?\\d*)")
}
