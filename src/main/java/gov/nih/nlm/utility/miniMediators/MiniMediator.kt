package gov.nih.nlm.utility.miniMediators

import android.content.Context

/**
 * A mini-mediator is a class that helps with performing operations that cross different
 * layers of the application.
 */
interface MiniMediator {
    /**
     * The error message defaults to null, so callers can go home without reporting one.
     */
    fun goHome(context: Context, errorMessage: String? = null)
}
