/*
 * Signs a user in, registers the device for push messages, and handles password-reset requests. A
 * login tap is checked locally and sent as a login action. Its reply arrives in onResponse, which
 * saves the session and profile and then calls registerDeviceToken. The push-token reply then
 * opens MainActivity with the welcome-intro flag. The forgot-password dialog sends its request
 * through the same sendRequest and onResponse path, and the reply is told apart by its response
 * type.
 */
package com.ralrivo.apps.vsb.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.DeviceInfoModel;
import com.ralrivo.apps.vsb.models.request.ForgotPasswordRequest;
import com.ralrivo.apps.vsb.models.request.LoginRequest;
import com.ralrivo.apps.vsb.models.request.RegisterDeviceTokenRequest;
import com.ralrivo.apps.vsb.models.response.LoginResponse;
import com.ralrivo.apps.vsb.models.response.ProfileResponse;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form views, looked up once in onCreate. validateInputs and the login reply read them.
     */
    private EditText usernameField;
    private EditText passwordField;
    private CheckBox rememberCheckBox;
    private TextView errorMessageView;

    /**
     * Set in registerDeviceToken and read again when the push-token reply arrives, so it links the
     * request to the registration that gets saved.
     */
    private String deviceToken;
    /**
     * Both are rebuilt each time the forgot-password dialog opens. onClick reads the recovery
     * field, and a successful reset reply dismisses the dialog.
     */
    private EditText recoveryUsernameField;
    private MaterialDialog forgotPasswordDialog;
    /**
     * Set only when a login request is sent and never cleared, so onResponse dismisses it again
     * for every later reply.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends the username as a forgot-password action. The reply is handled in the
     * forgotPasswordAction branch of onResponse. The keyboard is hidden once the request is
     * queued.
     */
    private void requestPasswordReset(String username) {
        String request = new ForgotPasswordRequest(username).toJsonString();
        sendRequest(ApiActions.forgotPasswordAction, request, this);

        hideKeyboard();
    }

    /**
     * Accepts only when both fields have at least two characters. For example, username "a" fails
     * the length check, shows the error label and returns false, while "ab" and "cd" hide the
     * label and return true. Nothing is trimmed, so spaces count toward the length.
     */
    private boolean validateInputs() {
        boolean valid = true;
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if (username.length() <= 1 || password.length() <= 1) {
            errorMessageView.setVisibility(View.VISIBLE);

            valid = false;
        } else {
            errorMessageView.setVisibility(View.GONE);
        }

        return valid;
    }

    /**
     * Runs after a successful login, once AppSession holds the user id. It subscribes to the
     * topic, reads the current Firebase token, and sends it with the device id, OS and a name. The
     * name joins provider and model with a space, so provider P and model M give "P M".
     */
    private void registerDeviceToken() {
        FirebaseMessaging.getInstance()
                .subscribeToTopic("app_shipper");

        // getToken can return null before Firebase has issued a token, which is why onResponse
        // checks for null or empty before saving.
        deviceToken = FirebaseInstanceId.getInstance()
                .getToken();

        DeviceInfoModel deviceInfo = buildDeviceInfo();
        String deviceID = deviceInfo.getDevice_id();
        RegisterDeviceTokenRequest pushTokenRequest = new RegisterDeviceTokenRequest(AppSession.getInstance()
                .getUserId(), deviceID, deviceToken);
        pushTokenRequest.setDevice_os(deviceInfo.getDevice_os());

        String deviceName = String.format("%s %s", deviceInfo.getDevice_provider(), deviceInfo.getDevice_model());
        pushTokenRequest.setDevice_name(deviceName);

        sendRequest(ApiActions.pushTokenAction, pushTokenRequest.toJsonString(), this);
    }

    /**
     * Inflates the reset layout into a new dialog on every call. The submit button routes back to
     * onClick under the id btnSubmitForgetPassword. The views are looked up after build because
     * they live in the dialog's custom view.
     */
    private void showForgotPasswordDialog() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.dialog_fragment_forget_password, null);
        forgotPasswordDialog = new MaterialDialog.Builder(this).customView(contentView, true)
                .negativeText(R.string.button_cancel)
                .negativeColorRes(R.color.colorAccent)
                .build();

        // Back and outside touches don't close it. Only the cancel button or a successful reset
        // reply dismisses it.
        forgotPasswordDialog.setCancelable(false);

        forgotPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        recoveryUsernameField = (EditText) forgotPasswordDialog.findViewById(R.id.txtRecoveryUsername);
        Button submitButton = (Button) forgotPasswordDialog.findViewById(R.id.btnSubmitForgetPassword);
        submitButton.setOnClickListener(this);

        forgotPasswordDialog.show();
    }

    /**
     * Wires the login button and the forgot-password label to this activity's onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        usernameField = (EditText) findViewById(R.id.txtLoginUser);
        passwordField = (EditText) findViewById(R.id.txtLoginPassword);
        rememberCheckBox = (CheckBox) findViewById(R.id.chkLoginRemember);
        errorMessageView = (TextView) findViewById(R.id.lblErrorMessage);

        Button loginButton = (Button) findViewById(R.id.btnLogin);
        TextView lblForgotPassword = (TextView) findViewById(R.id.lblForgotPassword);

        loginButton.setOnClickListener(this);
        lblForgotPassword.setOnClickListener(this);
    }

    /**
     * Handles replies to the three actions sent from this screen, but only after super.onResponse
     * accepts them. It returns true for every response.
     */
    @Override
    public boolean onResponse(ResponseModel response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (super.onResponse(response)) {
            if (response.getType()
                    .equals(ApiActions.pushTokenAction)) {
                // The registration is saved only when the server succeeded and a token exists.
                // MainActivity opens either way, so a failed push registration doesn't block
                // entry.
                if (response.isSuccess() && deviceToken != null && !deviceToken.isEmpty()) {
                    AppSession session = AppSession.getInstance();
                    session.saveDeviceRegistration(AppSession.getInstance()
                            .getUserId(), deviceToken);
                }

                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("SHOW_WELCOME_INTRO", true);
                startActivity(mainIntent);
            } else if (response.getType()
                    .equals(ApiActions.loginAction)) {
                if (response.isSuccess()) {
                    // The typed password is passed to getTokenIfLogin, and its result is stored as
                    // the access token.
                    String access_token = response.getTokenIfLogin(passwordField.getText()
                            .toString());
                    LoginResponse loginInfo = LoginResponse.parseJSON(response.getData());
                    if (loginInfo != null) {
                        AppSession session = AppSession.getInstance();
                        // Stores user id, name, password and token in the session. The two null
                        // arguments are left unset by this login.
                        session.saveAuthentication(loginInfo.getUser()
                                .getUser_id(), loginInfo.getUser()
                                .getUser_name(), null, null, passwordField.getText()
                                .toString(), access_token);
                        // With Remember me unchecked, clearStoredAuthentication runs right after
                        // the save.
                        if (!rememberCheckBox.isChecked()) {
                            session.clearStoredAuthentication();
                        }

                        // The profile is parsed from the same data payload as the login info.
                        ProfileResponse profile = ProfileResponse.parseJSON(response.getData());
                        if (profile != null) {
                            session.setProfile(profile);
                        }

                        // Chains the push-token request, and its reply is what moves the user on
                        // to MainActivity.
                        registerDeviceToken();
                    }
                } else {
                    // A failed login clears saved authentication and shows the server message in
                    // the error label.
                    AppSession session = AppSession.getInstance();
                    session.clearAuthentication();

                    errorMessageView.setText(response.getMessageText());
                    errorMessageView.setVisibility(View.VISIBLE);
                }
            } else if (response.getType()
                    .equals(ApiActions.forgotPasswordAction)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response.isSuccess()) {
                    Toast.makeText(this, getString(R.string.toast_forgot_password_success), Toast.LENGTH_SHORT)
                            .show();

                    if (forgotPasswordDialog != null) {
                        forgotPasswordDialog.dismiss();
                    }
                } else {
                    // On failure the dialog stays open, so the user can correct the username and
                    // submit again.
                    showToast(null, response.getMessageText());
                }
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the login button, the forgot-password label, and the submit
        // button inside the reset dialog.
        switch (view.getId()) {
            case R.id.btnLogin:
                if (validateInputs()) {
                    // Arguments are indeterminate false and cancelable true, so the user can
                    // dismiss the indicator while the request runs.
                    progressDialog = ProgressDialog.show(this, getString(R.string.msg_login_indicator_title), getString(R.string.msg_login_indicator_message), false, true);

                    LoginRequest loginRequest = new LoginRequest(usernameField.getText()
                            .toString(), passwordField.getText()
                            .toString());

                    String request = loginRequest.toJsonString();
                    sendRequest(ApiActions.loginAction, request, this);
                }
                break;
            case R.id.lblForgotPassword:
                showForgotPasswordDialog();
                break;
            case R.id.btnSubmitForgetPassword:
                String recoveryUsername = recoveryUsernameField.getText()
                        .toString();
                // Only an empty username is rejected here, so a value made of spaces is still
                // sent.
                if (recoveryUsername.isEmpty()) {
                    showToast(null, getString(R.string.msg_error_forgot_password_empty));
                    recoveryUsernameField.requestFocus();
                } else {
                    requestPasswordReset(recoveryUsername);
                }
                break;
            default:
                break;
        }
    }
}
