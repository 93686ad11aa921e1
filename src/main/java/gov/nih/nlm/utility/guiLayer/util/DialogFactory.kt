/*
 * Builds AlertDialogs for two common cases: a two-button confirmation built from string resource
 * ids, and a single-OK information message built from plain strings. Both return the dialog
 * created but not shown, so callers must call show() themselves, as ErrorReporter does.
 */
package gov.nih.nlm.utility.guiLayer.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import gov.nih.nlm.utility.R

class DialogFactory {
    companion object {
        fun createYesNoDialog(
                context: Context,
                @StringRes titleResId: Int, @StringRes messageResId: Int,
                @StringRes positiveButtonTextResId: Int, @StringRes negativeButtonTextResId: Int,
                positiveClosure: ((DialogInterface, Int) -> Unit)? = null,
                negativeClosure: ((DialogInterface, Int) -> Unit)? = null): AlertDialog {
            val dialog = AlertDialog
                    .Builder(context)
                    .setTitle(titleResId)
                    .setMessage(messageResId)
                    .setPositiveButton(positiveButtonTextResId, positiveClosure?.let {
                        closure -> DialogInterface.OnClickListener {
                            di, i -> closure(di, i)
                        }
                    })
                    .setNegativeButton(negativeButtonTextResId, negativeClosure?.let {
                        closure -> DialogInterface.OnClickListener {
                            di, i -> closure(di, i)
                        }
                    })
                    .create()
            return dialog
        }
        fun createInformationDialog(context: Context, message: String?, title: String? = null, completionHandler: (() -> Unit)? = null): AlertDialog {
            return AlertDialog
                    .Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok) {_, _ -> completionHandler?.invoke()}
                    .create()
        }
    }
}
