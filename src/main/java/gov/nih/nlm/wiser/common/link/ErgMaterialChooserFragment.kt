/*
 * Shows a fragment that lets the user pick one ErgMaterial from several associated ones, with the
 * material from the link shown above them. newInstance packs both into the fragment arguments as
 * strings, onCreate unpacks them into receivedMaterial and associatedMaterials, and onCreateView
 * fills two ListViews with MaterialListAdapter instances. A tap on an associated material is
 * passed to the hosting activity when it implements MaterialChoiceHandler; otherwise the tap does
 * nothing. If either argument is missing, its list stays empty and an error is logged rather than
 * thrown.
 */
package gov.nih.nlm.wiser.common.link

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials.MaterialListAdapter

class ErgMaterialChooserFragment : Fragment() {

    /**
     * Both fields are set only from the arguments in onCreate, so they stay null when the fragment
     * was not built through newInstance or a string is absent.
     */
    var receivedMaterial: ErgMaterial? = null
    var associatedMaterials: List<ErgMaterial>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            this.receivedMaterial = bundle.getString(RECEIVED_MATERIAL_TAG)?.let { ErgMaterial.deserialize(
                it
            ) }

            // recall the associated materials from their serialized list
            this.associatedMaterials = bundle.getString(ASSOCIATED_MATERIALS_TAG)?.let {
                // The list is read back by a Gson instance that registers
                // ErgMaterial.Deserializer, and the TypeToken keeps the List<ErgMaterial> element
                // type that generic erasure would otherwise lose.
                GsonBuilder().registerTypeAdapter(ErgMaterial::class.java, ErgMaterial.Deserializer())
                    .create().fromJson( it, object : TypeToken<List<ErgMaterial>>() {}.type )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val formView = inflater.inflate(R.layout.erg_material_chooser, container, false)

        val receivedMaterialListView : ListView = formView.findViewById(R.id.received_material_list_view)
        val listAdapterForReceivedMaterial = MaterialListAdapter(context, null)
        receivedMaterial?.let {
            listAdapterForReceivedMaterial.setMaterials(listOf(it))
        }
        if (receivedMaterial == null) Log.e(
            listAdapterForReceivedMaterial.javaClass.name,
            "Can't initialize the received material list view since receivedMaterial is null"
        )
        receivedMaterialListView.adapter = listAdapterForReceivedMaterial
        // The received material is shown only for reference, so its list is disabled and cannot be
        // tapped.
        receivedMaterialListView.isEnabled = false

        val associatedMaterialsListView : ListView = formView.findViewById(R.id.material_matches_list_view)
        val listAdapterForAssociatedMaterials = MaterialListAdapter(context, null)
        associatedMaterials?.let {
            listAdapterForAssociatedMaterials.setMaterials(it)
            // The listener captures the same list the adapter shows, so position indexes it
            // directly, and the activity is read at tap time, so the call goes to the fragment's
            // current host.
            associatedMaterialsListView.onItemClickListener = object:
                AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val act = this@ErgMaterialChooserFragment.activity
                    if (act is MaterialChoiceHandler) {
                        act.materialChoiceReceived(it[position])
                    }
                }
            }
        }

        if (associatedMaterials == null) Log.e(
            listAdapterForAssociatedMaterials.javaClass.name,
            "Can't initialize the associated materials list view since associatedMaterials is null"
        )
        associatedMaterialsListView.adapter = listAdapterForAssociatedMaterials

        return formView
    }

    companion object {
        private const val RECEIVED_MATERIAL_TAG = "receivedMaterial"
        private const val ASSOCIATED_MATERIALS_TAG = "associatedMaterials"     // serialized list
        /**
         * Use this factory method to create a new instance of this fragment.
         *
         * @param receivedMaterial the material received by the link
         * @param associatedMaterials the materials to choose from
         * @return A new instance of fragment ErgMaterialChooserFragment.
         */
        fun newInstance(receivedMaterial: ErgMaterial, associatedMaterials: List<ErgMaterial>) =
            ErgMaterialChooserFragment().apply {
                arguments = Bundle().apply {
                    putString(RECEIVED_MATERIAL_TAG, receivedMaterial.serialize())
                    // The list is written as a JSON string so that it fits into the Bundle as one
                    // string under ASSOCIATED_MATERIALS_TAG.
                    putString( ASSOCIATED_MATERIALS_TAG, GsonBuilder().create().toJson( associatedMaterials, object : TypeToken<List<ErgMaterial>?>() {}.type ) )
                }
            }
    }


}
