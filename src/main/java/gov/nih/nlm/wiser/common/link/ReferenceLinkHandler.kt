package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.net.Uri

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator
import gov.nih.nlm.wiser.common.miniMediators.miniMediatedProtocols.ReferenceMediated
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic

import kotlin.jvm.JvmStatic

/**
 * Uses topic and/or doc OIDs to open and display reference topics and/or reference documents.
 *
 * @constructor Creates a ReferenceLinkHandler object.
 */
class ReferenceLinkHandler() : AbstractLinkHandler(), ReferenceMediated {
    override var referenceMediator: ReferenceMediator? = null

    /**
     * Set at the start of open and read by both parse helpers; because it is lateinit, calling
     * either helper before open throws UninitializedPropertyAccessException.
     */
    private lateinit var mLink: Uri

    /* Open a reference topic or reference document based on what OIDs are available in
     * the URI.
     * @param context A context that can be used for string resource, shared preference,
     *                and database lookup.
     * @param link The URI containing the OIDs to be used by ReferenceLinkHandler.
     * @return Returns Handled if a reference topic or reference doc is successfully linked,
     *         Failed if neither is found.
     */
    @Throws(DataAccessException::class)
    override fun open(context: Context, link: Uri): LinkHandler.LinkHandledState {
        mLink = link

        // Starts as Handled; only the fallback branch below downgrades it to Failed.
        var state = LinkHandler.LinkHandledState.Handled
        // The topic takes precedence. The document is parsed only when no topic resolves or no
        // mediator is set, so a link carrying both OIDs shows the topic.
        val refTopic = parseReferenceTopic()
        var mediator = referenceMediator
        if (refTopic != null && mediator != null) {
            mediator.showReferenceTopic(context, refTopic)
        } else {
            val refDoc = parseReferenceDoc()
            mediator = referenceMediator
            if (refDoc != null && mediator != null) {
                mediator.showReferenceDoc(context, refDoc)
            } else {
                // With no mediator this call is skipped, but the state still becomes Failed.
                referenceMediator?.goHome(context, getDisplayMessage(context))
                state = LinkHandler.LinkHandledState.Failed
            }
        }

        // Logs the messages from every parse attempt that ran. A link that falls back to its
        // document still logs the topic errors recorded first.
        logStoredErrorMessages(context)

        return state
    }

    /**
     * Parses the reference topic from the link.
     */
    @Throws(DataAccessException::class)
    private fun parseReferenceTopic(): ReferenceTopic? {
        var referenceTopic: ReferenceTopic? = null

        // Retrieve reference topic OID
        var topicOid: String?
        topicOid = mLink.getQueryParameter(REFERENCE_TOPIC_OID_PARAM)
        if (topicOid == null) {
            errorMessages.add(LinkParsingMessage.TopicOidMissing)
        }

        // Retrieve reference topic from topic OID
        if (topicOid != null) {
            referenceTopic = ReferenceTopic.retrieveByOid(topicOid)
            if (referenceTopic == null) {
                errorMessages.add(LinkParsingMessage.TopicOidInvalid)
            }
        }
        // ... and localize topic
        if (referenceTopic != null) {
            // Re-fetches the topic by id in UfLocale.preferred. A null here means the OID matched
            // but no localized topic exists, and that case is recorded separately from an invalid
            // OID.
            referenceTopic = ReferenceTopic.retrieve(referenceTopic.referenceTopicId, UfLocale.preferred)
            if (referenceTopic == null) {
                errorMessages.add(LinkParsingMessage.TopicAssociationFailure)
            }
        }
        return referenceTopic
    }

    /**
     * Parse the reference document from the link.
     */
    @Throws(DataAccessException::class)
    private fun parseReferenceDoc(): ReferenceDocument? {
        var referenceDoc: ReferenceDocument? = null

        // Retrieve reference document OID
        val docOid = mLink.getQueryParameter(REFERENCE_DOC_OID_PARAM)
        if(docOid == null) {
            errorMessages.add(LinkParsingMessage.DocOidMissing)
        } else {
            // Retrive reference document from doc OID
            referenceDoc = ReferenceDocument.findByOid(docOid)
            if (referenceDoc == null) {
                errorMessages.add(LinkParsingMessage.DocOidInvalid)
            }
        }
        return referenceDoc
    }

    companion object {
        private const val PATH = "ref"
        const val REFERENCE_TOPIC_OID_PARAM = "topic"
        const val REFERENCE_DOC_OID_PARAM = "doc"

        /**
         * Creates a link to a reference topic and/or reference document.
         * @param topicOid dbOid of the topic (Optional)
         * @param docOid OID of the document (Optional)
         * @returns A new link with appropriate topic and doc oid query parameters.
         */
        @JvmStatic
        fun buildLink( topicOid: String?, docOid: String?): Uri {
            val builder = getBaseUriBuilder(PATH)
            // A null OID leaves its parameter out entirely. A link built with both null makes open
            // fail and go home.
            if(topicOid != null) builder.appendQueryParameter(REFERENCE_TOPIC_OID_PARAM, topicOid)
            if(docOid != null) builder.appendQueryParameter(REFERENCE_DOC_OID_PARAM, docOid)
            return builder.build()
        }
    }
}
