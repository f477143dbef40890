/*
 * Shows an order's details as label/value rows, one per OrderDetailRowModel, each inflated from
 * item_order_details. onBindViewHolder copies the label and value columns into the two text views
 * and stripes rows by position. The constructor takes no listener, so this adapter attaches no tap
 * handling to the rows.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.entity.OrderDetailRowModel;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> items;

    public OrderDetailAdapter(Context mContext,List<Object> items){
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        // Entries of other classes are skipped and keep the text and background of the recycled
        // row.
        if (object instanceof OrderDetailRowModel){
            OrderDetailRowModel model = (OrderDetailRowModel) object;
            OrderDetailViewHolder viewHolder = (OrderDetailViewHolder) holder;
            viewHolder.labelView.setText(model.getLabel_column());
            viewHolder.valueView.setText(model.getValue_column());

            // Even positions get bgColorAltItem2 and odd ones backgroundColorPrimary: position 0
            // is striped, 1 plain, 2 striped again.
            if (position%2 == 0){
                viewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem2);
            } else {
                viewHolder.itemView.setBackgroundResource(R.color.backgroundColorPrimary);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.item_order_details,parent,false);
        return new OrderDetailViewHolder(view);
    }

    private class OrderDetailViewHolder extends RecyclerView.ViewHolder{
        TextView labelView,valueView;
        View separatorView;

        OrderDetailViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.lblOrderLabel);
            valueView = (TextView) itemView.findViewById(R.id.lblCustomerValue);
            separatorView = itemView.findViewById(R.id.itemSepLine);
        }
    }
}
