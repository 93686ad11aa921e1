package gov.nih.nlm.wiser.common.link;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import gov.nih.nlm.wiser.common.R;
import gov.nih.nlm.wiser.common.UniversalApplication;

/**
 * Adds the share item to a screen's options menu and shares the screen's app link when it is
 * chosen.
 */
public class ShareHandler
{
    private final ShareDelegate mDelegate;

    public ShareHandler(ShareDelegate delegate)
    {
        mDelegate = delegate;
    }

    public void addShareItem(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.share_menu, menu);
    }

    /** True when the item was the share item, which has then been handled. */
    public boolean onOptionsItemSelected(Context context, MenuItem item)
    {
        if (item.getItemId() != R.id.menu_item_share)
        {
            return false;
        }
        UniversalApplication.getMediator(context).share(context, String.valueOf(mDelegate.getAppLink()),
                                                        mDelegate.getChooserTitle());
        return true;
    }
}
