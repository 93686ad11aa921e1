package gov.nih.nlm.wiser.referenceEngine.util

import android.net.Uri
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType
import java.util.Dictionary

class ReferenceEngineLinkInterpreter {
    companion object {
        /**
         * The builders and the readers share these keys, so a link built here resolves only while
         * both sides use the same names.
         */
        private const val REF_TOPIC_TYPE_PARAM = "topicType"
        private const val REF_TOPIC_PARAM = "topic"
        private const val REF_FILE_NAME_PARAM = "fileName"
        private const val LINK_SCHEME = "refEngine"
        private const val LINK_HOST = "ref"

        /** The link getTopic reads back: refEngine://ref?topicType=..&topic=<title>. */
        fun buildLink(topic: ReferenceTopic): Uri = Uri.Builder().scheme(LINK_SCHEME).authority(LINK_HOST)
            .appendQueryParameter(REF_TOPIC_TYPE_PARAM, topic.topicType.name)
            .appendQueryParameter(REF_TOPIC_PARAM, topic.topicTitle).build()

        /** The link getDocument reads back: refEngine://ref?topicType=..&fileName=... */
        fun buildLink(doc: ReferenceDocument): Uri = Uri.Builder().scheme(LINK_SCHEME).authority(LINK_HOST)
            .appendQueryParameter(REF_TOPIC_TYPE_PARAM, doc.topicType.name)
            .appendQueryParameter(REF_FILE_NAME_PARAM, doc.fileName).build()

        /**
         * Returns null when the topicType or topic parameter is absent or the type name is not
         * found; otherwise returns whatever ReferenceTopic.retrieve gives for that type and title.
         */
        fun getTopic(url: Uri): ReferenceTopic? {
            var topic: ReferenceTopic? = null

            val params = HtmlFormatter.parseWiserLinkArgs(url.toString())
            val topicTypeName = params[REF_TOPIC_TYPE_PARAM]
            val topicName = params[REF_TOPIC_PARAM]
            if (topicTypeName != null && topicName != null) {
                val topicType = ReferenceTopicType.find(topicTypeName)
                if (topicType != null) {
                    topic = ReferenceTopic.retrieve(topicType, topicName)
                }
            }

            return topic
        }

        fun getDocument(url: Uri): ReferenceDocument? {
            var document: ReferenceDocument? = null
            val params = HtmlFormatter.parseWiserLinkArgs(url.toString())
            val topicTypeName = params[REF_TOPIC_TYPE_PARAM]
            if (topicTypeName != null) {
                val topicType = ReferenceTopicType.find(topicTypeName)
                if (topicType != null) {
                    // A link with a known type but no fileName returns null, the same outcome as a
                    // missing or unknown type.
                    val fileName = params[REF_FILE_NAME_PARAM] ?: return null
                    document = ReferenceDocument.find(fileName, topicType)
                }
            }

            return document
        }
    }
}
