/*
 * Runs the app's main list screen: on each start it fetches the mediator, turns off ERG overlays
 * and asks DatabaseHelper to prepare the database, then either builds the list at once or shows a
 * blocking progress dialog until initComplete reports the outcome. Once the database is ready,
 * initializeHome attaches a fresh HomeAdapter and opens the welcome-mode profile picker if
 * hasManualProfileSet reports false. Row clicks are resolved by the adapter's getIndexPath into a
 * section and an index, then routed to the matching screen or tool through the mediator. Messages
 * carried in intent extras are shown by the ErrorReporter both when Home is created and when a new
 * intent reaches it.
 */
package gov.nih.nlm.wiser;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;
import gov.nih.nlm.utility.dataAccess.util.DbInitListener;
import gov.nih.nlm.utility.guiLayer.util.ErrorReporter;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.NotifyTracker;
import gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer.NotificationViewer;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarListActivity;
import gov.nih.nlm.wiser.dataAccess.data.ToolItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;
import gov.nih.nlm.wiser.guiLayer.helpId.HelpIdChoiceActivity;
import gov.nih.nlm.wiser.guiLayer.searchSubstances.SearchSubstanceActivity;
import gov.nih.nlm.wiser.guiLayer.settings.WiserSettingsActivity;
import gov.nih.nlm.wiser.guiLayer.substance.AboutActivity;
import gov.nih.nlm.wiser.guiLayer.substance.SubCategoryActivity;

/**
 * An activity representing a list of Home sections to enter.
 */
public class Home extends DbActionBarListActivity implements DbInitListener {

    /**
     * Replaced by every initializeHome call; onListItemClick maps clicked positions through it.
     */
    private HomeAdapter mHomeAdapter;
    /**
     * Progress dialog shown while the database is extracted; dismissed by initComplete or
     * onDestroy, and set to null in onDestroy so a later callback skips it.
     */
    ProgressDialog mInitDialog;
    private ErrorReporter errorReporter = new ErrorReporter();
    /**
     * Assigned in onStart before any database work, so initializeHome and the click handlers can
     * use it.
     */
    private WiserMediator wiserMediator;

    @Override
    public void initComplete(final boolean initSuccessful) {

        // The work is posted with runOnUiThread so dismissing dialogs and setting the list adapter
        // happen on the main thread, whichever thread calls back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked for null and for showing because onDestroy may already have dismissed
                // and cleared it.
                if ((mInitDialog != null) && mInitDialog.isShowing()) {
                    mInitDialog.dismiss();
                }

                if (initSuccessful) {
                    initializeHome();
                } else {
                    AlertDialog.Builder diaBuilder = new AlertDialog.Builder(Home.this);
                    diaBuilder.setTitle(getString(R.string.DbInit_Error_Title));
                    diaBuilder.setMessage(getString(R.string.DbInit_Error_Msg));

                    AlertDialog mInitErrorDialog = diaBuilder.create();
                    // The single button ends the process with System.exit(0) rather than
                    // continuing with a database that failed to initialize.
                    mInitErrorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                               getString(R.string.DbInit_Error_Button),
                                               new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which)
                                                   {
                                                       System.exit(0);
                                                   }
                                               });
                    mInitErrorDialog.show();
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Extras of an intent delivered to this existing Home go to the ErrorReporter, which shows
        // any message carried with them, as onCreate does for a newly created Home.
        Bundle bundle = intent.getExtras();

        errorReporter.showErrorMessage(this, bundle, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing progress dialog from outliving the activity;
        // nulling it makes a later initComplete skip the dismiss.
        if(mInitDialog != null) {
            mInitDialog.dismiss();
            mInitDialog = null;
        }

        errorReporter.hideErrorMessage();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only on creation, so the mediator is fetched and the database
        // checked again each time Home comes back to the foreground.
        wiserMediator = WiserApplication.getMediator(this);
        UniversalApplication.getErgMediator(this).getErgSettings(this).turnOffOverlays(this);

        // sets up and prepares database on first use
        try {

            // initDatabase receives this Home, which implements DbInitListener; for VALID the list
            // is built right away, while FIRST_INIT and OVERWRITE only show a dialog and leave
            // initializeHome to initComplete.
            DatabaseHelper.prepareForUse(this);
            DatabaseHelper.DbInitStatus initStatus = DatabaseHelper.getInstance().initDatabase(this);

            switch (initStatus) {
                case VALID:
                    initializeHome();

                    break; // don't wait

                case FIRST_INIT:
                    // The last two arguments make the dialog indeterminate and not cancelable, so
                    // the user waits until initComplete dismisses it.
                    mInitDialog = ProgressDialog.show(this,
                                                      getString(R.string.DbInit_Msg_Title),
                                                      getString(R.string.DbInit_Msg_FirstExtract),
                                                      true, false);
                    break;

                case OVERWRITE:
                    mInitDialog = ProgressDialog.show(this,
                                                      getString(R.string.DbInit_Msg_Title),
                                                      getString(R.string.DbInit_Msg_RewriteExtract),
                                                      true, false);
                    break;
            }

            // WebView content debugging is turned on only on API 19 and later, and only while a
            // debugger is attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (Debug.isDebuggerConnected()) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

        } catch (Exception e) {

            // Any exception from preparing or opening the database lands here: it is logged, and
            // an alert is shown whose single button ends the process through System.exit(0).
            Log.e(this.getClass().getName(), "Error initializing the database.", e);

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.UnknownInit_Error_Title))
                  .setMessage(getString(R.string.UnknownInit_Error_Msg))
                  .setPositiveButton(getString(R.string.DbInit_Error_Button),
                                     new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which)
                                         {
                                             System.exit(0);
                                         }
                                     });

            dialog.create()
                  .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar can return null, hence the guard; Home shows the logo but no up
        // arrow.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setLogo(R.drawable.action_bar_logo);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        // A Home created by goHome (no Home was open yet) shows the message it was sent with.
        errorReporter.showErrorMessage(this, getIntent().getExtras(), true);
    }

    /**
     * Called either directly from onStart when the database is valid or from initComplete after
     * extraction; it creates a new HomeAdapter each time, so the rows reflect the current
     * profile's tools.
     */
    private void initializeHome() {
        // create the adapter for the list and assign it
        mHomeAdapter = new HomeAdapter(this);
        setListAdapter(mHomeAdapter);

        // check to see if we've selected a profile before
        if (!wiserMediator.hasManualProfileSet(this)) {

            // if not, go to the welcome screen
            Intent intent = new Intent(this, ProfileActivity.class);
            // Because onStart reaches initializeHome on every start, the welcome-mode
            // ProfileActivity is opened on each return to Home until hasManualProfileSet reports
            // true.
            intent.putExtra(ProfileActivity.EXTRA_USE_WELCOME_MODE, true);
            startActivity(intent);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // The last selected substance category is reset to 0 on every row click, before the row is
        // resolved.
        wiserMediator.setLastSubstCatSelected(0);
        HomeAdapter.IndexPath ip = mHomeAdapter.getIndexPath(position);

        // Header rows resolve to section index -1 and are ignored; the What's New row at position
        // 0 gets index 0 and passes.
        if (ip.getSectionIndex() < 0)
            return;

        // this is where we handle sending clicks to views
        switch (ip.getSection()) {
            case WHATS_NEW:
                Intent intent = new Intent(this, NotificationViewer.class);
                intent.putExtra("topicType", NotifyTracker.Companion
                        .getWISER_WHATS_NEW_REFERENCE_TOPIC_TYPE().getName());
                startActivity(intent);
                break;

            // The tool is picked by the row's index within the section: with three tools, position
            // 3 gives index 1. This relies on the profile still holding the tool list the adapter
            // was built from.
            case PROFILE_TOOLS:
                // Get tool item of section based on selected index
                ToolItem toolItem = wiserMediator.getProfile(this).getToolItems()
                        .get(ip.getSectionIndex());
                wiserMediator.showTool(this, toolItem.getToolInfo());
                break;

            case EXPLORE:
                // Indexes 0 to 4 match the HomeAdapter position constants; the Explore header has
                // already returned above.
                switch (ip.getSectionIndex()) {
                    case HomeAdapter.KS_POS: // KNOWN SUBSTANCE
                        Intent li = new Intent(this, SearchSubstanceActivity.class);
                        startActivity(li);
                        break;

                    case HomeAdapter.SUB_CAT_POS: // SUBSTANCE CATEGORIES
                        li = new Intent(this, SubCategoryActivity.class);
                        startActivity(li);
                        break;

                    case HomeAdapter.HI_POS: // HELP ID
                        li = new Intent(this, HelpIdChoiceActivity.class);
                        startActivity(li);
                        break;

                    case HomeAdapter.CHEMM_TOOLS_POS: // CHEMMTOOLS
                        wiserMediator.showTools(this, ToolItem.CHEMM_TOOL_ITEM_ID);
                        break;

                    case HomeAdapter.TOOLS_POS: // TOOLS
                        wiserMediator.showTools(this);
                        break;
                }
                break;

            // The About section has one row below its header, index 0, which opens AboutActivity.
            case ABOUT:
                Intent aboutActivityIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutActivityIntent);
                break;
        }
    } // END onListItemClick


//HOME MENU//////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homescreenmenu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;

        switch (item.getItemId()) {
            // About
            case R.id.about:
                Intent aboutActivityIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutActivityIntent);

                isHandled = true;
                break;
            // Profile
            case R.id.profile:
                Intent profileActivityIntent = new Intent(this, ProfileActivity.class);
                startActivity(profileActivityIntent);

                isHandled = true;
                break;

            // Settings
            case R.id.settings:
                Intent settingsIntent = new Intent(this, WiserSettingsActivity.class);
                startActivity(settingsIntent);

                isHandled = true;
                break;
        }

        // Unhandled items fall through to the superclass so other menu entries keep their default
        // handling.
        return(isHandled || super.onOptionsItemSelected(item));
    }
// END MENU //////////////////////////////////////////////////////
}
