package gov.nih.nlm.wiser.common.guiLayer.tools.erg.map;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The overlay colour picked in the map settings, shared by the map activity and the settings list.
 */
public class ColorViewModel extends ViewModel
{
    private final MutableLiveData<Integer> mColor = new MutableLiveData<>();

    public MutableLiveData<Integer> getColor()
    {
        return mColor;
    }
}
