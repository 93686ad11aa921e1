/*
 * Shows the images of a substance. A Gallery strip of thumbnails comes from
 * SubstanceImageListAdapter, and the selected full image appears in an ImageSwitcher whose two
 * child views are zoomable TouchImageViews made by makeView. The image's title and HTML details
 * are shown too, the details in a WebView inside a sliding drawer. onCreate reads the substance
 * and menu item and wires up the views only when a substance was passed. onResume then picks the
 * image: the oid in the SELECTED_IMAGE extra first, then the oid restored from saved state, then
 * the first adapter item. selectedImageOid is shared by setImage, saved and restored state, and
 * getAppLink.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import gov.nih.nlm.utility.guiLayer.util.ErrorReporter;
import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.common.link.ShareDelegate;
import gov.nih.nlm.wiser.common.link.ShareHandler;
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceImageDAO;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.SubstanceImage;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.util.touchImage.TouchImageView;
import gov.nih.nlm.wiser.link.SubLinkHandler;
import gov.nih.nlm.wiser.logic.formatters.SubstanceImageFormatter;

/**
 * This Activity implements an image gallery for images associated with a
 * Substance instance. Each image's thumbnail is displayed in a draggable
 * Gallery. Selecting a Gallery item will change the image displayed in the
 * ImageSwitcher above.
 * 
 * Selecting an image will display other image attributes in a sliding drawer
 * that slides up from the bottom of the screen
 */
public class SubstanceImageGalleryActivity extends DbActionBarActivity implements
		AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, ShareDelegate {

	/**
	 * Intent extra holding an image oid; while present, onResume shows that image ahead of any
	 * restored selection.
	 */
	public static final String		SELECTED_IMAGE = "selectedImage";	// Request to display specific image by oid

	/**
	 * Bundle key that carries selectedImageOid across activity recreation.
	 */
	private static final String		SELECTED_IMG_OID_KEY = "SELECTED_IMG_OID";
	private static final String 	DATA_FORM_CLASS	= "dataForm";
	/**
	 * Passed as the default menu item id; when findById gives back null, the IMG element
	 * category's menu item is used instead.
	 */
	private static final int    	DEFAULT_INT_INTENT_VALUE = 0;

	private SubstanceImageListAdapter 	mAdapter;
	
	private WebView  		mWebView;
	private SlidingDrawer	mDrawer;
	private ImageSwitcher	mImgSwitcher;

	private TextView 		mImgTitle;
	
	private ShareHandler 	mShareHandler = new ShareHandler(this);
	
	private ErrorReporter errorReporter = new ErrorReporter();

	private WiserMenuItem 	menuItem;
	private Substance 		substance;
	/**
	 * Oid of the image now shown; it is set by setImage and onRestoreInstanceState and stays null
	 * until an image is shown or restored.
	 */
	private String			selectedImageOid;
	
	@Override
	public void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// onRestoreInstanceState runs after onStart and before onResume, so the restored oid is
		// already in place when onResume picks the image.
		selectedImageOid = savedState.getString(SELECTED_IMG_OID_KEY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.substance_img_gallery);

		Intent intent = getIntent();

		String 			serializedSub = intent.getStringExtra("SUBSTANCE");
		if (serializedSub != null) {
			substance = Substance.deserialize(serializedSub);
		}
		menuItem = WiserMenuItem.findById(intent.getIntExtra("MenuItemId", DEFAULT_INT_INTENT_VALUE));
		if (menuItem == null) {
			ElementCategoryDAO elementCatDao = new ElementCategoryDAO();
			
			// Fallback lookup by the "IMG" element category when the intent gave no usable menu
			// item id.
			menuItem = WiserMenuItem.findByElementCat(elementCatDao.findElementCategory("IMG"));
		}
		
		if (savedInstanceState != null && savedInstanceState.containsKey("ERROR_REPORTER_KEY")) {
			errorReporter = ErrorReporter.Companion.deserialize(savedInstanceState.getString("ERROR_REPORTER_KEY"));
		}
		errorReporter.showErrorMessage(this, intent.getExtras(), false);
		// All view fields below are set only in this branch, which is why onResume checks mAdapter
		// before touching them.
		if (substance != null) {
			
			WiserApplication.getMediator(this).getSubstanceHistory(this).addSubstance(this, substance);
			
			setTitle(menuItem.getName());
	
			Gallery	gallery = (Gallery) findViewById(R.id.subImgGallery);
			
			mAdapter = new SubstanceImageListAdapter(this, substance.retrieveImages());
			
			gallery.setAdapter(mAdapter);
			// Thumbnail clicks are routed to onItemClick, which shows the full image at that
			// position.
			gallery.setOnItemClickListener(this);
	
			mImgSwitcher = (ImageSwitcher) findViewById(R.id.subImgSwitcher);
			// setFactory makes the switcher call makeView for its child views, so it has to happen
			// before any setImageDrawable.
			mImgSwitcher.setFactory(this);
			
			mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			// The first image appears without the fade; later changes fade out and in.
			mImgSwitcher.setAnimateFirstView(false);			
	
			mDrawer = (SlidingDrawer) findViewById(R.id.subImageDrawer);
			
			mWebView = (WebView) findViewById(R.id.subImgWebView);
			mWebView.getSettings().setBuiltInZoomControls(true); 
			mWebView.getSettings().setDisplayZoomControls(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			
			mImgTitle = (TextView) findViewById(R.id.subImgTitle);
		}
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
		// Nothing is shown when the substance was missing (adapter null) or has no images, and
		// that also keeps setImage from using unset views.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// See if we are being requested to display a specific image
			String 	requestedImage = getIntent().getStringExtra(SELECTED_IMAGE);
			// The extra stays on the intent, so while it is present every resume shows that image
			// again, ahead of a selection restored from saved state.
			if (requestedImage != null) {
				setImage(new SubstanceImageDAO().findSubstanceImageByOid(requestedImage));	// Find by oid
			} else if (selectedImageOid != null) {
				setImage(new SubstanceImageDAO().findSubstanceImageByOid(selectedImageOid));
			} else {
				setImage(mAdapter.getItem(0));	// Default to first image in the substance
			}
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	errorReporter.hideErrorMessage();
    }

    @Override
	public View makeView() {
        // Each switcher child is a TouchImageView that fills the frame on black, so the full image
        // can be pinch-zoomed.
        TouchImageView i = new TouchImageView(this);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        i.setBackgroundColor(0xFF000000);
        i.maintainZoomAfterSetImage(false);

        return i;
    }
    
    @Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// Gallery positions map straight onto adapter items.
    	setImage( mAdapter.getItem(position) );
    }
    
    /**
     * Sets the SubstanceImage to be the display in the ImageSwitcher
     * 
     * @param image the image to display
     */
    private void setImage(SubstanceImage image) {

    	// Remembered so onSaveInstanceState and getAppLink refer to the image now on screen.
    	selectedImageOid = image.getOid();
    	
    	String titleText = image.getTitle();
    	mImgTitle.setText(titleText);
    	
		// The zoomable switcher shows the full image; the gallery strip decodes the thumbnail.
		byte[] imgData = image.getImage();
		
		// The full-size bytes are decoded on each selection, while the strip below uses the
		// separate thumbnail bytes.
		Bitmap b = BitmapFactory.decodeByteArray(imgData, 0,
				imgData.length);
		BitmapDrawable d = new BitmapDrawable(b);
		
		mImgSwitcher.setImageDrawable(d);
		
		// An open drawer would still show the previous image's details while the new ones load, so
		// it is closed first.
		if (mDrawer.isOpened()) {
			mDrawer.animateClose();
		}
		
		String descr = SubstanceImageFormatter.formatFullImageDetails(this, image);

		// The details are wrapped into a full page with the dataForm class and loaded with the
		// asset base URL, as in the data page.
		String html = HtmlFormatter.formatSnippet(this, descr, DATA_FORM_CLASS,
						this.getResources()
								.getString(R.string.DataForm_Title));

		mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The share item inflated here is handled by mShareHandler in onOptionsItemSelected.
		inflater.inflate(R.menu.share_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mShareHandler.onOptionsItemSelected(this, item) ) {
			return true;
		}
		
		switch (item.getItemId()) {
		case R.id.home:
			UniversalApplication.getMediator(this).goHome(this);
			return true;	
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
    	// Saving the oid lets onRestoreInstanceState reselect the same image after recreation.
    	outState.putString(SELECTED_IMG_OID_KEY, selectedImageOid);
    	outState.putString("ERROR_REPORTER_KEY", errorReporter.serialize());
		super.onSaveInstanceState(outState);
	}

    @Override
	public Uri getAppLink() {
		// Including the selected oid makes the shared link reopen the gallery on the image being
		// viewed.
		return SubLinkHandler.buildLink(substance, menuItem.getMenuItemId(), selectedImageOid);
	}
	
	@Override
	public String getChooserTitle() {
		return getString(R.string.Substance_Image_Chooser_Title, substance.getName() );
	}

	
}
