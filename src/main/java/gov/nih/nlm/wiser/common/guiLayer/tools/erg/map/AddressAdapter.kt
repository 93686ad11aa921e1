/*
 * Shows a list of MapLocation entries as one-line rows, each giving the entry's address;
 * setAddresses hands a new list to the DefaultListAdapter base.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter

class AddressAdapter(val mContext: Context, mAddresses: List<MapLocation>) :
        DefaultListAdapter<MapLocation>(mContext, mAddresses) {

    fun setAddresses(addresses: List<MapLocation>) {
        setObjList(addresses)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is; new rows use the platform's single-TextView layout, so
        // text1 is present in either case.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        textView.text = getItem(position).address
        return view
    }
}
