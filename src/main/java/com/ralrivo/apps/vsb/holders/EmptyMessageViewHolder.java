/*
 * A RecyclerView holder for an item that shows only a text message, found as lblEmptyMessage and
 * set through setMessage.
 */
package com.ralrivo.apps.vsb.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrivo.apps.vsb.R;

public class EmptyMessageViewHolder extends RecyclerView.ViewHolder {

    TextView messageView;

    public EmptyMessageViewHolder(View itemView) {
        super(itemView);
        messageView = (TextView) itemView.findViewById(R.id.lblEmptyMessage);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }
}
