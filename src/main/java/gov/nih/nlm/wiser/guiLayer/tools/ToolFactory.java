package gov.nih.nlm.wiser.guiLayer.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gov.nih.nlm.wiser.dataAccess.data.ToolInfo;

/**
 * Creates the Intent for a tool Activity
 */
public class ToolFactory {
    /**
     * Optional argument used to pass info to the tool via arguments in the extras.  The argument
     * is gotten from {@link ToolInfo#getArg()}.
     */
	public static final String EXTRA_TOOL_ARG = "toolArgument";
	/**
	 * Optional argument used to pass a title to the tool.
	 */
	public static final String EXTRA_TOOL_TITLE = "toolTitle";

	/**
	 * Returns an Intent suitable for launching the ToolInfo.
	 * @param context The context the tool intent will be launched from.
	 * @param toolInfo The tool info for the tool.
     * @param toolTitle may be null
	 * @return An intent suitable for launching the tool, or null if the tool class cannot be found.
	 */
	public static Intent createToolIntent(Context context, ToolInfo toolInfo, String toolTitle) {
		Intent retVal = null;
		// The class is looked up first, so a tool whose class cannot be found yields null instead
		// of an Intent that could never start.
		Class<?> toolClass = getToolClass(toolInfo);
		if (toolClass != null) {
            retVal = new Intent(context, toolClass);
            // The argument and title extras are always put, even when null; readers get null back
            // for a missing title.
            retVal.putExtra(EXTRA_TOOL_ARG, toolInfo.getArg());
            retVal.putExtra(EXTRA_TOOL_TITLE, toolTitle);
        }

		return retVal;
	}

	private static Class<?> getToolClass(ToolInfo toolInfo) {
		Class<?> retVal = null;
		try {
			// This needs a fully qualified class name. A ClassNotFoundException is only logged and
			// becomes a null return.
			retVal = Class.forName(toolInfo.getAndroidClassName());
		} catch (ClassNotFoundException e) {
			Log.e(ToolFactory.class.getName(), "Cannot find too class " + toolInfo.getAndroidClassName());
		}
		
		return retVal;
	}

}
