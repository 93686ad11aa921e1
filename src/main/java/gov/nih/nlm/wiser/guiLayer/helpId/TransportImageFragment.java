package gov.nih.nlm.wiser.guiLayer.helpId;

import android.view.View;
import android.widget.ListView;

import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage.ErgImageFragment;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ergSearchByImage.ErgImageListAdapter;
import gov.nih.nlm.wiser.logic.SearchFragment;

/**
 * Extends ErgImageFragment to be used as a child of TransportSelectFragment.
 */
public class TransportImageFragment extends ErgImageFragment
{
	private SearchFragment mSearchFrag;

	/**
	 * Get the SearchFragment that is stored in this TransportImageFragment.
	 */
	public SearchFragment getSearchFrag()
	{
		return mSearchFrag;
	}

	/**
	 * Set a reference to the SearchFragment so we can use it for storage of
	 * the ErgImage.
	 */
	public void setSearchFrag(SearchFragment searchFrag)
	{
		mSearchFrag = searchFrag;
	}

	/** Called when the user clicks on an item in the list control. */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// A pick is stored only when both the SearchFragment reference and the item are non-null.
		// The back stack is popped either way, which leaves the select screen.
		super.onListItemClick(l, v, position, id);

		// Get the selected image.
		ErgImage ergImage = (ErgImage) getListAdapter().getItem(position);
		// Set the new image.
		if ( mSearchFrag != null && ergImage != null )
			mSearchFrag.setTransportImage(ergImage);

		// Pop out the TransportSelectFragment.
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/** Creates an ErgImageListAdapter. */
	@Override
	protected ErgImageListAdapter createListAdapter(ErgImage.ErgImageType imageType)
	{
		// Each tab lists only the indexed images of its own type.
		return new ErgImageListAdapter(getActivity(), ErgImage.Companion.findIndexedImages(imageType));
	}
}
