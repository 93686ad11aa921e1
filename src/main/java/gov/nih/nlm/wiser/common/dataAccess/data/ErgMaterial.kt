/*
 * Represents one ERG hazardous material and works out the protective distances shown for it.
 * getDistance picks one source for the distances: Table 3 data for large spills that have it, then
 * TIIPAD data, then the guide page. It then always lays the guide page's fire distance on top.
 * Objects built by the display constructor fill in their formula and hazard flags later, through
 * one database retrieve on first access. Gson serialization writes only the non-transient fields,
 * and the Deserializer uses those fields to look the material up again in the database instead of
 * rebuilding it from the JSON.
 */
package gov.nih.nlm.wiser.common.dataAccess.data

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import gov.nih.nlm.utility.VersionedSerializationKey
import gov.nih.nlm.utility.VersionedSerializationKeySet
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.utility.dataAccess.data.Version
import gov.nih.nlm.utility.dataAccess.ext.get
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgMaterialDAO
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgSortedMaterialDAO
import gov.nih.nlm.wiser.common.logic.formatters.ErgGuideDistanceFormatter
import gov.nih.nlm.wiser.common.logic.formatters.ErgTable3DistanceFormatter
import gov.nih.nlm.wiser.common.logic.formatters.ErgTiipadDistanceFormatter

import java.lang.reflect.Type

import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * @property materialId the material's Id in the database
 * @property locale Locale of the material
 * @property name material name
 * @property unNumber material UN Number
 */
class ErgMaterial(
    @Transient val materialId: Int,
    val locale: UfLocale,
    val name: String,
    val unNumber: Int?,
    @Transient val guidePageNum: Int,
    @Transient val mayPolymerize: Boolean,
) :
    Mappable,
    Comparable<ErgMaterial> {

    /**
     * Cached Table 3 rows for the last unit system asked for; table3Distances replaces the list
     * when any cached row has a different unit system.
     */
    @Transient
    private var mCachedT3Distances: List<ErgTable3Distance>? = null

    /**
     * Cached TIIPAD rows, reused or replaced by tiipads under the same unit-system rule as
     * mCachedT3Distances.
     */
    @Transient
    private var mCachedTiipads: List<ErgTiipadDistance>? = null


    /**
     * A single material never overrides its distance, so getDistance is the only source of
     * distances for it.
     */
    override fun getOverriddenDistance(
        context: Context,
        tiipadOptions: TiipadOptions,
        t3Options: Table3Options?,
        unitSystem: UnitSystem
    ): ProtectiveDistance? = null


    val hasUnNumber: Boolean
        get() = unNumber != null

    /**
     * Not transient, so Gson writes it and the Deserializer sets it again after the database
     * lookup; the display constructor also sets it.
     */
    var identifierType: MatIdentifierType = MatIdentifierType.Name
    /**
     * Only the display constructor sets identifierValue; with the other constructors this falls
     * back to the material name.
     */
    val identifier: String get() = identifierValue ?: name
    /**
     * Built on first access, and the delegate is marked transient so Gson does not serialize the
     * guide page.
     */
    @delegate:Transient
    val ergGuide: ErgGuidePage by lazy { ErgGuidePage(guidePageNum, mayPolymerize) }
    /**
     * hasGreenPageDataPreSeed is true only when the display constructor passed true; otherwise the
     * answer rests on the three hazard flags, which are loaded first if still pending.
     */
    val hasTiipadData: Boolean
        get() {
            checkNonDisplayFields()
            return hasGreenPageDataPreSeed || isWaterReactive || isTih || isChemWeapon
        }
    /**
     * This getter and the three flag getters below each run checkNonDisplayFields first, so a
     * display-constructed material is filled in from the database on the first read of any of
     * them.
     */
    val formula: String? get() {
        checkNonDisplayFields()
        return formulaValue
    }
    val isWaterReactive: Boolean get() {
        checkNonDisplayFields()
        return waterReactiveValue
    }
    val isTih: Boolean get() {
        checkNonDisplayFields()
        return tihValue
    }
    val isChemWeapon: Boolean get() {
        checkNonDisplayFields()
        return chemWeaponValue
    }

    /**
     * As a Mappable, a single material stands for a list holding only itself.
     */
    override val materialList: List<ErgMaterial>
        get() = listOf(this)


    /**
     * Asks the DAO on every call; the result is not cached.
     */
    fun hasContainer(containerName: String): Boolean = ErgMaterialDAO().hasContainer(materialId, containerName)


    /**
     * The cached list is reused only if every entry matches unitSystem. For example, a list cached
     * for one system is fetched again when another system is requested. An empty cached list has
     * no entries to mismatch, so it is reused for any unit system.
     */
    fun tiipads(unitSystem: UnitSystem): List<ErgTiipadDistance> {
        mCachedTiipads?.let {
            if (it.any { it.unitSystem != unitSystem }) mCachedTiipads = ErgTiipadDistance.find(this, unitSystem)
        } ?: run { mCachedTiipads = ErgTiipadDistance.find(this, unitSystem) }
        return mCachedTiipads!!
    }

    /**
     * Same caching rule as tiipads, but rows are looked up for UfLocale.preferred rather than this
     * material's own locale.
     */
    fun table3Distances(unitSystem: UnitSystem): List<ErgTable3Distance> {
        mCachedT3Distances?.let {
            if (it.any { it.unitSystem != unitSystem }) mCachedT3Distances = ErgTable3Distance.findDistances(
                this, UfLocale.preferred, unitSystem
            )
        } ?: run {
            mCachedT3Distances = ErgTable3Distance.findDistances(this, UfLocale.preferred, unitSystem)
        }
        return mCachedT3Distances!!
    }

    /**
     * Fills the Table 3 cache for this unit system as a side effect.
     */
    fun hasTable3Data(unitSystem: UnitSystem): Boolean = table3Distances(unitSystem).isNotEmpty()

    /**
     * Picks the first row whose water-reactive flag matches whether the spill is in water, and
     * otherwise the first row. The fallback first() throws NoSuchElementException when there are
     * no rows.
     */
    fun getTiipad(whereSpilled: TiipadOptions.WhereSpilled, unitSystem: UnitSystem): ErgTiipadDistance? {
        return tiipads(unitSystem).firstOrNull { it.isWaterReactive == (whereSpilled == TiipadOptions.WhereSpilled.water) } ?:
            tiipads(unitSystem).first()
    }

    /**
     * Callers use this entry point. It builds the base distance from one source table, then
     * overlays the guide-page fire distance and the material's water-reactive flag.
     */
    fun getDistance(
        context: Context, tiipadOptions: TiipadOptions, table3Options: Table3Options, unitSystem: UnitSystem
    ): ProtectiveDistance {
        val distance = getNonOverriddenDistance(context, tiipadOptions, table3Options, unitSystem)
        // the fire distance always comes from the guide page, whichever table supplied the other distances
        ergGuide.distance(unitSystem)?.let {
            // The fire distance and its labels are set only when the guide page has both a fire
            // value and a fire unit; otherwise whatever the source table produced stays.
            it.metricDistance.fireDistance?.let { fire ->
                it.metricDistance.fireDistanceUnit?.let { unit ->
                    distance.setFireDistance(fire, unit)
                    distance.fireDistanceLabel = ErgGuideDistanceFormatter().fireDistance(context, it)
                    distance.fireDistanceSentence = it.fireDistanceSentence?.format(context, unitSystem)
                }
            }
        }
        // Reading isWaterReactive may trigger the deferred database load.
        distance.isWaterReactive = isWaterReactive
        return distance
    }

    private fun getNonOverriddenDistance(
            context: Context, tiipad: TiipadOptions, table3: Table3Options, unitSystem: UnitSystem
    ): ProtectiveDistance {
        // Checked in order. A large spill with Table 3 rows uses Table 3. Any spill size with
        // TIIPAD data, including a large spill without Table 3 rows, uses TIIPAD. Everything else
        // uses the guide page. For example, a large spill of a TIH material with no Table 3 rows
        // goes to the TIIPAD branch.
        return when {
            tiipad.spillSize == TiipadOptions.SpillSize.large && this.hasTable3Data(unitSystem) -> {
                getLargeTable3NonOverriddenDistance(context, tiipad, table3, unitSystem)
            }
            this.hasTiipadData -> {
                getLargeTiipadNonOverriddenDistance(context, tiipad, table3, unitSystem)
            }
            else -> {
                getGuideNonOverriddenDistance(context, tiipad, table3, unitSystem)
            }
        }
    }

    /**
     * Starts from the first Table 3 row; index 0 exists because the caller has already checked
     * hasTable3Data. If the requested container type has no matching row, an error is logged and
     * the first row is kept.
     */
    private fun getLargeTable3NonOverriddenDistance(
        context: Context, tiipad: TiipadOptions, table3: Table3Options, unitSystem: UnitSystem
    ): ProtectiveDistance {
        val distance = ProtectiveDistance()
        val distances = this.table3Distances(unitSystem)
        val formatter = ErgTable3DistanceFormatter()
        var t3Distance = distances[0]
        table3.containerType?.let {
            distances.find { disDatum -> disDatum.containerType == it }?.let { dist -> t3Distance = dist }
                ?: Log.e(this.javaClass.name, "Mismatch between container name ${it.name} and available containers")
        }
        distance.setIsolationDistance(t3Distance.metricDistance.isolationDistance, t3Distance.metricDistance.isolationUnit)
        distance.isolationRadiusLabel = formatter.isolationDistance(context, t3Distance)
        // The protection value depends on both time of day and wind speed, the two inputs Table 3
        // is indexed by.
        distance.setProtectionDistance(
            t3Distance.metricDistance.protection(tiipad.timeOfDay, table3.windSpeed),
            t3Distance.metricDistance.protectionUnit
        )
        distance.protActionDistanceLabel = formatter.protectionDistance(
            context, t3Distance, tiipad.timeOfDay, table3.windSpeed
        )
        // Downwind evacuation is flagged when the stored protective distance exceeds the stored
        // isolation radius; for example, isolation 100 and protection 800 gives true.
        distance.isDownwindEvac = (distance.protActionDistance > distance.isolationZoneRadius)
        distance.isTable3DataAvailable = true
        // Lists every available container type so the caller can offer the other choices.
        distance.table3ContainerArr = distances.map { it.containerType }
        return distance
    }

    /**
     * Isolation and protection are each set only when the chosen TIIPAD row has a value for this
     * spill size. A missing one leaves the fresh ProtectiveDistance's default, and a missing row
     * leaves both.
     */
    private fun getLargeTiipadNonOverriddenDistance(
            context: Context, tiipad: TiipadOptions, table3: Table3Options, unitSystem: UnitSystem
    ): ProtectiveDistance {
        val distance = ProtectiveDistance()
        this.getTiipad(tiipad.whereSpilled, unitSystem)?.let {
            val formatter = ErgTiipadDistanceFormatter()
            it.metricDistance.isolation(tiipad.spillSize)?.let { iso ->
                distance.setIsolationDistance(
                    iso, it.metricDistance.isolationUnit
                )
                distance.isolationRadiusLabel = formatter.isolationDistance(context, it, tiipad.spillSize)
            }
            it.metricDistance.protection(tiipad.timeOfDay, tiipad.spillSize)?.let { prot ->
                distance.setProtectionDistance(
                    prot, it.metricDistance.protectionUnit
                )
                distance.protActionDistanceLabel = formatter.protectionDistance(
                    context, it, tiipad.timeOfDay, tiipad.spillSize
                )
            }
        }
        distance.isDownwindEvac = (distance.protActionDistance > distance.isolationZoneRadius)
        return distance
    }

    /**
     * Returns an unfilled ProtectiveDistance when the guide page has no distance for this unit
     * system. The evacuation distance is set only when both its value and unit exist.
     */
    private fun getGuideNonOverriddenDistance(
        context: Context, tiipad: TiipadOptions, table3: Table3Options, unitSystem: UnitSystem
    ): ProtectiveDistance  {
        val distance = ProtectiveDistance()
        val formatter = ErgGuideDistanceFormatter()
        ergGuide.distance(unitSystem)?.let {
            distance.setIsolationDistance(
                    it.metricDistance.isolationDistance, it.metricDistance.isolationUnit
            )
            distance.isolationRadiusLabel = formatter.isolationDistance(context, it)
            it.metricDistance.evacuationDistance?.let { evac ->
                it.metricDistance.evacuationUnit?.let { unit ->
                    distance.setProtectionDistance(evac, unit)
                    distance.protActionDistanceLabel = formatter.evacuationDistance(context, it)
                }
            }
            // The guide's own downwind flag is used here, not a comparison of distances; a null
            // flag counts as false.
            distance.isDownwindEvac = it.evacuationDistanceIsDownwind ?: false
        }
        return distance
    }

    /**
     * Two materials are equal when their ids match and they hold the very same UfLocale instance
     * (===). Name, UN number and identifier type are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ErgMaterial) {
            materialId == other.materialId && locale === other.locale
        } else {
            false
        }
    }

    /**
     * Hashes the same two fields equals compares, so equal materials always hash alike.
     */
    override fun hashCode(): Int = HashCodeBuilder().append(materialId).append(locale.hashCode()).toHashCode()

    /**
     * When both UN numbers exist, sorting is by their difference; for example, 1005 against 1017
     * gives -12. Otherwise sorting falls back to names. Equal UN numbers give 0 without looking at
     * names.
     */
    override fun compareTo(other: ErgMaterial): Int {
        val unNumA = unNumber
        val unNumB = other.unNumber
        return (if (unNumA != null && unNumB != null) (unNumA - unNumB) else null) ?: name.compareTo(other.name)
    }

    /**
     * Gson skips transient fields, so the JSON carries locale, name, unNumber and identifierType
     * only.
     */
    fun serialize(): String = Gson().toJson(this)

    companion object {
        // Deserializer reads the name under either key listed here, through the imported get
        // extension, so JSON written under the older field name can still be read.
        @Transient
        private val NAME_FIELD = VersionedSerializationKeySet(
            arrayListOf(
                VersionedSerializationKey("name", Version("6.0.180")),
                VersionedSerializationKey("mName", Version("6.0.0"))
            )
        )

        // The current and older JSON keys for the UN number, read the same way as NAME_FIELD.
        @Transient
        private val UN_FIELD = VersionedSerializationKeySet(
            arrayListOf(
                VersionedSerializationKey("unNumber", Version("6.0.180")),
                VersionedSerializationKey("mUnNumber", Version("6.0.0"))
            )
        )

        // The current and older JSON keys for the identifier type.
        @Transient
        private val IDENTIFIER_TYPE_FIELD = VersionedSerializationKeySet(
            arrayListOf(
                VersionedSerializationKey("identifierType", Version("6.0.180")),
                VersionedSerializationKey("mMaterialIdentifierType", Version("6.0.0"))
            )
        )

        // A single, unversioned key for the locale.
        @Transient
        private const val LOCALE_FIELD = "locale"

        /**
         * Retrieves an ErgMaterial matching the given material ID
         *
         * @param dbId Material ID to retrieve
         * @return an ErgMaterial matching the material ID given; null if none
         */
        fun retrieve(dbId: Int): ErgMaterial? {
            // Each companion lookup creates a new DAO and passes the call straight through.
            return ErgMaterialDAO().retrieve(dbId)
        }

        /**
         * finds the material with the given UN Number and name
         *
         * @param unNumber UN Number of the material
         * @param name name of particular material to find
         * @param locale Locale of the language requested (defaults to
         *                application's preferred locale)
         * @return the material found, if any
         */
        fun retrieve(unNumber: Int?, name: String, locale: UfLocale = UfLocale.preferred): ErgMaterial? {
            return ErgMaterialDAO().retrieve(unNumber, name, locale)
        }

        /**
         * find the ErgMaterial for a given UN Number and name
         *
         * @param materialUn UN Number
         * @param materialName material name
         * @param locale Locale to use for retrieval (or default if none given)
         * @return the material found, or null if none match
         */
        fun lookup(materialUn: Int, materialName: String, locale: UfLocale? = null): ErgMaterial? {
            return ErgSortedMaterialDAO().lookup(materialUn, materialName, locale)
        }

        /**
         * finds an exact material name match for a given search string
         *
         * @param identifier string to match material name exactly
         * @param locale Locale of the language requested (optional)
         * @return the material that matches the name exactly, or null if none match
         */
        fun findExactMatch(identifier: String, locale: UfLocale? = null): ErgMaterial? {
            return ErgSortedMaterialDAO().findExactMatch(identifier, locale)
        }

        /**
         * Pull all needed materials for displays
         *
         * @param searchString a string of text used to match materials by name  or UN number
         * @param locale Locale of the language requested (default to the
         *                application's preferred locale)
         * @return a list of ErgMaterials that 'match' the given search parameters
         */
        fun findDisplayMaterials(searchString: String, locale: UfLocale = UfLocale.preferred): List<ErgMaterial> {
            return ErgSortedMaterialDAO().findDisplayMaterials(searchString, locale)
        }

        /**
         * Pull the materials matching the given material
         *
         * @param locale Locale of the language requested (default to application's preferred locale)
         * @param associatedMaterial Material to base search on
         * @return a list of matching ErgMaterials
         * @throws DataAccessException if the data could not be read
         */
        @Throws(DataAccessException::class)
        fun findMatches(locale: UfLocale = UfLocale.preferred, associatedMaterial: ErgMaterial): List<ErgMaterial> {
            return ErgMaterialDAO().findMatches(locale, associatedMaterial)
        }

        /**
         * get a list of ErgMaterials that are TIHs, if any
         *
         * @param tiipadDistancesId ErgTiipadDistance ID to get TIHs for
         * @return a list of gas type Ergmaterials that are TIHs
         */
        fun findTihGases(tiipadDistancesId: Int): List<ErgMaterial> {
            return ErgMaterialDAO().findTihGases(tiipadDistancesId)
        }

        // Goes through Deserializer, so the result comes from a database lookup keyed on the JSON
        // fields.
        fun deserialize(json: String): ErgMaterial =
            GsonBuilder().registerTypeAdapter(ErgMaterial::class.java, Deserializer())
                .create().fromJson(json, ErgMaterial::class.java)

        // Reified T lets the TypeToken capture the full collection type; writing needs no custom
        // adapter.
        inline fun <reified T : Collection<ErgMaterial>> serializeCollection(materials: T): String =
            GsonBuilder()
                .create()
                .toJson(materials, object : TypeToken<T>() {}.type)

        // Each element is resolved through Deserializer, so each one costs a database lookup.
        inline fun <reified T : Collection<ErgMaterial>> deserializeCollection(json: String): T =
            GsonBuilder()
                .registerTypeAdapter(ErgMaterial::class.java, Deserializer())
                .create()
                .fromJson(json, object : TypeToken<T>() {}.type)
    }

    /**
     * Property initializers run before any secondary constructor body, so these defaults hold
     * until a secondary constructor overwrites them.
     */
    @Transient private var identifierValue: String? = null
    @Transient private var hasGreenPageDataPreSeed: Boolean = false
    /**
     * Only the display constructor sets this to true. It is cleared only after a successful
     * retrieve; if retrieve returns null it stays true and the lookup is retried on the next
     * access.
     */
    @Transient private var mNeedsNonDisplayInit: Boolean = false
    @Transient private var formulaValue: String? = null
    @Transient private var waterReactiveValue: Boolean = false
    @Transient private var tihValue: Boolean = false
    @Transient private var chemWeaponValue: Boolean = false

    /**
     * Builds a search-result material without formula or hazard flags; these are fetched on demand
     * through checkNonDisplayFields.
     */
    constructor(
        materialId: Int,
        locale: UfLocale,
        name: String,
        unNumber: Int?,
        guidePageNum: Int,
        mayPolymerize: Boolean,
        identifier: String,
        identifierType: MatIdentifierType,
        hasGreenPageData: Boolean
    ) : this(materialId, locale, name, unNumber, guidePageNum, mayPolymerize) {
        identifierValue = identifier
        this.identifierType = identifierType
        hasGreenPageDataPreSeed = hasGreenPageData
        mNeedsNonDisplayInit = true
    }

    /**
     * Builds a fully detailed material. mNeedsNonDisplayInit stays false, so no later lookup
     * happens.
     */
    constructor(
        materialId: Int,
        locale: UfLocale,
        name: String,
        unNumber: Int?,
        guidePageNum: Int,
        mayPolymerize: Boolean,
        formula: String?,
        isWaterReactive: Boolean,
        isTih: Boolean,
        isChemWeapon: Boolean
    ) : this(materialId, locale, name, unNumber, guidePageNum, mayPolymerize) {
        formulaValue = formula
        waterReactiveValue = isWaterReactive
        tihValue = isTih
        chemWeaponValue = isChemWeapon
    }

    /**
     * Copies formula and the three flags from a fresh retrieve by materialId; it does nothing once
     * loaded or when no lookup was requested.
     */
    private fun checkNonDisplayFields() {
        if (mNeedsNonDisplayInit) {
            retrieve(materialId)?.let {
                formulaValue = it.formula
                waterReactiveValue = it.isWaterReactive
                tihValue = it.isTih
                chemWeaponValue = it.isChemWeapon
                mNeedsNonDisplayInit = false
            }
        }
    }

    /**
     * Gives, for example, "No UN: <name> (locale: <isoLang>)" when unNumber is null.
     */
    override fun toString(): String = "${unNumber ?: "No UN"}: $name (locale: ${locale.isoLang})"

    /**
     * dbId ties each constant to its numeric code in the database.
     */
    enum class MatIdentifierType(val dbId: Int) {
        Name(1),
        Unna(2);

        companion object {
            /**
             * Maps a database code to its constant, for example 2 to Unna; first() throws
             * NoSuchElementException for an unknown code.
             */
            fun valueOf(dbId: Int): MatIdentifierType = values().first { it.dbId == dbId }
        }
    }

    /**
     * Rebuilds a material by looking it up in the database from its UN number, name and locale,
     * then applies the stored identifier type. A UN number of zero or less is treated as absent. A
     * missing locale defaults to UfLocale.base. Without a name, no lookup is done.
     */
    class Deserializer : JsonDeserializer<ErgMaterial> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?):
                ErgMaterial? {
            var material: ErgMaterial? = null
            GsonBuilder().create().let { gson ->
                json?.asJsonObject?.let {
                    // identify material by UN Number and Name
                    val unNum = it.get(UN_FIELD)?.asInt?.let { unNumProposal ->
                        if (unNumProposal > 0) unNumProposal else null
                    }
                    it.get(NAME_FIELD)?.asString?.let { matName ->
                        val locale = it.get(LOCALE_FIELD)?.let { gson.fromJson(it, UfLocale::class.java) }
                            ?: UfLocale.base
                        // The lookup may return null, and the identifier type below is then
                        // skipped through the safe call.
                        material = retrieve(unNum, matName, locale)
                        it.get(IDENTIFIER_TYPE_FIELD)?.asString?.let { identifierStr ->
                            gson.fromJson(identifierStr, MatIdentifierType::class.java)?.let { identifier ->
                                material?.identifierType = identifier
                            }
                        }
                    }
                }
            }

            // Logs the JSON when no material was found, then returns null.
            material ?: Log.e(this.javaClass.toString(), "Cannot deserialize ERG Material: ${json?.asJsonObject}")
            return material
        }
    }
}
