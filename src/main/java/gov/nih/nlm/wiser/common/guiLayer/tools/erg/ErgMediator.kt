package gov.nih.nlm.wiser.common.guiLayer.tools.erg

import android.content.Context
import gov.nih.nlm.wiser.common.UniversalMediator
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials.MaterialHistory
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.UniversalSettings
import gov.nih.nlm.wiser.common.miniMediators.BleveMediator
import gov.nih.nlm.wiser.common.miniMediators.IedMediator
import gov.nih.nlm.wiser.common.miniMediators.MaterialMediator
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator

/**
 * The mediator of the ERG tools: materials and guide pages, BLEVE, IED, reference documents, the
 * ERG settings and the material history.
 */
interface ErgMediator : UniversalMediator, MaterialMediator, BleveMediator, IedMediator, ReferenceMediator {
    fun getErgSettings(context: Context): UniversalSettings

    fun getMaterialHistory(context: Context): MaterialHistory
}
