/*
 * Holds one guide page: its id, name, page number and content. All four values are fixed by the
 * constructor and read back only through getters.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class WmdGuidePage
{
    private int wmdGuidePageId;
    private String name;
    private int pageNumber;
    private String content;

    public WmdGuidePage(int wmdGuidePageId, String name, int pageNumber, String content)
    {
        this.wmdGuidePageId = wmdGuidePageId;
        this.name = name;
        this.pageNumber = pageNumber;
        this.content = content;
    }

    public int getWmdGuidePageId()
    {
        return wmdGuidePageId;
    }

    public String getName()
    {
        return name;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public String getContent()
    {
        return content;
    }
}
