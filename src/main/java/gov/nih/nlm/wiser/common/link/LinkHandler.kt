package gov.nih.nlm.wiser.common.link

import android.content.Context
import android.net.Uri
import gov.nih.nlm.utility.dataAccess.util.DataAccessException

interface LinkHandler {
    /**
     * Waiting keeps the dispatching activity open; both Failed and Handled let it finish.
     */
    enum class LinkHandledState {
        Failed, Waiting, Handled
    }

    /**
     * Open the requested item according to the link.
     *
     * @param context Context
     * @param link    Uri
     * @return LinkHandledState whether the link was handled, is waiting, or failed
     */
    @Throws(DataAccessException::class)
    fun open(context: Context, link: Uri): LinkHandledState
}
