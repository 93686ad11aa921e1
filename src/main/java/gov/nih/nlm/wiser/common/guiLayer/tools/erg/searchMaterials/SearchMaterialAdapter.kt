package gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials

import android.content.Context

/** The material search results, empty until a search loads. */
class SearchMaterialAdapter(context: Context) : MaterialListAdapter(context, null)
