/*
 * Shows a revenue report as a five-column table of type, number, amount, tax and commission.
 * Position 0 becomes the bold label header, and each later ReportRevenueRowModel is written as the
 * model returns it, with no formatting, when its label column is not empty. Each binding first
 * blanks the cells, the tag and the click listener. A filled row then stores its key column as an
 * Integer tag, which a tap hands to the ResponseListener.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ResponseListener;
import com.ralrivo.apps.vsb.models.entity.ReportRevenueRowModel;

import java.util.List;

public class ReportRevenueAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<Object> items;
    /**
     * May be null; each tap logs it and only then checks it before calling onResult.
     */
    private ResponseListener listener;

    public ReportRevenueAdapter(Context context, List<Object> list, ResponseListener l) {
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

        // Any other item class is not bound at all.
        if (itemObj instanceof ReportRevenueRowModel) {
            ReportRevenueViewHolder revenueViewHolder = (ReportRevenueViewHolder) holder;
            // A recycled holder keeps the texts, tag and click listener of the row it showed.
            revenueViewHolder.typeView.setText("");
            revenueViewHolder.numberView.setText("");
            revenueViewHolder.amountView.setText("");
            revenueViewHolder.taxView.setText("");
            revenueViewHolder.commissionView.setText("");
            revenueViewHolder.itemView.setTag(null);
            revenueViewHolder.itemView.setOnClickListener(null);
            // Unlike the order table there is no row-number column; the header writes a label into
            // each of the five cells.
            if (position == 0) { // first row
                revenueViewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                revenueViewHolder.taxView.setText(mContext.getString(R.string.label_report_table_tax));
                revenueViewHolder.numberView.setText(mContext.getString(R.string.label_report_table_revenue_number));
                revenueViewHolder.typeView.setText(mContext.getString(R.string.label_report_table_revenue_type));
                revenueViewHolder.amountView.setText(mContext.getString(R.string.label_report_table_revenue_amount));
                revenueViewHolder.commissionView.setText(mContext.getString(R.string.label_report_table_revenue_commission));
                revenueViewHolder.setHeaderBold(true);
            } else {
                final ReportRevenueRowModel revenueRow = ((ReportRevenueRowModel) itemObj);
                // Rows with a null or empty label column stay blank and take no taps.
                if (revenueRow.getLabel_column() != null && !revenueRow.getLabel_column().isEmpty()) {
                    // The type cell shows the label column, the same field that decides whether
                    // the row is filled at all.
                    revenueViewHolder.typeView.setText(revenueRow.getLabel_column());
                    revenueViewHolder.numberView.setText(revenueRow.getNumber_column());
                    revenueViewHolder.amountView.setText(revenueRow.getAmount_column());
                    revenueViewHolder.taxView.setText(revenueRow.getTax_column());
                    revenueViewHolder.commissionView.setText(revenueRow.getCommision_column());
                    // Striping counts the header as position 0, so even positions get the
                    // alternate colour and odd ones are white.
                    if (position % 2 == 0) {
                        revenueViewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                    } else {
                        revenueViewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                    }
                    revenueViewHolder.setHeaderBold(false);
                    // Integer.valueOf parses the key column, so for example "7" becomes 7, the
                    // value a tap reports.
                    revenueViewHolder.itemView.setTag(Integer.valueOf(revenueRow.getKey_column()));
                    revenueViewHolder.bindRowClick();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every holder uses the item_report_revenue layout.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_report_revenue, parent, false);
        return new ReportRevenueViewHolder(itemView);
    }

    private class ReportRevenueViewHolder extends RecyclerView.ViewHolder {

        TextView taxView, numberView, commissionView, typeView, amountView;

        ReportRevenueViewHolder(View itemView) {
            super(itemView);
            taxView = itemView.findViewById(R.id.lblTax);
            numberView = itemView.findViewById(R.id.lblOrderNumber);
            typeView = itemView.findViewById(R.id.lblOrderType);
            amountView = itemView.findViewById(R.id.lblOrderAmount);
            commissionView = itemView.findViewById(R.id.lblCommission);
        }

        /**
         * Logs the listener on every tap, then forwards the tag as it is at tap time, or does
         * nothing when the listener is null.
         */
        void bindRowClick() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLogger.logError("ReportRevenueRecyclerAdapter", "mListener" + listener);
                    if (listener != null) {
                        listener.onResult(itemView.getTag());
                    }
                }
            });
        }

        /**
         * Shared by the header and by filled rows to switch all five cells between bold and
         * normal.
         */
        void setHeaderBold(boolean isBold) {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            taxView.setTypeface(null, style);
            numberView.setTypeface(null, style);
            typeView.setTypeface(null, style);
            amountView.setTypeface(null, style);
            commissionView.setTypeface(null, style);
        }

    }
}
