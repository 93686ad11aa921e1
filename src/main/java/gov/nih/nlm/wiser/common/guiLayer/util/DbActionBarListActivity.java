package gov.nih.nlm.wiser.common.guiLayer.util;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import gov.nih.nlm.wiser.common.R;

/**
 * A database activity whose screen is a list, as ListActivity offers but with the action bar.
 */
public class DbActionBarListActivity extends DbActionBarActivity
{
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayout());
        mListView = findViewById(android.R.id.list);
        mListView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(mListView, view, position, id));
    }

    /** The layout to show; it holds a ListView with the id android.R.id.list. */
    protected int getContentViewLayout()
    {
        return R.layout.db_list_activity;
    }

    public void onListItemClick(ListView listView, View view, int position, long id)
    {
    }

    public ListView getListView()
    {
        return mListView;
    }

    public void setListAdapter(ListAdapter adapter)
    {
        mListView.setAdapter(adapter);
    }

    public ListAdapter getListAdapter()
    {
        return mListView.getAdapter();
    }
}
