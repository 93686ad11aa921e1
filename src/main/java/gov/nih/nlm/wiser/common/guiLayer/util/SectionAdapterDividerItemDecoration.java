package gov.nih.nlm.wiser.common.guiLayer.util;

import android.graphics.drawable.Drawable;

/**
 * The section divider under the name the common screens import.
 */
public class SectionAdapterDividerItemDecoration extends gov.nih.nlm.utility.guiLayer.util.SectionAdapterDividerItemDecoration
{
    public SectionAdapterDividerItemDecoration(Drawable divider)
    {
        super(divider);
    }
}
