/*
 * Lets the user register a SIM for an order by typing its 10-digit serial, then shows the outcome.
 * The factory stores order id, SIM status, type and serial as arguments, and onCreate reads them
 * back. onCreateView wires submit to Saripaar validation, and onViewCreated builds the validator
 * and sends a status-10 SIM straight to the registered state. A valid submit posts a request
 * through sendRequest with this fragment as callback; onResponse moves to the UI thread and routes
 * by response type to lock the form, show status text or open dialogs. The host hears results
 * through RegistrationListener, which must be set before the view is created for the status-10
 * path to run.
 */
package com.ralrivo.apps.vsb.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.request.CheckSIMStatusRequest;
import com.ralrivo.apps.vsb.models.request.SIMRegistrationRequest;

import java.util.List;

/**
 * Use the {@link RegisterSIMFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterSIMFragment extends BaseFragment implements Validator.ValidationListener, ResponseCallback {

    /**
     * Read from the factory arguments, defaulting to -1 when absent; simStatus 10 and simType 1 or
     * 2 choose branches in onViewCreated and showRegisterStatus.
     */
    private int simStatus, simType;
    private String simSerial;
    private final String TAG = RegisterSIMFragment.class.getSimpleName();
    private String orderId;
    /**
     * Saripaar checks this field on validate(): it must be non-empty and exactly 10 characters,
     * and failures become the field's error text.
     */
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    @Length(min = 10, max = 10, message = "Nh\u1eadp 10 s\u1ed1 Serial tr\u00ean SIM")
    private EditText serialInput;
    private Button submitButton, checkSubscriptionButton;
    /**
     * One dialog serves every request; the host may supply it through setProgressDialog, otherwise
     * showProgress creates it on first use.
     */
    private ProgressDialog progressDialog;
    /**
     * May be null, but then a successful registration neither locks the form nor shows the status
     * label.
     */
    private RegistrationListener listener;
    /**
     * Set true after a successful registration response and cleared again in onDetach.
     */
    private boolean registered = false;
    private View formLayout;
    /**
     * The hosting activity, cast to Activity for runOnUiThread and for its layout inflater.
     */
    private Context mContext;
    private TextView statusLabel;
    /**
     * Built in onViewCreated, which runs right after onCreateView, so it exists before the submit
     * button can be tapped.
     */
    private Validator validator;
    /**
     * Stores the values in the arguments Bundle under the keys onCreate reads, so they survive
     * fragment re-creation.
     */
    public static RegisterSIMFragment newInstance(String orderId, int simStatus, int simType, String simSerial) {
        RegisterSIMFragment fragment = new RegisterSIMFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_PARAM_SIM_TYPE", simType);
        args.putInt("SIM_STATUS", simStatus);
        args.putString("ORDER_ID", orderId);
        args.putString("SIM_SERIAL", simSerial);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_register_sim, container, false);
        serialInput = (EditText) rootView.findViewById(R.id.txtSIMSerials);
        formLayout = rootView.findViewById(R.id.layoutRegisterForm);
        statusLabel = (TextView) rootView.findViewById(R.id.lblRegisterStatus);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmitSIMRegister);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so repeated taps cannot start a second request;
                // onValidationFailed, onResponse and onError enable it again.
                submitButton.setEnabled(false);
                validator.validate();
            }
        });
        checkSubscriptionButton = (Button) rootView.findViewById(R.id.btnCheckSIMSub);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            // Missing ints fall back to -1, which is not status 10, so the form stays open.
            simStatus = args.getInt("SIM_STATUS", -1);
            orderId = args.getString("ORDER_ID");
            simType = args.getInt("ARG_PARAM_SIM_TYPE", -1);
            simSerial = args.getString("SIM_SERIAL");
        }
        DebugLogger.logError(TAG, "mSimSerial: " + simSerial);
    }

    @Override
    public void onDetach() {
        registered = false;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the server about the subscription of the registered SIM; submit is dimmed meanwhile
        // and the answer arrives in onResponse as checkSubPostRegisterAction.
        checkSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSubmitEnabled(false);
                showProgress(getString(R.string.msg_request_processing));
                CheckSIMStatusRequest request = new CheckSIMStatusRequest(AppSession.getInstance().getUserId(), orderId, "");
                sendRequest(ApiActions.checkSubPostRegisterAction, request.toJsonString(), RegisterSIMFragment.this);
            }
        });
        validator = new Validator(this);
        validator.setValidationListener(this);

        // Status 10 is handled like a successful registration, using the serial from the
        // arguments. Example: newInstance(id, 10, 2, s) with a listener set hides the form, shows
        // the status and reveals the check button.
        if(this.simStatus == 10 && listener != null) {
            lockForm();
            showRegisterStatus(true, this.simSerial);
            listener.onRegistrationResult(true, this.simSerial);
            if(this.simType == 2) {
                checkSubscriptionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOpen() {

    }

    /**
     * Disabling also dims the button to 60% opacity; the click handler and onValidationFailed
     * change only the enabled flag.
     */
    private void setSubmitEnabled(boolean enable) {
        if (enable) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.6f);
        }
    }

    /**
     * Show result of registration
     */
    private void showRegisterStatus(boolean success, String sim_serial) {
        statusLabel.setVisibility(View.VISIBLE);
        // On success, type 1 puts the serial into the success text, or shows a no-serial text when
        // it is null or empty; any other type, including the -1 default, shows the alternative
        // text and reveals the check button.
        if (success) {
            statusLabel.setTextColor(Color.parseColor("#f7941d"));
            String strSuccess = getString(R.string.msg_register_sim_success);
            if (simType == 1) {
                if (sim_serial != null && !sim_serial.isEmpty()) {
                    statusLabel.setText(String.format(strSuccess, sim_serial));
                } else {
                    statusLabel.setText(getString(R.string.msg_register_sim_success_noseri));
                }
            } else {
                statusLabel.setText(getString(R.string.msg_register_sim_success_after));
                checkSubscriptionButton.setVisibility(View.VISIBLE);
            }
        } else {
            statusLabel.setTextColor(Color.RED);
            statusLabel.setText(R.string.msg_register_sim_fail);
        }
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void setListener(RegistrationListener listener) {
        this.listener = listener;
    }

    /**
     * Runs after validation passes; the length check still guards direct calls with an empty
     * field. The request carries the session user id, the typed serial and the order id.
     */
    void submitRegistration() {
        if (serialInput.length() > 0) {
            showProgress(getString(R.string.msg_request_processing));
            String serial = serialInput.getText().toString();
            SIMRegistrationRequest request = new SIMRegistrationRequest(AppSession.getInstance().getUserId(), serial, orderId);
            sendRequest(ApiActions.simRegistrationAction, request.toJsonString(), this);
        }
    }

    @Override
    public boolean onResponse(final ResponseModel response) {
        // Returns false without touching the UI when the response or its type is null; otherwise
        // it claims the response and posts the work to the UI thread, because it changes views.
        if (response != null && response.getType() != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    if (response.getType().equals(ApiActions.simRegistrationAction)) {
                        // Re-enabled before branching; on success lockForm disables and dims it
                        // again, so the button ends up locked.
                        setSubmitEnabled(true);
                        if (response.isSuccess()) {
                            registered = true;
                            DebugLogger.logError("RegisterSIMFragment", "ResponseModel SUCCESS: " + response.toJsonString());
                            if (listener != null) {
                                lockForm();
                                // The reported serial is the text still in the field, the same
                                // text that was sent.
                                String sim_serial = serialInput.getText().toString();
                                showRegisterStatus(true, sim_serial);
                                listener.onRegistrationResult(true, sim_serial);
                            }
                        } else {
                            DebugLogger.logError("RegisterSIMFragment", "ResponseModel FALIED: " + response.toJsonString());
                            submitButton.setEnabled(true);
                            submitButton.setAlpha(1.0f);
                            showMessageDialog(mContext, response.getMessageText());
                        }
                    } else if (response.getType().equals(ApiActions.checkSubPostRegisterAction)) {
                        if (response.isSuccess()) {
                            // Code 2 gets a plain message dialog; any other positive code opens
                            // the subscription dialog, whose dismissal reports back to the
                            // listener.
                            if (response.getStatus().getCode() == 2) {
                                showMessageDialog(mContext, response.getMessageText());
                            } else {
                                showSubscriptionDialog(response.getStatus().getCode(), response.getMessageText());
                            }
                        } else {
                            showMessageDialog(mContext, response.getMessageText());
                        }
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onError(String message) {
        // Undoes the progress and submit state a request left behind, then shows the message as a
        // toast.
        hideProgress();
        setSubmitEnabled(true);
        showToast(mContext, message);
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("");
            progressDialog.dismiss();
        }
    }

    private void showProgress(String msg) {
        // Creates an indeterminate dialog with an empty title on first use; later calls update the
        // message of that dialog and show it again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mContext, "", msg, true);
        } else {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * After registered, lock the form and disable registration.
     */
    private void lockForm() {
        // Disables input and submit and hides the whole form layout; nothing in this class opens
        // it again.
        serialInput.setEnabled(false);
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.6f);
        formLayout.setVisibility(View.GONE);
    }

    private void showSubscriptionDialog(int status, String message) {
        // Inflated without a parent and wrapped in a scrollable custom view, so the message label
        // is found through the dialog.
        LinearLayout dialogView = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_fragment_check_sim_subscription, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(dialogView, true)
                .negativeText(R.string.button_close)
                .negativeColorRes(R.color.colorAccent)
                .build();
        TextView textMessage = (TextView) dialog.findViewById(R.id.lblSimStatusMessage);
        textMessage.setText(message);
        // Not cancelable, so back press or an outside tap leaves it open; each dismissal calls
        // onDismissed(1) on the listener.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (listener != null) {
                    listener.onDismissed(1);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views can show the collated message; errors on other views are skipped.
        for (ValidationError e: errors) {
            View v = e.getView();
            String message = e.getCollatedErrorMessage(mContext);
            if (v instanceof EditText) {
                ((EditText) v).setError(message);
            }
        }
        submitButton.setEnabled(true);
    }
    @Override
    public void onValidationSucceeded() {
        submitRegistration();
    }

    /**
     * Implemented by the host: onRegistrationResult receives the serial after a success, and
     * onDismissed receives 1 when the subscription dialog closes.
     */
    public interface RegistrationListener {
        void onRegistrationResult(boolean success, String serial);
        void onDismissed(int status);
    }
}
