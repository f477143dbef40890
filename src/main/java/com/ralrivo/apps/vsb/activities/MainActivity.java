/*
 * Hosts the home screen after login, showing three three-column grids of menu tiles, a navigation
 * drawer filled from the stored profile, and a push-message banner. onCreate fetches remote
 * configuration, opens the intro when the login screen asked for it, builds the grids and then the
 * drawer. The welcome text must be found before setupDrawer runs, because loadDrawerItems writes
 * to it. Tile clicks, drawer actions and push messages route to helpers that start other
 * activities. Replies to the configuration and logout requests return through onResponse.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrivo.apps.adapters.DrawerAdapter;
import com.ralrivo.apps.adapters.MainItemAdapter;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.callbacks.PushMessageListener;
import com.ralrivo.apps.vsb.models.BaseRequestModel;
import com.ralrivo.apps.vsb.models.PushMessageModel;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.drawer.DrawerHeaderModel;
import com.ralrivo.apps.vsb.models.drawer.DrawerItemModel;
import com.ralrivo.apps.vsb.models.entity.MainItemModel;
import com.ralrivo.apps.vsb.models.entity.ProfileModel;
import com.ralrivo.apps.vsb.models.response.ProfileResponse;
import com.ralrivo.apps.vsb.models.response.RemoteConfigDataResponse;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements DrawerAdapter.DrawerListener, MainItemAdapter.OnMainItemClickListener, PushMessageListener {

    /**
     * Assigned in onCreate, so the most recently created MainActivity receives push messages
     * through this field. onDestroy clears it if it still holds this activity.
     */
    public static PushMessageListener instance;

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Backing lists held by the adapters. They are cleared and refilled in place, then their
     * adapters are notified, and are never reassigned after creation.
     */
    private List<Object> shippingItems;
    private List<Object> utilityItems;
    private List<Object> reportItems;
    private List<Object> drawerItems;
    private MainItemAdapter shippingAdapter;
    private MainItemAdapter utilityAdapter;
    private MainItemAdapter reportAdapter;
    /**
     * Set in setupDrawer. The toolbar home icon opens it, and drawer actions close it.
     */
    private DrawerLayout mDrawerLayout;
    private TextView welcomeText;
    private DrawerAdapter drawerAdapter;

    /**
     * The adapter holds drawerItems by reference, so loadDrawerItems fills that same list after
     * the adapter is attached.
     */
    private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        RecyclerView drawerMenuRecycleView = (RecyclerView) findViewById(R.id.drawerMenuRecycleView);

        drawerMenuRecycleView.setHasFixedSize(true);
        drawerMenuRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        drawerItems = new ArrayList<>();
        drawerAdapter = new DrawerAdapter(this, drawerItems, this);
        drawerMenuRecycleView.setAdapter(drawerAdapter);

        loadDrawerItems();
    }

    /**
     * Each open helper below starts one screen through startAnimatedActivity.
     */
    private void openManageOrders() {
        Intent orderIntent = new Intent(this, ManageOrderActivity.class);
        startAnimatedActivity(orderIntent);
    }

    private void openSearchOrders() {
        Intent orderIntent = new Intent(this, SearchOrderActivity.class);
        startAnimatedActivity(orderIntent);
    }

    private void openChangePassword() {
        Intent changePasswordIntent = new Intent(this, ChangePasswordActivity.class);
        startAnimatedActivity(changePasswordIntent);
    }

    /**
     * Passes a help page address to PageContentActivity under the PAGE_CONTENT_URL extra.
     */
    private void openHelp() {
        Intent helpIntent = new Intent(this, PageContentActivity.class);
        helpIntent.putExtra("PAGE_CONTENT_URL", "https://shipper-help.example/tro-giup-app");
        startAnimatedActivity(helpIntent);
    }

    private void showComingSoon() {
        Toast.makeText(this, R.string.msg_function_comming_soon, Toast.LENGTH_SHORT)
                .show();
    }

    private void openOrderReports() {
        Intent orderIntent = new Intent(this, ReportOrdersActivity.class);
        startAnimatedActivity(orderIntent);
    }

    private void openRevenueReports() {
        Intent revenueIntent = new Intent(this, ReportRevenueActivity.class);
        startAnimatedActivity(revenueIntent);
    }

    private void openDepositReports() {
        Intent depositIntent = new Intent(this, ReportDepositActivity.class);
        startAnimatedActivity(depositIntent);
    }

    /**
     * Rebuilds the drawer from the profile in AppSession. It adds a header with name, mobile and
     * avatar, then rows for address, province and sales offices, with ids 1, 2, 3 and 5. Without a
     * profile or user, the list stays empty, the adapter is not notified, and the welcome text is
     * left unchanged.
     */
    private void loadDrawerItems() {

        drawerItems.clear();

        ProfileResponse profile = AppSession.getInstance()
                .getProfile();
        if (profile != null && profile.getUser() != null) {
            ProfileModel user = profile.getUser();

            List<String> places = user.getAssigned_places();
            if (places != null) {
                String delim = ", ";

                TextUtils.join(delim, places);
            }

            // The welcome string is a format pattern with the user's full name substituted.
            welcomeText.setText(String.format(getString(R.string.msg_main_welcome), user.getFull_name()));

            drawerItems.add(new DrawerHeaderModel(1, -1, user.getFull_name(), user.getMobile(), user.getAvatar()));
            drawerItems.add(new DrawerItemModel(2, -1, "Địa chỉ", user.getAddress()));
            drawerItems.add(new DrawerItemModel(3, -1, "Trung tâm kinh doanh", user.getProvince()));
            drawerItems.add(new DrawerItemModel(5, -1, "Phòng BH quản lý", user.getSale_offices()));

            drawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the three grids with fixed tiles. Ids 1 to 7 are the values onItemClick switches on,
     * so changing an id here requires changing the matching case there.
     */
    private void loadMainItems() {
        // shipping items
        shippingItems.clear();
        utilityItems.clear();
        reportItems.clear();

        // Add items
        shippingItems.add(new MainItemModel(1, "Giao hàng", R.mipmap.ic_main_orders, "blue"));
        shippingItems.add(new MainItemModel(2, "Tìm kiếm", R.mipmap.ic_main_search_orders, "blue"));

        // utility items
        utilityItems.add(new MainItemModel(3, "Nạp tiền", R.mipmap.ic_main_topup, "red"));
        utilityItems.add(new MainItemModel(7, "Chỉ đường", R.mipmap.ic_main_report_popup_map, "red"));

        // report items
        reportItems.add(new MainItemModel(4, "Thống kê\nđơn hàng", R.mipmap.ic_main_report_orders, "orange"));
        reportItems.add(new MainItemModel(5, "Báo cáo\ndoanh thu", R.mipmap.ic_main_report_revenue, "orange"));
        reportItems.add(new MainItemModel(6, "Báo cáo\nnộp tiền", R.mipmap.ic_main_report_popup, "orange"));

        // Notify view
        shippingAdapter.notifyDataSetChanged();
        utilityAdapter.notifyDataSetChanged();
        reportAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the user id as a getDataCompleteOrder action. The reply fills the province, country,
     * customer-type and paper-type lists in AppSession.
     */
    private void fetchRemoteConfig() {
        String request = new BaseRequestModel(AppSession.getInstance()
                .getUserId()).toJsonString();
        sendRequest(ApiActions.getDataCompleteOrderAction, request, this);
    }

    /**
     * Both branches run only after super.onResponse accepts the response. It returns true for
     * every response.
     */
    @Override
    public boolean onResponse(ResponseModel response) {
        if (super.onResponse(response)) {
            if (response.getType()
                    .equals(ApiActions.logoutAction)) {
                // Logout success clears authentication and profile, then starts SplashActivity and
                // finishes this activity, so back does not return to it.
                if (response.isSuccess()) {
                    AppSession session = AppSession.getInstance();
                    session.clearAuthentication();
                    session.clearProfile();

                    startActivity(new Intent(this, SplashActivity.class));
                    finish();
                } else {
                    // A failed logout leaves the session intact and only shows the server message.
                    showToast(null, response.getMessageText());
                }
            } else if (response.getType()
                    .equals(ApiActions.getDataCompleteOrderAction)) {
                if (response.isSuccess()) {
                    // All four session lists are copied from the same parsed reply.
                    RemoteConfigDataResponse remoteConfigData = RemoteConfigDataResponse.parseJSON(response.getData());
                    AppSession session = AppSession.getInstance();
                    session.setProvinces(remoteConfigData.getProvinces());
                    session.setCountries(remoteConfigData.getNational());
                    session.setCustomerTypes(remoteConfigData.getCustomer_type());
                    session.setPaperTypes(remoteConfigData.getPersonal_id_type());
                } else {
                    showToast(null, response.getMessageText());
                }
            }
        }

        return true;
    }

    @Override
    protected void onPushMessageReceived(PushMessageModel pushMessage) {
        super.onPushMessageReceived(pushMessage);

        // If it's a order push noti, open Order screen
        if (pushMessage.getType() == 1) {
            dismissPendingMessage();
            openManageOrders();
        }
    }

    @Override
    public void onPushMessage(PushMessageModel message) {
        showBanner(message.getTitle(), message.getMessage());
    }

    @Override
    public void onItemClick(int itemId) {
        switch (itemId) {
            case 1:
                openManageOrders();
                break;
            case 2:
                openSearchOrders();
                break;
            case 3:
                showComingSoon();
                break;
            case 4:
                openOrderReports();
                break;
            case 5:
                openRevenueReports();
                break;
            case 6:
                openDepositReports();
                break;
            case 7:
                showComingSoon();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        setTitle("");
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_drawer_menu);
        }

        instance = this;

        // Sent on every creation, so the configuration lists are refreshed whenever this screen is
        // rebuilt.
        fetchRemoteConfig();

        // LoginActivity sets this extra when it opens this screen after login.
        if (getIntent().getBooleanExtra("SHOW_WELCOME_INTRO", false)) {
            Intent intentIntro = new Intent(this, IntroActivity.class);
            startActivity(intentIntro);
        }

        // Must run before showPendingMessage or showBanner can show anything, and onResume calls
        // showPendingMessage after onCreate.
        initMessageBanner(R.id.notificationLayout, R.id.lblNotificationTitle, R.id.lblNotificationMessage, R.id.notificationCloseButton);

        // Looked up before setupDrawer, because loadDrawerItems writes to it.
        welcomeText = (TextView) findViewById(R.id.txtMainWelcome);

        RecyclerView shippingRecyclerView = (RecyclerView) findViewById(R.id.shippingRecyclerView);
        RecyclerView utilityRecyclerView = (RecyclerView) findViewById(R.id.utilityRecyclerView);
        RecyclerView reportsRecyclerView = (RecyclerView) findViewById(R.id.reportsRecyclerView);

        // Nested scrolling is turned off for each grid so that it does not scroll on its own.
        shippingRecyclerView.setHasFixedSize(true);
        shippingRecyclerView.setNestedScrollingEnabled(false);
        shippingRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        utilityRecyclerView.setHasFixedSize(true);
        utilityRecyclerView.setNestedScrollingEnabled(false);
        utilityRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        reportsRecyclerView.setHasFixedSize(true);
        reportsRecyclerView.setNestedScrollingEnabled(false);
        reportsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        shippingItems = new ArrayList<>();
        utilityItems = new ArrayList<>();
        reportItems = new ArrayList<>();

        shippingAdapter = new MainItemAdapter(this, shippingItems, this);
        shippingRecyclerView.setAdapter(shippingAdapter);

        utilityAdapter = new MainItemAdapter(this, utilityItems, this);
        utilityRecyclerView.setAdapter(utilityAdapter);

        reportAdapter = new MainItemAdapter(this, reportItems, this);
        reportsRecyclerView.setAdapter(reportAdapter);

        // The lists and adapters must exist before this call, because loadMainItems clears the
        // lists and notifies the adapters.
        loadMainItems();

        setupDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Open the navigation drawer when the home icon is selected from the toolbar.
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The pending banner is shown before super.onResume runs.
        showPendingMessage();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onChangePassword() {
        openChangePassword();

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onSignOut() {
        String request = new BaseRequestModel(AppSession.getInstance()
                .getUserId()).toJsonString();
        sendRequest(ApiActions.logoutAction, request, this);
    }

    @Override
    public void onSupportHelp() {
        openHelp();

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
