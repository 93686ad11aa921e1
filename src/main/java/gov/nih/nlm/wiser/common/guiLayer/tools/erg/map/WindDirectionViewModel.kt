/*
 * Holds the wind direction as observable LiveData that survives configuration changes, starting at
 * 0 so that getWindDirection has a value before any set.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WindDirectionViewModel : ViewModel() {
    private val windDirection = MutableLiveData<Int>()
    init {
        windDirection.value = 0
    }

    fun setWindDirection(windDirection: Int) {
        this.windDirection.value = windDirection
    }

    fun getWindDirection(): Int = windDirection.value!!

    fun getLiveWindDirection() = windDirection
}
