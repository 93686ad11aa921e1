/*
 * Makes the ERG image pager build TransportImageFragment pages, handing each one the
 * SearchFragment given at construction so that a picked image is stored there.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import androidx.fragment.app.FragmentManager;

import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage.ErgImageFragment;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage.ErgImagePagerAdapter;
import gov.nih.nlm.wiser.logic.SearchFragment;

public class TransportImagePagerAdapter extends ErgImagePagerAdapter
{
	private SearchFragment mSearchFrag;

	/** Constructor. */
	public TransportImagePagerAdapter(FragmentManager fragMgr, SearchFragment frag)
	{
		super(fragMgr);
		mSearchFrag = frag;
	}

	/* (non-Javadoc)
	 * @see gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage.ErgImagePagerAdapter#createImageFragment()
	 */
	@Override
	protected ErgImageFragment createImageFragment()
	{
		// Without this reference the page's click handler skips storing the chosen image and only
		// pops the back stack.
		TransportImageFragment transportImageFrag = new TransportImageFragment();
		// Give the replacement TransportImageFragment the reference to the
		// SearchFragment.
		transportImageFrag.setSearchFrag(mSearchFrag);

		return transportImageFrag;
	}
}
