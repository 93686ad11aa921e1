/*
 * Shows the NFPA diamond as a tappable image: each hit box carries a hazard type, and a tap opens
 * a HazardDialog that edits that hazard in the search fragment's NFPA info. An observer registered
 * on the search fragment redraws the image on updates and is removed in onDestroyView. The Clear
 * menu item resets the NFPA info.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.data.NfpaHazard;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.Observable;
import java.util.Observer;

public class NfpaFragment extends Fragment implements TappableImageView.TapListener {

    //region Attributes

    private static final String HAZARD_DIALOG_TAG = "HazardDialog";

    /**
     * Draws the diamond from the NFPA info it is given and reports taps through onHitBoxTapped.
     */
    private NfpaImageView mNfpaImg;
    private SearchFragment mSearchFrag;
    private Observer mSearchObserver;

    //endregion

    //region Overrides of Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_id_nfpa_frag, container, false);

        mSearchFrag = (SearchFragment) getFragmentManager().findFragmentByTag(HelpIdActivity.SEARCH_FRAGMENT_TAG);
        // Resets the image resource and invalidates it, so the drawing reflects the current NFPA
        // info after each search update.
        mSearchObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                mNfpaImg.setImageResource(R.drawable.hi_nfpa_full);
                mNfpaImg.invalidate();
            }
        };
        mSearchFrag.addUpdateObserver(mSearchObserver);

        mNfpaImg = view.findViewById(R.id.nfpaFullImg);
        mNfpaImg.setFitType(ImageView.ScaleType.FIT_CENTER);
        // Size of the source NFPA diagram, in pixels
        mNfpaImg.setSrcImgSize(740, 740);
        // Gives the image the search fragment's NFPA info to draw from.
        mNfpaImg.setNfpaInfo(mSearchFrag.getNfpaInfo());
        mNfpaImg.setTapListener(this);

        // Add hit boxes
        mNfpaImg.addHitBox(new TappableImageView.HitBox(290, 99, 172, 192, NfpaHazard.HazardType.Flammability));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(331, 13, 88, 318, NfpaHazard.HazardType.Flammability));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(232, 156, 284, 78, NfpaHazard.HazardType.Flammability));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(107, 282, 175, 187, NfpaHazard.HazardType.Health));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(160, 228, 68, 298, NfpaHazard.HazardType.Health));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(7, 337, 329, 81, NfpaHazard.HazardType.Health));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(463, 287, 269, 176, NfpaHazard.HazardType.Instability));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(413, 355, 323, 78, NfpaHazard.HazardType.Instability));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(505, 246, 185, 257, NfpaHazard.HazardType.Instability));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(299, 453, 154, 285, NfpaHazard.HazardType.SpecialHazard));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(334, 418, 82, 319, NfpaHazard.HazardType.SpecialHazard));
        mNfpaImg.addHitBox(new TappableImageView.HitBox(239, 515, 274, 107, NfpaHazard.HazardType.SpecialHazard));

        // Needed for onCreateOptionsMenu below to be called, which adds the Clear item.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.HelpId_Nfpa_Title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.help_id_nfpa_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case (R.id.clear):
                mSearchFrag.getNfpaInfo().reset();
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Handle change to layout
        mNfpaImg.fitImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search fragment outlives this view, so the observer is removed here to stop updates
        // reaching a destroyed image.
        mSearchFrag.removeUpdateObserver(mSearchObserver);
    }

    //endregion

    //region Overrides of TapListener

    @Override
    public void onHitBoxTapped(TappableImageView.HitBox box) {
        // References are set directly on the new dialog; if the system recreates it, the dialog
        // recovers them itself from the tag and its saved state.
        HazardDialog dialog = new HazardDialog();
        dialog.setSearchFrag(mSearchFrag);
        dialog.setHazardType((NfpaHazard.HazardType) box.getTag());
        dialog.show(getFragmentManager(), HAZARD_DIALOG_TAG);
    }

    //endregion
}
