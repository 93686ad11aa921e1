package gov.nih.nlm.wiser.guiLayer.helpId;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reads and taps list rows the way a person sees them, for the Help ID and chemical reactivity tests. */
public final class ListUi
{
    private ListUi()
    {
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and background loads run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 500; i++)
        {
            idle();
            if (condition.getAsBoolean())
            {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The visible texts of each row, joined by a space. */
    public static List<String> rows(ListView list)
    {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            rows.add(text(adapter.getView(i, null, list)).trim());
        }
        return rows;
    }

    public static void click(ListView list, String rowText)
    {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++)
        {
            if (rows.get(i).startsWith(rowText))
            {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        fail(rowText + " not in " + rows);
    }

    public static int position(ListView list, String rowText)
    {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++)
        {
            if (rows.get(i).startsWith(rowText))
            {
                return i;
            }
        }
        fail(rowText + " not in " + rows);
        return -1;
    }

    /** The dialog shown last (the app's dialogs are AppCompat alert dialogs). */
    public static androidx.appcompat.app.AlertDialog latestDialog()
    {
        idle();
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** A context-menu pick on a list row, as a long press then a menu tap gives it. */
    public static android.view.MenuItem contextItem(int id, int position)
    {
        return new org.robolectric.fakes.RoboMenuItem(id)
        {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo()
            {
                return new android.widget.AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    private static String text(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return "";
        }
        if (view instanceof TextView)
        {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
