/*
 * Adapter for substance lists with two row layouts. A row whose identifier type is a name uses the
 * plain layout with an icon and the identifier. Any other row uses a layout that also shows the
 * substance name and a localized label for the identifier type. getItemViewType and getView use
 * the same test, so the list only hands each method convertViews of its own layout, and that is
 * what keeps the holder casts from getTag valid.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.List;

public class SubstanceListAdapter extends DefaultListAdapter<Substance> {
	/**
	 * View type numbers must run from 0 to getViewTypeCount() - 1, which is why NUM_VIEW_TYPES is
	 * 2.
	 */
	private static final int PLAIN_VIEW_TYPE		= 0;	
	private static final int IDENTIFIER_VIEW_TYPE	= 1;
	private static final int NUM_VIEW_TYPES			= 2;	
	
	// Structure to efficiently cache views
	public static class PlainViewHolder {
		public ImageView	icon;
		public TextView		identifier;
		public TextView		subTag;
	}
	
	// Structure to efficiently cache views
	public static class IdentifierViewHolder {
		public ImageView	icon;
		public TextView 	identifier;
		public TextView 	name;
		public TextView 	identifierType;
		public TextView		subTag;
	}
	
	/**
	 * Localized identifier-type labels, read once in the constructor so binding a row does no
	 * resource lookups.
	 */
	private String 	mAliasIdType;
	private	String	mUnnaIdType;
	private	String	mStccIdType;
	private	String	mCasIdType;
	
	/**
	 * Icon choice: BIOLOGICAL and RADIOLOGICAL get their own drawables, while any other category,
	 * or a null one, gets the chemical icon.
	 */
	public static int getIconForSubCategory(Substance substance) {
		if (substance.getBroadCategory() != null) {
    		switch (substance.getBroadCategory()) {
    		case BIOLOGICAL:
    			return R.drawable.biological;
    		case RADIOLOGICAL:
    			return R.drawable.radiological;
    		default:
    			return R.drawable.chemical;
    		}
    	} else {
    		return R.drawable.chemical;
    	}
	}

	
	public SubstanceListAdapter(Context context, List<Substance> list) {
		super(context, list);
		
        Resources resources = context.getResources();
        mAliasIdType	= resources.getString(R.string.Sub_aliasIdentifier);
        mUnnaIdType		= resources.getString(R.string.Sub_unnaIdentifier);
        mStccIdType		= resources.getString(R.string.Sub_stccIdentifier);
        mCasIdType		= resources.getString(R.string.Sub_casIdentifier);
	}
	
    public void setSubstances(List<Substance> substances) {
    	// Replaces the adapter's backing list with the new substances.
    	setObjList( substances );
    }
    
	@Override
	public long getItemId(int position) {
		Substance substance = getItem(position);
		// The substance id is used as the row id, so a row's id follows its substance rather than
		// its position.
		return substance.getSubstanceId();
	}

	@Override
	public int getItemViewType(int position) {
		Substance substance = getItem(position);
		// Must match the test in getView; if the two disagreed, a row could be given a recycled
		// view of the other layout and the tag cast would fail.
		if (substance.getIdentifierType() == Substance.IdentifierType.name) {
			return PLAIN_VIEW_TYPE;
		} else {
			return IDENTIFIER_VIEW_TYPE;
		}
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		Substance substance = getItem(position);
		View view;
		
		if (substance.getIdentifierType() == Substance.IdentifierType.name) {
			view = getPlainView(substance, convertView, parent);
		} else {
			view = getIdentifierView(substance, convertView, parent);
		}
		
		return view;
	}
	
	public View getPlainView(Substance substance, View convertView, ViewGroup parent) {
		PlainViewHolder 	viewHolder;
		View				view;
		
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			// Inflating with the parent but attachToRoot false applies the list's layout params
			// while leaving it to the list to add the row.
			view 		= getInflater().inflate(R.layout.substance_plain_item,
	                							  parent, false);
			viewHolder 	= new PlainViewHolder();
			
			
			viewHolder.icon = (ImageView) view.findViewById(R.id.substancePlainIcon);
			viewHolder.identifier = (TextView) view.findViewById(R.id.substancePlainIdentifier);
			viewHolder.subTag = (TextView) view.findViewById(R.id.substancePlainTag);
				 			
			view.setTag(viewHolder);
		} else {
			view 		= convertView;
			// The tag holds the holder set when this view was inflated, so no findViewById is
			// needed on reuse.
			viewHolder 	= (PlainViewHolder) view.getTag();
		}		
				
		int resourceId = getIconForSubCategory(substance);
		
		viewHolder.icon.setImageResource(resourceId);
		viewHolder.identifier.setText(substance.getIdentifier());
		
		return view;

	}


	public View getIdentifierView(Substance substance, View convertView, ViewGroup parent) {
		IdentifierViewHolder 	viewHolder;
		View					view;
		
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			view 		= getInflater().inflate(R.layout.substance_id_item,
	                							  parent, false);
			viewHolder 	= new IdentifierViewHolder();
			
			viewHolder.icon = (ImageView) view.findViewById(R.id.substanceIcon);
			viewHolder.identifier = (TextView) view.findViewById(R.id.substanceIdentifier);
			viewHolder.name = (TextView) view.findViewById(R.id.substanceName);
			viewHolder.identifierType = (TextView) view.findViewById(R.id.substanceIdentifierType);
			viewHolder.subTag = (TextView) view.findViewById(R.id.substanceTag);
				 			
			view.setTag(viewHolder);
		} else {
			view 		= convertView;
			viewHolder 	= (IdentifierViewHolder) view.getTag();
		}		
				
		int resourceId = getIconForSubCategory(substance);
		
		viewHolder.icon.setImageResource(resourceId);
		viewHolder.identifier.setText(substance.getIdentifier());

		// Show the name and identifier type lines
		viewHolder.name.setVisibility(View.VISIBLE);
		viewHolder.name.setText(substance.getName());

		viewHolder.identifierType.setVisibility(View.VISIBLE);
		String idString = "";
		// Maps the identifier type to its cached label; for example a casrn row gets mCasIdType
		// shown under its identifier.
		switch (substance.getIdentifierType()) {
			case casrn:
				idString = mCasIdType;
				break;
			case unna:
				idString = mUnnaIdType;
				break;
			case alias:
				idString = mAliasIdType;
				break;
			case stcc:
				idString = mStccIdType;
				break;
			default:
				break; // Unknown - leave blank
		}
		viewHolder.identifierType.setText(idString);
		
		return view;
		
	}


	@Override
	public int getViewTypeCount() {
		// Tells the list to keep separate recycle pools for the plain and identifier layouts.
		return NUM_VIEW_TYPES;
	}
}
