package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

/** A location that cannot be on the map. */
open class MapLocationException : Exception()

class LatitudeOutOfRangeException : MapLocationException()

class LongitudeOutOfRangeException : MapLocationException()
