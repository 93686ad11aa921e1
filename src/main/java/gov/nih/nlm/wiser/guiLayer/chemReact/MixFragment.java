/*
 * Shows the mixture being built for one substance and turns list clicks and menu choices into
 * changes on a ComplexReaction that it owns, passing searches and result screens to
 * ChemReactActivity. setSubstance has to be called before onCreate, because only then are the
 * reaction, seeded with that substance, and its MixAdapter created. The other methods use both
 * without null checks. Each change to the mix is followed by refreshReaction on the adapter, and
 * usually by an update of the instruction label.
 */
package gov.nih.nlm.wiser.guiLayer.chemReact;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.dataAccess.data.ComplexReaction;
import gov.nih.nlm.wiser.dataAccess.data.Mixable;
import gov.nih.nlm.wiser.dataAccess.data.ReactGroup;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.List;

public class MixFragment extends ListFragment {
    private Substance mSubstance;
    private ComplexReaction mReaction;
    private MixAdapter mAdapter;
    private boolean initialized = false;
    
    public Substance getSubstance() {
        return mSubstance;
    }
    
    public void setSubstance(final Substance p_substance) {
        this.mSubstance = p_substance;
    }
    
    /**
     * Adds the mixable only if the mix doesn't already hold it, then recomputes the rows. A
     * duplicate instead gets a long toast that names it.
     */
    public void addMixable(final Mixable p_mixable) {
        if (!mReaction.getMix().contains(p_mixable)) {
            mReaction.addMixable(p_mixable);
            mAdapter.refreshReaction();
        } else {
            Resources res = getResources();
            String msg = res.getString(R.string.ChemReact_Mix_AlreadyThereFormat, p_mixable.getName());
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Returns the list that the reaction's getMix gives; nothing is copied here.
     */
    public List<Mixable> getMix() {
        return mReaction.getMix();
    }
    
    @Override
    public void onCreate(final Bundle p_savedState) {
        super.onCreate(p_savedState);
        // Records the substance in the substance history each time the fragment is created, then
        // starts the mix with it as the only entry.
        if (mSubstance != null) {
            WiserApplication.getMediator(getActivity()).getSubstanceHistory(getActivity())
                    .addSubstance(getActivity(), mSubstance);
            mReaction = new ComplexReaction();
            mReaction.addMixable(mSubstance);
            mAdapter = new MixAdapter(getActivity());
            mAdapter.setReaction(mReaction);
            setListAdapter(mAdapter);
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.chem_react_mix, container, false);
        return res;
    }
    
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.chem_react_mix_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch(item.getItemId()) {
            // Reset empties the reaction and puts the original substance back, so the mix returns
            // to its single starting entry and the instruction label shows again.
            case R.id.resetMix:
                mReaction.clear();
                mReaction.addMixable(mSubstance);
                mAdapter.refreshReaction();
                refreshInstructLabelVisibility();
                handled = true;
                break;
        }
        return handled ? true : super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Resources res = getActivity().getResources();
        getActivity().setTitle(res.getString(R.string.ChemReact_Mix_Title));
        // These are set up on every start, when the list view already exists.
        setHasOptionsMenu(true);
        registerForContextMenu(getListView());
        refreshInstructLabelVisibility();
    }
    
    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only SELECT_MIXABLE rows other than the original substance get the remove menu, which
        // keeps the starting substance in the mix.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Only add the context menu for mixables and not the original substance.
        if (mAdapter.getActionType(info.position) == MixAdapter.ActionType.SELECT_MIXABLE &&
                !mAdapter.getMixableAt(info.position).equals(mSubstance)) {
            getActivity().getMenuInflater().inflate(R.menu.chem_react_mixable_context_menu, menu);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.removeMixable:
                // Removes the mixable under the long-pressed row and recomputes the row positions.
                Mixable mix = mAdapter.getMixableAt(info.position);
                mReaction.removeMixable(mix);
                mAdapter.refreshReaction();
                handled = true;
        }
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }
        
        // The label is refreshed after any context item, whether it was handled here or not.
        refreshInstructLabelVisibility();
        return handled;
    }
    
    @Override
    public void onListItemClick(final ListView p_list, final View p_view, final int p_pos, final long p_id) {
        super.onListItemClick(p_list, p_view, p_pos, p_id);
        // Clicks are routed through getActionType; SELECT_MIXABLE and NO_ACTION fall through the
        // switch and do nothing.
        ChemReactActivity ca = (ChemReactActivity) getActivity();
        MixAdapter.ActionType type = mAdapter.getActionType(p_pos);
        switch(type) {
            case ADD_CHEM:
                ca.showSearch();
                break;
            case ADD_WATER:
                // Water goes through addMixable, so it gets the same duplicate check as any other
                // entry.
                addMixable(ReactGroup.getWaterGroup());
                refreshInstructLabelVisibility();
                break;
            case SHOW_HAZARDS:
                ca.showHazards(mReaction.getHazards());
                break;
            case SHOW_GASES:
                ca.showGases(mReaction.getGases());
                break;
        }
    }
    
    /**
     * Shows the activity's instruction label while the mix holds one entry or none. Once there are
     * two or more entries it becomes invisible but keeps its space.
     */
    private void refreshInstructLabelVisibility() {
        TextView text = (TextView) getActivity().findViewById(R.id.instruct_label);
        text.setVisibility((mReaction.getMix().size() > 1) ? View.INVISIBLE: View.VISIBLE);
    }
}
