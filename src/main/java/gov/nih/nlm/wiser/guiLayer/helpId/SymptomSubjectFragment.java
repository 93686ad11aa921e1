/*
 * Lets the user pick a symptom subject either by tapping a region of a body image or from a list
 * of symptom subjects, then opens a value list for that subject. The body image switches between a
 * full-size, tappable state and a shrunken, non-interactive thumbnail shown behind a button; the
 * text and body buttons flip between the two. Whether the body is big, and the computed thumbnail
 * size, are saved with the instance state and reapplied in onStart without animation.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultAnimationListener;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject;
import gov.nih.nlm.wiser.dataAccess.data.SearchSubject.SubjectType;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView.HitBox;
import gov.nih.nlm.wiser.logic.SearchFragment;

/**
 * Fragment used to select symptom search criteria, displaying a general body image.
 * 
 */
public class SymptomSubjectFragment extends ListFragment implements TappableImageView.TapListener  {

    /**
     * Fraction of the full image width and height used for the thumbnail; 0.20 turns a 500 by 600
     * image into 100 by 120.
     */
    public static final float SYMPTOM_BUTTON_SCALE = 0.20f;
    /**
     * Right and bottom margin of the body button; ten times this value is added to each thumbnail
     * dimension to size the button.
     */
    private static final int BUTTON_MARGIN = 2;
    private static final int BODY_MARGIN = 12;
    
    public static final String SYMPTOM_FRAG_TAG = "SymptomSubjectFrag";
    
    /**
     * Bundle keys for the three fields below, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String SYMPTOM_IS_BIG_STATE = "mSymptomBig";
    private static final String SYMPTOM_SMALL_WIDTH_STATE = "SymptomSmallWidth";
    private static final String SYMPTOM_SMALL_HEIGHT_STATE = "SymptomSmallHeight";
    
    private boolean mSymptomBig = true;
    /**
     * Zero means not yet computed; shrinkSymptom fills these on first use.
     */
    private int mSymptomSmallWidth;
    private int mSymptomSmallHeight;
    private TappableImageView mSymptomImg;
    private TextView mInstructLabel;
    private Button mBodyButton;
    private ImageButton mTextButton;
    private SymptomSubjectAdapter mSubjectAdapter;
    
    /**
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.help_id_symptom_frag, container, false);
           
        // The search fragment must already be registered under this tag; the adapter reads the
        // current symptoms from it to build each subject's preview text.
        SearchFragment searchFrag = (SearchFragment)getFragmentManager().findFragmentByTag(
                "SearchFragment");
        mSubjectAdapter = new SymptomSubjectAdapter(getActivity(), searchFrag, 
                SearchFragment.getSearchSubjects(SubjectType.SEARCHTYPE_SYMPTOM));
        setListAdapter(mSubjectAdapter);
        
        // Attach hit boxes for selecting regions of the body
        mSymptomImg = (TappableImageView)v.findViewById(R.id.symptomBodyImg);
        mSymptomImg.setFitType(ScaleType.FIT_END);
        mSymptomImg.setSrcImgSize(640, 704);
        mSymptomImg.setTapListener(this);
        // Each box's label string is what onHitBoxTapped resolves to a subject. Boxes that share a
        // label, such as the two Ears and the two Respiratory boxes, lead to the same subject.
        mSymptomImg.addHitBox(new HitBox(62, 32, 107, 319, "Temperature"));
        mSymptomImg.addHitBox(new HitBox(326, 0, 133, 81, "Neurological"));
        mSymptomImg.addHitBox(new HitBox(306, 97, 35, 58, "Ears"));
        mSymptomImg.addHitBox(new HitBox(441, 98, 28, 57, "Ears"));
        mSymptomImg.addHitBox(new HitBox(373, 99, 35, 36, "Nose"));
        mSymptomImg.addHitBox(new HitBox(335, 80, 112, 34, "Eyes"));
        mSymptomImg.addHitBox(new HitBox(356, 136, 69, 30, "Mouth/Throat"));
        mSymptomImg.addHitBox(new HitBox(280, 271, 101, 202, "Respiratory"));
        mSymptomImg.addHitBox(new HitBox(369, 205, 49, 119, "Respiratory"));
        mSymptomImg.addHitBox(new HitBox(44, 236, 258, 469, "Skin"));
        mSymptomImg.addHitBox(new HitBox(374, 323, 74, 88, "Cardiovascular"));
        mSymptomImg.addHitBox(new HitBox(296, 429, 197, 294, "Gastro/Urinary"));
        
        mInstructLabel = (TextView)v.findViewById(R.id.symptomBodyInstructLabel);
        
        mTextButton = (ImageButton)v.findViewById(R.id.textToggleBut);
        if (mTextButton != null) {
            mTextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag changes after the layout call. It is the value onSaveInstanceState
                    // stores, so the small state survives recreation.
                    shrinkSymptom(true);
                    mSymptomBig = false;
                }
            });
        }
        
        mBodyButton = (Button)v.findViewById(R.id.bodyToggleBut);
        if (mBodyButton != null) {
            mBodyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    growSymptom();
                    mSymptomBig = true;
                }
            });
        }
        
        // Restore state from saved instance
        if (savedInstanceState != null) {
            // The saved sizes are restored along with the flag so onStart can place the thumbnail
            // before the new view has been measured, when its width and height would still read
            // zero.
            mSymptomBig = savedInstanceState.getBoolean(SYMPTOM_IS_BIG_STATE);
            mSymptomSmallWidth = savedInstanceState.getInt(SYMPTOM_SMALL_WIDTH_STATE);
            mSymptomSmallHeight = savedInstanceState.getInt(SYMPTOM_SMALL_HEIGHT_STATE);
        }
        
        return v;
    }
    
    /**
     * @see androidx.fragment.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.HelpId_Symptoms_Title);
        
        // Only the small state needs reapplying, and without animation; the big state needs no
        // work here.
        if (!mSymptomBig) {
            shrinkSymptom(false);
        }
    }
    
    /**
     * @see androidx.fragment.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SYMPTOM_IS_BIG_STATE, mSymptomBig);
        outState.putInt(SYMPTOM_SMALL_WIDTH_STATE, mSymptomSmallWidth);
        outState.putInt(SYMPTOM_SMALL_HEIGHT_STATE, mSymptomSmallHeight);
    }
    
    /**
     * @see gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView.TapListener#onHitBoxTapped(gov.nih.nlm.wiser.guiLayer.util.touchImage.TappableImageView.HitBox)
     */
    @Override
    public void onHitBoxTapped(HitBox box) {
        // The box's tag is taken as a subject value string and resolved with findByValue; if that
        // gives null, showSearchValueFrag does nothing.
        SearchSubject subj = SearchSubject.findByValue((String)box.getTag());
        showSearchValueFrag(subj);
    }
    
    /**
     * @see androidx.fragment.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        super.onListItemClick(l, v, pos, id);
        
        SearchSubject subj = mSubjectAdapter.getItem(pos);
        showSearchValueFrag(subj);
    }
    
    private void showSearchValueFrag(SearchSubject subj) {
        
        // A null subject opens nothing, so neither caller needs its own check.
        if (subj == null) {
            return;
        }
        
        SymptomSvFragment svFrag = new SymptomSvFragment();
        // The subject is set before the transaction so it is in place when the value fragment's
        // onStart reads it for the title and adapter.
        svFrag.setSearchSubject(subj);
        
        // Show selected search value(s) for the associated subject
        FragmentManager fragMngr = getFragmentManager();
        FragmentTransaction trans = fragMngr.beginTransaction();
        trans.replace(R.id.hiMainContent, svFrag);
        // Adding to the back stack lets Back return to this body screen instead of leaving it.
        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans.commit();
    }
    
    private void shrinkSymptom(boolean animate) {
        
        // If we haven't set the small dimensions yet, calculate them now.
        if (mSymptomSmallWidth == 0 || mSymptomSmallHeight == 0) {
            // Computed from the current full-size image. The cast truncates, so a width of 503
            // times 0.20 gives 100. If the view is not laid out yet, both stay zero and are
            // computed again on the next call.
            mSymptomSmallWidth = (int)(mSymptomImg.getWidth() * SYMPTOM_BUTTON_SCALE);
            mSymptomSmallHeight = (int)(mSymptomImg.getHeight() * SYMPTOM_BUTTON_SCALE);
        }
        
        mSymptomImg.setInteractive(false);
        
        // Hide the "close body" button
        mTextButton.setVisibility(View.INVISIBLE);
        
        // Set the "open body" button to the right size and position
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                mSymptomSmallWidth + (BUTTON_MARGIN * 10), mSymptomSmallHeight + (BUTTON_MARGIN * 10), Gravity.RIGHT | Gravity.TOP);
        // With a 100 by 120 thumbnail the button is 120 by 140, pinned top-right with a 2-pixel
        // right and bottom margin.
        btnParams.setMargins(0, 0, BUTTON_MARGIN, BUTTON_MARGIN);
        mBodyButton.setLayoutParams(btnParams);
        mBodyButton.setVisibility(View.VISIBLE);
        
        mInstructLabel.setVisibility(View.GONE);
        
        // The animated path only runs the shrink animation; the non-animated path, used by
        // onStart, applies the thumbnail size and 12-pixel margins directly.
        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.symptom_body_shrink);
            mSymptomImg.startAnimation(anim);
        } else {
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(mSymptomSmallWidth, 
                    mSymptomSmallHeight, Gravity.RIGHT | Gravity.TOP);
            imgParams.setMargins(0, 0, BODY_MARGIN, BODY_MARGIN);
            mSymptomImg.setLayoutParams(imgParams);
        }
    }
    
    private void growSymptom() {
        mSymptomImg.setInteractive(true);
        
        // Hide "open body" button
        mBodyButton.setVisibility(View.INVISIBLE);
        
        // Set image view params correctly so the end of the animation is where we want it
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getView().getWidth(), getView().getHeight());
        // Takes the fragment root view's size, so the image fills the whole fragment with no
        // margins, clearing the thumbnail's 12-pixel ones.
        params.setMargins(0, 0, 0, 0);
        mSymptomImg.setLayoutParams(params);
        
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.symptom_body_grow);
        // The instruction label and text button stay hidden during the grow animation;
        // shrinkSymptom hid them, and they reappear only when the animation ends.
        anim.setAnimationListener(new DefaultAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once animation is complete, show controls
                mInstructLabel.setVisibility(View.VISIBLE);
                mTextButton.setVisibility(View.VISIBLE);
            }
        });
        mSymptomImg.startAnimation(anim);
    }
}
