/*
 * Hosts the chemical reactivity screens. A mix fragment holding the reactants sits at the base of
 * crMainContent, and search, hazard, gas and reaction-detail fragments are stacked over it on the
 * back stack. Those fragments call back into this activity to add reactants, read the current mix,
 * or open the next screen, with data handed to each new fragment through setters before its
 * commit. On first start, a launching app link is parsed into reactants that are added to the mix.
 * The mix fragment's substance and reactants also supply the shareable link and chooser title.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;
import gov.nih.nlm.utility.guiLayer.util.ErrorReporter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.link.ShareDelegate;
import gov.nih.nlm.wiser.common.link.ShareHandler;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.ReactGasProduct;
import gov.nih.nlm.wiser.dataAccess.data.ReactHazard;
import gov.nih.nlm.wiser.dataAccess.data.ReactionMix;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.link.SubLinkHandler;

import java.util.List;
import java.util.Map;

public class ChemReactActivity extends AppCompatActivity implements ShareDelegate {

    /**
     * Fallback id used when the launching intent has no "MenuItemId" extra.
     */
    private static final int DEFAULT_INT_INTENT_VALUE = 0;

	private static final String SEARCH_FRAG = "ChemReactSearch";
	private static final String HAZARD_LIST_FRAG = "HazardFragment";
	private static final String GAS_LIST_FRAG = "GasFragment";
	private static final String REACTION_FRAG = "DetailedReactionFragment";

	/**
	 * Created in onCreate and never put on the back stack, so it stays under every other screen.
	 * addMixable, getMix, getAppLink and getChooserTitle all read it, so they need onCreate to
	 * have run first.
	 */
	private MixFragment mMixFragment;
	private ChemReactSearchFragment mSearchFragment;

	private ShareHandler mShareHandler = new ShareHandler(this);
	private WiserMenuItem menuItem;

	/**
	 * Makes onStart parse the app link once per instance. It is not saved in the bundle, so a
	 * recreated activity starts with false again and parses the link into its new mix.
	 */
	private boolean initialized = false;
	private ErrorReporter errorReporter = new ErrorReporter();

	public void showSearch()
	{
		// A new search fragment is made on each call. The named back stack entry added below is
		// what popSearch later pops back to.
		mSearchFragment = new ChemReactSearchFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.crMainContent, mSearchFragment);
		transaction.addToBackStack(SEARCH_FRAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public void popSearch()
	{
		// Pops back to the entry named by showSearch. POP_BACK_STACK_INCLUSIVE removes that entry
		// as well, so the search screen and any screen pushed over it close together.
		getSupportFragmentManager().popBackStack(SEARCH_FRAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void showHazards(Map<ReactHazard, List<ReactionMix>> hazards)
	{
		HazardFragment frag = new HazardFragment();
		// The map is set before the commit because HazardFragment builds its list from it in
		// onCreate. A fragment created without the map would show an empty list.
		frag.setHazards(hazards);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.crMainContent, frag);
		transaction.addToBackStack(HAZARD_LIST_FRAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public void showGases(Map<ReactGasProduct, List<ReactionMix>> gases)
	{
		GasFragment frag = new GasFragment();
		// Set before commit for the same reason as in showHazards: GasFragment reads the map in
		// its own onCreate.
		frag.setGases(gases);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.crMainContent, frag);
		transaction.addToBackStack(GAS_LIST_FRAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public void showReaction(List<ReactionMix> mixes)
	{
		DetailedReactionFragment frag = new DetailedReactionFragment();
		// The reaction list must be set before the fragment starts, since DetailedReactionFragment
		// renders it in onStart.
		frag.setReactionMix(mixes);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.crMainContent, frag);
		transaction.addToBackStack(REACTION_FRAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public void addMixable(Mixable mix)
	{
		mMixFragment.addMixable(mix);
	}

	public List<Mixable> getMix()
	{
		return mMixFragment.getMix();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHelper.prepareForUse(this);
		setContentView(R.layout.chem_react);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	    // Intent may carry a previously resolved substance
		Intent intent = getIntent();
	    String serializedSub = intent.getStringExtra("SUBSTANCE");
	    Substance s = null;
	    if (serializedSub != null)
		   s = Substance.deserialize(serializedSub);

		// A recreated screen starts the mix again, so the restored screens, whose fragments lost
		// what they were handed, are dropped first.
		if (savedInstanceState != null)
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mMixFragment = new MixFragment();
		// The deserialized substance, or null when the intent carried no "SUBSTANCE" extra, is
		// given to the fragment before the transaction commits.
		mMixFragment.setSubstance(s);
		transaction.replace(R.id.crMainContent, mMixFragment);
		// Committed without addToBackStack, so the mix fragment is the root and the back stack
		// count is 0 while it is showing.
		transaction.commit();
		int menuItemId = intent.getIntExtra("MenuItemId", DEFAULT_INT_INTENT_VALUE);
		menuItem = WiserMenuItem.findById(menuItemId);

	    // Replaces the field's fresh reporter with the one saved in onSaveInstanceState, if the
	    // bundle has it.
	    if (savedInstanceState != null && savedInstanceState.containsKey("ERROR_REPORTER_KEY"))
		    errorReporter = ErrorReporter.Companion.deserialize(savedInstanceState.getString("ERROR_REPORTER_KEY"));
    }

	@Override
	protected void onStart()
	{
		super.onStart();

		if (!initialized)
		{
			Intent startingIntent = getIntent();
			SubLinkHandler subLinkHandler = new SubLinkHandler();

			// Launching directly from App Link
			if (startingIntent.getData() != null)
			{
				List<Mixable> mix = subLinkHandler.parseReactantsFromLink(startingIntent.getData());
				// A null result from the parser adds nothing. Each parsed reactant goes through
				// addMixable into the mix fragment.
				if (mix != null)
				{
					for (Mixable react : mix)
						addMixable(react);
				}
			}

			// Runs whether or not the intent carried a link; the message text comes from the same
			// handler that did the parsing.
			errorReporter.showErrorMessage(this, subLinkHandler.getDisplayMessage(this), false);
			initialized = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("ERROR_REPORTER_KEY", errorReporter.serialize());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Hides the reporter's message as the activity is destroyed.
		errorReporter.hideErrorMessage();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        getMenuInflater().inflate(R.menu.chem_react_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Menu items are offered to the share handler first. Only items it does not handle reach
    	// the switch, and unmatched ids fall through to the superclass.
    	boolean handled = mShareHandler.onOptionsItemSelected(this, item);
        if (handled)
            return true;

        handled = true;
        switch (item.getItemId()) {
        case R.id.home:
        	UniversalApplication.getMediator(this).goHome(this);
        	break;
        default:
        	handled = false;
        }

        return handled || super.onOptionsItemSelected(item);
    }

	/**
	 * Called when the user is navigating up via the ancestral navigation "up" button - e.g. the home button or <- button
	 */
	@Override
    public boolean onSupportNavigateUp() {
        FragmentManager fm = getSupportFragmentManager();
        // A count of 0 means only the mix fragment is showing, so up closes the activity.
        // Otherwise up pops one screen, for example from reaction detail back to the hazard list.
        if(fm.getBackStackEntryCount() > 0)
            fm.popBackStack();
        else
            finish();
        return true;
    }

    @Override
    public Uri getAppLink()
    {
        // Built from the mix fragment's current substance and reactants by the same handler class
        // that parses incoming links in onStart.
        return SubLinkHandler.buildLink(this.mMixFragment.getSubstance(), this.mMixFragment.getMix());
    }

    @Override
    public String getChooserTitle()
    {
        Substance sub = this.mMixFragment.getSubstance();
        // With no substance, an empty string is passed as the name argument.
        return getString(R.string.Chemical_Reactivity_Chooser_Title,
                sub != null ? sub.getName() : "");
    }
}
