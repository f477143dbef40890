/*
 * Robolectric tests of the order list with paging, search, order details and returning an order,
 * each running against a stub server freshly started in setUp. The helpers chain real screens:
 * login fills and submits the login form, start and startForResult take the next recorded intent
 * and build that activity, and openFromMainTile goes from login to main to a shipping tile. Lists
 * are read only after being laid out tall enough for every adapter row to have a child view, which
 * orderIds and detailRows assert before reading. Started intents are drained in order, and
 * nextStarted discards those of other classes, such as intros.
 */
package com.ralrivo.apps.vsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrivo.apps.vsb.activities.DeliverActivity;
import com.ralrivo.apps.vsb.activities.IntroActivity;
import com.ralrivo.apps.vsb.activities.LoginActivity;
import com.ralrivo.apps.vsb.activities.MainActivity;
import com.ralrivo.apps.vsb.activities.ManageOrderActivity;
import com.ralrivo.apps.vsb.activities.OrderDetailsActivity;
import com.ralrivo.apps.vsb.activities.SearchOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Issue 8: manage orders, search orders, order details and returning an order, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * agent01's first page of 20 order ids, in the order the list shows them. Adapter position 0
     * is a header, so an id's adapter position is its index here plus one.
     */
    private static final List<String> PAGE_ONE = Arrays.asList("DH240121", "DH240122", "DH240117", "DH240118",
            "DH240119", "DH240120", "DH240113", "DH240114", "DH240115", "DH240116", "DH240109", "DH240110",
            "DH240111", "DH240105", "DH240112", "DH240106", "DH240107", "DH240101", "DH240108", "DH240102");

    @Before
    public void setUp() {
        StubHarness.start(true);
    }

    // ---------------------------------------------------------------- Manage orders

    @Test
    public void manageOrdersListsPagesAndOpensDetails() {
        ManageOrderActivity manage = openOrderList();
        RecyclerView list = manage.findViewById(R.id.ordersRecyclerView);
        // 5000 px is tall enough for all 21 rows (header plus 20 orders) to be laid out at once.
        layout(manage, 5000);
        assertEquals(Arrays.asList("Mã đơn", "Địa chỉ", "Hạn giao"), rowTexts(list, 0));
        assertEquals(PAGE_ONE, orderIds(list));
        // daysFromNow(-9) is the due date nine days before today, in dd/MM/yyyy.
        assertEquals(Arrays.asList("DH240121", "150 Phạm Văn Đồng, Bắc Từ Liêm, Hà Nội", daysFromNow(-9)), rowTexts(list, 1));

        // Scrolling to the end loads page 2 (22 open orders, 20 a page); a failed try is made again.
        layout(manage, 800);
        // While offline, scrolling to the bottom asks for page 2 and the request fails; 150 ms of
        // looper time lets the scroll handling and its posted work run.
        StubHarness.offline(() -> {
            list.scrollBy(0, 100_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        });
        // Scrolling up 100 px and back down makes the list reach its end again, which is what
        // triggers the retry.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // 23 = header + 20 orders on page 1 + the 2 on page 2.
        StubHarness.waitFor(() -> list.getAdapter().getItemCount() == 23);
        layout(manage, 5000);
        List<String> all = new ArrayList<>(PAGE_ONE);
        all.addAll(Arrays.asList("DH240103", "DH240104"));
        assertEquals(all, orderIds(list));

        // Tapping a row opens that order's details for result.
        list.findViewHolderForAdapterPosition(PAGE_ONE.indexOf("DH240101") + 1).itemView.performClick();
        ShadowActivity.IntentForResult details = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(OrderDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("DH240101", details.intent.getStringExtra("ARG_PARAM_ORDER_ID"));
        // The list starts details with request code 2001; the empty-list case below uses the same
        // code by hand.
        assertEquals(2001, details.requestCode);
    }

    @Test
    public void manageOrdersAfterDeliveryShowsContinueOrEmptyIntro() {
        ManageOrderActivity manage = openOrderList();
        RecyclerView list = manage.findViewById(R.id.ordersRecyclerView);
        layout(manage, 800);
        // Page 2 is loaded first, so the later count of 21 shows the list restarting from page 1
        // rather than keeping 23 rows.
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        StubHarness.waitFor(() -> list.getAdapter().getItemCount() == 23);

        // Details -> continue -> the delivery flow reports OK: details hands "completed_shipping" back.
        layout(manage, 5000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // startForResult also waits for the details screen's loading indicator to disappear, so
        // its buttons refer to a loaded order.
        OrderDetailsActivity details = startForResult(manage, OrderDetailsActivity.class);
        details.findViewById(R.id.btnContinueShipping).performClick();
        Intent deliver = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(DeliverActivity.class.getName(), deliver.getComponent().getClassName());
        // Simulates the delivery screen reporting success, which makes details finish with its own
        // result.
        shadowOf(details).receiveResult(deliver, Activity.RESULT_OK, new Intent());
        assertTrue(details.isFinishing());
        Intent back = shadowOf(details).getResultIntent();
        assertEquals("completed_shipping", back.getStringExtra("INTRO_KEY"));
        // Passes the details result to the list under the intent that started it.
        shadowOf(manage).receiveResult(details.getIntent(), Activity.RESULT_OK, back);
        // The list reloads from page 1, and orders remain: the "continue" intro.
        StubHarness.waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("continue_orders", nextStarted(manage, IntroActivity.class).getStringExtra("INTRO_KEY"));

        // agent02 has no open orders: the empty-list row, and after a delivery the "empty" intro.
        ManageOrderActivity empty = openFromMainTile("agent02", "matkhau456", 0, ManageOrderActivity.class);
        RecyclerView emptyList = empty.findViewById(R.id.ordersRecyclerView);
        // 2 = header + the empty-message row.
        StubHarness.waitFor(() -> emptyList.getAdapter().getItemCount() == 2);
        layout(empty, 800);
        assertEquals("Không có dữ liệu", ((TextView) emptyList.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.lblEmptyMessage)).getText().toString());
        // Starts details by hand with code 2001 and no real details screen, then drains the queue
        // so the next peek only sees intents the result causes.
        Intent request = new Intent(empty, OrderDetailsActivity.class);
        empty.startActivityForResult(request, 2001);
        while (shadowOf(empty).getNextStartedActivity() != null) ;
        shadowOf(empty).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("INTRO_KEY", "completed_shipping"));
        assertNull("the intro waits for the reload", shadowOf(empty).peekNextStartedActivity());
        // The empty intro is started only after the reload ends, which shows as the loading
        // indicator becoming GONE.
        StubHarness.waitFor(() -> empty.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        assertEquals("empty_orders", nextStarted(empty, IntroActivity.class).getStringExtra("INTRO_KEY"));
    }

    // ---------------------------------------------------------------- Search

    @Test
    public void searchNeedsAFieldThenFindsByIdAndOpensDetails() {
        SearchOrderActivity search = openFromMainTile("agent01", "matkhau123", 1, SearchOrderActivity.class);
        RecyclerView list = search.findViewById(R.id.ordersRecyclerView);
        // Taps search with all three fields empty, which must only show a toast.
        search.findViewById(R.id.btnSearchOrder).performClick();
        StubHarness.waitFor(() -> true);
        assertEquals("Vui lòng nhập mã đơn hàng, tên hoặc số điện thoại khách hàng", ShadowToast.getTextOfLatestToast());
        // A null adapter means no result list was ever bound to the RecyclerView.
        assertNull("no request without a field", list.getAdapter());

        List<String> found = search(search, "DH240105", "", "");
        assertEquals(Arrays.asList("DH240105"), found);
        layout(search, 5000);
        // daysFromNow(0) means this order is due today.
        assertEquals(Arrays.asList("DH240105", "38 Giải Phóng, Hai Bà Trưng, Hà Nội", daysFromNow(0)), rowTexts(list, 1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = nextStarted(search, OrderDetailsActivity.class);
        assertNotNull(details);
        assertEquals("DH240105", details.getStringExtra("ARG_PARAM_ORDER_ID"));
    }

    @Test
    public void searchFormScrolledToItsEndBeforeASearchLoadsNothing() throws Exception {
        SearchOrderActivity search = openFromMainTile("agent01", "matkhau123", 1, SearchOrderActivity.class);
        ((EditText) search.findViewById(R.id.txtSearchName)).setText("Hoàng");
        // A 200 px tall window makes the form taller than the screen, so scrollTo actually moves
        // it, as the next assertion checks.
        layout(search, 200); // a short window: the form scrolls
        android.support.v4.widget.NestedScrollView form = search.findViewById(R.id.orderScrollView);
        form.scrollTo(0, 100_000);
        assertTrue(form.getScrollY() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // A real 500 ms pause gives any background request time to answer, then idle runs whatever
        // callback it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) search.findViewById(R.id.ordersRecyclerView)).getAdapter());
    }

    @Test
    public void searchByNameOrPhoneAndNoMatch() {
        SearchOrderActivity search = openFromMainTile("agent01", "matkhau123", 1, SearchOrderActivity.class);
        // Part of a name, newest first, across all statuses of this agent only.
        assertEquals(Arrays.asList("DH240103", "DH240105", "DH240128"), search(search, "", "Hoàng", ""));
        assertEquals(Arrays.asList("DH240101"), search(search, "", "", "0935425550"));
        // No match: the search helper's wait for more than one item is met by header plus empty
        // row, and orderIds skips the empty row, so an empty list comes back.
        assertEquals(new ArrayList<String>(), search(search, "DH999", "", ""));
        RecyclerView list = search.findViewById(R.id.ordersRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Không có dữ liệu", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.lblEmptyMessage)).getText().toString());
    }

    // ---------------------------------------------------------------- Order details

    @Test
    public void orderDetailsShowsEveryRowFromTheList() {
        // Opens DH240101 through the list, as a user would, rather than building details directly.
        ManageOrderActivity manage = openOrderList();
        OrderDetailsActivity details = openFirstOrderFromList(manage);
        // For this prepaid order the total is SIM 50,000 + package 89,000 + shipping 20,000 =
        // 159,000 đ.
        assertEquals(Arrays.asList(
                "Mã đơn hàng=DH240101", "Số điện thoại=0935425550", "Tên khách hàng=Nguyễn Văn An",
                "Địa chỉ=10 Nguyễn Trãi, Thanh Xuân, Hà Nội", "Loại thuê bao=Trả trước", "Gói cước=VD89",
                "Hạn giao hàng=" + daysFromNow(2), "Trạng thái=Chưa ship", "Hình thức thanh toán=COD",
                "Tiền SIM=50,000 đ", "Tiền gói cước=89,000 đ", "Phí giao hàng=20,000 đ", "Tổng tiền=159,000 đ",
                "Ghi chú=Giao trong giờ hành chính"), detailRows(details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.actionButtonLayout).getVisibility());
    }

    @Test
    public void orderDetailsTotalsBySimTypeAndHidesActionsWhenClosed() {
        login(StubHarness.USER, StubHarness.PASSWORD);
        // Post-paid: no package amount, the deposit row, and the deposit added to the total.
        OrderDetailsActivity postPaid = openDetails("DH240105");
        List<String> rows = detailRows(postPaid);
        // Rows 5 and 6 show the subscription type and package name.
        assertEquals(Arrays.asList("Loại thuê bao=Trả sau", "Gói cước=Trả sau B299"), rows.subList(4, 6));
        // Post-paid total: SIM 50,000 + shipping 20,000 + deposit 200,000 = 270,000 đ, with no
        // package amount row.
        assertEquals(Arrays.asList("Tiền SIM=50,000 đ", "Phí giao hàng=20,000 đ", "Tiền đặt cọc=200,000 đ",
                "Tổng tiền=270,000 đ", "Ghi chú=Giao trong giờ hành chính"), rows.subList(9, rows.size()));
        assertEquals(View.VISIBLE, postPaid.findViewById(R.id.actionButtonLayout).getVisibility());

        // No package name and no note: neither row; a prepaid total adds a zero package.
        rows = detailRows(openDetails("DH240104"));
        assertFalse(rows.toString(), rows.toString().contains("Gói cước=") || rows.toString().contains("Ghi chú"));
        assertEquals("Tổng tiền=65,000 đ", rows.get(rows.size() - 1));

        // A delivered order offers neither "continue" nor "return".
        // Its lucky-number SIM costs above 16,777,216 đ, which shows to the last digit.
        OrderDetailsActivity delivered = openDetails("DH240123");
        rows = detailRows(delivered);
        assertTrue(rows.contains("Trạng thái=Đã ship"));
        assertEquals(Arrays.asList("Tiền SIM=33,333,333 đ", "Tiền gói cước=120,000 đ", "Phí giao hàng=25,000 đ",
                "Tổng tiền=33,478,333 đ"), rows.subList(9, 13));
        assertEquals(View.GONE, delivered.findViewById(R.id.actionButtonLayout).getVisibility());
    }

    // ---------------------------------------------------------------- Return

    @Test
    public void returnOrderWithTypedReasonClosesDetailsAndReloadsList() {
        ManageOrderActivity manage = openOrderList();
        RecyclerView list = manage.findViewById(R.id.ordersRecyclerView);
        OrderDetailsActivity details = openFirstOrderFromList(manage);

        // The return button opens a dialog, which ShadowDialog then hands back as the latest one
        // shown.
        details.findViewById(R.id.btnReturnOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Laying out the dialog's window gives its spinner and fields their sizes before they are
        // read.
        layout(dialog.getWindow().getDecorView(), 800);
        Spinner reasons = dialog.findViewById(R.id.cboReturnReason);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < reasons.getAdapter().getCount(); i++) shown.add(reasons.getAdapter().getItem(i).toString());
        assertEquals(Arrays.asList("Khách hàng không nghe máy", "Khách hàng hẹn giao lại sau",
                "Khách hàng không muốn nhận hàng", "Sai địa chỉ hoặc số điện thoại", "Lý do khác"), shown);

        // The fifth reason asks for text; submitting it empty is refused.
        EditText other = dialog.findViewById(R.id.txtOtherComment);
        assertEquals(View.GONE, other.getVisibility());
        // Index 4 is the fifth reason; selecting it shows the free-text field once the selection
        // callback runs, which the wait below covers.
        reasons.setSelection(4);
        layout(dialog.getWindow().getDecorView(), 800);
        StubHarness.waitFor(() -> other.getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.btnSubmitReason).performClick();
        StubHarness.waitFor(() -> true);
        assertEquals("Vui lòng chọn hoặc nhập lý do trả đơn hàng", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());

        other.setText("Khách đi công tác");
        dialog.findViewById(R.id.btnSubmitReason).performClick();
        // Submitting with text sends the return request, and details finishes once the answer
        // arrives, so the test polls for it.
        StubHarness.waitFor(details::isFinishing);
        assertEquals("Đã gửi yêu cầu trả đơn hàng", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Intent back = shadowOf(details).getResultIntent();
        assertEquals("cancel_order", back.getStringExtra("INTRO_KEY"));

        // Back on the list: the cancel intro at once, and the reload no longer has the order.
        shadowOf(manage).receiveResult(details.getIntent(), Activity.RESULT_OK, back);
        assertEquals("cancel_order", nextStarted(manage, IntroActivity.class).getStringExtra("INTRO_KEY"));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.loadingIndicator).getVisibility());
        StubHarness.waitFor(() -> manage.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        layout(manage, 5000);
        List<String> left = orderIds(list);
        assertFalse(left.contains("DH240101"));
        assertTrue(left.contains("DH240103"));
        // Loading the returned order directly shows its new status on the server.
        assertTrue(detailRows(openDetails("DH240101")).contains("Trạng thái=Gửi trả"));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in through the login screen, then taps the main screen's shipping tile at {@code tile}. */
    private static <T extends Activity> T openFromMainTile(String user, String password, int tile, Class<T> type) {
        // login returns once the login screen has started something; start then builds
        // MainActivity from that intent, skipping any other intents.
        MainActivity main = start(login(user, password), MainActivity.class);
        layout(main, 1600);
        RecyclerView tiles = main.findViewById(R.id.shippingRecyclerView);
        // Tile 0 opens order management and tile 1 opens search, as in the main screen test.
        tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();
        return start(main, type);
    }

    /** agent01's order list, opened from the main screen's tile, with its first page loaded. */
    private static ManageOrderActivity openOrderList() {
        ManageOrderActivity manage = openFromMainTile("agent01", "matkhau123", 0, ManageOrderActivity.class);
        RecyclerView list = manage.findViewById(R.id.ordersRecyclerView);
        // The list's first page has loaded when the adapter holds 21 items: the header plus 20
        // orders.
        StubHarness.waitFor(() -> list.getAdapter().getItemCount() == 21);
        return manage;
    }

    /** Taps DH240101 in the loaded list and opens the details it starts. */
    private static OrderDetailsActivity openFirstOrderFromList(ManageOrderActivity manage) {
        layout(manage, 5000);
        RecyclerView list = manage.findViewById(R.id.ordersRecyclerView);
        // The list is laid out tall first, because a row below the visible area would have no view
        // holder to click.
        list.findViewHolderForAdapterPosition(PAGE_ONE.indexOf("DH240101") + 1).itemView.performClick();
        return startForResult(manage, OrderDetailsActivity.class);
    }

    private static LoginActivity login(String user, String password) {
        // Builds the login screen without an intent, so it has no extras from splash.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtLoginUser)).setText(user);
        ((EditText) login.findViewById(R.id.txtLoginPassword)).setText(password);
        while (shadowOf(login).getNextStartedActivity() != null) ; // the started list is shared: drop earlier ones
        login.findViewById(R.id.btnLogin).performClick();
        // Returns as soon as login has started any activity, without checking which one; callers
        // pick by class.
        StubHarness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    private static OrderDetailsActivity openDetails(String orderId) {
        // Builds details directly from an id extra alone, bypassing the list and its request code.
        Intent intent = new Intent().putExtra("ARG_PARAM_ORDER_ID", orderId);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        StubHarness.waitFor(() -> details.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        return details;
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = nextStarted(from, type);
        // Fails with the type's name if no intent of that class is left in the queue.
        assertNotNull("started " + type.getSimpleName(), next);
        T activity = Robolectric.buildActivity(type, next).setup().get();
        StubHarness.waitFor(() -> true);
        return activity;
    }

    private static <T extends Activity> T startForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Only the next for-result intent is checked; if it is of another class, the test fails
        // here.
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next.intent).setup().get();
        StubHarness.waitFor(() -> activity.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        return activity;
    }

    /** The next started activity of {@code type}, skipping others (such as the welcome intro). */
    private static Intent nextStarted(Activity from, Class<?> type) {
        Intent next;
        // Intents of other classes are consumed and lost while searching; null means the queue ran
        // out with no match.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** Types into the search fields, taps search and answers the order ids shown. */
    private static List<String> search(SearchOrderActivity search, String id, String name, String phone) {
        ((EditText) search.findViewById(R.id.txtSearchOrderId)).setText(id);
        ((EditText) search.findViewById(R.id.txtSearchName)).setText(name);
        ((EditText) search.findViewById(R.id.txtSearchMobile)).setText(phone);
        search.findViewById(R.id.btnSearchOrder).performClick();
        RecyclerView list = search.findViewById(R.id.ordersRecyclerView);
        // The count must exceed 1 because the header row is always present; a no-match result
        // passes as header plus empty row.
        StubHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layout(search, 5000);
        return orderIds(list);
    }

    private static void layout(Activity activity, int height) {
        layout(activity.getWindow().getDecorView(), height);
    }

    /**
     * Width is fixed at 480 px while callers choose the height: tall to show every row, short to
     * force scrolling. The final idle runs work posted during layout.
     */
    private static void layout(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rowTexts(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Order id, customer address and due date, in that order, as the expected lists give them.
        return Arrays.asList(text(row, R.id.lblOrderId), text(row, R.id.lblCustomerAddress), text(row, R.id.lblOrderDate));
    }

    /** Order ids of the order rows (header and empty rows left out); the list must be laid out tall. */
    private static List<String> orderIds(RecyclerView list) {
        // Equal counts mean every adapter row has a child view, none recycled off screen, so the
        // walk below sees them all.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        List<String> ids = new ArrayList<>();
        // Starts at 1 to skip the header; rows without an order id view, such as the empty
        // message, are left out.
        for (int i = 1; i < list.getChildCount(); i++) {
            View id = list.getChildAt(i).findViewById(R.id.lblOrderId);
            if (id != null) ids.add(((TextView) id).getText().toString());
        }
        return ids;
    }

    /** "label=value" for each row the details screen shows. */
    private static List<String> detailRows(OrderDetailsActivity details) {
        layout(details, 5000);
        RecyclerView rows = details.findViewById(R.id.orderDetailsRecyclerView);
        // As in orderIds, equal counts show every detail row is laid out before they are read in
        // order.
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.add(text(row, R.id.lblOrderLabel) + "=" + text(row, R.id.lblCustomerValue));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String daysFromNow(int days) {
        // Multiplies by a long so that larger day counts cannot overflow int; for example 2 days
        // adds 172,800,000 ms, formatted in the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }
}
