/*
 * Holds the settings for one protective-zone map overlay of a Mappable and recomputes its
 * ProtectiveDistance whenever a setting that feeds the lookup changes. Property setters compare
 * old and new values, then either call calculateDistance or, for display-only settings, just
 * notify Observable observers. calculateDistance takes a distance from the mappable's override,
 * from the chosen material or from a worst case over all materials. The suppressCalculation flag
 * lets construction and restore batch many setter calls into one calculation. Companion functions
 * store the zone as JSON and its location separately in SharedPreferences.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ContainerType
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.MapType
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistance
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistanceMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options.WindSpeed
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.SpillSize
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.TimeOfDay
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions.WhereSpilled
import gov.nih.nlm.wiser.common.dataAccess.util.InterfaceAdapter

import java.util.ArrayList
import java.util.Observable

/**
 * Kotlin runs the property initializers and then the init block before any secondary constructor
 * body, so the stored location, materials, units and color are always loaded first. Passing
 * suppressCalculation as true only holds back the calculations triggered by setters inside
 * buildMaterialsArray, because performDefaultInit clears the flag.
 */
class ErgProtectiveZone(@Transient private var mContext: Context, var mappable: Mappable, private var suppressCalculation: Boolean = false) : Observable() {
    companion object {
        /**
         * Sentinel meaning no wind direction is known yet; canBeDrawn refuses to draw while
         * windDirection still holds it.
         */
        @Transient const val UNKNOWN_WIND_DIRECTION: Int = -1
        @Transient const val COLOR_DEFAULT: Int = 0x50FFA500
        @Transient val CONTAINER_TYPE_DEFAULT: ContainerType? = null
        @Transient val SPILL_SIZE_DEFAULT: SpillSize = SpillSize.large
        @Transient val TIME_OF_DAY_DEFAULT: TimeOfDay = TimeOfDay.night
        @Transient val WHERE_SPILLED_DEFAULT: WhereSpilled = WhereSpilled.land
        @Transient val WIND_SPEED_DEFAULT: WindSpeed = WindSpeed.low
        @Transient val MAP_TYPE_DEFAULT: MapType = MapType.normal
        /**
         * Removes every observer from the live instance before writing it, so callers must
         * register observers again after saving. Transient fields such as distance, materials and
         * mContext are left out of the JSON.
         */
        fun saveInstance(sharedPreferences: SharedPreferences, instance: ErgProtectiveZone) {
            instance.deleteObservers()
            val gson = GsonBuilder()
                .registerTypeAdapter(Mappable::class.java, InterfaceAdapter())
                .excludeFieldsWithModifiers(java.lang.reflect.Modifier.TRANSIENT)
                .create()
            // The JSON is written under "zoneHistory"; loadInstance reads that key from the
            // "preferences" file only, so pass that file here for a round trip.
            val zoneHistoryJson = gson.toJson(instance)
            val editor = sharedPreferences.edit()
            editor.putString("zoneHistory", zoneHistoryJson)
            editor.apply()
        }

        fun saveLocation(sharedPreferences: SharedPreferences, location: MapLocation?) {
            val locationJson = Gson().toJson(location)
            val editor = sharedPreferences.edit()
            editor.putString("zoneLocation", locationJson)
            editor.apply()
        }

        /**
         * Returns null when nothing is stored or parsing fails; a failure is logged, not thrown.
         */
        fun loadInstance(context: Context): ErgProtectiveZone? {
            val sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
            val zoneHistoryJson = sharedPreferences.getString("zoneHistory", null)
            var zoneHistory : ErgProtectiveZone? = null
            try
            {
                val gson = GsonBuilder()
                    .registerTypeAdapter(Mappable::class.java, InterfaceAdapter())
                    .registerTypeAdapter(ErgMaterial::class.java, ErgMaterial.Deserializer())
                    .create()

                // Gson builds the object without running its constructors, and transient fields
                // are not in the JSON, so the context is attached by hand and units are reloaded.
                // Passing true to loadDistanceUnits keeps this step from calculating a distance.
                val zone = gson.fromJson(zoneHistoryJson, ErgProtectiveZone::class.java)
                zone?.mContext = context
                zone?.loadDistanceUnits(true)
                zoneHistory = zone
            }
            catch (e: Exception)
            {
                Log.e(ErgProtectiveZone::class.java.simpleName, "Error restoring protective distance.", e)
            }

            return zoneHistory
        }

        fun loadLocation(context: Context): MapLocation? {
            val sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
            val locationJson = sharedPreferences.getString("zoneLocation", null)
            // Unlike loadInstance, this is not wrapped in a try, so malformed JSON throws to the
            // caller; a missing key yields null.
            return Gson().fromJson(locationJson, MapLocation::class.java)
        }

        /**
         * After this, a new zone's location initializer finds nothing and starts as null.
         */
        @JvmStatic
        fun clearLocation(sharedPreferences: SharedPreferences) {
            val editor = sharedPreferences.edit()
            editor.remove("zoneLocation")
            editor.apply()
        }
    }


    @Transient var distance: ProtectiveDistance? = null
    /**
     * Changing the material recalculates first, then picks a default container type from the
     * freshly computed distance; reversing the two would read the previous distance.
     */
    var selectedMaterial: ProtectiveDistanceMaterial? = null
        set(value) {
            if (field != value) {
                field = value

                calculateDistance()
                initContainerType(distance)
            }
        }
    /**
     * Display-only: observers are told, but no distance is recalculated.
     */
    var shouldDisplayFireDistances: FireDistanceDisplayOptions? = null
        set(value) {
            if (field != value)
            {
                field = value

                setChanged()
                notifyObservers()
            }
        }
    @Transient var materials: MutableList<ProtectiveDistanceMaterial> = ArrayList()
    /**
     * True only when the mappable has more than one material, which is also the case in which
     * buildMaterialsArray adds a blank "no material" entry.
     */
    val enableMaterialSelection get() = mappable.materialList.size > 1
    var windDirection: Int = UNKNOWN_WIND_DIRECTION
    /**
     * Starts from the last stored location; each change is written back to "zoneLocation", but
     * observers are not notified.
     */
    var location: MapLocation? = loadLocation(mContext)
        set(value) {
            if(field != value) {
                field = value

                // save location
                val sharedPreferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                saveLocation(sharedPreferences, location)
            }
        }
    var mapType: MapType = MAP_TYPE_DEFAULT
        set(value) {
            if(field != value) {
                field = value
                setChanged()
                notifyObservers()
            }
        }
    /**
     * Each change is saved under "overlayColor", so the next zone built starts with this color.
     */
    var overlayColor: Int = COLOR_DEFAULT
        set(value) {
            if(field != value) {
                field = value
                saveOverlayColor()
                setChanged()
                notifyObservers()
            }
        }
    var spillSize: SpillSize = SPILL_SIZE_DEFAULT
        set(value) {
            if (field != value) {
                field = value
                calculateDistance()
            }
        }
    var timeOfDay: TimeOfDay = TIME_OF_DAY_DEFAULT
        set(value) {
            if (field != value) {
                field = value
                calculateDistance()
            }
        }
    var whereSpilled: WhereSpilled = WHERE_SPILLED_DEFAULT
        set(value) {
            if (field != value) {
                field = value
                calculateDistance()
            }
        }
    /**
     * Assigning a container type recalculates, so initContainerType and resetUnusedFields trigger
     * an extra calculation when they change it.
     */
    var containerType: ContainerType? = CONTAINER_TYPE_DEFAULT
        set(value) {
            if(field != value) {
                field = value
                calculateDistance()
            }
        }
    var windSpeed: WindSpeed = WIND_SPEED_DEFAULT
        set(value) {
            if(field != value) {
                field = value
                calculateDistance()
            }
        }

    @Transient private var distanceUnits = UnitSystem.Metric
    /**
     * Built anew on each read from the current field values, so a calculation always sees the
     * latest settings.
     */
    private val table3Options: Table3Options
        get() = Table3Options(containerType, windSpeed)
    private val tiipadOptions: TiipadOptions
        get() = TiipadOptions(timeOfDay, spillSize, whereSpilled)

    private val hasMaterials get() = mappable.materialList.size > 0

    /**
     * When the previous zone shows the same mappable, its user choices replace the defaults set in
     * init and one calculation follows; otherwise the distance is calculated again from the
     * defaults.
     */
    constructor(context: Context, mappable: Mappable, prevZone: ErgProtectiveZone? = null) : this(context, mappable, true)
    {
        // if there is a previous zone and the mappable is the same as in the previous zone, then restore settings from the previous zone
        if(prevZone != null && prevZone.mappable == mappable) {
            restorePrevZone(prevZone)
        } else {
            // perform default initialization
            suppressCalculation = false
            calculateDistance()
            initContainerType(distance)
        }
    }

    init
    {
        buildMaterialsArray()
        performDefaultInit()
    }

    // can only calculate protective zone if both device location and wind direction have been established
    fun canBeDrawn(): Boolean {
        return location != null && windDirection != UNKNOWN_WIND_DIRECTION
    }

    private fun setDistanceUnits(value: UnitSystem) {
        if (distanceUnits != value) {
            distanceUnits = value
            calculateDistance()
        }
    }

    /**
     * Returns at once while suppressed, leaving distance as it was and notifying nobody. An
     * overriding distance from the mappable wins over the material's distance. If no material
     * applies, the worst case over all materials is used. For example, with three materials and
     * the blank entry selected, selectedMaterial.material is expected to be null, so the worst
     * case over the three is drawn.
     */
    private fun calculateDistance()
    {
        if (suppressCalculation) return

        var material: ErgMaterial? = null

        // if there are multiple possible materials, the selected material determines the correct ERG guide to use
        if (hasMaterials && selectedMaterial != null) material = selectedMaterial?.material
        // if there is only one possible material, it determines the correct ERG guide to use
        else if (mappable.materialList.size == 1) material = mappable.materialList[0]

        // check if the mappable overrides getting the distance from the material
        distance = mappable.getOverriddenDistance(mContext, tiipadOptions, table3Options, distanceUnits)

        // if the mappable does not override, then get the distance from the material
        if(distance == null) distance = material?.getDistance(mContext, tiipadOptions, table3Options, distanceUnits) ?: calculateWorstCaseDistance(tiipadOptions, table3Options, distanceUnits)

        setChanged()
        notifyObservers()
    }

    /**
     * The list is rebuilt from the mappable each time. A null selection becomes the first entry:
     * the blank entry when there are several materials, the only material when there is one. With
     * no materials the list stays empty and the selection stays null.
     */
    private fun buildMaterialsArray() {
        materials = ArrayList()
        val materialList = mappable.materialList

        if (materialList.size > 1)
        {
            /* create blank material since we will want to allow the user to chose no material
                (if there is only one material we will set that as the material, if there are no materials we resort to using the worst case protective distances)
            */
            materials.add(ProtectiveDistanceMaterial())
        }

        // add all of the mappable's materials
        for (material in materialList) {
            materials.add(ProtectiveDistanceMaterial(material))
        }

        if(materials.isNotEmpty())
        {
            selectedMaterial = selectedMaterial ?: materials[0]
        }
    }

    /**
     * Takes the per-field maximum over the materials, starting from an empty ProtectiveDistance,
     * so each label travels with the value it describes. With isolation radii of 100 and 300, the
     * result holds 300 and the second material's label. With no materials, the empty starting
     * object is returned unchanged.
     */
    private fun calculateWorstCaseDistance(tiipadOptions: TiipadOptions, table3Options: Table3Options, units: UnitSystem): ProtectiveDistance {
        val materialList = mappable.materialList
        val distance = ProtectiveDistance()

        // keep the largest distances over all of the mappable's materials
        for (material in materialList) {
            val matDistance = material.getDistance(mContext, tiipadOptions, table3Options, units)

            if (matDistance.isolationZoneRadius > distance.isolationZoneRadius) {
                distance.setIsolationDistance(matDistance.isolationZoneRadius, matDistance.distanceUnits)
                distance.isolationRadiusLabel = matDistance.isolationRadiusLabel
            }

            if (matDistance.protActionDistance > distance.protActionDistance) {
                distance.setProtectionDistance(matDistance.protActionDistance, matDistance.distanceUnits)
                distance.protActionDistanceLabel = matDistance.protActionDistanceLabel
                // The downwind-evacuation flag follows whichever material supplied the largest
                // protective action distance.
                distance.isDownwindEvac = matDistance.isDownwindEvac
            }

            // A missing fire distance counts as 0.0, so a material without one never replaces a
            // real value.
            if ((matDistance.fireDistance ?: 0.0) > (distance.fireDistance ?: 0.0)) {
                distance.setFireDistance(matDistance.fireDistance, matDistance.distanceUnits)
                distance.fireDistanceLabel = matDistance.fireDistanceLabel

                // If we set a different fire distance, then also set the ErgGuide fire distance sentence
                val ergGuideDistance = material.ergGuide.distance(units)
                val fireDistanceSentence = if(ergGuideDistance != null && ergGuideDistance.fireDistanceSentence != null) ergGuideDistance.fireDistanceSentence!!.format(mContext, units) else null
                distance.fireDistanceSentence = fireDistanceSentence
            }

            if (matDistance.isTable3DataAvailable) {
                // Later materials with Table 3 data overwrite earlier ones, so the container list
                // comes from the last such material in the list.
                distance.isTable3DataAvailable = matDistance.isTable3DataAvailable
                distance.table3ContainerArr = matDistance.table3ContainerArr
            }

            // Water reactivity is kept if any single material is water reactive.
            if (matDistance.isWaterReactive) {
                distance.isWaterReactive = true
            }
        }

        return distance
    }

    /**
     * Units are loaded before the flag is cleared, so a unit change here calculates only if
     * calculation is already allowed. The color setter stores the loaded value again and notifies
     * observers.
     */
    private fun performDefaultInit() {
        loadDistanceUnits()
        loadOverlayColor()
        suppressCalculation = false
        calculateDistance()
        initContainerType(distance)
    }

    /**
     * Calculation stays suppressed while every setter runs, so the copied settings produce one
     * calculation at the end instead of one per field. initContainerType is not called, so the
     * previous zone's container type is kept as it was.
     */
    private fun restorePrevZone(prevZone: ErgProtectiveZone) {
        suppressCalculation = true
        loadDistanceUnits()

        mappable = prevZone.mappable
        windDirection = prevZone.windDirection
        shouldDisplayFireDistances = prevZone.shouldDisplayFireDistances
        selectedMaterial = prevZone.selectedMaterial
        spillSize = prevZone.spillSize
        whereSpilled = prevZone.whereSpilled
        timeOfDay = prevZone.timeOfDay
        containerType = prevZone.containerType
        windSpeed = prevZone.windSpeed
        mapType = prevZone.mapType

        suppressCalculation = false
        calculateDistance()
    }

    private fun loadOverlayColor() {
        // retrieve any value stored for zone color
        val sharedPreferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        overlayColor = sharedPreferences?.getInt("overlayColor", COLOR_DEFAULT) ?: COLOR_DEFAULT
    }

    /**
     * A true argument suppresses calculation only for this call. The caller's flag is put back
     * afterwards, so a unit change still recalculates when calculation was already allowed.
     */
    private fun loadDistanceUnits(suppressCalculation: Boolean = false) {
        val currentSuppress = this.suppressCalculation

        if(suppressCalculation) this.suppressCalculation = true

        val settings = UniversalApplication.getMediator(mContext).getSettings(mContext)
        setDistanceUnits(settings.unitSystem)

        this.suppressCalculation = currentSuppress
    }

    private fun initContainerType(distance: ProtectiveDistance?)
    {
        // Fills in a container type only when the guide has Table 3 data and none is chosen yet,
        // taking the first listed one; an existing user choice is kept.
        if (distance?.isTable3DataAvailable == true && containerType == null) {
            val containerArr = distance.table3ContainerArr
            containerType = containerArr?.get(0)
        }
    }

    /**
     * Clears any suppression left from construction or loading, then recalculates. Settings the
     * new distance cannot use are then put back to their defaults.
     */
    fun refresh() {
        suppressCalculation = false
        calculateDistance()
        resetUnusedFields()
    }

    private fun resetUnusedFields() {
        distance?.let {
            // if this guide doesn't support table3, then reset
            if(!it.isTable3DataAvailable) {
                containerType = null
                windSpeed = WIND_SPEED_DEFAULT
            }

            // if this guide doesn't support water reactive, then reset field
            if(!it.isWaterReactive) {
                whereSpilled = WHERE_SPILLED_DEFAULT
            }
        }
    }

    /**
     * The null check guards the write, so the color is stored only when a preferences object comes
     * back.
     */
    private fun saveOverlayColor() {
        // Remember last selected color
        val sharedPreferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            editor.putInt("overlayColor", overlayColor)
            editor.apply()
        }
    }
}
