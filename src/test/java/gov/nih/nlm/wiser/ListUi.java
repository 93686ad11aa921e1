package gov.nih.nlm.wiser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reads and taps list rows as a person sees them, for the tests that drive one screen directly. */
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

    /** The row whose text is exactly the given one, or else the first that starts with it. */
    public static int position(List<String> rows, String rowText)
    {
        int i = rows.indexOf(rowText);
        for (int j = 0; i < 0 && j < rows.size(); j++)
        {
            i = rows.get(j).startsWith(rowText) ? j : -1;
        }
        if (i < 0)
        {
            fail(rowText + " not in " + rows);
        }
        return i;
    }

    public static int position(ListView list, String rowText)
    {
        return position(rows(list), rowText);
    }

    /** Taps the row with the text (see position). */
    public static void click(ListView list, String rowText)
    {
        int i = position(list, rowText);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    /** The dialog shown last. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T latestDialog()
    {
        idle();
        return (T) ShadowDialog.getLatestDialog();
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

    /** The visible texts under the view, each followed by a space. */
    public static String text(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return "";
        }
        if (view instanceof TextView)
        {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The first view of the type under the root. */
    public static <T extends View> T find(View root, Class<T> type)
    {
        if (type.isInstance(root))
        {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
        {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The HTML the web view was last given. */
    public static String html(WebView webView)
    {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
