/*
 * Lays out Home's list as a flat sequence of rows and maps each position back to a section and an
 * index within it. The constructor reads the current profile's tool list once and derives the
 * start row of each section and the total row count from it. getIndexPath compares a position
 * against those start rows, from the last section upward. getItemViewType, isEnabled and getView
 * all build on that mapping: headers get index -1, are disabled and use the header layout, About
 * rows use a fixed layout, and the rest show an icon and label chosen by section.
 */
package gov.nih.nlm.wiser;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.nih.nlm.wiser.common.guiLayer.tools.erg.settings.NotifyTracker;
import gov.nih.nlm.wiser.dataAccess.data.ToolItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;
import gov.nih.nlm.wiser.guiLayer.util.ResourceUtil;

import java.util.EnumSet;
import java.util.List;

public class HomeAdapter extends BaseAdapter implements ListAdapter {

    // number of rows in each fixed section, headers included
    private static final int TOP_SECTION_SIZE = 1;
    /**
     * Explore is one header plus five items, indexes 0 to 4, KS_POS through TOOLS_POS.
     */
    private static final int EXPLORE_SECTION_SIZE = 6;
    /**
     * About is one header plus a single row.
     */
    private static final int ABOUT_SECTION_SIZE = 2;

    /**
     * Captured once in the constructor, so the row layout does not follow later profile changes;
     * Home's initializeHome builds a new adapter to pick them up.
     */
    private List<ToolItem> mProfileToolList;
    private int mAboutSectionPos; // row where the "About" section starts
    private int mExploreSectionPos; // row where the "Explore" section starts
    /**
     * Set to 1, directly after the What's New row; it equals mExploreSectionPos when the profile
     * has no tools.
     */
    private int mProfileToolPos; // row where the "Profile Tool" section starts
    private LayoutInflater mInflator;
    private int mRowCount;
    private Context mContext;
    private WiserMediator mediator;

    /**
     * With three profile tools, profileToolListSize is 4 (three rows plus a header), Explore
     * starts at row 5, About at row 11, and the count is 4 + 1 + 6 + 2 = 13. With no tools there
     * is no header either, so Explore starts at row 1, About at row 7, and the count is 9.
     */
    public HomeAdapter(Context context) {
        mContext = context;
        mediator = WiserApplication.getMediator(context);
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mProfileToolList = mediator.getProfile(context).getToolItems();
        mProfileToolPos = TOP_SECTION_SIZE;
        // Must be computed before the section positions below, which read it.
        profileToolListSize = mProfileToolList.size() + (mProfileToolList.size() > 0 ? 1 : 0);
        // TOP_SECTION_SIZE is the What's New row.
        mExploreSectionPos = profileToolListSize + TOP_SECTION_SIZE;
        mAboutSectionPos = mExploreSectionPos + EXPLORE_SECTION_SIZE;
        mRowCount = profileToolListSize + TOP_SECTION_SIZE + EXPLORE_SECTION_SIZE + ABOUT_SECTION_SIZE;
    }

    public static final int KS_POS = 0;
    public static final int SUB_CAT_POS = 1;
    public static final int HI_POS = 2;
    public static final int CHEMM_TOOLS_POS = 3;
    public static final int TOOLS_POS = 4;
    /**
     * Size of the profile tool section in rows, header included, or 0 when the profile has no
     * tools; written by the constructor.
     */
    private static int profileToolListSize;

    /**
     * Sections are tested from the bottom up, so the last section starting at or before the
     * position wins. With three tools, position 7 is 2 rows into Explore and gives EXPLORE index 1
     * (SUB_CAT_POS), position 3 gives PROFILE_TOOLS index 1, and position 0 gives WHATS_NEW index
     * 0. With no tools, mProfileToolPos equals mExploreSectionPos, so the Explore branch catches
     * that row first and PROFILE_TOOLS never results.
     */
    public IndexPath getIndexPath(int position) {

        HomeSection section;
        int sectionIndex;

        int sectionRow;
        if ((sectionRow = (position - mAboutSectionPos)) >= 0) {
            section = HomeSection.ABOUT;
            sectionIndex = sectionRow - 1; // subtract one for the header
        } else if ((sectionRow = (position - mExploreSectionPos)) >= 0) {
            section = HomeSection.EXPLORE;
            sectionIndex = sectionRow - 1; // subtract one for the header
        } else if ((sectionRow = (position - mProfileToolPos)) >= 0) {
            section = HomeSection.PROFILE_TOOLS;
            sectionIndex = sectionRow - 1; // subtract one for the header
        } else {
            section = HomeSection.WHATS_NEW;
            // What's New has no header, so its index is the position itself, which for a valid
            // position below mProfileToolPos can only be 0.
            sectionIndex = position;
        }

        return new IndexPath(section, sectionIndex);
    }

    /* HOME SECTION ENUMERATION-------------------------------------------------- */
    public enum HomeSection {
        WHATS_NEW (0),
        PROFILE_TOOLS (1),
        EXPLORE (2),
        ABOUT (3);

        private int code;
        HomeSection(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Filled once from all four sections by their codes; get returns null for a code no
         * section has, since SparseArray.get returns null for absent keys.
         */
        private static final SparseArray<HomeSection> lookup = new SparseArray<HomeSection>();

        static {
            for (HomeSection section : EnumSet.allOf(HomeSection.class))
                lookup.put(section.getCode(), section);
        }

        public static HomeSection get(int code) {
            return lookup.get(code);
        }
    }

    /**
     * Pairs a section with a row index inside it, where -1 marks the section's header row.
     */
    public class IndexPath {
        HomeSection mSection;
        int mSectionIndex;

        public IndexPath(HomeSection section, int sectionIndex) {
            mSection = section;
            mSectionIndex = sectionIndex;
        }

        public HomeSection getSection() {
            return mSection;
        }

        public int getSectionIndex() {
            return mSectionIndex;
        }
    }
    /*------------------------- END HOME SECTION ENUMERATION */

	/*---------------------------------------------------------------------------------
	 ------------------------------------ DATA ---------------------------------------
     ---------------------------------------------------------------------------------*/

    @Override
    public int getCount() {
        return mRowCount;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the boxed position; Home resolves rows through getIndexPath rather than
        // through the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
	/*---------------------------------------------------------------------------------
	 ---------------------------------- END DATA -------------------------------------
	 ---------------------------------------------------------------------------------*/

	/*---------------------------------------------------------------------------------
	 --------------------------------- VIEWS -----------------------------------------
	 ---------------------------------------------------------------------------------*/

    // We have these view types:
    // * header views
    // * item views (what's new, profile tools, explore section)
    // * about section views
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int ABOUT_VIEW_TYPE = 2;
    /**
     * getViewTypeCount returns this, and getItemViewType only returns 0, 1 or 2. Each recycled
     * convertView passed to getView was therefore built for the same type, and its tag holds the
     * matching holder class.
     */
    private static final int NUM_BASIC_VIEW_TYPES = 3;

    private static class HeaderViewHolder {
        public TextView text;
    }

    private static class ItemViewHolder {
        public ImageView icon;
        public TextView text;
    }

    @Override
    public int getItemViewType(int position) {
        IndexPath indexPath = getIndexPath(position);

        if (indexPath.getSectionIndex() < 0) {
            return HEADER_VIEW_TYPE;

        } else if (indexPath.getSection() == HomeSection.ABOUT) {

            return ABOUT_VIEW_TYPE;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return NUM_BASIC_VIEW_TYPES;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the three header rows are disabled; What's New at row 0, each tool row, the Explore
        // items and the About row stay clickable. With no tools, the first two checks name the
        // same row.
        return (((position != mProfileToolPos)
                && (position != mExploreSectionPos)
                && (position != mAboutSectionPos)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        IndexPath indexPath = getIndexPath(position);

        // Same three-way split as getItemViewType, so each builder only receives a convertView of
        // the kind it inflates.
        if (indexPath.getSectionIndex() < 0) {
            view = getHeaderView(indexPath, convertView, parent);

        } else if (indexPath.getSection() == HomeSection.ABOUT) {
            view = getAboutView(position, convertView, parent);

        } else {
            view = getItemView(indexPath, convertView, parent);
        }

        return view;
    }


    private View getHeaderView(IndexPath indexPath, View convertView, ViewGroup parent) {

        View view;
        HeaderViewHolder holder;

        // first check to see if the view is null. if so, we have to inflate it.
        // ("inflate" means to render/load a view from an XML file)
        if (convertView == null) {
            view = mInflator.inflate(R.layout.home_list_header, parent, false);

            holder = new HeaderViewHolder();
            holder.text = (TextView) view.findViewById(R.id.homeHeaderText);
            view.setTag(holder);

        } else {
            view = convertView;
            // get holder back...much faster than inflate
            holder = (HeaderViewHolder) view.getTag();
        }

        // Set the header text for the section
        switch (indexPath.getSection()) {
            // What's New never arrives here because its index is 0, so no header text is set for
            // it.
            case PROFILE_TOOLS:
                holder.text.setText(R.string.Home_ProfileTools);
                break;

            case EXPLORE:
                holder.text.setText(R.string.Home_Explore);
                break;

            case ABOUT:
                holder.text.setText(R.string.Home_About);
                break;

            // for 'what's new' item, do nothing
        }


        return view;
    }

    private View getItemView(IndexPath indexPath, View convertView, ViewGroup parent) {

        View view;
        ItemViewHolder holder;

        // first check to see if the view is null. if so, we have to inflate it.
        // ("inflate" means to render/load a view from an XML file)
        if (convertView == null) {
            view = mInflator.inflate(R.layout.home_list_item, parent, false);

            holder = new ItemViewHolder();
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);

        } else {
            view = convertView;
            // get holder back...much faster than inflate
            holder = (ItemViewHolder) view.getTag();
        }

        // Set icon and text for the item of the section
        switch (indexPath.getSection()) {
            // A new NotifyTracker is built on each bind, so the icon reflects the read state when
            // the row is drawn: the plain megaphone when all What's New topics are read, the alert
            // version otherwise.
            case WHATS_NEW: {
                NotifyTracker trk = new NotifyTracker(mContext, NotifyTracker.Companion.
                        getWISER_WHATS_NEW_REFERENCE_TOPIC_TYPE());
                boolean allTopicsRead = trk.allTopicsRead();

                // Select icon depending on all new messages being read (all watched messages)
                if (allTopicsRead) {
                    holder.icon.setImageResource(R.drawable.megaphone_64x64);
                } else {
                    holder.icon.setImageResource(R.drawable.megaphone_alert_64x64);
                }

                holder.text.setText(R.string.Home_WhatsNew);
                break;
            }

            case PROFILE_TOOLS: {
                // Set icon and set text
                ToolItem toolItem =
                        mProfileToolList.get(indexPath.getSectionIndex());
                // The tool comes from the list captured in the constructor, at the same index Home
                // uses on click, and its icon is looked up by resource name through ResourceUtil.
                int iconId = ResourceUtil.getImageResourceId(mContext, toolItem.getIconResourceName());
                holder.icon.setImageResource(iconId);
                holder.text.setText(toolItem.getName());
                break;
            }
            case EXPLORE:

                // The cases are listed out of order but match the constants, so each of the five
                // indexes 0 to 4 gets its icon and label.
                switch (indexPath.getSectionIndex()) {
                    case HomeAdapter.KS_POS: // KNOWN SUBSTANCE
                        holder.icon.setImageResource(R.drawable.books);
                        holder.text.setText(R.string.Home_KnownSubstance);
                        break;
                    case HomeAdapter.CHEMM_TOOLS_POS: // CHEMMTOOLS
                        holder.icon.setImageResource(R.drawable.toolchemmfolder);
                        holder.text.setText(R.string.Home_ChemmTools);
                        break;
                    case HomeAdapter.HI_POS: // HELP ID
                        holder.icon.setImageResource(R.drawable.helpidgeneral);
                        holder.text.setText(R.string.Home_HelpId);
                        break;
                    case HomeAdapter.TOOLS_POS: // TOOLS
                        holder.icon.setImageResource(R.drawable.toolbox);
                        holder.text.setText(R.string.Home_Tools);
                        break;
                    case HomeAdapter.SUB_CAT_POS: // SUBSTANCE CATEGORIES
                        holder.icon.setImageResource(R.drawable.category_filter);
                        holder.text.setText(R.string.Home_SubCategory);
                        break;
                }

                break;

        }

        return view;
    }

    /**
     * The About layout carries no per-row data, so a recycled view is returned untouched and needs
     * no holder.
     */
    private View getAboutView(int position, View convertView, ViewGroup parent) {

        View view;

        // first check to see if the view is null. if so, we have to inflate it.
        // ("inflate" means to render/load a view from an XML file)
        if (convertView == null) {

            view = mInflator.inflate(R.layout.home_about_item, parent, false);

        } else {
            view = convertView;
        }

        return view;
    }

	/*---------------------------------------------------------------------------------
	 ------------------------------ END VIEWS ----------------------------------------
	 ---------------------------------------------------------------------------------*/
}
