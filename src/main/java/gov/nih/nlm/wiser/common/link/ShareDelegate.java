package gov.nih.nlm.wiser.common.link;

import android.net.Uri;

/**
 * A screen that can be shared: it gives the app link that reopens it and the chooser's title.
 */
public interface ShareDelegate
{
    Uri getAppLink();

    String getChooserTitle();
}
