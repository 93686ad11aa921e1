package gov.nih.nlm.utility.guiLayer.util

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows or hides a divider line between the rows of a vertical list.
 */
fun setListItemDividerVisible(list: RecyclerView, visible: Boolean) {
    for (i in list.itemDecorationCount - 1 downTo 0) {
        if (list.getItemDecorationAt(i) is DividerItemDecoration) list.removeItemDecorationAt(i)
    }
    if (visible) list.addItemDecoration(DividerItemDecoration(list.context, LinearLayoutManager.VERTICAL))
}
