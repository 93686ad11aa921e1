/*
 * Shows the transport images in a ViewPager with one action-bar tab per image type (placard, rail,
 * road), keeping tabs and pages in step both ways. onCreateView builds the pager from the shared
 * "SearchFragment" and replaces any existing tabs with these three. It tags each tab with its page
 * index from the adapter and opens the page for mInitialImageType, so setInitialImageType must be
 * called before the view is created. onPause switches the action bar back to standard navigation,
 * which removes the tabs when this screen leaves.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.Tab;
import androidx.appcompat.app.ActionBar.TabListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage.ErgImageType;
import gov.nih.nlm.wiser.logic.SearchFragment;

/**
 * Multi-tabbed ViewPager fragment used when the 'select' button is
 * pressed. 1 tab will be shown for each Transport Image type: Placard,
 * Rail Car, Road Trailer
 */
public class TransportSelectFragment extends Fragment
{
	private ViewPager mViewPager;
	private ActionBar mActionBar;
	/**
	 * This is the default tab when the caller has no current image to start from.
	 */
	private ErgImageType mInitialImageType = ErgImageType.Placard;


	/**
	 * Set the initial Image Type to be shown when we first show the tab.
	 */
	public void setInitialImageType(ErgImageType initialImageType)
	{
		// The value is read only in onCreateView, so it takes effect only if set before the view
		// is built.
		mInitialImageType = initialImageType;
	}

	/** Called when the Fragment is created. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		AppCompatActivity activity = (AppCompatActivity) getActivity();

		View view = inflater.inflate(R.layout.help_id_transport_select_frag, container, false);

		SearchFragment searchFrag = (SearchFragment) getFragmentManager().findFragmentByTag("SearchFragment");
		// Uses the child fragment manager because the pages are nested inside this fragment.
		TransportImagePagerAdapter pagerAdapter = new TransportImagePagerAdapter(getChildFragmentManager(), searchFrag);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setAdapter(pagerAdapter);
		// Swiping a page moves the tab selection, and the tab listener below moves the pages, so
		// the two stay in step in both directions.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// mActionBar is assigned further down in onCreateView. That happens before the
				// final setCurrentItem, so it is already set when a page change first reaches this
				// callback.
				mActionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		});
		mViewPager.refreshDrawableState();


		// Listener for the tabs.
		TabListener tabListener = new TabListener()
		{
			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft)
			{
				// The tag holds the adapter's page index for this tab's image type, set when the
				// tab was built below.
				mViewPager.setCurrentItem((Integer) tab.getTag());
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {}

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {}
		};


		// Tabs
		mActionBar = activity.getSupportActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		Resources resources = activity.getResources();

		// The action bar belongs to the activity, so it is cleared first to make sure only these
		// three tabs show.
		mActionBar.removeAllTabs();
		// Placard 1st
		Tab placardTab = mActionBar.newTab().setText(resources.getString(R.string.HelpId_Transport_Tabs_Placard)).setTabListener(tabListener)
									.setTag(pagerAdapter.getTabPosition(ErgImageType.Placard));
		mActionBar.addTab(placardTab);
		// Rail Car 2nd
		Tab railCarTab = mActionBar.newTab().setText(resources.getString(R.string.HelpId_Transport_Tabs_RailCar)).setTabListener(tabListener)
									.setTag(pagerAdapter.getTabPosition(ErgImageType.Rail));
		mActionBar.addTab(railCarTab);
		// Road Trailer 3rd
		Tab roadTrailerTab = mActionBar.newTab().setText(resources.getString(R.string.HelpId_Transport_Tabs_RoadTrailer)).setTabListener(tabListener)
									.setTag(pagerAdapter.getTabPosition(ErgImageType.Road));
		mActionBar.addTab(roadTrailerTab);

		// Go to the "mInitialImageType" tab.
		mViewPager.setCurrentItem(pagerAdapter.getTabPosition(mInitialImageType));

		return view;
	}

	/** Called when we're paused. */
	@Override
	public void onPause()
	{
		super.onPause();

		// turn off Tabs in the ActionBar
		mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// The tabs live on the activity's action bar, not in this fragment. Without resetting the
		// navigation mode here, they would stay visible on the next screen.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
}
