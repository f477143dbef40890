/*
 * Renders a deposit report table. Position 0 is always a bold header of localized column labels.
 * Each later ReportDepositRowModel with a non-empty status becomes a striped data row showing
 * status, number, SIM amount, package amount and fee. Every bind first clears the holder and then
 * fills it. For data rows it stores the report detail key as the view's tag, and a tap passes that
 * tag to ResponseListener.onResult. Entry 0 must still be a ReportDepositRowModel, because the
 * header is drawn only inside the instanceof check, but its fields are not read.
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
import com.ralrivo.apps.vsb.models.entity.ReportDepositRowModel;

import java.util.List;

public class ReportDepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Object> items;
    private ResponseListener listener;


    public ReportDepositAdapter(Context mContext,List<Object> items,ResponseListener listener){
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
        if (object instanceof ReportDepositRowModel){
            ReportDepositViewHolder viewHolder = (ReportDepositViewHolder) holder;
            // A recycled holder keeps the texts, tag and click listener of the row it showed.
            viewHolder.statusView.setText("");
            viewHolder.numberView.setText("");
            viewHolder.simAmountView.setText("");
            viewHolder.packageAmountView.setText("");
            viewHolder.feeView.setText("");
            // Clearing the tag and listener stops a header or blank row reused from a data row
            // from firing onResult with the old key.
            viewHolder.itemView.setTag(null);
            viewHolder.itemView.setOnClickListener(null);
            // The header is chosen by position alone, not by the entry's content.
            if (position == 0){
                //Header Item
                viewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                viewHolder.statusView.setText(mContext.getString(R.string.label_report_table_deposit_status));
                viewHolder.numberView.setText(mContext.getString(R.string.label_report_table_deposit_number));
                viewHolder.simAmountView.setText(mContext.getString(R.string.label_report_table_deposit_sim_amount));
                viewHolder.packageAmountView.setText(mContext.getString(R.string.label_report_table_deposit_package_amout));
                viewHolder.feeView.setText(mContext.getString(R.string.label_report_table_deposit_fee_amount));
                // Typeface style persists on a recycled holder, so the header sets bold and data
                // rows reset it with setBold(false).
                viewHolder.setBold(true);
            } else {
                ReportDepositRowModel model = (ReportDepositRowModel) object;
                // A row with a null or empty status stays blank and takes no taps.
                if (model.getStatus_column() != null && !model.getStatus_column().isEmpty()){
                    viewHolder.statusView.setText(model.getStatus_column());
                    viewHolder.numberView.setText(model.getNumber_column());
                    viewHolder.simAmountView.setText(model.getSim_amount_column());
                    viewHolder.packageAmountView.setText(model.getPackage_amount_column());
                    viewHolder.feeView.setText(model.getFee_amount_column());

                    // Even data rows get bgColorAltItem and odd rows white.
                    if (position%2 == 0){
                        viewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                    } else {
                        viewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                    }
                    viewHolder.setBold(false);
                    // The key is stored in the tag boxed as an Integer; bindClick's listener later
                    // reads it back from the tag.
                    viewHolder.itemView.setTag(Integer.valueOf(model.getReport_detail_key()));
                    // The listener reads the tag when tapped instead of capturing the key, so it
                    // reports whatever tag the view holds at that moment.
                    viewHolder.bindClick();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_report_deposit,parent,false);
        return new ReportDepositViewHolder(view);
    }

    private class ReportDepositViewHolder extends RecyclerView.ViewHolder{
        TextView statusView,numberView,feeView,simAmountView,packageAmountView;

        ReportDepositViewHolder(View itemView) {
            super(itemView);
            feeView = (TextView) itemView.findViewById(R.id.lblReportFeeAmount);
            numberView = (TextView) itemView.findViewById(R.id.lblReportNumber);
            statusView = (TextView) itemView.findViewById(R.id.lblReportStatus);
            simAmountView = (TextView) itemView.findViewById(R.id.lblReportSimAmount);
            packageAmountView = (TextView) itemView.findViewById(R.id.lblReportPackageAmount);
        }

        /**
         * Bold for the header, normal for data rows.
         */
        void setBold(boolean isBold){
            // Passing a null Typeface with a style makes TextView use the default typeface in that
            // style.
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            statusView.setTypeface(null, style);
            numberView.setTypeface(null, style);
            simAmountView.setTypeface(null, style);
            packageAmountView.setTypeface(null, style);
            feeView.setTypeface(null, style);
        }

        void bindClick(){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap logs the current listener through DebugLogger.logError under the
                    // tag "ReportDepositRecyclerAdapter".
                    DebugLogger.logError("ReportDepositRecyclerAdapter","mListener" + listener);
                    if (listener != null){
                        // The tag comes back as Object: the Integer detail key set in
                        // onBindViewHolder.
                        listener.onResult(itemView.getTag());
                    }
                }
            });
        }
    }
}
