/*
 * Shows the transport image held by the fragment tagged "SearchFragment", or a "no image" text
 * when it holds none, and lets the user open a selection screen or clear the choice. onCreateView
 * looks up that shared fragment, wires the two buttons, and registers an Observer whose updates
 * redraw through refreshTransportImg. onDestroyView unregisters that observer, so it lives only as
 * long as the view. The selection screen replaces hiMainContent on the back stack and starts on
 * the tab for the current image's type.
 */
package gov.nih.nlm.wiser.guiLayer.helpId;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgImage;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TouchImageView;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * Main Fragment of the Transport Help ID screen.
 */
public class TransportFragment extends Fragment
{
	private TextView								mNoTextView;
	private TouchImageView							mTransportImageView;


	/**
	 * Found by tag in onCreateView and assumed present: the button handlers, refreshTransportImg
	 * and onDestroyView all dereference it without a null check.
	 */
	private SearchFragment							mSearchFrag;								// Reference
																								// to
																								// the
																								// SearchFragment
																								// (where
																								// the
																								// search
																								// parameters
																								// are
																								// kept)

	private Observer								mSearchObserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.help_id_transport_frag, container, false);

		// Get References to all Views on the screen.
		mNoTextView = (TextView) view.findViewById(R.id.noTextView);
		mTransportImageView = (TouchImageView) view.findViewById(R.id.transportImg);

		// Setup Listeners
		mSearchFrag = (SearchFragment) getFragmentManager().findFragmentByTag("SearchFragment");
		Button selectButton = (Button) view.findViewById(R.id.selectButton);
		selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TransportSelectFragment transSelFrag = new TransportSelectFragment();
				// With no image stored, the select screen keeps its own default tab (Placard).
				if ( mSearchFrag.getTransportImage() != null )
				{
					transSelFrag.setInitialImageType(mSearchFrag.getTransportImage().getImageType());
				}
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.hiMainContent, transSelFrag);
				// Adding the transaction to the back stack lets a pop, as the image list does
				// after a pick, return to this screen.
				ft.addToBackStack(null);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
		});
		Button clearButton = (Button) view.findViewById(R.id.clearButton);
		clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No redraw follows here; this screen's widgets change only through
				// refreshTransportImg, which the observer below calls on updates.
				mSearchFrag.setTransportImage(null);
			}
		});

		// Setup the Observer.
		mSearchObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				refreshTransportImg();
			}
		};

		// Register the Observer.
		mSearchFrag.addUpdateObserver(mSearchObserver);

		// Initial draw.
		refreshTransportImg();

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getActivity().setTitle(R.string.HelpId_Transport_Title);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// This removes the same instance that onCreateView registered. A fresh observer is made
		// each time the view is recreated, so skipping this would leave stale observers pointing
		// at destroyed views.
		mSearchFrag.removeUpdateObserver(mSearchObserver);
	}

	/** Called when the device's Configuration has changed. */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Asks the image view to refit its image for the changed configuration.
		mTransportImageView.fitImage();
	}

	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the values of the UI elements based on the transport image stored
	 * in the SearchFragment.
	 */
	private void refreshTransportImg()
	{
		// Update the UI elements.
		ErgImage ergImage = mSearchFrag.getTransportImage();
		// A null image means nothing is chosen, so the text placeholder takes the image's place.
		if ( ergImage == null )
		{
			mNoTextView.setVisibility(View.VISIBLE);
			mTransportImageView.setVisibility(View.GONE);
		}
		else
		{
			mNoTextView.setVisibility(View.GONE);
			mTransportImageView.setVisibility(View.VISIBLE);
			// The stored bytes are decoded again on every refresh. BitmapFactory returns null if
			// they are not a decodable image, and that null is passed on to the view.
			Bitmap bitmap = BitmapFactory.decodeByteArray(ergImage.getImage(), 0, ergImage.getImage().length);
			mTransportImageView.setImageBitmap(bitmap);
		}
	}

}
