package gov.nih.nlm.wiser.common.dataAccess.data

/** Types of map views that are available in the app. */
enum class MapType(val code: Int) {

    /**
     * These codes are this enum's own numbering. Pass toGoogleType(), not code, to the map.
     */
    normal(0),
    satellite(1),
    hybrid(2);

    /** Get the Google SDK value matching this value */
    fun toGoogleType(): Int {
        return when (this) {
            MapType.normal -> com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL
            MapType.satellite -> com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE
            MapType.hybrid -> com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID
        }
    }

}//MapType
