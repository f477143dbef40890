/*
 * Drives the delivery flow for one order as a chain of steps stacked in one scroll view. The auth
 * code is checked locally by the validator, then by the server. A successful check fills
 * deliveryRequest with subscriber data and opens SIM registration. After that come subscription
 * info, photo upload and a final step, each in its own container. Fragments report back through
 * listener callbacks, and server results arrive in onResponse, routed by action type. Progress is
 * kept in deliverSteps and saved through AppSession under the order id, so onCreate can rebuild
 * the steps already reached.
 */
package com.ralrivo.apps.vsb.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.fragments.BillingInfoFragment;
import com.ralrivo.apps.vsb.fragments.FinalStepDeliverFragment;
import com.ralrivo.apps.vsb.fragments.PhotoUploadFragment;
import com.ralrivo.apps.vsb.fragments.RegisterSIMFragment;
import com.ralrivo.apps.vsb.fragments.SubscriptionInfoFragment;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.DeliverStepsModel;
import com.ralrivo.apps.vsb.models.request.AuthCodeRequest;
import com.ralrivo.apps.vsb.models.request.DeliveryModelRequest;
import com.ralrivo.apps.vsb.models.request.ResendAuthCodeRequest;
import com.ralrivo.apps.vsb.models.response.CheckedAuthCodeResponse;

import java.util.List;

public class DeliverActivity extends BaseActivity implements
        View.OnClickListener,
        Validator.ValidationListener,
        BillingInfoFragment.BillingListener,
        FinalStepDeliverFragment.DeliverResultListener,
        PhotoUploadFragment.PhotoCompleteListener,
        RegisterSIMFragment.RegistrationListener,
        SubscriptionInfoFragment.SaveListener {

    private View subscriptionInfoContainer, photoUploadContainer, simRegistrationContainer, finalStepContainer;
    private Fragment subscriptionInfoFragment, photoUploadFragment;

    private String orderId;
    /**
     * simType stays -1 when the intent has no extra, and a value of 2 stops the flow after SIM
     * registration. simStatus comes from the server check or from restored steps and is passed
     * into RegisterSIMFragment.
     */
    private int simType = -1, simStatus;
    private String serialNumber = "";
    private DeliverStepsModel deliverSteps;
    /**
     * Created lazily by showProgress and shared with the step fragments. A fragment receives
     * whatever instance exists when it is shown, which is null if no request has run yet.
     */
    private ProgressDialog progressDialog;
    private MaterialDialog resendDialog;

    private ScrollView scrollView;

    /**
     * Saripaar checks this field when validator.validate() runs. Empty input goes to
     * onValidationFailed instead of reaching the server.
     */
    @NotEmpty(message = "Yêu cầu nhập")
    private EditText authCodeInput;
    private Button checkButton, resendButton;
    private Validator validator;

    /**
     * Created in restoreSteps, either from the saved steps or fresh. It is filled by the auth-code
     * response and handed by reference to the subscription and photo fragments.
     */
    private DeliveryModelRequest deliveryRequest;//Dữ liệu gửi đi khi hoàn tất

    private final String TAG = DeliverActivity.class.getSimpleName();

    /**
     * Reuses a fragment already registered under the tag instead of building a new one. The
     * listener and dialog are rebound every time, so a fragment restored by the FragmentManager
     * still reports to this activity.
     */
    private void showFinalStep() {
        finalStepContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("FINAL_STEP_FRAGMENT");

        if (fragment == null) {
            fragment = FinalStepDeliverFragment.newInstance(orderId);
        }

        if (fragment instanceof FinalStepDeliverFragment) {
            ((FinalStepDeliverFragment) fragment).setListener(this);
            ((FinalStepDeliverFragment) fragment).setProgressDialog(progressDialog);
        }

        fragmentManager.beginTransaction()
                .replace(R.id.framelayoutFinalStep, fragment, "FINAL_STEP_FRAGMENT")
                .addToBackStack(null)
                .commit();
    }

    /**
     * A serial number stored by a past SIM registration takes priority over the field. Unlike the
     * other steps, this transaction is not added to the back stack.
     */
    private void showSubscriptionInfo() {
        subscriptionInfoContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        subscriptionInfoFragment = fragmentManager.findFragmentByTag("SUBSCRIPTION_INFO_FRAGMENT");

        String serialNumber = null;
        if (deliverSteps != null && deliverSteps.getEnteredSerialNumber() != null) {
            serialNumber = deliverSteps.getEnteredSerialNumber();
        }

        // A new fragment is built only when both the saved steps and the request exist, because
        // its arguments are read from deliveryRequest.
        if (subscriptionInfoFragment == null && deliverSteps != null && deliveryRequest != null) {
            subscriptionInfoFragment = SubscriptionInfoFragment.newInstance(orderId,
                    deliveryRequest.getSubscription_name(),
                    deliveryRequest.getSubscription_personal_id(),
                    deliveryRequest.getSubscription_sim_number(),
                    serialNumber,
                    deliveryRequest.getSubscription_package());

        }

        if (subscriptionInfoFragment instanceof SubscriptionInfoFragment) {
            ((SubscriptionInfoFragment) subscriptionInfoFragment).setCallbackAndRequest(this, deliveryRequest);
            ((SubscriptionInfoFragment) subscriptionInfoFragment).setProgressDialog(progressDialog);
        }

        fragmentManager.beginTransaction()
                .replace(R.id.framelayoutSubscriptionInfo, subscriptionInfoFragment, "SUBSCRIPTION_INFO_FRAGMENT")
                .commit();
    }

    private void showRegisterSim() {
        simRegistrationContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("REGISTER_SIM_FRAGMENT");

        if (fragment == null) {
            fragment = RegisterSIMFragment.newInstance(orderId, simStatus, simType, serialNumber);
        }

        if (fragment instanceof RegisterSIMFragment) {
            ((RegisterSIMFragment) fragment).setListener(this);
            ((RegisterSIMFragment) fragment).setProgressDialog(progressDialog);
        }

        fragmentManager.beginTransaction()
                .replace(R.id.framelayoutSIMRegistration, fragment, "REGISTER_SIM_FRAGMENT")
                .addToBackStack(null)
                .commit();
    }

    private void showPhotoUpload() {
        photoUploadContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        photoUploadFragment = fragmentManager.findFragmentByTag("PHOTO_UPLOAD_FRAGMENT");

        if (photoUploadFragment == null) {
            photoUploadFragment = PhotoUploadFragment.newInstance();
        }

        if (photoUploadFragment instanceof PhotoUploadFragment) {
            ((PhotoUploadFragment) photoUploadFragment).setData(this, deliveryRequest);
        }

        fragmentManager.beginTransaction()
                .replace(R.id.framelayoutPhotoUpload, photoUploadFragment, "PHOTO_UPLOAD_FRAGMENT")
                .addToBackStack(null)
                .commit();
    }

    /**
     * With false, the code stays visible but locked and the buttons are dimmed to 0.7 alpha.
     * restoreSteps and the auth-code response use this after a code is accepted.
     */
    private void disableAuthInputs(boolean hideButtons) {
        authCodeInput.setEnabled(false);
        checkButton.setEnabled(false);
        resendButton.setEnabled(false);

        if (hideButtons) {
            checkButton.setVisibility(View.GONE);
            resendButton.setVisibility(View.GONE);
        } else {
            checkButton.setAlpha(0.7f);
            resendButton.setAlpha(0.7f);
        }
    }

    /**
     * Keeps one indeterminate dialog for the whole activity and only changes its message. This way
     * the fragments holding the same instance keep controlling it.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", message, true);
        } else {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled, so only the close button dismisses it. Dismissal flags
     * DELIVER_SUCCESS_ORDER on the launching intent, returns RESULT_OK and finishes the activity.
     */
    private void showCompletedDialog(String message) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_fragment_finish_order, null);
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(layout, true)
                .negativeText(R.string.button_close)
                .negativeColorRes(R.color.colorAccent)
                .build();

        TextView lblCompletedMessage = (TextView) dialog.findViewById(R.id.lblCompletedMessage);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                getIntent().putExtra("DELIVER_SUCCESS_ORDER", true);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        if (lblCompletedMessage != null) {
            lblCompletedMessage.setText(message);
        }

        dialog.show();
    }

    /**
     * Uses the same layout as the completed dialog but swaps in the waiting icon. Dismissing it
     * only closes the dialog, so the activity and its saved steps remain.
     */
    private void showWaitingDialog(String message) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_fragment_finish_order, null);
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(layout, true)
                .negativeText(R.string.button_close)
                .negativeColorRes(R.color.colorAccent)
                .build();

        TextView lblCompletedMessage = (TextView) dialog.findViewById(R.id.lblCompletedMessage);
        ImageView image = (ImageView) dialog.findViewById(R.id.imgAlertCompleteIcon);

        image.setImageResource(R.mipmap.ic_order_wating_finish);

        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        if (lblCompletedMessage != null) {
            lblCompletedMessage.setText(message);
        }

        dialog.show();
    }

    /**
     * The 100 ms delay lets layout run after a container has just turned visible. That way getTop
     * gives the container's real position rather than a value from before layout.
     */
    private void scrollToView(final View view) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int vTop = view.getTop();
                scrollView.setFocusable(false);
                scrollView.setSmoothScrollingEnabled(true);
                scrollView.smoothScrollTo(0, vTop);
            }
        }, 100);
    }

    /**
     * Clears the message before dismissing, so the next showProgress does not briefly show old
     * text.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("");
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server to send a new code. The reply is handled in onResponse under
     * getAuthCodeAction, which hides the progress dialog again.
     */
    private void resendAuthCode() {
        ResendAuthCodeRequest request = new ResendAuthCodeRequest(AppSession.getInstance().getUserId(), orderId);
        showProgress(getString(R.string.msg_request_processing));
        sendRequest(ApiActions.getAuthCodeAction, request.toJsonString(), this);
    }

    /**
     * Asks for confirmation before resending. Cancel only closes the alert and sends nothing.
     */
    private void confirmResendAuthCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setMessage(getString(R.string.msg_confirm_auth_code))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resendAuthCode();
                        showProgress(getString(R.string.msg_request_processing));
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Rebuilds the screen from saved progress in flow order. A stored active code relocks the code
     * input and reopens SIM registration. A stored request reopens subscription info. Saved basic
     * info adds photo upload, and a completed submit adds the final step.
     */
    private void restoreSteps(DeliverStepsModel deliverSteps) {
        if (deliverSteps != null) {
            if (deliverSteps.getActiveCode() != null && !deliverSteps.getActiveCode().isEmpty()) {//Khôi phục lại auth code
                authCodeInput.setText(deliverSteps.getActiveCode());
                disableAuthInputs(false);
                // Only a positive stored status overrides simStatus. Otherwise simStatus keeps its
                // default of 0.
                if (deliverSteps.getSimActivedStatus() > 0) {
                    simStatus = deliverSteps.getSimActivedStatus();
                }
                showRegisterSim();
            }

            // deliveryRequest must be assigned before showSubscriptionInfo runs, because that
            // method only builds its fragment when the request is non-null.
            deliveryRequest = deliverSteps.getDeliverModel(orderId);
            if (deliveryRequest == null) {
                deliveryRequest = new DeliveryModelRequest(AppSession.getInstance().getUserId(), orderId);
            } else {
                showSubscriptionInfo();

                //Hoàn thành bước thông tin user
                if (deliveryRequest.isSaveBasicInfo()) {
                    showPhotoUpload();
                }

                //Hoàn thành bước tải hình ảnh
                if (deliverSteps.isSubmitCompleted()) {
                    showFinalStep();
                }
            }
        }
    }

    /**
     * A fragment hands back the request it edited. The request is stored in the steps and saved
     * right away, so the data survives the screen closing.
     */
    @Override
    public void onRequestReady(DeliveryModelRequest deliveryRequest) {
        deliverSteps.setDeliverModel(deliveryRequest);
        AppSession.getInstance().saveDeliverSteps(orderId, deliverSteps); //Lưu lại các bước để sử dụng sau
    }

    /**
     * On success, stores the fixed status 10 and the entered serial so restoreSteps can reuse
     * them. For simType 2 the flow on this screen stops here; any other type moves on to
     * subscription info.
     */
    @Override
    public void onRegistrationResult(boolean success, String serialNumber) {
        hideProgress();
        if (success) {
            deliverSteps.setSimActivedStatus(10);
            deliverSteps.setEnteredSerialNumber(serialNumber);
            AppSession.getInstance().saveDeliverSteps(orderId, deliverSteps);

            this.serialNumber = serialNumber;
            if (simType != 2) {
                showSubscriptionInfo();
                scrollToView(subscriptionInfoContainer);
            }

        }
    }

    /**
     * Persists the saved subscription together with the country and paper office names, then
     * reveals photo upload. Nothing changes when success is false.
     */
    @Override
    public void onSaveResult(boolean success, String country, String paperOffice) {
        hideProgress();
        if (success) {
            deliverSteps.setDeliverModel(deliveryRequest);
            deliverSteps.setSavedSubscription(true);
            deliverSteps.setCountryName(country);
            deliverSteps.setPaperOfficeName(paperOffice);
            AppSession.getInstance().saveDeliverSteps(orderId, deliverSteps); //Lưu lại các bước để sử dụng sau

            //Hiển thị bước tải ảnh
            showPhotoUpload();
            scrollToView(photoUploadContainer);
        }
    }

    /**
     * Hides the progress dialog for every reply, then handles a reply only when BaseActivity's
     * onResponse accepts it. It always reports the response as consumed by returning true.
     */
    @Override
    public boolean onResponse(ResponseModel response) {
        hideProgress();

        if (super.onResponse(response)) {
            if (response != null && response.getType().equals(ApiActions.checkAuthCodeAction)) {
                if (response.isSuccess()) {
                    // The server's billing name, personal id, SIM number and package are copied
                    // into the request. SubscriptionInfoFragment later reads them as its initial
                    // values.
                    CheckedAuthCodeResponse dataResponse = CheckedAuthCodeResponse.parseJSON(response.getData());
                    if (dataResponse != null) {
                        deliveryRequest.setSubscription_name(dataResponse.getBilling_name());
                        deliveryRequest.setSubscription_personal_id(dataResponse.getBilling_personal_id());
                        deliveryRequest.setSubscription_sim_number(dataResponse.getSim_number());
                        deliveryRequest.setSubscription_package(dataResponse.getPackage_name());

                        simStatus = dataResponse.getSim_actived_status();
                        deliverSteps.setSimActivedStatus(simStatus);
                        // The entered code is saved as the active code. On the next launch
                        // restoreSteps then relocks the input and reopens SIM registration.
                        deliverSteps.setActiveCode(authCodeInput.getText().toString()); //set mã kích hoạt
                        AppSession.getInstance().saveDeliverSteps(orderId, deliverSteps);
                        disableAuthInputs(false);

                        showRegisterSim();
                        scrollToView(simRegistrationContainer);
                    }
                } else {
                    Toast.makeText(this, response.getMessageText(), Toast.LENGTH_SHORT).show();
                }
            } else if (response != null && response.getType().equals(ApiActions.getAuthCodeAction)) {
                if (response.isSuccess()) {
                    if (resendDialog != null) {
                        resendDialog.dismiss();
                    }

                    Toast.makeText(this, getString(R.string.toast_deliver_resend_code), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, response.getMessageText(), Toast.LENGTH_SHORT).show();
                }
            } else if (response != null && response.getType().equals(ApiActions.updateBillingInfoAction)) {
                if (response.isSuccess()) {
                    Toast.makeText(this, getString(R.string.msg_billing_update_sucess), Toast.LENGTH_SHORT).show();
                }
            } else if (response != null && response.getType().equals(ApiActions.registerSubscriptionCompleteAction)) {//Ket qua dang ky thong tin
                if (response.isSuccess()) {
                    deliverSteps.setSubmitCompleted(true);
                    AppSession.getInstance().saveDeliverSteps(orderId, deliverSteps);

                    if (finalStepContainer != null) {
                        showFinalStep();
                        scrollToView(finalStepContainer);
                    }
                } else {
                    Toast.makeText(this, response.getMessageText(), Toast.LENGTH_SHORT).show();
                    if (subscriptionInfoFragment != null && subscriptionInfoFragment instanceof SubscriptionInfoFragment) {
                        ((SubscriptionInfoFragment) subscriptionInfoFragment).setEditMode(true);
                        scrollToView(subscriptionInfoContainer);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onUpdateRequested(boolean success) {
    }

    /**
     * On success, reveals and scrolls to subscription info. A failure only hides the progress
     * dialog.
     */
    @Override
    public void onSubmitRequested(boolean success) {
        hideProgress();

        if (success) {
            //Hiển thị phần nhập thông tin
            showSubscriptionInfo();
            scrollToView(subscriptionInfoContainer);
        }

    }

    /**
     * Every actionType ends the flow the same way: the success flag goes on the intent and
     * RESULT_OK is returned.
     */
    @Override
    public void onDismissed(int actionType) {
        //Ket thuc viec dang ky don hang
        hideProgress();

        getIntent().putExtra("DELIVER_SUCCESS_ORDER", true);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * A negative code only shows the message. Code 1 clears the saved steps and shows the
     * completed dialog, which closes the activity. Code 2 shows the waiting dialog and keeps the
     * steps. Code 0 and codes above 2 do nothing.
     */
    @Override
    public void onResult(int resultCode, String message) {
        //Ket thuc viec dang ky don hang (code < 0 message hien thi trong dialog)

        if (resultCode < 0) {
            showAlertDialog(message);
        } else if (resultCode == 1) {
            AppSession.getInstance().clearDeliverSteps(orderId);
            showCompletedDialog(message);
        } else if (resultCode == 2) {
            showWaitingDialog(message);
        }
    }

    /**
     * Finishes immediately instead of popping step fragments from the back stack one by one.
     * Progress is already saved in AppSession.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The check button goes through the validator, whose callbacks send the request. The resend
     * button first hides the keyboard and asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDeliverCheck:
                validator.validate();
                break;
            case R.id.btnResendCode:
                resendAuthCode();
                break;
            case R.id.btnDeliverResend:
                hideKeyboard();
                confirmResendAuthCode();

                break;
        }
    }

    /**
     * Views must be bound before restoreSteps, because restoring writes to authCodeInput and makes
     * containers visible. Saved steps are looked up by order id, and a fresh model is created when
     * none exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver);

        orderId = getIntent().getStringExtra("ARG_PARAM_ORDER_ID");
        simType = getIntent().getIntExtra("ARG_PARAM_SIM_TYPE", -1);

        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Display back button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }


        scrollView = (ScrollView) findViewById(R.id.deliverScrollView);
        subscriptionInfoContainer = findViewById(R.id.framelayoutSubscriptionInfo);
        finalStepContainer = findViewById(R.id.framelayoutFinalStep);
        photoUploadContainer = findViewById(R.id.framelayoutPhotoUpload);
        simRegistrationContainer = findViewById(R.id.framelayoutSIMRegistration);

        checkButton = (Button) findViewById(R.id.btnDeliverCheck);
        resendButton = (Button) findViewById(R.id.btnDeliverResend);
        authCodeInput = (EditText) findViewById(R.id.txtAuthCode);

        checkButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        validator = new Validator(this);
        validator.setValidationListener(this);

        deliverSteps = AppSession.getInstance().getDeliverSteps(orderId);
        if (deliverSteps == null) {
            deliverSteps = new DeliverStepsModel(AppSession.getInstance().getUserId());
        }

        // The serial is read here before restoreSteps, which may open RegisterSIMFragment with it.
        serialNumber = deliverSteps.getEnteredSerialNumber();
        restoreSteps(deliverSteps);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each error is shown inline when its view is an EditText. Errors from any other view are
     * shown as a long toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the trimmed code with the user and order ids. The reply is handled under
     * checkAuthCodeAction in onResponse.
     */
    @Override
    public void onValidationSucceeded() {
        //Kiem tra auth ma kich hoat va lay thong tin tu server
        AuthCodeRequest request = new AuthCodeRequest(AppSession.getInstance().getUserId(), orderId, authCodeInput.getText().toString().trim());
        showProgress(getString(R.string.msg_request_processing));
        sendRequest(ApiActions.checkAuthCodeAction, request.toJsonString(), this);
    }

    /**
     * Saves the steps, then sends the whole request as the final registration. The reply arrives
     * in onResponse under registerSubscriptionCompleteAction. Nothing happens when deliveryRequest
     * is null.
     */
    @Override
    public void onCompleted() {
        if (deliveryRequest != null) {
            AppSession.getInstance().saveDeliverSteps(orderId, deliverSteps); //Lưu lại các bước để sử dụng sau

            sendRequest(ApiActions.registerSubscriptionCompleteAction,
                    deliveryRequest.toJsonString(),
                    this);

            DebugLogger.v(TAG, ApiActions.registerSubscriptionCompleteAction + ": " + deliveryRequest.toJsonString());
        }
    }

}
