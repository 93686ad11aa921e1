package gov.nih.nlm.wiser.guiLayer.tools.aspire

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import gov.nih.nlm.utility.dataAccess.util.DataAccessException
import gov.nih.nlm.utility.guiLayer.util.SectionAdapter
import gov.nih.nlm.wiser.R
import gov.nih.nlm.wiser.dataAccess.dao.AspireSliderMarkerDAO
import gov.nih.nlm.wiser.dataAccess.data.AspireLogisticRegression
import gov.nih.nlm.wiser.dataAccess.data.AspireSliderData
import gov.nih.nlm.wiser.dataAccess.data.Substance
import java.io.IOException
import java.io.InputStream

/**
 * An adapter class for the ASPIRE workbook. Divides the ASPIRE process into sections
 * (time picker, chemical search, estimate volatility, results) and
 * rows within each section (questions, answers, information, results, etc.), and directs
 * view generation for each row accordingly.
 * <p>
 * Some rows in a workbook section will only show up after the user takes some action
 * (generally, answering the given question). For instance, the first row in the estimate
 * volatility section -- the volatility slider -- will only appear after the user has
 * answered, "Can I estimate the volatility myself?". So these rows will not be visible in
 * initial view given to the user when they access the workbook, and adding them will
 * cause data in lower rows to shift down. To ensure that this shift does not move all the
 * user's scrolled data out of their view, the adapter scrolls to the last row of the
 * workbook after the data set is changed.
 */
internal class AspireWorkbookAdapter(
    context: Context,
    parentFragment: Fragment
) : SectionAdapter(context, if((parentFragment is AspireWorkbookFragment)) parentFragment.getWorkbookList() else null) {
    companion object {
        /**
         * Initial number of sections in the workbook.
         * <p>
         * The initial view of the workbook is of an introduction section and a time picker section.
         */
        private const val INITIAL_NUM_SECTIONS: Int = 2

        /**
         * Default view type. The view type used if any adapter row view types aren't correctly
         * mapped.
         */
        private const val ERROR_ROW_VIEW_TYPE: Int = -1

        /**
         * Index for positive answer in boolean answer ViewHolder.
         */
        private const val YES_POS: Int = 0

        /**
         * Index for negative answer in boolean answer ViewHolder.
         */
        private const val NO_POS: Int = 1

        /**
         * Minimum value that can be selected for time spent in chemical environment.
         */
        private const val NUMBER_PICKER_MIN = 0

        /**
         * Maximum value that can be selected for time spent in chemical environment.
         */
        private const val NUMBER_PICKER_MAX = 9999

        /**
         * Default value for time spent in chemical environment.
         */
        private const val DEFAULT_TIME = 0

        /**
         * Default log volatility value.
         */
        private const val DEFAULT_VOLATILITY = 50

        /**
         * Slider constraints to convert slider progress (0 - 6100) to log volatility (80 - 19)
         **/
        private const val SLIDER_STEP = 100.0
        /**
         * SLIDER_MIN is the volatility at progress 0 and SLIDER_MAX the volatility at full
         * progress. MIN is larger than MAX because the slider runs from high to low volatility.
         */
        private const val SLIDER_MIN = 80
        private const val SLIDER_MAX = 19

        private const val YES_NO_NUM_ROWS: Int = 2
        private const val DEFAULT_NUM_ROWS: Int = 1
        private const val RESULTS_NUM_ROWS: Int = 2

        /** All potential workbook sections of workbook list, ordered as they appear. */
        private val workbookSections = WorkbookSection.values()

        /** All view types for rows in the workbook */
        private val workbookRowViewTypes = WorkbookRowViewTypes.values()
    }

    /**
     * Enumeration of section types within the ASPIRE workbook.
     */
    enum class WorkbookSection {
        /** Introduction section, with a short description of ASPIRE*/
        Intro,

        /** Time picker section, allowing users to select time spent in chemical environment */
        Time,

        /** Chemical known section, allowing users to decide how to manage species */
        ChemicalKnown,

        /** Chemical search section, allowing users to self-identify chemical */
        ChemicalSearch,

        /** Can estimate volatility section, allowing user to self-estimate chemical volatility */
        CanEstimateVolatility,

        /** Estimate volatility section, allowing users to self-set their chemical volatility */
        EstimateVolatility,

        /** Results section, displaying results recommendation to users */
        Results
    }

    /**
     * Enumeration of view types for rows in the workbook.
     * <p>
     * Possible future improvement: replace this enum with a generic WorkbookRow interface,
     * implemented by generic ResultsRow, YesNoRow, and Text rows, and adding a get method for
     * row view type to this interface. Would cut down on the esoteric boolean answer/results
     * indexing required each time a question/information needs to be added -- less
     * switches & ifs, moving to a single list, and separation of concerns in classes (each
     * workbook row class defines its own onCreate, onBind, getViewType, etc.).
     * <p>
     * Would go some ways to aiding extensibility as well, letting it go from procedural
     * to OOP. eg section of workbook; list of interface; for each section, add creation method;
     * generic RecyclerView.ViewHolder Adapter.
     */
    enum class WorkbookRowViewTypes {

        /** View type for intro text with brief explanation of ASPIRE  */
        intro,

        /** View type for time picker, with which users enter time spent in chemical environment  */
        time,

        /** View type for editable chemical search, used by users to input substance  */
        chemicalSearch,

        /** View type for volatility slider, used by users to estimate a substance's volatility  */
        volatilitySlider,

        /** View type for results row, which redirects users to ASPIRE skin results screen  */
        results,

        /** View type for volatility chart, which displays skin tolerable exposure level (TEL)  */
        chart,

        /** View type for a positive boolean answer  */
        yes,

        /** View type for a negative boolean answer  */
        no
    }

    /** Application context's layout inflater, to inflate view holders for the workbook. */
    val inflater : LayoutInflater

    /** View model to access workbook data. */
    val viewModel : AspireWorkbookViewModel

    /** Aspire algorithm that decides whether the user should decon, based on their
     * job-task specific workbook data */
    private var aspireAlgorithm : AspireAlgorithm? = null

    /** Array of all the sections currently shown on workbook. */
    private val currentWorkbookSections : ArrayList<WorkbookSection>

    /** Total number of sections currently in the workbook. */
    private var numSections = INITIAL_NUM_SECTIONS

    /**
     * mContext must be an AspireWorkbookActivity. The cast throws otherwise, and the view model is
     * scoped to that activity, so it is shared with it.
     */
    init {
        inflater = mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        viewModel = ViewModelProviders
            .of(mContext as AspireWorkbookActivity)
            .get(AspireWorkbookViewModel::class.java)
        // Must match INITIAL_NUM_SECTIONS, which numSections starts from.
        currentWorkbookSections = arrayListOf(
            WorkbookSection.Intro, WorkbookSection.Time
        )
    }

    /** Previous users scroll position when notifyDataSetChanged() was called. */
    private var previousScrollPosition = getPosition((IndexPath(INITIAL_NUM_SECTIONS - 1, 0)))

    /** @see getNumSections in SectionAdapter. */
    override fun getNumSections(): Int {
        return numSections
    }

    /** @see hasSectionHeader in SectionAdapter. */
    override fun hasSectionHeader(section: Int): Boolean {
        // Return true for all sections but intro
        when (workbookSections[getCorrectedSection(section)]){
            // Intro is the only section without a header; its header text is null.
            WorkbookSection.Intro -> return false
            else -> return true
        }
    }

    /** @see getSectionHeaderText in SectionAdapter. */
    override fun getSectionHeaderText(section: Int) : String? {
        when (workbookSections[getCorrectedSection(section)]){
            WorkbookSection.Intro -> return null
            WorkbookSection.Time -> return mContext.getString(R.string.Tools_Aspire_Time_Exposure_Question)
            WorkbookSection.ChemicalKnown -> return mContext.getString(R.string.Tools_Aspire_Identity_Question)
            WorkbookSection.ChemicalSearch -> return mContext.getString(R.string.Tools_Aspire_Select_Chemical)
            WorkbookSection.CanEstimateVolatility -> return mContext.getString(R.string.Tools_Aspire_Volatility_Question)
            WorkbookSection.EstimateVolatility -> return mContext.getString(R.string.Tools_Aspire_Select_Volatility)
            WorkbookSection.Results -> return mContext.getString(R.string.Tools_Aspire_Result_Header)
        }
    }

    /** @see getNumRowsInSection in SectionAdapter. */
    override fun getNumRowsInSection(section: Int): Int {
        when (workbookSections[getCorrectedSection(section)]){

            // Chemical known question has two possible answers, yes and no.
            WorkbookSection.ChemicalKnown,
            WorkbookSection.CanEstimateVolatility -> return YES_NO_NUM_ROWS

            // If ChemicalKnown or CanEstimateVolatility = true, show 2 rows for skin result & chart
            WorkbookSection.Results -> {
                // Results has a chart row only when one of the answers is yes. If both answers are
                // no, execution falls through to the single-row return below.
                if (viewModel.canIdentifyChemical == true
                    || viewModel.canEstimateVolatility == true) {
                    return RESULTS_NUM_ROWS
                }
            }

            // Otherwise, use default number of rows.
            else -> {
                return DEFAULT_NUM_ROWS
            }
        }
        return DEFAULT_NUM_ROWS
    }

    /** @see getRowViewType in SectionAdapter. */
    override fun getRowViewType(indexPath: IndexPath): Int {
        when (workbookSections[getCorrectedSection(indexPath.getSectionIndex())]){
            // View types are enum ordinals, so they stay within 0 until getRowViewTypeCount() - 1.
            WorkbookSection.Intro -> return WorkbookRowViewTypes.intro.ordinal
            WorkbookSection.Time -> return WorkbookRowViewTypes.time.ordinal
            WorkbookSection.ChemicalKnown,
            WorkbookSection.CanEstimateVolatility -> {
                // Row 0 is always the yes answer and row 1 the no answer. This matches YES_POS and
                // NO_POS in BooleanAnswerViewHolder.
                when (indexPath.getRowIndex()) {
                    YES_POS -> return WorkbookRowViewTypes.yes.ordinal
                    NO_POS -> return WorkbookRowViewTypes.no.ordinal
                }
            }
            WorkbookSection.ChemicalSearch -> return WorkbookRowViewTypes.chemicalSearch.ordinal
            WorkbookSection.EstimateVolatility -> return WorkbookRowViewTypes.volatilitySlider.ordinal
            WorkbookSection.Results -> {
                when (indexPath.getRowIndex()){
                    0 -> return WorkbookRowViewTypes.results.ordinal
                    1 -> return WorkbookRowViewTypes.chart.ordinal
                }
            }
        }
        return ERROR_ROW_VIEW_TYPE
    }

    /** @see getRowViewTypeCount in SectionAdapter. */
    override fun getRowViewTypeCount(): Int {
        return workbookRowViewTypes.size
    }

    /** @see createRowView in SectionAdapter. */
    override fun createRowView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is an ordinal produced by getRowViewType, so it indexes the values() array
        // directly.
        when (workbookRowViewTypes[viewType]) {
            WorkbookRowViewTypes.intro -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_info_list_item, parent, false)
                return IntroViewHolder(view)
            }
            WorkbookRowViewTypes.time -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_time_picker_list_item, parent, false)
                return TimeViewHolder(view)
            }
            WorkbookRowViewTypes.chemicalSearch -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_select_chemical_list_item, parent, false)
                return ChemicalSearchViewHolder(view)
            }
            WorkbookRowViewTypes.volatilitySlider -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_slider_list_item, parent, false)
                return SliderViewHolder(view)
            }
            WorkbookRowViewTypes.results -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_result_list_item, parent, false)
                return ResultsViewHolder(view)
            }
            WorkbookRowViewTypes.chart -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_chart_list_item, parent, false)
                return ChartViewHolder(view, parent)
            }
            WorkbookRowViewTypes.yes -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_answer_list_item, parent, false)
                return BooleanAnswerViewHolder(view,
                    mContext.getString(R.string.Tools_Aspire_Answer_Yes))
            }
            WorkbookRowViewTypes.no -> {
                val view : View = inflater.inflate(
                    R.layout.aspire_answer_list_item, parent, false)
                return BooleanAnswerViewHolder(view,
                    mContext.getString(R.string.Tools_Aspire_Answer_No))
            }
        }
    }

    /**
     * Corrects the section index that's passed into row view creation methods to align with the
     * ASPIRE workbook workbook ordering.
     * <p>
     * Explanation of facts that necessitate this method:
     * <li>numSections is dynamic; certain sections only display in
     * response to user actions. ie: initially, the workbook is comprised
     * of only the Intro and Time sections.
     * <li>the workbook workbook often removes certain sections and readds them again
     * <li>the workbook often rearranges sections, with no real order to the movement
     * (eg: The estimate volatility section doesn't always show up before the results section)
     * <li>the workbook therefore needs to keep track of every section correctly, including
     * empty expanded sections.
     * <p>
     * As a solution, currentWorkbookSections stores a list of all the sections
     * for which views should be created, updates appropriately as users make more
     * selections when moving through the checklist. This method is the array index
     * for any given section it's queried about.
     * <p>
     * Possible future improvement: with smaller workbooks, the flexibility of
     * adaptively creating workbook row views based on user input is still useful.
     * But if checklists like ASPIRE continue to expand in their numbers of rows,
     * defining every row ahead of time in a list is a lot easier to change,
     * and avoids this unnecessary overhead.
     *
     * @param section : the section being corrected
     * @return The ordinal of the workbook section shown at the given section index
     * @see RecyclerView
     */
    private fun getCorrectedSection(section : Int) : Int {
        // Maps a displayed section index to the enum ordinal of the section shown there. Callers
        // index workbookSections with the result, so the enum order and values() must stay
        // aligned. An index at or past currentWorkbookSections.size throws.
        return currentWorkbookSections[section].ordinal
    }

    /** Updated workbook sections list and notify adapter of change. */
    fun refreshWorkbook() {
        // The order matters. checkForTime may truncate everything after Time. The next two steps
        // insert relative to ChemicalKnown, so it must already be present. checkForChemical only
        // adds Results once ChemicalSearch is in the list.
        checkForTime()
        checkForIdentifyChemical()
        checkForChemical()
        checkForCanEstimateVolatility()

        val time : Int? = viewModel.time
        val volatility : Double? = viewModel.workbookVolatility.value
        // The algorithm is only rebuilt when both inputs are known; otherwise the previous
        // instance, if any, is left in place.
        if (time != null && volatility != null) {
            aspireAlgorithm = AspireAlgorithm(volatility, time)
        }

        // Update view after workbook changes
        numSections = currentWorkbookSections.size
        notifyDataSetChanged()
        updateScrollPosition()
    }

    /** Clear all data and reset workbook. */
    fun restartWorkbook() {
        // The refresh rebuilds the section list and counts from the cleared view model.
        viewModel.clear()
        refreshWorkbook()
    }

    /**
     * Determines whether the chemical known section should be added
     * to currentWorkbookSections, and adds/removes sections if necessary.
     */
    private fun checkForTime() {
        // Add chemical known question after user indicates time spent in chemical environment
        if ((viewModel.time != null)
            && !currentWorkbookSections.contains(WorkbookSection.ChemicalKnown)) {
            currentWorkbookSections.add(WorkbookSection.ChemicalKnown)
        }

        // Remove subsequent sections if time is cleared
        else if (viewModel.time == null) {
            // Drops every section after Time, leaving only Intro and Time, so answers that depend
            // on the time disappear with it.
            currentWorkbookSections.removeAll {
                currentWorkbookSections.indexOf(it) > currentWorkbookSections.indexOf(WorkbookSection.Time)
            }
        }
    }

    /**
     * Determines whether chemical identification and estimate chemical volatility sections
     * should be added to currentWorkbookSections, and adds/removes them if necessary.
     */
    private fun checkForIdentifyChemical() {

        when (viewModel.canIdentifyChemical) {

            // Display chemical search question and results if user is able to ID substance
            true -> {
                // Inserted directly after ChemicalKnown so the search sits under its question.
                if (!currentWorkbookSections.contains(WorkbookSection.ChemicalSearch)) {
                    currentWorkbookSections.add(
                        currentWorkbookSections
                            .indexOf(WorkbookSection.ChemicalKnown) + 1,
                        WorkbookSection.ChemicalSearch
                    )
                    // Switching the identity answer to yes removes the whole volatility branch.
                    // This only runs when ChemicalSearch was not already shown.
                    currentWorkbookSections.removeAll(
                        object : ArrayList<WorkbookSection>() {
                            init {
                                add(WorkbookSection.CanEstimateVolatility)
                                add(WorkbookSection.EstimateVolatility)
                            }
                        })
                }

                // Remove results section if no substance has been selected yet
                if (currentWorkbookSections.contains(WorkbookSection.Results)
                    && viewModel.substance == null) {
                    currentWorkbookSections.remove(WorkbookSection.Results)
                }
            }

            // Display can estimate volatility question if user can't ID substance
            false -> {
                if (!currentWorkbookSections.contains(WorkbookSection.CanEstimateVolatility)) {

                    currentWorkbookSections.add(
                        currentWorkbookSections
                            .indexOf(WorkbookSection.ChemicalKnown) + 1,
                        WorkbookSection.CanEstimateVolatility
                    )
                    // Switching to no removes the search branch. Results is dropped below as well,
                    // and checkForCanEstimateVolatility re-appends it once the volatility question
                    // is answered.
                    currentWorkbookSections.remove(WorkbookSection.ChemicalSearch)
                }

                if (currentWorkbookSections.contains(WorkbookSection.Results)) {
                    currentWorkbookSections.remove(WorkbookSection.Results)
                }
            }

            // Not answered yet
            null -> {}
        }
    }

    /**
     * Determines whether results section should be added to currentWorkbookSections,
     * and adds it if necessary.
     */
    private fun checkForChemical() {
        // Add results section after chemical selected if it's not present
        if ((viewModel.substance != null)
            && currentWorkbookSections.contains(WorkbookSection.ChemicalSearch)
            && !currentWorkbookSections.contains(WorkbookSection.Results)) {

            // Results goes directly after the search, ahead of any later sections.
            currentWorkbookSections.add(
                currentWorkbookSections
                    .indexOf(WorkbookSection.ChemicalSearch) + 1,
                WorkbookSection.Results
            )
        }
    }

    /**
     * Determines whether estimate volatility and results section should be added
     * to currentWorkbookSections, and adds/removes them if necessary.
     */
    private fun checkForCanEstimateVolatility() {
        // Only acts on the branch where the chemical cannot be identified and the volatility
        // question has been answered.
        if ((viewModel.canEstimateVolatility != null)
            && (viewModel.canIdentifyChemical == false)) {

            if (viewModel.canEstimateVolatility == true) {
                // User can estimate volatility, add slider and subsequent sections
                if (!currentWorkbookSections.contains(WorkbookSection.CanEstimateVolatility)) {
                    currentWorkbookSections.add(WorkbookSection.CanEstimateVolatility)
                }
                if (!currentWorkbookSections.contains(WorkbookSection.EstimateVolatility)) {
                    // The slider section goes directly after its question, ahead of Results, which
                    // is appended later.
                    currentWorkbookSections.add(
                        currentWorkbookSections
                            .indexOf(WorkbookSection.CanEstimateVolatility) + 1,
                        WorkbookSection.EstimateVolatility
                    )
                }
            } else {
                // No latitude to self-estimate volatility, remove section
                currentWorkbookSections.remove(WorkbookSection.EstimateVolatility)
            }

            if (!currentWorkbookSections.contains(WorkbookSection.Results)) {
                // Appended at the end, after the volatility question and slider.
                currentWorkbookSections.add(WorkbookSection.Results)
            }
        }
    }

    /** Update workbook scroll position for refresh if previous position doesn't match new position. */
    private fun updateScrollPosition() {

        // Targets the last row of the last section currently shown.
        val newScrollPosition = getPosition(
            IndexPath(numSections - 1, getNumRowsInSection(numSections-1) - 1)
        )

        // Scrolls only when the last position moved. A refresh that adds or removes no rows leaves
        // the user's scroll alone.
        if (previousScrollPosition != newScrollPosition) {
            // scroll down to end of workbook
            scrollToItem(newScrollPosition)

            previousScrollPosition = newScrollPosition
        }
    }

    /** Intro information row view holder, binds view with general intro text */
    private inner class IntroViewHolder(introView: View)
        : ViewHolder(introView) {
        internal val info : TextView = itemView.findViewById(R.id.info)
        internal val logo : ImageView = itemView.findViewById(R.id.aspire_logo)

        private val imageName : String = "aspireIcon.png"

        override fun bind(indexPath : IndexPath) {
            info.text = Html.fromHtml(
                mContext.getString(R.string.Tools_Aspire_Disclaimer_Html_1))
            val assetManager = mContext.assets
            var input : InputStream? = null
            try {
                input = assetManager.open(imageName)
            } catch (e : IOException) {
                Log.e(javaClass.name, "Couldn't find $imageName\n", e)
            }
            // If the asset failed to open, input is null and decodeStream returns null, which
            // clears the logo.
            val image : Bitmap? = BitmapFactory.decodeStream(input)
            input?.close()
            logo.setImageBitmap(image)
        }
    }

    /** Time picker view holder, let users select new time spent during task */
    internal inner class TimeViewHolder(timeView: View) : ViewHolder(timeView) {
        internal val timePicker : EditText

        override fun bind(indexPath: IndexPath) {
            // Both hint and text show the current time, or the default time if none is set.
            timePicker.hint = (viewModel.time ?: DEFAULT_TIME).toString()
            timePicker.setText((viewModel.time ?: DEFAULT_TIME).toString())
        }

        init {
            val mTimePicker : EditText = itemView.findViewById<View>(R.id.timePicker) as EditText
            mTimePicker.setOnClickListener({
                _ ->
                val numberPickerDialogView =
                    inflater.inflate(R.layout.aspire_workbook_dialog, null)
                val numberPicker = numberPickerDialogView
                    .findViewById(R.id.numberPicker) as NumberPicker
                numberPicker.minValue = NUMBER_PICKER_MIN
                numberPicker.maxValue = NUMBER_PICKER_MAX
                // The picker opens at the stored time or 0, within 0 to 9999.
                numberPicker.value = viewModel.time ?: DEFAULT_TIME
                AlertDialog.Builder(mContext).setView(numberPickerDialogView)
                    .setPositiveButton(
                        mContext.getString(R.string.Tools_Aspire_Time_Confirm),
                        DialogInterface.OnClickListener { di, i ->
                            // Update picker so new value wraps/dismisses when user clicks the positive button
                            numberPicker.clearFocus()

                            // Setting a time lets checkForTime add the ChemicalKnown section on
                            // refresh.
                            viewModel.time = numberPicker.value
                            refreshWorkbook()
                        })
                    .setNegativeButton(
                        mContext.getString(R.string.Tools_Aspire_Time_Cancel),
                        DialogInterface.OnClickListener { di, i -> di.dismiss() })
                    .show()
            })
            timePicker = mTimePicker
        }
    }

    /** Chemical search ViewHolder, shows the selected substance and opens the substance search */
    private inner class ChemicalSearchViewHolder(chemicalSearchView: View)
        : ViewHolder(chemicalSearchView), View.OnClickListener {
        internal val cellActionDescription : TextView =
            itemView.findViewById(R.id.selectChemical)
        internal val searchResultDescription : TextView =
            itemView.findViewById(R.id.searchResultName)
        internal val searchResultCasrn : TextView =
            itemView.findViewById(R.id.searchResultCasrn)

        override fun onClick(view : View) {
            // Clicks do nothing unless the context is an AspireWorkbookActivity.
            when (mContext){
                is AspireWorkbookActivity -> {
                    (mContext as AspireWorkbookActivity).searchSubstance()
                }
            }
        }
        // after viewModel.substance is set by the activity, shows the ID of the chemical
        override fun bind(indexPath : IndexPath) {
            itemView.setOnClickListener(this)
            cellActionDescription.setText(R.string.Tools_Aspire_Select_Chemical)
            val substance = viewModel.substance
            if (substance != null) {
                val substanceName = substance.name
                val identifier = substance.identifier
                val identifierType = substance.identifierType
                if (identifierType != null) {
                    when (identifierType) {
                        Substance.IdentifierType.alias -> {
                            searchResultDescription.setText(mContext.getString(
                                R.string.Tools_Aspire_Alias,
                                substanceName,
                                identifier))
                        }
                        Substance.IdentifierType.casrn -> {
                            searchResultDescription.setText(mContext.getString(
                                R.string.Tools_Aspire_CAS_Alias,
                                substanceName,
                                identifier))
                        }
                        Substance.IdentifierType.unna -> {
                            searchResultDescription.setText(mContext.getString(
                                R.string.Tools_Aspire_UN_Alias,
                                substanceName,
                                identifier))
                        }
                        Substance.IdentifierType.stcc -> {
                            searchResultDescription.setText(mContext.getString(
                                R.string.Tools_Aspire_STCC_Alias,
                                substanceName,
                                identifier))
                        }
                        else -> {
                            // other identifier types show only the substance name
                            searchResultDescription.setText(substanceName)
                        }
                    }
                }
                else {
                    searchResultDescription.setText(substanceName)
                }
                // For a CAS identifier the description already shows the CAS number, so the
                // separate label is only set for other identifier types.
                if (substance.identifierType != Substance.IdentifierType.casrn) {
                    searchResultCasrn.setText(
                        mContext.getString(R.string.Tools_Aspire_CAS_Label, viewModel.substance!!.casNumber))
                }
                // Update slider volatility to match found chemical
                viewModel.workbookVolatility.setValue(substance.htvValue)
            }
            else {
                // TODO: is there some way to reformat a clear chemical search result?
                // One potential option is adding padding bottom in xml for the result item,
                // so the blank view isn't so stretched
                searchResultDescription.setText(R.string.Tools_Aspire_Default_Search_Result)
                // Clears any CAS label left from a previous substance.
                searchResultCasrn.setText("")
            }
        }
    }

    /** Slider ViewHolder, used by users to estimate a substance's volatility */
    internal inner class SliderViewHolder(sliderView: View) : ViewHolder(sliderView) {
        // Slider with which user estimates their slider volatility, converted into numerical
        // volatility value
        internal val volatilitySlider : SeekBar = itemView.findViewById(R.id.volatilitySlider)
        private val exampleChemicalRange : Int = 3

        internal val exampleChemical : TextView = itemView.findViewById(R.id.exampleChemical)
        internal var sliderMarkerDAO : AspireSliderMarkerDAO = AspireSliderMarkerDAO()
        internal lateinit var sliderChemicals : List<AspireSliderData>

        /** Transforms slider event to TEL value and displays labels to user */
        private val onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            // Rebinding the list on every progress tick would rebuild rows during the drag. The
            // view model is already updated in onProgressChanged.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // only update data after users stop sliding the volatility slider
                refreshWorkbook()
            }
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps progress onto the log-volatility scale, which runs downward: progress 0
                // gives 80, 3000 gives 50 (the default), and 6100 gives 19. Every step of 100 in
                // progress moves the volatility by 1.0.
                viewModel.sliderVolatility = -(progress / SLIDER_STEP) + SLIDER_MIN
                viewModel.workbookVolatility.value = viewModel.sliderVolatility

                var exampleChemicalIndex = -1
                // When several chemicals fall within range, the last matching entry in
                // sliderChemicals wins. At 50.0, entries at 48.0 and 52.5 both match, and the
                // later one is shown.
                for (i in sliderChemicals.indices) {
                    // The range check is strict: a chemical exactly 3 units away is not shown.
                    if (Math.abs(sliderChemicals[i].getmHtvValue() - viewModel.sliderVolatility) < exampleChemicalRange) {
                        exampleChemicalIndex = i
                    }
                }
                if (exampleChemicalIndex != -1) {
                    currentExampleChemicalString = String.format(
                            mContext.getString(R.string.Tools_Aspire_Volatility_Example),
                            sliderChemicals[exampleChemicalIndex].getmSubstanceName())
                } else {
                    currentExampleChemicalString = ""
                }
                exampleChemical.text = currentExampleChemicalString
                updateSliderMarkerPosition()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Do nothing; progress changed listener handles stuff
            }
        }

        init {
            try {
                sliderChemicals = sliderMarkerDAO.sliderData
            } catch (e: DataAccessException) {
                Log.e(SliderViewHolder::class.java.canonicalName, "Could not access data")

            }
            volatilitySlider.setOnSeekBarChangeListener(onSeekBarChangeListener)
        }

        /**
         * Kept on the holder so bind can restore the example label after notifyDataSetChanged
         * rebinds the row.
         */
        var currentExampleChemicalString : String? = null

        private val volatilityTextOffset : Int = 64
        private val volatilityTextAdjustment : Int = 200
        private val volatilityLeftMargin : Int = 16

        /** Updates slider marker position when user changes the slider value */
        internal fun updateSliderMarkerPosition() {
            val sliderWidth = volatilitySlider.getWidth()
            // The integer product is divided before conversion, so the position is truncated. With
            // width 1000, thumb offset 20, progress 3050 and max 6100: 3050 * 960 / 6100 = 480.
            val sliderPos = (volatilitySlider.getProgress()
                    * (sliderWidth - 2 * volatilitySlider.getThumbOffset())
                    / volatilitySlider.getMax()).toDouble()
            // Continuing the example: x + 480 + 10 - 64 aligns the label roughly under the thumb.
            // These offsets are raw pixels, not scaled by density.
            val exampleTextPos = volatilitySlider.getX() + sliderPos +
                    volatilitySlider.getThumbOffset() / 2 - volatilityTextOffset
            // Outside this band the label is not moved, so it stays at its last in-range position.
            if (exampleTextPos <= sliderWidth - volatilityTextAdjustment
                    && exampleTextPos >= volatilityLeftMargin) {
                exampleChemical.x = exampleTextPos.toFloat()
            }

        }

        /** Slider gradient color constants */
        private val sliderColors : IntArray = intArrayOf(
            -0x36ff4, -0x969697
        )

        /** Gradient slider, uses volatilitySliderDrawable to render toggle background */
        override fun bind(indexPath: IndexPath) {
            // Read first: setting the drawable or max reports the current progress to the
            // listener, which overwrites sliderVolatility.
            val storedVolatility = viewModel.sliderVolatility
            // Imports color gradient for slider
            val volatilitySliderDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, sliderColors
            )

            volatilitySlider.progressDrawable = volatilitySliderDrawable
            // -(19 - 80) * 100 = 6100, so the full slider travel covers volatilities 80 down to
            // 19.
            val scaledMaxVolatility =
                (-(SLIDER_MAX - SLIDER_MIN) * SLIDER_STEP).toInt()
            volatilitySlider.max =  scaledMaxVolatility

            // This is the inverse of the mapping in onProgressChanged. A sliderVolatility of 50.0
            // gives -(50 - 80) * 100 = 3000, so a rebound row shows the stored value.
            volatilitySlider.progress = (-(storedVolatility - SLIDER_MIN) * SLIDER_STEP).toInt()
            viewModel.workbookVolatility.value = viewModel.sliderVolatility

            exampleChemical.text = currentExampleChemicalString
        }
    }

    /** Boolean answer question text ViewHolder. Binds styled text with correct click action
     * to indicate a positive or negative answer to a question.
     *
     * @param answerText Text of the correct answer for this view.
     */
    private inner class BooleanAnswerViewHolder(answerView: View, private val answerText: String)
        : ViewHolder(answerView), View.OnClickListener {
        internal val answer : TextView = itemView.findViewById(R.id.answer)
        internal val answerButton : RadioButton = itemView.findViewById(R.id.answerButton)

        init {
            answerView.setOnClickListener(this)
        }

        override fun onClick(view : View) {
            // getPath turns the flat adapter position back into a section and row. Row 0 means
            // yes.
            when (workbookSections[getCorrectedSection(getPath(adapterPosition).getSectionIndex())]){
                WorkbookSection.ChemicalKnown ->
                    viewModel.canIdentifyChemical =
                        getPath(adapterPosition).getRowIndex() == YES_POS
                WorkbookSection.CanEstimateVolatility ->
                    viewModel.canEstimateVolatility =
                        getPath(adapterPosition).getRowIndex() == YES_POS
                else -> {}
            }
            refreshWorkbook()
        }

        override fun bind(indexPath : IndexPath) {
            answer.text = answerText

            when (workbookSections[getCorrectedSection(indexPath.getSectionIndex())]) {
                WorkbookSection.ChemicalKnown -> {
                    // While the question is unanswered (null), both radio buttons stay unchecked.
                    answerButton.isChecked =
                        viewModel.canIdentifyChemical != null
                                && viewModel.canIdentifyChemical == (indexPath.getRowIndex() == YES_POS)
                }
                WorkbookSection.CanEstimateVolatility -> {
                    answerButton.isChecked =
                        viewModel.canEstimateVolatility != null
                                && viewModel.canEstimateVolatility == (indexPath.getRowIndex() == YES_POS)
                }
                else -> {}
            }
        }
    }

    /** Results view ViewHolder, links to the skin results */
    private inner class ResultsViewHolder(resultsView: View)
        : ViewHolder(resultsView), View.OnClickListener {
        internal val icon : ImageView = itemView.findViewById(R.id.icon)
        internal val results : TextView = itemView.findViewById(R.id.result)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            when (mContext){
                is AspireWorkbookActivity -> {
                    (mContext as AspireWorkbookActivity).showSkinResults()
                }
            }
        }
        /** Display whether skin decon is needed. Fill out results box's icon
        and result title. */
        override fun bind(indexPath: IndexPath) {
            icon.setImageResource(R.drawable.decon_icon)
            results.setText(R.string.Tools_Aspire_Skin_Result)
            results.setTextAppearance(R.style.TextAppearance_Link)

            val algorithm = aspireAlgorithm
            // The not-needed result shows only when an algorithm exists, it says no skin decon is
            // needed, and the volatility answer is not no. A null answer still allows the
            // not-needed result.
            if (algorithm != null && !algorithm.shouldDeconSkin() &&
                viewModel.canEstimateVolatility != false) {
                results.setText(R.string.Tools_Aspire_Skin_Unnecessary_Result)
                results.setTextAppearance(R.style.TextAppearance)
            }
        }
    }

    /** Chart ViewHolder, to view a visual display of decon rate, time, and TEL */
    internal inner class ChartViewHolder(chartView : View,
                                         parent: ViewGroup?)
        : ViewHolder(chartView), View.OnClickListener {

        /** Volatility currently shown on the chart */
        internal var chartedVolatility : Double? = null

        /** Views making up the chart layout */
        internal val deconZone1 : View = itemView.findViewById(R.id.deconZone1)
        internal val deconZone2 : View = itemView.findViewById(R.id.deconZone2)
        internal val endDeconZone : View = itemView.findViewById(R.id.endDeconZone)
        internal val timeMarker : View = itemView.findViewById(R.id.timeMarkerLeft)
        internal val greenMarker : View = itemView.findViewById(R.id.greenMarker)
        internal val timeLabelLeft : View = itemView.findViewById(R.id.timeLabelLeft)
        internal val chartStartLabel : TextView = itemView.findViewById(R.id.chartStartLabel)
        internal val chartEndLabel : TextView = itemView.findViewById(R.id.chartEndLabel)
        internal val endDeconLabel : TextView = itemView.findViewById(R.id.endDeconLabel)
        internal val timeLabel : TextView = itemView.findViewById(R.id.currentTimeLabel)
        internal val deconZoneGradient : TextView = itemView.findViewById((R.id.deconZoneGradient))
        private val defaultGradientWidth = 95
        private val transparencyStartWidth = 50

        init {
            // The chart is only built here when a volatility is already known. Otherwise the
            // observer below draws it once a value arrives.
            val now = viewModel.workbookVolatility.value
            if (now != null) {
                val material : AspireLogisticRegression.Material = AspireLogisticRegression.Material.SKIN
                val chart = AspireChart(now, material)

                // display chart accurately when it first generates
                val chartLayoutObserver = itemView.findViewById<GridLayout>(R.id.aspire_chart)
                        .viewTreeObserver
                // The global layout listener is never removed, so the chart is recomputed on every
                // layout pass of this view tree.
                if (chartLayoutObserver.isAlive) {
                    chartLayoutObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            updateChartView(chart, itemView)
                        }
                    })
                }

                // Also update the chart once the parent has been laid out
                if (parent != null) {
                    // Posting runs the update after the current layout pass, when measured widths
                    // are available.
                    parent.post(object : Runnable {
                        override fun run() {
                            updateChartView(chart, itemView)
                        }
                    })
                }

            }

            // display chart accurately after information is changed
            val volatility = viewModel.workbookVolatility
            // The activity is the lifecycle owner, so the observer lasts as long as the activity
            // rather than this holder. LiveData delivers the current value on registration while
            // the activity is active.
            volatility.observe(
                mContext as AspireWorkbookActivity,
                object : Observer<Double?> {
                    override fun onChanged(newVolatility : Double?) {
                        // Skips redrawing when the volatility matches what is already charted.
                        // Kotlin != compares the boxed Doubles by value.
                        if (newVolatility != null && newVolatility != chartedVolatility) {
                            chartedVolatility = newVolatility
                            val chart = AspireChart(newVolatility,
                                    AspireLogisticRegression.Material.SKIN)
                            updateChartView(chart, itemView)
                        }
                    }
                })
            itemView.setOnClickListener(this)
        }

        override fun bind(indexPath: IndexPath) {
            // Do nothing. Everything is measured out when list is rendered.
        }

        override fun onClick(view: View) {
            when (mContext){
                is AspireWorkbookActivity -> {
                    (mContext as AspireWorkbookActivity).showSkinResults()
                }
            }
        }

        /**
         * Updates the view with the changed volatility
         */
        internal fun updateChartView(chart: AspireChart, view: View) {
            val density : Float = mContext.resources.displayMetrics.density
            val screenWidth : Int = mContext.resources.displayMetrics.widthPixels
            // With no time set, the chart and marker use 0.
            val time : Int = viewModel.time ?: DEFAULT_TIME

            // Regenerates with the current volatility, not necessarily the one the chart was
            // constructed with.
            viewModel.workbookVolatility.value?.let{ chart.generateChart(it) }

            // measure dimensions of layout
            chartStartLabel.measure(0, 0)
            chartEndLabel.measure(0, 0)
            val chartStartLabelParams =
                chartStartLabel.layoutParams as GridLayout.LayoutParams
            val chartEndLabelParams =
                chartEndLabel.layoutParams as GridLayout.LayoutParams
            val chartParams =
                view.findViewById<GridLayout>(R.id.aspire_chart).layoutParams as GridLayout.LayoutParams
            // Pixel width available for the zones. For example, 1080 - 100 - 120 - 16 - 16 - 32 -
            // 32 = 764.
            val totalChartGap : Int = screenWidth -
                    chartStartLabel.measuredWidth - chartEndLabel.measuredWidth -
                    chartStartLabelParams.leftMargin - chartEndLabelParams.rightMargin -
                    chartParams.leftMargin - chartParams.rightMargin
            val totalChartGapDouble : Double = totalChartGap.toDouble()

            // Scale evap50 zone to be in proportion to other zones
            deconZone1.layoutParams.width = (
                        (chart.evap50 / Math.max(chart.chartEnd, (time).toDouble()))
                                * totalChartGapDouble).toInt()
            deconZone1.requestLayout()

            // Zone 2 ends at endDecon and starts where zone 1 stops. With endDecon 40: 40 / 60 *
            // 764 = 509, minus 127 gives 382.
            deconZone2.layoutParams.width = ((
                        (chart.endDecon / Math.max(chart.chartEnd, (time).toDouble()))
                                * totalChartGapDouble).toInt())
                    - deconZone1.layoutParams.width
            deconZone2.requestLayout()

            // The last zone fills what remains after the two zones and the green marker: 764 - 509
            // - marker width.
            endDeconZone.layoutParams.width = (totalChartGap
                    - (deconZone1.layoutParams.width +
                            deconZone2.layoutParams.width) -
                            greenMarker.layoutParams.width)
            endDeconZone.requestLayout()

            // Scale time margin marker to correct time / chart end ratio
            var timeMarkerWidth : Double = ((time.toDouble() / chart.chartEnd.toDouble())
                    * totalChartGapDouble)

            // Keep the marker within the chart
            if ((time.toDouble() / chart.chartEnd.toDouble()) * totalChartGapDouble +
                view.findViewById<TextView>(R.id.timeMarker).width > totalChartGapDouble) {
                timeMarkerWidth = totalChartGapDouble -
                        view.findViewById<TextView>(R.id.timeMarker).width
            }
            // Avoid negative marker width
            if (timeMarkerWidth < 0) {
                timeMarkerWidth = 0.0
            }

            timeMarker.layoutParams.width = timeMarkerWidth.toInt()
            timeMarker.requestLayout()

            // Generate time label
            timeLabel.text = String.format(mContext.getString(
                    R.string.Tools_Aspire_Chart_Time_Marker_Label),
                time)
            timeLabel.measure(0, 0)

            // Set minimum label position so the text doesn't shoot off screen
            if (timeMarkerWidth + timeLabel.measuredWidth > totalChartGapDouble) {
                timeMarkerWidth -= (timeMarkerWidth + timeLabel.measuredWidth -
                        totalChartGapDouble)
            }

            // The label spacer uses the marker width after it has been pulled back to fit the
            // label.
            timeLabelLeft.layoutParams.width = timeMarkerWidth.toInt()
            timeLabelLeft.requestLayout()

            // Set decon end position away from chart end marker
            val gradientWidth : Double = (deconZone1.layoutParams.width +
                        deconZone2.layoutParams.width).toDouble()
            // The label is right-aligned, so this value is a right margin: the width after the
            // gradient zones plus 25 px. With a 509 px gradient and an 8 px marker: 764 - 509 - 8
            // + 25 = 272.
            var endDeconLabelPosition : Double =
                (totalChartGap - gradientWidth - greenMarker.layoutParams.width).toDouble() + 25

            endDeconLabel.measure(0, 0)

            // Pull the label back if the text would move too far right
            if (endDeconLabelPosition + endDeconLabel.measuredWidth > totalChartGapDouble) {
                endDeconLabelPosition = totalChartGapDouble - endDeconLabel.measuredWidth +
                        45
            }

            // Row 0, column 1 of the chart grid. These fresh params replace the layout's own
            // params for the label.
            val endDeconLabelParams = GridLayout.LayoutParams(
                GridLayout.spec(0),
                GridLayout.spec(1))
            endDeconLabelParams.setMargins(0, 0, endDeconLabelPosition.toInt(), 0)
            endDeconLabelParams.setGravity(Gravity.RIGHT)
            endDeconLabel.layoutParams = endDeconLabelParams
            endDeconLabel.requestLayout()

            // Set labels to display correct numbers
            endDeconLabel.text = String.format(mContext.getString(
                    R.string.Tools_Aspire_Chart_End_Decon_Label),
                chart.endDecon.toInt())

            chartEndLabel.text = String.format(
                mContext.getString(R.string.Tools_Aspire_Chart_End_Label),
                Math.max(chart.chartEnd, (time).toDouble()).toInt().toString())

            // Calculate a gradient width of a standard width or if the gradient
            // view hasn't been scaled to that large yet, set it to be the same as
            // its regular width size
            val targetGradientWidth = (defaultGradientWidth * density
                        + 0.5f).toInt()
            deconZoneGradient.layoutParams.width = if (
                gradientWidth <= targetGradientWidth)
                        deconZone1.layoutParams.width + deconZone2.layoutParams.width
            else targetGradientWidth

            // Calculate the gradient transparency start point
            val alphaTransparencyStartWidth = (
                        transparencyStartWidth * density + 0.5f).toInt()
            // The gradient should start transparent on the decon zone 2's left side
            // if the scaled decon graph hasn't grown to a width where users can see the
            // details of the graph
            if (gradientWidth
                    <= targetGradientWidth) {
                deconZoneGradient.layoutParams.width = gradientWidth.toInt()
                deconZoneGradient.alpha = 0f
            }
            // The gradient should start solid with the same width as it's background
            // once the chart is scaled past the target transparency start width
            // and if the entire chart is more than a certain width, the gradient's
            // background will be completely obscured by the gradient on the zone 2's left side
            else {
                deconZoneGradient.layoutParams.width = targetGradientWidth
                // Opacity ramps linearly past the target and is capped at 1. At density 2.0
                // (target 190, ramp 100), a 240 px gradient gives 50 / 100 = 0.5, and 400 px gives
                // 1.
                deconZoneGradient.alpha = if (((gradientWidth -
                            deconZoneGradient.layoutParams.width) >
                            alphaTransparencyStartWidth))
                    1f
                else
                    (((gradientWidth) -
                            deconZoneGradient.layoutParams.width) /
                            alphaTransparencyStartWidth).toFloat()
            }
        }
    }
}
