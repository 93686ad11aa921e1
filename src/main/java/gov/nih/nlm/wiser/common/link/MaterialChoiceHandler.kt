package gov.nih.nlm.wiser.common.link

import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial

/**
 * Lets the user pick which translation of a linked material to open.
 */
interface MaterialChoiceHandler {
    fun materialChoiceRequired(parsedMaterial: ErgMaterial, choices: List<ErgMaterial>)

    fun materialChoiceReceived(translatedMaterial: ErgMaterial)
}

/** A link handler that may need the user to choose a material. */
interface MaterialChoiceHandled {
    var materialChoiceHandler: MaterialChoiceHandler?
}

