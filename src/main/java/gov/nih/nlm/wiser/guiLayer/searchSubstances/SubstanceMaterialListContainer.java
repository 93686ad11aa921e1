package gov.nih.nlm.wiser.guiLayer.searchSubstances;

import gov.nih.nlm.wiser.common.dataAccess.data.ErgMaterial;
import gov.nih.nlm.wiser.dataAccess.data.Substance;

import java.util.List;

/**
 * This is a container where lists of substances and materials can be loaded
 * and later retrieved in an asynchronous manner.
 */

public class SubstanceMaterialListContainer {
    /** The list of substances in the container */
    private List<Substance> substanceList = null;

    /** The list of materials in the container */
    private List<ErgMaterial> materialList = null;


    /**
     * Sets the list of substances in the container.
     *
     * @param substanceList The list of substances in the container.
     */
    public void setSubstanceList(List<Substance> substanceList) {
        // Keeps the reference as given. The list stays null until it is set.
        this.substanceList = substanceList;
    }


    /**
     * Returns the list of substances in the container;
     *
     * @return The list of substances in the container. Should not be changed.
     */
    public List<Substance> getSubstanceList() {
        // Returns null if the loader never searched, which happens when its search string was null
        // or empty.
        return substanceList;
    }


    /**
     * Sets the list of materials in the container.
     *
     * @param materialList The list of materials in the container.
     */
    public void setMaterialList(List<ErgMaterial> materialList) {
        // Keeps the reference as given. It may be null.
        this.materialList = materialList;
    }


    /**
     * Returns the list of materials in the container;
     *
     * @return The list of materials in the container. Should not be changed.
     */
    public List<ErgMaterial> getMaterialList() {
        // Returns null whenever no material search has completed for this container.
        return materialList;
    }
}
