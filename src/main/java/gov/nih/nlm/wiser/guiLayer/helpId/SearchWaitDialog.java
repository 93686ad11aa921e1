package gov.nih.nlm.wiser.guiLayer.helpId;

import android.app.ProgressDialog;
import android.content.Context;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.logic.SearchFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a progress dialog until the search fragment reports it is ready, then tells the listener
 * once.
 */
public class SearchWaitDialog implements Observer {

    private SearchFragment mSearchFrag;
    private Context mContext;
    private SearchWaitListener mListener;
    
    private ProgressDialog mWaitDialog;
    
    /**
     * Constructor to initialize the dialog.
     * 
     * @param context - the context to use
     * @param searchFrag - the search fragment to query for completion
     * @param listener - the wait listener waiting for search to finish
     */
    public SearchWaitDialog(Context context, SearchFragment searchFrag, SearchWaitListener listener) {
        mContext = context;
        mSearchFrag = searchFrag;
        mListener = listener;
    }
    
    public void show() {
        // Registered as an observer so that update() runs on each change. update() unregisters it
        // again once the search is ready.
        mSearchFrag.addUpdateObserver(this);
        mWaitDialog = ProgressDialog.show(mContext, mContext.getString(R.string.HelpId_SearchWaitDialog_Title), 
                mContext.getString(R.string.HelpId_SearchWaitDialog_Msg));
    }
    
    /**
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // Completion is handled at most once. The dialog is cleared and the observer removed
        // before the listener is called, so later updates do nothing.
        if (mSearchFrag.isReadyToUse() && mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
            mSearchFrag.removeUpdateObserver(this);
            
            if (mListener != null) {
                mListener.searchWaitOver();
            }
        }
    }
    
    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mSearchFrag != null) {
            mSearchFrag.removeUpdateObserver(this);
        }
    }
}
