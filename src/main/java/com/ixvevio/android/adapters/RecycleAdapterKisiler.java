/*
 * Adapter that lists users with name, "@" handle, profile picture and a select toggle. The
 * toggle's look follows each UserModel's is_selected flag, and a tap on it reports the user and
 * its position to the ItemClickListener. The adapter never changes is_selected itself, so the
 * listener must update the model and notify the adapter for a row's look to change.
 */
package com.ixvevio.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.android.R;
import com.ixvevio.android.services.models.UserModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecycleAdapterKisiler extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Activity activity;
    /**
     * Public and shared with the caller, who may replace or edit it; getItemCount reads its size
     * each time.
     */
    public ArrayList<UserModel> users;


    public interface ItemClickListener {
        void onItemClicked(UserModel user, int index);
    }

    ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    public RecycleAdapterKisiler(Activity activity, ArrayList<UserModel> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kisi, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder mv = (MyViewHolder) holder;


        final UserModel userModel = users.get(position);
        mv.nameTV.setText(userModel.full_name);
        mv.usernameTV.setText("@" + userModel.username);

        Picasso.with(activity).load(userModel.profile_picture).into(mv.profileIV);
        // The frame's selected state matches is_selected, so its drawable states can show the
        // choice.
        mv.selectFL.setSelected(userModel.is_selected);


        // Selected rows show the "selected" text in white, and others show the "select" text in
        // red (#DB2022); both branches set text and color because recycled rows keep old values.
        if (userModel.is_selected)
        {
            mv.selectTV.setTextColor(Color.parseColor("#ffffff"));
            mv.selectTV.setText(R.string.selected);
        } else {
            mv.selectTV.setTextColor(Color.parseColor("#DB2022"));
            mv.selectTV.setText(R.string.select);

        }
        // The position is fixed at bind time, so it can be stale if the list changes without the
        // row being rebound.
        mv.selectFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on the toggle do nothing.
                if (itemClickListener !=null){
                    itemClickListener.onItemClicked(userModel,position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * ViewHolder capturing the layout for a row in recyclerview as defined in item_kisi.xml
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV, usernameTV, selectTV ;
        ImageView profileIV;
        FrameLayout selectFL;

        public MyViewHolder(View v) {
            super(v);
            selectTV = v.findViewById(R.id.selectTV);
            profileIV = v.findViewById(R.id.profileIV);
            nameTV = v.findViewById(R.id.nameTV);
            usernameTV = v.findViewById(R.id.usernameTV);
            selectFL = v.findViewById(R.id.selectFL);
        }
    }
}
