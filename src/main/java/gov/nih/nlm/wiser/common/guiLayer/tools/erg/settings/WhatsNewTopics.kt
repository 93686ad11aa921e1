package gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings

import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType

/** Name of the topic type of the app's "What's New" topics. */
const val WISER_WHATS_NEW_TOPIC_TYPE_NAME = "app_whats_new"

/** Name of the topic type of the ERG "What's New" topics. */
const val ERG_WHATS_NEW_TOPIC_TYPE_NAME = "erg_whats_new"

/** The topic type of the app's "What's New" topics. */
fun WiserWhatsNewReferenceTopicType(): ReferenceTopicType =
    ReferenceTopicType.find(WISER_WHATS_NEW_TOPIC_TYPE_NAME)!!

/** The topic type of the ERG "What's New" topics. */
fun ErgWhatsNewReferenceTopicType(): ReferenceTopicType =
    ReferenceTopicType.find(ERG_WHATS_NEW_TOPIC_TYPE_NAME)!!

/** The notification topics of a type: its root topics, newest first. */
fun NotifyTopics(type: ReferenceTopicType): List<ReferenceTopic> =
    ReferenceTopic.findRootTopicsOrderByDate(type)
