/*
 * RecyclerView adapter that shows one text row per string of nameList. It reports taps and long
 * presses to an ItemClickListener as the row's position; in ShortActivity that listener decides
 * whether the position is a link or an app. The adapter keeps the list it is given and does not
 * change it; ShortActivity replaces the whole adapter after each change.
 */
package com.mirator.protect.ui.shortcut;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirator.protect.R;
import com.mirator.protect.utils.ItemClickListener;

import java.util.List;

public class ShortAdapter extends RecyclerView.Adapter<ShortAdapter.MyViewHolder> {

    private List<String> nameList;
    private ItemClickListener clickListener;

    public ShortAdapter(List<String> nameList, ItemClickListener clickListener) {
        this.nameList = nameList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_short, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txtName.setText(nameList.get(position));
        // The position captured at bind time is passed on. It still matches the data because
        // ShortActivity sets a new adapter after every change instead of notifying this one.
        holder.itemView.setOnClickListener(v -> clickListener.linkItemClick(position));
        holder.itemView.setOnLongClickListener(v -> {
            clickListener.linkItemLongClick(position);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return nameList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_short_name);
        }
    }
}
