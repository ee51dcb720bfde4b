package com.mirator.protect.ui.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.mirator.protect.R;
import com.mirator.protect.localData.SetLocalPreferences;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.MyViewHolder> {

    LayoutInflater inflater;
    private List<LocationItem> locationList;
    /**
     * Held as an Activity rather than a plain Context because a row tap calls setResult and finish
     * on it.
     */
    private Activity mContext;
    SetLocalPreferences setLocalPreferences;

    public LocationAdapter(Activity mContext, List<LocationItem> appListList) {
        this.locationList = appListList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        setLocalPreferences = new SetLocalPreferences(mContext);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txtCountryName.setText(locationList.get(position).getName());
        // The default flag shows while loading and also replaces a flag that fails to load.
        Picasso.get().load("https://" + setLocalPreferences.getBaseUrl() + locationList.get(position).getImageUrl())
                .error(R.drawable.def_flag)
                .placeholder(R.drawable.def_flag)
                .into(holder.imgCountry);
        // Unlike the flag, the range image has no placeholder or error drawable.
        Picasso.get().load("https://" + setLocalPreferences.getBaseUrl() + locationList.get(position).getRangeImg()).into(holder.image_range);

        holder.layout_cell.setOnClickListener(v -> {
            // The choice is written to preferences before the result is set, so it is kept even if
            // the caller ignores the returned extra.
            setLocalPreferences.setUserLocation(locationList.get(position).getLocation());
            Intent intent = new Intent();
            intent.putExtra("result", locationList.get(position).getLocation());
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        });
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    /**
     * Looks up the row's views once per holder so binds only set their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout_cell;
        ImageView imgCountry, image_range;
        TextView txtCountryName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_cell = itemView.findViewById(R.id.rel_item);
            imgCountry = itemView.findViewById(R.id.img_country);
            image_range = itemView.findViewById(R.id.image_range);
            txtCountryName = itemView.findViewById(R.id.txt_countryName);
        }
    }
}
