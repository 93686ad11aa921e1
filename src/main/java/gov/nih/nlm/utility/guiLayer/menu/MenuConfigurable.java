package gov.nih.nlm.utility.guiLayer.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * A piece of an options menu that a screen hands its menu calls to.
 */
public interface MenuConfigurable
{
    void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater);

    boolean onOptionsItemSelected(Context context, MenuItem item);
}
