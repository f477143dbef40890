/*
 * Shows one order's details fetched from the server and lets the user continue shipping it or ask
 * for it to be returned. onCreate reads the order id, prepares the list, and sends the detail
 * request, and onResponse turns the reply into label/value rows through showOrderDetails. The
 * return flow opens a dialog whose spinner and free-text field both write into returnReason, and
 * the dialog's submit button sends that reason. A successful return, or a completed shipping
 * screen (request code 1999), finishes this screen with RESULT_OK and an "INTRO_KEY" extra telling
 * the caller which of the two happened.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrivo.apps.adapters.OrderDetailAdapter;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.OrderDetailRowModel;
import com.ralrivo.apps.vsb.models.request.OrderDetailRequest;
import com.ralrivo.apps.vsb.models.request.ReturnOrderRequest;
import com.ralrivo.apps.vsb.models.response.OrderDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id read from the "ARG_PARAM_ORDER_ID" extra. It is sent in the detail request, the
     * return request and the shipping intent.
     */
    private String orderId;
    /**
     * Reason text that gets submitted. The spinner sets it for fixed choices, and the text watcher
     * sets it for the custom choice. Submission is refused while it is null or empty.
     */
    private String returnReason;
    /**
     * Sim type from the last successful detail response, passed on to DeliverActivity. It stays 0
     * if the user taps continue before any response arrives.
     */
    private int simType;
    /**
     * Rows backing detailsAdapter. The list is cleared and refilled in place on each detail
     * response, so the adapter keeps the same list instance.
     */
    private List<Object> rows;
    private OrderDetailAdapter detailsAdapter;

    private View actionButtonLayout;
    private ProgressBar loadingIndicator;
    private MaterialDialog returnDialog;
    private EditText otherReasonInput;

    /**
     * Set after a successful return submission. A later detail response then shows the order with
     * status 2.
     */
    private boolean returnSubmitted;
    private boolean forceProcessing; //shows the order as in progress when set

    /**
     * Binds the return-reason choices to the dialog spinner. The listener only reacts when the
     * event comes from the cboReturnReason view.
     */
    private void setupReasonSpinner(Spinner spinner) {
        String[] returnReasons = getResources().getStringArray(R.array.cancel_order_reasons);
        ArrayAdapter<String> returnReasonAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_row_dark_item, returnReasons);

        spinner.setAdapter(returnReasonAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                switch (parent.getId()) {
                    case R.id.cboReturnReason: {
                        //the last reason lets the user type a custom comment
                        if (position == 4) {
                            if (otherReasonInput != null) {
                                otherReasonInput.setText("");
                                otherReasonInput.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Here the cleared field also empties returnReason through the
                            // watcher, and the next step overwrites it with the selected label.
                            // The order matters: the label must be assigned after the field is
                            // cleared.
                            if (otherReasonInput != null) {
                                otherReasonInput.setText("");
                                otherReasonInput.setVisibility(View.GONE);
                            }

                            returnReason = parent.getSelectedItem().toString();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the whole row list from one response and refreshes the adapter once at the end.
     * Rows are added in display order, and some appear only for certain sim types or when the
     * field is non-empty.
     */
    private void showOrderDetails(OrderDetailResponse orderData) {
        rows.clear();

        OrderDetailRowModel orderIdRow = new OrderDetailRowModel(getString(R.string.label_order_id));
        orderIdRow.setValue_column(orderData.getOrder_id());
        rows.add(orderIdRow);

        OrderDetailRowModel orderPhoneRow = new OrderDetailRowModel(getString(R.string.label_order_cus_phone));
        orderPhoneRow.setValue_column(orderData.getCustomer_phone());
        rows.add(orderPhoneRow);

        OrderDetailRowModel customerNameRow = new OrderDetailRowModel(getString(R.string.label_order_cus_name));
        customerNameRow.setValue_column(orderData.getCustomer_name());
        rows.add(customerNameRow);

        OrderDetailRowModel customerAddressRow = new OrderDetailRowModel(getString(R.string.label_order_cus_address));
        customerAddressRow.setValue_column(orderData.getCustomer_address());
        rows.add(customerAddressRow);

        // This local shadows the field of the same name. onResponse stores the field separately
        // before calling here.
        int simType = orderData.getSim_type();

        OrderDetailRowModel simTypeRow = new OrderDetailRowModel(getString(R.string.label_order_sim_type));
        simTypeRow.setValue_column(CommonUtils.getPaymentTermLabel(simType));
        rows.add(simTypeRow);

        String packageName = orderData.getPackage_name();

        // The package-name row is skipped when the name is null or empty.
        if (packageName != null && !packageName.isEmpty()) {
            OrderDetailRowModel pkgNameRow = new OrderDetailRowModel(getString(R.string.label_order_package_name));
            pkgNameRow.setValue_column(orderData.getPackage_name());
            rows.add(pkgNameRow);
        }

        OrderDetailRowModel deadlineRow = new OrderDetailRowModel(getString(R.string.label_order_deadline));
        deadlineRow.setValue_column(CommonUtils.formatUnixDate(orderData.getDeadline()));
        rows.add(deadlineRow);

        OrderDetailRowModel shipStatusRow = new OrderDetailRowModel(getString(R.string.label_order_status));
        shipStatusRow.setValue_column(CommonUtils.getShippingStatusLabel(orderData.getOrder_status()));
        rows.add(shipStatusRow);

        OrderDetailRowModel orderTypeRow = new OrderDetailRowModel(getString(R.string.label_order_type));
        orderTypeRow.setValue_column(CommonUtils.getPaymentMethodName(orderData.getOrder_type()));
        rows.add(orderTypeRow);

        OrderDetailRowModel simAmountRow = new OrderDetailRowModel(getString(R.string.label_order_sim_amount));
        simAmountRow.setValue_column(CommonUtils.formatMoneyWithUnit(orderData.getSim_amount(), "đ"));
        rows.add(simAmountRow);

        // A package amount row is shown only for sim type 1, matching the only case where it is
        // added to the total below.
        if (simType == 1) {
            OrderDetailRowModel packageAmountRow = new OrderDetailRowModel(getString(R.string.label_order_package_amout));
            packageAmountRow.setValue_column(CommonUtils.formatMoneyWithUnit(orderData.getPackage_amount(), "đ"));
            rows.add(packageAmountRow);
        }

        OrderDetailRowModel shipTaxRow = new OrderDetailRowModel(getString(R.string.label_order_shipping_tax));
        shipTaxRow.setValue_column(CommonUtils.formatMoneyWithUnit(orderData.getShipping_tax(), "đ"));
        rows.add(shipTaxRow);


        double totalAmount = 0;

        double simAmount = orderData.getSim_amount();
        double packageAmount = orderData.getPackage_amount();
        double shipFee = orderData.getShipping_tax();
        double depositAmount = orderData.getPost_deposit();

        // Total is sim plus shipping, plus package for type 1, plus any positive deposit for type
        // 2. Example: type 1 with sim 100000, ship 20000 and package 50000 gives 170000. Type 2
        // with sim 100000, ship 20000 and deposit 30000 gives 150000.
        totalAmount = simAmount + shipFee;

        if (simType == 1) {
            totalAmount += packageAmount;
        }

        // For type 2 the deposit row is always listed, even at 0, but only a positive deposit
        // raises the total.
        if (simType == 2) {
            OrderDetailRowModel depositAmountRow = new OrderDetailRowModel(getString(R.string.label_order_deposit_amount));
            depositAmountRow.setValue_column(CommonUtils.formatMoneyWithUnit(depositAmount, "đ"));
            rows.add(depositAmountRow);

            if (depositAmount > 0) {
                totalAmount += depositAmount;
            }
        }

        OrderDetailRowModel totalAmountRow = new OrderDetailRowModel(getString(R.string.label_order_total_amount));
        totalAmountRow.setValue_column(CommonUtils.formatMoneyWithUnit(totalAmount, "đ"));
        rows.add(totalAmountRow);

        if (orderData.getSpecial_note() != null && !orderData.getSpecial_note().isEmpty()) {
            OrderDetailRowModel specialNoteRow = new OrderDetailRowModel(getString(R.string.label_order_special_note));
            specialNoteRow.setValue_column(orderData.getSpecial_note());
            rows.add(specialNoteRow);
        }

        detailsAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before the first response arrives, because showOrderDetails clears and fills rows
     * and notifies detailsAdapter.
     */
    private void setupRecyclerView() {
        RecyclerView rvOrders = (RecyclerView) findViewById(R.id.orderDetailsRecyclerView);
        // Nested scrolling is turned off so the list scrolls with its enclosing layout rather than
        // on its own.
        rvOrders.setHasFixedSize(true);
        rvOrders.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        rvOrders.setLayoutManager(layoutManager);
        rows = new ArrayList<>();
        detailsAdapter = new OrderDetailAdapter(this, rows);
        rvOrders.setAdapter(detailsAdapter);
    }

    /**
     * Handles both the detail reply and the return (comment) reply. The loading indicator is
     * hidden first, whatever the outcome. It returns false only when a successful detail reply
     * cannot be parsed. Otherwise it returns true.
     */
    @Override
    public boolean onResponse(ResponseModel response) {
        boolean result = true;

        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }

        if (super.onResponse(response)) {
            if (response.getType().equals(ApiActions.orderDetailAction)) {
                if (response.isSuccess()) {
                    OrderDetailResponse orderData = OrderDetailResponse.parseJSON(response.getData());

                    if (orderData == null) {
                        return false;
                    }

                    //save sim type for continue shipping
                    simType = orderData.getSim_type();

                    // Both overrides only change what is shown, not the server data. When both
                    // flags are set, the second assignment wins, so the order shows status 2.
                    if (forceProcessing) {
                        orderData.setOrder_status(1);
                    }

                    if (returnSubmitted) {
                        orderData.setOrder_status(2);
                    }

                    //show order details
                    showOrderDetails(orderData);

                    //check if have pending status --> allow cancel
                    if (orderData.getOrder_status() == 0) {
                        actionButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        actionButtonLayout.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(this, response.getMessageText(), Toast.LENGTH_SHORT).show();
                }

            } else if (response.getType().equals(ApiActions.commentOrderAction)) {
                this.hideKeyboard();

                // On success the dialog is dismissed and this screen finishes. The caller gets
                // RESULT_OK with "INTRO_KEY" set to "cancel_order", added onto the intent that
                // started this activity.
                if (response.isSuccess()) {
                    if (returnDialog != null) {
                        returnDialog.dismiss();
                    }

                    returnSubmitted = true;

                    Toast.makeText(this, getString(R.string.msg_return_order_submit), Toast.LENGTH_SHORT).show();

                    //goto orders again
                    Intent resultIntent = getIntent();
                    resultIntent.putExtra("INTRO_KEY", "cancel_order");

                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    Toast.makeText(this, response.getMessageText(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 1999 is the request code used when starting DeliverActivity in onClick. Only its
            // RESULT_OK closes this screen, reporting "completed_shipping".
            if (requestCode == 1999) {
                Intent resultIntent = getIntent();
                resultIntent.putExtra("INTRO_KEY", "completed_shipping");
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * Handles the two screen buttons and the dialog's submit button. The submit button is wired to
     * this same listener in showReturnDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinueShipping: {
                Intent shippingIntent = new Intent(this, DeliverActivity.class);
                shippingIntent.putExtra("ARG_PARAM_ORDER_ID", orderId);
                shippingIntent.putExtra("ARG_PARAM_SIM_TYPE", simType);

                startActivityForResult(shippingIntent, 1999);
                break;
            }
            case R.id.btnReturnOrder: {
                this.showReturnDialog();
                break;
            }

            case R.id.btnSubmitReason: {
                // An empty reason stops submission with a toast and sends nothing. This includes
                // the custom choice before any text is typed.
                if (returnReason == null || returnReason.isEmpty()) {
                    Toast.makeText(this, this.getString(R.string.msg_return_order_invalid), Toast.LENGTH_SHORT).show();
                    return;
                }

                ReturnOrderRequest request = new ReturnOrderRequest(AppSession.getInstance().getUserId(), orderId);
                request.setComment(this.returnReason);

                // The reply comes back through onResponse under commentOrderAction.
                sendRequest(ApiActions.commentOrderAction, request.toJsonString(), this);
                break;
            }

        }
    }

    /**
     * Builds a new dialog on each call and rebinds otherReasonInput to that dialog's field. The
     * watcher is attached before setupReasonSpinner, so the spinner's first selection already
     * updates returnReason through it.
     */
    private void showReturnDialog() {

        LinearLayout returnLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_fragment_return_order, null);

        returnDialog = new MaterialDialog.Builder(this)
                .customView(returnLayout, true)
                .negativeText(R.string.button_cancel)
                .negativeColorRes(R.color.colorAccent)
                .build();
        // Not cancelable, so touches outside and the back key do not close it.
        returnDialog.setCancelable(false);

        returnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        Spinner cboReturnReason = (Spinner) returnDialog.findViewById(R.id.cboReturnReason);
        Button btnSubmitReason = (Button) returnDialog.findViewById(R.id.btnSubmitReason);
        otherReasonInput = (EditText) returnDialog.findViewById(R.id.txtOtherComment);

        otherReasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke replaces returnReason with the full field text.
                returnReason = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnSubmitReason.setOnClickListener(this);

        setupReasonSpinner(cboReturnReason);

        returnDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        actionButtonLayout = findViewById(R.id.actionButtonLayout);
        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);

        orderId = getIntent().getStringExtra("ARG_PARAM_ORDER_ID");


        Button btnContinueShipping = (Button) findViewById(R.id.btnContinueShipping);
        Button btnReturnOrder = (Button) findViewById(R.id.btnReturnOrder);

        btnContinueShipping.setOnClickListener(this);
        btnReturnOrder.setOnClickListener(this);

        // The list must exist before the request goes out, since its response fills rows through
        // detailsAdapter.
        this.setupRecyclerView();
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        sendRequest(ApiActions.orderDetailAction, new OrderDetailRequest(AppSession.getInstance().getUserId(), orderId).toJsonString(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home: {
                super.onBackPressed();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
