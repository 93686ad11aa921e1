package gov.nih.nlm.utility

import android.util.Base64

/** Base64 encoding for images embedded in HTML. */
object Base64Import {
    /** [flags] are android.util.Base64's. */
    @JvmStatic
    fun encodeToString(input: ByteArray, flags: Int): String = Base64.encodeToString(input, flags)
}
