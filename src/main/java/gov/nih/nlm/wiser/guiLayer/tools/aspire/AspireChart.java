package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import gov.nih.nlm.wiser.dataAccess.data.AspireLogisticRegression;

/**
 * Using the Algorithm given a volatility this will return the chart information needed to display a chart
 * of the exponential fractional evap in minutes.
 */
public class AspireChart {
    private final double DEFAULT_VALUE = -1.0f;
    public double chartEnd, evap50, evap90, endDecon, htv;
    public double GRADIENT_STOP_1 = 0.5;
    public double GRADIENT_STOP_2 = 0.9;
    public AspireLogisticRegression.Material material;
    /**
     * Static and replaced by each construction; the 0 minutes passed here is unused, because
     * generateChart passes htv and the minute explicitly.
     */
    public static AspireAlgorithm algorithm;

    public AspireChart(double htv, AspireLogisticRegression.Material material)
    {
        algorithm = new AspireAlgorithm(htv, 0);

        this.htv = htv;
        this.material = material;
        generateChart();
    }

    /**
     * Updates htv then generates a new chart
     */
    public void generateChart(double htv)
    {
        this.htv = htv;
        generateChart();
    }

    /**
     * Loops through  minutes 0 to 168 hours to determine the intercept/end point calculations before continuing
     */
    public void generateChart() {
        // Bounds left at -1 mean that threshold was not crossed within the scan. chartEnd is not
        // reset and keeps its previous value if 0.98 is never exceeded.
        clearBounds();
        // 10080 minutes is 7 days (168 hours).
        int max = 10080; //in minutes
        for (int min = 0; min <= max; min++) {
            double value = algorithm.calcExpFracEvap(htv, min, material);

            // The first minute above 0.98 ends the scan. chartEnd adds a 10% margin, e.g. endDecon
            // 200 gives chartEnd 220.
            if(value > AspireAlgorithm.DECON_THRESHOLD) {
                if(endDecon < 0 || min < endDecon)
                {
                    endDecon = min;
                    chartEnd = min * 1.1;
                    break;
                }
            } else if( value > (GRADIENT_STOP_2) ) {  // 90%
                if(evap90 < 0 || min < evap90)
                {
                    evap90 = min;
                }
            } else if(value > GRADIENT_STOP_1) {  //50%
                if(evap50 < 0 || min < evap50)
                {
                    evap50 = min;
                }
            }
        }
    }

    private void clearBounds()
    {
        evap50 = DEFAULT_VALUE;
        evap90 = DEFAULT_VALUE;
        endDecon = DEFAULT_VALUE;
    }
}
