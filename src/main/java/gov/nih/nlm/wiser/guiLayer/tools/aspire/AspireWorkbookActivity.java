/*
 * Hosts the Aspire screens as fragments that take turns in one content container, with the
 * workbook list as the first back-stack entry. Each start method swaps in a new fragment and
 * records a named back-stack entry, and the matching end method pops back past that name. Guidance
 * screens set their own titles, so the activity restores the home title when it returns to the
 * workbook. Back and the action-bar up arrow share one path that either pops one screen or closes
 * the activity. The view model is also written to the saved state as a string, from which onCreate
 * can rebuild it.
 */
package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActivity;

/** An activity to hold the fragments for Aspire
 */
public class AspireWorkbookActivity extends DbActivity {

	/**
	 * Each of these strings is the back-stack entry name passed to addToBackStack, which the end
	 * methods pop by; only WORKBOOK_FRAG is also used as a fragment tag for lookup.
	 */
	private static final String WORKBOOK_FRAG = "AspireWorkbookFragment";
	private static final String SEARCH_FRAG = "AspireSearchSubstanceFragment";
	private static final String GUIDANCE_FRAG = "PrismGuidanceDataFragment";
	private static final String GUIDANCE_ACTION = "PrismGuidanceActionFragment";
	private static final String ABOUT_FRAG = "AspireAboutFragment";
	/**
	 * Bundle key under which onSaveInstanceState stores the serialized view model and onCreate
	 * reads it back.
	 */
	private static final String VIEW_MODEL_KEY = "ASPIRE_WORKBOOK_VIEW_MODEL";


	private AspireWorkbookFragment aspireWorkbookFragment;
	private AspireAboutFragment aspireAboutFragment;
	private PrismGuidanceDataFragment prismGuidanceDataFragment;
	private PrismGuidanceActionFragment prismGuidanceActionFragment;
	private AspireSearchSubstanceFragment aspireSearchSubstanceFragment;
	private AspireWorkbookViewModel viewModel;
	AlertDialog disclaimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String serializedVM = savedInstanceState.getString(VIEW_MODEL_KEY);
			// ViewModelProviders calls the factory only when no instance is held in the store, so
			// a configuration change keeps the live view model and the saved string is used only
			// to build a new one.
			viewModel = ViewModelProviders.of(this, new AspireWorkbookViewModel.Factory(serializedVM)).get(AspireWorkbookViewModel.class);
		} else {
			viewModel = ViewModelProviders.of(this).get(AspireWorkbookViewModel.class);
		}

		setContentView(R.layout.activity_aspire_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only add the workbook fragment on a fresh start; a restored state
		// already has it in the fragment manager.
		if (savedInstanceState == null) {
			startWorkbookFragment();
		}
		// After a restore the field is still null, so the fragment that the fragment manager
		// re-added is found through the tag given in startWorkbookFragment.
		if (aspireWorkbookFragment == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			aspireWorkbookFragment = (AspireWorkbookFragment) fragmentManager
					.findFragmentByTag(WORKBOOK_FRAG);
		}

	}

	/**
	 * Makes the workbook the first back-stack entry; onSupportNavigateUp finishes the activity
	 * instead of popping when this is the only entry left.
	 */
	public void startWorkbookFragment() {
		aspireWorkbookFragment = new AspireWorkbookFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.aspireMainContent, aspireWorkbookFragment, WORKBOOK_FRAG);
		ft.addToBackStack(WORKBOOK_FRAG);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	public void searchSubstance() {
		aspireSearchSubstanceFragment = new AspireSearchSubstanceFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.aspireMainContent, aspireSearchSubstanceFragment);
		ft.addToBackStack(SEARCH_FRAG);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	public void endSearchSubstanceFragment()
	{
		// Pops the search entry and everything above it, returning to the screen shown before the
		// search began.
		getSupportFragmentManager().popBackStack(SEARCH_FRAG,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Opens the guidance list with no row highlighted, because NO_ACTION's index of -1 never
	 * matches a list row.
	 */
	public void startPrismGuidanceFragment() {
		prismGuidanceDataFragment = new PrismGuidanceDataFragment();
		prismGuidanceDataFragment.setRecommendedAction(PrismGuidanceDataAdapter.RecommendedAction.NO_ACTION);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.aspireMainContent, prismGuidanceDataFragment);
		ft.addToBackStack(GUIDANCE_FRAG);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	public void startAspireAboutFragment()
	{
		aspireAboutFragment = new AspireAboutFragment();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.aspireMainContent, aspireAboutFragment);
		ft.addToBackStack(ABOUT_FRAG);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	/** Shows the guidance list with the given action marked as recommended */
	public void startPrismGuidanceFragment(PrismGuidanceDataAdapter.RecommendedAction recomendedAction) {
		prismGuidanceDataFragment = new PrismGuidanceDataFragment();
		prismGuidanceDataFragment.setRecommendedAction(recomendedAction);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(R.id.aspireMainContent, prismGuidanceDataFragment);
		ft.addToBackStack(GUIDANCE_FRAG);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	/** Shows the guidance list with the skin action marked as recommended. */
	public void showSkinResults() {
		// SKIN_ACTION carries title index 3, which the adapter draws at list position 5, after
		// both headers.
		startPrismGuidanceFragment(PrismGuidanceDataAdapter.RecommendedAction.SKIN_ACTION);
	}

	public void endGuidanceDataFragment() {
		// The inclusive pop removes the guidance list and any action detail above it; the home
		// title is set here because the guidance list replaced the title in its onStart.
		getSupportFragmentManager().popBackStack(GUIDANCE_FRAG,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		setTitle(getResources().getString(R.string.Tools_Aspire_Home));
	}

	/** Launch fragment with details on the primary action chosen in the guidance fragment */
	public void startGuidanceActionFragment(String actionToDisplay) {
		prismGuidanceActionFragment = new PrismGuidanceActionFragment();
		// The fragment reads this HTML only when its view is created, so it has to be set before
		// the commit below.
		prismGuidanceActionFragment.setActionToDisplay(actionToDisplay);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.aspireMainContent, prismGuidanceActionFragment);
		ft.addToBackStack(GUIDANCE_ACTION);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	public void endAspireAboutFragment()
	{
		getSupportFragmentManager().popBackStack(ABOUT_FRAG,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);

	}

	@Override
	public void onBackPressed() {
		// Back runs the same logic as the up arrow, so both pop one fragment at a time.
		onSupportNavigateUp();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.aspire_home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.homeMenuItem: {
			handled = true;
			// Leaves Aspire through the application mediator instead of popping the back stack.
			WiserApplication.getMediator(this).goHome(this);
			break;
		}

		case android.R.id.home: {
			onSupportNavigateUp();
			handled = true;
			break;
		}
		default:
		{
			handled = false;
		}
		}
		// Items not handled here fall through to the superclass, whose result is returned.
		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSupportNavigateUp() {
		FragmentManager fmAspireHome = getSupportFragmentManager();

		int backStackEntryCount;

		backStackEntryCount = fmAspireHome.getBackStackEntryCount();

		// With one entry left only the workbook is showing, so the activity finishes instead of
		// popping to an empty container.
		if (backStackEntryCount > 1) {
			fmAspireHome.popBackStack();
			// popBackStack only schedules the pop, so this count is still the one from before it;
			// a value of 2, e.g. workbook plus guidance list, means the workbook is about to be
			// the only screen, so the home title is restored.
			backStackEntryCount = fmAspireHome.getBackStackEntryCount();
			if (backStackEntryCount == 2) {
				setTitle(getResources().getString(R.string.Tools_Aspire_Home));
			}
		} else {
			finish();
		}
		return true;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pairs with onCreate, which hands this string to the view model factory.
		outState.putString(VIEW_MODEL_KEY, viewModel.serialize());
		super.onSaveInstanceState(outState);
	}
}
