/*
 * Intercepts link loads in a web view: links without the "wiser" scheme go to the reference client
 * superclass, and wiser links are dispatched by host. dataElement links open a substance's data
 * through the mediator, taking the substance from substanceId or falling back to the substance
 * given at construction, with an optional catId selecting the menu item. tool links open the tool
 * named by toolId. A wiser link with no host returns false, and any other wiser link that cannot
 * be handled is passed to the superclass.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer.ReferenceWebViewClient;
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator;
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory;
import gov.nih.nlm.wiser.dataAccess.data.Profile;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;

import java.util.Dictionary;

public class WiserDataWebViewClient extends ReferenceWebViewClient {
	private static final String SUBSTANCE_HOST = "dataElement";
	private static final String TOOL_HOST = "tool";

	private static final String SUBSTANCE_ID_PARAM = "substanceId";
	private static final String SUBSTANCE_CAT_ID_PARAM = "catId";
	private static final String TOOL_ID_PARAM = "toolId";
	
	/**
	 * Left null by the two-argument constructor; then a dataElement link without a resolvable
	 * substanceId is unhandled.
	 */
	private Substance mSubstance;

	public WiserDataWebViewClient(Context context, ReferenceMediator mediator) {
		super(context, mediator);
	}

	/**
	 * Creates a WebViewClient whose dataElement links fall back to the
	 * given substance when they don't name one.
	 * 
	 * @param context	  the current context
	 * @param mediator    the ReferenceMediator for handling references 
	 * @param substance   the substance that these anchor tags refer to
	 */
	public WiserDataWebViewClient(Context context, ReferenceMediator mediator,
			Substance substance) {
		super(context, mediator);
		mSubstance = substance;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
		Uri uri = Uri.parse(urlString);
		Log.d("WiserDataWebViewClient", "Process URL = " + uri);
		boolean handled = true;
		
		if (uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase("wiser")) {
			return super.shouldOverrideUrlLoading(view, urlString);
		}
		
		String host = uri.getHost();
		if (host == null) {
			// Returning false lets the WebView load the URL itself instead of passing it to the
			// superclass.
			return false;
		}
		
		WiserMediator mediator = WiserApplication.getMediator(mContext);
		
		// The arguments are parsed from the full URL string, and each value below is looked up by
		// name in this dictionary.
		Dictionary<String, String> args = HtmlFormatter.parseWiserLinkArgs(urlString); 
				
		if (SUBSTANCE_HOST.equals(host)) {
			Profile profile = mediator.getProfile(mContext);
			try {
				String substanceIdStr  = args.get(SUBSTANCE_ID_PARAM);
				Substance sub = null;
				if (substanceIdStr != null) {
					int substanceId = Integer.parseInt(substanceIdStr);
					sub = Substance.retrieve(substanceId);
				}
				// Falls back when substanceId is absent or Substance.retrieve returns null. For
				// example, with no substanceId and a constructor substance, that substance is
				// shown; with no catId as well, menuItem stays null and is passed to the mediator
				// that way.
				if (sub == null) {
					sub = mSubstance;
				}
				if (sub != null) {
					String catIdStr = args.get(SUBSTANCE_CAT_ID_PARAM);
					WiserMenuItem menuItem = null;
					if (catIdStr != null) {
						int catId = Integer.parseInt(catIdStr);
						ElementCategory aCat = ElementCategory.findById(catId);
						menuItem = sub.findMenuItem(aCat, profile);
					}
					mediator.showSubstanceData(mContext, sub, menuItem);
				}
				else {
					handled = false;
				}
			} catch (NumberFormatException e) {
				Log.e(WiserDataWebViewClient.class.getName(), "Invalid substance reference in URL" + urlString, e);
				handled = false;
			}
		}
		else if (TOOL_HOST.equals(host)) {
			try {
				String toolIdStr  = args.get(TOOL_ID_PARAM);
				// A missing toolId passes null to Integer.parseInt, which throws
				// NumberFormatException, so it is caught below as unhandled too.
				int toolId = Integer.parseInt(toolIdStr);
				ToolInfo toolInfo = ToolInfo.findById(toolId);
				mediator.showTool(mContext, toolInfo);
			} catch (NumberFormatException e) {
				Log.e(WiserDataWebViewClient.class.getName(), "Invalid tool id in URL" + urlString, e);
				handled = false;
			}
			
		}
		else {
			handled = false;
		}
		// Handled links return true; only unhandled wiser links with a host reach the superclass
		// here.
		return (handled ? handled : super.shouldOverrideUrlLoading(view, urlString));
	}	
}
