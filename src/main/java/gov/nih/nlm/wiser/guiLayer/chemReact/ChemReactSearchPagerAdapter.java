package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;

import java.util.HashMap;
import java.util.Map;

/**
 *         Adapter for View Pager for Chemical reaction fragment,
 *         displaying the tabs Search Chemicals and Search Reactivity Groups
 *
 */
public class ChemReactSearchPagerAdapter extends FragmentStatePagerAdapter {

    // Number of tabs
	private static final int NUM_TABS = 2;

    // Position of tabs
	private static final int SUBSTANCE_TAB_POS = 0;
	/**
	 * Positions double as keys in mFragmentTracker and must stay within 0 to NUM_TABS - 1.
	 */
	private static final int GROUP_TAB_POS = 1;

	// Tracking Fragment
	private Map<Integer, Fragment> mFragmentTracker = new HashMap<>();

	// Context
	private Context mContext;

	/**
	 * Constructor for FragmentStatePagerAdapter
	 * @param fm is the fragment manager
	 * @param c is the context used for page titles
	 */
	public ChemReactSearchPagerAdapter(FragmentManager fm, Context c) {
		super(fm);
		mContext = c;
	}

	/**
	 * Grab the item at the given position
	 * @param i is the position
	 * @return the Fragment for that position
	 */
	@Override
	public Fragment getItem(int i) {
		// A position outside the two tabs leaves this null, and null is stored and returned.
		ListFragment fragment = null;

		// Make Fragment for the tab position
		switch (i) {
		case SUBSTANCE_TAB_POS:
			fragment = new SearchSubstanceFragment();
			break;
        case GROUP_TAB_POS:
            fragment = new SearchReactGroupFragment();
            break;
		}
		
		// Records each built page so the search fragment can forward query events to it. A page
		// rebuilt later replaces its entry.
		mFragmentTracker.put(i, fragment);
		return fragment;
	}

    @Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{	
		super.destroyItem(container, position, object);
	    // The page is gone, so getFragmentAt returns null for this position until getItem builds
	    // it again.
	    mFragmentTracker.remove(position);
	}
	
	public Fragment getFragmentAt(int position)
	{
		return mFragmentTracker.get(position);
	}
	
	/**
	 * Get number of tabs/pages
	 * @return number of tabs/pages
	 */
	@Override
	public int getCount() {
		return NUM_TABS;
	}

	/**
	 * Get the page title for the given position
	 * @param position is the position of the page
	 * @return its Page title
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		if (mContext != null) {
			Resources res = mContext.getResources();
			switch (position) {
			case SUBSTANCE_TAB_POS:
				return res
						.getString(R.string.ChemReact_Search_Chemical_Title);
			case GROUP_TAB_POS:
				return res.getString(R.string.ChemReact_Search_Groups_Title);
			default:
				return null;
			}
		}
		// If context does not exist, return null
		return null;
	}
}
