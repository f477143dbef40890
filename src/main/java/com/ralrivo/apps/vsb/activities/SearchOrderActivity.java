/*
 * Searches orders by order id, customer name or phone, and shows the results page by page. The
 * search button checks that at least one field is filled, then setupOrderList builds a new list
 * and adapter, resets page to 1 and asks for the first page. Each response is passed to
 * showOrders, which clears the list first when page is 1 or less and otherwise appends. Scrolling
 * to the bottom raises page and requests that page after a short delay. Later pages read the
 * search fields again when they are sent, so text edited after the search goes with them. Picking
 * an order opens its details screen.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ralrivo.apps.adapters.OrderAdapter;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ItemSelectionListener;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.OrderModel;
import com.ralrivo.apps.vsb.models.request.SearchOrderRequest;
import com.ralrivo.apps.vsb.models.response.SearchOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderActivity extends BaseActivity implements ItemSelectionListener{

    private EditText orderIdInput;

    private EditText mobileInput;

    private EditText nameInput;

    /**
     * Null until the first search, and the scroll listener relies on that to skip paging. The
     * adapter holds the same list.
     */
    private List<Object> orders;

    private OrderAdapter orderAdapter;

    private ProgressBar progressBar;

    /**
     * Shared by the scroll listener, which raises it, and showOrders, which uses it to choose
     * between replacing and appending.
     */
    private int page = 1;

    private final String TAG = SearchOrderActivity.class.getSimpleName();

    private Handler mHandler;

    /**
     * Each time the bottom is reached, the handler and runnable are replaced, and the runnable
     * loads whatever page holds when it runs.
     */
    private Runnable pendingPageLoad;

    /**
     * The order code is passed in the ARG_PARAM_ORDER_ID extra.
     */
    private void openOrderDetails(String order_id) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("ARG_PARAM_ORDER_ID", order_id);
        startAnimatedActivity(intent);
    }

    /**
     * Fields left empty are sent as empty strings. The page size comes from
     * AppConstants.pageSize.
     */
    private void searchOrders(int page) {
        SearchOrderRequest request = new SearchOrderRequest(AppSession.getInstance().getUserId());
        request.setOrder_id(orderIdInput.getText().toString());
        request.setName_on_order(nameInput.getText().toString());
        request.setPhone_on_order(mobileInput.getText().toString());

        request.setPage_size(com.ralrivo.apps.config.AppConstants.pageSize);
        request.setPage(page);

        // Checked for null in case the layout has no loading indicator.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        sendRequest(ApiActions.searchOrdersAction, request.toJsonString(), this);

        DebugLogger.logError(TAG, "SearchOrderRequest: " + request.toJsonString());
    }

    /**
     * Page 1 starts a new list: first an empty order, then an order built with -1 when nothing was
     * found. For example, page 1 with no items gives two entries, page 1 with three items gives
     * four, and page 2 with five items adds five more.
     */
    private void showOrders(List<OrderModel> items) {
        if(page <=1) {
            orders.clear();
            orders.add(new OrderModel());

            // The order built with -1 is added only on the first page, so an empty later page adds
            // nothing.
            if(items == null || items.size() == 0) {
                orders.add(new OrderModel(-1));
            }
        }

        // add data
        if (items != null && items.size() > 0) {
            // Orders from later pages are appended after the rows already shown, so results build
            // up as the user scrolls.
            orders.addAll(items);
        }

        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Called for every new search, so earlier results and their adapter are thrown away.
     */
    private void setupOrderList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ordersRecyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        orders = new ArrayList<>();

        orderAdapter = new OrderAdapter(this, orders, this);
        recyclerView.setAdapter(orderAdapter);

        // a new search starts again from the first page
        page = 1;
        searchOrders(page);
    }

    /**
     * Fails only when all three fields are empty. It shows a message so the user knows why nothing
     * happened.
     */
    private boolean validateInput() {
        boolean result = true;

        if(orderIdInput.getText().toString().isEmpty()
                && nameInput.getText().toString().isEmpty()
                && mobileInput.getText().toString().isEmpty()) {

            result = false;

            showToast(null, getString(R.string.msg_error_search_input_empty));
        }

        return result;
    }

    /**
     * The progress bar is hidden only when the base class allows normal handling. The method
     * always returns true.
     */
    @Override
    public boolean onResponse(ResponseModel response) {
        boolean normalHandle = super.onResponse(response);

        // When this is false, the response is left to the base class and the progress bar stays
        // visible.
        if (normalHandle) {

            DebugLogger.logError("SearchOrderActivity", "response: " + response);

            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (response.getType().equals(ApiActions.searchOrdersAction)) {

                if (response.isSuccess()) {
                    showOrders(SearchOrderResponse.parseJSON(response.getData()).getOrders());
                }
            }
        }

        return true;
    }

    /**
     * Only the order code is used. The list position is ignored.
     */
    @Override
    public void onItemSelected(String orderCode, int position) {
        openOrderDetails(orderCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        orderIdInput = (EditText) findViewById(R.id.txtSearchOrderId);
        mobileInput = (EditText) findViewById(R.id.txtSearchMobile);
        nameInput = (EditText) findViewById(R.id.txtSearchName);

        progressBar = (ProgressBar) findViewById(R.id.loadingIndicator);

        final Button button = (Button) findViewById(R.id.btnSearchOrder);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                if (validateInput()) {
                    setupOrderList();
                }
            }
        });

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.orderScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, 3000 px of content in a 1200 px viewport reaches the bottom
                // at scrollY 1800.
                // Nothing is paged before a search has built the list.
                if(orders != null && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))  {
                    // page is raised before the request is posted, so the delayed runnable asks
                    // for the next page.
                    ++page;

                    // A Handler built on the UI thread posts its runnable back to that same
                    // thread, so searchOrders runs where it may touch the views.
                    mHandler = new Handler();
                    pendingPageLoad = new Runnable(){
                        public void run(){
                            searchOrders(page);
                        }
                    };
                    // The next page is requested 100 ms after the bottom is reached.
                    mHandler.postDelayed(pendingPageLoad, 100);
                }
            }
        });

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
