/*
 * Holds an author's first, middle and last name, set once in the constructor and read through
 * getters.
 */
package gov.nih.nlm.wiser.dataAccess.data;

/**
 * One author of a bibliography entry.
 */
public class BiblioAuthor
{
    /**
     * The constructor accepts any of the three parts as null without checking.
     */
    private String mFirst;
    private String mMiddle;
    private String mLast;

    public BiblioAuthor(String first, String middle, String last)
    {
        mFirst = first;
        mMiddle = middle;
        mLast = last;
    }

    public String getFirst() { return mFirst; }
    public String getMiddle() { return mMiddle; }
    public String getLast() { return mLast; }
}
