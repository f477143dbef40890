/*
 * Robolectric tests of the main screen reached through a real login against the stub server, plus
 * the side drawer, avatar loading, a rejected session token and the intro screen.
 * mainAfterRealLogin drives splash, login and main in turn, waits for the session's reference
 * lists, then lays the window out so RecyclerViews bind their rows for tile and text to read. The
 * tests share the AppSession singleton and each activity shadow's queue of started intents, which
 * getNextStartedActivity drains in start order. waitLong wraps StubHarness.waitFor for requests
 * that may run slowly.
 */
package com.ralrivo.apps.vsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.vsb.activities.IntroActivity;
import com.ralrivo.apps.vsb.activities.LoginActivity;
import com.ralrivo.apps.vsb.activities.MainActivity;
import com.ralrivo.apps.vsb.activities.ManageOrderActivity;
import com.ralrivo.apps.vsb.activities.PageContentActivity;
import com.ralrivo.apps.vsb.activities.ReportDepositActivity;
import com.ralrivo.apps.vsb.activities.ReportOrdersActivity;
import com.ralrivo.apps.vsb.activities.ReportRevenueActivity;
import com.ralrivo.apps.vsb.activities.SearchOrderActivity;
import com.ralrivo.apps.vsb.activities.SplashActivity;
import com.ralrivo.apps.vsb.models.entity.RemoteConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Launcher → login screen → typed login → the main screen the login opens; returns its controller. */
    static ActivityController<MainActivity> mainAfterRealLogin() {
        // The harness is started before any screen is built, because the login click below waits
        // on an answer to its request.
        StubHarness.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash screen starts is reused to build the login screen, so login
        // receives whatever extras splash put on it.
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.txtLoginUser)).setText(StubHarness.USER);
        ((EditText) login.findViewById(R.id.txtLoginPassword)).setText(StubHarness.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // The login request finishes off the main thread, so the test polls until the shadow
        // records a started activity; waitLong allows extra time in case this is the first
        // request.
        waitLong(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // Setup returns before the session's reference lists are filled; waiting on the paper
        // types, which the first test asserts, keeps later reads from seeing null.
        StubHarness.waitFor(() -> AppSession.getInstance().getPaperTypes() != null);
        // Without a layout pass the RecyclerViews have no children, and
        // findViewHolderForAdapterPosition in tile() would return null.
        layout(main.get());
        return main;
    }

    /** StubHarness.waitFor for up to 30 s: the first request of a test JVM on a busy host loads the HTTP stack. */
    static void waitLong(BooleanSupplier condition) {
        // Retries StubHarness.waitFor up to three times: an AssertionError on tries 0 and 1 is
        // swallowed and the wait starts again, while the one from try 2 is rethrown.
        for (int i = 0; ; i++) {
            try {
                StubHarness.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
        }
    }

    /**
     * Measures and lays out the whole window at exactly 480x1600 px. Robolectric draws nothing by
     * itself, so this pass is what creates the RecyclerViews' row views.
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /**
     * Returns the row view bound at an adapter position. It throws a NullPointerException if that
     * row has not been laid out, so callers lay out first.
     */
    private static View tile(Activity main, int recycler, int position) {
        RecyclerView list = main.findViewById(recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Keeps the list's order, so assertions on the result check order as well as contents.
     */
    private static List<String> names(List<RemoteConfigModel> list) {
        List<String> names = new ArrayList<>();
        for (RemoteConfigModel item : list) names.add(item.getName());
        return names;
    }

    @Test
    public void mainScreenAfterLoginShowsWelcomeListsAndTilesOpenTheirScreens() {
        MainActivity main = mainAfterRealLogin().get();

        assertEquals("Xin chào, Nguyễn Thành Công", text(main.getWindow().getDecorView(), R.id.txtMainWelcome));
        // The first intent main starts is the intro with no INTRO_KEY, which the intro test below
        // maps to the welcome image.
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertNull(intro.getStringExtra("INTRO_KEY"));

        AppSession session = AppSession.getInstance();
        // These counts and first names come from the stub server's reference data as stored in the
        // session.
        assertEquals(7, session.getProvinces().size());
        assertEquals("Hà Nội", session.getProvinces().get(0).getName());
        assertEquals(7, session.getCountries().size());
        assertEquals("Việt Nam", session.getCountries().get(0).getName());
        assertEquals(3, session.getCustomerTypes().size());
        assertEquals("Cá nhân trong nước", session.getCustomerTypes().get(0).getName());
        assertEquals(List.of("CMND", "Hộ chiếu", "CCCD"), names(session.getPaperTypes()));

        assertEquals(2, ((RecyclerView) main.findViewById(R.id.shippingRecyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.utilityRecyclerView)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.reportsRecyclerView)).getAdapter().getItemCount());
        assertEquals("Giao hàng", text(tile(main, R.id.shippingRecyclerView, 0), R.id.lblMainItemName));
        assertEquals("Báo cáo\nnộp tiền", text(tile(main, R.id.reportsRecyclerView, 2), R.id.lblMainItemName));

        // Each entry gives a recycler id, an adapter position and the activity class its tile must
        // start. Each click's intent is consumed before the next click, so the queue lines up with
        // this table.
        Object[][] opens = {
                {R.id.shippingRecyclerView, 0, ManageOrderActivity.class},
                {R.id.shippingRecyclerView, 1, SearchOrderActivity.class},
                {R.id.reportsRecyclerView, 0, ReportOrdersActivity.class},
                {R.id.reportsRecyclerView, 1, ReportRevenueActivity.class},
                {R.id.reportsRecyclerView, 2, ReportDepositActivity.class}};
        for (Object[] open : opens) {
            tile(main, (Integer) open[0], (Integer) open[1]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) open[2]).getName(), started.getComponent().getClassName());
        }
        // The two utility tiles show a toast and start nothing. ShadowToast.reset clears the
        // previous toast so the assertion only sees the one from this click.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            tile(main, R.id.utilityRecyclerView, i).performClick();
            assertEquals("Chức năng này sẽ sớm ra mắt", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void drawerShowsProfileRowsAndHelpOpensThePage() {
        MainActivity main = mainAfterRealLogin().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        View home = null;
        // The navigation button is taken to be the Toolbar's ImageButton child; if there were
        // several, the last one would win.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) home = toolbar.getChildAt(i);
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(!drawer.isDrawerVisible(GravityCompat.START));
        home.performClick();
        // Drives the drawer's slide by hand. Each round advances the main looper by 16 ms and runs
        // computeScroll, for at most 100 frames (1.6 s), and stops once the drawer is fully open.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll(); // a frame of the slide, as drawing would run it
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        RecyclerView menu = main.findViewById(R.id.drawerMenuRecycleView);
        // The drawer's menu is laid out again after opening so that its rows get view holders.
        layout(main);
        // Four items: the profile header at position 0, then three label/value rows at positions 1
        // to 3.
        assertEquals(4, menu.getAdapter().getItemCount());
        View header = menu.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nguyễn Thành Công", text(header, R.id.lblUserName));
        assertEquals("\uf095 0912345678", text(header, R.id.lblUserDescription));
        ImageView avatar = header.findViewById(R.id.imgUserAvatar);
        // For this stub profile the header shows the no_avatar mipmap; the Glide test below sets
        // an avatar URL instead.
        assertEquals(R.mipmap.no_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        String[][] rows = {
                {"Địa chỉ", "25 Nguyễn Chí Thanh, Đống Đa, Hà Nội"},
                {"Trung tâm kinh doanh", "Trung tâm Kinh doanh Hà Nội"},
                {"Phòng BH quản lý", "Phòng Bán hàng Cầu Giấy"}};
        for (int i = 0; i < rows.length; i++) {
            // Rows start at adapter position i + 1 because the header holds position 0.
            View row = menu.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(rows[i][0], text(row, R.id.lblMenuTitle));
            assertEquals(rows[i][1], text(row, R.id.lblMenuContent));
        }

        // The help link is inside the header. Its intent is then built into a real
        // PageContentActivity so the URL its WebView loads can be checked.
        header.findViewById(R.id.lblSupportHelp).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(PageContentActivity.class.getName(), help.getComponent().getClassName());
        PageContentActivity page = Robolectric.buildActivity(PageContentActivity.class, help).setup().get();
        WebView web = page.findViewById(R.id.contentWebview);
        assertEquals("https://shipper-help.example/tro-giup-app", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void avatarUrlIsLoadedByGlideAsACircle() throws Exception {
        // Only the logged-in session, with its token, is needed here; the returned controller is
        // dropped.
        mainAfterRealLogin();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Encodes a 40x30 RGB image, with all pixels zero, as a PNG in memory.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Uploads the image, Base64-encoded, to the upload URL built from
        // ServerConfig.uploadUrlFormat and the session token; the response body serves as the
        // avatar URL after trimming.
        String url = new com.ralrivo.apps.helper.HttpUploader().post(
                String.format(com.ralrivo.apps.network.ServerConfig.uploadUrlFormat, AppSession.getInstance().getToken()),
                java.util.Collections.singletonMap("image", java.util.Base64.getEncoder().encodeToString(png.toByteArray())));
        // Replaces the session profile with one whose avatar is that URL, so the new MainActivity
        // builds its drawer header from it.
        AppSession.getInstance().setProfile(com.ralrivo.apps.vsb.models.response.ProfileResponse.parseJSON(
                "{\"user\":{\"full_name\":\"A\",\"mobile\":\"1\",\"avatar\":\"" + url.trim() + "\"}}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        ImageView avatar = ((RecyclerView) main.findViewById(R.id.drawerMenuRecycleView))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgUserAvatar);
        // Glide delivers the image asynchronously, so the test polls until the header's ImageView
        // holds a RoundedBitmapDrawable.
        waitLong(() -> avatar.getDrawable() instanceof android.support.v4.graphics.drawable.RoundedBitmapDrawable);
        android.support.v4.graphics.drawable.RoundedBitmapDrawable round =
                (android.support.v4.graphics.drawable.RoundedBitmapDrawable) avatar.getDrawable();
        assertTrue(round.isCircular());
        assertEquals(64, round.getBitmap().getWidth()); // the 40x30 upload, centre-cropped to the 64dp view
        assertEquals(64, round.getBitmap().getHeight());
    }

    @Test
    public void rejectedTokenOnListFetchSignsOutAndNoProfileLeavesDrawerEmpty() {
        StubHarness.start();
        // Saves credentials whose token the stub server rejects, with the other fields null and no
        // profile in the session.
        AppSession.getInstance().saveAuthentication("NV1001", StubHarness.USER, null, null, StubHarness.PASSWORD, "het-han");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no profile, the welcome text is empty and the drawer adapter has zero items, not
        // even a header.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.txtMainWelcome));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.drawerMenuRecycleView)).getAdapter().getItemCount());

        // The rejected list fetch makes the screen finish, which happens off the main thread, so
        // the test polls for it.
        waitLong(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Signing out clears the stored authentication and the cached province list, and sends the
        // user back to login.
        assertNull(AppSession.getInstance().getAuthentication());
        assertNull(AppSession.getInstance().getProvinces());
        assertEquals("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introShowsTheImageForEachKeyAndCloses() {
        // Each pair is an INTRO_KEY extra and the mipmap the intro must show for it; a null key
        // gives the welcome image.
        Object[][] keys = {
                {null, R.mipmap.inro_image_welcome},
                {"continue_orders", R.mipmap.inro_image_continue_shipping},
                {"EMPTY_ORDERS", R.mipmap.inro_image_empty_orders},
                {"sub_reg_failed", R.mipmap.inro_image_sub_fail},
                {"cancel_order", R.mipmap.inro_image_cancel_order}};
        for (Object[] key : keys) {
            Intent intent = new Intent().putExtra("INTRO_KEY", (String) key[0]);
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
            ImageView image = intro.findViewById(R.id.imgIntroImage);
            assertEquals(key[1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        IntroActivity timed = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro closes itself on a timer: it is still open after 2.9 s of looper time and
        // finishing after 3.1 s, so the delay falls between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(!timed.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(timed.isFinishing());

        IntroActivity closed = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The close button finishes the intro at once, with no looper time passing.
        closed.findViewById(R.id.buttonCloseScreen).performClick();
        assertTrue(closed.isFinishing());
    }
}
