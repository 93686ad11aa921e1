package gov.nih.nlm.wiser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import gov.nih.nlm.wiser.common.guiLayer.util.DefaultListAdapter;
import gov.nih.nlm.wiser.dataAccess.data.Profile;
import gov.nih.nlm.wiser.guiLayer.util.ResourceUtil;

import java.util.List;

/**
 * Profile rows showing an icon, name and description, with a radio button marking the mediator's
 * current profile.
 */
public class ProfileAdapter extends DefaultListAdapter<Profile> {

    public ProfileAdapter(Context context, List<Profile> profileList) {
        super(context, profileList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // first check to see if the view is null. if so, we have to inflate it.
        // ("inflate" means to render/load a view from an XML file)
        if (convertView == null) {
            view = getInflater().inflate(R.layout.profile_list_item, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.profileIcon);
            holder.title = (TextView) view.findViewById(R.id.profileTitle);
            holder.desc = (TextView) view.findViewById(R.id.profileDesc);
            holder.radio = (RadioButton) view.findViewById(R.id.profileRadio);
            view.setTag(holder);

        } else {
            view = convertView;
            // get holder back...much faster than inflate
            holder = (ViewHolder) view.getTag();
        }

        Profile profile = getItem(position);

        // set information on the adapter views
        int iconId = ResourceUtil.getImageResourceId(getContext(), profile.getIconResourceName());
        holder.icon.setImageResource(iconId);
        holder.title.setText(profile.getName());
        holder.desc.setText(profile.getDescription());

        // check if profile is selected profile, set radio accordingly
        boolean selected = profile.equals(WiserApplication.getMediator(getContext()).getProfile(getContext()));
        // This is set on every bind, checked or not, because a recycled row keeps the previous
        // profile's state. The comparison uses equals against the current profile, fetched again
        // for each row. The radio is also retagged below so a recycled radio points at this row's
        // profile, which onProfileRadioClicked reads back.
        holder.radio.setChecked(selected);

        // It seems that setTag() associates an arbitrary object with the view,
        // so we can just tag the radio.
        holder.radio.setTag(profile);

    return view;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desc;
        public RadioButton radio;
    }
}
