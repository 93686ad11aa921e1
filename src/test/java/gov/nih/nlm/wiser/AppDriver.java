/*
 * Drives the app under Robolectric and keeps its own model of the back stack in mStack, whose last
 * controller is the top activity. open pushes activities, honouring CLEAR_TOP and a singleTop
 * launch mode. settle is the heartbeat that every action ends with: it runs the main looper, lets
 * followIntents open activities the app started and pop finished ones with their results, and has
 * newly seen web views finish loading. It repeats until several rounds in a row are quiet. Actions
 * such as tap, touch, type, menu and back find views only in the current activity's visible
 * windows, which windowRoots reads from the platform's window list by reflection. texts, print and
 * screenshot read those same windows.
 */
package gov.nih.nlm.wiser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Drives the app under Robolectric as a person would: it starts activities the way Android would
 * (following the intents the app starts, keeping a back stack), taps the view that shows a text,
 * touches a screen pixel, types into the search or focused field or a date or time picker, opens
 * the overflow menu and presses back. Intents that
 * no activity of the app handles (browser, share chooser, system settings) are recorded.
 */
public class AppDriver
{
    /**
     * Controllers in launch order, with the top activity last.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Intent> mExternalIntents = new ArrayList<>();
    /** The request code each activity was started with for a result. */
    private final Map<Activity, Integer> mRequestCodes = new WeakHashMap<>();
    /**
     * A weak set of the web views already handled by finishPages, so each one's load callbacks run
     * only once. Views that are gone drop out on their own.
     */
    private final Set<WebView> mWebViews = Collections.newSetFromMap(new WeakHashMap<>());

    /** Starts the manifest's launcher activity. */
    public static AppDriver launch()
    {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the main launcher activity of the app.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity the intent names. */
    public static AppDriver start(Intent intent)
    {
        AppDriver driver = new AppDriver();
        driver.open(intent);
        // Settling right away means the first screen has finished its queued work before the
        // caller's first step.
        driver.settle();
        return driver;
    }

    public Activity current()
    {
        // Throws IndexOutOfBoundsException once the stack is empty, so call it only while closed()
        // is false.
        return mStack.get(mStack.size() - 1).get();
    }

    /** The intents started for other apps, oldest first. */
    public List<Intent> externalIntents()
    {
        return mExternalIntents;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent)
    {
        try
        {
            // The intent must name an explicit component. followIntents passes only intents whose
            // component lies in the app's own package.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!mStack.isEmpty())
            {
                ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
                boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
                // For example, with the stack [A, B, C], opening A with CLEAR_TOP destroys C and
                // then B. A then receives the intent and is restarted and resumed.
                int existing = indexOf(cls);
                if (clearTop && existing >= 0)
                {
                    while (mStack.size() > existing + 1)
                    {
                        mStack.remove(mStack.size() - 1).pause().stop().destroy();
                    }
                    ActivityController<? extends Activity> target = mStack.get(existing);
                    target.newIntent(intent).restart().resume();
                    return;
                }
                // An activity is reused only when it is already on top and its manifest launch
                // mode is singleTop; otherwise a new instance is stacked.
                if (top.get().getClass() == cls && launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TOP)
                {
                    top.pause().newIntent(intent).resume();
                    return;
                }
                // The covered activity is paused and stopped before the new one is built.
                top.pause().stop();
            }
            // Robolectric's setup() takes the new activity through create, start, resume and
            // visible in one go.
            mStack.add(Robolectric.buildActivity(cls, intent).setup());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private int indexOf(Class<?> cls)
    {
        // Searching from the top means the instance nearest the top is the one reused.
        for (int i = mStack.size() - 1; i >= 0; i--)
        {
            if (mStack.get(i).get().getClass() == cls)
            {
                return i;
            }
        }
        return -1;
    }

    private static int launchMode(Class<?> cls)
    {
        try
        {
            Context context = RuntimeEnvironment.getApplication();
            // Reads the launch mode declared in the manifest through the package manager.
            return context.getPackageManager().getActivityInfo(new android.content.ComponentName(context, cls), 0).launchMode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An activity the package manager does not know is treated as the standard mode.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /**
     * Runs the main looper until the app is quiet: no queued work, no screen starting or finishing,
     * no new web page and no database build running, for a little while. Its clock goes on by a second
     * at most, as a person waits before the next step: a screen that lays itself out on every frame
     * never gets idle, and its frames stop there.
     */
    public AppDriver settle()
    {
        // A wall-clock cap of 60 seconds ends settle even if the app never goes quiet.
        long deadline = System.currentTimeMillis() + 60_000;
        // The looper's clock may move at most one second ahead of where it stood when settle
        // began.
        long end = SystemClock.uptimeMillis() + 1000;
        // Eight rounds in a row without activity count as settled; any busy round resets the count
        // to zero.
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < deadline)
        {
            // Pending looper work counts as busy only while the clock is short of end. Once end is
            // passed, only a live database build keeps the loop going, which is how an endless
            // frame loop is cut off.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() && SystemClock.uptimeMillis() < end || databaseBuilding();
            runLooper(end);
            busy |= followIntents();
            // windowRoots calls current(), so it is skipped once every activity has finished.
            for (View root : mStack.isEmpty() ? List.<View>of() : windowRoots())
            {
                busy |= finishPages(root);
            }
            quiet = busy ? 0 : quiet + 1;
            try
            {
                // The real sleep gives background threads, such as a database build, time to make
                // progress between rounds.
                Thread.sleep(busy ? 5 : 25);
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored, and settle returns without waiting further.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return this;
    }

    /** Runs the main looper's tasks that are due now or by the time, moving its clock on as a device's goes. */
    public static void runLooper(long until)
    {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // end is never earlier than now, so tasks that are already due still run when until lies
        // in the past.
        long end = Math.max(until, SystemClock.uptimeMillis());
        // At most 1000 tasks run per call, so a task that keeps posting new work cannot hold the
        // loop forever.
        for (int i = 0; i < 1000; i++)
        {
            Duration next = looper.getNextScheduledTaskTime();
            // A zero duration means nothing is queued. Tasks due after end are left for a later
            // call.
            if (next.isZero() || next.toMillis() > end)
            {
                break;
            }
            looper.runOneTask();
        }
    }

    /** Has each new web view finish its page loads, the one shown now and later ones, as a device does; true if one was new. */
    private boolean finishPages(View view)
    {
        boolean found = false;
        // Set.add returns false for a web view seen before, so only new views get their callbacks.
        if (view instanceof WebView && mWebViews.add((WebView) view))
        {
            found = true;
            ShadowWebView shadow = shadowOf((WebView) view);
            shadow.performSuccessfulPageLoadClientCallbacks();
            // onPageFinished is called only when a client is set and something was loaded, by URL,
            // by data or by data with a base URL.
            if (shadow.getWebViewClient() != null && (shadow.getLastLoadedUrl() != null || shadow.getLastLoadData() != null
                                                      || shadow.getLastLoadDataWithBaseURL() != null))
            {
                shadow.getWebViewClient().onPageFinished((WebView) view, ((WebView) view).getUrl());
            }
        }
        // The loop condition re-checks for ViewGroup, so a plain View has no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            found |= finishPages(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static boolean databaseBuilding()
    {
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            // A build is recognised only by a live thread named DatabaseBuild.
            if (thread.getName().equals("DatabaseBuild") && thread.isAlive())
            {
                return true;
            }
        }
        return false;
    }

    /** Opens what the top activity started and drops finished activities; true if anything moved. */
    private boolean followIntents()
    {
        boolean moved = false;
        // Every activity on the stack is checked, top first, because one below the top may also
        // have started something.
        for (int i = mStack.size() - 1; i >= 0; i--)
        {
            Activity activity = mStack.get(i).get();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null)
            {
                // Only non-negative request codes are kept below, since a plain start is not a
                // request for a result.
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                moved = true;
                // Intents for the app's own package are opened here; any other intent is only
                // recorded and printed.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName()))
                {
                    open(next);
                    if (forResult != null && forResult.requestCode >= 0)
                    {
                        // The code is stored against the new top activity, so the caller can be
                        // given the result when that activity finishes.
                        mRequestCodes.put(current(), forResult.requestCode);
                    }
                }
                else
                {
                    mExternalIntents.add(next);
                    System.out.println("== intent for another app: " + describe(next));
                }
            }
        }
        // Walking from the top down means removing index i never shifts an index that has not been
        // visited yet.
        for (int i = mStack.size() - 1; i >= 0; i--)
        {
            if (mStack.get(i).get().isFinishing())
            {
                moved = true;
                // This is taken before the removal, while i can still be compared with the top
                // index.
                boolean top = i == mStack.size() - 1;
                Activity finished = mStack.remove(i).pause().stop().destroy().get();
                Integer requestCode = mRequestCodes.remove(finished);
                // Only the activity directly below a finished activity that was started for a
                // result receives that result.
                if (requestCode != null && i > 0)
                {
                    // as Android does: the caller below gets the result before it resumes
                    shadowOf(mStack.get(i - 1).get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                                                                           shadowOf(finished).getResultIntent());
                }
                // Only when the finished activity was the top does the new top get restarted and
                // resumed.
                if (top && !mStack.isEmpty())
                {
                    mStack.get(mStack.size() - 1).restart().resume();
                }
            }
        }
        return moved;
    }

    private static String describe(Intent intent)
    {
        // String.valueOf turns a missing action into the text "null".
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null)
        {
            text.append(' ').append(intent.getData());
        }
        // A wrapped intent, as a chooser carries, is described recursively along with its title.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null)
        {
            text.append(" title=").append(intent.getCharSequenceExtra(Intent.EXTRA_TITLE))
                .append(" [").append(describe(inner)).append(']');
        }
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null)
        {
            text.append(" text=").append(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        return text.toString();
    }

    /** Taps the top-most view showing the text (a list row, a button, a menu entry...). */
    public AppDriver tap(String text)
    {
        View view = findOnScreen(text);
        // This loop runs at most once: list is set to null after the first pass, so it acts as an
        // if. It selects each row in turn and lays the list out again, so that off-screen rows get
        // views that can be searched.
        for (AbsListView list = find(AbsListView.class); view == null && list != null && list.getAdapter() != null; list = null)
        {
            for (int position = 0; view == null && position < list.getAdapter().getCount(); position++)
            {
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                             View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                view = findOnScreen(text);
            }
        }
        RecyclerView recycler = find(RecyclerView.class);
        // Scrolls the first visible RecyclerView one position at a time until a bound row shows
        // the text.
        for (int position = 0; view == null && recycler != null && recycler.getAdapter() != null
                               && position < recycler.getAdapter().getItemCount(); position++)
        {
            recycler.scrollToPosition(position);
            runLooper(SystemClock.uptimeMillis());
            view = findOnScreen(text);
        }
        if (view == null)
        {
            // The error lists every visible text, to show what the screen holds instead.
            throw new IllegalStateException("no view shows the text \"" + text + "\"; the screen shows " + texts());
        }
        View shown = view;
        // Climbs to the nearest clickable ancestor, stopping at a list row, which is a direct
        // child of an AdapterView, or at the root.
        while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView) && !view.isClickable())
        {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView)
        {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // A list row is clicked through its AdapterView, so the list's item listener receives
            // the row's position and id.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        else if (!view.hasOnClickListeners())
        {
            // a view that reacts to touches only (a drawer's handle): a finger at its centre
            int[] at = new int[2];
            shown.getLocationOnScreen(at);
            // The touch lands at the centre of the view that shows the text, given in screen
            // coordinates.
            return touch(shown.getRootView(), at[0] + shown.getWidth() / 2, at[1] + shown.getHeight() / 2);
        }
        else
        {
            view.performClick();
        }
        return settle();
    }

    /** Touches the screen pixel (as in the PNG) in the top window: a finger down and up. */
    public AppDriver touch(int x, int y)
    {
        // The top window is last in z-order.
        List<View> roots = windowRoots();
        return touch(roots.get(roots.size() - 1), x, y);
    }

    private AppDriver touch(View root, int x, int y)
    {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
        {
            // Screen coordinates are made relative to the window. For example, a dialog placed at
            // (40, 300) receives a touch at pixel (100, 400) as (60, 100). Down and up share one
            // timestamp, so the gesture is a tap, not a long press.
            MotionEvent event = MotionEvent.obtain(time, time, action, x - at[0], y - at[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        return settle();
    }

    /** The top-most view showing exactly the text, or else containing it. */
    private View findOnScreen(String text)
    {
        View view = null;
        List<View> roots = windowRoots();
        // Exact matches are tried in every window before any containing match. So "OK" shown
        // exactly in a lower window wins over "OK all" in the top window.
        for (int exact = 1; exact >= 0 && view == null; exact--)
        {
            for (int i = roots.size() - 1; i >= 0 && view == null; i--)
            {
                view = findByText(roots.get(i), text, exact == 1);
            }
        }
        return view;
    }

    /**
     * Types the text into the screen's search field, or the focused or first text field, and submits it;
     * into a date (2024-01-15) or time (10:00) picker dialog it sets that value and confirms it.
     */
    public AppDriver type(String text)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && (dialog instanceof DatePickerDialog || dialog instanceof TimePickerDialog))
        {
            // Splits on either separator. For "2024-01-15" the month is lowered by one below,
            // because DatePickerDialog months are zero-based.
            String[] parts = text.split("[-:]");
            if (dialog instanceof DatePickerDialog)
            {
                ((DatePickerDialog) dialog).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                                                       Integer.parseInt(parts[2]));
            }
            else
            {
                ((TimePickerDialog) dialog).updateTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            }
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return settle();
        }
        SearchView search = find(SearchView.class);
        if (search == null && current() instanceof AppCompatActivity)
        {
            Toolbar bar = current().findViewById(androidx.appcompat.R.id.action_bar);
            // When no SearchView is visible, a search item in the action bar is expanded. If there
            // are several, the last one found is used.
            for (int i = 0; bar != null && i < bar.getMenu().size(); i++)
            {
                MenuItem item = bar.getMenu().getItem(i);
                if (item.getActionView() instanceof SearchView)
                {
                    item.expandActionView();
                    search = (SearchView) item.getActionView();
                }
            }
        }
        if (search != null)
        {
            search.setIconified(false);
            // true submits the query, as pressing search on the keyboard does.
            search.setQuery(text, true);
        }
        else
        {
            View focused = current().getCurrentFocus();
            EditText field = focused instanceof EditText ? (EditText) focused : find(EditText.class);
            if (field == null)
            {
                throw new IllegalStateException("no text field on the screen");
            }
            field.requestFocus();
            field.setText(text);
            // done leaves the field, which commits a number picker's typed value
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // Also sends an Enter key-down, so a field that reacts to the key rather than the
            // editor action submits too.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        return settle();
    }

    /** Opens the action bar's overflow menu. */
    public AppDriver menu()
    {
        // Uses the AppCompat toolbar when the activity has one, and otherwise the framework
        // options menu.
        Toolbar bar = current().findViewById(androidx.appcompat.R.id.action_bar);
        if (bar != null)
        {
            bar.showOverflowMenu();
        }
        else
        {
            current().openOptionsMenu();
        }
        return settle();
    }

    /** Closes the top dialog or menu, or else presses back on the top activity. */
    public AppDriver back()
    {
        // Only one thing closes per call, in this order: the overflow menu, then the latest dialog
        // if it is showing, then the activity's back handling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Toolbar bar = current().findViewById(androidx.appcompat.R.id.action_bar);
        if (bar != null && bar.isOverflowMenuShowing())
        {
            bar.hideOverflowMenu();
        }
        else if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        else
        {
            current().onBackPressed();
        }
        return settle();
    }

    /** Whether the last activity has finished: the app closed. */
    public boolean closed()
    {
        return mStack.isEmpty();
    }

    /** The texts of every visible window, top to bottom of each, windows in z-order. */
    public List<String> texts()
    {
        List<String> texts = new ArrayList<>();
        for (View root : windowRoots())
        {
            collect(root, texts, 0);
        }
        return texts;
    }

    /**
     * Prints the screen: each visible text with its view class and id, indented by depth, and what the
     * app added to a stand-in map (which renders nothing).
     */
    public void print()
    {
        List<View> roots = windowRoots();
        System.out.println("== " + current().getClass().getName() + ", " + roots.size() + " window(s):");
        for (View root : roots)
        {
            collect(root, null, 0);
        }
        if (current() instanceof FragmentActivity)
        {
            // Maps may sit in nested fragments, so printMaps walks the child fragment managers.
            printMaps(((FragmentActivity) current()).getSupportFragmentManager().getFragments());
        }
    }

    private static void printMaps(List<Fragment> fragments)
    {
        for (Fragment fragment : fragments)
        {
            if (fragment instanceof SupportMapFragment)
            {
                ((SupportMapFragment) fragment).getMapAsync(map ->
                {
                    map.getCircles().forEach(c -> System.out.println("  map circle: centre " + c.getCenter() + ", radius "
                                                                     + c.getRadius() + " m"));
                    map.getPolygons().forEach(p -> System.out.println("  map polygon: " + p.getPoints()));
                    map.getMarkers().forEach(m -> System.out.println("  map marker: " + m.getPosition() + ", " + m.getTitle()));
                    System.out.println("  map camera target: " + map.getCameraPosition().target);
                });
            }
            // Only an added fragment has a child fragment manager that can be used; calling
            // getChildFragmentManager on an unattached fragment throws.
            if (fragment.isAdded())
            {
                printMaps(fragment.getChildFragmentManager().getFragments());
            }
        }
    }

    /** Adds the visible texts to the list, or prints them when there is no list. */
    private static void collect(View view, List<String> texts, int depth)
    {
        // A view that is not visible hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof WebView)
        {
            String text = webText((WebView) view);
            if (!text.isEmpty())
            {
                if (texts != null)
                {
                    texts.add(text);
                }
                else
                {
                    System.out.println("  ".repeat(depth) + "WebView" + idName(view) + ": " + text);
                }
            }
        }
        // This check is separate from the WebView one, so a view is looked at as both when it
        // matches both.
        if (view instanceof TextView)
        {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
            {
                if (texts != null)
                {
                    texts.add(text.toString());
                }
                else
                {
                    System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + idName(view) + ": " + text);
                }
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), texts, depth + 1);
            }
        }
    }

    /** The text of the page a web view shows, without its markup and scripts; an image as [image: its source's start]. */
    static String webText(WebView view)
    {
        ShadowWebView shadow = shadowOf(view);
        // Only pages loaded as data, with or without a base URL, yield text; a page loaded by URL
        // gives an empty string.
        String html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : "";
        // For example, "<p>Hi</p><script>x()</script>" becomes "Hi". The back-reference makes a
        // script, style or head block end only at its own closing tag, and an img tag is reduced
        // to at most the first 30 characters of its src.
        return html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", " ")
                   .replaceAll("(?i)<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']{0,30})[^\"']*[\"'][^>]*>", " [image: $1] ")
                   .replaceAll("<[^>]*>", " ")
                   .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
    }

    private static String idName(View view)
    {
        try
        {
            // Ids that are not resource entries, such as generated ones, make the lookup throw,
            // and the result is then an empty string.
            return view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static Activity activityOf(Context context)
    {
        // Unwraps context wrappers, such as the theme wrapper a dialog may use, until an Activity
        // is reached. Returns null if none is.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity))
        {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Writes a PNG of all windows. */
    public void screenshot(String path) throws Exception
    {
        List<View> roots = windowRoots();
        View main = roots.get(0);
        // The bitmap takes the size of the first window. Later windows are drawn over it at their
        // own screen offsets, in z-order.
        Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots)
        {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File out = new File(path);
        // Creates any missing parent folders of the output file first.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot " + out.getAbsolutePath());
    }

    private <T extends View> T find(Class<T> type)
    {
        List<View> roots = windowRoots();
        // Windows are searched top-most first, each depth-first. The first visible view of the
        // type wins, and invisible subtrees are skipped.
        for (int i = roots.size() - 1; i >= 0; i--)
        {
            T found = find(roots.get(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByText(View view, String text, boolean exact)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        // Only TextViews and their subclasses, such as buttons and edit fields, can match the
        // text.
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text)))
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                View found = findByText(group.getChildAt(i), text, exact);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible windows of the top activity (its screen, dialogs, popups) in z-order. */
    List<View> windowRoots()
    {
        try
        {
            // WindowManagerGlobal is a hidden platform class. Its private mViews list holds the
            // root view of every window added, in the order they were added.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> views = new ArrayList<>();
            for (Object root : (List<?>) field.get(global))
            {
                View view = (View) root;
                // Keeps the visible roots that are either the current activity's decor view or a
                // window whose context unwraps to that activity. Windows of activities lower in
                // the stack are left out.
                if (view.getVisibility() == View.VISIBLE
                    && (view == current().getWindow().getDecorView() || activityOf(view.getContext()) == current()))
                {
                    views.add(view);
                }
            }
            return views;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
