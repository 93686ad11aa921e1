/*
 * Holds one citation as BiblioDAO reads it and offers a static lookup that turns read failures
 * into null. The nested BiblioType maps the stored numeric resource type to an enum constant
 * through a static map built once when the enum is initialized. All fields are set in the
 * constructor and only read afterward through getters, so an instance does not change after it is
 * built.
 */
package gov.nih.nlm.wiser.dataAccess.data;

import android.util.Log;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.wiser.dataAccess.dao.BiblioDAO;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bibliography entry (citation) of substance data. Its resource type decides which fields the
 * citation shows.
 */
public class Biblio
{
    /** The kind of citation; the code is the biblio.resource_type_id column. */
    public enum BiblioType
    {
        /**
         * Only the codes 0 to 3 are in the lookup; each stored resource_type_id must be one of
         * them to yield a type.
         */
        DisclaimerOnly(0),
        Html(1),
        Hsdb(2),
        Misc(3);

        private final int mCode;
        /**
         * Filled from every constant by the static block below and only read afterward.
         */
        private static final Map<Integer, BiblioType> lookup = new HashMap<Integer, BiblioType>();

        static
        {
            // Runs after all constants exist, so each mCode is already set; e.g. Hsdb is stored
            // under key 2.
            for (BiblioType type : EnumSet.allOf(BiblioType.class))
                lookup.put(type.mCode, type);
        }

        BiblioType(int code)
        {
            mCode = code;
        }

        /** Returns null for an unknown code. */
        public static BiblioType get(int code)
        {
            // The int is autoboxed for the map lookup; e.g. get(3) gives Misc, while get(7) finds
            // nothing.
            return lookup.get(code);
        }
    }

    private BiblioType mResourceType;
    private String mTitle;
    private String mShortTitle;
    private String mDisclaimer;
    private String mPublishYear;
    private String mPublisherName;
    private String mPublisherLoc;
    private Date mDateLastAccessed;
    private String mUrl;
    private String mPreFormattedText;
    private String mPages;
    private String mEdition;
    /**
     * The author list is stored as given, without a copy.
     */
    private List<BiblioAuthor> mAuthors;

    public Biblio(BiblioType resourceType, String title, String shortTitle, String disclaimer,
                  String publishYear, String publisherName, String publisherLoc, Date dateLastAccessed, String url,
                  String preFormattedText, String pages, String edition, List<BiblioAuthor> authors)
    {
        mResourceType = resourceType;
        mTitle = title;
        mShortTitle = shortTitle;
        mDisclaimer = disclaimer;
        mPublishYear = publishYear;
        mPublisherName = publisherName;
        mPublisherLoc = publisherLoc;
        mDateLastAccessed = dateLastAccessed;
        mUrl = url;
        mPreFormattedText = preFormattedText;
        mPages = pages;
        mEdition = edition;
        mAuthors = authors;
    }

    /** Returns null when there is no such entry or it cannot be read. */
    public static Biblio findById(int biblioId)
    {
        try
        {
            // A new DAO is created for each lookup.
            return new BiblioDAO().findById(biblioId);
        }
        catch (DataAccessException e)
        {
            // Only DataAccessException is caught; it is logged with the id and mapped to null, so
            // callers see a read failure the same way as a missing entry.
            Log.e(Biblio.class.getName(), "Error retrieving biblio " + biblioId, e);
            return null;
        }
    }

    public BiblioType getResourceType() { return mResourceType; }
    public String getTitle() { return mTitle; }
    public String getShortTitle() { return mShortTitle; }
    public String getDisclaimer() { return mDisclaimer; }
    public String getPublishYear() { return mPublishYear; }
    public String getPublisherName() { return mPublisherName; }
    public String getPublisherLoc() { return mPublisherLoc; }
    public Date getDateLastAccessed() { return mDateLastAccessed; }
    public String getUrl() { return mUrl; }
    public String getPreFormattedText() { return mPreFormattedText; }
    public String getPages() { return mPages; }
    public String getEdition() { return mEdition; }
    public List<BiblioAuthor> getAuthors() { return mAuthors; }
}
