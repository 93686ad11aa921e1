package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.UniversalApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarListActivity;
import gov.nih.nlm.wiser.dataAccess.dao.SubstanceCategoryDAO;
import gov.nih.nlm.wiser.dataAccess.data.SubstanceCategory;

import java.util.List;

/**
 * Browses the substance category tree. Id 0 is the root, and a category with no children hands off
 * to the results screen.
 */
public class SubCategoryActivity extends DbActionBarListActivity{
    /**
     * These extras are also read by SubCategoryResultsActivity, so the key strings must stay the
     * same in both.
     */
    public static final String EXTRA_SUBCATEGORY_ID =
            "SUBSTANCE CATEGORY ID";
    public static final String EXTRA_SUBCATEGORY_NAME =
            "SUBSTANCE CATEGORY NAME";

    //The Adapter for class the Home Page List
    SubstanceCategoryListAdapter mSubstanceCategoryListAdapter = null;
    //The Data Access Object
    SubstanceCategoryDAO mSubCatDao = SubstanceCategoryDAO.getInstance();
    //Tag used for logging
    private String ClassLog  = "SubCategoryActivity";

    /* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	int categoryId;
		List<SubstanceCategory>listSubstanceCategory;
		String categoryName = null;
    	
    	try{
	    	// A missing id extra gives 0, which shows the root categories.
	    	categoryId = this.getIntent().getIntExtra(EXTRA_SUBCATEGORY_ID, 0);
	    	if (getIntent().getStringExtra(EXTRA_SUBCATEGORY_NAME) != null) {
	    		categoryName = getIntent().getStringExtra(EXTRA_SUBCATEGORY_NAME);
	    	} else {
	    		// Falls back to a generic name when the caller supplied none.
	    		categoryName = getString(R.string.SubCategory_Category);
	    	}

	    	//Not the home page
	    	if (categoryId != 0){
			 // - Find all the direct children.
            	listSubstanceCategory = mSubCatDao.findSubCategories(categoryId);
            	
        		// - No children so display substances
            	if (listSubstanceCategory.size() == 0){
            		// A leaf category opens its substance list instead. Finishing here means Back
            		// skips this empty level.
            		Intent intent = new Intent(this, SubCategoryResultsActivity.class);
                    intent.putExtra(EXTRA_SUBCATEGORY_ID, categoryId);
                    intent.putExtra(EXTRA_SUBCATEGORY_NAME, categoryName);
                    startActivity(intent);
                    finish(); //Ends the activity so that it can short circuit
                    //back to the home page
        		} else {
        			// - Children so display the list of children.
                	//The result is not zero therefore set the list and set the adapter for the listview.
            		this.setTitle(getResources().getString(R.string.BrowseBy_Title, categoryName));

    				//Create the list adapter to populate the list
    				mSubstanceCategoryListAdapter = new SubstanceCategoryListAdapter(this, listSubstanceCategory);
    				setListAdapter(mSubstanceCategoryListAdapter);
        		}
	    	} else {
	    		//categoryId == 0 therefore at the home page
	            // - Get the highest level categories.
        		listSubstanceCategory =  mSubCatDao.findRootCategories();
        		this.setTitle(getResources().getString(R.string.BrowseBy_Title, categoryName));
				//Create the list adapter to populate the list
				mSubstanceCategoryListAdapter = new SubstanceCategoryListAdapter(this, listSubstanceCategory);
				setListAdapter(mSubstanceCategoryListAdapter);
	    	}    
		}catch (DataAccessException e) {
            // On failure, no adapter is set and the list stays empty.
            Log.e(ClassLog,  "SubstanceCategoryDAO failed", e);
		}    
	}


    @Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
                
        //Get the object clicked
        SubstanceCategory category = mSubstanceCategoryListAdapter.getItem(position);

        //Save the selected Categories Substance in the mediator
        int subCatId = category.getSubstanceCategoryId();
        // The mediator records the chosen category before the next level opens.
        WiserApplication.getMediator(this).setLastSubstCatSelected(subCatId);
        // Each level starts a new instance of this activity, so Back walks up the tree one level
        // at a time.
        Intent intent = new Intent(this,SubCategoryActivity.class);
        intent.putExtra(EXTRA_SUBCATEGORY_ID, category.getSubstanceCategoryId());
        intent.putExtra(EXTRA_SUBCATEGORY_NAME, category.getName());
        startActivity(intent);

	}
    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = this.getMenuInflater();

        inflater.inflate(R.menu.gohomemenu, menu);
        //Remove Search results icon as there is nothing to search
        menu.removeItem(R.id.searchResults);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.home:
                //Go home using the mediator
                UniversalApplication.getMediator(this).goHome(this);
                return true;
           default:
               return super.onOptionsItemSelected(item);
        }
    }

}
