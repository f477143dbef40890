/*
 * Shows a revenue summary for a chosen date range and order status, and opens a detail screen when
 * a row is picked. onCreate wires the filter button, the order status spinner and two date fields,
 * which start at seven days ago and today. Pressing the filter disables the button and calls
 * loadReport, which builds a new list and adapter, reads both dates back from the text fields, and
 * either shows an error or sends a summary request. onResponse and onError hide the progress bar
 * and turn the button back on. A successful summary response is turned into rows by showSummary.
 * The dates and status of the last load stay in fields so that openDetails can pass them on.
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

import com.ralrivo.apps.adapters.ReportRevenueAdapter;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ResponseListener;
import com.ralrivo.apps.vsb.fragments.DatePickerFragment;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportRevenueRowModel;
import com.ralrivo.apps.vsb.models.entity.ReportSumaryRevenueModel;
import com.ralrivo.apps.vsb.models.request.ReportSumaryRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportRevenueActivity extends BaseActivity implements ResponseListener {

    /**
     * Start of the range in epoch milliseconds, parsed from the from-date field in loadReport and
     * passed on by openDetails.
     */
    private long fromDate;

    /**
     * End of the range in epoch milliseconds, parsed from the to-date field in loadReport.
     */
    private long toDate;

    private TextView fromDateView;

    private TextView toDateView;

    private Button filterButton;

    /**
     * A single fragment serves both date fields. Each click points it at its own field before
     * showing it.
     */
    private DatePickerFragment datePicker;

    /**
     * Shared with revenueAdapter. loadReport replaces it on each call, and showSummary refills it
     * in place.
     */
    private List<Object> revenueRows;

    private ReportRevenueAdapter revenueAdapter;

    private View summaryView;

    /**
     * Holds the code that mapStatusToCode returns for the spinner's last selected position. It is
     * 0 until the spinner reports a selection.
     */
    private int orderStatus;

    private ProgressBar progressBar;


    /**
     * Rebuilds the list as three rows: one with an empty label, then an Online row and a COD row.
     * Money values go through CommonUtils.formatMoney and counts become plain strings. The key
     * column values 1 and 2 tell the two data rows apart.
     */
    private void showSummary(ReportSumaryRevenueModel summary) {
        revenueRows.clear();

        // This row is added first, so the adapter finds it at position 0 and the Online and COD
        // rows at positions 1 and 2.
        revenueRows.add(new ReportRevenueRowModel(""));

        ReportRevenueRowModel revenueRow = new ReportRevenueRowModel("Online");
        revenueRow.setKey_column(1);
        revenueRow.setAmount_column(CommonUtils.formatMoney(summary.getTotal_amount_online()));
        revenueRow.setNumber_column(String.valueOf(summary.getTotal_number_online()));
        // The shipping fee is shown in the tax column. The COD row below follows the same layout.
        revenueRow.setTax_column(CommonUtils.formatMoney(summary.getTotal_shipping_fee_online()));
        revenueRow.setCommision_column(CommonUtils.formatMoney(summary.getCommission_online()));

        revenueRows.add(revenueRow);

        revenueRow = new ReportRevenueRowModel("COD");
        revenueRow.setKey_column(2);
        revenueRow.setAmount_column(CommonUtils.formatMoney(summary.getTotal_amount_cod()));
        revenueRow.setNumber_column(String.valueOf(summary.getTotal_number_cod()));
        revenueRow.setTax_column(CommonUtils.formatMoney(summary.getTotal_shipping_fee_cod()));
        revenueRow.setCommision_column(CommonUtils.formatMoney(summary.getCommission_cod()));

        revenueRows.add(revenueRow);

        // The list was changed in place, so the adapter must be told before the rows show.
        revenueAdapter.notifyDataSetChanged();

        // The summary area becomes visible after the first successful summary. Nothing in this
        // class hides it again.
        summaryView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps spinner positions to the server's status codes: 1 gives 1, 2 gives 0, 3 gives 2, and
     * position 0 or any other position gives -1. For example, picking the third entry (position 2)
     * sends status 0.
     */
    private int mapStatusToCode(int position) {
        int value = -1;
        switch (position) {
            case 1:
                value = 1;
                break;
            case 2:
                value = 0;
                break;
            case 3:
                value = 2;
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Sends the range and status from the last loadReport call together with the row kind that was
     * picked. The detail screen therefore shows the same filter as the summary.
     */
    private void openDetails(int kind) {
        Intent intent = new Intent(this, ReportDetailsActivity.class);
        intent.putExtra("REPORT_DETAIL_KIND", "revenue");
        intent.putExtra("REPORT_FROM_DATE", fromDate);
        intent.putExtra("REPORT_TO_DATE", toDate);
        intent.putExtra("REPORT_ORDER_STATUS", orderStatus);
        intent.putExtra("REPORT_DETAIL_KIND_VALUE", kind);

        startAnimatedActivity(intent);
    }

    /**
     * Spinner entries come from the order_status_array resource, so their order must match the
     * positions in mapStatusToCode.
     */
    private void setupStatusSpinner() {
        String[] orderStatusList = getResources().getStringArray(R.array.order_status_array);
        ArrayAdapter itemsAdapter = new ArrayAdapter(this, R.layout.simple_spinner_row_item, orderStatusList);

        Spinner spinner = (Spinner) findViewById(R.id.cboOrderStatus);
        spinner.setAdapter(itemsAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only the field changes here. A new report is requested only when the filter
                // button is pressed.
                orderStatus = mapStatusToCode(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Both fields get click handlers and a default range of the last seven days, with the dates
     * formatted by CommonUtils.
     */
    private void setupDatePickers() {
        fromDateView = (TextView) findViewById(R.id.pickerFromDate);
        toDateView = (TextView) findViewById(R.id.pickerToDate);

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

        // addDays with -7 gives the epoch milliseconds of the same time seven days earlier, which
        // is then formatted like today's date.
        long fromDateTime = CommonUtils.addDays(new Date(), -7);
        String fromDateStr = CommonUtils.formatDate(new Date(fromDateTime));
        String toDateStr = CommonUtils.formatDate(new Date());

        fromDateView.setText(fromDateStr);
        toDateView.setText(toDateStr);
    }

    /**
     * Runs on each filter press and creates a new list and adapter, so rows from the previous
     * report are dropped before the new request is sent.
     */
    private void loadReport() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reportRevenueRecyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // A new list is made here, so showSummary and the adapter always work on the same list.
        revenueRows = new ArrayList<>();

        revenueAdapter = new ReportRevenueAdapter(this, revenueRows, this);
        recyclerView.setAdapter(revenueAdapter);

        Date date = CommonUtils.parseDate(fromDateView.getText().toString());
        fromDate = date.getTime();

        date = CommonUtils.parseDate(toDateView.getText().toString());
        toDate = date.getTime();

        // Equal dates are accepted. When the from-date is later, no request is sent, so the button
        // must be turned back on here or it would stay disabled.
        if (fromDate > toDate) {
            showToast(null, getString(R.string.msg_error_from_date_to_date));

            filterButton.setEnabled(true);
        } else {

            ReportSumaryRequest request = new ReportSumaryRequest(AppSession.getInstance().getUserId());
            request.setFrom_date(fromDate);
            request.setTo_date(toDate);
            request.setOrder_status(orderStatus);

            // The bar stays visible until onResponse or onError hides it.
            progressBar.setVisibility(View.VISIBLE);

            sendRequest(ApiActions.summaryReportsRevenueAction, request.toJsonString(), this);
        }
    }

    /**
     * Returns true whether or not the response was handled here.
     */
    @Override
    public boolean onResponse(ResponseModel response) {
        // Hidden and re-enabled first, whatever the response turns out to be.
        progressBar.setVisibility(View.GONE);
        filterButton.setEnabled(true);

        // The base class decides whether normal handling goes on. If it returns false, the table
        // is left as it was.
        boolean normalHandle = super.onResponse(response);

        if (normalHandle) {

            // Only a successful revenue-summary response fills the table.
            if (response != null && response.getType().equals(ApiActions.summaryReportsRevenueAction) && response.isSuccess()) {
                ReportSumaryRevenueModel model = ReportSumaryRevenueModel.parseJSON(response.getData());

                showSummary(model);
            }
        }

        return true;
    }

    /**
     * Clears the same loading state as onResponse after the base class has handled the error.
     */
    @Override
    public void onError(String message) {
        super.onError(message);
        progressBar.setVisibility(View.GONE);
        filterButton.setEnabled(true);
    }

    /**
     * Adapter callback for a selected row. Only an Integer is read as a row kind.
     */
    @Override
    public void onResult(Object data) {
        DebugLogger.logError("ReportRevenueActivity", "selectedKey: " + data);
        // instanceof is already false for null, so both checks together pass only a non-null
        // Integer.
        if (data != null && data instanceof Integer) {
            openDetails((int) data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_revenue);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow is set only when a bar exists.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.loadingIndicator);
        summaryView = findViewById(R.id.summaryReportInfo);

        filterButton = (Button) findViewById(R.id.btnFilterReport);
        // The button is disabled before the request is started. Any response or error, or the date
        // check in loadReport, turns it back on.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                filterButton.setEnabled(false);
                loadReport();
            }
        });

        setupStatusSpinner();

        setupDatePickers();

    }

    /**
     * The up arrow in the toolbar acts as the back button. Every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                callSuper = false;
                super.onBackPressed();
                break;

        }

        if (callSuper) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
