/*
 * Shows an about page: on creation it fills the About_Html string template with the app version
 * and the database version, then renders the result as HTML in a WebView. Either version falls
 * back to an empty string when it can't be read.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.dataAccess.dao.DatabaseVersionDAO;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;

public class AboutActivity extends DbActionBarActivity{
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.about);
		loadHTML();
	}

    public void loadHTML() {
        String dbVersion = "";
        String appVersion = "";

        try {
            // Takes the version of the first row only; any exception, including an empty result
            // list, leaves dbVersion as "".
            dbVersion = DatabaseVersionDAO.getInstance().findAll().get(0).version();
        } catch (Exception ex) {
            //leave as default value
        }

        try {
            // Looks up this app's own package to get its versionName.
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }

        String html =
                getResources().getString(R.string.About_Html, appVersion, dbVersion);

        mWebView = (WebView) this.findViewById(R.id.aboutWebView);
        
        // enable pinch to zoom but hide the on-screen zoom controls
        mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
        
        
        // Using the asset folder as the base URL lets relative references in the HTML resolve
        // against files bundled in the app's assets.
        mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
    }
}
