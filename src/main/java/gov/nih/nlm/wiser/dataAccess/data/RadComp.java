package gov.nih.nlm.wiser.dataAccess.data;

import java.util.Comparator;

class RadComp implements Comparator<ExpandedRadiationUnit> {
  
	/**
	 * Larger multiples sort first. Equal multiples give 0. Both units must have a
	 * multiple.
	 */
	@Override
	public int compare(ExpandedRadiationUnit expandedRadUnit, ExpandedRadiationUnit expandedRadUnit2) {
		
		if (expandedRadUnit.getRadiationUnitMultiple().getValue() < expandedRadUnit2.getRadiationUnitMultiple().getValue()) {
			return 1;
		}
		else if (expandedRadUnit.getRadiationUnitMultiple().getValue() > expandedRadUnit2.getRadiationUnitMultiple().getValue()) {
			return -1;
		}
		else{
			return 0;
		}
	  
	 }
}
