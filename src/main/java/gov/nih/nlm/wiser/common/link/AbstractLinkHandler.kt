package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.annotation.CallSuper

import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.util.toBooleanOrNull
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication

/**
 * Base class for deep link handling
 *
 * Includes a list of [LinkParsingMessage]s and [LinkHandler] boilerplate
 */
abstract class AbstractLinkHandler : LinkHandler {

    /**
     * Errors accumulate over the handler's lifetime and nothing in this class clears them. Their
     * order matters, because getDisplayMessage uses the first displayable one.
     */
    protected val errorMessages = mutableListOf<LinkParsingMessage>()

    /**
     * Get appropriate display message from saved errorMessages for finalizing link handling
     *
     * Returns the display message of the first error with a non-null display ID.
     */
    fun getDisplayMessage(context: Context): String? {
        // Entries with a null display ID are only logged. The earliest-added error that has a
        // display ID supplies the message.
        return errorMessages.find { it.displayMessageResId != null }?.displayMessageResId?.let {
            context.getString(it)
        }
    }

    /**
     * Log saved errorMessages for finalizing link handling
     */
    fun logStoredErrorMessages(context: Context) {

        for (message in errorMessages) {
            Log.d(this::class.qualifiedName, context.getString(message.logMessageResId))
        }

    }

    /**
     * Opens the given deep link. Subclasses instruct their mediator to show the appropriate fragment.
     *
     * @param context A [Context]  object given by handle.
     * @param link A [Uri] being received from handle.
     * @return Returns the [LinkHandler.LinkHandledState] of handling the link
     */
    @CallSuper
    @Throws(DataAccessException::class)
    override fun open(context: Context, link: Uri): LinkHandler.LinkHandledState {
        // The base always reports Handled. Subclasses override this and may return Failed instead.
        return LinkHandler.LinkHandledState.Handled
    }

    /**
     * Utility function for obtaining a boolean parameter from incoming deep link. For internal use.
     *
     * This will return false if parameter is not specified.
     *
     * If a non-null [LinkParsingMessage] is passed, it will add this to errors list on invalid parameter.
     */
    protected fun parseBooleanParam(link: Uri, key: String, invalidMessage: LinkParsingMessage?) :Boolean {
        // A missing parameter yields false and records no error. Only a value that is present but
        // unparseable adds invalidMessage.
        var paramBool = false

        val linkBooleanParamStr = link.getQueryParameter(key)

        if (linkBooleanParamStr != null) {
            linkBooleanParamStr.toBooleanOrNull()?.let {
                // set to parsed value
                paramBool = it
            } ?: run {
                // add to error list if non-null
                invalidMessage?.let {
                    errorMessages.add(it)
                }
            }
        }

        return paramBool
    }

    /**
     * Utility function for obtaining a nullable integer parameter from incoming deep link. For internal use.
     *
     * If an invalid parameter is present, a non-null [LinkParsingMessage] will be stored as invalid error.
     *
     * Can optionally provide a [IntRange] to verify that the given value is valid. If not within range, it will
     * also be invalid.
     */
    protected fun parseIntParam(link: Uri, key: String, invalidMessage:LinkParsingMessage, range: ClosedRange<Int>? = null) : Int? {
        var paramInt : Int? = null

        val linkIntParamStr = link.getQueryParameter(key)

        // try to parse
        if (linkIntParamStr != null) {
            // A non-integer value and an out-of-range value both add the same invalidMessage and
            // return null. A missing key also returns null but records nothing, so the return
            // value alone can't tell missing from invalid.
            paramInt = linkIntParamStr.toIntOrNull()?.let {
                if (range != null) {
                    // check if valid within range
                    if (range.contains(it)) {
                        it
                    }
                    else {
                        // add to error list if provided
                        errorMessages.add(invalidMessage)
                        null
                    }
                }
                else {
                    it
                }
            } ?: run {
                // add provided error on invalid
                errorMessages.add(invalidMessage)
                null
            }
        }

        return paramInt
    }

    companion object {

        private const val SCHEME = "https"

        /**
         * This is resolved once, when the companion is first loaded, so application resources must
         * already be available at that point.
         */
        private val DOMAIN = UniversalApplication.getAppResources().getString(R.string.AppDomain)

        /**
         * Create basic link builder for given path
         *
         * Every link always follows the structure of scheme://host:port/path independent of protocol.
         */
        fun getBaseUriBuilder(action: String): Uri.Builder {

            var linkBuilder = Uri.Builder()
                .scheme(SCHEME)
                .authority(DOMAIN)

            // append outgoing path param(s)
            val path = UniversalApplication.getAppResources().getString(R.string.OutgoingPath)
                if (path.isEmpty()) {
                    null
                }
                else {
                    path.split("/")
                }?.forEach { p ->
                    linkBuilder = linkBuilder.appendPath(p)
                }

            // append action
            return linkBuilder.appendPath(action)

        }

    }

}
