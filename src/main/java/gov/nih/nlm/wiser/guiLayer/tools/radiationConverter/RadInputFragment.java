package gov.nih.nlm.wiser.guiLayer.tools.radiationConverter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.dataAccess.dao.RadiationQualityFactorDAO;
import gov.nih.nlm.wiser.dataAccess.data.ExpandedRadiationUnit;
import gov.nih.nlm.wiser.dataAccess.data.ExpandedRadiationUnitConversion;
import gov.nih.nlm.wiser.dataAccess.data.RadiationQualityFactor;
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnitType;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Top pane with a two-row list (type, unit) and a numeric field. Each accepted edit rebuilds the
 * rows of RadOutputFragment.
 */
public class RadInputFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final int NO_POS = -1;
	private RadAdapter mRadInputAdapter;

	private LinkedHashMap<String, String> mData = new LinkedHashMap<String, String>();

	private ListView mTypeUnitListView = null;
	private RadiationUnitType mCurrentRadUnitType;
	private ExpandedRadiationUnit mCurrentExpandedRadUnit;
	/**
	 * NO_POS means nothing has been chosen, so onStart takes the first entry of each list.
	 */
	private int mRadiationUnitIndex = NO_POS;
	private int mRadiationTypeIndex = NO_POS;
	private List<RadiationQualityFactor> mQualityFactors;
	private static final String RDU_TYPE = "Type";
	private static final String RDU_UNIT = "Unit";
	private static final String RDU_INPUT = "Input";

	private double mInputValue = 0;

	private RadOutputFragment mRadOutputFragment;

	private List<RadiationUnitType> mRadUnitTypeList;
	private List<ExpandedRadiationUnit> mExpandedRadUnitList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// restore the selections and input value

		if (savedInstanceState != null) {
			// The indices are positions in lists supplied by the activity, so after recreation
			// they assume the same order.
			mRadiationTypeIndex = savedInstanceState.getInt(RDU_TYPE);
			mRadiationUnitIndex = savedInstanceState.getInt(RDU_UNIT);
			mInputValue = savedInstanceState.getDouble(RDU_INPUT);

		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflates radiation_converter_input into the fragment
		View view = inflater.inflate(R.layout.radiation_converter_input, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// get quantity of a user input query
		final EditText inputEditText = (EditText) getView().findViewById(R.id.inputEditText);

		inputEditText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * populate the results from the entered value
			 */
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The value is reset first, so empty text or a lone "." leaves it at 0.
				mInputValue = 0;
				// if there is some text
				if (s.toString().length() > 0) {
					// if decimal point then nothing
					if (!s.toString().equalsIgnoreCase(".")) {
						// save the put value
						mInputValue = Double.parseDouble(s.toString());

						// build the output
						populateResults();

					}
				} else {
					// Only empty text clears the output. A lone "." keeps the rows already shown.
					mRadOutputFragment.clear();
				}
				// show a done action on the keyboard
				inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
		});
		// dismiss the keyboard when enter is pressed
		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only an actual ENTER key event hides the keyboard. IME actions with a null event
				// return false and fall through to default handling.
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					hideKeyBoard();
					return true;
				} else {
					return false;
				}
			}

		});
		// get the output fragment
		mRadOutputFragment = (RadOutputFragment) getParentFragmentManager().findFragmentById(R.id.radOutputFragment);

		// get a handle on the view
		mTypeUnitListView = (ListView) getView().findViewById(R.id.lvRUCInput);

		// Get the data
		mRadUnitTypeList = ((RadiationConverter) getActivity()).getRadiationUnitTypeList();

		try {
			// Quality factors load on every start. If loading fails, the field keeps its previous
			// value, which is null on the first start.
			mQualityFactors = new RadiationQualityFactorDAO().GetRadiationQualityFactors();
		} catch (DataAccessException e) {
			Log.e(getClass().getName(), "Couldn't load quality factors\n", e);
		}

		// set the types
		if (mRadiationTypeIndex == NO_POS)
			mCurrentRadUnitType = mRadUnitTypeList.get(0);
		else
			mCurrentRadUnitType = mRadUnitTypeList.get(mRadiationTypeIndex);
		// put it into the dataMap
		mData.put(RDU_TYPE, mCurrentRadUnitType.getName());

		// get the units belonging to this type
		mExpandedRadUnitList = mCurrentRadUnitType.getExpandedRadiationUnitsList();
		// set the current expanded rad unit to the first
		if (mRadiationUnitIndex == NO_POS)
			mCurrentExpandedRadUnit = mExpandedRadUnitList.get(0);
		else
			mCurrentExpandedRadUnit = mExpandedRadUnitList.get(mRadiationUnitIndex);
		// put it into the data map
		mData.put(RDU_UNIT, mCurrentExpandedRadUnit.getName());

		// create the adapter
		mRadInputAdapter = new RadAdapter(getActivity(), mData, true);

		// put the adapter into the view
		mTypeUnitListView.setAdapter(mRadInputAdapter);

		// set the event listener on the view
		mTypeUnitListView.setOnItemClickListener(this);

	}

	// show the type or unit chooser for the clicked row
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyBoard();

		// Positions follow mData insertion order: 0 is Type and 1 is Unit.
		switch (position) {
		case 0:
			showTypes();
			break;

		case 1:
			showUnits();
			break;

		}
	}

	/**
	 * 
	 * Clear text
	 * 
	 */
	private void clearTextInput() {
		EditText inputEditText = (EditText) getView().findViewById(R.id.inputEditText);
		inputEditText.setText("");

	}
	
	/**
	 * 
	 * Hide keyboard
	 * 
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	

	/**
	 * 
	 * Show all available units for one type
	 * 
	 */
	private void showUnits() {
		// Strings to Show In Dialog with Radio Buttons
		final CharSequence items[] = createRadUnitStringList();

		// Creating and Building the Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(this.getString(R.string.conversion_unit_dialog_title));
		// get the selected option from the dialog
		int selectedIndex = this.getIndexOfRadUnit(mData.get(RDU_UNIT));

		// call back when an item is selected
		builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// save the position for orientation changes
				mRadiationUnitIndex = item;

				// this is a mapping of a value to another value
				// set the name to be displayed in the row
				mData.put(RDU_UNIT, mExpandedRadUnitList.get(item).getName());
				// set the current unit
				mCurrentExpandedRadUnit = mExpandedRadUnitList.get(item);

				// refresh UI
				mRadInputAdapter.notifyDataSetChanged();

				// update the output list view based on new info
				populateResults();

				// clear out results if the input field is empty
				EditText inputEditText = (EditText) getView().findViewById(R.id.inputEditText);
				// populateResults above also runs for empty input and builds rows for 0. This
				// removes them again.
				if (inputEditText.getText().length() == 0) {
					mRadOutputFragment.clear();
				}

				// close the dialog
				dialog.dismiss();
			}

		});
		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * 
	 * Create array of strings from the array radiation unit
	 * 
	 * @return a string array
	 */
	private String[] createRadUnitStringList() {
		String items[] = new String[mExpandedRadUnitList.size()];
		int x = 0;
		for (ExpandedRadiationUnit u : mExpandedRadUnitList) {
			items[x] = u.getName();
			x++;
		}
		return items;
	}

	/**
	 * 
	 * show a pop-up of all available radiation types
	 */
	private void showTypes() {
		// Strings to Show In Dialog with Radio Buttons
		final CharSequence items[] = createRadUnitTypeStringList();

		// Creating and Building the Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(this.getString(R.string.conversion_type_dialog_title));
		// get the selected option from the dialog
		int selectedIndex = this.getIndexOfRadType(mData.get(RDU_TYPE));

		// setup callback when a type is click
		builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// save the position for orientation changes
				mRadiationTypeIndex = item;

				// clear out the text input
				clearTextInput();

				mData.put(RDU_TYPE, mRadUnitTypeList.get(item).getName());
				// get the list of units
				mExpandedRadUnitList = mRadUnitTypeList.get(item).getExpandedRadiationUnitsList();
				// show the new unit based on radiation unit selected
				mCurrentExpandedRadUnit = mExpandedRadUnitList.get(0);
				// set the current unit based on the type selected
				mData.put(RDU_UNIT, mCurrentExpandedRadUnit.getName());
				// refresh UI
				mRadInputAdapter.notifyDataSetChanged();
				// clea out the results
				mRadOutputFragment.clear();

				// close the dialog
				dialog.dismiss();
			}

		});
		AlertDialog alert = builder.create();

		alert.show();

	}

	private String[] createRadUnitTypeStringList() {
		// convert to an array of strings
		String items[] = new String[mRadUnitTypeList.size()];
		int x = 0;
		for (RadiationUnitType t : mRadUnitTypeList) {
			items[x] = t.getName();
			x++;
		}
		return items;
	}

	/**
	 * Rows are cleared and rebuilt, then a new adapter is set, because RadAdapter captures keys
	 * only when it is constructed.
	 */
	private void populateResults() {
		// clear the old rows
		mRadOutputFragment.clear();

		// add all the rows
		for (ExpandedRadiationUnitConversion erUnitConversion : mCurrentExpandedRadUnit
				.getExpandedRadiationUnitConversions()) {
			AddRowsForConversion(erUnitConversion);
		}

		mRadOutputFragment.setListViewAdapter();
	}

	/**
	 * Conversions that use a quality factor produce one row per factor, labelled "Unit - Factor".
	 * Labels are map keys, so a repeated label replaces the earlier row's value.
	 */
	private void AddRowsForConversion(ExpandedRadiationUnitConversion erUnitConversion) {
		// if quality factors are to be used
		if (erUnitConversion.getRadiationUnitConversion() != null
				&& erUnitConversion.getRadiationUnitConversion().isUseQualityFactor()) {
			// need to do this for each quality factor type
			for (RadiationQualityFactor rqf : mQualityFactors) {
				// FIXME: Anticipate issues with localization
				Log.d(getClass().getName(), erUnitConversion.getDestinationRadiationUnit().getName() + " - " + rqf.getName());
				mRadOutputFragment.AddNewData(erUnitConversion.getDestinationRadiationUnit().getName() + " - " + rqf.getName(),
						erUnitConversion.ConvertToString(this.getActivity(), mInputValue, rqf) + " "
								+ erUnitConversion.getDestinationRadiationUnit().getAbbreviation());
			}

		}
		// standard case
		else {
			// FIXME: Anticipate issues with localization
			Log.d(getClass().getName(), erUnitConversion.ConvertToString(this.getActivity(), mInputValue) + " "
					+ erUnitConversion.getDestinationRadiationUnit().getAbbreviation() + " "
					+ erUnitConversion.getDestinationRadiationUnit().getName());

			mRadOutputFragment.AddNewData(erUnitConversion.getDestinationRadiationUnit().getName(), erUnitConversion
					.ConvertToString(this.getActivity(), mInputValue)
					+ " " + erUnitConversion.getDestinationRadiationUnit().getAbbreviation());

		}

	}

	/**
	 * Get the radiation type associated with the passed in name
	 * 
	 * @param rad_name
	 *            The name of the type to get the index of
	 * @return The position of that type in the list, or the list size if not
	 *         found
	 */
	private int getIndexOfRadType(String rad_name) {
		// Matching ignores case, and the first match wins.
		String[] typeNames = createRadUnitTypeStringList();
		int pos = 0;
		for (String s : typeNames) {
			if (s.equalsIgnoreCase(rad_name)) {
				return pos;
			} else {
				pos++;
			}
		}
		// not found
		return pos;
	}

	/**
	 * Get the position by name of a particular radiation unit
	 * 
	 * @param rad_name
	 *            The name to search for
	 * @return position of the identified rad unit, or the list size if not
	 *         found
	 */
	private int getIndexOfRadUnit(String rad_name) {
		String[] unitNames = createRadUnitStringList();
		int pos = 0;
		for (String s : unitNames) {
			if (s.equalsIgnoreCase(rad_name)) {
				return pos;
			} else {
				pos++;
			}
		}
		// not found
		return pos;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save Data
		outState.putInt(RDU_TYPE, mRadiationTypeIndex);
		outState.putInt(RDU_UNIT, mRadiationUnitIndex);
		outState.putDouble(RDU_INPUT, mInputValue);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Updates the output list view
	 */
	@Override
	public void onResume() {
		super.onResume();

		// only rebuild the output when there is an input value
		if (mInputValue != 0) {
			populateResults();
		}
	}

}
