package gov.nih.nlm.utility.util

import android.net.Uri

import gov.nih.nlm.utility.link.URLQueryItem

fun Uri.Builder.appendQueryItem(item: URLQueryItem) {
    // Intentionally accept an empty value as different from a null;
    // only a null value is skipped.
    item.value?.let {
        appendQueryParameter(item.name, it)
    }
}

/**
 * Items are appended in collection order, and repeated names are all kept; null-valued items are
 * dropped.
 */
fun Uri.Builder.appendQueryItems(items: Collection<URLQueryItem>) {
    items.forEach {
        appendQueryItem(it)
    }
}
