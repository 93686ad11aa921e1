/*
 * Shows every stored profile in a list and lets the user pick one by tapping either the row or its
 * radio button; either way the choice goes to the mediator with setProfile, followed by goHome. An
 * intent extra switches to welcome mode, which uses a different layout, hides the up arrow and
 * leaves the cancel button unwired. getContentViewLayout and onCreate test the same extra, so the
 * layout and the behaviour agree.
 */
package gov.nih.nlm.wiser;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarListActivity;
import gov.nih.nlm.wiser.dataAccess.data.Profile;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;

/**
 * Activity for selecting a profile
 *
 */
public class ProfileActivity extends DbActionBarListActivity {

    /**
     * Only the presence of this extra is tested, in onCreate and getContentViewLayout, so even a
     * false value selects welcome mode.
     */
    public static final String EXTRA_USE_WELCOME_MODE = "ProfileActivity.UseWelcomeMode";

    private ProfileAdapter mProfileAdapter;

    private WiserMediator mediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediator = WiserApplication.getMediator(this);

        // Profile.findAll() supplies the rows; ProfileAdapter tags each radio button with its
        // Profile for onProfileRadioClicked.
        mProfileAdapter = new ProfileAdapter(this,Profile.findAll());
        setListAdapter(mProfileAdapter);

        // switch to welcome mode, if requested
        if (getIntent().hasExtra(EXTRA_USE_WELCOME_MODE)) {
            final ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }

        // hook up buttons from the regular profile layout
        } else {

            Button cancelButton = (Button) findViewById(R.id.profileCancelButton);
            // Wired only when the layout has the button; cancelling returns home without changing
            // the profile.
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mediator.goHome(ProfileActivity.this);
                    }
                });
            }

        }
    }

    @Override
    protected int getContentViewLayout() {
        int resId;

        if (getIntent().hasExtra(EXTRA_USE_WELCOME_MODE))
            resId = R.layout.profile_welcome;
        else
            resId = R.layout.profile;

        return resId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so no menu items are added.
        return true;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The generic adapter's getItem returns the row's Profile directly, so no cast is needed
        // here, unlike with the radio tag below.
        Profile profile = mProfileAdapter.getItem(position);
        mediator.setProfile(this, profile);
        mediator.goHome(this);
    }

    /**
     * Handles radio button clicks
     */
    public void onProfileRadioClicked(View view) {

        // get the profile object for the row we touched
        try {
            // A null tag leaves the profile unchanged, and a tag of another type is only logged;
            // in every case the screen still returns home.
            Profile profile = (Profile) view.getTag();
            if (profile != null)
                mediator.setProfile(this, profile);

        } catch (ClassCastException e) {
            Log.e(ProfileActivity.class.getName(), "Error getting profile ID from radio button tag.", e);
        }

        // return to the Home list
        mediator.goHome(this);
    }
}
