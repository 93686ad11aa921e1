/*
 * Supplies one shared ERG topic type and a set of ERG help documents through a companion object,
 * and looks up a reference topic by that type and a localized name. Each lazy value is built on
 * its first read and then reused.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.referenceMaterialViewer

import android.content.res.Resources
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

/** This class is used to manage the Help Documents for Reference Material Viewer */
class ErgRefHelpDocuments {

    companion object {

        /**
         * Reading ergTopicType here builds it on the first call. The name comes from the
         * Erg_Help_ProtDistanceDoc string resource, and whatever retrieve yields is returned,
         * possibly null.
         */
        fun mapTopic(resources: Resources): ReferenceTopic? {
            return ReferenceTopic.retrieve(
                ergTopicType,
                resources.getString(R.string.Erg_Help_ProtDistanceDoc))
        }

        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first reads build it only
         * once.
         */
        internal val ergTopicType : ReferenceTopicType by lazy {
            this.createErgTopicType()
        }

        val ergUserGuideDocument : ReferenceDocument by lazy {
            createErgUserGuideDocument()
        }
        val placardDocument : ReferenceDocument by lazy {
            createPlacardDocument()
        }
        val railCarDocument : ReferenceDocument by lazy {
            createRailCarDocument()
        }
        val roadTrailerDocument : ReferenceDocument by lazy {
            createRoadTrailerDocument()
        }
        val bleveDocument : ReferenceDocument by lazy {
            createBleveDocument()
        }
        val iedDocument : ReferenceDocument by lazy {
            createIedDocument()
        }
        val bleveSafetyPrecautionsDocument : ReferenceDocument by lazy {
            createBleveSafetyPrecautionsDocument()
        }
    }
}
