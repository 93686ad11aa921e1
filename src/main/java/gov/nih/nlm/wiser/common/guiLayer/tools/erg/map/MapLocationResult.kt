package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

/**
 * Holds the locations found by a lookup and any error that occurred.
 *
 */
data class MapLocationResult(val locations : ArrayList<MapLocation> = ArrayList<MapLocation>(), var error : Exception? = null)
