/*
 * Extension functions on the ErgRefHelpDocuments companion that look up the ERG topic type by
 * name, and each help document by file name within the companion's ergTopicType. Every lookup ends
 * in !!, so a name missing from the reference data throws NullPointerException at the call instead
 * of returning null.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.referenceMaterialViewer

import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

/*
 * Builders of the ERG help documents: reference documents of the ERG topic type, found by the
 * names below in the reference data.
 */
private const val ERG_TOPIC_TYPE_NAME = "ERG"

internal fun ErgRefHelpDocuments.Companion.createErgTopicType(): ReferenceTopicType =
    ReferenceTopicType.find(ERG_TOPIC_TYPE_NAME)!!

/**
 * Each document is found by its file name together with the companion's ergTopicType, so this
 * depends on that property resolving first.
 */
private fun ErgRefHelpDocuments.Companion.document(fileName: String): ReferenceDocument =
    ReferenceDocument.find(fileName, ergTopicType)!!

internal fun ErgRefHelpDocuments.Companion.createErgUserGuideDocument() = document("erg_user_guide.html")

internal fun ErgRefHelpDocuments.Companion.createPlacardDocument() = document("erg_placards.html")

internal fun ErgRefHelpDocuments.Companion.createRailCarDocument() = document("erg_rail_cars.html")

internal fun ErgRefHelpDocuments.Companion.createRoadTrailerDocument() = document("erg_road_trailers.html")

internal fun ErgRefHelpDocuments.Companion.createBleveDocument() = document("erg_bleve.html")

internal fun ErgRefHelpDocuments.Companion.createIedDocument() = document("erg_ied.html")

internal fun ErgRefHelpDocuments.Companion.createBleveSafetyPrecautionsDocument() =
    document("erg_bleve_safety_precautions.html")
