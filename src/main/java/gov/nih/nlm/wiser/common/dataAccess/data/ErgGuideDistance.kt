package gov.nih.nlm.wiser.common.dataAccess.data

import gov.nih.nlm.utility.dataAccess.data.UfUnit
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.dataAccess.dao.ErgGuideDistanceDAO

/**
 * Represents the isolation and evacuation distances found on
 * the top of each ERG guide page.  The [dbId] represents the row from the
 * [ergGuideDistance][gov.nih.nlm.wiser.common.dataAccess.view.ErgGuideDistance]
 * database view.
 */
class ErgGuideDistance(val dbId : Int,
                       val guideNumber: Int,
                       val primaryIsolationDistance: Double,
                       val solidIsolationDistance: Double?,
                       val isolationUnit: UfUnit,
                       val evacuationDistance: Double?,
                       val evacuationUnit: UfUnit?,
                       val evacuationDistanceIsDownwind: Boolean?,
                       val evacuationDistanceIsForLargeSpill: Boolean?,
                       private val fireIsoDistance: Double?,
                       private val fireIsoUnit: UfUnit?,
                       private val fireEvacDistance: Double?,
                       private val fireEvacDistanceUnit: UfUnit?,
                       private val fireSentenceId: Int?,
                       val unitSystem: UnitSystem) {

    /** The isolation distance. */
    val isolationDistance: Double by lazy {
        // The solid isolation distance is used only when it is at least the primary one. For
        // example, primary 50 and solid 100 give 100, while solid 30 gives 50.
        if(solidIsolationDistance != null)
            solidIsolationDistance.coerceAtLeast(primaryIsolationDistance)
        else
            primaryIsolationDistance
    }

    /** The fire distance, if exists.  Both the isolation distance and evacuationDistance may exist,
     * so this will return the larger of the two.  If neither exist, null will be returned.  */
    val fireDistance: Double? by lazy {

        var distance : Double? = null

        // When the two fire distances are equal, this branch is skipped and the evacuation branch
        // below takes the value. For example, iso 800 and evac 800 give the evacuation distance
        // and its unit.
        if(fireIsoDistance != null && (fireEvacDistance == null || fireIsoDistance.toDouble() > fireEvacDistance))
        {
            distance = fireIsoDistance
            // mFireDistanceUnit is set only as a side effect of this lazy block, so it always
            // matches the distance chosen here.
            mFireDistanceUnit = fireIsoUnit
        }
        else if(fireEvacDistance != null && (fireIsoDistance == null || fireEvacDistance >= fireIsoDistance.toDouble()))
        {
            distance = fireEvacDistance
            mFireDistanceUnit = fireEvacDistanceUnit
        }

        distance
    }

    /**
     * Stays null until fireDistance has been evaluated. The fireDistanceUnit getter reads
     * fireDistance first to force that evaluation.
     */
    private var mFireDistanceUnit : UfUnit? = null
    /** The fire distance's unit, if one has been evaluated. */
    val fireDistanceUnit : UfUnit?
        get() = if (fireDistance != null) mFireDistanceUnit else null

    /**
     * Each access queries again in the preferred locale; nothing is cached.
     */
    val fireDistanceSentence: ErgGuideDistanceSentence?
        get() = if (fireSentenceId != null) ErgGuideDistanceSentence.retrieve(fireSentenceId) else null

    /**
     * The [ErgGuideDistance][gov.nih.nlm.wiser.common.dataAccess.view.ErgGuideDistance] which corresponds to this object, but
     * measured in [Metric][gov.nih.nlm.utility.dataAccess.data.UnitSystem.Metric].  If this is found to be of
     * [US Customary Units][gov.nih.nlm.utility.dataAccess.data.UnitSystem.UsCustomary], the [ergGuideDistance][gov.nih.nlm.wiser.common.dataAccess.view.ErgGuideDistance]
     * database view will be queried to retrieve the equivalent [ErgGuideDistance] for this instance.
     * However, if this object is already in the metric unit system, it will return itself.
     */
    val metricDistance: ErgGuideDistance by lazy {
        // Non-metric instances query the database on first access. The !! throws if no metric row
        // exists for this guide number.
        if (unitSystem == UnitSystem.Metric) this else ErgGuideDistanceDAO().findByGuidePage(guideNumber, UnitSystem.Metric)!!
    }
}
