/*
 * Shows conversion results as name-to-result rows and lets the user copy a row's result through a
 * long-press menu. A producer fills it by calling clear, then AddNewData once per row, then
 * setListViewAdapter. A fresh RadAdapter is bound each time because the adapter fixes its key list
 * when it is created. Touching the list hides the soft keyboard.
 */
package gov.nih.nlm.wiser.guiLayer.tools.radiationConverter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import gov.nih.nlm.wiser.R;

import java.util.LinkedHashMap;

public class RadOutputFragment extends Fragment {
	
	ListView mListViewOutput;
	RadAdapter mRadOutputAdapter;
	/**
	 * Insertion order keeps rows in the order they were added; adding a name again replaces its
	 * result but keeps its place.
	 */
	LinkedHashMap<String,String> mData = new LinkedHashMap<String,String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

	        //inflates radiation_converter_output into the fragment
	        View view = inflater.inflate(R.layout.radiation_converter_output, container, false);
	        return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		//get a handle on the view
		mListViewOutput = (ListView)getView().findViewById(R.id.lvRUCOutput);
		// Lets a long-press on a row open the menu built in onCreateContextMenu.
		this.registerForContextMenu(mListViewOutput);
		
		//create the adapter
		mRadOutputAdapter = new RadAdapter(getActivity(), mData, false);
		
		//set the adapter
		mListViewOutput.setAdapter(mRadOutputAdapter);
		
		//SETUP hide the keyboard when list view is touched
		mListViewOutput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				// Returning false lets the touch still reach the list, so scrolling and long-press
				// keep working.
				return false;
			}
		});							
		
	}
	

	
	/**
	 * add a row to the output list view
	 * @param rad_measure_type type of measurement
	 * @param rad_result the results 
	 */
	public void AddNewData(String rad_measure_type, String rad_result){
		// Only stores the row; nothing shows until setListViewAdapter binds a new adapter.
		mData.put(rad_measure_type, rad_result);
	}
	
	
	public void setListViewAdapter(){
		//create the adapter
		mRadOutputAdapter = new RadAdapter(getActivity(), mData, false);
		//set the adapter
		mListViewOutput.setAdapter(mRadOutputAdapter);

	}
	
	public void clear(){
		// Rebinding after emptying the map makes the list show zero rows.
		mData.clear();
		setListViewAdapter();
		
	}
	/**
	 * 
	 * Hide keyboard
	 * 
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Its title is the text that onContextItemSelected matches against.
	    menu.add(0,v.getId(), 0,R.string.RUC_Copy);
	}

	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle().equals(this.getString(R.string.RUC_Copy))) {
			
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    // get the content of the selected item
		    String text = (String) mRadOutputAdapter.getItem(info.position);
		    
			// put the text into the clipboard
			if (Build.VERSION.SDK_INT >= 11) {
		    	ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		    	ClipData clip = ClipData.newPlainText(null, text);
		    	clipboard.setPrimaryClip(clip);
	
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			}
			return true;
		} else {
			// Returning false lets other handlers process menu items that are not the copy item.
			return false;
		}
	}

}
