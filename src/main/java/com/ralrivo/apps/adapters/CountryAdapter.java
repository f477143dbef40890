/*
 * Shows countries as a RecyclerView list, one row per CountryModel built from item_country_list,
 * and reports a tap as the country's id and name through OnCountrySelectedListener. The
 * constructor stores the context, list and listener. onCreateViewHolder builds a row, and
 * onBindViewHolder fills in its name and attaches the tap handler. Entries that are not
 * CountryModel get no text and no click binding.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.entity.CountryModel;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> items;
    private OnCountrySelectedListener listener;

    public CountryAdapter(Context mContext,List<Object> items,OnCountrySelectedListener listener){
        this.mContext = mContext;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type -1, so all rows share one holder pool and
        // onCreateViewHolder can ignore viewType.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        // Only CountryModel entries are bound; any other object leaves the row with whatever text
        // a recycled holder already had.
        if (object instanceof CountryModel){
            CountryModel model = (CountryModel) object;
            CountryViewHolder viewHolder = (CountryViewHolder) holder;
            viewHolder.nameView.setText(model.getName());
            viewHolder.bindClick(model.getCountryId(),model.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.item_country_list,parent,false);
        return new CountryViewHolder(view);
    }

    private class CountryViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        CountryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.lblCountryName);
        }

        /**
         * The id and name are final so the anonymous listener captures them. Each bind replaces
         * the listener from the holder's earlier row, so a tap always reports the country bound
         * last.
         */
        void bindClick(final String countryId,final String countryName){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time; when it is null the tap is dropped.
                    if (listener != null){
                        listener.onCountrySelected(countryId,countryName);
                    }
                }
            });
        }
    }

    public interface OnCountrySelectedListener{
        void onCountrySelected(String countryId,String countryName);
    }
}
