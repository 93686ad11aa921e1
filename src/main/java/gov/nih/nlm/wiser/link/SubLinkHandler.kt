package gov.nih.nlm.wiser.link

import android.content.Context
import android.net.Uri

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.util.appendQueryItems
import gov.nih.nlm.utility.util.toBooleanOrNull
import gov.nih.nlm.wiser.common.dataAccess.data.Mappable
import gov.nih.nlm.wiser.common.dataAccess.data.ProtectiveDistanceMaterial
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.map.ErgProtectiveZone
import gov.nih.nlm.wiser.common.link.AbstractLinkHandler
import gov.nih.nlm.wiser.common.link.LinkHandler
import gov.nih.nlm.wiser.common.link.LinkParsingMessage
import gov.nih.nlm.wiser.common.link.ProtectiveDistanceLinkHandler
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO
import gov.nih.nlm.wiser.dataAccess.dao.MenuItemDAO
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceImageDAO
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory
import gov.nih.nlm.wiser.dataAccess.data.Mixable
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup
import gov.nih.nlm.wiser.dataAccess.data.Substance
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem
import gov.nih.nlm.wiser.miniMediators.SubstanceMediator
import gov.nih.nlm.wiser.miniMediators.miniMediatedProtocols.SubstanceMediated

/**
 * Processes links for instances where it is appropriate to list details about a single substance.
 *
 * Possible flows:
 *      a. If there are no query parameters, show the substance search tool.
 *      b. If no substance can be resolved, show the substance search, seeded with the identifier if one was given.
 *      c. If just a substance, then display substance details.
 *      d. If Substance and Cat, check cat in substance as valid, then display cat details.
 *      e. If Substance and Cat and Menu Item, check the menu item against the cat, then display the menu item details.
 *      f. If Substance and the image Cat and a valid image OID, display the image matching the OID.
 *      g. If Substance and a Protective Distance Cat and showMap, then display the Protective Distance map.
 *      h. If Substance and the chemical reactivity Cat, display the chemical reactivity tool.
 */

class SubLinkHandler: ProtectiveDistanceLinkHandler(), SubstanceMediated {
    override val path: String
        get() = SUBSTANCE_ACTION
    override val materialRequired: Boolean = false
    var menuItem: WiserMenuItem? = null
    override var substanceMediator: SubstanceMediator? = null

    @Throws(DataAccessException::class)
    override fun open(context: Context, link: Uri): LinkHandler.LinkHandledState {
        mLink = link

        val substance = parseSubstance()
        val substanceId = parseSubstanceId()
        val substanceIdentifier = parseIdentifier()
        var extractedCategory: ElementCategory? = extractCategory(substance)
        // Falls back to the search tool when an ID was given but did not resolve, or when no
        // identifier was given at all. A link with only an identifier that matched nothing skips
        // this branch and reaches the identifier search further down.
        if ((substance == null && (substanceId != null || substanceIdentifier == null))) {
            // A bare link with no parameters shows the plain search with no message. Any
            // parameters at all mean something was unusable, so errors are logged and shown.
            if (mLink.queryParameterNames.size == 0) { //No query parameters.  Just show the search tool.
                substanceMediator?.showKnownSubstanceSearch(context, null, null)
            } else { //Some query parameters, but nothing to search on.
                logStoredErrorMessages(context)
                // The identifier, if any, seeds the search even when an unresolved substanceId was
                // the cause.
                substanceMediator?.showKnownSubstanceSearch(context, substanceIdentifier, getDisplayMessage(context))
            }
            return LinkHandler.LinkHandledState.Handled
        }

        // Parsed only after the early return, so an invalid showMap value is not reported on the
        // search fallback.
        val showMap = parseShowMap()

        // see if we have at least a substance to begin with.
        if (substance != null) {
            //Does it have a specific catId?
            if (extractedCategory == null) {
                substanceMediator?.showSubstance(context, substance, getDisplayMessage(context))
            }
            else { //We have an associated catId -- let's display it.
                val menuItem: WiserMenuItem? = parseMenuItem(substance, extractedCategory)
                // The map is shown only for a protective distance category with showMap true.
                // Otherwise that category goes to the generic data view at the end.
                if (isProtectiveDistanceCatId(extractedCategory.elementCategoryId) && showMap) {
                    substanceMediator?.showProtectiveDistanceMap(context, substance, menuItem, mLink)
                }
                else if (extractedCategory == IMAGE_CATEGORY) {
                    // An OID that does not exist for this substance has already been nulled and
                    // recorded as an error.
                    val imageOid: String? = parseImageOid(substance)
                    // Without a usable image OID, fall back to the category data.
                    imageOid?.let {
                        substanceMediator?.showSubstanceImage(context, substance, it, menuItem, getDisplayMessage(context))
                    } ?: substanceMediator?.showSubstanceData(context, substance, menuItem, getDisplayMessage(context))
                }
                else if (extractedCategory == CHEMICAL_REACTIVITY_CATEGORY) {
                    substanceMediator?.showChemicalReactivity(context, substance, mLink)
                }
                else {
                    substanceMediator?.showSubstanceData(context, substance, menuItem, getDisplayMessage(context))
                }
            }
        }
        else if (substanceIdentifier != null) {
            // If an identifier is specified, but not a substanceId, we might have to match multiple substances, so we'll have to show a list, rather than a detail.
            substanceMediator?.showKnownSubstanceSearch(context, substanceIdentifier, null)
        }

        // Errors gathered while choosing the view, such as a category or menu mismatch, are logged
        // after dispatch.
        logStoredErrorMessages(context)
        return LinkHandler.LinkHandledState.Handled
    }

    override fun buildLink(zone: ErgProtectiveZone): Uri {
        var uriBuilder = getBaseUriBuilder(path)
        val substance = zone.mappable as? Substance
        if (substance != null) {
            uriBuilder = uriBuilder.appendQueryParameter(SUBSTANCE_ID_PARAM, substance.substanceId.toString())
                    .appendQueryParameter(IDENTIFIER_PARAM, substance.identifier)
                    .appendQueryParameter(IDENTIFIER_TYPE_PARAM, substance.identifierType.toString())
                    .appendQueryParameter(CAT_ID_PARAM,
                                            if (substance.broadCategory == Substance.BroadCategory.BIOLOGICAL) {
                                                PROTECTIVE_DISTANCE_BIOLOGICAL_CAT!!.elementCategoryId
                                            }
                                            else {
                                                PROTECTIVE_DISTANCE_DEFAULT_CAT!!.elementCategoryId
                                            }.toString())
            // Only this method reads the menuItem property. open uses a local of the same name.
            menuItem?.run {
                uriBuilder.appendQueryParameter(MENU_ITEM_ID_PARAM, menuItem!!.menuItemId.toString())
            }

            zone.selectedMaterial?.run {
                zone.selectedMaterial?.material?.let {
                    // Material parameters are written only when the substance has several
                    // materials and the selection is not the worst case. Otherwise the link
                    // carries none.
                    if ((substance.materialList.size > 1 && !zone.selectedMaterial!!.isWorstCase)) {
                        uriBuilder.appendQueryParameter(MATERIAL_NAME_PARAM, it.name)
                        it.unNumber?.let {
                            uriBuilder.appendQueryParameter(MATERIAL_UN_PARAM, it.toInt().toString())
                        }
                    }
                }
            }

            // Map parameters go last, after the substance, category and material parameters.
            uriBuilder.appendQueryItems(getMapParameters(zone))
        }
        return uriBuilder.build()
    }


    /**
     * Look for a substanceID in the link, parse it to an integer.  If no substanceID is
     * found, return null.
     */
    private fun parseSubstanceId(): Int? {
        return parseIntParam(mLink, SUBSTANCE_ID_PARAM, LinkParsingMessage.SubstanceIdInvalid)
    }

    /**
     * Look for a substance.
     * @return a substance or null, if the substance is not found.
     */
    private fun parseSubstance(): Substance? {
        var substance: Substance? = null
        val substanceId: Int? = parseSubstanceId()
        val identifier: String? = parseIdentifier()
        val identifierType: Substance.IdentifierType? = parseIdentifierType()
        if (substanceId  != null) {
            substance = Substance.lookup(substanceId, identifier, identifierType)
            if (substance == null) {
                errorMessages.add(LinkParsingMessage.SubstanceIdOutOfRange )
            }
        }
        // An identifier search only happens when no ID was given. A given but unknown ID does not
        // fall back to the identifier.
        if ((substance == null && substanceId == null) && identifier != null) {
            // An unrecognised identifierType parses to null, so the search then ignores the type.
            substance = if (identifierType != null) {
                Substance.findExactSubstance(identifier, identifierType)
            }
            else {
                Substance.findExactSubstance(identifier)
            }
        }

        // Only a link with no identifying parameter at all records this. A failed identifier
        // search records nothing here.
        if (substance == null && substanceId == null && identifier == null){
            errorMessages.add(LinkParsingMessage.SubstanceIdentifyingInformationMissing)
        }

        return substance
    }

    private fun parseIdentifier(): String? {
        return mLink.getQueryParameter(IDENTIFIER_PARAM)
    }

    private fun parseIdentifierType(): Substance.IdentifierType? {
        return mLink.getQueryParameter(IDENTIFIER_TYPE_PARAM)?.let { Substance.IdentifierType.valueOfOrNull(it )}
    }

    override fun getSelectedMaterial(validatingMappable: Mappable): ProtectiveDistanceMaterial? {
        return (validatingMappable as? Substance)?.let { substance->
            parseMaterial(UfLocale.base)?.let {
                if (substance.materialList.contains(it)) {
                    ProtectiveDistanceMaterial(it)
                }
                else {
                    errorMessages.add(LinkParsingMessage.MaterialUnOutOfSubstanceRange)
                    null
                }
            }
        }
    }

    /**
     * If there is no catId, return null.  This could be valid, if looking for a substance summary page.
     * If a catID is returned, it must be a valid one on the substance.
     */
    private fun extractCategory(substance: Substance? = null): ElementCategory? {
        // A catId is rejected with a distinct message if it is non-numeric, unknown, or not
        // present on the substance. With no substance, only existence is checked.
        return mLink.getQueryParameter(CAT_ID_PARAM)?.run {
            val parsedId = this.toIntOrNull()
            if (parsedId != null) {
                val category = ElementCategory.findById(parsedId)
                if (category != null) {
                    if (substance != null && !substance.hasElementCategory(category.elementCategoryId) ) {
                            errorMessages.add(LinkParsingMessage.CategoryIdMismatch)
                        null
                    } else {
                        category
                    }
                } else {
                    errorMessages.add(LinkParsingMessage.CategoryIdOutOfRange)
                    null
                }
            } else {
                errorMessages.add(LinkParsingMessage.CategoryIdInvalid)
                null
            }
        }
    }

    @Throws(DataAccessException::class)
    private fun parseMenuItem(substance: Substance? = null, elementCategory: ElementCategory? = null): WiserMenuItem? {
        val menuItemId = parseIntParam(mLink, MENU_ITEM_ID_PARAM, LinkParsingMessage.MenuItemIdInvalid)
        var menuItem = menuItemId?.let {mid ->
             WiserMenuItem.findById(mid )?.let {
                 it
             } ?: run {
                 errorMessages.add(LinkParsingMessage.MenuItemOutOfRange )
                 null
             }
        }
        //If neither a substance nor an elementCategory are supplied, just let this happen.
        //Only when both are supplied is the menu item matched against the element category.
        substance?.run {
            elementCategory?.run {
                var menuItemWithCat: WiserMenuItem?
                if (broadCategory == Substance.BroadCategory.BIOLOGICAL && this == PROTECTIVE_DISTANCE_DEFAULT_CAT) {
                    val biologicalCat = PROTECTIVE_DISTANCE_BIOLOGICAL_CAT
                    menuItemWithCat = if (biologicalCat != null) {
                        MenuItemDAO().findByElementCatId(biologicalCat.elementCategoryId)
                    } else {
                        menuItem
                    }
                }
                else {
                    // Keeps the linked item only if it belongs to this category. Otherwise the
                    // category's default item is used.
                    menuItemWithCat = if (menuItem != null && menuItem?.elementCatId == elementCategoryId) {
                        menuItem
                    }
                    else {
                        WiserMenuItem.findByElementCat(this)
                    }
                }

                // Flags a supplied menu item that the substance lacks or that differs from the
                // chosen one. For a biological substance linked with the default protective
                // distance category, a supplied item from that category always differs, so it is
                // flagged.
                if (menuItem != null && (!substance.hasElementCategory(menuItem!!.elementCatId) || menuItem != menuItemWithCat)) {
                    errorMessages.add(LinkParsingMessage.MenuItemMismatch )
                }

                // When both substance and category are known, the category's item always replaces
                // the parsed one, even after a mismatch.
                menuItem = menuItemWithCat
            }
        }
        return menuItem
    }

    private fun parseShowMap(): Boolean {
        // An absent showMap means false silently. A value that is not a boolean also means false
        // but records an error.
        return (mLink.getQueryParameter(SHOW_MAP_PARAM))?.run {
            toBooleanOrNull() ?: run {
                errorMessages.add(LinkParsingMessage.BooleanParameterInvalid)
                false
            }
        } ?: false
    }

    private fun parseImageOid(substance: Substance?): String? {
        var imageOid: String? = mLink.getQueryParameter(IMAGE_PARAM)
        imageOid?.let {
            if (!SubstanceImageDAO().imageWithOidExistsForSubstance(it, substance)) {
                errorMessages.add(LinkParsingMessage.ImageOidInvalid)
                imageOid = null
            }
        }
        return imageOid
    }

    private fun isProtectiveDistanceCatId(elementCategoryId: Int) : Boolean {
        // Either protective distance category matches. A category that failed to load never
        // matches.
        return if (PROTECTIVE_DISTANCE_BIOLOGICAL_CAT?.run { elementCategoryId == this.elementCategoryId } == true) {
            true
        } else PROTECTIVE_DISTANCE_DEFAULT_CAT?.run { elementCategoryId == this.elementCategoryId }?: false
    }

    /**
     * Takes in a link and parses the query parameters for any substances or reactive group ids.
     * @param appLink link to consider
     * @return a list of mixable objects, or null if invalid
     */
    fun parseReactantsFromLink(appLink: Uri): List<Mixable>? {
        // All the parse helpers read mLink, so it must be set before parsing.
        mLink = appLink
        var hasError = false

        var substanceMix: List<Mixable>? = parseIntegerListParam(SUB_MIX_PARAM, LinkParsingMessage.SubstanceMixInvalid)?.run {
            var uniqueSubstancesList = java.util.ArrayList<Substance>()
            forEach { id ->
                val substance = Substance.retrieve(id)
                if (substance != null) {
                    // A repeated ID, for example "3,3", rejects the whole mix rather than being
                    // silently dropped.
                    if (!uniqueSubstancesList.contains(substance)) {// Disallow duplicate IDs
                        uniqueSubstancesList.add(substance)
                    } else {
                        hasError = true
                    }
                } else {
                    hasError = true
                }
            }
            if (hasError) {
                errorMessages.add(LinkParsingMessage.SubstanceMixInvalid)
            }
            if (uniqueSubstancesList.size > 0) {
                uniqueSubstancesList
            } else {
                null
            }
        }
        // A parameter that was present but unparseable yields null from parseIntegerListParam
        // without touching hasError. The recorded message is what marks it as an error.
        if (substanceMix == null && !hasError) {
            hasError = errorMessages.contains(LinkParsingMessage.SubstanceMixInvalid)
        }

        var groupMix: List<Mixable>? = null
        // Group IDs are only parsed if the substance mix was valid. One bad list rejects the whole
        // reactant set.
        if (!hasError) { // if either or both subMix or groupMix are absent, the list is still valid.
            groupMix = parseIntegerListParam(REACTIVITY_MIX_PARAM, LinkParsingMessage.ReactivityGroupMixInvalid)?.run {
                val uniqueGroupsList = java.util.ArrayList<ReactGroup>()
                if (!hasError) {
                    forEach { id ->
                        val reactGroup = ReactGroup.retrieve(id)
                        if (reactGroup != null) {
                            if (!uniqueGroupsList.contains(reactGroup)) {
                                uniqueGroupsList.add(reactGroup)
                            } else {
                                hasError = true
                            }
                        } else {
                            hasError = true
                        }
                    }
                    if (hasError) {
                        errorMessages.add(LinkParsingMessage.ReactivityGroupMixInvalid)
                    }
                }
                if (uniqueGroupsList.size > 0) {
                    uniqueGroupsList
                } else {
                    null
                }
            }
        }
        if (groupMix == null && !hasError) {
            hasError = errorMessages.contains(LinkParsingMessage.ReactivityGroupMixInvalid)
        }

        // With both parameters absent and no errors, this returns an empty list, not null. Null
        // always means at least one invalid, unknown or duplicate ID.
        val reactantList = if (!hasError) {
            java.util.ArrayList<Mixable>().also { returnList ->
                substanceMix?.run { returnList.addAll(this) }
                groupMix?.run { returnList.addAll(this) }
            }
        } else {
            null
        }

        return reactantList
    }

    private fun findMenuItem(substance: Substance, categoryId: Int): WiserMenuItem? {
        var category = ElementCategory.findById(categoryId)
        if (category == null) {
            errorMessages.add(LinkParsingMessage.CategoryIdOutOfRange)
            category = null
        }

        val hasThisCid = substance.hasElementCategory(categoryId)
        if (!hasThisCid) {
            errorMessages.add(LinkParsingMessage.CategoryIdMismatch)
            return null
        } else {
            return WiserMenuItem.findByElementCat(category)
        }
    }

    /**
     * Get value from parameter passed in queryString and parse it into a list of integers
     * (comma-separated, if more than 1, ie: in a Url it could look like: "abc=1,2,3,4,5,6".)
     * @param paramName The named parameter key we are looking for.
     * @param invalidErrorCode The error code to supply if an invalid character is entered. Note:
     *                         even one invalid character should result in a complete rejection
     *                         of the parameter, as it may not be clear what the user was trying to do.
     * @return list of integers, or null if the parameter is missing or invalid.
     */
    private fun parseIntegerListParam(paramName: String, invalidErrorCode: LinkParsingMessage): ArrayList<Int>? {
        var idList: ArrayList<Int>? = null
        val paramString = mLink.getQueryParameter(paramName)

        if (paramString != null) {
            // No trimming is done, so "1, 2" fails on " 2", and "" or "1,2," fail on the empty
            // piece. Any failure discards the whole list. Duplicates are kept here and handled by
            // the caller.
            val idStringList = paramString.split(",")  // <-- split string into list by comma
            val returnList = ArrayList<Int>()
            var invalidChar = false

            idStringList.forEach {
                val paramId = it.toIntOrNull()
                if (paramId != null) {
                    returnList.add(paramId)
                } else {
                    invalidChar = true
                }
            }

            if (invalidChar) {
                errorMessages.add(invalidErrorCode)
            } else {
                idList = returnList
            }
        }
        return idList
    }

    companion object {

        const val SUBSTANCE_ACTION = "substance"
        const val SUBSTANCE_ID_PARAM = "substanceId"
        const val IDENTIFIER_PARAM = "identifier"
        const val IDENTIFIER_TYPE_PARAM = "identifierType"
        const val CAT_ID_PARAM = "catId"
        const val MENU_ITEM_ID_PARAM = "menuItemId"
        const val IMAGE_PARAM = "image"
        const val SUB_MIX_PARAM = "subMix"
        const val REACTIVITY_MIX_PARAM = "groupMix"

        /**
         * These lookups run when the companion is first initialised. The image and chemical
         * reactivity categories are non-nullable, while the protective distance ones may be null
         * and are checked before use.
         */
        @JvmStatic
        val IMAGE_CATEGORY: ElementCategory = ElementCategoryDAO().findElementCategory("IMG")
        val CHEMICAL_REACTIVITY_CATEGORY: ElementCategory = ElementCategoryDAO().findElementCategory("CHEMR")
        @JvmStatic
        val PROTECTIVE_DISTANCE_DEFAULT_CAT: ElementCategory? = ElementCategoryDAO().findElementCategory("PROTD", true)
        @JvmStatic
        val PROTECTIVE_DISTANCE_BIOLOGICAL_CAT: ElementCategory? = ElementCategoryDAO().findElementCategory("PROTB", true)

        @JvmStatic
        fun buildLink(substance: Substance): Uri {
            // The ID, identifier and type are always written together, so parseSubstance can look
            // up by ID with the identifier alongside.
            return AbstractLinkHandler.getBaseUriBuilder(SUBSTANCE_ACTION)
                    .appendQueryParameter(SUBSTANCE_ID_PARAM, substance.substanceId.toString())
                    .appendQueryParameter(IDENTIFIER_PARAM, substance.identifier)
                    .appendQueryParameter(IDENTIFIER_TYPE_PARAM, substance.identifierType.toString())
                    .build()
        }

        @JvmStatic
        fun buildLink(substance: Substance, categoryId: Int, menuItemId: Int): Uri {
            return AbstractLinkHandler.getBaseUriBuilder(SUBSTANCE_ACTION)
                    .appendQueryParameter(SUBSTANCE_ID_PARAM, substance.substanceId.toString())
                    .appendQueryParameter(IDENTIFIER_PARAM, substance.identifier)
                    .appendQueryParameter(IDENTIFIER_TYPE_PARAM, substance.identifierType.toString())
                    .appendQueryParameter(CAT_ID_PARAM, categoryId.toString())
                    .appendQueryParameter(MENU_ITEM_ID_PARAM, menuItemId.toString())
                    .build()
        }

        @JvmStatic
        fun buildLink(substance: Substance, menuItemId: Int, imageOid: String) : Uri {
            // The category is fixed to the image category so open routes this link to the image
            // view.
            return AbstractLinkHandler.getBaseUriBuilder(SUBSTANCE_ACTION)
                    .appendQueryParameter(SUBSTANCE_ID_PARAM, substance.substanceId.toString())
                    .appendQueryParameter(IDENTIFIER_PARAM, substance.identifier)
                    .appendQueryParameter(IDENTIFIER_TYPE_PARAM, substance.identifierType.toString())
                    .appendQueryParameter(CAT_ID_PARAM, IMAGE_CATEGORY.elementCategoryId.toString())
                    .appendQueryParameter(MENU_ITEM_ID_PARAM, menuItemId.toString())
                    .appendQueryParameter(IMAGE_PARAM, imageOid)
                    .build()
        }

        @JvmStatic
        fun buildLink(substance: Substance, reactants: List<Mixable>): Uri {
            var toReturn = AbstractLinkHandler.getBaseUriBuilder(SUBSTANCE_ACTION)
                    .appendQueryParameter(SUBSTANCE_ID_PARAM, substance.substanceId.toString())
                    .appendQueryParameter(IDENTIFIER_PARAM, substance.identifier)
                    .appendQueryParameter(IDENTIFIER_TYPE_PARAM, substance.identifierType.toString())
                    .appendQueryParameter(CAT_ID_PARAM, CHEMICAL_REACTIVITY_CATEGORY.elementCategoryId.toString())
            // The menu item is always the chemical reactivity category's default item.
            toReturn.appendQueryParameter(MENU_ITEM_ID_PARAM,
                    WiserMenuItem.findByElementCat(CHEMICAL_REACTIVITY_CATEGORY).menuItemId.toString())

            val reactantSubstances = ArrayList(reactants.filterIsInstance<Substance>())
            val reactantReactivityGroups = ArrayList(reactants.filterIsInstance<ReactGroup>())

            // The linked substance is itself the primary reactant, so it is left out of subMix.
            // Example: substance S1 with reactants [S1, S2, G7] gives subMix with S2's ID and
            // groupMix with G7's ID.
            reactantSubstances.removeAll { it == substance }

            // Empty lists add no parameter. Absent mixes are accepted when the link is parsed.
            if (reactantSubstances.size > 0) {
                val subMix = reactantSubstances.map { it.substanceId.toString() }.joinToString(separator = ",")
                toReturn.appendQueryParameter(SUB_MIX_PARAM, subMix)
            }

            if (reactantReactivityGroups.size > 0) {
                val groupsMix = reactantReactivityGroups.map { it.id.toString() }.joinToString(separator = ",")
                toReturn.appendQueryParameter(REACTIVITY_MIX_PARAM, groupsMix)
            }
            return toReturn.build()
        }
    }

}
