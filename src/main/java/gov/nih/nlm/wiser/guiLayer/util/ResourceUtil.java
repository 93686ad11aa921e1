package gov.nih.nlm.wiser.guiLayer.util;

import android.content.Context;

import java.util.Locale;

/**
 * Utility class to get access to Android resources based on string value
 */
public class ResourceUtil {

    /////////////
    // Constants

    /** resource folder type */
    private final static String IMAGE_RSC_TYPE = "drawable";


    ///////////////////////
    // Static Class Methods

    /**
     * get image resource id given file name
     * @param context
     * @param fileName
     * @return resource id of image
     */
    public static int getImageResourceId(Context context, String fileName) {
        int id = 0;
        if (fileName != null) {
            String[] temp = fileName.split("\\.");
            if (temp.length > 0) {
                String resourceName = temp[0].toLowerCase(Locale.ROOT).trim();
                id = context.getResources().getIdentifier(resourceName, IMAGE_RSC_TYPE,
                        context.getPackageName());
            }
        }
        return id;
    }
}
