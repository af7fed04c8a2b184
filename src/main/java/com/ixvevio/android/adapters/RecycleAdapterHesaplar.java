/*
 * Adapter that shows each UserModel in the list as a profile picture with a cancel icon. Tapping
 * the icon reports the user and its position to the registered ItemClickListener. Binding a row
 * sets that user's is_selected to true, so every bound user is marked selected.
 */
package com.ixvevio.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvevio.android.R;
import com.ixvevio.android.services.models.UserModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecycleAdapterHesaplar extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Activity activity;
    /**
     * Holds the caller's list itself, not a copy, so getItemCount reflects changes the caller
     * makes to it.
     */
    ArrayList<UserModel> array;


    public interface ItemClickListener {
        void onItemClicked(UserModel user, int index);
    }

    ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    public RecycleAdapterHesaplar(Activity activity, ArrayList<UserModel> array) {
        this.activity = activity;
        this.array = array;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hesaplar, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder mv = (MyViewHolder) holder;


        final UserModel u = array.get(position);
        // Changes the shared model object during binding, so other screens reading the same
        // UserModel see it as selected.
        u.is_selected = true;

        Picasso.with(activity).load(u.profile_picture).into(mv.profileIV);


        // The position is captured when the row is bound, so a list change without rebinding can
        // report a stale index.
        mv.cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on the cancel icon are ignored.
                if (itemClickListener !=null){
                    itemClickListener.onItemClicked(u,position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return array.size();
    }

    /**
     * ViewHolder capturing the layout for a row in recyclerview as defined in item_hesaplar.xml
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView profileIV, cancelIV ;

        public MyViewHolder(View v) {
            super(v);
            profileIV = v.findViewById(R.id.profileIV);
            cancelIV = v.findViewById(R.id.cancelIV);
        }
    }
}
