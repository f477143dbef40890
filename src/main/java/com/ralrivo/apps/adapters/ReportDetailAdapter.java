/*
 * Draws one report detail table in a RecyclerView, where each item's model class picks both the
 * row layout and how the row is filled. getItemViewType maps the item's class to a code from 1 to
 * 5, or to -1 for a null item, an item with a negative holder type, or an unknown class.
 * onCreateViewHolder turns that code into an inflated layout and holder, and onBindViewHolder
 * fills the holder by checking the holder and item classes again. Position 0 of a table type
 * becomes a bold header of column labels, and tapping any later row sends its order id to the
 * OrderSelectListener given to the constructor.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.holders.EmptyMessageViewHolder;
import com.ralrivo.apps.vsb.models.entity.ReportDetailDepositModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderCompletedModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderReturnModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderWaitingModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailRevenueModel;
import com.ralrivo.apps.vsb.models.entity.ViewHolderModel;

import java.util.List;

public class ReportDetailAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate the row layouts and to read the header labels and the empty message.
     */
    private Context mContext;
    /**
     * Stored as given, not copied, and read by position in every callback; the item at index 0
     * stands for the header row.
     */
    private List<Object> items;
    /**
     * May be null; every row click checks it at tap time before calling it.
     */
    private OrderSelectListener listener;

    public ReportDetailAdapter(Context context, List<Object> list, OrderSelectListener orderSelectListener) {
        mContext = context;
        items = list;
        listener = orderSelectListener;
    }

    @Override
    public int getItemCount() {
        // Counts the header item too, so a table with n data rows needs n+1 items.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list, or a null list, falls through to -1, the
        // empty-message type.
        if (items != null && items.size() > position) {
            Object itemObj = items.get(position);
            if (itemObj == null) return -1;
            // A negative holder type sends the item to the empty-message layout whatever its model
            // class.
            if (((ViewHolderModel) itemObj).getHolderType() < 0) return -1;

            // These codes must match the ones onCreateViewHolder checks; an item of any other
            // class also ends with -1.
            if (itemObj instanceof ReportDetailRevenueModel) {
                return 1;
            } else if (itemObj instanceof ReportDetailOrderCompletedModel) {
                return 2;
            } else if (itemObj instanceof ReportDetailOrderWaitingModel) {
                return 3;
            } else if (itemObj instanceof ReportDetailOrderReturnModel) {
                return 4;
            } else if (itemObj instanceof ReportDetailDepositModel) {
                return 5;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item and holder share a position, and the holder was built from getItemViewType for this
        // same item, which is what keeps the casts in each branch valid.
        Object itemObj = items.get(position);

        // Checked before the item class, so an item with a negative holder type shows the empty
        // message even when it is a table model.
        if (holder instanceof EmptyMessageViewHolder) {
            ((EmptyMessageViewHolder) holder).setMessage(mContext.getString(R.string.msg_empty_message));
            // CompletedViewHolder
        } else if (itemObj instanceof ReportDetailOrderCompletedModel) {
            CompletedViewHolder completedViewHolder = (CompletedViewHolder) holder;
            // Only the class of the model at position 0 matters here, since it picks the branch;
            // none of its fields are read.
            if (position == 0) { // HEADER
                completedViewHolder.sttView.setText(mContext.getString(R.string.label_report_table_stt));
                completedViewHolder.orderIdView.setText(mContext.getString(R.string.label_report_detail_table_order_id));
                completedViewHolder.amountView.setText(mContext.getString(R.string.label_report_detail_table_order_amount));
                completedViewHolder.shippedOnView.setText(mContext.getString(R.string.label_report_detail_table_order_shipped_on));
                completedViewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                completedViewHolder.setHeaderBold(true);
                // Cleared because a recycled holder may still carry the click handler of a data
                // row it showed before.
                completedViewHolder.itemView.setOnClickListener(null);
            } else {
                final ReportDetailOrderCompletedModel orderCompletedModel = (ReportDetailOrderCompletedModel) itemObj;
                // The row number is the adapter position, so with the header at 0 the first data
                // row reads 1.
                completedViewHolder.sttView.setText(String.valueOf(position));
                completedViewHolder.orderIdView.setText(orderCompletedModel.getOrder_id());
                completedViewHolder.amountView.setText(CommonUtils.formatMoney(orderCompletedModel.getAmount()));
                completedViewHolder.shippedOnView.setText(CommonUtils.formatUnixDate(orderCompletedModel.getShipped_on()));
                // Striping by position: for example, position 1 is white, 2 gets the alternate
                // colour, 3 is white again.
                if (position % 2 == 0) {
                    completedViewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                } else {
                    completedViewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                }
                // Reset on every data row because a recycled holder may last have shown the bold
                // header.
                completedViewHolder.setHeaderBold(false);
                // Installs a new listener that holds this row's order id, replacing any listener
                // left from an earlier binding.
                completedViewHolder.setRowClickListener(orderCompletedModel.getOrder_id());
            }
            // WaitingViewHolder
        } else if (itemObj instanceof ReportDetailOrderWaitingModel) {
            WaitingViewHolder waitingViewHolder = (WaitingViewHolder) holder;
            // Same header as the completed table, with an address column in place of the
            // shipped-on date.
            if (position == 0) { // HEADER
                waitingViewHolder.sttView.setText(mContext.getString(R.string.label_report_table_stt));
                waitingViewHolder.orderIdView.setText(mContext.getString(R.string.label_report_detail_table_order_id));
                waitingViewHolder.amountView.setText(mContext.getString(R.string.label_report_detail_table_order_amount));
                waitingViewHolder.addressView.setText(mContext.getString(R.string.label_report_detail_table_order_address));
                waitingViewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                waitingViewHolder.setHeaderBold(true);
                waitingViewHolder.itemView.setOnClickListener(null);
            } else {
                final ReportDetailOrderWaitingModel orderWaitingModel = (ReportDetailOrderWaitingModel) itemObj;
                waitingViewHolder.sttView.setText(String.valueOf(position));
                waitingViewHolder.orderIdView.setText(orderWaitingModel.getOrder_id());
                waitingViewHolder.amountView.setText(CommonUtils.formatMoney(orderWaitingModel.getAmount()));
                // The customer address is shown as the model returns it, with no CommonUtils
                // formatting, unlike the amount.
                waitingViewHolder.addressView.setText(orderWaitingModel.getCustomer_address());
                if (position % 2 == 0) {
                    waitingViewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                } else {
                    waitingViewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                }
                waitingViewHolder.setHeaderBold(false);
                waitingViewHolder.setRowClickListener(orderWaitingModel.getOrder_id());
            }
            // ReturnViewHolder
        } else if (itemObj instanceof ReportDetailOrderReturnModel) {
            ReturnViewHolder returnViewHolder = (ReturnViewHolder) holder;
            // This table has no amount column; its header labels the returned-on date and the
            // comment instead.
            if (position == 0) { // HEADER
                returnViewHolder.sttView.setText(mContext.getString(R.string.label_report_table_stt));
                returnViewHolder.orderIdView.setText(mContext.getString(R.string.label_report_detail_table_order_id));
                returnViewHolder.returnedOnView.setText(mContext.getString(R.string.label_report_detail_table_order_returned_on));
                returnViewHolder.commentView.setText(mContext.getString(R.string.label_report_detail_table_order_comment));
                returnViewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                returnViewHolder.setHeaderBold(true);
                returnViewHolder.itemView.setOnClickListener(null);
            } else {
                final ReportDetailOrderReturnModel orderReturnModel = (ReportDetailOrderReturnModel) itemObj;
                returnViewHolder.sttView.setText(String.valueOf(position));
                returnViewHolder.orderIdView.setText(orderReturnModel.getOrder_id());
                // The return time goes through CommonUtils.formatUnixDate, as the shipped-on time
                // does in the completed table.
                returnViewHolder.returnedOnView.setText(CommonUtils.formatUnixDate(orderReturnModel.getReturned_on()));
                returnViewHolder.commentView.setText(orderReturnModel.getComment());
                if (position % 2 == 0) {
                    returnViewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                } else {
                    returnViewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                }
                returnViewHolder.setHeaderBold(false);
                returnViewHolder.setRowClickListener(orderReturnModel.getOrder_id());
            }
            // RevenueViewHolder
        } else if (itemObj instanceof ReportDetailRevenueModel) {
            RevenueViewHolder revenueViewHolder = (RevenueViewHolder) holder;
            // Header for the revenue table: the order id, then the tax and amount columns.
            if (position == 0) {   // HEADER
                revenueViewHolder.sttView.setText(mContext.getString(R.string.label_report_table_stt));
                revenueViewHolder.orderIdView.setText(mContext.getString(R.string.label_report_detail_table_order_id));
                revenueViewHolder.taxView.setText(mContext.getString(R.string.label_report_detail_table_order_tax));
                revenueViewHolder.amountView.setText(mContext.getString(R.string.label_report_detail_table_order_amount));
                revenueViewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                revenueViewHolder.setHeaderBold(true);
                revenueViewHolder.itemView.setOnClickListener(null);
            } else {
                final ReportDetailRevenueModel revenueModel = (ReportDetailRevenueModel) itemObj;
                revenueViewHolder.sttView.setText(String.valueOf(position));
                revenueViewHolder.orderIdView.setText(revenueModel.getOrder_id());
                // The column labelled tax is filled from the model's total shipping fee, formatted
                // as money like the amount.
                revenueViewHolder.taxView.setText(CommonUtils.formatMoney(revenueModel.getTotal_shipping_fee()));
                revenueViewHolder.amountView.setText(CommonUtils.formatMoney(revenueModel.getAmount()));
                if (position % 2 == 0) {
                    revenueViewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                } else {
                    revenueViewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                }
                revenueViewHolder.setHeaderBold(false);
                revenueViewHolder.setRowClickListener(revenueModel.getOrder_id());
            }
            // DepositViewHolder
        } else if (itemObj instanceof ReportDetailDepositModel) {
            DepositViewHolder depositViewHolder = (DepositViewHolder) holder;
            // The deposit header has five cells: row number, order id, then the sim, package and
            // fee amounts.
            if (position == 0) {  // HEADER
                depositViewHolder.sttView.setText(mContext.getString(R.string.label_report_table_stt));
                depositViewHolder.orderIdView.setText(mContext.getString(R.string.label_report_detail_table_order_id));
                depositViewHolder.simAmountView.setText(mContext.getString(R.string.label_report_table_deposit_sim_amount));
                depositViewHolder.packageAmountView.setText(mContext.getString(R.string.label_report_table_deposit_package_amout));
                depositViewHolder.feeAmountView.setText(mContext.getString(R.string.label_report_table_deposit_fee_amount));
                depositViewHolder.itemView.setBackgroundResource(R.color.bgColorHeaderItem);
                depositViewHolder.setHeaderBold(true);
                depositViewHolder.itemView.setOnClickListener(null);
            } else {
                final ReportDetailDepositModel depositModel = (ReportDetailDepositModel) itemObj;
                depositViewHolder.sttView.setText(String.valueOf(position));
                depositViewHolder.orderIdView.setText(depositModel.getOrder_id());
                // Each of the three totals goes through CommonUtils.formatMoney before display.
                depositViewHolder.simAmountView.setText(CommonUtils.formatMoney(depositModel.getTotal_sim()));
                depositViewHolder.packageAmountView.setText(CommonUtils.formatMoney(depositModel.getTotal_package()));
                depositViewHolder.feeAmountView.setText(CommonUtils.formatMoney(depositModel.getTotal_ship_fee()));
                if (position % 2 == 0) {
                    depositViewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                } else {
                    depositViewHolder.itemView.setBackgroundResource(R.color.colorWhite);
                }
                depositViewHolder.setHeaderBold(false);
                depositViewHolder.setRowClickListener(depositModel.getOrder_id());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a code of 0 or above 5, which getItemViewType never returns.
        RecyclerView.ViewHolder rowHolder = null;
        View itemView;
        // Layouts are inflated against the parent without being attached, so RecyclerView can
        // attach each row itself.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.item_report_details_revenue, parent, false);
            rowHolder = new RevenueViewHolder(itemView);
        } else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.item_report_details_orders_completed, parent, false);
            rowHolder = new CompletedViewHolder(itemView);
        } else if (viewType == 3) {
            itemView = inflater.inflate(R.layout.item_report_details_orders_waiting, parent, false);
            rowHolder = new WaitingViewHolder(itemView);
        } else if (viewType == 4) {
            itemView = inflater.inflate(R.layout.item_report_details_orders_returned, parent, false);
            rowHolder = new ReturnViewHolder(itemView);
        } else if (viewType == 5) {
            itemView = inflater.inflate(R.layout.item_report_details_deposit, parent, false);
            rowHolder = new DepositViewHolder(itemView);
        } else if (viewType < 0) {
            itemView = inflater.inflate(R.layout.item_simple_empty_message, parent, false);
            rowHolder = new EmptyMessageViewHolder(itemView);
        }
        return rowHolder;
    }

    /**
     * Holds the four cells of a completed-orders row, found once when the layout is inflated so
     * each binding only sets text and style.
     */
    private class CompletedViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdView, amountView, shippedOnView, sttView;

        CompletedViewHolder(View itemView) {
            super(itemView);
            orderIdView = itemView.findViewById(R.id.lblOrderId);
            amountView = itemView.findViewById(R.id.lblAmount);
            shippedOnView = itemView.findViewById(R.id.lblShippedOn);
            sttView = itemView.findViewById(R.id.lblSTT);
        }

        /**
         * Bold for the header, normal for data rows.
         */
        void setHeaderBold(boolean isBold) {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            sttView.setTypeface(null, style);
            orderIdView.setTypeface(null, style);
            amountView.setTypeface(null, style);
            shippedOnView.setTypeface(null, style);
        }

        /**
         * Each call replaces the item view's listener; the tap reads the adapter's listener field
         * at tap time, so with a null listener a tap does nothing.
         */
        void setRowClickListener(final String orderId) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderSelected(orderId);
                    }
                }
            });
        }
    }

    /**
     * Same shape as CompletedViewHolder, but the fourth cell shows the customer address.
     */
    private class WaitingViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdView, amountView, addressView, sttView;

        WaitingViewHolder(View itemView) {
            super(itemView);
            orderIdView = itemView.findViewById(R.id.lblOrderId);
            amountView = itemView.findViewById(R.id.lblAmount);
            addressView = itemView.findViewById(R.id.lblAddress);
            sttView = itemView.findViewById(R.id.lblSTT);
        }

        /**
         * All four cells get the same style, so a header differs from a data row only in weight
         * and background.
         */
        void setHeaderBold(boolean isBold) {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            sttView.setTypeface(null, style);
            orderIdView.setTypeface(null, style);
            amountView.setTypeface(null, style);
            addressView.setTypeface(null, style);
        }

        /**
         * Forwards the order id captured at bind time, not one read again from the list at tap
         * time.
         */
        void setRowClickListener(final String orderId) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderSelected(orderId);
                    }
                }
            });
        }
    }

    /**
     * Row holder for returns, with returned-on and comment cells in place of an amount.
     */
    private class ReturnViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdView, returnedOnView, commentView, sttView;

        ReturnViewHolder(View itemView) {
            super(itemView);
            orderIdView = itemView.findViewById(R.id.lblOrderId);
            commentView = itemView.findViewById(R.id.lblComment);
            returnedOnView = itemView.findViewById(R.id.lblReturnOn);
            sttView = itemView.findViewById(R.id.lblSTT);
        }

        /**
         * Applies one style to all four cells so a recycled holder switches cleanly between header
         * and data row.
         */
        void setHeaderBold(boolean isBold) {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            sttView.setTypeface(null, style);
            orderIdView.setTypeface(null, style);
            commentView.setTypeface(null, style);
            returnedOnView.setTypeface(null, style);
        }

        void setRowClickListener(final String orderId) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderSelected(orderId);
                    }
                }
            });
        }
    }

    /**
     * The taxView cell is looked up as lblShipingTax and shows the shipping fee on data rows.
     */
    private class RevenueViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdView, taxView, amountView, sttView;

        RevenueViewHolder(View itemView) {
            super(itemView);
            orderIdView = itemView.findViewById(R.id.lblOrderId);
            taxView = itemView.findViewById(R.id.lblShipingTax);
            amountView = itemView.findViewById(R.id.lblAmount);
            sttView = itemView.findViewById(R.id.lblSTT);
        }

        void setHeaderBold(boolean isBold) {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            sttView.setTypeface(null, style);
            orderIdView.setTypeface(null, style);
            amountView.setTypeface(null, style);
            taxView.setTypeface(null, style);
        }

        /**
         * Same click behaviour as the other holders: the captured order id goes to the listener if
         * one is set.
         */
        void setRowClickListener(final String orderId) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderSelected(orderId);
                    }
                }
            });
        }
    }

    /**
     * The only holder with five cells, and setHeaderBold styles all five of them.
     */
    private class DepositViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdView, simAmountView, packageAmountView, feeAmountView, sttView;

        DepositViewHolder(View itemView) {
            super(itemView);
            orderIdView = itemView.findViewById(R.id.lblOrderId);
            sttView = itemView.findViewById(R.id.lblSTT);
            simAmountView = itemView.findViewById(R.id.lblSimAmount);
            packageAmountView = itemView.findViewById(R.id.lblPackageAmount);
            feeAmountView = itemView.findViewById(R.id.lblFeeAmount);
        }

        void setHeaderBold(boolean isBold) {
            int style = isBold ? Typeface.BOLD : Typeface.NORMAL;
            sttView.setTypeface(null, style);
            orderIdView.setTypeface(null, style);
            simAmountView.setTypeface(null, style);
            packageAmountView.setTypeface(null, style);
            feeAmountView.setTypeface(null, style);
        }

        /**
         * Forwards the order id captured when the row was bound; header rows have their listener
         * cleared instead.
         */
        void setRowClickListener(final String orderId) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderSelected(orderId);
                    }
                }
            });
        }
    }

    /**
     * Receives the order id of a tapped data row, as the model's getOrder_id returned it.
     */
    public interface OrderSelectListener {
        void onOrderSelected(String orderId);
    }
}
