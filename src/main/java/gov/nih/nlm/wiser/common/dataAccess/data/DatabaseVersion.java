package gov.nih.nlm.wiser.common.dataAccess.data;

/**
 * The version of the data the database holds.
 */
public class DatabaseVersion
{
    private final String mVersion;

    public DatabaseVersion(String version)
    {
        mVersion = version;
    }

    public String version()
    {
        return mVersion;
    }
}
