/*
 * Adapts the shared ERG guide-page HTML builder for this app and extracts protective-distance
 * content from guide pages. The constructor looks up two element category ids, one for the guide
 * and one for protective distances, and both are used to build in-app links. addPreface writes a
 * preface that links each heading to its place on the page, or shows the headings as plain text.
 * extractProtectiveDistance walks each page's sentences, keeps the guide number header, the public
 * safety heading and the evacuation subsection, and renders them with the inherited
 * formatGuideSentences.
 */
package gov.nih.nlm.wiser.logic.formatters;

import android.content.Context;
import android.content.res.Resources;

import gov.nih.nlm.utility.logic.formatters.HtmlFormatter;
import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgGuidePage;
import gov.nih.nlm.wiser.common.dataAccess.data.ErgSentence;
import gov.nih.nlm.wiser.common.logic.formatters.ErgGuidePageDataFormatter;
import gov.nih.nlm.wiser.dataAccess.dao.ElementCategoryDAO;

import java.util.ArrayList;
import java.util.List;

public class GuidePageDataFormatter extends ErgGuidePageDataFormatter
{
    /**
     * Category id used as the link target for each page's guide link.
     */
    private int mGuideElCatId;
    /**
     * Category id used as the link target for the protective distances link in the preface.
     */
    private int mProtDistElCatId;

    /**
     * Runs two DAO lookups, by the codes "DOT" and "PROTD", each time an instance is created.
     */
    public GuidePageDataFormatter()
    {
        ElementCategoryDAO elementCategoryDAO = new ElementCategoryDAO();
        mGuideElCatId = elementCategoryDAO.findElementCategory("DOT").getElementCategoryId();
        mProtDistElCatId = elementCategoryDAO.findElementCategory("PROTD").getElementCategoryId();
    }

    @Override
    protected void addTopBorder(Resources res, StringBuilder sb)
    {
        sb.append(res.getString(R.string.Erg_Guide_OrangeSpace));
    }

    @Override
    protected void addPreface(Context context, boolean includePreface, boolean useGuideColor, List<ErgGuidePage> ergGuidePages, StringBuilder sb)
    {
        Resources res = context.getResources();
        if (includePreface)
        {
            // Create the preface
            String distWiserLink = HtmlFormatter.createWiserLink(context, mProtDistElCatId, res.getString(R.string.Erg_Guide_PrefaceDistances));
            String html = null;
            if (!useGuideColor)
            {
                ErgGuidePage ergGuidePage = ergGuidePages.get(0);
                String evacAnchor =
                    HtmlFormatter.createAnchorLink(context, "evac" + ergGuidePage.getGuidePageNumber(),
                                                   res.getString(R.string.Erg_Guide_EvacuationHeading));
                String pubSafetyAnchor =
                    HtmlFormatter.createAnchorLink(context, "pubsafety" + ergGuidePage.getGuidePageNumber(),
                                                   res.getString(R.string.Erg_Guide_PublicSafetyHeading));
                html = res.getString(R.string.Erg_Guide_Preface, distWiserLink, evacAnchor, pubSafetyAnchor);
            }
            else
                html =
                    res.getString(R.string.Erg_Guide_Preface, distWiserLink, res.getString(R.string.Erg_Guide_EvacuationHeading),
                                  res.getString(R.string.Erg_Guide_PublicSafetyHeading));

            sb.append(html);
        }
    }

    /**
     * With a null list or one page there is no index. With more than one page an index of anchor
     * links is written at the top, one per page number, and each page's section ends with a link
     * back to the top. A null list is treated as empty, which gives an ergGuide div with nothing
     * in it.
     */
    public String extractProtectiveDistance(Context context, List<ErgGuidePage> protDistGuidePageList)
    {
        Resources res = context.getResources();
        String evacuationHeading = res.getString(R.string.Erg_Guide_EvacuationHeading);
        String publicSafetyHeading = res.getString(R.string.Erg_Guide_PublicSafetyHeading);

        StringBuilder stringBuilder = new StringBuilder();
        boolean multipleGuideNumbers = (protDistGuidePageList != null && protDistGuidePageList.size() > 1);

        if (multipleGuideNumbers)
        {
            String anchorFmt = res.getString(R.string.Erg_Prot_AnchorLink);

            stringBuilder.append(res.getString(R.string.Erg_TopAnchor));
            for (ErgGuidePage ergGuidePage : protDistGuidePageList)
            {
                String anchorLink = String.format(anchorFmt, ergGuidePage.getGuidePageNumber());
                stringBuilder.append(anchorLink);
            }

            stringBuilder.append(res.getString(R.string.Erg_Prot_AnchorContentSep));
        }


        for (ErgGuidePage ergGuidePage : (protDistGuidePageList != null ? protDistGuidePageList : new ArrayList<ErgGuidePage>()))
        {
            ArrayList<ErgSentence> ergSentenceList = new ArrayList<ErgSentence>();

            int index = 0;
            while (index < ergGuidePage.getErgSentences().size())
            {
                // index is advanced inside the call, so reading index - 1 gets the same sentence
                // whose code was just looked up.
                SentenceCode sentenceCode = SentenceCode.get(ergGuidePage.getErgSentences().get(index++).getCode());
                ErgSentence sentence = ergGuidePage.getErgSentences().get(index - 1);

                switch (sentenceCode)
                {
                    case SENTENCECODE_MAJOR_SECTION:
                        // The public safety heading is kept, and the sentence after it is stepped
                        // over without being kept or examined. A following sentence must therefore
                        // exist.
                        if (sentence.getStringValue().contains(publicSafetyHeading))
                        {
                            //Add publicSafetyHeading Data
                            ergSentenceList.add(sentence);

                            // Skip the sentence that follows the heading
                            SentenceCode scCode = SentenceCode.get(ergGuidePage.getErgSentences().get(index++).getCode());
                        }
                        break;

                    case SENTENCECODE_MATERIAL_CATEGORY:

                        // This sentence goes straight into the output as the page's anchor target,
                        // with a link to the guide, rather than into the list. The anchor links
                        // written above point to it.
                        String titleText = res.getString(R.string.Erg_Prot_GuideLinkText, ergGuidePage.getGuidePageNumber());
                        String guideLink = HtmlFormatter.createWiserLink(context, mGuideElCatId, titleText);
                        stringBuilder.append(res.getString(R.string.Erg_Prot_Anchor, ergGuidePage.getGuidePageNumber(), guideLink,
                                                           sentence.getStringValue()));
                        break;

                    case SENTENCECODE_GUIDE_NUMBER_HEADER:
                        ergSentenceList.add(sentence);
                        break;

                    case SENTENCECODE_SUBSECTION:
                        if (sentence.getStringValue().contains(evacuationHeading))
                        {
                            //Add Evacuation Heading Sentence
                            ergSentenceList.add(sentence);

                            //Add data after evacuation heading
                            SentenceCode scCode = SentenceCode.get(ergGuidePage.getErgSentences().get(index++).getCode());
                            ErgSentence ergSentenceTemp = ergGuidePage.getErgSentences().get(index - 1);
                            // Sentences after the evacuation heading are copied until the next
                            // heading. That heading is consumed, so it is neither kept nor
                            // examined by the switch. A heading must come before the page's
                            // sentences run out.
                            while (!scCode.isHeading())
                            {
                                ergSentenceList.add(ergSentenceTemp);
                                scCode = SentenceCode.get(ergGuidePage.getErgSentences().get(index++).getCode());
                                ergSentenceTemp = ergGuidePage.getErgSentences().get(index - 1);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

            // Only the collected sentences go through the inherited renderer, and the result
            // follows the material-category anchor already written for this page.
            String tableDataHtml = formatGuideSentences(context, ergGuidePage.getGuidePageNumber(), ergSentenceList, false, false);

            stringBuilder.append(tableDataHtml);

            stringBuilder.append(res.getString(R.string.Erg_Prot_TableEnd));

            if (multipleGuideNumbers)
            {
                stringBuilder.append(res.getString(R.string.Erg_TopLink));
                stringBuilder.append(res.getString(R.string.Erg_Prot_AnchorContentSep));
            }

        }
        return HtmlFormatter.createDiv(context, stringBuilder.toString(), "ergGuide");
    }
}
