/*
 * Shows the tool menu as list fragments in one frame, starting at the parent id passed in the
 * intent. A tap on an item with a positive tool id opens that tool through the mediator, using the
 * item's short name as its title. Any other item is a sub-menu, so a new fragment for its children
 * replaces the current one and its name becomes the title.
 */
package gov.nih.nlm.wiser.guiLayer.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.WiserApplication;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.dataAccess.data.ToolItem;
import gov.nih.nlm.wiser.guiLayer.WiserMediator;

public class ToolsActivity extends DbActionBarActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG                  = "ToolsActivity";
    public static final String  EXTRA_PARENT_ID = "parent.toolitem.id";
    public static final int ROOT_PARENT_ID = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_frame_view);
        // Only builds the fragment on first creation; after recreation the fragment manager
        // restores the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // When the intent carries no parent id, the root id is used.
            int parentId = getIntent().getIntExtra(EXTRA_PARENT_ID, ROOT_PARENT_ID);
            args.putInt(EXTRA_PARENT_ID, parentId);

            ToolsFragment f = new ToolsFragment();
            f.setArguments(args);
            addFragment(f, R.id.basic_frame, false);
        }
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WiserMediator mediator = WiserApplication.getMediator(this);
        ToolItem item = (ToolItem) parent.getItemAtPosition(position);
        // A tool id of zero or below marks a sub-menu rather than a launchable tool.
        if (item.getToolId() > 0) {
            mediator.showTool(this, item.getToolInfo(), item.getShortName());
        } else {
            // this item is a sub-menu
            Bundle args = new Bundle();
            args.putInt(EXTRA_PARENT_ID, item.getToolItemId());

            ToolsFragment f = new ToolsFragment();
            f.setArguments(args);
            replaceFragment(f, R.id.basic_frame, true);
            setTitle(item.getName());
        }
	}
}
