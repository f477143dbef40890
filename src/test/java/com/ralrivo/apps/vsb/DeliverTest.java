/*
 * Robolectric tests that walk an order's delivery against the stub server. The flow runs from the
 * order details screen's continue button into DeliverActivity, then through the auth code check,
 * SIM registration, the subscriber form, four photos and the final completion step. setUp logs in
 * through RequestDispatcher and stores the session in AppSession. It also lets MainActivity load
 * the remote lists and registers a camera activity so the capture intent resolves. Helpers tap
 * only shown, enabled views and drain the main looper after each tap. They answer date and list
 * pickers and hand camera or gallery results back to the activity by hand. Progress that
 * AppSession keeps per order id lets tests leave, reopen and check what is restored.
 */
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
import com.ralrivo.apps.vsb.models.request.ReturnOrderRequest;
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
    /**
     * Details screen that started the delivery. It receives the delivery result by hand after a
     * success.
     */
    private OrderDetailsActivity details;
    /**
     * Intent the details screen started for a result. It is kept so the delivery result can be
     * handed back to that screen.
     */
    private Intent deliverIntent;
    /**
     * Delivery screen under test. It is replaced each time open runs.
     */
    private DeliverActivity act;

    @Before
    public void setUp() throws Exception {
        StubHarness.start(true);
        // FileProvider keeps its roots in a static cache; each test has its own storage folder.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection opens it before it is cleared.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // A real login, kept the way LoginActivity keeps it.
        ResponseModel reply = send(ApiActions.loginAction, new LoginRequest(StubHarness.USER, StubHarness.PASSWORD).toJsonString());
        // The user id comes from the parsed reply. The token is taken from the reply with
        // getTokenIfLogin.
        LoginResponse login = LoginResponse.parseJSON(reply.getData());
        AppSession.getInstance().saveAuthentication(login.getUser().getUser_id(), StubHarness.USER, null, null,
                StubHarness.PASSWORD, reply.getTokenIfLogin(StubHarness.PASSWORD));
        // The main screen fetches the country, province, customer and paper type lists.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity is what fills these lists. The test polls until the paper types
        // are in the session.
        waitFor(() -> AppSession.getInstance().getPaperTypes() != null);
        // The agent has allowed storage reading, and a camera app is there, so the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter gets the default category because implicit activity intents are matched only
        // against filters that declare CATEGORY_DEFAULT.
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
        // A wrong code is refused by the server with a toast.
        waitToast("Mã xác thực không đúng");
        click(R.id.btnDeliverResend);
        // Resending first asks for confirmation in a dialog. Only its positive button sends the
        // request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gửi lại mã xác thực cho khách hàng?", text(confirm.findViewById(android.R.id.message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("Đã gửi lại mã xác thực");
        // SIM registration: the serial must have 10 characters
        authAndSim("035034", "12345");
        assertFalse(code.isEnabled());
        assertEquals("Nhập 10 số Serial trên SIM", String.valueOf(((EditText) view(R.id.txtSIMSerials)).getError()));
        type(R.id.txtSIMSerials, "8984000101");
        // One attempt with the server out of reach comes first. The real tap follows and succeeds.
        offline(R.id.btnSubmitSIMRegister);
        click(R.id.btnSubmitSIMRegister);
        // The subscriber form is added after the registration reply, so the test waits for one of
        // its fields.
        waitFor(() -> act.findViewById(R.id.txtOwnerName) != null);
        assertEquals("Đăng ký SIM thành công. Số serial: 8984000101", text(view(R.id.lblRegisterStatus)));
        // subscriber form, filled from the auth code reply; the same personal id is on three registrations
        assertEquals("Nguyễn Văn An", text(view(R.id.txtOwnerName)));
        assertEquals("001088012345", text(view(R.id.txtPersonalId)));
        assertEquals("0964910654", text(view(R.id.txtSimNumber)));
        fillForm101();
        offline(R.id.btnSubmitSubscription);
        // For this order the save message mentions the contract. After saving, the form fields are
        // locked.
        saveForm("hợp đồng");
        assertFalse(view(R.id.txtOwnerName).isEnabled());
        // An empty photo folder, as a cancelled capture leaves it, still takes the next capture.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "TempFolder").mkdirs());
        photosAndComplete();
        // the four uploaded images' URLs are kept with the saved progress
        com.ralrivo.apps.vsb.models.request.DeliveryModelRequest sent =
                AppSession.getInstance().getDeliverSteps("DH240101").getDeliverModel("DH240101");
        java.util.Set<String> urls = new java.util.HashSet<>(java.util.Arrays.asList(sent.getPhoto_face_url(),
                sent.getPhoto_personal1_url(), sent.getPhoto_personal2_url(), sent.getPhoto_order_board_url()));
        // Four distinct URLs mean each photo was uploaded on its own. Each must be a numbered JPEG
        // path under the stub server's uploads.
        assertEquals(4, urls.size());
        for (String url : urls) assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/uploads/\\d+\\.jpg"));

        // final step: the server's 1
        offline(R.id.btnFinalStep);
        // The real tap after the offline attempt gets the success answer and a completion dialog.
        click(R.id.btnFinalStep);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Giao hàng thành công đơn DH240101", text(done.findViewById(R.id.lblCompletedMessage)));
        // Closing the dialog with its negative button finishes the screen with RESULT_OK and the
        // success flag set.
        done.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("DELIVER_SUCCESS_ORDER", false));
        // The order's saved progress is removed once it is delivered.
        assertNull(AppSession.getInstance().getDeliverSteps("DH240101"));
        // The two activities were built separately, so the result is passed to the details screen
        // by hand. The details screen then finishes with the intro key.
        shadowOf(details).receiveResult(deliverIntent, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        assertTrue(details.isFinishing());
        assertEquals("completed_shipping", shadowOf(details).getResultIntent().getStringExtra("INTRO_KEY"));
        // the order is no longer open
        OrderDetailsActivity again = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("ARG_PARAM_ORDER_ID", "DH240101")).setup().get();
        // Waits for the new details screen to finish loading before checking that its action
        // buttons are hidden.
        waitFor(() -> again.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.actionButtonLayout).getVisibility());
    }

    @Test
    public void subscriberFormRulesThenFinalStepWaitsAndAlerts() throws Exception {
        open("DH240103");
        authAndSim("558608", "8984000103");
        waitFor(() -> act.findViewById(R.id.txtOwnerName) != null);
        // a 9-digit id: CMND paper, the office is picked from the provinces
        assertEquals("CMND", ((android.widget.Spinner) view(R.id.spinPaperType)).getSelectedItem());
        // With the name cleared, submitting marks every required field. The prefilled personal id
        // gets no error.
        type(R.id.txtOwnerName, "");
        click(R.id.btnSubmitSubscription);
        for (int id : new int[]{R.id.txtOwnerName, R.id.pickerBirDate, R.id.txtCountry, R.id.pickerPersonalDate,
                R.id.txtPaperOffice, R.id.txtAddress, R.id.txtSerialNumber}) {
            assertTrue(act.getResources().getResourceEntryName(id), String.valueOf(((EditText) view(id)).getError()).contains("Bắt buộc"));
        }
        assertNull(((EditText) view(R.id.txtPersonalId)).getError());
        type(R.id.txtOwnerName, "Lê Hoàng Nam");
        type(R.id.txtSerialNumber, "0103");
        type(R.id.txtAddress, "24 Hoàng Quốc Việt, Cầu Giấy, Hà Nội");
        // Picking a province fills the issuing office. Picking a country afterwards replaces it
        // with the country name, as the next assert shows.
        pickFromList(R.id.buttonSelectPersonalOffice, "Hà", "Hà Nội");
        assertEquals("Hà Nội", text(view(R.id.txtPaperOffice)));
        pickFromList(R.id.layoutCountry, "Là", "Lào");
        assertEquals("Lào", text(view(R.id.txtPaperOffice)));
        click(R.id.btnSubmitSubscription);
        // A four-character serial is refused. The field needs five.
        assertEquals("Nhập 5 số cuối của số serial", String.valueOf(((EditText) view(R.id.txtSerialNumber)).getError()));
        type(R.id.txtSerialNumber, "00103");
        // birth and issue date rules: each failure says why and reopens its picker
        pickDate(R.id.layoutBirthDate, 2015, 1, 1);
        pickDate(R.id.layoutPersonalDate, 1990, 1, 1);
        submitRefused("Khách hàng phải từ đủ 14 tuổi trở lên");
        // Answers the reopened birth picker with 22/4/1979. The issue date of 1/1/1990 is then
        // only about 10 years after birth, so the issue picker reopens.
        answerDate(1979, 4, 22);
        submitRefused("Ngày cấp giấy tờ phải sau ngày sinh ít nhất 14 năm");
        // A 2099 issue date is after today and is refused.
        answerDate(2099, 1, 1);
        submitRefused("Ngày cấp giấy tờ không được sau ngày hôm nay");
        // 10/5/2012 is about 33 years after birth and before today, so both date rules pass.
        answerDate(2012, 5, 10);
        // ID rules
        type(R.id.txtPersonalId, "01234596A");
        submitRefused("Số giấy tờ 9 hoặc 12 ký tự chỉ được gồm chữ số");
        // Eight characters are checked as a passport number, which needs a leading letter followed
        // by digits.
        type(R.id.txtPersonalId, "12345678");
        submitRefused("Số hộ chiếu không hợp lệ: một chữ cái đầu, sau đó là chữ số");
        type(R.id.txtPersonalId, "B1234567");
        // A passport-style id with this country shows the extra CMND field, which must hold 9 or
        // 12 digits, so 10 is refused.
        pickFromList(R.id.layoutCountry, "Vi", "Việt Nam");
        assertTrue(view(R.id.txtCMTND).isShown());
        type(R.id.txtCMTND, "1234567890");
        submitRefused("Số CMND phải có 9 hoặc 12 chữ số");
        type(R.id.txtCMTND, "");
        type(R.id.txtPersonalId, "012345969");
        // Back on a nine-digit id, choosing the country again hides the extra field.
        pickFromList(R.id.layoutCountry, "Vi", "Việt Nam");
        assertFalse(view(R.id.txtCMTND).isShown());
        // For this order the save message names both sides of the paper and the delivery slip.
        saveForm("hai mặt giấy tờ và phiếu giao hàng");
        photosAndComplete();

        // final step: the server's 2 is the waiting dialog, which leaves the screen open
        click(R.id.btnFinalStep);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog waiting = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("SIM 0960453805 đang chờ kích hoạt, vui lòng thử lại sau", text(waiting.findViewById(R.id.lblCompletedMessage)));
        waiting.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        // The waiting dialog leaves the delivery screen open for another try.
        assertFalse(act.isFinishing());
        // leaving and reopening brings back the final step, with the photos sent and locked
        act.onBackPressed();
        open("DH240103");
        assertTrue(view(R.id.btnFinalStep).isShown());
        // Reopening lands on the final step with the photo thumbnails no longer tappable.
        assertFalse(view(R.id.thumbFacePhoto).hasOnClickListeners());
        assertTrue(view(R.id.btnCompleteOrder).isEnabled());
        // the order was returned meanwhile: a negative answer is shown in an alert
        ReturnOrderRequest ret = new ReturnOrderRequest("NV1001", "DH240103");
        ret.setComment("Khách không nhận");
        assertTrue(send(ApiActions.commentOrderAction, ret.toJsonString()).isSuccess());
        click(R.id.btnFinalStep);
        // A closed order now turns the final step into an alert, and the screen stays open.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Đơn hàng DH240103 đã kết thúc", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertFalse(act.isFinishing());
    }

    @Test
    public void formOpensWithoutThePaperTypeList() {
        // Without paper types in the session, the form must still open and prefill the id and the
        // office from the reply.
        AppSession.getInstance().setPaperTypes(null);
        open("DH240101");
        authAndSim("035034", "8984000101");
        waitFor(() -> act.findViewById(R.id.txtOwnerName) != null);
        assertEquals("001088012345", text(view(R.id.txtPersonalId)));
        assertEquals("Cục Cảnh sát QLHC về TTXH", text(view(R.id.txtPaperOffice)));
    }

    @Test
    public void simType2StopsAfterRegistrationAndChecksSubscription() {
        open("DH240112");
        authAndSim("885227", "8984000112");
        waitFor(() -> view(R.id.lblRegisterStatus).isShown());
        assertEquals("Đăng ký SIM thành công. Hãy kiểm tra trạng thái thuê bao trả sau.", text(view(R.id.lblRegisterStatus)));
        idle();
        // This SIM type adds no subscriber form, and the subscription section stays hidden.
        assertNull(act.findViewById(R.id.txtOwnerName));
        assertEquals(View.GONE, view(R.id.framelayoutSubscriptionInfo).getVisibility());
        // still waiting for activation, then active: the order is delivered
        click(R.id.btnCheckSIMSub);
        // The first check reports that the subscription is waiting in an alert. The second check
        // after it reports it active.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thuê bao trả sau đang chờ kích hoạt, vui lòng kiểm tra lại sau",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.btnCheckSIMSub);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog active = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thuê bao 0869979053 đã được kích hoạt. Đơn hàng đã hoàn tất", text(active.findViewById(R.id.lblSimStatusMessage)));
        active.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        // Closing the activation dialog finishes the screen with RESULT_OK.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    @Test
    public void reopeningRestoresFinishedStepsAndRefusalReopensForm() throws Exception {
        open("DH240101");
        authAndSim("035034", "8984000101");
        waitFor(() -> act.findViewById(R.id.txtOwnerName) != null);
        fillForm101();
        saveForm("hợp đồng");
        // Two rounds show that reopening restores the same state again after a first restore, not
        // only right after saving.
        for (int round = 0; round < 2; round++) {
            act.onBackPressed();
            assertTrue(act.isFinishing());
            open("DH240101");
            // The auth code, SIM status and form values come back from the saved progress with
            // their earlier fields locked.
            assertEquals("035034", text(view(R.id.txtAuthCode)));
            assertFalse(view(R.id.txtAuthCode).isEnabled());
            assertEquals("round " + round, "Đăng ký SIM thành công. Số serial: 8984000101", text(view(R.id.lblRegisterStatus)));
            assertFalse(view(R.id.layoutRegisterForm).isShown());
            assertEquals("8/6/1973", text(view(R.id.pickerBirDate)));
            assertEquals("Việt Nam", text(view(R.id.txtCountry)));
            assertEquals("00101", text(view(R.id.txtSerialNumber)));
            assertEquals("CCCD", ((android.widget.Spinner) view(R.id.spinPaperType)).getSelectedItem());
            assertFalse(view(R.id.txtOwnerName).isEnabled());
            assertTrue(view(R.id.thumbFacePhoto).isShown());
        }
        // the server refuses the completion (the order was returned meanwhile): the form opens for editing
        ReturnOrderRequest ret = new ReturnOrderRequest("NV1001", "DH240101");
        ret.setComment("Khách không nhận");
        assertTrue(send(ApiActions.commentOrderAction, ret.toJsonString()).isSuccess());
        // The photos are taken again after reopening, then completing is refused because the order
        // is closed.
        photos();
        click(R.id.btnCompleteOrder);
        waitToast("Đơn hàng DH240101 đã kết thúc");
        // The refusal unlocks the form with an update button, and no final step is shown.
        assertTrue(view(R.id.txtOwnerName).isEnabled());
        assertEquals("Cập nhật", text(view(R.id.btnSubmitSubscription)));
        assertNull(act.findViewById(R.id.btnFinalStep));
    }

    // ---- helpers: the agent's taps and typing, and the system's answers ----

    private void open(String orderId) {
        // Each call builds a new details screen, so reopening goes through the same path the agent
        // takes.
        details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("ARG_PARAM_ORDER_ID", orderId)).setup().get();
        View cont = details.findViewById(R.id.btnContinueShipping);
        // The continue button shows only after the order loads, so the test waits for it.
        waitFor(cont::isShown);
        cont.performClick();
        deliverIntent = nextForResult(details);
        assertEquals(DeliverActivity.class.getName(), deliverIntent.getComponent().getClassName());
        // Built from the same intent, so the order id extra reaches DeliverActivity.
        act = Robolectric.buildActivity(DeliverActivity.class, deliverIntent).setup().get();
        // Drains work the screen posted during setup before the test reads its views.
        idle();
    }

    /** A request to the server from outside the delivery screen (the login, or the order returned elsewhere). */
    private static ResponseModel send(String action, String json) {
        // The one-element array lets the anonymous callback store the reply. The wait polls until
        // it is set.
        final ResponseModel[] reply = new ResponseModel[1];
        new RequestDispatcher(new ResponseCallback() {
            public boolean onResponse(ResponseModel r) { reply[0] = r; return true; }
            public void onOpen() { }
            public void onError(String e) { }
        }).sendRequest(action, json);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The activity the screen started for a result (the started lists are kept once for all activities). */
    private static Intent nextForResult(Activity from) {
        // A for-result start is recorded in both queues. Removing it from the plain queue as well
        // keeps later lookups from seeing it again.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    private static void idle() {
        // Runs every due main-looper task, so handlers posted by a click take effect before the
        // asserts.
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
        // The message names the view by its resource entry name, so a failure tells which view
        // could not be tapped.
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

    private void authAndSim(String code, String serial) {
        type(R.id.txtAuthCode, code);
        click(R.id.btnDeliverCheck);
        // The SIM step is added after the code check reply, so the test waits for its serial
        // field.
        waitFor(() -> act.findViewById(R.id.txtSIMSerials) != null);
        type(R.id.txtSIMSerials, serial);
        click(R.id.btnSubmitSIMRegister);
        idle();
    }

    private void fillForm101() {
        // The birth date picker opens on the day fifteen years back.
        click(R.id.layoutBirthDate);
        // The expected start is today minus 15 years. Calendar's month and DatePicker's month are
        // both 0-based, so they compare directly.
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.add(java.util.Calendar.YEAR, -15);
        android.widget.DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(java.util.Arrays.asList(start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH),
                start.get(java.util.Calendar.DAY_OF_MONTH)), java.util.Arrays.asList(shown.getYear(), shown.getMonth(), shown.getDayOfMonth()));
        // answerDate takes a 1-based month, so this is 8 June 1973, which the field shows as
        // 8/6/1973.
        answerDate(1973, 6, 8);
        assertEquals("8/6/1973", text(view(R.id.pickerBirDate)));
        pickDate(R.id.layoutPersonalDate, 2015, 3, 2);
        pickFromList(R.id.layoutCountry, "Vi", "Việt Nam");
        assertEquals("Việt Nam", text(view(R.id.txtCountry)));
        type(R.id.txtAddress, "10 Nguyễn Trãi, Thanh Xuân, Hà Nội");
        type(R.id.txtSerialNumber, "00101");
    }

    /** Saves the form, closes the message it shows (board or contract) and waits for the photo step. */
    private void saveForm(String message) {
        click(R.id.btnSubmitSubscription);
        // Waits for the shown alert whose message contains the expected words, then confirms it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The photo step is ready once the complete button is shown.
        waitFor(() -> act.findViewById(R.id.btnCompleteOrder) != null && act.findViewById(R.id.btnCompleteOrder).isShown());
    }

    /** Two photos from the camera, two from the gallery; "complete" is enabled by the fourth. */
    private void photos() throws Exception {
        takePhoto(R.id.thumbFacePhoto, true);
        takePhoto(R.id.thumbPersonalId1Photo, false);
        takePhoto(R.id.thumbPersonalId2Photo, true);
        assertFalse(view(R.id.btnCompleteOrder).isEnabled());
        takePhoto(R.id.thumbOrderBoardPhoto, false);
        assertTrue(view(R.id.btnCompleteOrder).isEnabled());
    }

    private void photosAndComplete() throws Exception {
        photos();
        click(R.id.btnCompleteOrder);
        waitFor(() -> act.findViewById(R.id.btnFinalStep) != null && act.findViewById(R.id.btnFinalStep).isShown());
    }

    /** Submits the form, which the rules refuse with the given toast. */
    private void submitRefused(String toast) {
        ShadowToast.reset();
        click(R.id.btnSubmitSubscription);
        // The toast is read right after the tap, without waiting, so the refusal must come from
        // the local rules and not from a server reply.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        noProgressShowing();
    }

    /** Taps the button with the server out of reach: the failure is told, and the step can be tried again. */
    private void offline(int buttonId) {
        // StubHarness.offline makes the tap while the server is out of reach. The failure toast
        // must show, no progress dialog may stay up, and the button must stay enabled for a retry.
        StubHarness.offline(() -> click(buttonId));
        assertEquals(act.getString(R.string.msg_error_fail_to_connect_network), ShadowToast.getTextOfLatestToast());
        noProgressShowing();
        assertTrue(view(buttonId).isEnabled());
    }

    private static void noProgressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any progress dialog still showing would mean a request or refusal left the screen
            // waiting.
            assertFalse("progress left showing", d instanceof android.app.ProgressDialog && d.isShowing());
        }
    }

    /** Answers the date picker that is open. */
    private void answerDate(int year, int month, int day) {
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest.isShowing());
        DatePickerDialog d = (DatePickerDialog) latest;
        // DatePicker months are 0-based, so the 1-based month is reduced by one. For example,
        // (1973, 6, 8) sets month 5, which is June.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickDate(int layoutId, int year, int month, int day) {
        click(layoutId);
        answerDate(year, month, day);
    }

    /** Opens the country or province picker, types a filter, taps the only row it leaves. */
    private void pickFromList(int clickId, String typed, String name) {
        click(clickId);
        Intent request = nextForResult(act);
        Activity picker = Robolectric.buildActivity(TranslucentCountryActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.countryRecyclerView);
        int all = list.getAdapter().getItemCount();
        // The picker lists seven entries before any filtering.
        assertEquals(7, all);
        ((EditText) picker.findViewById(R.id.txtSearchCountry)).setText(typed.substring(0, 1));
        // A single typed letter leaves all seven rows, so only the longer text narrows the list.
        assertEquals(all, list.getAdapter().getItemCount());
        ((EditText) picker.findViewById(R.id.txtSearchCountry)).setText(typed);
        // Measuring and laying out the list creates its row views. Without this, getChildAt(0)
        // would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(name, text(list.getChildAt(0).findViewById(R.id.lblCountryName)));
        list.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker was built separately, so its result is handed to the delivery screen by hand.
        shadowOf(act).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 640x480 single-color JPEG at quality 90 gives the gallery answer a real image file to
        // point to.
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
        // The chooser offers exactly two items, camera at 0 and gallery at 1.
        assertEquals(2, items.getAdapter().getCount());
        int which = camera ? 0 : 1;
        // performItemClick with the adapter's own row view runs the list's click listener as a tap
        // would.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
        Intent request = nextForResult(act);
        Intent result = new Intent();
        if (camera) {
            // The request is printed in the failure message, so an unexpected intent is easy to
            // see.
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
            // The thumbnail id makes each gallery uri distinct, so each photo gets its own cursor.
            Uri picked = Uri.parse("content://com.example.gallery/images/" + thumbId);
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
            cursor.setResults(new Object[][]{{image("pick" + thumbId + ".jpg").getAbsolutePath()}});
            // A query on the picked uri then yields the cached file's path in the DATA column.
            shadowOf(act.getContentResolver()).setCursor(picked, cursor);
            result.setData(picked);
        }
        // The result is returned by hand, since no real camera or gallery activity runs.
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }
}
