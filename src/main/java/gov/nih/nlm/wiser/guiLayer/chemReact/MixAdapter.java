/*
 * Builds the rows of a mixture screen from a ComplexReaction: a mix header, one row per mixable,
 * an add chemical row and an add water row, and, once the mix has more than one entry, a reaction
 * header followed by either a no-reaction row or hazard and gas summary rows. refreshReaction
 * works out each row's position and the total count and stores them in fields. Every other method
 * maps a list position back to a row by comparing it with those fields. setReaction must run
 * before the list asks for rows, and refreshReaction must run again after each change to the mix
 * so that positions match the data.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.ComplexReaction;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup;

public class MixAdapter extends BaseAdapter implements ListAdapter {
    // Info items.
    private static final int NO_POS = -1;
    /**
     * View type ids run from 0 to 3 with no gaps, and getViewTypeCount returns 4, so every value
     * getItemViewType returns is below the count, as the list framework requires.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int MIXABLE_VIEW_TYPE = HEADER_VIEW_TYPE + 1;
    private static final int ADD_VIEW_TYPE = MIXABLE_VIEW_TYPE + 1;
    private static final int HAZARD_VIEW_TYPE = ADD_VIEW_TYPE + 1;
    private static final int NUM_VIEW_TYPES = HAZARD_VIEW_TYPE + 1;
    /**
     * The mix header is at position 0, and the mixables start directly after it.
     */
    private static final int MIX_HEADER_DEF_POS = 0;
    private static final int MIXABLES_DEF_POS = MIX_HEADER_DEF_POS + 1;
    
    public enum ActionType {NO_ACTION, ADD_CHEM, ADD_WATER, SELECT_MIXABLE, SHOW_HAZARDS, SHOW_GASES};
    
    private LayoutInflater mInflator;
    private ComplexReaction mReaction;
    /**
     * Text placed between the names of a mixable's special-hazard groups, read once from
     * resources.
     */
    private String mInstrinsicSep;
    private Context mContext;
    private int mCount;
    private int mMixHeaderPos = MIX_HEADER_DEF_POS;
    /**
     * refreshReaction recomputes all the row positions from here down together. A row left at
     * NO_POS (-1) is not shown, and since -1 never equals a real list position, every equality
     * test against it fails.
     */
    private int mMixablesPos;
    private int mAddChemPos;
    private int mAddWaterPos;
    private int mNoReactionPos;
    private int mReactionHeaderPos;
    private int mHazardsPos;
    private int mGasesPos;
    /**
     * Marker put on the no-reaction row's view so that getNoReactionView can tell a recycled view
     * of its own.
     */
    private static final String NO_REACTION_TAG = "NoReaction";
        
    public MixAdapter(final Context p_context) {
        mContext = p_context;
        mInflator = (LayoutInflater) p_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = p_context.getResources();
         mInstrinsicSep = res.getString(R.string.ChemReact_Mix_IntrinsicSeparator);
    }
    
    public void setReaction(final ComplexReaction p_reaction) {
        mReaction = p_reaction;
        refreshReaction();
    }
    
    /**
     * Gives out positions in order from a running counter and skips rows that don't apply.
     * Example: a two-entry mix without water, with 3 hazards and no gases, gives header 0,
     * mixables 1-2, add chemical 3, add water 4, reaction header 5, hazards 6, and a count of 7.
     */
    public void refreshReaction() {
        final int mixSize = mReaction.getMix().size();
        // Mixables list is after the mix header.
        int pos = MIXABLES_DEF_POS;
        // Set the mixables position.
        mMixablesPos = (mixSize > 0) ? pos : NO_POS;
        // Add chemical item is after the mixables.
        pos += mixSize;
        // The add chemical row is always present, so together with the mix header the count is at
        // least 2.
        mAddChemPos = pos++;
        // Add water is after add chemical.
        if (mReaction.getMix().contains(ReactGroup.getWaterGroup())) {
            // Once water is in the mix, its add row is left out so it can't be offered twice.
            // Example: a mix of a substance and water puts add chemical at 3 and the reaction
            // header at 4.
            mAddWaterPos = NO_POS;
        } else {
            mAddWaterPos = pos++;
        }
        // The reaction rows are reset on every pass so that positions from a larger earlier mix
        // don't remain after entries are removed.
        mReactionHeaderPos = NO_POS;
        mNoReactionPos = NO_POS;
        mHazardsPos = NO_POS;
        mGasesPos = NO_POS;
        // If there is more than one chemical in a mixture, then you have the reaction header.
        if (mReaction.getMix().size() > 1) {
            mReactionHeaderPos = pos++;
            // With no hazards and no gases, a single no-reaction row takes the place of both
            // summary rows.
            if (mReaction.getHazards().size() == 0 && mReaction.getGases().size() == 0) {
                mNoReactionPos = pos++;
            } else {
                if (mReaction.getHazards().size() > 0) {
                    mHazardsPos = pos++;
                }
                if (mReaction.getGases().size() > 0) {
                    mGasesPos = pos++;
                }
            }
        }
        mCount = pos;
        // Makes the list rebind so it picks up the new count and positions.
        notifyDataSetChanged();
    }
    
    /**
     * Maps a clicked position to the action MixFragment takes. Mixable rows are matched by the
     * half-open range from mMixablesPos up to the add chemical row, and positions that match no
     * branch, such as the no-reaction row, give NO_ACTION.
     */
    public ActionType getActionType(final int p_pos) {
        ActionType res = ActionType.NO_ACTION;
        if (p_pos >= mMixablesPos && p_pos < mAddChemPos) {
            res = ActionType.SELECT_MIXABLE;
        } else if (p_pos == mAddChemPos) {
            res = ActionType.ADD_CHEM;
        } else if (p_pos == mAddWaterPos) {
            res = ActionType.ADD_WATER;
        } else if (p_pos == mHazardsPos) {
            res = ActionType.SHOW_HAZARDS;
        } else if (p_pos == mGasesPos) {
            res = ActionType.SHOW_GASES;
        }
        return res;
    }
    
    /**
     * Finds the mix entry for a mixable row by subtracting the first mixable position. Example:
     * position 2 with mixables starting at 1 gives index 1. Positions outside the range return
     * null.
     */
    public Mixable getMixableAt(int p_pos) {
        Mixable res = null;
        if (p_pos >= mMixablesPos && p_pos < mAddChemPos) {
            res = mReaction.getMix().get(p_pos - mMixablesPos);
        }
        return res;
    }
    
    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Rows have no backing object, so the position itself, boxed as an Integer, serves as the
     * item, and the same position serves as the id.
     */
    @Override
    public Object getItem(final int p_position) {
        return p_position;
    }

    @Override
    public long getItemId(final int p_position) {
        return p_position;
    }
    
    @Override
    public int getViewTypeCount() {
        return NUM_VIEW_TYPES;
    }
    
    /**
     * Positions that match none of the tests below, such as the no-reaction row, keep the header
     * type set by the default.
     */
    @Override
    public int getItemViewType(int p_pos) {
        int res = HEADER_VIEW_TYPE;
        if (p_pos == mMixHeaderPos || p_pos == mReactionHeaderPos) {
            res = HEADER_VIEW_TYPE;
        } else if (p_pos >= mMixablesPos && p_pos < mAddChemPos) {
            res = MIXABLE_VIEW_TYPE;
        } else if (p_pos == mAddChemPos || p_pos == mAddWaterPos) {
            res = ADD_VIEW_TYPE;
        } else if (p_pos == mHazardsPos || p_pos == mGasesPos) {
            res = HAZARD_VIEW_TYPE;
        }
        return res;
    }
    
    /**
     * Only the two header rows are disabled. Every other row, the no-reaction row included, can be
     * clicked, and getActionType decides whether a click does anything.
     */
    @Override
    public boolean isEnabled(final int p_position) {
        return (p_position != mMixHeaderPos && p_position != mReactionHeaderPos);
    }

    @Override
    public View getView(int p_pos, View p_convertView, ViewGroup p_parent) {
        // In the mixable branch below, the mMixablesPos > 0 test stops the range check from
        // matching when there are no mixables and the start is NO_POS.
        View res = null;
        if (p_pos == mMixHeaderPos || p_pos == mReactionHeaderPos) {
            res = getHeaderView(p_pos, p_convertView, p_parent);
        } else if (mMixablesPos > 0 && p_pos >= mMixablesPos && p_pos < mAddChemPos) {
            res = getMixableView(getMixableAt(p_pos), p_convertView, p_parent);
        } else if (p_pos == mAddChemPos || p_pos == mAddWaterPos) {
            res = getAddView(p_pos, p_convertView, p_parent);
        } else if (p_pos == mNoReactionPos) {
            res = getNoReactionView(p_pos, p_convertView, p_parent);
        } else if (p_pos == mHazardsPos || p_pos == mGasesPos) {
            res = getReactSumView(p_pos, p_convertView, p_parent);
        }
        return res;
    }
    
    /**
     * A recycled view is reused only when its tag holds a HeaderViewHolder, because the
     * no-reaction row shares the header view type and its views can be handed in here. Otherwise a
     * new header is inflated.
     */
    private View getHeaderView(int p_pos, View p_convertView, ViewGroup p_parent) {
        HeaderViewHolder holder = null;
        if (p_convertView != null && (p_convertView.getTag() instanceof HeaderViewHolder)) {
            holder = (HeaderViewHolder) p_convertView.getTag();
        }
        if (holder == null) {
            p_convertView = mInflator.inflate(R.layout.section_list_header, p_parent, false);
            holder = new HeaderViewHolder();
            holder.text = (TextView) p_convertView.findViewById(R.id.headerText);
            p_convertView.setTag(holder);
        }
        if (p_pos == mMixHeaderPos) {
            holder.text.setText(R.string.ChemReact_Mix_MixHeader);
        } else if (p_pos == mReactionHeaderPos) {
            holder.text.setText(R.string.ChemReact_Mix_ReactionHeader);
        }
        return p_convertView;
    }
    
    /**
     * Shows the mixable's name, with the names of its special-hazard react groups joined by the
     * separator beneath it. The hazard line is hidden when no group qualifies. Example: groups A
     * (special), B (not special) and C (special) show as A, then the separator, then C.
     */
    private View getMixableView(final Mixable p_mixable, View p_convertView, ViewGroup p_parent) {
        MixableViewHolder holder = null;
        if (p_convertView != null && (p_convertView.getTag() instanceof MixableViewHolder)) {
            holder = (MixableViewHolder) p_convertView.getTag();
        }
        if (holder == null) {
            p_convertView = mInflator.inflate(R.layout.chem_react_mixable_item, p_parent, false);
            holder = new MixableViewHolder();
            holder.mixableName = (TextView) p_convertView.findViewById(R.id.mixableName);
            holder.intrinsicHazards = (TextView) p_convertView.findViewById(R.id.intrinsicHazards);
            p_convertView.setTag(holder);
        }
        if (p_mixable != null) {
            holder.mixableName.setText(p_mixable.getName());
            StringBuilder builder = new StringBuilder();
            if (p_mixable.getReactGroups() != null) {
                // first holds back the separator before the first printed name rather than the
                // first group, so skipped groups add no extra separators.
                boolean first = true;
                for (ReactGroup g : p_mixable.getReactGroups()) {
                    if (g.isSpecialHazard()) {
                        if (!first) {
                            builder.append(mInstrinsicSep);
                        } else {
                            first = false;
                        }
                        builder.append(g.getName());
                    }
                }
            }
            if (builder.length() > 0) {
                holder.intrinsicHazards.setVisibility(View.VISIBLE);
                holder.intrinsicHazards.setText(builder);
            } else {
                holder.intrinsicHazards.setVisibility(View.GONE);
            }
        }
        return p_convertView;
    }
    
    /**
     * Used by both the add chemical row and the add water row; only the label text differs.
     */
    private View getAddView(int p_pos, View p_convertView, ViewGroup p_parent) {
        AddViewHolder holder = null;
        if (p_convertView != null && (p_convertView.getTag() instanceof AddViewHolder)) {
            holder = (AddViewHolder) p_convertView.getTag();
        }
        if (holder == null) {
            p_convertView = mInflator.inflate(R.layout.chem_react_add_item, p_parent, false);
            holder = new AddViewHolder();
            holder.addText = (TextView) p_convertView.findViewById(R.id.addText);
            p_convertView.setTag(holder);
        }
        if (p_pos == mAddChemPos) {
            holder.addText.setText(R.string.ChemReact_Mix_AddChemical);
        } else if (p_pos == mAddWaterPos) {
            holder.addText.setText(R.string.ChemReact_Mix_AddWater);
        }
        return p_convertView;
    }
    
    /**
     * This row has no changing content, so a recycled view is kept only when its tag is the marker
     * string, compared by reference with the same constant that was set on it.
     */
    private View getNoReactionView(int p_pos, View p_convertView, ViewGroup p_parent) {
        if (p_convertView == null || p_convertView.getTag() != NO_REACTION_TAG) {
            p_convertView = mInflator.inflate(R.layout.chem_react_no_reaction_list_item, p_parent, false);
            p_convertView.setTag(NO_REACTION_TAG);
        }
        return p_convertView;
    }
    
    /**
     * Summary row showing a label and the size of the reaction's hazard or gas list. Example: 3
     * hazards show as the hazards label and 3.
     */
    private View getReactSumView(int p_pos, View p_convertView, ViewGroup p_parent) {
        ReactSumViewHolder holder = null;
        if (p_convertView != null && (p_convertView.getTag() instanceof ReactSumViewHolder)) {
            holder = (ReactSumViewHolder) p_convertView.getTag();
        }
        if (holder == null) {
            p_convertView = mInflator.inflate(R.layout.chem_react_react_sum_list_item, p_parent, false);
            holder = new ReactSumViewHolder();
            holder.typeName = (TextView) p_convertView.findViewById(R.id.typeName);
            holder.typeNum = (TextView) p_convertView.findViewById(R.id.typeNum);
            p_convertView.setTag(holder);
        }
        if (p_pos == mHazardsPos) {
            holder.typeName.setText(R.string.ChemReact_Mix_Hazards);
            holder.typeNum.setText(String.valueOf(mReaction.getHazards().size()));
        } else if (p_pos == mGasesPos) {
            holder.typeName.setText(R.string.ChemReact_Mix_Gases);
            holder.typeNum.setText(String.valueOf(mReaction.getGases().size()));
        }
        return p_convertView;
    }
    
    /**
     * The holders keep each row's child views on its tag so that rebinding can skip findViewById.
     */
    private static class HeaderViewHolder {
        public TextView text;
    }
    
    private static class MixableViewHolder {
        public TextView mixableName;
        public TextView intrinsicHazards;
    }
    
    private static class AddViewHolder {
        public TextView addText;
    }
    
    private static class ReactSumViewHolder {
        public TextView typeName;
        public TextView typeNum;
    }
}
