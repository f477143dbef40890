/*
 * Lets the signed-in user change their password. The change button validates the three fields,
 * shows a progress dialog and sends the user id with MD5 hashes of the old and new passwords
 * through BaseActivity.sendRequest. onResponse closes the dialog, and on a successful
 * change-password reply saves the new plain password in AppSession and closes the screen; the
 * ignore label just closes it.
 */
package com.ralrivo.apps.vsb.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.request.ChangePasswordRequest;

public class ChangePasswordActivity extends BaseActivity
{
    private ProgressDialog progressDialog;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView errorLabel;

    /**
     * Requires at least 6 characters with at least one letter and one digit: "abc123" passes,
     * "abcdef" fails for lack of a digit and "ab123" fails on length. Character.isLetter also
     * accepts non-ASCII letters.
     */
    private boolean isValidPassword( String password )
    {
        boolean isValid = false;

        if ( password.length() > 5 )
        {
            boolean hasLetter = false;

            for( int x = 0; x < password.length(); x++ )
            {
                char ch = password.charAt(x);
                if ( Character.isLetter(ch) )
                {
                    hasLetter = true;
                    break;
                }
            }

            // Valid only with a letter and a digit.
            isValid = false;

            for( int x = 0; x < password.length(); x++ )
            {
                char ch = password.charAt(x);
                if ( Character.isDigit(ch) )
                {
                    // A digit alone is not enough, since the result takes the letter check's
                    // value.
                    isValid = hasLetter;
                    break;
                }
            }
        }


        return isValid;
    }

    /**
     * Picks one error text: any empty field gives the invalid-input text, a new password failing
     * isValidPassword gives the length text even when a letter or digit is missing, and a mismatch
     * gives the incorrect text. The old password is only checked for being non-empty, and the
     * error label is hidden only on success.
     */
    private boolean validateInputs()
    {
        String errorMessage = getString( R.string.label_change_password_invalid_input );
        boolean result = false;

        if ( oldPasswordInput.length() > 0 && newPasswordInput.length() > 0 && confirmPasswordInput.length() > 0 )
        {
            String newPassword = newPasswordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();

            if ( !isValidPassword(newPassword) )
            {
                errorMessage = getString( R.string.label_change_password_invalid_length );
            }
            else
            {
                if ( newPassword.equals( confirmPassword ) )
                {
                    result = true;
                    errorLabel.setVisibility( View.GONE );
                }
                else
                {
                    errorMessage = getString( R.string.label_change_password_incorrect );
                }
            }
        }

        if ( !result )
        {
            errorLabel.setText( errorMessage );
            errorLabel.setVisibility( View.VISIBLE );
        }

        return result;
    }

    @Override
    public boolean onResponse( ResponseModel response )
    {
        if ( progressDialog != null )
        {
            progressDialog.dismiss();
        }

        // super runs first so session-expiry codes are handled, and since it returns false for a
        // null response the && keeps getType from being called on null. Replies for other actions
        // are ignored, and the method always returns true.
        if ( super.onResponse( response ) && response.getType().equals( ApiActions.changePasswordAction ) )
        {
            if ( response.isSuccess() )
            {
                String newPassword = newPasswordInput.getText().toString().trim();
                AppSession.getInstance().updatePassword( newPassword );

                Toast.makeText( ChangePasswordActivity.this, getString( R.string.msg_change_password_success ), Toast.LENGTH_SHORT ).show();
                finish();
            }
            else
            {
                showToast( null, response.getMessageText() );
            }
        }

        return true;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_change_password );

        oldPasswordInput = (EditText) findViewById( R.id.txtOldPassword );
        newPasswordInput = (EditText) findViewById( R.id.txtNewPassword );
        confirmPasswordInput = (EditText) findViewById( R.id.txtConfirmPassword );
        errorLabel = (TextView) findViewById( R.id.lblErrorMessage );

        TextView ignoreButton = (TextView) findViewById( R.id.lblChangePasswordIgnore );
        Button changeButton = (Button) findViewById( R.id.btnChangePassword );

        changeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if ( validateInputs() )
                {
                    // The last argument makes the dialog cancelable, and onResponse dismisses it.
                    progressDialog = ProgressDialog.show(ChangePasswordActivity.this,
                            getString(R.string.msg_login_indicator_title),
                            getString( R.string.msg_change_pass_indicator_message ), false, true);

                    // Only the md5 results are placed in the request; the plain new password is
                    // kept in AppSession only after the server confirms.
                    String oldPassword = CommonUtils.md5( oldPasswordInput.getText().toString() );
                    String newPassword = CommonUtils.md5( newPasswordInput.getText().toString() );

                    ChangePasswordRequest request = new ChangePasswordRequest( AppSession.getInstance().getUserId(), oldPassword, newPassword );
                    sendRequest( ApiActions.changePasswordAction, request.toJsonString(), ChangePasswordActivity.this );
                }
            }
        });

        ignoreButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        });
    }
}
