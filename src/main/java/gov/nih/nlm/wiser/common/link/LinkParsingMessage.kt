/*
 * Pairs each App Link parsing outcome with string resource IDs: one for a device log entry and,
 * optionally, one shown to the user when a failed link falls back to a search view. Entries are
 * grouped by the link parameter or target they concern. Most entries in a group share one display
 * string, so the user sees a general message while the log keeps the specific cause. A null
 * displayMessageResId leaves nothing to show, which is why the material handler reads it through a
 * null-safe let before calling getString.
 */
package gov.nih.nlm.wiser.common.link

import gov.nih.nlm.wiser.common.R

/**
 * An enum for messages explaining parsing and failure to parse of an input URI to open as an App
 * Link into WISER.
 *
 * The [logMessageResId] field is for the more specific message, usually naming the specific
 * parsing failure, that is useful to include for logging on the device.  The optional
 * [displayMessageResId] field is for a message appropriate to present to the user, for
 * situations where a search view is the fallback after a failed App Link.
 */
enum class LinkParsingMessage(val logMessageResId: Int, val displayMessageResId: Int? = null) {
    /**
     * Both IDs point at the same display string, so the logged text and the text shown to the user
     * match.
     */
    NoParametersProvided(
        R.string.no_parameters_provided_display,
        R.string.no_parameters_provided_display
    ),
    /**
     * With no display ID, this entry only adds a log message. The material handler passes it to
     * parseBooleanParam when checking the showMap parameter.
     */
    BooleanParameterInvalid(R.string.boolean_parameter_invalid_log),

    /**
     * The substance entries from here through SubstanceIdOutOfRange share one display string, so
     * the user sees a single substance message whatever the cause.
     */
    SubstanceIdentifyingInformationMissing(
        R.string.substance_identifying_information_missing_log,
        R.string.substance_id_parse_issue_display
    ),
    SubstanceIdInvalid(R.string.substance_id_invalid_log, R.string.substance_id_parse_issue_display),
    SubstanceIdOutOfRange(R.string.substance_id_out_of_range_log, R.string.substance_id_parse_issue_display),
    /**
     * One string serves as both the log text and the display text.
     */
    IdentifierInvalid(R.string.identifier_search_invalid, R.string.identifier_search_invalid),

    /**
     * These material entries share the material display string. MaterialAssociationFailure uses
     * its own string in both roles.
     */
    MaterialMissing(R.string.material_missing_log, R.string.material_parse_issue_display),
    MaterialUnInvalid(R.string.material_un_invalid_log, R.string.material_parse_issue_display),
    MaterialOutOfDatabaseRange(R.string.material_out_of_database_range_log, R.string.material_parse_issue_display),
    MaterialUnOutOfSubstanceRange(R.string.material_un_out_of_substance_range_log, R.string.material_parse_issue_display),
    /**
     * The material handler shows this display text when a translated material has no match, or has
     * several matches and no choice handler is set.
     */
    MaterialAssociationFailure(R.string.material_association_failure, R.string.material_association_failure),

    /**
     * Category and menu item entries each share one display string per kind.
     */
    CategoryIdInvalid(R.string.category_id_invalid_log, R.string.category_id_parse_issue_display),
    CategoryIdOutOfRange(R.string.category_id_out_of_range_log, R.string.category_id_parse_issue_display),
    CategoryIdMismatch(R.string.category_id_mismatch_log, R.string.category_id_parse_issue_display),
    MenuItemIdInvalid(R.string.menu_item_id_invalid_log, R.string.menu_item_parse_issue_display),
    MenuItemOutOfRange(R.string.menu_item_out_of_range_log, R.string.menu_item_parse_issue_display),
    /**
     * Unlike the other menu item entries, a mismatch has only a log message and nothing to
     * display.
     */
    MenuItemMismatch(R.string.menu_item_mismatch_log),

    /**
     * All latitude and longitude entries map to one location display string.
     */
    LatitudeMissing(R.string.latitude_missing_log, R.string.protective_distance_location_parse_issue_display),
    LatitudeInvalid(R.string.latitude_invalid_log, R.string.protective_distance_location_parse_issue_display),
    LongitudeMissing(R.string.longitude_missing_log, R.string.protective_distance_location_parse_issue_display),
    LongitudeInvalid(R.string.longitude_invalid_log, R.string.protective_distance_location_parse_issue_display),

    WindDirectionMissing(R.string.wind_direction_missing_log, R.string.protective_distance_wind_direction_parse_issue_display),
    WindDirectionInvalid(R.string.wind_direction_invalid_log, R.string.protective_distance_wind_direction_parse_issue_display),

    /**
     * The remaining protective distance parameters, including unneeded extra parameters, share one
     * generic display string.
     */
    SpillSizeInvalid(R.string.spill_size_invalid_log, R.string.protective_distance_standard_parse_issue_display),
    TimeOfDayInvalid(R.string.time_of_day_invalid_log, R.string.protective_distance_standard_parse_issue_display),
    WhereSpilledInvalid(R.string.where_spilled_invalid_log, R.string.protective_distance_standard_parse_issue_display),
    ColorInvalid(R.string.color_invalid_log, R.string.protective_distance_standard_parse_issue_display),
    ContainerNameInvalid(R.string.container_id_unknown_log, R.string.protective_distance_standard_parse_issue_display),
    WindSpeedInvalid(R.string.wind_speed_invalid_log, R.string.protective_distance_standard_parse_issue_display),
    MapTypeInvalid(R.string.map_type_invalid_log, R.string.protective_distance_standard_parse_issue_display),
    UnnecessaryParameters(R.string.unnecessary_parameters_log, R.string.protective_distance_standard_parse_issue_display),

    /**
     * Both mix entries reuse their log string as the display text.
     */
    SubstanceMixInvalid(R.string.substance_mix_invalid_log, R.string.substance_mix_invalid_log),
    ReactivityGroupMixInvalid(R.string.reactivity_group_mix_invalid_log, R.string.reactivity_group_mix_invalid_log),

    ImageOidInvalid(R.string.image_oid_invalid_log, R.string.substance_image_parse_issue_display),

    /**
     * Topic and document OID entries share the reference parse display string. A topic association
     * failure has its own display string.
     */
    TopicOidMissing(R.string.topic_oid_missing_log, R.string.reference_parse_issue_display),
    TopicOidInvalid(R.string.topic_oid_invalid_log, R.string.reference_parse_issue_display),
    TopicAssociationFailure(R.string.topic_association_failure_log, R.string.reference_association_issue_display),

    DocOidMissing(R.string.doc_oid_missing_log, R.string.reference_parse_issue_display),
    DocOidInvalid(R.string.doc_oid_invalid_log, R.string.reference_parse_issue_display),

    GuideNumberMissing(R.string.guide_number_missing_log, R.string.guide_page_parse_issue_display),
    GuideNumberInvalid(R.string.guide_number_invalid_log, R.string.guide_page_parse_issue_display),

    /**
     * The named argument gives the same result as passing the ID by position. Both threat entries
     * share one display string.
     */
    ThreatMissing(R.string.threat_missing_log, displayMessageResId = R.string.ied_issue_display),
    ThreatInvalid(R.string.threat_invalid_log, displayMessageResId = R.string.ied_issue_display),

    /**
     * Both capacity entries likewise share one display string.
     */
    CapacityMissing(R.string.capacity_missing_log, displayMessageResId = R.string.bleve_issue_display),
    CapacityInvalid(R.string.capacity_invalid_log, displayMessageResId = R.string.bleve_issue_display)
}
