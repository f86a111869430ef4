/*
 * Lists user profiles in a dialog and records the tapped one. Each click stores that profile as
 * userProfile and dismisses the dialog, and the caller can then read it through getUserProfile.
 * profiles and dialog have to be set before rows are bound or tapped.
 */
package com.pridedor.clock.vault.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.adapter.swipeHelper.ItemClickListener;
import com.pridedor.clock.vault.data.ApplockUserProfile;

import java.util.List;

public class ProfileListInTimeLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ApplockUserProfile> profiles;
    Dialog dialog;
    /**
     * Profile picked by the last tap; null until a row is tapped, unless set through
     * setUserProfile.
     */
    ApplockUserProfile userProfile;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ApplockUserProfile profile = profiles.get(position);

        ProfileListViewHolder viewHolder = (ProfileListViewHolder) holder;
        viewHolder.nameText.setText(profile.getProfileName());

        // Only "Unlock All" and "Guest" have an icon; other rows show none, even on a recycled view.
        if (profile.profileName.equals("Unlock All")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_unlock);
        } else if (profile.profileName.equals("Guest")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_guest);
        } else {
            viewHolder.iconView.setImageDrawable(null);
        }

        // The holder keeps one listener, so binding a recycled holder replaces the click handler
        // of its previous profile.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                setUserProfile(profile);
                // Dismissal goes through the shared dialog field, so it has to refer to the dialog
                // this list is shown in.
                dialog.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
        return new ProfileListViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public class ProfileListViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private TextView nameText;

        private ImageView iconView;
        private ItemClickListener clickListener;

        public ProfileListViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_profile_name);
            iconView = itemView.findViewById(R.id.img_profile);

            // The row view is its own tag and sends its clicks to onClick below.
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Passes the holder's position and false for a long click; the listener set in
            // onBindViewHolder ignores both and uses the profile it captured.
            clickListener.onItemClick(v, getPosition(), false);
        }

        public void setClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }
    }

    public ApplockUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(ApplockUserProfile profile) {
        userProfile = profile;

    }

}
