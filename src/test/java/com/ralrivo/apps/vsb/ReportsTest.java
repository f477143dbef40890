/*
 * Checks the three report screens opened from the main screen's tiles and the detail list each of
 * them opens. Each test logs in through LoginActivity against StubHarness, taps a tile and presses
 * the filter button. It then compares the rows with figures recomputed from stubs/seed-data.json
 * by seed and goods. The helpers follow, filter and loaded wait for the next screen, the summary
 * and a detail list of a given size. layout measures the window by hand, because RecyclerView view
 * holders exist only for laid-out positions.
 */
package com.ralrivo.apps.vsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrivo.apps.vsb.activities.LoginActivity;
import com.ralrivo.apps.vsb.activities.MainActivity;
import com.ralrivo.apps.vsb.activities.OrderDetailsActivity;
import com.ralrivo.apps.vsb.activities.ReportDepositActivity;
import com.ralrivo.apps.vsb.activities.ReportDetailsActivity;
import com.ralrivo.apps.vsb.activities.ReportOrdersActivity;
import com.ralrivo.apps.vsb.activities.ReportRevenueActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/** Issue 10: order, revenue and deposit reports from the main screen's tiles, and their details. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Milliseconds in a day; used to turn a "days ago" count into the date text the screens show.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Adapter positions in reportsRecyclerView; also the index into each test's screens array.
     */
    private static final int ORDERS_TILE = 0, REVENUE_TILE = 1, DEPOSIT_TILE = 2;

    @Before
    public void freshStub() {
        // Every test begins on a fresh stub; openTile then calls start() again without the flag.
        StubHarness.start(true);
    }

    @Test
    public void ordersReportCountsTheRangeAndOpensStatusDetails() throws Exception {
        ReportOrdersActivity report = openTile(ORDERS_TILE, ReportOrdersActivity.class);
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // The default range runs from 7 days ago to today.
        assertEquals(day.format(new Date(System.currentTimeMillis() - 7 * DAY)), text(report, R.id.pickerFromDate));
        assertEquals(day.format(new Date()), text(report, R.id.pickerToDate));

        RecyclerView rows = filter(report, R.id.reportOrdersRecyclerView);
        // One header row plus one row per status.
        assertEquals(4, rows.getAdapter().getItemCount());
        // Rows 1 to 3 are in the order completed (1), waiting (0), returned (2).
        int[] status = {1, 0, 2};
        String[] label = {"Đã ship", "Chưa ship", "Hoàn trả"};
        for (int i = 0; i < 3; i++) {
            final int s = status[i];
            assertEquals(label[i], text(rows, i + 1, R.id.lblOrderStatus));
            assertEquals(String.valueOf(i + 1), text(rows, i + 1, R.id.lblSTT));
            assertEquals(String.valueOf(seed(7, o -> o.get("status").getAsInt() == s).size()),
                    text(rows, i + 1, R.id.lblOrderNumber));
        }
        assertEquals("3", text(rows, 1, R.id.lblOrderNumber)); // DH240123..125 in the last 7 days

        // the completed row opens the completed orders of the same range
        click(rows, 1);
        ReportDetailsActivity details = follow(report, ReportDetailsActivity.class);
        Intent asked = details.getIntent();
        assertEquals("orders", asked.getStringExtra("REPORT_DETAIL_KIND"));
        assertEquals(1, asked.getIntExtra("REPORT_ORDER_STATUS", -9));
        // The from-date extra is parsed from the picker's dd/MM/yyyy text, so it is the start of
        // that day in local time, not the time of the tap.
        assertEquals(day.parse(text(report, R.id.pickerFromDate)).getTime(), asked.getLongExtra("REPORT_FROM_DATE", 0));
        List<JsonObject> done = seed(7, o -> o.get("status").getAsInt() == 1);
        // The header at position 0 plus one row per completed order.
        RecyclerView list = loaded(details, done.size() + 1);
        assertEquals("Ngày giao", text(list, 0, R.id.lblShippedOn));
        for (int i = 0; i < done.size(); i++) {
            JsonObject o = done.get(i);
            assertEquals(String.valueOf(i + 1), text(list, i + 1, R.id.lblSTT));
            assertEquals(o.get("order_id").getAsString(), text(list, i + 1, R.id.lblOrderId));
            assertEquals(money(goods(o)), text(list, i + 1, R.id.lblAmount));
            // The shipped date comes from closed_days_ago: an order closed 2 days ago shows today
            // minus 2 * DAY, formatted.
            assertEquals(day.format(new Date(System.currentTimeMillis() - o.get("closed_days_ago").getAsInt() * DAY)),
                    text(list, i + 1, R.id.lblShippedOn));
        }

        // Back on the report, "Tất cả" still asks for every status, not the tapped row's.
        rows = filter(report, R.id.reportOrdersRecyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Hoàn trả", text(rows, 3, R.id.lblOrderStatus));
    }

    @Test
    public void ordersReportStatusFilterHidesOtherRows() {
        ReportOrdersActivity report = openTile(ORDERS_TILE, ReportOrdersActivity.class);
        Spinner spinner = report.findViewById(R.id.cboOrderStatus);
        spinner.setSelection(3); // "Hoàn trả"
        layout(report);
        RecyclerView rows = filter(report, R.id.reportOrdersRecyclerView);
        // The header plus only the row of the selected status.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Hoàn trả", text(rows, 1, R.id.lblOrderStatus));
        assertEquals(String.valueOf(seed(7, o -> o.get("status").getAsInt() == 2).size()), text(rows, 1, R.id.lblOrderNumber));

        click(rows, 1);
        ReportDetailsActivity details = follow(report, ReportDetailsActivity.class);
        List<JsonObject> returned = seed(7, o -> o.get("status").getAsInt() == 2);
        RecyclerView list = loaded(details, returned.size() + 1);
        assertEquals(returned.get(0).get("order_id").getAsString(), text(list, 1, R.id.lblOrderId));
        assertEquals(returned.get(0).get("comment").getAsString(), text(list, 1, R.id.lblComment));
    }

    @Test
    public void fromAfterToShowsToastAndReenablesFilter() {
        // Listed in tile order, so the tile index picks the matching class.
        Class<?>[] screens = {ReportOrdersActivity.class, ReportRevenueActivity.class, ReportDepositActivity.class};
        for (int tile = 0; tile < 3; tile++) {
            Activity report = openTile(tile, screens[tile].asSubclass(Activity.class));
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // Tomorrow as the from date is later than the default to date of today.
            pickDate(report, R.id.pickerFromDate, tomorrow);
            // Cleared so the assertion below sees only the toast from this click.
            ShadowToast.reset();
            View button = report.findViewById(R.id.btnFilterReport);
            button.performClick();
            idle();
            assertEquals(screens[tile].getSimpleName(), "Từ ngày không được sau đến ngày", ShadowToast.getTextOfLatestToast());
            assertTrue(screens[tile].getSimpleName(), button.isEnabled());
            // A rejected range shows no summary.
            assertFalse(report.findViewById(R.id.summaryReportInfo).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void failedSummaryRequestShowsToastAndReenablesFilter() {
        Class<?>[] screens = {ReportOrdersActivity.class, ReportRevenueActivity.class, ReportDepositActivity.class};
        int[] lists = {R.id.reportOrdersRecyclerView, R.id.reportRevenueRecyclerView, R.id.reportDepositRecyclerView};
        for (int tile = 0; tile < 3; tile++) {
            Activity report = openTile(tile, screens[tile].asSubclass(Activity.class));
            View button = report.findViewById(R.id.btnFilterReport);
            // The request runs with the server unreachable, so it fails with the network toast.
            StubHarness.offline(button::performClick);
            assertEquals(report.getString(R.string.msg_error_fail_to_connect_network), ShadowToast.getTextOfLatestToast());
            assertTrue(screens[tile].getSimpleName(), button.isEnabled());
            // Filtering again online must succeed, showing that the failure left the screen
            // usable.
            filter(report, lists[tile]);
        }
    }

    @Test
    public void revenueReportSumsOnlineAndCodAndOpensTypeDetails() {
        ReportRevenueActivity report = openTile(REVENUE_TILE, ReportRevenueActivity.class);
        RecyclerView rows = filter(report, R.id.reportRevenueRecyclerView);
        // The header plus an Online row (type 1) and a COD row (type 2).
        assertEquals(3, rows.getAdapter().getItemCount());
        String[] label = {"Online", "COD"};
        for (int type = 1; type <= 2; type++) {
            final int t = type;
            List<JsonObject> orders = seed(7, o -> o.get("order_type").getAsInt() == t);
            long amount = 0, fee = 0, commission = 0;
            for (JsonObject o : orders) {
                amount += goods(o);
                fee += o.get("shipping_fee").getAsLong();
                // Amount and fee count every order of the type, but commission counts only
                // completed ones.
                if (o.get("status").getAsInt() == 1) commission += o.get("commission").getAsLong();
            }
            assertEquals(label[type - 1], text(rows, type, R.id.lblOrderType));
            assertEquals(String.valueOf(orders.size()), text(rows, type, R.id.lblOrderNumber));
            assertEquals(money(amount), text(rows, type, R.id.lblOrderAmount)); // COD holds DH240123's 33,333,333 đ SIM
            assertEquals(money(fee), text(rows, type, R.id.lblTax));
            assertEquals(money(commission), text(rows, type, R.id.lblCommission));
        }

        click(rows, 2);
        ReportDetailsActivity details = follow(report, ReportDetailsActivity.class);
        assertEquals("revenue", details.getIntent().getStringExtra("REPORT_DETAIL_KIND"));
        // The tapped COD row passes its order type, 2, to the details screen.
        assertEquals(2, details.getIntent().getIntExtra("REPORT_DETAIL_KIND_VALUE", -9));
        List<JsonObject> cod = seed(7, o -> o.get("order_type").getAsInt() == 2);
        RecyclerView list = loaded(details, cod.size() + 1);
        for (int i = 0; i < cod.size(); i++) {
            JsonObject o = cod.get(i);
            assertEquals(String.valueOf(i + 1), text(list, i + 1, R.id.lblSTT));
            assertEquals(o.get("order_id").getAsString(), text(list, i + 1, R.id.lblOrderId));
            assertEquals(money(goods(o)), text(list, i + 1, R.id.lblAmount));
            assertEquals(money(o.get("shipping_fee").getAsLong()), text(list, i + 1, R.id.lblShipingTax));
        }
    }

    @Test
    public void depositReportSumsPaidAndUnpaidAndOpensDepositDetails() {
        ReportDepositActivity report = openTile(DEPOSIT_TILE, ReportDepositActivity.class);
        RecyclerView rows = filter(report, R.id.reportDepositRecyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        String[] label = {"Đã nộp", "Chưa nộp"};
        for (int r = 1; r <= 2; r++) {
            final boolean paid = r == 1;
            // Row 1 holds paid deposits and row 2 unpaid ones.
            List<JsonObject> orders = seed(7, o -> o.get("deposit_paid").getAsBoolean() == paid);
            long sim = 0, pkg = 0, fee = 0;
            for (JsonObject o : orders) {
                sim += o.get("sim_amount").getAsLong();
                // The package part is the goods total minus the SIM price.
                pkg += goods(o) - o.get("sim_amount").getAsLong();
                fee += o.get("shipping_fee").getAsLong();
            }
            assertEquals(label[r - 1], text(rows, r, R.id.lblReportStatus));
            assertEquals(String.valueOf(orders.size()), text(rows, r, R.id.lblReportNumber));
            assertEquals(money(sim), text(rows, r, R.id.lblReportSimAmount));
            assertEquals(money(pkg), text(rows, r, R.id.lblReportPackageAmount));
            assertEquals(money(fee), text(rows, r, R.id.lblReportFeeAmount));
        }

        click(rows, 1);
        ReportDetailsActivity details = follow(report, ReportDetailsActivity.class);
        assertEquals("deposit", details.getIntent().getStringExtra("REPORT_DETAIL_KIND"));
        List<JsonObject> paid = seed(7, o -> o.get("deposit_paid").getAsBoolean());
        RecyclerView list = loaded(details, paid.size() + 1);
        for (int i = 0; i < paid.size(); i++) {
            JsonObject o = paid.get(i);
            assertEquals(o.get("order_id").getAsString(), text(list, i + 1, R.id.lblOrderId));
            assertEquals(money(o.get("sim_amount").getAsLong()), text(list, i + 1, R.id.lblSimAmount));
            assertEquals(money(goods(o) - o.get("sim_amount").getAsLong()), text(list, i + 1, R.id.lblPackageAmount));
            assertEquals(money(o.get("shipping_fee").getAsLong()), text(list, i + 1, R.id.lblFeeAmount));
        }
    }

    @Test
    public void detailsLoadNextPageOnScrollAndOpenOrder() {
        ReportOrdersActivity report = openTile(ORDERS_TILE, ReportOrdersActivity.class);
        Calendar from = Calendar.getInstance();
        // Widens the range to 16 days so enough waiting orders fall inside it to need a second
        // page.
        from.add(Calendar.DAY_OF_MONTH, -16);
        pickDate(report, R.id.pickerFromDate, from);
        RecyclerView rows = filter(report, R.id.reportOrdersRecyclerView);
        List<JsonObject> waiting = seed(16, o -> o.get("status").getAsInt() == 0);
        // 22 waiting orders: a first page of 20 and a second page of 2.
        assertEquals(22, waiting.size());
        assertEquals("22", text(rows, 2, R.id.lblOrderNumber));

        click(rows, 2);
        ReportDetailsActivity details = follow(report, ReportDetailsActivity.class);
        RecyclerView list = loaded(details, 21); // header + first page of 20
        assertEquals("Địa chỉ", text(list, 0, R.id.lblAddress));
        // A page that fails to load is asked for again on the next scroll to the end.
        RecyclerView first = list;
        StubHarness.offline(() -> {
            // Scrolling to the end while offline makes the next-page request fail.
            first.scrollBy(0, 100_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        });
        list.scrollBy(0, -100);
        // Scrolling away and back to the end asks for the failed page again; it then loads all 22
        // rows plus the header.
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        list = loaded(details, 23);
        // Scrolled down and back to the top, the header row opens nothing.
        list.scrollBy(0, 100_000);
        list.scrollBy(0, -100_000);
        layout(details);
        while (shadowOf(details).getNextStartedActivity() != null) ; // the started list is shared: drop earlier ones
        click(list, 0);
        assertNull(shadowOf(details).getNextStartedActivity());
        // Checks the first row, both sides of the page boundary (20 and 21) and the last row.
        for (int i : new int[] {1, 20, 21, 22}) {
            JsonObject o = waiting.get(i - 1);
            assertEquals(String.valueOf(i), text(list, i, R.id.lblSTT));
            assertEquals(o.get("order_id").getAsString(), text(list, i, R.id.lblOrderId));
            assertEquals(money(goods(o)), text(list, i, R.id.lblAmount));
            assertEquals(o.get("customer_address").getAsString(), text(list, i, R.id.lblAddress));
        }

        click(list, 22);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Row 22 is waiting.get(21), since the list holds the header at position 0.
        assertEquals(waiting.get(21).get("order_id").getAsString(), open.getStringExtra("ARG_PARAM_ORDER_ID"));
    }

    // ---- the seed, as the stub serves it: agent01's orders created in the last maxDays days, newest first ----

    private static List<JsonObject> seed(int maxDays, Predicate<JsonObject> keep) {
        // The path is relative to the working directory the tests run in.
        try (FileReader in = new FileReader("stubs/seed-data.json")) {
            List<JsonObject> out = new ArrayList<>();
            new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("orders").forEach(e -> {
                JsonObject o = e.getAsJsonObject();
                // Keeps only StubHarness.USER's orders created within maxDays that also pass the
                // filter.
                if (o.get("agent").getAsString().equals(StubHarness.USER)
                        && o.get("created_days_ago").getAsInt() <= maxDays && keep.test(o)) out.add(o);
            });
            // The smallest created_days_ago comes first (newest first), with ties broken by order
            // id; the tests expect the screens to list rows in this order.
            out.sort(Comparator.comparingInt((JsonObject o) -> o.get("created_days_ago").getAsInt())
                    .thenComparing(o -> o.get("order_id").getAsString()));
            return out;
        } catch (Exception e) {
            // Any read or parse failure fails the calling test.
            throw new AssertionError(e);
        }
    }

    /** SIM price plus the package (pre-paid) or the deposit (post-paid). */
    private static long goods(JsonObject o) {
        // For example, sim_amount 100 with sim_type 2 and post_deposit -5 gives 100, because the
        // negative deposit counts as 0. Any other sim_type with package_amount 50 gives 150.
        return o.get("sim_amount").getAsLong() + (o.get("sim_type").getAsInt() == 2
                ? Math.max(o.get("post_deposit").getAsLong(), 0) : o.get("package_amount").getAsLong());
    }

    private static String money(long v) {
        // Groups digits by the default locale, e.g. 1234567 becomes "1,234,567" where the
        // separator is a comma.
        return String.format("%,d", v);
    }

    // ---- driving the screens ----

    private static <T extends Activity> T openTile(int tile, Class<T> screen) {
        StubHarness.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtLoginUser)).setText(StubHarness.USER);
        ((EditText) login.findViewById(R.id.txtLoginPassword)).setText(StubHarness.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity main = follow(login, MainActivity.class);
        // Laid out so the tile's view holder exists before it is clicked.
        layout(main);
        click(main.findViewById(R.id.reportsRecyclerView), tile);
        return follow(main, screen);
    }

    /** Starts the next activity of that class the given one asked for, once it has asked. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent[] found = {null};
        StubHarness.waitFor(() -> {
            // Takes started intents off the queue, skipping other classes, until one matches;
            // later intents stay queued. waitFor repeats this check until it returns true.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        // setup() creates, starts and resumes the screen with the intent that was asked for.
        T started = Robolectric.buildActivity(screen, found[0]).setup().get();
        idle();
        return started;
    }

    private static RecyclerView filter(Activity report, int listId) {
        View button = report.findViewById(R.id.btnFilterReport);
        button.performClick();
        // The button stays disabled while the request runs, so its re-enabling marks the end of
        // the request.
        assertFalse(button.isEnabled());
        StubHarness.waitFor(button::isEnabled);
        assertEquals(View.VISIBLE, report.findViewById(R.id.summaryReportInfo).getVisibility());
        layout(report);
        return report.findViewById(listId);
    }

    private static RecyclerView loaded(Activity details, int count) {
        RecyclerView list = details.findViewById(R.id.reportDetailsRecyclerView);
        // Waits for both the expected row count and the loading indicator to be hidden, so a page
        // still loading does not count.
        StubHarness.waitFor(() -> list.getAdapter().getItemCount() == count
                && details.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        // Scrolled to the top so the header's view holder exists for the checks below.
        list.scrollToPosition(0);
        layout(details);
        assertEquals("STT", text(list, 0, R.id.lblSTT));
        assertEquals("Mã đơn", text(list, 0, R.id.lblOrderId));
        return list;
    }

    private static void pickDate(Activity report, int viewId, Calendar date) {
        report.findViewById(viewId).performClick();
        idle();
        // The click opened a date dialog; pressing its positive button applies the new date.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Holders exist only for positions on screen, so the list is scrolled there and laid out
        // again first.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            layout(list.getRootView());
        }
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    /** Lays the window out at its own size (the display's), as the next frame would. */
    private static void layout(View root) {
        // Runs pending main-thread work first, so views posted for the next frame are in place.
        idle();
        // Falls back to 480 × 800 when the view has not been sized yet.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock; the timed waits
        // use idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
