/*
 * Turns an ErgProtectiveZone into share-link query items and parses such a link back into a zone.
 * getMapParameters writes the zone's fields as text. buildZone stores the link in mLink, then runs
 * one parser per parameter, applying only values that parse and keeping the zone's defaults
 * otherwise. Problems are added to errorMessages, logged, and one display message is passed to the
 * caller. mLink must be assigned by buildZone before the lazy material values or parseMaterial are
 * read, and those lazy values keep whatever link was set when they were first read.
 */
package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.link.URLQueryItem
import gov.nih.nlm.wiser.common.dataAccess.data.ContainerType
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.MapType
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistanceMaterial
import gov.nih.nlm.wiser.common.dataAccess.data.Table3Options
import gov.nih.nlm.wiser.common.dataAccess.data.TiipadOptions
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgProtectiveZone
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.MapLocation

/** The wind directions a link may give, in degrees. */
val WIND_DIR_RANGE = 0..360

/**
 * Link handler for parsing and building ErgProtectiveZone objects based on URLs, for share links.
 */
abstract class ProtectiveDistanceLinkHandler : AbstractLinkHandler() {
    /**
     * Backing link assigned by buildZone during parsing
     */
    lateinit var mLink: Uri

    /**
     * Value of material UN# query parameter, or null if not present
     */
    protected val materialUnParameterValue by lazy {
        // Evaluated once, on first access. If mLink is not yet assigned, this throws
        // UninitializedPropertyAccessException.
        mLink.getQueryParameter(MATERIAL_UN_PARAM)
    }

    /**
     * Value of material name query parameter, or null if not present
     */
    protected val materialNameParameterValue by lazy {
        mLink.getQueryParameter(MATERIAL_NAME_PARAM)
    }

    /**
     * Relative path of link
     */
    abstract val path: String

    /**
     * Build a share link for the given protective zone.
     */
    abstract fun buildLink(zone: ErgProtectiveZone): Uri

    /**
     * Return the selected material for the given Mappable, or null
     * to use the default.  The base implementation always returns null.
     *
     * @param validatingMappable Mappable to validate ProtectiveDistanceMaterial against
     */
    protected open fun getSelectedMaterial(validatingMappable: Mappable): ProtectiveDistanceMaterial? {
        return null
    }

    /**
     * True by default.  If true, any material lookup failure is recorded as an error message.
     */
    protected open val materialRequired = true

    /**
     * Always adds showMap=true plus seven zone fields. A null location writes the text "null" for
     * both coordinates. The colour is written as eight unsigned hex digits with alpha first, so an
     * alpha with the high bit set stays positive. For example, 0x0000FF00 becomes "0000ff00",
     * which parseColor reads back as "#0000ff00".
     */
    protected fun getMapParameters(zone: ErgProtectiveZone): ArrayList<URLQueryItem> {
        val items = arrayListOf(
            URLQueryItem(SHOW_MAP_PARAM, true.toString()),
            URLQueryItem(LATITUDE_PARAM, zone.location?.latitude.toString()),
            URLQueryItem(LONGITUDE_PARAM, zone.location?.longitude.toString()),
            URLQueryItem(WIND_DIR_PARAM, zone.windDirection.toString()),
            URLQueryItem(SPILL_SIZE_PARAM, zone.spillSize.toString()),
            URLQueryItem(TIME_OF_DAY_PARAM, zone.timeOfDay.toString()),
            URLQueryItem(MAP_TYPE_PARAM, zone.mapType.toString()),
            URLQueryItem(COLOR_PARAM, zone.overlayColor.toUInt().toString(16).padStart(8, '0')) // Unsigned hex, alpha included.
        )
        // whereSpilled only matters for water-reactive materials, so it is written only for them.
        if (zone.distance?.isWaterReactive == true) {
            items.add(URLQueryItem(WHERE_SPILLED_PARAM, zone.whereSpilled.toString()))
        }
        // Wind speed and container type are written only when the distance has table 3 data.
        if (zone.distance?.isTable3DataAvailable == true) {
            items.addAll(
                arrayListOf(
                    URLQueryItem(WIND_SPEED_PARAM, zone.windSpeed.toString()),
                    URLQueryItem(CONTAINER_TYPE_PARAM, zone.containerType?.name)
                )
            )
        }
        return items
    }

    /**
     * The order of the steps matters. The selected material must be set before the container type
     * is parsed, because the container is checked against that material. refresh runs only after
     * every field is set, and errors are reported last so that every parser has recorded its
     * messages.
     */
    fun buildZone(context: Context, mappable: Mappable, link: Uri, errorHandler: ((String) -> Unit)): ErgProtectiveZone {
        mLink = link
        val zone = ErgProtectiveZone(context, mappable, true)
        // Null when either coordinate is missing or invalid, which clears any location the zone
        // had.
        zone.location = parseLocation()
        // A missing or invalid direction records an error and leaves the zone's default direction.
        parseWindDir()?.let { zone.windDirection = it }

        val selectedMaterial = getSelectedMaterial(mappable)
        if (selectedMaterial != null) {
            zone.selectedMaterial = selectedMaterial
        }

        zone.selectedMaterial?.let { selected ->
            if (selected.isWorstCase) {
                // Worst case: validate the container against the last material in the list.
                parseContainerType(mappable.materialList.lastOrNull())?.let { zone.containerType = it }
            } else {
                parseContainerType(selected.material)?.let { zone.containerType = it }
            }
        }

        parseWindSpeed()?.let { zone.windSpeed = it }
        parseSpillSize()?.let { zone.spillSize = it }
        parseTimeOfDay()?.let { zone.timeOfDay = it }
        parseWhereSpilled()?.let { zone.whereSpilled = it }
        parseMapType()?.let { zone.mapType = it }
        // Falls back to a semi-transparent orange overlay
        zone.overlayColor = parseColor() ?: ErgProtectiveZone.COLOR_DEFAULT
        // Recomputes the zone from the final set of fields.
        zone.refresh()

        // Log error messages and report any message to display
        logStoredErrorMessages(context)
        getDisplayMessage(context)?.let {
            errorHandler(it)
        }
        return zone
    }

    /**
     * Parse ErgMaterial material parameters.  If nothing was found, return null.
     * If something was found, but couldn't be matched to a material, record an
     * error message and return null.
     *
     * @param locale for locale-specific matching
     */
    fun parseMaterial(locale: UfLocale? = null): ErgMaterial? {
        // Exact matching is tried only when exactly one of UN number and name is present. For
        // example, materialUn=1005 alone searches for "1005". If both are present, this step is
        // skipped and the pair is looked up below.
        val material = if (materialNameParameterValue == null != (materialUnParameterValue == null)) {
            // One or the other.
            ErgMaterial.findExactMatch((materialUnParameterValue ?: materialNameParameterValue)!!, locale)
        } else null

        if (material != null) {
            // Exact match found, no need to check further.
            return material
        }

        // A UN value such as "abc" gives null and records MaterialUnInvalid only when a material
        // is required.
        val unNumber = materialUnParameterValue?.let {
            val parsed = it.toIntOrNull()
            if (parsed == null && materialRequired) {
                errorMessages.add(LinkParsingMessage.MaterialUnInvalid)
            }
            parsed
        }

        val name = materialNameParameterValue

        // Lookup needs both values. A name-only link whose exact match failed, or a link with
        // neither value, returns null without recording any message.
        return if (unNumber != null && name != null) {
            ErgMaterial.lookup(unNumber, name, locale).also {
                if (it == null && materialRequired) {
                    errorMessages.add(LinkParsingMessage.MaterialMissing)
                }
            }
        } else {
            null
        }
    }

    private fun parseLocation(): MapLocation? {
        // Returning here skips parseLongitude, so a missing latitude hides any longitude error.
        val latitude = parseLatitude() ?: return null
        val longitude = parseLongitude() ?: return null
        // MapLocation may reject the pair. That failure is only logged and adds nothing to
        // errorMessages.
        return try {
            MapLocation(latitude, longitude)
        } catch (e: Exception) {
            Log.e(
                javaClass.name, "Couldn't create a valid map location with latitude $latitude and longitude $longitude",
                e
            )
            null
        }
    }

    private fun parseLatitude(): Double? {
        val latStr = mLink.getQueryParameter(LATITUDE_PARAM)
            ?: return errorMessages.add(LinkParsingMessage.LatitudeMissing).let { null }
        // Both a non-number such as "abc" and a number outside MapLocation.LAT_RANGE record
        // LatitudeInvalid.
        return latStr.toDoubleOrNull()?.takeIf(MapLocation.LAT_RANGE::contains)
            ?: errorMessages.add(LinkParsingMessage.LatitudeInvalid).let { null }
    }

    private fun parseLongitude(): Double? {
        val lonStr = mLink.getQueryParameter(LONGITUDE_PARAM)
            ?: return errorMessages.add(LinkParsingMessage.LongitudeMissing).let { null }
        // Same rules as latitude, checked against MapLocation.LON_RANGE.
        return lonStr.toDoubleOrNull()?.takeIf(MapLocation.LON_RANGE::contains)
            ?: errorMessages.add(LinkParsingMessage.LongitudeInvalid).let { null }
    }

    private fun parseWindDir(): Int? {
        val windDirStr = mLink.getQueryParameter(WIND_DIR_PARAM)
            ?: return errorMessages.add(LinkParsingMessage.WindDirectionMissing).let { null }
        // The range is inclusive, so both 0 and 360 are accepted. "45.5" fails toIntOrNull and is
        // reported as invalid.
        return windDirStr.toIntOrNull()?.takeIf(WIND_DIR_RANGE::contains)
            ?: errorMessages.add(LinkParsingMessage.WindDirectionInvalid).let { null }
    }

    private fun parseSpillSize(): TiipadOptions.SpillSize? {
        // Unlike the coordinates and wind direction, a missing spill size is not an error. valueOf
        // needs the exact enum constant name, case included.
        return mLink.getQueryParameter(SPILL_SIZE_PARAM)?.let {
            try {
                TiipadOptions.SpillSize.valueOf(it)
            } catch (e: IllegalArgumentException) {
                errorMessages.add(LinkParsingMessage.SpillSizeInvalid)
                null
            }
        }
    }

    private fun parseTimeOfDay(): TiipadOptions.TimeOfDay? {
        // Missing means null with no message; an unknown name records TimeOfDayInvalid.
        return mLink.getQueryParameter(TIME_OF_DAY_PARAM)?.let {
            try {
                TiipadOptions.TimeOfDay.valueOf(it)
            } catch (e: IllegalArgumentException) {
                errorMessages.add(LinkParsingMessage.TimeOfDayInvalid)
                null
            }
        }
    }

    private fun parseWhereSpilled(): TiipadOptions.WhereSpilled? {
        // Missing means null with no message; an unknown name records WhereSpilledInvalid.
        return mLink.getQueryParameter(WHERE_SPILLED_PARAM)?.let {
            try {
                TiipadOptions.WhereSpilled.valueOf(it)
            } catch (e: IllegalArgumentException) {
                errorMessages.add(LinkParsingMessage.WhereSpilledInvalid)
                null
            }
        }
    }

    /**
     * Returns null without a message when the parameter is absent or the material is null.
     * ContainerNameInvalid is recorded when no container matches the name, or when the material
     * lacks a container with the matched name.
     */
    private fun parseContainerType(material: ErgMaterial?): ContainerType? {
        return mLink.getQueryParameter(CONTAINER_TYPE_PARAM)?.let { containerName ->
            material?.let {
                ContainerType.findMatch(containerName, material).takeIf {
                    it?.let { material.hasContainer(it.name) } ?: false
                } ?: errorMessages.add(LinkParsingMessage.ContainerNameInvalid).let { null }
            }
        }
    }

    private fun parseWindSpeed(): Table3Options.WindSpeed? {
        // Missing means null with no message; the value must be an exact WindSpeed constant name.
        return mLink.getQueryParameter(WIND_SPEED_PARAM)?.let {
            try {
                Table3Options.WindSpeed.valueOf(it)
            } catch (e: IllegalArgumentException) {
                errorMessages.add(LinkParsingMessage.WindSpeedInvalid)
                null
            }
        }
    }

    private fun parseMapType(): MapType? {
        // Missing means null with no message; the value must be an exact MapType constant name.
        return mLink.getQueryParameter(MAP_TYPE_PARAM)?.let {
            try {
                MapType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                errorMessages.add(LinkParsingMessage.MapTypeInvalid)
                null
            }
        }
    }

    private fun parseColor(): Int? {
        // The stored value has no leading '#', so one is added. Color.parseColor accepts six (RGB)
        // or eight (ARGB) hex digits and throws IllegalArgumentException for anything else.
        return mLink.getQueryParameter(COLOR_PARAM)?.let {
            try {
                Color.parseColor("#$it")
            } catch (e: IllegalArgumentException) {
                errorMessages.add(LinkParsingMessage.ColorInvalid)
                null
            }
        }
    }

    /**
     * Constants.
     */
    companion object {
        /**
         * These keys are shared by the writer and the parsers. Changing one stops links built with
         * the old key from parsing that field.
         */
        const val LATITUDE_PARAM = "lat"
        const val LONGITUDE_PARAM = "lon"
        const val WIND_DIR_PARAM = "windDir"
        const val SPILL_SIZE_PARAM = "spillSize"
        const val TIME_OF_DAY_PARAM = "timeOfDay"
        const val WHERE_SPILLED_PARAM = "whereSpilled"
        const val CONTAINER_TYPE_PARAM = "containerType"
        const val WIND_SPEED_PARAM = "windSpeed"
        const val SHOW_MAP_PARAM = "showMap"
        const val MAP_TYPE_PARAM = "mapType"
        const val COLOR_PARAM = "color"
        const val MATERIAL_UN_PARAM = "materialUn"
        const val MATERIAL_NAME_PARAM = "materialName"
    }
}
