/*
 * Shows MainItemModel entries as rows inflated from item_main_view. Each row has an icon resource,
 * a name, and a rounded background colour chosen from the model's skin string, and a tap passes
 * the model's int id to OnMainItemClickListener. getItemViewType is not overridden, so
 * RecyclerView's default gives every row type 0 and they all share one holder pool.
 * onBindViewHolder fills only MainItemModel entries and rebinds the click handler each time.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.entity.MainItemModel;

import java.util.List;

public class MainItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> items;
    private OnMainItemClickListener listener;

    public MainItemAdapter(Context mContext,List<Object> items,OnMainItemClickListener listener){
        this.mContext = mContext;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        // Entries of any other class are skipped and keep a recycled row's icon, text and
        // listener.
        if (object instanceof MainItemModel){
            MainItemModel model = (MainItemModel) object;
            MainItemViewHolder itemHolder = (MainItemViewHolder) holder;
            // getResId is used directly as a drawable resource id.
            itemHolder.icon.setImageResource(model.getResId());
            itemHolder.nameView.setText(model.getName());
            // The skin string picks the icon background. An unknown value leaves the background
            // unchanged, so a recycled row keeps the previous item's colour.
            itemHolder.setIconBackground(model.getSkin());
            itemHolder.bindItemClick(model.getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.item_main_view,parent,false);
        return new MainItemViewHolder(view);
    }

    private class MainItemViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView nameView;
        View iconLayout;

        MainItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iconMainItem);
            nameView = (TextView) itemView.findViewById(R.id.lblMainItemName);
            iconLayout = itemView.findViewById(R.id.layoutIconView);
        }

        /**
         * Matching is exact and case-sensitive: "orange" picks box_rounder_shape_orange, but
         * "Orange" or any unlisted value matches no case and sets nothing. A null skin makes the
         * string switch throw NullPointerException.
         */
        void setIconBackground(String skin){
            switch (skin){
                case "orange":
                    iconLayout.setBackgroundResource(R.drawable.box_rounder_shape_orange);
                    break;
                case "violet":
                    iconLayout.setBackgroundResource(R.drawable.box_rounder_shape_violet);
                    break;
                case "green":
                    iconLayout.setBackgroundResource(R.drawable.box_rounder_shape_green);
                    break;
                case "blue":
                    iconLayout.setBackgroundResource(R.drawable.box_rounder_shape_blue);
                    break;
                case "red":
                    iconLayout.setBackgroundResource(R.drawable.box_rounder_shape_red);
                    break;
            }
        }

        /**
         * The id is final so the anonymous listener captures it. Each bind replaces the listener
         * of the holder's previous item, so a tap reports the id bound last.
         */
        void bindItemClick(final int id){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener is the adapter's field, read at tap time; a null listener drops the
                    // tap.
                    if (listener != null){
                        listener.onItemClick(id);
                    }
                }
            });
        }
    }

    public interface OnMainItemClickListener{
        /**
         * The value received is the MainItemModel id sent by bindItemClick.
         */
        void onItemClick(int itemId);
    }
}
