package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The spill location chosen in the location screen, handed on to the map activity's zone. */
class LocationViewModel : ViewModel() {
    private val mLocation = MutableLiveData<MapLocation>()

    val location: LiveData<MapLocation>
        get() = mLocation

    fun setLocation(location: MapLocation) {
        mLocation.value = location
    }
}
