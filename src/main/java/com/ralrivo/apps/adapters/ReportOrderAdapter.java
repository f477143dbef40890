/*
 * Shows the report orders as a three-column table in which position 0 becomes a bold header and
 * each later OrderDetailRowModel fills the row number, order number and status. Each binding first
 * clears every cell, the tag and the click listener, then fills only rows whose label column is
 * not empty. A filled row stores its key column, parsed as an Integer, in the item view's tag, and
 * a tap passes that tag to the ResponseListener.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ResponseListener;
import com.ralrivo.apps.vsb.models.entity.OrderDetailRowModel;

import java.util.List;

public class ReportOrderAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<Object> items;
    /**
     * May be null; the click handler checks it before calling onResult.
     */
    private ResponseListener listener;

    public ReportOrderAdapter(Context context, List<Object> list, ResponseListener l) {
        mContext = context;
        items = list;
        listener = l;
    }

    @Override
    public int getItemCount() {
        // Includes the header item at position 0.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object itemObj = items.get(position);

        // Only OrderDetailRowModel items are bound; an item of any other class gets no binding at
        // all.
        if (itemObj instanceof OrderDetailRowModel) {
            ReportOrderViewHolder orderViewHolder = (ReportOrderViewHolder) holder;
            // A recycled holder keeps the texts, tag and click listener of the row it showed.
            orderViewHolder.sttView.setText("");
            orderViewHolder.orderNumberView.setText("");
            orderViewHolder.statusView.setText("");
            orderViewHolder.itemView.setTag(null);
            orderViewHolder.itemView.setOnClickListener(null);
            // The model at position 0 must still be an OrderDetailRowModel to reach here, but its
            // fields are not read.
            if (position == 0) { // first row
                orderViewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                orderViewHolder.sttView.setText(mContext.getString(R.string.label_report_table_stt));
                orderViewHolder.orderNumberView.setText(mContext.getString(R.string.label_report_table_order_number));
                orderViewHolder.statusView.setText(mContext.getString(R.string.label_report_table_order_status));
                orderViewHolder.setHeaderBold(true);
            } else {
                // The row number is the adapter position.
                final OrderDetailRowModel orderRow = ((OrderDetailRowModel) itemObj);
                // Rows with a null or empty label column stay blank and take no taps.
                if (orderRow.getLabel_column() != null && !orderRow.getLabel_column().isEmpty()) {
                    orderViewHolder.sttView.setText(String.valueOf(position));
                    // The order number cell shows the value column and the status cell shows the
                    // label column.
                    orderViewHolder.orderNumberView.setText(orderRow.getValue_column());
                    orderViewHolder.statusView.setText(orderRow.getLabel_column());
                    if (position % 2 == 0) {
                        orderViewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                    } else {
                        orderViewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                    }
                    orderViewHolder.setHeaderBold(false);
                    // Integer.valueOf parses the key column, so for example "42" becomes 42, the
                    // value onResult receives on a tap.
                    orderViewHolder.itemView.setTag(Integer.valueOf(orderRow.getKey_column()));
                    orderViewHolder.bindRowClick();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every holder is built from the same layout.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_report_orders, parent, false);
        return new ReportOrderViewHolder(itemView);
    }

    private class ReportOrderViewHolder extends RecyclerView.ViewHolder {

        TextView orderNumberView, sttView, statusView;

        ReportOrderViewHolder(View itemView) {
            super(itemView);
            sttView = itemView.findViewById(R.id.lblSTT);
            orderNumberView = itemView.findViewById(R.id.lblOrderNumber);
            statusView = itemView.findViewById(R.id.lblOrderStatus);
        }

        /**
         * The tag is read at tap time, not at bind time, so a tap sends whatever the latest
         * binding stored.
         */
        void bindRowClick() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResult(itemView.getTag());
                    }
                }
            });
        }

        /**
         * Called for the header and for filled rows; a blank row keeps the style the holder
         * already had.
         */
        void setHeaderBold(boolean isBold) {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            sttView.setTypeface(null, style);
            orderNumberView.setTypeface(null, style);
            statusView.setTypeface(null, style);
        }

    }
}
