/*
 * Lists OrderModel entries using three row kinds, encoded by getItemViewType as 1, 0 or -1. An
 * entry with a non-empty order id is an order row (1). An empty id gives a header row (0) that
 * reuses the same holder with a different layout. A negative getHolderType or an out-of-range
 * position gives an empty-message row (-1). onCreateViewHolder inflates by that code.
 * onBindViewHolder fills only order rows, striping them by position and passing taps to
 * ItemSelectionListener with the order id and position.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ItemSelectionListener;
import com.ralrivo.apps.vsb.holders.EmptyMessageViewHolder;
import com.ralrivo.apps.vsb.models.entity.OrderModel;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> items;
    private ItemSelectionListener listener;

    public OrderAdapter(Context mContext,List<Object> items,ItemSelectionListener listener){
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
        // Positions past the end of the list fall through to -1 and become empty-message rows.
        if (items != null && items.size() > position){
            // The unchecked cast assumes every entry is an OrderModel; any other object throws
            // ClassCastException here.
            OrderModel modelData = (OrderModel) items.get(position);
            // A negative holder type is checked first, so such an entry shows the empty message
            // even when it has an order id.
            if (modelData.getHolderType() < 0){
                return -1;
            } else {
                if (modelData.getOrder_id() != null && !modelData.getOrder_id().isEmpty()){
                    return 1;
                } else {
                    return 0;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty-message holder always gets msg_empty_message, whatever entry sits at that
        // position.
        if (holder instanceof EmptyMessageViewHolder){
            ((EmptyMessageViewHolder)holder).setMessage(mContext.getString(R.string.msg_empty_message));
        } else {
            Object object = items.get(position);
            if (object instanceof OrderModel){
                OrderModel model = (OrderModel) object;

                // Header entries (null or empty id) are not bound, so the header row keeps what
                // its layout was inflated with and gets no click listener.
                if (model.getOrder_id() != null && !model.getOrder_id().isEmpty()){
                    OrderViewHolder viewHolder = (OrderViewHolder) holder;

                    viewHolder.orderIdView.setText(model.getOrder_id());
                    viewHolder.addressView.setText(model.getCustomer_address());
                    // The deadline is turned into display text by CommonUtils.formatUnixDate.
                    viewHolder.dateView.setText(CommonUtils.formatUnixDate(model.getDeadline()));

                    // Striping uses the adapter position, which counts the header. With a header
                    // at 0, the order at 1 gets backgroundColorPrimary and the order at 2 gets
                    // bgColorAltItem.
                    if (position%2 == 0){
                        viewHolder.itemView.setBackgroundResource(R.color.bgColorAltItem);
                    } else
                        viewHolder.itemView.setBackgroundResource(R.color.backgroundColorPrimary);

                    // The position is captured at bind time, so the reported pos is the one from
                    // the last bind of this holder.
                    viewHolder.bindClick(model.getOrder_id(),position);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Only type 1 reaches this branch, since getItemViewType returns just 1, 0 or -1.
        if (viewType > 0){
            View view = inflater.inflate(R.layout.item_order_management,parent,false);

            viewHolder = new OrderViewHolder(view);
        } else if (viewType == 0){
            View view = inflater.inflate(R.layout.item_order_management_header,parent,false);

            // The header layout reuses OrderViewHolder, but onBindViewHolder never writes to its
            // views.
            viewHolder = new OrderViewHolder(view);
        } else
        {
            View view = inflater.inflate(R.layout.item_simple_empty_message,parent,false);
            viewHolder = new EmptyMessageViewHolder(view);
        }


        return viewHolder;
    }

    private class OrderViewHolder extends RecyclerView.ViewHolder{
        TextView orderIdView,addressView,dateView;

        OrderViewHolder(View itemView) {
            super(itemView);

            orderIdView = (TextView) itemView.findViewById(R.id.lblOrderId);
            addressView = (TextView) itemView.findViewById(R.id.lblCustomerAddress);
            dateView = (TextView) itemView.findViewById(R.id.lblOrderDate);
        }

        void bindClick(final String orderId, final int pos){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onItemSelected(orderId,pos);
                    }
                }
            });
        }
    }

}
