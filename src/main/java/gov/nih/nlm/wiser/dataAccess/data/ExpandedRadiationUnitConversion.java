/*
 * Converts a radiation value from one unit to another and formats the result as text. Convert
 * first applies the base conversion factor, in either direction. It then multiplies by the source
 * unit's multiple and divides by the destination unit's multiple, and last applies an optional
 * quality factor in the same direction as the factor. ConvertToString runs Convert and shows the
 * result as a plain decimal or in e-notation, depending on the size of its exponent.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.content.Context;

import gov.nih.nlm.wiser.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ExpandedRadiationUnitConversion {
	 
	private ExpandedRadiationUnit mSourceRadiationUnit;
	private ExpandedRadiationUnit mDestinationRadiationUnit;
	private RadiationUnitConversion mRadiationUnitConversion;
	/**
	 * Exponent bound, inclusive: results whose scientific exponent is between -9 and 9 are shown
	 * as plain decimals, and all others as mantissa plus exponent.
	 */
	private static final int SCIENTIFIC_NOTATION_DIGIT_COUNT = 9;
	
	public ExpandedRadiationUnitConversion(ExpandedRadiationUnit sourceRadiationUnit,
			ExpandedRadiationUnit destinationRadiationUnit) {
		// With no base conversion, Convert only rescales between the two units' multiples.
		this(sourceRadiationUnit, destinationRadiationUnit, null);
	}
	public ExpandedRadiationUnitConversion(ExpandedRadiationUnit sourceRadiationUnit,
			ExpandedRadiationUnit destinationRadiationUnit, 
			RadiationUnitConversion radiationUnitConversion) { 
		mSourceRadiationUnit = sourceRadiationUnit; 
		mDestinationRadiationUnit = destinationRadiationUnit; 
		mRadiationUnitConversion = radiationUnitConversion;
	} 
	 
	public ExpandedRadiationUnit getDestinationRadiationUnit() { 
		return mDestinationRadiationUnit; 
	} 
	
	public RadiationUnitConversion getRadiationUnitConversion() { 
		return mRadiationUnitConversion; 
	} 
	 
	/**
	 * The direction comes from the unit ids. With factor 100 and value 2, a source matching the
	 * conversion's source gives 200, and any other source gives 0.02. A source multiple of 1000
	 * and no destination multiple then give 200000 or 20.
	 */
	public double Convert(double value, RadiationQualityFactor radiationQualityFactor) { 
		// A null conversion enters this branch, but the inner check then leaves the value
		// unchanged.
		if (mRadiationUnitConversion == null ||
				(mSourceRadiationUnit.getRadiationUnit().getRadiationUnitId() ==
						mRadiationUnitConversion.getSourceRadiationUnit().getRadiationUnitId())) {
			if (mRadiationUnitConversion != null) {
				value *= mRadiationUnitConversion.getConversionFactor();
			}
		}
		else {
			value /= mRadiationUnitConversion.getConversionFactor();
		}
		
		// A null multiple acts as a factor of 1.
		if (mSourceRadiationUnit.getRadiationUnitMultiple() != null) {
			value *= mSourceRadiationUnit.getRadiationUnitMultiple().getValue();
		}
		if (mDestinationRadiationUnit.getRadiationUnitMultiple() != null) {
			value /= mDestinationRadiationUnit.getRadiationUnitMultiple().getValue();
		} 
		
		// The quality factor is skipped when there is no base conversion, and it follows the same
		// multiply-or-divide direction as the factor.
		if (radiationQualityFactor != null && mRadiationUnitConversion != null) {
			if (mSourceRadiationUnit.getRadiationUnit().getRadiationUnitId() ==
				mRadiationUnitConversion.getSourceRadiationUnit().getRadiationUnitId()) {
					value *= radiationQualityFactor.getValue();
			}
			else { 
				value /= radiationQualityFactor.getValue();
			}
		}
		
		return value; 
	} 
	
	public String ConvertToString(Context context, double sourceValue) {
		return ConvertToString(context, sourceValue, null);
	}
	
	public String ConvertToString(Context context, double sourceValue, 
			RadiationQualityFactor radiationQualityFactor) {
		
		String outputAsString = "";
		try {
			double outputValue = Convert(sourceValue, radiationQualityFactor);
			// BigDecimal.valueOf throws NumberFormatException for NaN or infinite results, so
			// those reach the catch below.
			BigDecimal bigDecimal = BigDecimal.valueOf(outputValue);
			
			final DecimalFormat scientificNotationFormat = 
					new DecimalFormat("0.##E0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
			String temp = scientificNotationFormat.format(bigDecimal); 
			int currentIndex = temp.indexOf('E');
			// The text after 'E' is the signed exponent: "4.5E-12" gives -12.
			Integer exponent = Integer.parseInt(temp.substring(currentIndex+1));
				 
			if (exponent <= SCIENTIFIC_NOTATION_DIGIT_COUNT && 
					exponent * -1 <= SCIENTIFIC_NOTATION_DIGIT_COUNT) { 
				// Up to nine fraction digits, with comma grouping.
				final DecimalFormat decimalFormat = new DecimalFormat("#,##0.#########", 
						DecimalFormatSymbols.getInstance(Locale.ENGLISH));
				outputAsString = decimalFormat.format(bigDecimal);
				// Output longer than 12 characters is cut to two decimals, so "123,456.123456"
				// becomes "123,456.12".
				if (outputAsString.length() > 12) {
					outputAsString = new DecimalFormat("#,##0.##", 
							DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(bigDecimal);
				}
			}
			else { 
				String number = temp;
				int index = number.indexOf('E');
				String exp = number.substring(index + 1);
				String mantissa = number.substring(0, index);
				// Exponent 0 never gets here, so the exponent is either positive ("1.23E10" gives
				// "1.23e+10") or starts with '-' ("4.5E-12" gives "4.5e-12").
				if (Double.parseDouble(exp) > 0) {
					outputAsString = mantissa + "e+" + exp;
				}
				else {
					outputAsString = mantissa + "e-" + exp.substring(1);
				}    
			}
		}
		catch (NumberFormatException numberFormatException) {
			// A NaN or infinite result, or an exponent that cannot be parsed, yields the localized
			// format-error text instead of a number.
			outputAsString = context.getResources().getString(R.string.radUnit_formatError);
		}
		return outputAsString; 
	} 
}
