/*
 * Shows one substance's menu as a list: either its top-level items for the active profile, or the
 * children of one submenu chosen by an id in the intent. onCreate rebuilds the substance from the
 * intent, adds it to the substance history, picks the menu level with a depth-first search, and
 * binds that level to a SubstanceMenuAdapter. Row taps and the options menu (online lookup,
 * protective distance map, chemical reactivity and share) all hand off to the mediator. The error
 * reporter is restored from saved state before its message is shown, and it is serialized again in
 * onSaveInstanceState, so a pending error dialog survives recreation.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import gov.nih.nlm.utility.guiLayer.util.ErrorReporter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarListActivity;
import gov.nih.nlm.wiser.common.link.ShareDelegate;
import gov.nih.nlm.wiser.common.link.ShareHandler;
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.data.ElementCategory;
import gov.nih.nlm.wiser.dataAccess.data.Profile;
import gov.nih.nlm.wiser.dataAccess.data.Substance;
import gov.nih.nlm.wiser.dataAccess.data.WiserMenuItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;
import gov.nih.nlm.wiser.guiLayer.util.Lookup.OnlineLookup;
import gov.nih.nlm.wiser.guiLayer.util.Lookup.PubChemLookup;
import gov.nih.nlm.wiser.guiLayer.util.Lookup.PubMedLookup;
import gov.nih.nlm.wiser.link.SubLinkHandler;

import java.util.ArrayList;
import java.util.List;

public class SubstanceMenuActivity extends DbActionBarListActivity implements ShareDelegate {
	/**
	 * Intent extra holding a serialized substance, read back with Substance.deserialize; if it is
	 * absent, mSubstance stays null and no list adapter is ever set.
	 */
	public static final String SUBSTANCE = "SUBSTANCE";
	/**
	 * Intent extra naming the submenu to show; 0, which is also the default when the extra is
	 * absent, selects the top-level menu.
	 */
	public static final String EXTRA_MENU_ITEM_ID = "MenuItemId";

	private Substance mSubstance;
	private List<WiserMenuItem> mMenuItemList;
	private SubstanceMenuAdapter mMenuAdapter;

	/**
	 * This activity is given to the handler as its ShareDelegate; getAppLink and getChooserTitle
	 * below fill that role.
	 */
	private ShareHandler mShareHandler = new ShareHandler(this);

	/**
	 * Default reporter, replaced in onCreate when saved state holds one under ERROR_REPORTER_KEY.
	 */
	private ErrorReporter errorReporter = new ErrorReporter();

	private WiserMediator mediator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mediator = WiserApplication.getMediator(this);
		try {
			String serialString;
			Intent intent = getIntent();

			serialString = intent.getStringExtra(SUBSTANCE);
			if (serialString != null) {
				mSubstance = Substance.deserialize(serialString);
			}

			// Retrieve or create the error state of this view
			// and display the appropriate dialog
			if ((savedInstanceState != null) && (savedInstanceState.containsKey("ERROR_REPORTER_KEY"))) {
				// Uses the same key that onSaveInstanceState writes, so an error that was pending
				// before recreation is shown again.
				errorReporter = ErrorReporter.Companion.deserialize(savedInstanceState.getString("ERROR_REPORTER_KEY"));
			}

			errorReporter.showErrorMessage(this, intent.getExtras(), false);
			
			int menuItemId = intent.getIntExtra(EXTRA_MENU_ITEM_ID, 0);
			
			if (mSubstance != null) {
				//First, add to substance history
				mediator.getSubstanceHistory(this).addSubstance(this, mSubstance);
				
				Profile profile = mediator.getProfile(this);
				// For example, id 0 shows the whole top-level list titled with the substance name.
				// An id found under some folder shows that folder's children titled with the
				// folder's name. An id not found anywhere shows the full list, keeps the default
				// title and logs an error.
				if (menuItemId == 0) {
					mMenuItemList = mSubstance.getMenuItems(profile);
					this.setTitle(mSubstance.getName());
				}
				else {
					List<WiserMenuItem> menuItems = mSubstance.getMenuItems(profile);
					WiserMenuItem subMenu = findMenuItem(menuItemId, menuItems);
					if (subMenu != null) {
						mMenuItemList = subMenu.getChildren();
						this.setTitle(subMenu.getName());
					}
					else {
						mMenuItemList = menuItems;
						Log.e(this.getClass().getName(), "Cannot load submenu.  Using full list.");
					}
				}
				// When mSubstance is null this block is skipped and the list is left without an
				// adapter.
				mMenuAdapter = new SubstanceMenuAdapter(this, mMenuItemList);
				setListAdapter(mMenuAdapter);
			}
		}
		catch (NumberFormatException nfe) {
			Log.e(this.getClass().getName(), "Error parsing URI", nfe);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
	    // Written before calling super so the reporter's state is part of the saved bundle.
	    bundle.putString("ERROR_REPORTER_KEY", this.errorReporter.serialize());
	    super.onSaveInstanceState(bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		errorReporter.hideErrorMessage();
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// The row position indexes the same list that was given to the adapter; the mediator
		// chooses which screen opens for that item.
		WiserMenuItem item = mMenuAdapter.getItem(position);

		// Open the appropriate activity (substance, protective distance map, etc)
		mediator.showSubstanceData(this, mSubstance, item);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.substancelistitem_menu, menu);
		// The share item is added after the menu resource is inflated, so it joins the same menu.
		mShareHandler.addShareItem(menu, inflater);

		// If we don't have distance data then remove the map menu
		if (mSubstance == null || !mSubstance.hasDistanceData()) {
			menu.findItem(R.id.protectiveDistanceMap).setVisible(false);
		}

		if(mSubstance == null || mSubstance.getReactGroups() == null || mSubstance.getReactGroups().size() ==0){
			menu.findItem(R.id.chemReact).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The share handler sees every selection first; when it returns true, the selection is
		// consumed and nothing below runs.
		if (mShareHandler.onOptionsItemSelected(this, item)) {
			return true;
		}
		// Handle item selection
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case R.id.home:
			mediator.goHome(this);
			return true;

		case R.id.lookupOnline:
			// Only lookups whose validLookup accepts the substance are offered. If only the
			// PubChem lookup accepts it, the dialog has one row and index 0 maps to that lookup.
			OnlineLookup allLookups[] = {new PubChemLookup(this), new PubMedLookup(this)};
			final ArrayList<OnlineLookup> validOnlineOptions = new ArrayList<>();
			for (OnlineLookup option : allLookups) {
				if (option.validLookup(mSubstance)) {
					validOnlineOptions.add(option);
				}
			}
			ArrayAdapter<OnlineLookup> spinnerArrayAdapter = new ArrayAdapter<OnlineLookup>(getApplicationContext(), R.layout.online_lookup_list_item, validOnlineOptions) {
				
				class ViewHolder {
					TextView title;
					TextView description;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View rowView = convertView;
					ViewHolder holder;
					// reuse views
					if (rowView == null) {
						rowView = inflater.inflate(R.layout.online_lookup_list_item, null);
						holder = new ViewHolder();
						holder.title = (TextView) rowView.findViewById(R.id.websiteTitle);
						holder.description = (TextView) rowView.findViewById(R.id.websiteDesc);
						rowView.setTag(holder);
					} else {
						holder = (ViewHolder) rowView.getTag();
					}
					
					holder.title.setText(validOnlineOptions.toArray(new OnlineLookup[validOnlineOptions.size()])[position].getmName());
					holder.description.setText(validOnlineOptions.toArray(new OnlineLookup[validOnlineOptions.size()])[position].getmDescription());
					return rowView;
				}
					                        
			        };
			AlertDialog.Builder adb=new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.lookup_Online));
			// The dialog's which index is used directly on validOnlineOptions, the same list and
			// order that back the rows, so a tapped row maps to its own lookup.
			adb.setAdapter(spinnerArrayAdapter, new DialogInterface.OnClickListener() {
	
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		              OnlineLookup lookup = validOnlineOptions.get(which);
		               String lookupURL = lookup.createURL(SubstanceMenuActivity.this, mSubstance);
		               mediator.goToLink(SubstanceMenuActivity.this, lookupURL);
		               dialog.dismiss();
		         }
		    });
			AlertDialog dialog = adb.create();
			dialog.show();
			// break rather than return, so this case, like the map and reactivity cases, ends with
			// the superclass's result.
			break;

			// Present a protective distance map for the substance
		case R.id.protectiveDistanceMap:
			launchProtectiveDistanceMap();
			break;

			//Launch Chemical Reactivity
		case R.id.chemReact:
			launchChemReactivity();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Uri getAppLink() {
		// Both delegate methods read mSubstance: the link is built from the substance, and the
		// chooser title puts its name into a string resource.
		return SubLinkHandler.buildLink(mSubstance);
	}

	@Override
	public String getChooserTitle() {
		return getString(R.string.Substance_Chooser_Title, mSubstance.getName());
	}

	/**
	 * Picks the protective distance category from the broad category: biological substances use
	 * the biological category, and every other substance uses the default one. If that category is
	 * null, item stays null and the mediator is still called with a null item.
	 */
	private void launchProtectiveDistanceMap() {
		WiserMenuItem item = null;

		if (Substance.BroadCategory.BIOLOGICAL == mSubstance.getBroadCategory()) {
			ElementCategory bioCat = SubLinkHandler.getPROTECTIVE_DISTANCE_BIOLOGICAL_CAT();
			if (bioCat != null) {
				item = WiserMenuItem.findByElementCat(bioCat);
			}
		}
		else {
			ElementCategory defCat = SubLinkHandler.getPROTECTIVE_DISTANCE_DEFAULT_CAT();
			if (defCat != null) {
				item = WiserMenuItem.findByElementCat(defCat);
			}
		}

		mediator.showProtectiveDistanceMap(this, mSubstance, item);
	}
	
	private void launchChemReactivity() {
		// Finds the menu item for the element category with code "CHEMR" and opens it through the
		// same mediator call that a tapped row uses.
		WiserMenuItem chemReactItem = WiserMenuItem.findByElementCat(ElementCategoryDAO.getInstance().findElementCategory("CHEMR"));
		mediator.showSubstanceData(this, mSubstance, chemReactItem);
	}

	// Depth-first search of the menu tree for the item with the given id
	private static WiserMenuItem findMenuItem(int id, List<WiserMenuItem> list) {
		WiserMenuItem menuItem = null;
		if (list != null) {
			for (WiserMenuItem item : list) {
				// A match at this level is taken before any children are searched. A child search
				// that returns null leaves menuItem null, so the loop moves on to the next
				// sibling. For example, searching id 5 in [A(id 1, children [B id 5]), C id 5]
				// returns B, because A's subtree is searched before C.
				if (item.getMenuItemId() == id) {
					menuItem = item;
				}
				else {
					if (item.getChildren() != null) {
						menuItem = findMenuItem(id, item.getChildren());
					}
				}
				if (menuItem != null) {
					break;
				}
			}
		}
		return menuItem;
	}
}
