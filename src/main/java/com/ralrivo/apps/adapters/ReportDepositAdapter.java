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

/**
 * Deposit report table. Position 0 is a header row filled from string resources, and later rows
 * show ReportDepositRowModel columns. Tapping a data row sends its detail key to the
 * ResponseListener.
 */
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
            // The header takes its text from resources, so the item at position 0 only has to be a
            // ReportDepositRowModel and is never read.
            if (position == 0){
                //Header Item
                viewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                viewHolder.statusView.setText(mContext.getString(R.string.label_report_table_deposit_status));
                viewHolder.numberView.setText(mContext.getString(R.string.label_report_table_deposit_number));
                viewHolder.simAmountView.setText(mContext.getString(R.string.label_report_table_deposit_sim_amount));
                viewHolder.packageAmountView.setText(mContext.getString(R.string.label_report_table_deposit_package_amout));
                viewHolder.feeView.setText(mContext.getString(R.string.label_report_table_deposit_fee_amount));
                viewHolder.setBold(true);
            } else {
                ReportDepositRowModel model = (ReportDepositRowModel) object;
                // A row with a null or empty status gets neither text nor a click handler.
                if (model.getStatus_column() != null && !model.getStatus_column().isEmpty()){
                    viewHolder.statusView.setText(model.getStatus_column());
                    viewHolder.numberView.setText(model.getNumber_column());
                    viewHolder.simAmountView.setText(model.getSim_amount_column());
                    viewHolder.packageAmountView.setText(model.getPackage_amount_column());
                    viewHolder.feeView.setText(model.getFee_amount_column());

                    // Only even data rows get bgColorAltItem here. Odd rows are given no
                    // background in this method.
                    if (position%2 == 0){
                        viewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                    }
                    // The key is stored as an Integer in the view tag, and bindClick reads it back
                    // when the row is tapped.
                    viewHolder.itemView.setTag(Integer.valueOf(model.getReport_detail_key()));
                    viewHolder.bindClick();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_report_deposit,parent,false);
        viewHolder = new ReportDepositViewHolder(view);

        return viewHolder;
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
         * This only ever makes text bold. Passing false leaves the current typefaces untouched.
         */
        void setBold(boolean isBold){
            if (isBold){
                statusView.setTypeface(null, Typeface.BOLD);
                numberView.setTypeface(null, Typeface.BOLD);
                simAmountView.setTypeface(null, Typeface.BOLD);
                packageAmountView.setTypeface(null, Typeface.BOLD);
                feeView.setTypeface(null, Typeface.BOLD);
            }
        }

        /**
         * The tag is read when the row is tapped rather than captured here, so the listener gets
         * the key of the row as it was last bound. A null listener makes the tap do nothing.
         */
        void bindClick(){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLogger.logError("ReportDepositRecyclerAdapter","mListener" + listener);
                    if (listener != null){
                        listener.onResult(itemView.getTag());
                    }
                }
            });
        }
    }
}
