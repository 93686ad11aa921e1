/*
 * Shows a two-tab pager for searching chemicals and reactivity groups, with one search view in the
 * action bar shared by both tabs. Query changes, submits and closes from that view are forwarded
 * to the current tab's fragment. That fragment is found through the pager adapter's tracker, using
 * the page index kept in mCurrentPage. Switching tabs collapses the search view, and losing focus
 * also clears its query.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView.OnCloseListener;
import androidx.appcompat.widget.SearchView.OnQueryTextListener;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.WiserSearchView;

public class ChemReactSearchFragment extends Fragment implements OnQueryTextListener, OnCloseListener {

    private ChemReactSearchPagerAdapter mPagerAdapter;
    /**
     * Index of the selected tab, updated by the page change listener. It starts at 0 to match the
     * pager's first page.
     */
    private int mCurrentPage = 0;
    private MenuItem mSearchMenuItem;
    private WiserSearchView mSearchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.chem_react_search_frag, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getActivity().setTitle(getActivity().getResources().getString(R.string.ChemReact_Search_Title));
		ViewPager pager = (ViewPager) getView().findViewById(R.id.pager);
        // A new adapter is made on each start. It uses the child fragment manager, so the tab
        // fragments are owned by this fragment.
        mPagerAdapter = new ChemReactSearchPagerAdapter(getChildFragmentManager(), getActivity());
		pager.setAdapter(mPagerAdapter);
        setHasOptionsMenu(true);
        pager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}
            @Override
            public void onPageSelected(int i) {
                // Collapses the search for the old tab before the new page index is stored.
                MenuItemCompat.collapseActionView(mSearchMenuItem);
                mCurrentPage = i;
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chem_react_search_menu, menu);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        // The search view is built in code and installed as the action view of the inflated search
        // item at the end of this method.
        mSearchView = new WiserSearchView(getActivity(), true);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setQueryHint(getActivity().getString(R.string.ChemReact_Search_Hint));
        mSearchView.setOnQueryTextFocusChangeListener(new OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                {
                    MenuItemCompat.collapseActionView(mSearchMenuItem);
                    // Clearing the query with submit false empties the field without sending a
                    // submit to the tab fragment.
                    mSearchView.setQuery(null, false);
                }
            }
        });

        MenuItemCompat.setActionView(mSearchMenuItem, mSearchView);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        MenuItemCompat.collapseActionView(mSearchMenuItem);
        super.onDestroyOptionsMenu();
    }

    @Override
    public boolean onClose() {
        // getFragmentAt returns null for a page the adapter has not created or has destroyed.
        // instanceof is false for null, so this returns false and the search view does its usual
        // close handling.
        Fragment current = mPagerAdapter.getFragmentAt(mCurrentPage);
        return (current instanceof OnCloseListener)?
                ((OnCloseListener)current).onClose() : false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Fragment current = mPagerAdapter.getFragmentAt(mCurrentPage);
        // When the tab fragment does not listen for queries, true is returned, so the search view
        // treats the submit as handled and takes no default action.
        return (current instanceof OnQueryTextListener)?
                ((OnQueryTextListener)current).onQueryTextSubmit(s) : true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        Fragment current = mPagerAdapter.getFragmentAt(mCurrentPage);
        return (current instanceof OnQueryTextListener)?
                ((OnQueryTextListener)current).onQueryTextChange(s) : true;
    }
}
