package gov.nih.nlm.wiser.guiLayer.tools;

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

/** Reads and taps list rows as a person sees them, for the tools tests. */
public final class ToolsUi
{
    private ToolsUi()
    {
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Taps the row with the text (see position). */
    public static void click(ListView list, String rowText)
    {
        int i = position(rows(list), rowText);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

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

    /** The first visible view of the type under the root. */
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

    public static Dialog latestDialog()
    {
        return ShadowDialog.getLatestDialog();
    }
}
