/*
 * Specializes the shared application for this app by installing a WiserManager as the mediator and
 * adding a locale step. When an activity is created, the base lifecycle tracker calls
 * configureLocale. That method first applies the base rule, which switches to metric units for
 * French, and then clears the global translation-note hide flag when the base locale is preferred.
 * getMediator gives typed access to the WiserMediator from an activity context.
 */
package gov.nih.nlm.wiser

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.UniversalMediator
import gov.nih.nlm.wiser.guiLayer.WiserManager
import gov.nih.nlm.wiser.guiLayer.WiserMediator
import gov.nih.nlm.wiser.guiLayer.util.TranslationNoteTracker

class WiserApplication: UniversalApplication() {
    /**
     * Replaces the base default, which is the erg mediator; getMediator below casts this value to
     * WiserMediator and throws if it is not one.
     */
    override var mediator: UniversalMediator =
        WiserManager()

    /**
     * Resets the globally hidden translation note when the preferred locale is the base locale.
     */
    override fun configureLocale(activityContext: Activity) {
        // Runs first so the base locale rules apply before the note reset.
        super.configureLocale(activityContext)
        val preferred = UfLocale.getPreferred()
        if (preferred == UfLocale.base) {
            TranslationNoteTracker.resetShouldHideNoteGlobally(this)
        }
    }

    companion object {
        @JvmStatic
        fun getMediator(context: Context): WiserMediator {
            // Unlike UniversalApplication.getMediator, this uses hard casts, so a context that is
            // not an AppCompatActivity throws ClassCastException.
            return (context as AppCompatActivity).application.let { application ->
                (application as WiserApplication).mediator as WiserMediator
            }
        }
    }
}
