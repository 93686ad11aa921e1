/*
 * Binds a list of substance categories to list rows, each showing an icon and the category's name.
 * Each newly inflated row gets a ViewHolder stored as its tag, so a recycled row skips the
 * findViewById lookups. Only the icon and text are rebound for each position.
 */
package gov.nih.nlm.wiser.guiLayer.substance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.SubstanceCategory;
import gov.nih.nlm.wiser.guiLayer.util.ResourceUtil;

import java.util.List;

public class SubstanceCategoryListAdapter extends DefaultListAdapter<SubstanceCategory>{
    private Context mContext;

    public SubstanceCategoryListAdapter(Context context, List<SubstanceCategory> substanceCategoryList) {
        super(context, substanceCategoryList);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View ret;
        ViewHolder holder;

        // Check if getView was passed a view to reuse
        // if not, make the new layout for the row
        if(convertView == null){
            // attachToRoot is false because the ListView adds the returned row itself; passing
            // parent still applies its layout params.
            ret = this.getInflater().inflate(R.layout.substance_category_list_item, parent, false);

            //Set the view holder for new rows
            holder = new ViewHolder();
            holder.icon = (ImageView)ret.findViewById(R.id.substanceCategoryItemIcon);
            holder.text = (TextView)ret.findViewById(R.id.substanceCategoryText);
            
            // Recycled rows read this tag back in the else branch, so every row this adapter hands
            // out must carry a ViewHolder.
            ret.setTag(holder);

        }else{
            ret = convertView;
            holder = (ViewHolder) ret.getTag();
        }
        
        SubstanceCategory category = this.getItem(position);
        // The drawable is resolved from the category's icon name on every bind, not cached with
        // the holder.
        int imageId = ResourceUtil.getImageResourceId(mContext, category.getIconResourceName());
        // Both the icon and the text are set on every call because a recycled row still shows the
        // previous category's values.
        holder.icon.setImageResource(imageId);
        
        holder.text.setText(category.getName());

        return ret;
    }

    /**
     * Simple ViewHolder class caches and reuses views in getView()
     */
   private static class ViewHolder {
       public ImageView icon;
        public TextView text;
    }
}
