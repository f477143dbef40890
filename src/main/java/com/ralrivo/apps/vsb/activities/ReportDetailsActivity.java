/*
 * Shows a paged list of report rows of one kind (revenue, orders or deposit) for a date range
 * given in the launching intent, and opens order details when a row is selected. onCreate copies
 * the intent extras into fields, then setupRecyclerView puts one entity of the matching row type
 * into the list, attaches the adapter and requests page 1. A scroll listener requests each later
 * page. onResponse parses the reply according to its action type and appends its rows, and onError
 * gives back the page number. The page and loading fields are shared by the scroll listener and
 * both callbacks, so the listener starts no second page request while one is outstanding.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ralrivo.apps.adapters.ReportDetailAdapter;
import com.ralrivo.apps.config.AppConstants;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailDepositModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderCompletedModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderReturnModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderWaitingModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailRevenueModel;
import com.ralrivo.apps.vsb.models.request.ReportDetailRequest;
import com.ralrivo.apps.vsb.models.response.ReportDepositDetailResponse;
import com.ralrivo.apps.vsb.models.response.ReportDetailOrderCompletedResponse;
import com.ralrivo.apps.vsb.models.response.ReportDetailOrderReturnedResponse;
import com.ralrivo.apps.vsb.models.response.ReportDetailOrderWaitingResponse;
import com.ralrivo.apps.vsb.models.response.ReportRevenueDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OrderSelectListener and passes itself to the adapter, so a selected row's order id
 * comes back through onOrderSelected.
 */
public class ReportDetailsActivity extends BaseActivity implements ReportDetailAdapter.OrderSelectListener {

    private static final String TAG = ReportDetailsActivity.class.getSimpleName();

    private ReportDetailAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so every append here must be followed by
     * notifyDataSetChanged. It holds mixed entity types: the first entry comes from
     * setupRecyclerView, and each page's rows are appended after it.
     */
    private List<Object> items;

    /**
     * Range bounds taken from the intent extras, or 0 when an extra is absent. Each page request
     * sends them unchanged.
     */
    private long fromDate, toDate;

    /**
     * Expected to be "revenue", "orders" or "deposit". It picks the endpoint in requestDetails and
     * decides which add method accepts rows. Any other value sends no request and adds no rows.
     */
    private String detailKind;

    /**
     * Number of the last page requested, starting at 1. The scroll listener raises it before a
     * request and onError lowers it again.
     */
    private int page = 1;

    private boolean loading = false;

    private ProgressBar loadingIndicator;

    /**
     * orderStatus chooses the row type: 1 for completed, 0 for waiting and 2 for returned orders;
     * it defaults to -1. kindValue is sent as both the order type and the action status.
     */
    private int orderStatus, kindValue;

    /**
     * A new Handler and Runnable are created on each page trigger. The request then runs 100 ms
     * later on the main thread.
     */
    private Handler mHandler;

    private Runnable pageLoader;

    private void openOrderDetails(String orderId) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("ARG_PARAM_ORDER_ID", orderId);

        startAnimatedActivity(intent);

    }

    /**
     * Builds the request from the session user id, the stored range and status fields, the given
     * page and AppConstants.pageSize. It then shows the indicator and sends the request to the
     * endpoint that matches detailKind, with this activity as the listener for onResponse or
     * onError.
     */
    private void requestDetails(int page) {
        ReportDetailRequest request = new ReportDetailRequest(AppSession.getInstance().getUserId());
        request.setFrom_date(fromDate);
        request.setTo_date(toDate);
        request.setOrder_status(orderStatus);
        request.setOrder_type(kindValue);
        request.setPage(page);
        request.setPage_size(AppConstants.pageSize);

        request.setAction_status(kindValue);

        loadingIndicator.setVisibility(View.VISIBLE);

        if(detailKind.equals("revenue")) {
            sendRequest(ApiActions.detailsRevenueReportsAction, request.toJsonString(), this);
        }else if(detailKind.equals("orders")){
            sendRequest(ApiActions.detailsOrderReportsAction, request.toJsonString(), this);
        }else if(detailKind.equals("deposit")){
            sendRequest(ApiActions.detailReportMoneyAction, request.toJsonString(), this);
        }

        DebugLogger.v("ReportDetailActivity", "request.toJsonString(): " + request.toJsonString());
    }

    /**
     * Each add method drops a reply whose kind does not match detailKind, or whose list is empty.
     * In those cases the list and adapter are left untouched.
     */
    private void addDepositItems(List<ReportDetailDepositModel> orders) {
        if(!detailKind.equals("deposit") || orders.size() <= 0) {
            return;
        }

        items.addAll(orders);
        adapter.notifyDataSetChanged();
    }
    private void addRevenueItems(List<ReportDetailRevenueModel> orders) {
        if(!detailKind.equals("revenue") || orders.size() <= 0) {
            return;
        }

        items.addAll(orders);
        adapter.notifyDataSetChanged();
    }

    private void addCompletedOrders(List<ReportDetailOrderCompletedModel> orders) {
        if(!detailKind.equals("orders") || orders.size() <= 0) {
            return;
        }

        items.addAll(orders);
        adapter.notifyDataSetChanged();
    }

    private void addWaitingOrders(List<ReportDetailOrderWaitingModel> orders) {
        if(!detailKind.equals("orders") || orders.size() <= 0) {
            return;
        }

        items.addAll(orders);
        adapter.notifyDataSetChanged();
    }
    private void addReturnedOrders(List<ReportDetailOrderReturnModel> orders) {
        if(!detailKind.equals("orders") || orders.size() <= 0) {
            return;
        }

        items.addAll(orders);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run after onCreate has filled detailKind and orderStatus, because both decide the first
     * entity added to the list and the first request.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reportDetailsRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger the next page.
                if(dy > 0) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int totalItemCount = lm.getItemCount();
                    // For example, with one starting entry and 20 loaded rows, the count is 21, so
                    // the next page starts when position 20 becomes the last visible row.
                    int position = lm.findLastVisibleItemPosition();

                    // load the next page once the last row is reached
                    if (position == totalItemCount - 1 && !loading) {
                        // The loading flag blocks repeat triggers while the last row stays
                        // visible. It is set here and cleared in onResponse, or in onError, which
                        // also gives the failed page back.
                        page++;

                        mHandler = new Handler();
                        pageLoader = new Runnable() {

                            @Override
                            public void run() {
                                requestDetails(page);
                            }
                        };
                        mHandler.postDelayed(pageLoader, 100);

                        loading = true;
                    }
                }
            }
        });


        // Gives the adapter one entity of the row type before any data arrives. For orders, a
        // status other than 0, 1 or 2 adds nothing here.
        items = new ArrayList<>();
        if(detailKind.equals("revenue")) {
            items.add(new ReportDetailRevenueModel());
        }else if(detailKind.equals("orders")) {
            if(orderStatus == 1)
                items.add(new ReportDetailOrderCompletedModel());
            else if(orderStatus == 0)
                items.add(new ReportDetailOrderWaitingModel());
            else if(orderStatus == 2)
                items.add(new ReportDetailOrderReturnModel());
        }else if(detailKind.equals("deposit")){
            items.add(new ReportDetailDepositModel());
        }
        adapter = new ReportDetailAdapter(this, items, this);
        recyclerView.setAdapter(adapter);

        requestDetails(page);
    }

    @Override
    public boolean onResponse(ResponseModel response) {
        // The indicator is hidden before super.onResponse decides whether to go on. When
        // super.onResponse returns false, no rows are parsed.
        loadingIndicator.setVisibility(View.GONE);

        if(!super.onResponse(response))
            return true;

        if(response.getType().equals(ApiActions.detailsRevenueReportsAction)){
                addRevenueItems(ReportRevenueDetailResponse.parseJSON(response.getData()).getOrders());
        }
        else if(response.getType().equals(ApiActions.detailsOrderReportsAction)) {
            // The parser is chosen by orderStatus, the same value that chose the starting entity
            // in setupRecyclerView. This keeps the appended rows the same type as that entity.
            if (orderStatus == 1) {
                ReportDetailOrderCompletedResponse result = ReportDetailOrderCompletedResponse.parseJSON(response.getData());
                if (result != null && result.getOrders() != null) {
                    addCompletedOrders(result.getOrders());
                }
            }else if(orderStatus == 0) {
                ReportDetailOrderWaitingResponse result = ReportDetailOrderWaitingResponse.parseJSON(response.getData());
                if (result != null && result.getOrders() != null) {
                    addWaitingOrders(result.getOrders());
                }
            }
            else if(orderStatus == 2){
                ReportDetailOrderReturnedResponse result = ReportDetailOrderReturnedResponse.parseJSON(response.getData());
                if (result != null && result.getOrders() != null) {
                    addReturnedOrders(result.getOrders());
                }
            }            
        }else if(response.getType().equals(ApiActions.detailReportMoneyAction)) {
                addDepositItems(ReportDepositDetailResponse.parseJSON(response.getData()).getOrders());
        }

        // The flag is cleared through runOnUiThread, the thread where the scroll listener reads
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });

        return true;
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        loadingIndicator.setVisibility(View.GONE);
        // The page is rolled back only while a page load is in flight. For example, if page 2
        // fails, page returns to 1, and the next scroll to the bottom asks for page 2 again. An
        // error on the first request leaves page at 1.
        if (loading) {
            page--;
            loading = false;
        }
    }

    @Override
    public void onOrderSelected(String orderId) {
        openOrderDetails(orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details);
        setTitle("");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // Missing extras fall back to 0 for the dates and -1 for status and kind value. A missing
        // kind gives a null detailKind.
        fromDate = getIntent().getLongExtra("REPORT_FROM_DATE", 0);
        toDate = getIntent().getLongExtra("REPORT_TO_DATE", 0);
        orderStatus = getIntent().getIntExtra("REPORT_ORDER_STATUS", -1);

        kindValue = getIntent().getIntExtra("REPORT_DETAIL_KIND_VALUE", -1);
        detailKind = getIntent().getStringExtra("REPORT_DETAIL_KIND");

        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);

        // Runs last because it calls requestDetails at once, which needs the fields and
        // loadingIndicator set above.
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button goes back through onBackPressed. Other items go to the
        // superclass.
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
