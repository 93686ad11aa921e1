package gov.nih.nlm.wiser.guiLayer.searchSubstances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.nih.nlm.utility.dataAccess.data.UfLocale;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediator;
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials.MaterialListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation list of Substances, containing history and a search list.
 *
 */
public class SearchSubstanceAdapter extends BaseAdapter implements ListAdapter
{
	private Context										mContext;
	private WiserMediator								wiserMediator;
	private ErgMediator									ergMediator;
	private View										mView;
	private LayoutInflater								mInflater;
	private List<Substance>								mSubstanceHistory;
	private boolean 									mShowSubstanceHistoryHeader;  //whether the substance history header is shown
	private boolean 									mShowMaterialHistoryHeader;   //whether the material history header is shown
	private boolean 									mShowMaterialTitleHeader;     //whether the material results header is shown
	private int 										mListCount;
	private int 										mSubstanceHistoryHeaderPosition;
	private int 										mMaterialHistoryHeaderPosition;
	private int 										mMaterialTitleHeaderPosition;
	private int 										mSubstanceListOffset;
	private int 										mMaterialListOffset;
	private SubstanceListAdapter						mSubstanceListAdapter;			// Adapter used
																						// for the
																						// substance
																						// results
																						// list.
	private MaterialListAdapter							mMaterialListAdapter;			// Adapter used
																						// for the
																						// material
																						// results
																						// list.
	private boolean 									mShowDivider;					//whether we should show divider
	private int											mSubstanceMaterialDividerPosition;

	private static final int							NUM_BASIC_VIEW_TYPES	= 3;		// The
																						// number
																						// of
																						// view
																						// types
																						// reserved
																						// before
																						// the
																						// list
																						// adapters'
																						// types.

	private static final int							HEADER_VIEW_TYPE		= 0;		// Which
																						// index
																						// in the
																						// ViewType
																						// will hold
																						// the
																						// header
																						// view.

	/** Constructor. */
	public SearchSubstanceAdapter(Context context, View view)
	{
		super();

		mContext = context;
		wiserMediator = WiserApplication.getMediator(mContext);
		ergMediator = UniversalApplication.getErgMediator(mContext);
		mView = view;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// get substance  history
		List<Substance> allSubstanceHistory = wiserMediator.getSubstanceHistory(context).getSubstanceList();
		mSubstanceHistory = new ArrayList<Substance>();
		for ( Substance substance : allSubstanceHistory )
		{
			// Only history entries with a positive substance id are kept.
			if ( substance.getSubstanceId() > 0 )
				mSubstanceHistory.add(substance);
		}

		// Create the ListAdapter
		mSubstanceListAdapter = new SubstanceListAdapter(mContext, null);
		mMaterialListAdapter = new MaterialListAdapter(mContext, null);

		// Starts in history mode: both arguments null means show the stored histories.
		setSubstances(null, null);
	}


	////////////////////////////////////////////////////////////////////////////////

	/** Set the list of Substance results to pass to the list adapter. */
	public void setSubstances(List<Substance> substances, List<ErgMaterial> materials)
	{
		// Every flag and position is reset so nothing carries over from the previous call. A
		// position of -1 marks a row that is not shown, since no list position is negative.
		mShowSubstanceHistoryHeader = false;
		mShowMaterialHistoryHeader = false;
		mShowMaterialTitleHeader = false;
		mSubstanceHistoryHeaderPosition = -1;
		mMaterialHistoryHeaderPosition = -1;
		mMaterialTitleHeaderPosition = -1;
		mSubstanceMaterialDividerPosition = -1;
		mShowDivider = false;
		boolean showHelpTextView = false;

		// Both null selects history mode. Otherwise search mode is used, and materials must then
		// be non-null because its size is read.
		if (substances == null && materials == null)
		{
			// history
			if ( mSubstanceHistory.size() > 0 )
			{
				mSubstanceListAdapter.setSubstances(mSubstanceHistory);
				mShowSubstanceHistoryHeader = true;
			}
			else
			{
				mSubstanceListAdapter.setSubstances(null);
				showHelpTextView = true;
			}
			List<ErgMaterial> materialHistory = ergMediator.getMaterialHistory(mContext).getMaterials(UfLocale.base);
			if ( materialHistory.size() > 0 )
			{
				mMaterialListAdapter.setMaterials(materialHistory);
				mShowMaterialHistoryHeader = true;
				// A material history alone is enough to hide the help overlay.
				showHelpTextView = false;
			}
			else
				mMaterialListAdapter.setMaterials(null);

			setHelpViewShown(showHelpTextView);
		}
		else
		{
			// In search mode the help overlay is always hidden, even when both result lists are
			// empty.
			setHelpViewShown(showHelpTextView);
			// substance
			mSubstanceListAdapter.setSubstances(substances);
			mMaterialListAdapter.setMaterials(materials);
			if ( materials.size() > 0 )
				mShowMaterialTitleHeader = true;
		}

		//now calculates total count
		int totalCount = 0;
		int positionOffset = 0;

		mMaterialHistoryHeaderPosition = -1;
		mMaterialTitleHeaderPosition = -1;
		// The divider only appears when there are both substance and material rows.
		mShowDivider = (mSubstanceListAdapter.getCount()>0 && mMaterialListAdapter.getCount()>0);

		// Row layout: optional substance history header, substances, optional divider, optional
		// material header, materials. For example, with a history header, 3 substances and 2
		// history materials: header 0, substances 1-3, divider 4, material header 5, materials
		// 6-7, count 8.
		mSubstanceHistoryHeaderPosition = (mShowSubstanceHistoryHeader)?0:-1;												//position of history header
		positionOffset = mSubstanceHistoryHeaderPosition+1;
		mSubstanceListOffset = positionOffset;																				//position of substance
		mMaterialListOffset= mSubstanceListOffset + mSubstanceListAdapter.getCount();
		// Only the history header can be set in history mode and only the title header in search
		// mode, so at most one row is added.
		mMaterialListOffset += (mShowMaterialHistoryHeader || mShowMaterialTitleHeader)?1:0;
		mMaterialListOffset += mShowDivider?1:0;

		// The material header sits just before the first material. Whenever the divider shows, a
		// material header shows too, so offset minus 2 always falls between the last substance and
		// that header.
		if(mShowMaterialHistoryHeader){
			mMaterialHistoryHeaderPosition= mMaterialListOffset-1;
		}
		if(mShowMaterialTitleHeader){
			mMaterialTitleHeaderPosition= mMaterialListOffset-1;
		}
		if(mShowDivider){
			mSubstanceMaterialDividerPosition= mMaterialListOffset-2;
		}

		//final count
		// First count the number of results
		totalCount = mSubstanceListAdapter.getCount();
		// Now the number of materials
		totalCount += mMaterialListAdapter.getCount();
		// Now add on the number of headers and footers being shown.
		totalCount = totalCount + (mShowSubstanceHistoryHeader ? 1 : 0);
		totalCount = totalCount + (mShowMaterialHistoryHeader ? 1 : 0);
		totalCount = totalCount + (mShowMaterialTitleHeader ? 1 : 0);
		totalCount = totalCount + (mShowDivider ? 1 : 0);
		// This count must agree with the positions above, or getView is asked for rows that do not
		// exist.
		mListCount = totalCount;

		notifyDataSetChanged();
	}

	/**
	 * A null Boolean would fail on unboxing. Nothing changes if mView lacks either the overlay or
	 * the list.
	 */
	public void setHelpViewShown(Boolean bShow)
	{
		// Show the help message.
		View overlayView = mView.findViewById(R.id.overlay);
		View listView = mView.findViewById(android.R.id.list);
		if (overlayView != null && listView != null)
		{
			if (bShow)
			{
				listView.setVisibility(View.GONE); // Hide list
				overlayView.setVisibility(View.VISIBLE); // show overlay
			}
			else
			{
				listView.setVisibility(View.VISIBLE); // show list
				overlayView.setVisibility(View.GONE); // hide overlay
			}
		}
	}

	//get list count
	@Override
	public int getCount()
	{
		return mListCount;
	}

	@Override
	public Object getItem(int position)
	{
		// Header and divider rows return null. Rows before mMaterialListOffset map into the
		// substance adapter, and the rest into the material adapter.
		if ( position != mSubstanceHistoryHeaderPosition
				&& position != mMaterialHistoryHeaderPosition
				&& position != mMaterialTitleHeaderPosition
				&& position != mSubstanceMaterialDividerPosition)
		{
			if ( position < mMaterialListOffset) {
				int substancePos = position - mSubstanceListOffset;
				return mSubstanceListAdapter.getItem(substancePos);
			}else{
				int materialPos = position - mMaterialListOffset;
				return mMaterialListAdapter.getItem(materialPos);
			}
		}
		//header/divider
		return null;
	}

	//The item id is the position.
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/** Returns the type of View that will be created by getView() for the
	 * specified item.*/
	@Override
	public int getItemViewType(int position)
	{
		if ( position != mSubstanceHistoryHeaderPosition
				&& position != mMaterialHistoryHeaderPosition
				&& position != mMaterialTitleHeaderPosition
				&& position != mSubstanceMaterialDividerPosition)
		{
			if ( position < mMaterialListOffset ) {
				// View types: 0 for headers and the divider, then NUM_BASIC_VIEW_TYPES reserved,
				// then substance types, then material types. For example, with one type in each
				// adapter, substances are 3, materials 4, and the count is 5.
				return mSubstanceListAdapter.getItemViewType(position - mSubstanceListOffset) + NUM_BASIC_VIEW_TYPES;
			}
			else{
				return mSubstanceListAdapter.getViewTypeCount() + NUM_BASIC_VIEW_TYPES + mMaterialListAdapter.getItemViewType(position - mMaterialListOffset);
			}
		}
		else
		{
			//header and/or divider
			return HEADER_VIEW_TYPE;
		}
	}

	//Count how many view types
	@Override
	public int getViewTypeCount()
	{
		// This must exceed the highest value getItemViewType can return.
		return mSubstanceListAdapter.getViewTypeCount() + NUM_BASIC_VIEW_TYPES + mMaterialListAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Header and divider rows can never be clicked.
		if ( position != mSubstanceHistoryHeaderPosition
				&& position != mMaterialHistoryHeaderPosition
				&& position != mMaterialTitleHeaderPosition
				&& position != mSubstanceMaterialDividerPosition)
		{
			if ( position < mMaterialListOffset  ) {
				return mSubstanceListAdapter.isEnabled(position);
			}else{
				return mMaterialListAdapter.isEnabled(position);
			}
		}
		else
		{
			//section and divider is never enabled
			return false;
		}
	}

	// Get View
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The divider reuses the header layout with empty text, so it shares the header view type
		// and its recycled views.
		if (position == mSubstanceHistoryHeaderPosition)
			return getHeaderView(position, convertView, parent, mContext.getString(R.string.SearchSubstance_History_Header));
		else if (position == mSubstanceMaterialDividerPosition)
			return getHeaderView(position, convertView, parent, "");
		else if (position == mMaterialHistoryHeaderPosition)
			return getHeaderView(position, convertView, parent, mContext.getString(R.string.SearchSubstance_History_ErgHeader));
		else if (position == mMaterialTitleHeaderPosition)
			return getHeaderView(position, convertView, parent, mContext.getString(R.string.SearchSubstance_Erg_Divider));
		else {
			if ( position < mMaterialListOffset) {
				int substancePos = position - mSubstanceListOffset;
				return mSubstanceListAdapter.getView(substancePos, convertView, parent);
			}else{
				int materialPos = position - mMaterialListOffset;
				return mMaterialListAdapter.getView(materialPos, convertView, parent);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////

	/**
	 * This view holder is used to reduce the # of calls to findViewById().
	 */
	private static class HeaderViewHolder
	{
		public TextView text;
	}

	// Helper to get header view.
	private View getHeaderView(int position, View convertView, ViewGroup parent, String headerTxt)
	{
		HeaderViewHolder holder;

		// The list only recycles views of the same type, so a non-null convertView here came from
		// getHeaderView and carries a HeaderViewHolder tag.
		if (convertView == null)
		{
			// Inflate the View.
			convertView = mInflater.inflate(R.layout.section_list_header, parent, false);
			// Setup the holder.
			holder = new HeaderViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.headerText);
			// Store the holder in with the view.
			convertView.setTag(holder);
		}
		else
		{
			// Just get the holder from the View.
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Setup the content.
		holder.text.setText(headerTxt);

		return convertView;
	}
}
