/*
 * Shows one menu item (element category) of a substance as an HTML page in a WebView, along with
 * share, home and protective-distance-map menu actions and a translation note the user can
 * dismiss. onCreate reads the serialized substance and the menu item id from the launching intent,
 * then records the substance in the history. It then gets an element provider for the item's
 * category and builds the page from a header plus the provider's content. mSubstance and mMenuItem
 * are set only in onCreate and only when the intent carries both a substance and a positive id.
 * The menu, share and note methods read them afterwards.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import gov.nih.nlm.utility.guiLayer.util.ErrorReporter;
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.common.link.ShareDelegate;
import gov.nih.nlm.wiser.common.link.ShareHandler;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;
import gov.nih.nlm.wiser.guiLayer.util.TranslationNoteTracker;
import gov.nih.nlm.wiser.link.SubLinkHandler;
import gov.nih.nlm.wiser.logic.provider.DefaultElementProvider;
import gov.nih.nlm.wiser.logic.provider.ElementProvider;
import gov.nih.nlm.wiser.logic.provider.ProviderFactory;

/** Displays the HTML data form for one menu item (element category) of a substance.
 */

public class SubstanceDataActivity extends DbActionBarActivity implements ShareDelegate {

	/**
	 * CSS class names for the nested wrappers: ELEMENT_CLASS wraps the provider's content,
	 * ANDROID_DATA_FORM_CLASS wraps header plus content, and DATA_FORM_CLASS goes to formatSnippet
	 * for the whole page.
	 */
	private static final String ANDROID_DATA_FORM_CLASS = "dataFormAndroid";
	private static final String DATA_FORM_CLASS		 	= "dataForm";
	private static final String ELEMENT_CLASS		 	= "element";
	
	private Substance 		mSubstance;
	/**
	 * Stays null when the intent lacks a substance or a positive menu item id;
	 * configureTranslationNote checks for that null.
	 */
	private WiserMenuItem	mMenuItem	= null;
	
	/**
	 * The handler is given this activity as its ShareDelegate, so it calls back getAppLink and
	 * getChooserTitle when sharing.
	 */
	private ShareHandler mShareHandler = new ShareHandler(this);
	
	private WiserMediator mediator;
	
	/**
	 * On recreation onCreate replaces this with the copy saved under "ERROR_REPORTER_KEY", so the
	 * reporter's state outlives the old instance.
	 */
	private ErrorReporter errorReporter = new ErrorReporter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mediator = WiserApplication.getMediator(this);
		this.setContentView(R.layout.substance_data);
		
		WebView dataWebView = (WebView) findViewById(R.id.substanceDataWebView);
		
		dataWebView.getSettings().setBuiltInZoomControls(true); 
		dataWebView.getSettings().setDisplayZoomControls(false);
		// JavaScript is needed for the expandBibliographies.js script that is inserted into the
		// page head below.
		dataWebView.getSettings().setJavaScriptEnabled(true);
		
		Intent intent = getIntent();
		if (intent != null) {
			// Restoring comes before showErrorMessage, so the reporter carried over from the
			// previous instance is the one that handles the intent's extras.
			if (savedInstanceState != null && savedInstanceState.containsKey("ERROR_REPORTER_KEY")) {
				errorReporter = ErrorReporter.Companion.deserialize(savedInstanceState.getString("ERROR_REPORTER_KEY"));
			}
			errorReporter.showErrorMessage(this, intent.getExtras(), false);
	        
			Substance		substance = null;
			String 			serializedSub = intent.getStringExtra("SUBSTANCE");
			if (serializedSub != null) {
				substance = Substance.deserialize(serializedSub);
			}
			// The default of 0 fails the "> 0" test below, so a missing extra leaves the page
			// empty.
			int 			menuItemId = intent.getIntExtra("MenuItemId", 0);
			
			if (substance != null && menuItemId > 0) {
		        mSubstance = substance;

				mMenuItem = WiserMenuItem.findById(menuItemId);
				setTitle(mMenuItem.getName());
				
				mediator.getSubstanceHistory(this).addSubstance(this, mSubstance);
				
				ElementProvider elementProvider = ProviderFactory.getInstance().
					getElementProvider(mMenuItem.getElementCategory());
				
				// With no provider for the category, no client is set and nothing is loaded into
				// the WebView.
				if (elementProvider != null) {
					StringBuilder dataHtml = new StringBuilder();
					DefaultElementProvider.addHeader(this, dataHtml, mSubstance, mMenuItem );
					
					HtmlFormatter.appendDiv(this, dataHtml, 
							elementProvider.getContent(this, mediator, mSubstance, mMenuItem).getHtml(),
							ELEMENT_CLASS);
					
					
					// Nesting at this point: the dataFormAndroid div holds the header followed by
					// the element div; formatSnippet then wraps that into a full document titled
					// with DataForm_Title.
					String divformat = HtmlFormatter.createDiv(
							this, 
							dataHtml.toString(), 
							ANDROID_DATA_FORM_CLASS);
					
					String formatedData = HtmlFormatter.formatSnippet(
							this,
							divformat,
							DATA_FORM_CLASS,
							this.getResources().getString(R.string.DataForm_Title)
							);
					
					
					// replaceAll takes a regex, but "<IMAGE_PATH>" has no regex metacharacters, so
					// each occurrence becomes the relative path "images", which resolves against
					// the asset base URL used in the load.
					formatedData = formatedData.replaceAll("<IMAGE_PATH>", "images");
					
					// Insert reference to script for expanding/collapsing section
					int pos = formatedData.indexOf("</head>");
					StringBuilder scriptSB = new StringBuilder(formatedData);
					String script = "<script src=\"expandBibliographies.js\"></script>";
					scriptSB.insert(pos, script);

					dataWebView.setWebViewClient(new WiserDataWebViewClient(this, mediator, mSubstance));
			        
			        dataWebView.loadDataWithBaseURL("file:///android_asset/", scriptSB.toString(), "text/html", "utf-8", null);
				}
			}
			
		}
      
	}
	
	/**
	 * @see android.app.Activity#onSaveInstanceState(Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Serialized to a string so onCreate can rebuild the reporter when the activity is
		// recreated.
		outState.putString("ERROR_REPORTER_KEY", errorReporter.serialize());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		errorReporter.hideErrorMessage();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so a note dismissed for this category stays hidden when the user
		// comes back.
		configureTranslationNote();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		mShareHandler.addShareItem(menu, inflater );
		// The map item is added only for menu items the render factory marks as protective
		// distance.
		if (RenderFactory.getInstance().isProtDistance(mMenuItem)) {
			inflater.inflate(R.menu.substancelistitem_protdist_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share actions are offered to the handler first; a true result means it consumed the
		// item.
		if (mShareHandler.onOptionsItemSelected(this, item) ) {
			return true;
		}
		
		switch (item.getItemId()) {
		case R.id.home:
			mediator.goHome(this);
			return true;
		case R.id.protectiveDistanceMap:
			launchProtectiveDistanceMap();
			// Breaks instead of returning, so after launching the map the result comes from the
			// superclass.
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public Uri getAppLink() {
		// The link carries the element category id and the menu item id, which together identify
		// this page for the substance.
		return SubLinkHandler.buildLink(mSubstance, mMenuItem.getElementCatId(), mMenuItem.getMenuItemId());
	}
	
	@Override
	public String getChooserTitle() {
		return getString(R.string.Substance_Data_Chooser_Title, mSubstance.getName(), mMenuItem.getName() );
	}
	
	private void launchProtectiveDistanceMap() {
		mediator.showProtectiveDistanceMap(this, mSubstance, mMenuItem);
	}
	
	private void configureTranslationNote() {
		TranslationNoteTracker noteTracker = new TranslationNoteTracker(this);
		
		View view = findViewById(R.id.substanceDataTranslationNote);
		// Returns quietly when the current layout has no translation note view.
		if (view == null) 
			return;
		
		// The note is hidden when no menu item was resolved or when the tracker says this
		// category's note was dismissed before.
		if (mMenuItem == null || noteTracker.shouldHideNoteForElementCategory(mMenuItem.getElementCategory())) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			
			final Button noteDismissButton = (Button) findViewById(R.id.substanceDataTranslationNoteButton);
			// A click fades the note out over 1000 ms and then detaches it from its parent so it
			// stops taking space. The tracker flag is set right away, so the next
			// configureTranslationNote hides it.
			noteDismissButton.setOnClickListener(clickedView -> {
				// Hide the translation note, prevent it from re-appearing for this element category
				view.animate().alpha(0).setDuration(1000).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (view.getParent() != null && view.getParent() instanceof ViewGroup)
							((ViewGroup) view.getParent()).removeView(view);
					}
				});
				noteTracker.setShouldHideNoteForElementCategory(mMenuItem.getElementCategory(), true);
			});
		}
	}
}
