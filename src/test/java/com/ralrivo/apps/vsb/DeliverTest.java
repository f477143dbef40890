package com.ralrivo.apps.vsb;

import static com.ralrivo.apps.vsb.StubHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.helper.RequestDispatcher;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.vsb.activities.DeliverActivity;
import com.ralrivo.apps.vsb.activities.MainActivity;
import com.ralrivo.apps.vsb.activities.OrderDetailsActivity;
import com.ralrivo.apps.vsb.activities.TranslucentCountryActivity;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.request.LoginRequest;
import com.ralrivo.apps.vsb.models.response.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/** Issue 9: the delivery of an order, from "continue" in the order details to the final step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliverTest {
    private OrderDetailsActivity details;
    private Intent deliverIntent;
    private DeliverActivity act;

    @Before
    public void setUp() {
        StubHarness.start(true);
        // A real login, kept the way LoginActivity keeps it.
        final ResponseModel[] reply = new ResponseModel[1];
        new RequestDispatcher(new ResponseCallback() {
            public boolean onResponse(ResponseModel r) { reply[0] = r; return true; }
            public void onOpen() { }
            public void onError(String e) { }
        }).sendRequest(ApiActions.loginAction, new LoginRequest(StubHarness.USER, StubHarness.PASSWORD).toJsonString());
        waitFor(() -> reply[0] != null);
        LoginResponse login = LoginResponse.parseJSON(reply[0].getData());
        AppSession.getInstance().saveAuthentication(login.getUser().getUser_id(), StubHarness.USER, null, null,
                StubHarness.PASSWORD, reply[0].getTokenIfLogin(StubHarness.PASSWORD));
        // The main screen fetches the country, province, customer and paper type lists.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> AppSession.getInstance().getWards() != null);
        // The agent has allowed storage reading, and a camera app is there, so the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    @Test
    public void deliversSimType1OrderThroughAllSteps() throws Exception {
        open("DH240101");
        EditText code = view(R.id.txtAuthCode);
        // auth code: empty, wrong, resend, right
        click(R.id.btnDeliverCheck);
        assertEquals("Yêu cầu nhập", String.valueOf(code.getError()));
        type(R.id.txtAuthCode, "000000");
        click(R.id.btnDeliverCheck);
        waitToast("Mã xác thực không đúng");
        click(R.id.btnDeliverResend);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gửi lại mã xác thực cho khách hàng?", text(confirm.findViewById(android.R.id.message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("Đã gửi lại mã xác thực");
        type(R.id.txtAuthCode, "035034");
        click(R.id.btnDeliverCheck);
        waitFor(() -> act.findViewById(R.id.txtSIMSerials) != null);
        assertFalse(code.isEnabled());

        // SIM registration
        type(R.id.txtSIMSerials, "12345");
        click(R.id.btnSubmitSIMRegister);
        assertEquals("Nhập 10 số Serial trên SIM", String.valueOf(((EditText) view(R.id.txtSIMSerials)).getError()));
        type(R.id.txtSIMSerials, "8984000101");
        click(R.id.btnSubmitSIMRegister);
        waitFor(() -> act.findViewById(R.id.txtOwnerName) != null);
        assertEquals("Đăng ký SIM thành công. Số serial: 8984000101", text(view(R.id.lblRegisterStatus)));

        // subscriber form: filled from the auth code reply
        assertEquals("Nguyễn Văn An", text(view(R.id.txtOwnerName)));
        assertEquals("001088012345", text(view(R.id.txtPersonalId)));
        assertEquals("0964910654", text(view(R.id.txtSimNumber)));
        pickDate(R.id.layoutBirthDate, 1973, 6, 8);
        assertEquals("8/6/1973", text(view(R.id.pickerBirDate)));
        pickDate(R.id.layoutPersonalDate, 2015, 3, 2);
        pickFromList(R.id.layoutCountry, "Vi", "Việt Nam");
        assertEquals("Việt Nam", text(view(R.id.txtCountry)));
        type(R.id.txtAddress, "10 Nguyễn Trãi, Thanh Xuân, Hà Nội");
        type(R.id.txtSerialNumber, "00101");
        click(R.id.btnSubmitSubscription);
        // the same personal id is on three registrations: the contract message
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).contains("hợp đồng"));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> act.findViewById(R.id.btnCompleteOrder) != null);
        assertFalse(view(R.id.txtOwnerName).isEnabled());

        // photos: two from the camera, two from the gallery
        takePhoto(R.id.thumbFacePhoto, true);
        takePhoto(R.id.thumbPersonalId1Photo, false);
        takePhoto(R.id.thumbPersonalId2Photo, true);
        assertFalse(view(R.id.btnCompleteOrder).isEnabled());
        takePhoto(R.id.thumbOrderBoardPhoto, false);
        assertTrue(view(R.id.btnCompleteOrder).isEnabled());
        click(R.id.btnCompleteOrder);
        waitFor(() -> act.findViewById(R.id.btnFinalStep) != null && act.findViewById(R.id.btnFinalStep).isShown());
        String faceUrl = AppSession.getInstance().getDeliverSteps("DH240101").getDeliverModel("DH240101").getPhoto_face_url();
        assertTrue(faceUrl, faceUrl.matches("http://127\\.0\\.0\\.1:\\d+/uploads/\\d+\\.jpg"));

        // final step: the server's 1
        click(R.id.btnFinalStep);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Giao hàng thành công đơn DH240101", text(done.findViewById(R.id.lblCompletedMessage)));
        done.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("DELIVER_SUCCESS_ORDER", false));
        assertNull(AppSession.getInstance().getDeliverSteps("DH240101"));
        shadowOf(details).receiveResult(deliverIntent, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        assertTrue(details.isFinishing());
        assertEquals("completed_shipping", shadowOf(details).getResultIntent().getStringExtra("INTRO_KEY"));
        // the order is no longer open
        OrderDetailsActivity again = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("ARG_PARAM_ORDER_ID", "DH240101")).setup().get();
        waitFor(() -> again.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.actionButtonLayout).getVisibility());
    }

    // ---- helpers: the agent's taps and typing, and the system's answers ----

    private void open(String orderId) {
        details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("ARG_PARAM_ORDER_ID", orderId)).setup().get();
        View cont = details.findViewById(R.id.btnContinueShipping);
        waitFor(cont::isShown);
        cont.performClick();
        deliverIntent = nextForResult(details);
        assertEquals(DeliverActivity.class.getName(), deliverIntent.getComponent().getClassName());
        act = Robolectric.buildActivity(DeliverActivity.class, deliverIntent).setup().get();
        idle();
    }

    /** The activity the screen started for a result (the started lists are kept once for all activities). */
    private static Intent nextForResult(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) act.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A tap as the agent can make it: only on a shown, enabled view. */
    private void click(int id) {
        View v = view(id);
        assertTrue("tappable " + act.getResources().getResourceEntryName(id), v.isShown() && v.isEnabled());
        v.performClick();
        idle();
    }

    private void type(int id, String s) {
        EditText e = view(id);
        e.setText(s);
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pickDate(int layoutId, int year, int month, int day) {
        click(layoutId);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the country or province picker, types a filter, taps the only row it leaves. */
    private void pickFromList(int clickId, String typed, String name) {
        click(clickId);
        Intent request = nextForResult(act);
        Activity picker = Robolectric.buildActivity(TranslucentCountryActivity.class, request).setup().get();
        ((EditText) picker.findViewById(R.id.txtSearchCountry)).setText(typed);
        RecyclerView list = picker.findViewById(R.id.countryRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(name, text(list.getChildAt(0).findViewById(R.id.lblCountryName)));
        list.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(act).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 120, 200));
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps a thumbnail, chooses camera or gallery, and answers as that app would. */
    private void takePhoto(int thumbId, boolean camera) throws Exception {
        click(thumbId);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choose.getListView();
        assertEquals(2, items.getAdapter().getCount());
        int which = camera ? 0 : 1;
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
        Intent request = nextForResult(act);
        Intent result = new Intent();
        if (camera) {
            assertEquals(request.toString(), MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(200, 120, 30));
            // the camera writes to the file behind the app's FileProvider uri
            ParcelFileDescriptor pfd = act.getContentResolver().openFileDescriptor(out, "w");
            try (OutputStream os = new FileOutputStream(pfd.getFileDescriptor())) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            Uri picked = Uri.parse("content://com.example.gallery/images/" + thumbId);
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
            cursor.setResults(new Object[][]{{image("pick" + thumbId + ".jpg").getAbsolutePath()}});
            shadowOf(act.getContentResolver()).setCursor(picked, cursor);
            result.setData(picked);
        }
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }
}
