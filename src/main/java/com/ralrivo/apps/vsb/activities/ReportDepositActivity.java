/*
 * Shows a deposit summary report for a date range and status filter, split into a row for the
 * "paid" key 1 and a row for the "unpaid" key 0. onCreate sets up the status spinner, the date
 * pickers and the filter button, and each filter tap runs loadReport, which rebuilds the list and
 * sends the summary request. onResponse fills the list through showSummary. The adapter reports
 * taps back through onResult, which opens ReportDetailsActivity with the same filter values. The
 * filter button is disabled while a request is pending and is enabled again on response, error, or
 * an invalid range.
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

import com.ralrivo.apps.adapters.ReportDepositAdapter;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ResponseListener;
import com.ralrivo.apps.vsb.fragments.DatePickerFragment;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportDepositRowModel;
import com.ralrivo.apps.vsb.models.entity.ReportSumaryDepositModel;
import com.ralrivo.apps.vsb.models.request.ReportSumaryRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportDepositActivity extends BaseActivity implements ResponseListener{
    private ReportDepositAdapter reportAdapter;
    private List<Object> rows;
    private DatePickerFragment datePicker;

    private TextView fromDatePicker;
    private TextView toDatePicker;
    private View summaryView;
    private ProgressBar loadingIndicator;
    private Button filterButton;

    /**
     * Holds -1, 0 or 1 as mapped by statusFilterFor. It is sent in both the summary request and
     * the details intent.
     */
    private int orderStatusFilter;
    /**
     * Epoch milliseconds parsed from the from-date text in the last loadReport call. It is reused
     * when opening details.
     */
    private long fromDate;
    private long toDate;

    /**
     * Replaces all rows with a header and two summary rows, then shows the summary area. The
     * numeric key given to each row is what the adapter passes back to onResult.
     */
    private void showSummary(ReportSumaryDepositModel data){
        rows.clear();

        // The header row uses key -1 and no label.
        ReportDepositRowModel headerRow = new ReportDepositRowModel(-1, "");
        rows.add(headerRow);

        // Key 1 marks the paid row, matching the status filter value 1. The unpaid row below uses
        // 0.
        ReportDepositRowModel paidRow = new ReportDepositRowModel(1, "Đã nộp");
        paidRow.setNumber_column(String.valueOf(data.getTotal_number_success()));

        paidRow.setSim_amount_column(CommonUtils.formatMoney(data.getTotal_sim_success()));
        paidRow.setPackage_amount_column(CommonUtils.formatMoney(data.getTotal_package_success()));

        paidRow.setFee_amount_column(CommonUtils.formatMoney(data.getTotal_ship_fee_success()));

        rows.add(paidRow);

        ReportDepositRowModel unpaidRow = new ReportDepositRowModel(0, "Chưa nộp");
        unpaidRow.setNumber_column(String.valueOf(data.getTotal_number_unsuccess()));
        unpaidRow.setSim_amount_column(CommonUtils.formatMoney(data.getTotal_sim_unsuccess()));
        unpaidRow.setPackage_amount_column(CommonUtils.formatMoney(data.getTotal_package_unsuccess()));

        unpaidRow.setFee_amount_column(CommonUtils.formatMoney(data.getTotal_ship_fee_unsuccess()));
        rows.add(unpaidRow);

        reportAdapter.notifyDataSetChanged();

        summaryView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a spinner position to a server status code: position 1 gives 1, position 2 gives 0, and
     * position 0 or any other value gives -1.
     */
    private int statusFilterFor(int statusPosGroup){
        int statusFilter;
        switch (statusPosGroup){
            case 1:
                statusFilter = 1;
                break;
            case 2:
                statusFilter = 0;
                break;
            default:
                statusFilter = -1;
        }

        return statusFilter;
    }

    /**
     * Passes the current date range and status filter along with the tapped row's key, so the
     * details screen shows the same slice.
     */
    private void openReportDetails(int orderPaymentType){
        Intent intent = new Intent(this, ReportDetailsActivity.class);
        intent.putExtra("REPORT_DETAIL_KIND", "deposit");

        intent.putExtra("REPORT_FROM_DATE",  this.fromDate);
        intent.putExtra("REPORT_TO_DATE",  this.toDate);
        intent.putExtra("REPORT_ORDER_STATUS",  this.orderStatusFilter);
        intent.putExtra("REPORT_DETAIL_KIND_VALUE",  orderPaymentType);

        this.startAnimatedActivity(intent);
    }

    private void setupStatusSpinner() {
        String[] depositStatuses = getResources().getStringArray(R.array.report_deposit_status_array);
        ArrayAdapter<String> depositAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_row_item, depositStatuses);
        Spinner cboOrderStatus = (Spinner) findViewById(R.id.cboOrderStatus);

        cboOrderStatus.setAdapter(depositAdapter);

        cboOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The filter is stored only. It takes effect on the next filter tap.
                orderStatusFilter = statusFilterFor(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * One shared picker fragment serves both fields. Each tap points it at the field to fill
     * before showing it.
     */
    private void setupDatePickers() {
        fromDatePicker = (TextView) findViewById(R.id.pickerFromDate);
        toDatePicker = (TextView) findViewById(R.id.pickerToDate);

        datePicker = new DatePickerFragment();

        fromDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.setTargetView(fromDatePicker);
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

        toDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.setTargetView(toDatePicker);
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

        // Default range runs from seven days ago to today, written as text that loadReport later
        // parses back.
        long last7days = CommonUtils.addDays(new Date(), -7);

        String startDateFilter = CommonUtils.formatDate(new Date(last7days));
        String endDateFilter = CommonUtils.formatDate(new Date());

        fromDatePicker.setText(startDateFilter);
        toDatePicker.setText(endDateFilter);
    }

    /**
     * Each call creates a new list and adapter, then reads the range back from the date fields'
     * text. An inverted range shows an error and re-enables the button without sending anything.
     * Otherwise it sends the summary request.
     */
    private void loadReport(){
        RecyclerView rvReport = (RecyclerView) findViewById(R.id.reportDepositRecyclerView);

        rvReport.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rvReport.setLayoutManager(layoutManager);

        rows = new ArrayList<>();
        reportAdapter = new ReportDepositAdapter(this, rows, this);

        rvReport.setAdapter(reportAdapter);

        String startDateString = fromDatePicker.getText().toString();
        String endDateString = toDatePicker.getText().toString();

        Date startDate = CommonUtils.parseDate(startDateString);
        Date endDate = CommonUtils.parseDate(endDateString);

        fromDate = startDate.getTime();
        toDate = endDate.getTime();

        // Equal dates pass. Example: from 5 and to 5 of the same month is sent. From 6 and to 5
        // stops here.
        if (fromDate > toDate){
            this.showToast(null, getString(R.string.msg_error_from_date_to_date));

            // No request goes out on this path, so no response would ever re-enable the button. It
            // has to be done here.
            filterButton.setEnabled(true);
        } else {
            ReportSumaryRequest request = new ReportSumaryRequest(AppSession.getInstance().getUserId());
            request.setFrom_date(this.fromDate);
            request.setTo_date(this.toDate);
            request.setOrder_status(orderStatusFilter);

            loadingIndicator.setVisibility(View.VISIBLE);

            sendRequest(ApiActions.sumReportMoneyAction, request.toJsonString(), this);

            DebugLogger.logError("ReportDepositActivity", "request: " + request.toJsonString());
        }
    }

    /**
     * Hides the indicator and re-enables the button before anything else, so both are restored
     * even when the reply is rejected or unsuccessful. An unsuccessful summary reply leaves the
     * previous list unchanged.
     */
    @Override
    public boolean onResponse(ResponseModel response) {
        boolean result = true;
        loadingIndicator.setVisibility(View.GONE);
        filterButton.setEnabled(true);

        DebugLogger.logError("ReportDepositActivity", response.toJsonString());

        if (super.onResponse(response)) {
            if (response != null && response.getType().equals(ApiActions.sumReportMoneyAction)) {
                DebugLogger.logError("ReportDepositActivity", response.getData());
                if (response.isSuccess()) {
                    ReportSumaryDepositModel data = ReportSumaryDepositModel.parseJSON(response.getData());
                    showSummary(data);
                }
            }
        }

        return result;
    }

    /**
     * The error path also restores the indicator and the button, so the filter can be tried again.
     */
    @Override
    public void onError(String message) {
        super.onError(message);
        loadingIndicator.setVisibility(View.GONE);
        filterButton.setEnabled(true);
    }

    /**
     * Called by the adapter, which got this activity as its listener. Only Integer keys open
     * details, and other or null values are ignored.
     */
    @Override
    public void onResult(Object selectedKey) {
        DebugLogger.logError("ReportDepositActivity", "selectedKey: " + selectedKey);

        if (selectedKey != null) {
            if (selectedKey instanceof Integer) {
                openReportDetails((int)selectedKey);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_deposit);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);
        summaryView = findViewById(R.id.summaryReportInfo);
        filterButton = (Button) findViewById(R.id.btnFilterReport);

        // Disabling the button on tap blocks repeat requests until onResponse, onError or the
        // range check enables it again.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                filterButton.setEnabled(false);
                loadReport();
            }
        });

        this.setupStatusSpinner();
        // The date fields are filled here, and loadReport later reads them. No report loads until
        // the filter button is tapped.
        this.setupDatePickers();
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
}
