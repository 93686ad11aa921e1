/*
 * Declares the two calls that open reference content: one takes a whole ReferenceDocument and the
 * other a single ReferenceTopic.
 */
package gov.nih.nlm.wiser.common.miniMediators

import android.content.Context
import gov.nih.nlm.utility.miniMediators.MiniMediator
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic

/** Opens reference documents and topics. */
interface ReferenceMediator : MiniMediator {
    fun showReferenceDoc(context: Context, document: ReferenceDocument)

    fun showReferenceTopic(context: Context, topic: ReferenceTopic)
}
