/*
 * Shows order counts by status for a date range and status filter the user picks, and opens
 * ReportDetailsActivity for a chosen status. onCreate wires the filter button, the status spinner
 * and the two date fields, which start at seven days ago and today. Tapping filter disables the
 * button and calls loadSummary. That method rebuilds the list, parses both dates, and either shows
 * a toast for an inverted range or sends the summary request. onResponse and onError re-enable the
 * button, and a successful reply is turned into rows by showSummary. onResult turns an Integer
 * status it receives into a detail screen for the current range.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrivo.apps.adapters.ReportOrderAdapter;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ResponseListener;
import com.ralrivo.apps.vsb.fragments.DatePickerFragment;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.OrderDetailRowModel;
import com.ralrivo.apps.vsb.models.entity.ReportSumaryOrderModel;
import com.ralrivo.apps.vsb.models.request.ReportSumaryRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportOrdersActivity extends BaseActivity implements ResponseListener {

    private ReportOrderAdapter adapter;

    /**
     * Shared with the adapter. It starts with a row with an empty title, followed by up to three
     * status rows.
     */
    private List<Object> summaryRows;

    private TextView fromDateView, toDateView;

    private Button filterButton;

    private View summaryView;

    private ProgressBar loadingIndicator;

    /**
     * Millisecond times parsed from the date fields in loadSummary. openDetails reuses them as the
     * detail screen's range.
     */
    private long fromDate, toDate;

    /**
     * Status code from the spinner; position 0 maps to -1. It is sent with the summary request.
     */
    private int orderStatus;

    private DatePickerFragment datePicker;

    /**
     * Rebuilds the rows from scratch. A count is shown only when it is 0 or more. For example,
     * success 5, pending -1 and failed 2 give the empty-title row, a completed row "5" and a
     * returned row "2". The key column carries the status code 1, 0 or 2, the same codes
     * ReportDetailsActivity uses for its orderStatus.
     */
    private void showSummary(ReportSumaryOrderModel summary) {
        summaryRows.clear();

        summaryRows.add(new OrderDetailRowModel(""));

        if(summary.getTotal_success() >= 0) {
            OrderDetailRowModel row = new OrderDetailRowModel(getString(R.string.label_order_status_completed));
            row.setValue_column(String.valueOf(summary.getTotal_success()));
            row.setKey_column(1);
            summaryRows.add(row);
        }

        if(summary.getTotal_pending() >= 0) {
            OrderDetailRowModel row = new OrderDetailRowModel(getString(R.string.label_order_status_waiting));
            row.setValue_column(String.valueOf(summary.getTotal_pending()));
            row.setKey_column(0);
            summaryRows.add(row);
        }

        if(summary.getTotal_failed() >= 0) {
            OrderDetailRowModel row = new OrderDetailRowModel(getString(R.string.label_order_status_returned));
            row.setValue_column(String.valueOf(summary.getTotal_failed()));
            row.setKey_column(2);

            summaryRows.add(row);
        }

        adapter.notifyDataSetChanged();

        summaryView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps spinner positions 0, 1, 2 and 3 to the codes -1, 1, 0 and 2. Any other position yields
     * -1.
     */
    private int mapStatusIndex(int selectedIndex) {
        int status = -1;
        switch (selectedIndex) {
            case 0:
                status = -1;
                break;
            case 1:
                status = 1;
                break;
            case 2:
                status = 0;
                break;
            case 3:
                status = 2;
                break;
        }

        return status;
    }

    /**
     * Sends the kind "orders" and the range from the last loadSummary call. No kind value extra is
     * added, so the detail screen reads its default of -1.
     */
    private void openDetails(int status) {
        Intent intent = new Intent(this, ReportDetailsActivity.class);
        intent.putExtra("REPORT_DETAIL_KIND", "orders");
        intent.putExtra("REPORT_FROM_DATE", fromDate);
        intent.putExtra("REPORT_TO_DATE", toDate);
        intent.putExtra("REPORT_ORDER_STATUS", status);

        startAnimatedActivity(intent);
    }

    private void setupStatusSpinner() {
        // The order of these four labels must match the position mapping in mapStatusIndex.
        String[] items = new String[] {"T\u1ea5t c\u1ea3", "\u0110\u00e3 ship", "Ch\u01b0a ship", "Ho\u00e0n tr\u1ea3"};

        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_row_item, items);
        Spinner cboOrderStatus = (Spinner) findViewById(R.id.cboOrderStatus);
        cboOrderStatus.setAdapter(myAdapter);

        cboOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Only stores the code. The server sees it on the next filter tap.
                orderStatus = mapStatusIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


    }

    private void setupDatePickers() {
        // setup date pickers
        fromDateView = (TextView) findViewById(R.id.pickerFromDate);
        toDateView = (TextView) findViewById(R.id.pickerToDate);

        // One picker fragment serves both fields. setTargetView is called before each show so the
        // picker points at the field that was tapped.
        datePicker = new DatePickerFragment();

        fromDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePicker.setTargetView(fromDateView);
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePicker.setTargetView(toDateView);
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

        // set default date range
        long fromDateTime = CommonUtils.addDays(new Date(), -7);
        // The default text is written with CommonUtils.formatDate, so loadSummary can read it back
        // with CommonUtils.parseDate.
        String fromDateStr = CommonUtils.formatDate(new Date(fromDateTime));
        String toDateStr = CommonUtils.formatDate(new Date());

        fromDateView.setText(fromDateStr);
        toDateView.setText(toDateStr);

    }

    /**
     * Each call creates a new row list and adapter, so rows from an earlier filter disappear until
     * the new reply arrives.
     */
    private void loadSummary() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reportOrdersRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        summaryRows = new ArrayList<>();
        adapter = new ReportOrderAdapter(this, summaryRows, this);
        recyclerView.setAdapter(adapter);

        String fromDateStr = fromDateView.getText().toString();
        String toDateStr = toDateView.getText().toString();

        fromDate = CommonUtils.parseDate(fromDateStr).getTime();
        toDate = CommonUtils.parseDate(toDateStr).getTime();

        // An inverted range sends nothing, so the button is re-enabled here. No response or error
        // will come to do it.
        if(fromDate > toDate) {
            showToast(null, getString(R.string.msg_error_from_date_to_date));

            filterButton.setEnabled(true);
        }
        else {
            // build request
            ReportSumaryRequest request = new ReportSumaryRequest(AppSession.getInstance().getUserId());
            request.setFrom_date(fromDate);
            request.setTo_date(toDate);
            request.setOrder_status(orderStatus);

            loadingIndicator.setVisibility(View.VISIBLE);
            sendRequest(ApiActions.summaryReportsOrdersAction, request.toJsonString(), this);

            DebugLogger.v("ReportOrdersActivity", "request: " + request.toJsonString());
        }
    }

    @Override
    public boolean onResponse(ResponseModel response) {
        // The button is re-enabled before any other check, so every reply unblocks the filter.
        loadingIndicator.setVisibility(View.GONE);
        filterButton.setEnabled(true);

        if(!super.onResponse(response))
            return true;

        // Only a successful summary reply fills the rows. Any other reply leaves the freshly
        // cleared list empty.
        if (response != null && response.getType().equals(ApiActions.summaryReportsOrdersAction)) {
            if(response.isSuccess()) {
                ReportSumaryOrderModel result = ReportSumaryOrderModel.parseJSON(response.getData());
                showSummary(result);
            }
        }

        return true;
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        loadingIndicator.setVisibility(View.GONE);
        filterButton.setEnabled(true);
    }

    @Override
    public void onResult(Object object) {
        // Only an Integer is treated as a status code for the detail screen. Any other object is
        // ignored.
        if(object!=null && (object instanceof Integer)) {
            int status = (Integer) object;
            openDetails(status);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_orders);
        setTitle("");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // reports summary
        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);
        summaryView = findViewById(R.id.summaryReportInfo);

        filterButton = (Button)findViewById(R.id.btnFilterReport);
        // Disabling the button blocks repeat taps until a reply, an error or the inverted-range
        // check re-enables it. loadSummary reads the date fields, which setupDatePickers fills
        // during onCreate.
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();

                filterButton.setEnabled(false);

                loadSummary();
            }
        });

        // setup status spinner
        setupStatusSpinner();

        // setup date pickers
        setupDatePickers();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}
