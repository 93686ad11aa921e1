package gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial

/** This hold on to the history of materials visited in the Search Materials activity. The data
 *  is stored as a a list of ErgMaterial. There is a maximum number of materials saved for each
 *  locale. */
class MaterialHistory(context: Context) {

    /** This is called to add an ErgMaterial to the history list. If the ErgMaterial is already at
     *  the top of the list then nothing is done. */
    fun addMaterial(context: Context, mat: ErgMaterial) {
        val numItems = mMaterialList.size
        // This is an identity check. An equal but distinct instance falls through, is removed and
        // reinserted at the top, and the list is still saved.
        if (numItems > 0 && mat === mMaterialList[0])
            return // The material was already at the top of the list
        // Removing equal entries first keeps each material in the list at most once.
        mMaterialList.removeIf { it == mat }  // Remove any equal material
        mMaterialList.add(0, mat) // Insert at beginning of list
        // The limit is per locale. Only when the new material's locale has more than MAX_SIZE
        // entries is that locale's oldest (last) entry dropped, e.g. 21 becomes 20. Other locales
        // are untouched.
        getMaterials(mat.locale)
            .let { if (it.size > MAX_SIZE) it else null }
            ?.let { mMaterialList.remove(it.last()) }
        // Every change is persisted right away.
        save(context)
    }

    /** Return a list of materials in the history for a particular locale. */
    fun getMaterials(locale: UfLocale): List<ErgMaterial> {
        return mMaterialList.filter{ it.locale == locale}
    }

    /** Empty the material history */
    fun reset(context: Context) {
        mMaterialList.clear()
        save(context)
    }

    private fun save(context: Context) {
        val gson = GsonBuilder().create()
        val jsonStr = gson.toJson(
            mMaterialList,
            object: TypeToken<ArrayList<ErgMaterial>>() {}.type)
        val sp = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(MATERIAL_HISTORY_KEY, jsonStr)
        editor.apply()
    }

    private var mMaterialList: ArrayList<ErgMaterial>

    /*In the constructor, get the material history from the SharedPreferences*/
    init {
        val sp = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)
        val jsonStr = sp.getString(MATERIAL_HISTORY_KEY, null)

        mMaterialList = if (jsonStr != null) {
            val gson = GsonBuilder()
                .registerTypeAdapter(ErgMaterial::class.java, ErgMaterial.Deserializer())
                .create()
            // Null elements from the stored JSON are dropped, so the list holds only materials.
            val list = gson.fromJson<ArrayList<ErgMaterial?>>(
                    jsonStr,
                    object: TypeToken<ArrayList<ErgMaterial>>() {}.type)
                .filterNotNull()
            // Copied into an ArrayList because filterNotNull returns a read-only List.
            ArrayList(list)
        } else ArrayList()
    }

    companion object{
        private const val MAX_SIZE = 20 // maximum number of items saved in history
        private const val PREFERENCES_KEY = "preferences"
        private const val MATERIAL_HISTORY_KEY = "materialHistory"
    }
}
