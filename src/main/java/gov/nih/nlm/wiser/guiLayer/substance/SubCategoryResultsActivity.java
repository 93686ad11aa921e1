package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarListActivity;
import gov.nih.nlm.wiser.common.guiLayer.util.WiserSearchView;
import gov.nih.nlm.wiser.dataAccess.dao.SortedSubstanceDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.List;

/**
 * Lists the substances in one category and filters them with a search view in the action bar.
 */
public class SubCategoryResultsActivity extends DbActionBarListActivity
		implements SearchView.OnQueryTextListener,
			LoaderManager.LoaderCallbacks<List<Substance>> {
	SubstanceListAdapter mSubstanceListAdapter = null;
	List<Substance>mSubstanceList = null;
	protected WiserSearchView mSearchView;
	private MenuItem mSearchMenuItem;

	/**
	 * This is the current query string used to filter substances
	 */
	private String mCurFilter;
	/**
	 * The id number of the substance category we are getting results for
	 */
	private int categoryId;
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// A missing id extra gives 0.
		categoryId = intent.getIntExtra(SubCategoryActivity.EXTRA_SUBCATEGORY_ID, 0);
		String categoryName = intent.getStringExtra(SubCategoryActivity.EXTRA_SUBCATEGORY_NAME);
		// If no name extra was passed, categoryName is null and the title shows "null".
		setTitle(String.format(getString(R.string.SubCategory_Title_Format), categoryName));
		// The full category list is loaded once and kept as the fallback shown whenever no filter
		// is active.
		mSubstanceList = SortedSubstanceDAO.getInstance().findSubstancesByCategoryID(categoryId);
		mSubstanceListAdapter = new SubstanceListAdapter(this, mSubstanceList);
		setListAdapter(mSubstanceListAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	    Substance substRes = mSubstanceListAdapter.getItem(position);
	    WiserApplication.getMediator(this).showSubstance(this, substRes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	    MenuInflater inflater = this.getMenuInflater();

	    inflater.inflate(R.menu.gohomesearchmenu, menu);
		mSearchMenuItem = menu.findItem(R.id.searchCategory);
		// Use of the android support version of SearchView means that we need to
		// use an explicit constructor because the null argument constructor 
		// is not available in the SDKs supported by this package -- and if
		// the null argument constructor is called the icon does not appear.
        mSearchView = new WiserSearchView(this, true);
		// No close listener is set, so clearing the text works only through onQueryTextChange with
		// a null filter.
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setFocusable(true);
		mSearchView.setQueryHint(getString(R.string.SearchSubstance_SearchHint));
		mSearchView.requestFocusFromTouch();
        // The search view becomes the action view of the search menu item.
        MenuItemCompat.setActionView(mSearchMenuItem, mSearchView);

	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	   switch(item.getItemId()){
	       case R.id.searchCategory:
	           onSearchRequested();
	           return true;
	       case R.id.home:
	           //Go home using the mediator
	           UniversalApplication.getMediator(this).goHome(this);
	           return true;
	       default:
	           return super.onOptionsItemSelected(item);
	   }
	}

	@Override
	public Loader<List<Substance>> onCreateLoader(int id, Bundle args) {
		// The loader keeps the filter and category it is given. A changed filter needs
		// restartLoader.
		return new CategorySubsetLoader(this, mCurFilter, categoryId);
	}

	@Override
	public void onLoadFinished(Loader<List<Substance>> loader,
			List<Substance> data) {
		// Filtered results are shown only while a non-empty filter is set and the loader returned
		// a list. Otherwise the full category list is restored.
		boolean dataFilled = mCurFilter != null  && !mCurFilter.isEmpty() && (
				data != null && data.size() >= 0);
        if (dataFilled){
        	mSubstanceListAdapter.setSubstances(data);
        } else {
        	mSubstanceListAdapter.setSubstances(mSubstanceList);
        }
	}

	/**
	 * The adapter keeps showing its current list when the loader resets.
	 */
	@Override
	public void onLoaderReset(Loader<List<Substance>> loader) {
	}

	/**
	 * Clearing focus dismisses the keyboard. The filtering itself happens in onQueryTextChange.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Will do nothing with this -- the search view should hide.
		mSearchView.clearFocus();
		return true;
	}

	/**
	 * Empty text is treated as null, so clearing the box and a null filter compare equal. Loader
	 * id 0 is reused, so each restart replaces the previous search.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Called when the action bar search text has changed.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Don't do anything if the filter hasn't actually changed.
		// Prevents restarting the loader when restoring state.
		if (mCurFilter == null && newFilter == null) {
			return true;
		}
		if (mCurFilter != null && mCurFilter.equals(newFilter)) {
			return true;
		}
		mCurFilter = newFilter;
		getSupportLoaderManager().restartLoader(0, null, this);
		// Automatically scroll the list to the top -- both the setSelection
        // and the smoothScrollBy calls are needed, otherwise the list
        // wouldn't scroll at all.  These two statements are duplicated in
        // multiple places.
		this.getListView().setSelection(0);
		this.getListView().smoothScrollBy(0, 0);
		return true;
	}
	
}
