/*
 * Activity that hosts the radiation converter screen and holds the list of radiation unit types
 * its fragments read in their onStart. The list comes from RadiationUnitTypeDAO before the layout
 * is set; if loading throws DataAccessException, the error is logged and the list stays null.
 */
package gov.nih.nlm.wiser.guiLayer.tools.radiationConverter;

import android.os.Bundle;
import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.dataAccess.dao.RadiationUnitTypeDAO;
import gov.nih.nlm.wiser.dataAccess.data.RadiationUnitType;
import gov.nih.nlm.wiser.guiLayer.tools.Tool;

import java.util.List;

/**
 * Central location for the radiation converter
 */
public class RadiationConverter extends DbActionBarActivity implements Tool {

	/**
	 * @return the mRadiationUnitTypeList
	 */
	public List<RadiationUnitType> getRadiationUnitTypeList() {
		return mRadiationUnitTypeList;
	}

	/**
	 * @param radiationUnitTypeList
	 *            the mRadiationUnitTypeList to set
	 */
	public void setRadiationUnitTypeList(List<RadiationUnitType> radiationUnitTypeList) {
		mRadiationUnitTypeList = radiationUnitTypeList;
	}

	/**
	 * Remains null when the DAO load fails.
	 */
	List<RadiationUnitType> mRadiationUnitTypeList;

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before setContentView so the list is present before the layout's fragments are
		// created and started.
		initializeData();
		setContentView(R.layout.radiation_unit_converter_home);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Runs any pending fragment transactions now instead of waiting for them to run later.
		getSupportFragmentManager().executePendingTransactions();
	}

	/*
	 * Initialize Data
	 */
	private void initializeData() {
		try {
			mRadiationUnitTypeList = new RadiationUnitTypeDAO().GetRadiationUnitTypes();
		} catch (DataAccessException e) {
			Log.e(getClass().getName(), "Cannot access Radiation Unit Type ", e);
		}

	}
}
