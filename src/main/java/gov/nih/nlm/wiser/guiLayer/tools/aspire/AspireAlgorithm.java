package gov.nih.nlm.wiser.guiLayer.tools.aspire;

import gov.nih.nlm.wiser.dataAccess.dao.AspireLogisticRegressionDAO;
import gov.nih.nlm.wiser.dataAccess.data.AspireLogisticRegression;

import java.util.List;

/**
 * This class performs the math required for the Aspire Workbook to
 * calculate the fractional evaporation and the
 * boolean on if something should be decon
 */
public class AspireAlgorithm {

    /**
     * This list is static and reloaded by every constructor, so all instances use the most
     * recently loaded constants.
     */
    static private List<AspireLogisticRegression> cons;
    static public final double DECON_THRESHOLD = 0.98;

    private double volatility;
    private int minutes;

    /**
     * Constructor; also loads the logistic regression constants.
     */
    public AspireAlgorithm(double volatility, int minutes)
    {
        this.volatility = volatility;
        this.minutes = minutes;
        cons = new AspireLogisticRegressionDAO().findLogisticRegression();
    }

    /**
     * @return Should skin be decon or not.
     */
    public boolean shouldDeconSkin()
    {
        // Decon is advised while the evaporated fraction after the given minutes stays below 0.98.
        return (calcExpFracEvap(volatility, minutes, AspireLogisticRegression.Material.SKIN))  < DECON_THRESHOLD;
    }

    /**
     * @return Should clothing be decon or not.
     */
    public boolean shouldDeconClothing()
    {
        return (calcExpFracEvap(volatility, minutes, AspireLogisticRegression.Material.CLOTHING))  < DECON_THRESHOLD;
    }

    /**
     * Calculates the fractional Evap given volatility ,time in minutes, and the type of material
     */
    public double calcExpFracEvap(double volatility, double minutes, AspireLogisticRegression.Material type)
    {
        AspireLogisticRegression con = null;
        double xc50, h, lowerLim, upperLim;
        // If several entries share the material type, the last one wins.
        for(AspireLogisticRegression ele : cons)
        {
            if(ele.getMaterialType() == type)
            {
                con = ele;
            }
        }

        lowerLim = con.getBottom();
        upperLim = con.getTop();
        xc50 = con.getLogEc50();
        h = con.getHillslope();

        // Four-parameter logistic curve over log10(volatility); volatility must be above 0 for a
        // finite log. When log10(volatility) equals logEc50, sum is 2 and divisor is the midpoint
        // of bottom and top.
        double exponent = (xc50 - Math.log10(volatility))*(h);
        double sum = 1 + Math.pow(10,exponent);
        double divisor = lowerLim + (((upperLim-lowerLim)/sum));
        // Example: divisor 0.05 gives a 10-minute half-life, so fracEvap is 0.5 at 10 minutes,
        // 0.75 at 20, and 0 at 0 minutes.
        double halfLifeInMin = 0.5 / divisor;
        double k = Math.log(2) / halfLifeInMin;
        double fracEvap = 1 - Math.exp((-k) * minutes);

        return fracEvap;
    }
}
