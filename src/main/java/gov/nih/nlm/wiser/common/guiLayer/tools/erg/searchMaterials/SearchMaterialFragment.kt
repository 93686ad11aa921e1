package gov.nih.nlm.wiser.common.guiLayer.tools.erg.searchMaterials

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import gov.nih.nlm.wiser.common.R
import gov.nih.nlm.wiser.common.UniversalApplication
import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediator
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.referenceMaterialViewer.ErgRefHelpDocuments
import gov.nih.nlm.wiser.common.guiLayer.util.WiserSearchView

class SearchMaterialFragment : ListFragment(),
                               SearchView.OnQueryTextListener,
                               SearchView.OnCloseListener,
                               LoaderManager.LoaderCallbacks<List<ErgMaterial>> {
    
    // Variable holding the Erg mediator layer.
    private var ergMediator: ErgMediator? = null
    
    // This will hold the adapter for the material list view.
    private var mMateriallistAdapter: SearchMaterialAdapter? = null
    
    // The search view in the tool bar.
    private var mSearchView: WiserSearchView? = null
    
    // Current search filter, or null when the search text is empty.
    private var mCurSelection: String? = null
    
    // State for the search list view.
    private var initialListViewState: Parcelable? = null
    /**
     * True only between a loader start and its first result, so later deliveries from the same
     * loader do not replace the list or reset scrolling.
     */
    private var loadResults: Boolean = true
    private var mSearchListView: View? = null
    private var mHelpOverlayView: View? = null
    
    // Called when the Fragment is created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mCurSelection = savedInstanceState.getString(SEARCH_STR_KEY)
            initialListViewState = savedInstanceState.getParcelable(LIST_VIEW_STATE_KEY)
        }
        else {
            val args = this.arguments
            mCurSelection = args?.getString("searchString")
        }
    
    }
    
    // Called to create the Fragment's view.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        
        // Create the view to return.
        val v = inflater.inflate(R.layout.search_material_fragment, container, false)
        // Search view, adapter and overlay are only set up when hosted by an AppCompatActivity;
        // otherwise the bare layout is returned and the later refreshes do nothing.
        val context = activity as? AppCompatActivity
        if (context != null) {
        
            ergMediator = UniversalApplication.getErgMediator(context)
    
            mSearchView = WiserSearchView(context, true)
            mSearchView!!.setOnQueryTextListener(this)
            mSearchView!!.setOnCloseListener(this)
            // Keeps the search field expanded rather than collapsing to an icon.
            mSearchView!!.setIconifiedByDefault(false)
            mSearchView!!.isIconified = false
            mSearchView!!.isFocusable = true
            mSearchView!!.queryHint = context.getString(R.string.ergtool_search_hint)
            // Stops the keyboard from taking the whole screen in landscape, so results stay
            // visible while typing.
            mSearchView!!.imeOptions = mSearchView!!.imeOptions or EditorInfo.IME_FLAG_NO_FULLSCREEN
            // Lets the search view stretch across the full action bar width.
            mSearchView!!.maxWidth = Int.MAX_VALUE
    
            // Get the ActionBar and set the custom view.
            val actionBar = context.supportActionBar
            if (actionBar != null) {
                actionBar.customView = mSearchView
                actionBar.displayOptions = actionBar.displayOptions or ActionBar.DISPLAY_SHOW_CUSTOM
            }
        
            mHelpOverlayView = v.findViewById(R.id.overlay)
            mSearchListView = v.findViewById(android.R.id.list)
    
            // Set the menu options for this pane.
            setHasOptionsMenu(true)
        
            // Create an empty adapter we will use to display the loaded data.
            mMateriallistAdapter = SearchMaterialAdapter(context)
            // The adapter starts empty, so the help overlay shows until a load returns materials.
            listAdapter = mMateriallistAdapter
    
            // Show either material list or help overlay.
            refreshHelpViewDisplay()
        }
    
        // Return the view.
        return v
    }
    
    // Used to create the menu bar.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_material_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
    
    // This is called when an option is selected from the menu bar.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        
        // Have the item handled.
        var retVal = true
        
        // Get the context.
        val context = activity
        if (context != null) {
            
            // If the user guide was selected.
            if (item.itemId == R.id.user_refdoc) {
                ergMediator?.showReferenceDoc(context, ErgRefHelpDocuments.ergUserGuideDocument)
            }
            else {
                // Unknown items return false so other handlers still get them.
                retVal = false;
            }
        }
        else {
            retVal = false;
        }
    
        // Return the item handled flag.
        return retVal
    }
    
    // Called when the fragment becomes visible to the user.
    override
    fun onStart() {
        super.onStart()
        val curSelection = mCurSelection
        if (curSelection != null) {
            // Only pushes the restored or argument text into the search view when it differs from
            // what the view already holds.
            if (curSelection != mSearchView?.query.toString()) {
                mSearchView?.setQuery(curSelection, true)
            }
        }
    }
    
    override fun onListItemClick(listView: ListView, view: View, position: Int, id: Long) {
        super.onListItemClick(listView, view, position, id)
    
        // Get the context and Erg Mediator.
        val context = activity
        val ergMediator: ErgMediator? = this.ergMediator
    
        // Get the material item.
        val listAdapter = this.mMateriallistAdapter
        if (context != null && ergMediator != null && listAdapter != null) {
            val material = listAdapter.getItem(position)
            // Show the selected material.
            ergMediator.showErgMaterial(context, material)
        }
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the text currently in the search view, not mCurSelection.
        outState.putString(SEARCH_STR_KEY, mSearchView?.query?.toString())
        outState.putParcelable(LIST_VIEW_STATE_KEY, listView.onSaveInstanceState())
    }
    
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<ErgMaterial>> {
        // This is called when a new Loader needs to be created.  This
        // fragment only has one Loader, so we don't care about the ID.
        loadResults = true;
        // Uses the filter captured when the loader starts; null means no filter.
        return MaterialLoader(activity as Context, mCurSelection)
    }
    
    override fun onLoadFinished(
        loader: Loader<List<ErgMaterial>>, materialList: List<ErgMaterial>?
    ) {
        // Only update the list for the results of a freshly started load.
        if (mMateriallistAdapter != null) {
            if (loadResults) {
                if (materialList != null) {
                    // With no filter and no matches the adapter gets null rather than an empty
                    // list, leaving the help overlay up.
                    if (materialList.isEmpty() && mCurSelection == null) {
                        mMateriallistAdapter!!.setMaterials(null)
                    }
                    else {
                        mMateriallistAdapter!!.setMaterials(materialList)
                    }
                }
                else {
                    mMateriallistAdapter!!.setMaterials(materialList)
                }
    
                // Saved scroll position is applied once, on the first load after recreation; every
                // later load jumps back to the top.
                if (initialListViewState != null) {
                    listView.onRestoreInstanceState(initialListViewState)
                    initialListViewState = null
                }
                else {
                    setSelection(0)
                    // Stops any scroll still in motion from the previous results.
                    listView.smoothScrollBy(0, 0)
                }
            }
    
            // Runs even when results were ignored, so visibility always matches the adapter count.
            refreshHelpViewDisplay()
        }
    
        loadResults = false
    }
    
    override fun onLoaderReset(loader: Loader<List<ErgMaterial>>) {
    }
    
    /**
     * Returning true marks the submit as handled, so the search view takes no default action.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        // Don't care about this.
        return true
    }
    
    override fun onQueryTextChange(newText: String): Boolean {
        // Called when the action bar search text has changed.  Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
        mCurSelection = if (newText.isNotEmpty()) newText else null
        // Restarting discards the previous query's loader; id 0 is the only loader here.
        LoaderManager.getInstance(this).restartLoader(0, null, this)
    
        return true
    }
    
    override fun onClose(): Boolean {
        // Keep the search view's default close behaviour.
        return false
    }
    
    /**
     * Has no effect before onCreateView has built the search view.
     */
    fun setSearchString(searchString: String?, shouldSubmit: Boolean) {
        if (mSearchView != null) {
            mSearchView!!.setQuery(searchString, shouldSubmit)
        }
    }
    
    private fun refreshHelpViewDisplay() {
        if (mMateriallistAdapter != null && mSearchListView != null && mHelpOverlayView != null) {
            // Count 0 hides the list and shows the help overlay; any row reverses it.
            val hasResults = mMateriallistAdapter!!.count > 0
            if (hasResults) {
                mSearchListView!!.visibility = View.VISIBLE
                mHelpOverlayView!!.visibility = View.GONE
            }
            else {
                mSearchListView!!.visibility = View.GONE
                mHelpOverlayView!!.visibility = View.VISIBLE
            }
        }
    }
    
    companion object {
        private const val SEARCH_STR_KEY = "materialSearchStrKey"
        private const val LIST_VIEW_STATE_KEY = "listViewKey"
    }
}
