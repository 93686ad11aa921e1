package gov.nih.nlm.wiser.referenceEngine.miniMediators

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic

import java.io.Serializable

/**
 * Shows reference topics and documents in a container of the target activity. It is kept in the
 * saved state of the screens that use it, so it must be Serializable.
 */
interface ReferenceMediator : Serializable {
    fun showReferenceTopic(
        context: Context,
        topic: ReferenceTopic,
        targetActivity: AppCompatActivity?,
        containerViewId: Int,
        addToBackStack: Boolean = true
    )

    fun showReferenceDoc(
        context: Context,
        doc: ReferenceDocument,
        targetActivity: AppCompatActivity?,
        containerViewId: Int,
        addToBackStack: Boolean = true
    )
}
