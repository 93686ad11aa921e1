package gov.nih.nlm.wiser.common.guiLayer.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of objects, which may be null for an empty list. Subclasses make the
 * row views.
 */
public abstract class DefaultListAdapter<T> extends BaseAdapter
{
    private final Context mAdapterContext;
    private final LayoutInflater mInflater;
    private List<T> mObjList;

    public DefaultListAdapter(Context context, List<T> objList)
    {
        mAdapterContext = context;
        mInflater = LayoutInflater.from(context);
        mObjList = objList;
    }

    /** Shows another list. */
    public void setObjList(List<T> objList)
    {
        mObjList = objList;
        notifyDataSetChanged();
    }

    public Context getContext()
    {
        return mAdapterContext;
    }

    public LayoutInflater getInflater()
    {
        return mInflater;
    }

    @Override
    public int getCount()
    {
        return mObjList == null ? 0 : mObjList.size();
    }

    @Override
    public T getItem(int position)
    {
        return mObjList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}
