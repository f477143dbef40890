/*
 * Decides where the app starts by logging in again with saved credentials. onCreate sets the
 * foreground flag, then opens the login screen at once when there are no saved credentials, or
 * otherwise sends a login request through RequestDispatcher. onResponse handles the login result.
 * On failure it clears the saved authentication and opens the login screen. In every case where
 * this screen moves on, it finishes so that it is not left on the back stack.
 */
package com.ralrivo.apps.vsb.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.helper.RequestDispatcher;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.AuthenticationModel;
import com.ralrivo.apps.vsb.models.request.LoginRequest;
import com.ralrivo.apps.vsb.models.response.ProfileResponse;

public class SplashActivity extends BaseActivity {

    private String TAG = SplashActivity.class.getSimpleName();

    /**
     * Built with this activity in onCreate, before login uses it.
     */
    private RequestDispatcher requestSender;

    private void login(String userName, String password) {
        LoginRequest request = new LoginRequest(userName, password);
        requestSender.sendRequest(ApiActions.loginAction, request.toJsonString());
    }

    @Override
    public boolean onResponse(ResponseModel response) {
        boolean normalHandle = super.onResponse(response);

        if (normalHandle) {
            if (response.getType().equals(ApiActions.loginAction)) {
                // On success the profile is stored if it parsed, then MainActivity opens in place
                // of this screen.
                if (response.isSuccess()) {
                    ProfileResponse profile = ProfileResponse.parseJSON(response.getData());

                    if (profile != null) {
                        AppSession.getInstance().setProfile(profile);
                    }

                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    // Saved credentials are cleared before the login screen opens.
                    AppSession.getInstance().clearAuthentication();

                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        requestSender = new RequestDispatcher(this);

        // A static flag on AppSession that is set before any login work starts.
        AppSession.isForeground = true;

        AuthenticationModel auth = AppSession.getInstance().getAuthentication();
        // With no saved credentials, the login screen opens in place of this screen.
        if (auth == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            login(auth.getUser_name(), auth.getPassword());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
