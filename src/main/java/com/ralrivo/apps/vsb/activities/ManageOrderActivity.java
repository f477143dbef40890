/*
 * Lists approved orders page by page and opens an order's details on tap. loadOrders sends a paged
 * request. onResponse parses the reply, and appendOrders either replaces the list for the first
 * page or appends for later pages. The scroll listener, onResponse and the error path share
 * currentPage and isLoadingMore. Reaching the last row advances the page and blocks further
 * triggers until a reply or failure. Returning from details with RESULT_OK reloads from page 1 and
 * may show an intro screen, either at once or after the next result.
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
import android.widget.Toast;

import com.ralrivo.apps.adapters.OrderAdapter;
import com.ralrivo.apps.config.AppConstants;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.ItemSelectionListener;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.OrderModel;
import com.ralrivo.apps.vsb.models.request.ManageOrderRequest;
import com.ralrivo.apps.vsb.models.response.SearchOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class ManageOrderActivity extends BaseActivity implements ItemSelectionListener {

    /**
     * Rows for OrderAdapter. Index 0 is a blank OrderModel header, and OrderModel(-1) marks an
     * empty first page.
     */
    private List<Object> orders;
    private OrderAdapter orderAdapter;
    private ProgressBar progressBar;

    /**
     * Set when details return completed_shipping. The next successful order reply clears it and
     * shows the intro, chosen by whether that reply contained orders.
     */
    private boolean showIntroAfterResult;

    /**
     * Number of the page last requested, starting at 1. cancelLoadMore steps it back when a
     * load-more fails.
     */
    private int currentPage = 1;
    private boolean isLoadingMore = false;

    private Handler mHandler;
    private Runnable loadMoreRunnable;

    private void openOrderDetails(String orderID) {
        Intent orderDetailsIntent = new Intent(this, OrderDetailsActivity.class);
        orderDetailsIntent.putExtra("ARG_PARAM_ORDER_ID", orderID);
        startAnimatedActivityForResult(orderDetailsIntent, 2001);
    }

    /**
     * Requests orders with status 0 and the fixed page size. It shows the progress bar, which
     * onResponse and onError hide again.
     */
    private void loadOrders(int page) {
        ManageOrderRequest orderRequest = new ManageOrderRequest(AppSession.getInstance().getUserId());
        orderRequest.setOrder_status(0);
        orderRequest.setPage_size(AppConstants.pageSize);
        orderRequest.setPage(page);

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        String request = orderRequest.toJsonString();
        sendRequest(ApiActions.approvedOrdersAction, request, this);
    }

    /**
     * For page 1 or lower, the list is reset to the header row, plus the empty marker when nothing
     * came back. For example, page 1 with 0 orders gives [header, empty]. Page 2 with 5 orders
     * appends 5 rows after the existing ones.
     */
    private void appendOrders(List<OrderModel> newOrders) {
        if (currentPage <= 1) {
            orders.clear();

            orders.add(new OrderModel());

            if (newOrders.size() == 0) {
                orders.add(new OrderModel(-1));
            }
        }

        if (newOrders != null && newOrders.size() > 0) {
            orders.addAll(newOrders);
        }

        orderAdapter.notifyDataSetChanged();
    }

    private void setupOrderList() {
        RecyclerView ordersRecyclerView = (RecyclerView) findViewById(R.id.ordersRecyclerView);

        ordersRecyclerView.setHasFixedSize(true);
        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ordersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    // Fires only when the last row is visible. With a header plus 20 orders,
                    // itemCount is 21, so the load starts when position 20 shows.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int itemCount = layoutManager.getItemCount();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastItemPosition == (itemCount - 1)) {
                        if (isLoadingMore == false) {
                            // The page advances before the runnable is posted, so the delayed load
                            // reads the new value.
                            currentPage++;

                            mHandler = new Handler();
                            loadMoreRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    loadOrders(currentPage);
                                }
                            };
                            // isLoadingMore is set in the same pass. That blocks repeat triggers
                            // during the 100 ms delay and until the reply arrives.
                            mHandler.postDelayed(loadMoreRunnable, 100);

                            isLoadingMore = true;
                        }

                    }
                }
            }
        });

        // The header row is added before the first reply arrives, so the list shows it while
        // loading.
        orders = new ArrayList<>();
        OrderModel headerRow = new OrderModel();
        orders.add(headerRow);

        orderAdapter = new OrderAdapter(this, orders, this);
        ordersRecyclerView.setAdapter(orderAdapter);

        loadOrders(currentPage);
    }

    @Override
    public boolean onResponse(ResponseModel response) {
        // The progress bar is hidden for every response, before the base class check.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (super.onResponse(response)) {
            if (response.getType().equals(ApiActions.approvedOrdersAction)) {
                if (response.isSuccess()) {
                    SearchOrderResponse orderResponse = SearchOrderResponse.parseJSON(response.getData());

                    if (orderResponse != null && orderResponse.getOrders() != null) {

                        appendOrders(orderResponse.getOrders());

                        if (showIntroAfterResult) {
                            showIntroAfterResult = false;

                            if (orderResponse.getOrders().size() > 0) {
                                Intent intentShowIntro = new Intent(this, IntroActivity.class);
                                intentShowIntro.putExtra("INTRO_KEY", "continue_orders");
                                startActivity(intentShowIntro);
                            } else {
                                Intent intentShowIntro = new Intent(this, IntroActivity.class);
                                intentShowIntro.putExtra("INTRO_KEY", "empty_orders");
                                startActivity(intentShowIntro);
                            }
                        }
                    }

                    // Cleared on the UI thread, where onScrolled reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingMore = false;
                        }
                    });
                } else {
                    // On failure the server message is shown, and the page is given back if this
                    // was a load-more.
                    Toast.makeText(this, response.getMessageText(), Toast.LENGTH_SHORT).show();
                    cancelLoadMore();
                }
            }
        }

        return true;
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        cancelLoadMore();
    }

    /** A failed load-more gives its page back, so the next scroll to the end asks for it again. */
    private void cancelLoadMore() {
        if (isLoadingMore) {
            currentPage--;
            isLoadingMore = false;
        }
    }

    @Override
    public void onItemSelected(String itemID, int actionID) {
        openOrderDetails(itemID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2001 with RESULT_OK is handled. cancel_order shows its intro now,
        // completed_shipping defers the intro until the reload's result, and any other key just
        // reloads.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001) {
                String introKey = data.getStringExtra("INTRO_KEY");
                if (introKey != null && !introKey.isEmpty()) {
                    if (introKey.equalsIgnoreCase("cancel_order")) {
                        Intent intentShowIntro = new Intent(this, IntroActivity.class);
                        // Keys match without regard to case, and the key passed on is always
                        // lowercase.
                        intentShowIntro.putExtra("INTRO_KEY", introKey.toLowerCase());
                        startActivity(intentShowIntro);
                    } else if (introKey.equalsIgnoreCase("completed_shipping")) {
                        showIntroAfterResult = true;
                    }
                }

                // The reload restarts at page 1, so appendOrders replaces the list instead of
                // appending.
                currentPage = 1;
                loadOrders(currentPage);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_order);

        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.loadingIndicator);

        setupOrderList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back button.
                super.onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
