/*
 * Shows at most one error dialog at a time and remembers whether the user acknowledged it, so that
 * state can be saved as JSON and restored. Once the user taps OK, later messages are dropped
 * unless the caller passes ignoreDismissedState.
 */
package gov.nih.nlm.utility.guiLayer.util

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ErrorReporter {

    var errorDialogDismissed = false
        private set
    /**
     * The transient modifier keeps this out of serialize(), so only errorDialogDismissed survives
     * a round trip and a restored reporter starts with no dialog.
     */
    @Transient var errorDialog: AlertDialog? = null
        private set

    fun showErrorMessage(ctx: Context, extras: Bundle?, ignoreDismissedState : Boolean = false) {
        // A missing key gives null, which only dismisses any open dialog.
        showErrorMessage(ctx, extras?.getString(ERROR_MESSAGE_BUNDLE_KEY), ignoreDismissedState)
    }

    fun showErrorMessage(ctx: Context, message : String?, ignoreDismissedState : Boolean = false) {
        if (ignoreDismissedState || !errorDialogDismissed) {
            // Any current dialog is dismissed even when message is null, so a null message just
            // clears it.
            errorDialog?.dismiss()

            if (message != null) {
                errorDialogDismissed = false
                errorDialog = DialogFactory.createInformationDialog(ctx, message) {
                    errorDialogDismissed = true
                }

                errorDialog!!.show()
            }
        }
    }

    fun hideErrorMessage(): Unit? {
        return errorDialog?.dismiss()
    }

    fun serialize(): String {
        return Gson().toJson(this)
    }

    companion object {
        const val SERIALIZATION_KEY = "ERROR_REPORTER_KEY"
        const val ERROR_MESSAGE_BUNDLE_KEY = "ERROR_MESSAGE_BUNDLE_KEY"

        fun deserialize(json: String): ErrorReporter {
            return GsonBuilder().create().fromJson(json, ErrorReporter::class.java)
        }
    }
}
