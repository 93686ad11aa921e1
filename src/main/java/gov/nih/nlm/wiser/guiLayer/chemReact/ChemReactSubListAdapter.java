package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.guiLayer.substance.SubstanceListAdapter;

import java.util.List;

/**
 * Substance list that keeps substances already in the mix visible but marks them with an in-mix
 * tag.
 */
public class ChemReactSubListAdapter extends SubstanceListAdapter
{
	/**
	 * Null means no row is tagged. Membership uses List.contains, so it depends on how the mix
	 * elements define equals.
	 */
	private List<Mixable> mExcludeMix = null;
	
	public ChemReactSubListAdapter(Context context, List<Substance> subs, List<Mixable> excludeMix) {
		super(context, subs);
		mExcludeMix = excludeMix;
	}

	/**
	 * Get view for a substance with identifier match entry
	 * @param sub is the substance to convert to View
	 * @param v is the view
	 * @param p is the view group parent
	 * @return View is the complete view generated
	 */
	@Override
	public View getIdentifierView(Substance sub, View v, ViewGroup p)
	{
		View view = super.getIdentifierView(sub, v, p);
		// Row views are recycled, so the tag is hidden explicitly in the else branch. Otherwise a
		// reused row would keep a stale tag.
		IdentifierViewHolder vh = (IdentifierViewHolder) view.getTag();
		
		// Check if substance is part of mix
		if (mExcludeMix != null && mExcludeMix.contains(sub))
		{
			vh.subTag.setVisibility(View.VISIBLE);
			vh.subTag.setText(R.string.ChemReact_Search_InMixTag);
		}
		else
			vh.subTag.setVisibility(View.GONE);
		
		return view;
	}

	/**
	 * Get view for a substance with plain match entry
	 * @param sub is the substance to convert to View
	 * @param v is the view
	 * @param p is the view group parent
	 * @return View is the complete view generated
	 */
	@Override
	public View getPlainView(Substance sub, View v, ViewGroup p)
	{
		View view = super.getPlainView(sub, v, p);
		// Same tagging rule as the identifier view, for the same recycling reason.
		PlainViewHolder vh = (PlainViewHolder) view.getTag();
		
		// Check if substance is part of mix
		if (mExcludeMix != null && mExcludeMix.contains(sub))
		{
			vh.subTag.setVisibility(View.VISIBLE);
			vh.subTag.setText(R.string.ChemReact_Search_InMixTag);
		}
		else
			vh.subTag.setVisibility(View.GONE);
		
		return view;
	}
}
