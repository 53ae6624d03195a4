/*
 * Binds a list of WBGCUser entries to leaderboard rows in a RecyclerView, one row per list
 * element. onCreateViewHolder inflates the row layout, and the holder looks up its three text
 * views and background image once. onBindViewHolder then fills them from the element at the given
 * position. A rank of "-2" makes the row a separator that shows only an image, the local user's
 * row gets its own background and color set, and every other row uses the entry colors. The
 * adapter keeps the caller's list rather than a copy, so that list's size and contents drive
 * counting and binding.
 */
package com.ralvelia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelia.R;
import com.ralvelia.helpers.Constants;
import com.ralvelia.helpers.HelperManager;
import com.ralvelia.helpers.SettingsManager;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * View adapter who determines how the one row inside Leaderboard will be drawn
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    /**
     * Holds the views of one inflated row so that rebinding a recycled row does not search the
     * view tree again.
     */
    public static class LeaderboardViewHolder extends RecyclerView.ViewHolder{
        AutofitTextView position;
        AutofitTextView name;
        AutofitTextView score;
        ImageView imgHolder;

        /**
         * Each id must exist in the leaderboard_holder layout; otherwise the field is null and
         * binding fails when it touches it.
         */
        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            position = (AutofitTextView) itemView.findViewById(R.id.txtPositionLeaderboardHolder);
            name = (AutofitTextView) itemView.findViewById(R.id.txtNameLeaderboardHolder);
            score = (AutofitTextView) itemView.findViewById(R.id.txtScoreLeaderboardHolder);
            imgHolder = (ImageView) itemView.findViewById(R.id.imageViewLeaderboardHolder);
        }
    }

    private ArrayList<WBGCUser> mDataset;
    private Context context;

    /**
     * The context is kept for the color lookups and the login check made on every bind.
     */
    public LeaderboardAdapter(Context context, ArrayList<WBGCUser> myDataset) {
        this.context = context;
        mDataset = myDataset;
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_holder, parent, false);
        return new LeaderboardViewHolder(itemView);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        // Holders are recycled, so a row last bound as a separator would still have these views
        // hidden; visibility is reset before every bind.
        holder.name.setVisibility(View.VISIBLE);
        holder.position.setVisibility(View.VISIBLE);
        holder.score.setVisibility(View.VISIBLE);

        // The rank is compared as text, so a null rank from the model would throw here.
        if(mDataset.get(position).getRank().equalsIgnoreCase("-2")) {
            //it is -2 on the rank, this means that we show a three dots row between the players
            holder.imgHolder.setPadding(0, 30, 0, 30);
            holder.imgHolder.setImageResource(R.drawable.three_dots);

            // INVISIBLE rather than GONE keeps the views' space, so the separator row keeps the
            // layout of a normal row while showing only the dots image.
            holder.name.setVisibility(View.INVISIBLE);
            holder.position.setVisibility(View.INVISIBLE);
            holder.score.setVisibility(View.INVISIBLE);
        }else {
            //it is normal
            if(mDataset.get(position).isLocalUser()) {
                //this row is the local user
                holder.imgHolder.setImageResource(R.drawable.leaderboard_holder_player);
                // Colors are looked up again on each bind, so a change in SettingsManager shows on
                // rows as they are rebound.
                holder.name.setTextColor(SettingsManager.getInstance(context).getColor(Constants.LEADERBOARD_USER_NAME_COLOR));
                holder.position.setTextColor(SettingsManager.getInstance(context).getColor(Constants.LEADERBOARD_USER_RANK_COLOR));
                holder.score.setTextColor(SettingsManager.getInstance(context).getColor(Constants.LEADERBOARD_USER_SCORE_COLOR));

                //check if we are logged in right now
                if(HelperManager.isLoggedIn(context))   //if user is not logged in than we show his name like "??????"
                    holder.name.setText(mDataset.get(position).getName());
                else
                    holder.name.setText("??????");
            }
            else {
                //this row is another player
                holder.imgHolder.setImageResource(R.drawable.leaderboard_holder);
                holder.name.setTextColor(SettingsManager.getInstance(context).getColor(Constants.LEADERBOARD_ENTRY_NAME_COLOR));
                holder.position.setTextColor(SettingsManager.getInstance(context).getColor(Constants.LEADERBOARD_ENTRY_RANK_COLOR));
                holder.score.setTextColor(SettingsManager.getInstance(context).getColor(Constants.LEADERBOARD_ENTRY_SCORE_COLOR));

                holder.name.setText(mDataset.get(position).getName());
            }

            // Rank and score are set for both the local user and other players; only the name and
            // colors differ between the two branches.
            holder.position.setText(mDataset.get(position).getRank());
            holder.score.setText(mDataset.get(position).getScore());

            // Undoes the 30 px top and bottom padding that a separator bind may have left on this
            // recycled image view.
            holder.imgHolder.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes separator entries, since they are ordinary elements of the same list.
        return mDataset.size();
    }
}
