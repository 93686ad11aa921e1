/*
 * Feeds a sectioned RecyclerView of map settings for an ErgProtectiveZone, reading and writing the
 * zone's fields directly. The init block numbers the sections once from the zone's state. Intro,
 * location and wind direction are fixed; fire, materials and spill-location sections appear only
 * when the zone calls for them; spill details, time of day, map type and overlay color always
 * follow. Every row count, view type, header and bind lookup compares a section index against
 * these stored positions, so they and mNumSections must stay consistent. A tap either edits the
 * zone in place and refreshes the affected rows, swaps a selection fragment into content_layout,
 * or opens a color picker, and a ColorViewModel change redraws the whole list.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import gov.nih.nlm.utility.dataAccess.ext.toLocalString
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.utility.guiLayer.util.SectionAdapterDividerItemDecoration
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.MapType
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.SpillSize
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.TimeOfDay
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.WhereSpilled
import kotlin.math.floor

// Map Parameters Settings Adapter
class MapSettingsAdapter(context: Context, private var mZone: ErgProtectiveZone) : SectionAdapter(context) {
    /**
     * Section indexes of the fixed rows come first. NO_POS marks an optional section that is
     * absent; section indexes start at 0, so -1 never matches in the when lookups below.
     */
    private var INTRO_POS = 0
    private val NO_POS = -1
    private val LOCATION_POS = 1
    private val WIND_DIR_POS = 2
    /**
     * View types are the values returned by getRowViewType and dispatched in createRowView. They
     * run from 0 through 7 with no gaps, matching VIEW_TYPE_COUNT of 8.
     */
    private var INTRO_VIEW_TYPE = 0
    private val LOCATION_VIEW_TYPE = 1
    private val WIND_DIR_VIEW_TYPE = 2
    private val FIRE_VIEW_TYPE = 3
    private val COMMON_VIEW_TYPE = 4
    private val RADIO_SETTINGS_VIEW_TYPE = 5
    private val COLOR_VIEW_TYPE = 6
    private val MATERIAL_VIEW_TYPE = 7
    private val VIEW_TYPE_COUNT = 8
    private val SINGLE_ROW = 1
    private val DEFAULT_NUM_SETTINGS_SECTIONS = 2 // Location and Wind Direction, everything else is part of Spill Settings
    /**
     * Sixteen compass points of 22.5 degrees each. N is repeated at the end so that directions
     * just under 360 land on N without wrapping the index.
     */
    private val CARDINAL_POINTS =
        arrayOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N")
    /**
     * 360 / 16 = 22.5 degrees per point. The offset of 11.25 is half of that, which centres each
     * point on its own heading.
     */
    private val ANGLE_DIVISOR = 360.0 / (CARDINAL_POINTS.size - 1)
    private val ANGLE_OFFSET = 11.25
    /**
     * Adapter positions of the currently checked row in each radio group, so a new choice can
     * refresh the old row and uncheck it. Because they start at 0, the first change before any
     * bind refreshes the intro row instead.
     */
    private var lastSelectedWhereSpilledPos = 0
    private var lastSelectedTimeOfDayPos = 0
    private var lastSelectedMapTypePos = 0
    /**
     * Adapter position of the overlay color row. It is written when that row is tapped and is not
     * read within this class.
     */
    var overlayColorAdapterPos = 0
    /**
     * Current section index of each settings group. Optional groups stay at NO_POS unless the init
     * block assigns them.
     */
    var introPos = INTRO_POS
    var locationPos = LOCATION_POS
    var windDirPos = WIND_DIR_POS
    var firePos = NO_POS
    var whereSpilledPos = NO_POS
    var materialsPos = NO_POS
    var spillDetailsPos = NO_POS
    var timeOfDayPos = NO_POS
    var mapTypePos = NO_POS
    var overlayColorPos = NO_POS
    /**
     * Total section count, set in init to one past the last assigned index.
     */
    private var mNumSections = DEFAULT_NUM_SETTINGS_SECTIONS

    init {
        // sections 0..DEFAULT_NUM_SETTINGS_SECTIONS are intro, location and wind direction
        var pos = DEFAULT_NUM_SETTINGS_SECTIONS + 1
        // Optional sections take the next free index in this order: fire, materials, spill
        // location. Each one present shifts every later section by one. With none of them, spill
        // details is 3 and the count is 7; with all three, spill details is 6 and the count is 10.
        if (mZone.distance?.fireDistance != null) {
            firePos = pos++
        }

        if (mZone.enableMaterialSelection) {
            materialsPos = pos++
        }

        // A null distance counts as not water reactive, so the spill-location section is left out.
        if (mZone.distance?.isWaterReactive ?: false) {
            whereSpilledPos = pos++
        }

        // These four sections are always present and follow any optional ones.
        spillDetailsPos = pos++
        timeOfDayPos = pos++
        mapTypePos = pos++
        overlayColorPos = pos++
        mNumSections = pos

        (mContext as? MapActivity)?.let {
            // Runs only when the adapter is hosted by MapActivity. It observes the shared
            // ColorViewModel color with the activity as lifecycle owner, and every change rebinds
            // all rows against the zone's current state.
            ViewModelProviders.of(it)
                .get(ColorViewModel::class.java)
                .getColor()
                .observe(
                    it,
                    object : Observer<Int?> {
                        override fun onChanged(integer: Int?) {
                            this@MapSettingsAdapter.notifyDataSetChanged()
                        }
                    },
                )
        }
    } // end init{}

    // *******************************************************************
    override fun getNumRowsInSection(section: Int): Int {
        // Radio sections get one row per enum constant and every other known section gets a single
        // row. An index matching no section returns 0.
        var rows = 0
        rows =
            when (section) {
                introPos -> SINGLE_ROW
                locationPos -> SINGLE_ROW
                windDirPos -> SINGLE_ROW
                firePos -> SINGLE_ROW
                whereSpilledPos -> WhereSpilled.values().size
                materialsPos -> SINGLE_ROW
                spillDetailsPos -> SINGLE_ROW
                timeOfDayPos -> TimeOfDay.values().size
                mapTypePos -> MapType.values().size
                overlayColorPos -> SINGLE_ROW
                else -> rows
            }
        return rows
    }

    override fun getNumSections(): Int = mNumSections

    override fun getRowViewType(indexPath: IndexPath): Int {
        // Spill details is not listed, so it takes the default COMMON_VIEW_TYPE. The three radio
        // sections share one view type and differ only in bind.
        var viewType: Int = COMMON_VIEW_TYPE
        val section = indexPath.sectionIndex
        when (section) {
            introPos -> viewType = INTRO_VIEW_TYPE
            locationPos -> viewType = LOCATION_VIEW_TYPE
            windDirPos -> viewType = WIND_DIR_VIEW_TYPE
            firePos -> viewType = FIRE_VIEW_TYPE
            whereSpilledPos -> viewType = RADIO_SETTINGS_VIEW_TYPE
            materialsPos -> viewType = MATERIAL_VIEW_TYPE
            timeOfDayPos -> viewType = RADIO_SETTINGS_VIEW_TYPE
            mapTypePos -> viewType = RADIO_SETTINGS_VIEW_TYPE
            overlayColorPos -> viewType = COLOR_VIEW_TYPE
        }
        return viewType
    }

    /**
     * Must cover every value getRowViewType can return.
     */
    override fun getRowViewTypeCount(): Int = VIEW_TYPE_COUNT

    /**
     * Only the three radio groups get their own header text; every other section uses whatever
     * SectionAdapter returns.
     */
    override fun getSectionHeaderText(section: Int): String? {
        var headerText: String? = null
        headerText =
            when (section) {
                whereSpilledPos -> mContext.getString(R.string.pdmap_alert_SpillIn)
                timeOfDayPos -> mContext.getString(R.string.pdmap_select_time_of_day)
                mapTypePos -> mContext.getString(R.string.pdmap_alert_maptype)
                else -> super.getSectionHeaderText(section)
            }
        return headerText
    }

    /**
     * Kept in step with getSectionHeaderText. The same three sections report a header here, and
     * also a footer in hasSectionFooter.
     */
    override fun hasSectionHeader(section: Int): Boolean {
        var hasHeader = false
        hasHeader =
            when (section) {
                whereSpilledPos -> true
                timeOfDayPos -> true
                mapTypePos -> true
                else -> super.hasSectionHeader(section)
            }
        return hasHeader
    }

    override fun hasSectionFooter(section: Int): Boolean {
        var hasFooter = false
        hasFooter =
            when (section) {
                whereSpilledPos -> true
                timeOfDayPos -> true
                mapTypePos -> true
                else -> super.hasSectionFooter(section)
            }
        return hasFooter
    }

    /**
     * Inflates the layout for the given view type. Any unmatched type, which here is only
     * COMMON_VIEW_TYPE, falls to the common row used by spill details.
     */
    override fun createRowView(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder
        if (viewType == INTRO_VIEW_TYPE) {
            val view = mInflater.inflate(R.layout.map_settings_intro_list_item, parent, false)
            vh = IntroViewHolder(view)
        } else if (viewType == LOCATION_VIEW_TYPE) {
            val view = mInflater.inflate(R.layout.map_setting_location_list_item, parent, false)
            vh = LocationViewHolder(view)
        } else if (viewType == WIND_DIR_VIEW_TYPE) {
            val view = mInflater.inflate(R.layout.map_setting_wind_dir_list_item, parent, false)
            vh = WindDirViewHolder(view)
        } else if (viewType == FIRE_VIEW_TYPE) {
            val view = mInflater.inflate(R.layout.map_setting_fire_distances_list_item, parent, false)
            vh = FireDistanceViewHolder(view)
        } else if (viewType == MATERIAL_VIEW_TYPE) {
            val view = mInflater.inflate(R.layout.map_setting_materials_list_item, parent, false)
            vh = MaterialViewHolder(view)
        } else if (viewType == RADIO_SETTINGS_VIEW_TYPE) {
            val view = mInflater.inflate(R.layout.radio_button_row, parent, false)
            vh = RadioViewHolder(view)
        } else if (viewType == COLOR_VIEW_TYPE) {
            val view = mInflater.inflate(R.layout.map_setting_overlay_color_list_item, parent, false)
            vh = OverlayColorViewHolder(view)
        } else {
            val view = mInflater.inflate(R.layout.map_settings_common_list_item, parent, false)
            vh = CommonViewHolder(view)
        }
        return vh
    }

    /**
     * Shows only what its layout holds; nothing in it depends on the zone.
     */
    inner class IntroViewHolder(introView: View) : ViewHolder(introView) {
        override fun bind(indexPath: IndexPath) {
            // left empty on purpose
        }
    }

    /**
     * Shows the zone's location, or a warning when none is set; tapping the row opens the location
     * picker.
     */
    inner class LocationViewHolder(locationSettingsView: View) :
        ViewHolder(locationSettingsView),
        View.OnClickListener {
        val title: TextView =
            locationSettingsView.findViewById(R.id.location_setting_title)
        val address: TextView =
            locationSettingsView.findViewById(R.id.address_text)
        val latLonPreview: TextView =
            locationSettingsView.findViewById(R.id.lat_lon_value_preview)
        val errorMsg: LinearLayout =
            locationSettingsView.findViewById(R.id.warning)

        init {
            locationSettingsView.setOnClickListener(this)
        }

        /**
         * Refreshes this row before navigating away, then swaps in the location fragment.
         */
        override fun onClick(v: View) {
            notifyItemChanged(adapterPosition)
            showLocationSelector()
        }

        override fun bind(indexPath: IndexPath) {
            // handle visibility of appropriate labels for this cell
            address.setVisibility(View.GONE)
            latLonPreview.setVisibility(View.GONE)
            errorMsg.setVisibility(View.VISIBLE)
            // With a location set, the warning hides and the address shows. When the address is
            // null, it falls back to latitude and longitude formatted by
            // pdmap_lat_lon_preview_format. Without a location the reset above stands, so a reused
            // holder never keeps an old address; latLonPreview stays hidden either way.
            val location = mZone.location
            if (location != null) {
                address.text = location.address
                    ?: mContext.getString(R.string.pdmap_lat_lon_preview_format, location.latitude, location.longitude)
                address.setVisibility(View.VISIBLE)
                errorMsg.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Shows the wind heading as a compass point, or a warning while the direction is
     * UNKNOWN_WIND_DIRECTION; tapping the row opens the wind picker.
     */
    inner class WindDirViewHolder(windDirSettingsView: View) :
        ViewHolder(windDirSettingsView),
        View.OnClickListener {
        val title: TextView =
            windDirSettingsView.findViewById(R.id.wind_dir_settings_title)
        val cardinality: TextView =
            windDirSettingsView.findViewById(R.id.wind_dir_text)
        val errorMsg: LinearLayout =
            windDirSettingsView.findViewById(R.id.warning)

        init {
            windDirSettingsView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            notifyItemChanged(adapterPosition)
            showWindDirSelector()
        }

        override fun bind(indexPath: IndexPath) {
            // handle visibility of appropriate labels for this cell
            cardinality.setVisibility(View.GONE)
            errorMsg.setVisibility(View.VISIBLE)
            if (mZone.windDirection != ErgProtectiveZone.UNKNOWN_WIND_DIRECTION) {
                cardinality.text = this@MapSettingsAdapter.getCardinality()
                cardinality.setVisibility(View.VISIBLE)
                errorMsg.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Maps mZone.windDirection in degrees to a compass point, using floor((d + 11.25) / 22.5) as
     * the index. For 30 degrees, 41.25 / 22.5 = 1.83 gives 1, NNE; for 350, 361.25 / 22.5 = 16.06
     * gives 16, the trailing N. Indexes stay in range for directions from 0 through 360, and an
     * unknown direction yields an empty string.
     */
    private fun getCardinality(): String {
        var card = ""
        if (mZone.windDirection != ErgProtectiveZone.UNKNOWN_WIND_DIRECTION) {
            val quadrant = floor((mZone.windDirection + ANGLE_OFFSET) / ANGLE_DIVISOR).toInt()
            card = CARDINAL_POINTS[quadrant]
        }
        return card
    }

    // *******************************************************************
    private fun showLocationSelector() {
        (mContext as? AppCompatActivity)?.let {
            // Each selector acts only when the context is an AppCompatActivity that is not
            // finishing. It replaces content_layout and adds the transaction to the back stack, so
            // Back returns to this list.
            if (!it.isFinishing) {
                val fragment = MapLocationFragment()
                val fragTrans = it.supportFragmentManager.beginTransaction()
                fragTrans.replace(R.id.content_layout, fragment)
                fragTrans.addToBackStack(null)
                fragTrans.commit()
            }
        }
    }

    // *******************************************************************
    private fun showWindDirSelector() {
        (mContext as? AppCompatActivity)?.let {
            if (!it.isFinishing) {
                val fragment = WindSelectFragment()
                val fragTrans = it.supportFragmentManager.beginTransaction()
                fragTrans.replace(R.id.content_layout, fragment)
                fragTrans.addToBackStack(null)
                fragTrans.commit()
            }
        }
    }

    // *******************************************************************
    private fun showMaterialsSelector() {
        (mContext as? AppCompatActivity)?.let {
            if (!it.isFinishing) {
                val fragment = SelectMaterialFragment()
                val fragTrans = it.supportFragmentManager.beginTransaction()
                fragTrans.replace(R.id.content_layout, fragment)
                fragTrans.addToBackStack(null)
                fragTrans.commit()
            }
        }
    }

    private fun showSpillDetails() {
        (mContext as? AppCompatActivity)?.let {
            if (!it.isFinishing) {
                val fragment = SpillDetailsFragment()
                val fragTrans = it.supportFragmentManager.beginTransaction()
                fragTrans.replace(R.id.content_layout, fragment)
                fragTrans.addToBackStack(null)
                fragTrans.commit()
            }
        }
    }

    /**
     * Shows the chosen material's name and UN number, or the worst-case label.
     */
    inner class MaterialViewHolder(materialView: View) :
        ViewHolder(materialView),
        View.OnClickListener {
        private val mTitle: TextView =
            materialView.findViewById(R.id.materials_settings_title)
        private val mName: TextView =
            materialView.findViewById(R.id.materialNameText)
        private val mUn: TextView =
            materialView.findViewById(R.id.materialUn)

        init {
            materialView.setOnClickListener(this)
        }

        /**
         * Unlike the other rows, this one is not refreshed before the materials fragment opens.
         */
        override fun onClick(v: View) {
            showMaterialsSelector()
        }

        /**
         * Falls back to the worst-case label when there is no selection, when the selection is
         * flagged worst case, or when its material is null. A material without a UN number hides
         * the UN line. A material with hasUnNumber set but a null unNumber also falls through to
         * bindWorstCase, which replaces the name just written.
         */
        override fun bind(indexPath: IndexPath) {
            val selectedMaterial = mZone.selectedMaterial
            if (selectedMaterial != null) {
                if (selectedMaterial.isWorstCase) {
                    bindWorstCase()
                    return
                }
                selectedMaterial.material?.also { material ->
                    mName.text = material.name
                    if (material.hasUnNumber) {
                        material.unNumber?.let {
                            mUn.text = mContext.getString(R.string.pdmap_list_un, material.unNumber)
                            mUn.visibility = View.VISIBLE
                            return
                        }
                    } else {
                        mUn.visibility = View.GONE
                        return
                    }
                }
            }
            bindWorstCase()
        }

        /**
         * Always hides the UN line, so a reused holder never shows a previous material's number.
         */
        private fun bindWorstCase() {
            mName.text = mContext.getString(R.string.pdmap_use_worst_case_material)
            mUn.visibility = View.GONE
        }
    }

    /**
     * Builds the one-line summary for the spill details row. Spill size is always included. For a
     * large spill with table 3 data, it also adds the container type name when set and the wind
     * speed text when non-null. The parts are joined by the separator string plus a space, so
     * three parts read 'size, container, wind' if the separator is a comma.
     */
    private fun getSpillDetailsSummary(context: Context): String {
        val components = mutableListOf(mZone.spillSize.toLocalString(context).toString())
        mZone.distance?.let {
            if (it.isTable3DataAvailable && mZone.spillSize == SpillSize.large) {
                mZone.containerType?.let { components.add(it.name) }
                mZone.windSpeed.toLocalString(context)?.let { components.add(it) }
            }
        }

        return components.joinToString("${context.getString(R.string.pdmap_spill_details_separator)} ")
    }

    // *******************************************************************
    inner class CommonViewHolder(commonSettingsView: View) :
        ViewHolder(commonSettingsView),
        View.OnClickListener {
        val title: TextView =
            commonSettingsView.findViewById(R.id.settings_title)
        val details: TextView =
            commonSettingsView.findViewById(R.id.settings_details_text)

        init {
            commonSettingsView.setOnClickListener(this)
        }

        /**
         * Only the spill details section opens a screen. getPath converts the flat adapter
         * position back into a section index.
         */
        override fun onClick(v: View) {
            notifyItemChanged(adapterPosition)
            if (getPath(adapterPosition).sectionIndex == spillDetailsPos) {
                showSpillDetails()
            }
        }

        /**
         * Any section other than spill details gets blank text, so a reused holder never keeps
         * stale summary text.
         */
        override fun bind(indexPath: IndexPath) {
            title.text = if (indexPath.sectionIndex == spillDetailsPos) mContext.getString(R.string.pdmap_list_spilldetails) else ""
            details.text = if (indexPath.sectionIndex == spillDetailsPos) getSpillDetailsSummary(mContext) else ""
        }
    }

    /**
     * Shows a swatch of mZone.overlayColor and opens a color picker seeded with that color.
     */
    inner class OverlayColorViewHolder(overlayColorSettingsView: View) :
        ViewHolder(overlayColorSettingsView),
        View.OnClickListener {
        val title: TextView
        val previewColorView: View

        init {
            title =
                overlayColorSettingsView.findViewById(
                    R.id.overlay_color_settings_title,
                )
            previewColorView = overlayColorSettingsView.findViewById(R.id.selected_color_view)
            overlayColorSettingsView.setOnClickListener(this)
        }

        /**
         * Stores this row's adapter position before opening the picker, which shows an alpha
         * slider. The builder is shown on mContext cast to AppCompatActivity, and that cast throws
         * ClassCastException for any other context.
         */
        override fun onClick(v: View) {
            notifyItemChanged(adapterPosition)
            overlayColorAdapterPos = adapterPosition

            val builder: ColorPickerDialog.Builder = ColorPickerDialog.newBuilder()
                .setDialogTitle(R.string.pdmap_color_title)
                .setPresetsButtonText(R.string.pdmap_color_presets)
                .setSelectedButtonText(R.string.pdmap_color_select)
                .setCustomButtonText(R.string.pdmap_color_custom)
                .setColor(mZone.overlayColor)
                .setDialogType(0)
                .setShowAlphaSlider(true)
                .setColorShape(0)

            builder.show(mContext as AppCompatActivity)
        }

        /**
         * When the adapter is hosted by MapActivity, this runs again on each ColorViewModel change
         * through the observer set up in init.
         */
        override fun bind(indexPath: IndexPath) {
            previewColorView.setBackgroundColor(mZone.overlayColor)
        }
    }

    // *******************************************************************
    inner class FireDistanceViewHolder(fireDistanceSettingsView: View) :
        ViewHolder(fireDistanceSettingsView) {
        val errorMessage: LinearLayout =
            fireDistanceSettingsView.findViewById(R.id.warning)
        val fireDistanceList: RecyclerView =
            fireDistanceSettingsView.findViewById(R.id.fire_distance_list)
        val extractedGuideText: TextView =
            fireDistanceSettingsView.findViewById(R.id.extractedGuideText)

        /**
         * The nested list and its FireDistanceAdapter are built once per holder, not on each bind.
         * The adapter's click callback reruns updateErrorVisibility, so the warning updates
         * without rebinding this row.
         */
        init {
            val adapter = FireDistanceAdapter(mContext, mZone).apply { onFireClickListener = this@FireDistanceViewHolder::updateErrorVisibility }
            fireDistanceList.setAdapter(adapter)
            fireDistanceList.setLayoutManager(LinearLayoutManager(mContext))
            // The divider is added only if the drawable resolves.
            ContextCompat.getDrawable(mContext, R.drawable.section_list_divider)?.let { dirGroupSectionDivider ->
                fireDistanceList.addItemDecoration(
                    SectionAdapterDividerItemDecoration(
                        dirGroupSectionDivider,
                    ),
                )
            }
        }

        override fun bind(indexPath: IndexPath) {
            // handle visibility of appropriate labels for this cell
            UniversalApplication.getMediator(mContext).getSettings(mContext)
                .unitSystem // Nothing done with this here...
            // A null distance or a null sentence sets null text, which TextView shows as empty.
            extractedGuideText.setText(mZone.distance?.fireDistanceSentence)
            updateErrorVisibility()
        }

        /**
         * The warning stays visible until mZone.shouldDisplayFireDistances holds a non-null value.
         */
        private fun updateErrorVisibility() {
            if (mZone.shouldDisplayFireDistances != null) {
                errorMessage.setVisibility(View.GONE)
            } else {
                errorMessage.setVisibility(View.VISIBLE)
            }
        }
    }

    // *******************************************************************
    inner class RadioViewHolder(radioSettingsView: View) :
        ViewHolder(radioSettingsView),
        View.OnClickListener {
        val radioText: TextView =
            radioSettingsView.findViewById(R.id.radio_title)
        val radio: RadioButton =
            radioSettingsView.findViewById(R.id.radio_button)

        init {
            radioSettingsView.setOnClickListener(this)
        }

        /**
         * Writes the enum constant at this row index into the zone, refreshes the previously
         * checked row so it unchecks, records this row as checked, then refreshes this row. For
         * example, if time of day's checked row sits at adapter position 12 and position 14 is
         * tapped, 12 rebinds unchecked and 14 rebinds checked.
         */
        override fun onClick(v: View) {
            val path = getPath(adapterPosition)
            val section = path.sectionIndex
            if (section == whereSpilledPos) {
                mZone.whereSpilled = WhereSpilled.values()[path.rowIndex]
                notifyItemChanged(lastSelectedWhereSpilledPos)
                lastSelectedWhereSpilledPos = adapterPosition
            } else if (section == timeOfDayPos) {
                mZone.timeOfDay = TimeOfDay.values()[path.rowIndex]
                notifyItemChanged(lastSelectedTimeOfDayPos)
                lastSelectedTimeOfDayPos = adapterPosition
            } else if (section == mapTypePos) {
                mZone.mapType = MapType.values()[path.rowIndex]
                notifyItemChanged(lastSelectedMapTypePos)
                lastSelectedMapTypePos = adapterPosition
            }
            notifyItemChanged(adapterPosition)
        }

        /**
         * The label comes from the enum constant at this row index. Rows outside the three radio
         * sections get an empty label.
         */
        override fun bind(indexPath: IndexPath) {
            radioText.text =
                when (indexPath.sectionIndex) {
                    whereSpilledPos -> {
                        WhereSpilled.values()[indexPath.rowIndex].toLocalString(mContext)
                    }

                    timeOfDayPos -> {
                        TimeOfDay.values()[indexPath.rowIndex].toLocalString(mContext)
                    }

                    mapTypePos -> {
                        MapType.values()[indexPath.rowIndex].toLocalString(mContext)
                    }

                    else -> ""
                }
            // A row is checked when its constant equals the zone's current value. Binding the
            // checked row also records its adapter position, so a later onClick can uncheck it.
            var isSelected = false
            if (indexPath.sectionIndex == whereSpilledPos) {
                isSelected = WhereSpilled.values()[indexPath.rowIndex] == mZone.whereSpilled
                if (isSelected) {
                    lastSelectedWhereSpilledPos = adapterPosition
                }
            } else if (indexPath.sectionIndex == timeOfDayPos) {
                isSelected = TimeOfDay.values()[indexPath.rowIndex] == mZone.timeOfDay
                if (isSelected) {
                    lastSelectedTimeOfDayPos = adapterPosition
                }
            } else if (indexPath.sectionIndex == mapTypePos) {
                isSelected = MapType.values()[indexPath.rowIndex] == mZone.mapType
                if (isSelected) {
                    lastSelectedMapTypePos = adapterPosition
                }
            }
            radio.setChecked(isSelected)
        }
    }

    /**
     * Uses the flat adapter position as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
