/*
 * Base for the app's screens, supplying dialogs, toasts, keyboard hiding, device info, animated
 * launches and a banner showing AppSession's pending push message. Network calls go through a
 * RequestDispatcher created on the first sendRequest, and because the activity is a
 * ResponseCallback, subclasses override onResponse, call super first and act only when it returns
 * true. Status codes -10, -11 and -12 end the session by clearing authentication and opening
 * LoginActivity. initMessageBanner must run before showPendingMessage, showBanner or
 * dismissPendingMessage, since those use the views it looks up.
 */
package com.ralrivo.apps.vsb.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.helper.RequestDispatcher;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.PushMessageModel;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.DeviceInfoModel;

public class BaseActivity extends AppCompatActivity implements ResponseCallback
{
    private RequestDispatcher requestHelper;

    protected View messageBanner;
    private TextView bannerTitleView;
    private TextView bannerMessageView;

    private Handler mHandler;
    private Runnable showBannerTask;

    /**
     * The dispatcher keeps the callback from the first call; later sendRequest calls with a
     * different callback still report to that first one.
     */
    private void initRequestHelper( ResponseCallback callback )
    {
        if ( requestHelper == null )
        {
            requestHelper = new RequestDispatcher( callback );
        }
    }

    protected void showAlertDialog( String message )
    {
        new AlertDialog.Builder( BaseActivity.this ).setCancelable( true ).setMessage( message ).setNegativeButton( "OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.cancel();
            }
        } ).show();
    }

    /**
     * A message starting with "Failed to connect" is replaced with the localized network error,
     * and a null message with a fixed default text.
     */
    protected void showToast( String title, String message )
    {
        if ( message != null && message.startsWith( "Failed to connect" ) ) {
            message = getString( R.string.msg_error_fail_to_connect_network );
        }
        else if ( message == null ) {
            message = "Có lỗi xảy ra trong quá trình thực hiện";
        }

        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText( this, message, duration );
        toast.show();
    }

    /**
     * Removing the stored message keeps it from reappearing on the next showPendingMessage.
     */
    protected void dismissPendingMessage( ) {
        AppSession.getInstance().clearPendingMessage();

        bannerTitleView.setText( "" );
        bannerMessageView.setText( "" );

        messageBanner.setVisibility( View.GONE );
    }

    protected void initMessageBanner( int bannerId, int titleId, int messageId, int closeBtnId ) {
        messageBanner = findViewById( bannerId );
        bannerTitleView = (TextView) findViewById( titleId );
        bannerMessageView = (TextView) findViewById( messageId );

        View closeBtn = findViewById( closeBtnId );
        closeBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dismissPendingMessage();
            }
        });
    }

    /**
     * Does nothing when no message is pending; tapping the banner hands the message to
     * onPushMessageReceived.
     */
    protected void showPendingMessage() {
        final PushMessageModel message = AppSession.getInstance().getPendingMessage();
        if ( message != null ) {
            showBanner( message.getTitle(), message.getMessage() );
            messageBanner.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPushMessageReceived(message);
                }
            });
        }
    }

    /**
     * The text appears after a 2000 ms delay on the calling thread's looper; each call makes a new
     * Handler and replaces the stored task.
     */
    protected void showBanner( final String title, final String message )
    {
        int time = 2000;
        mHandler = new Handler();
        showBannerTask = new Runnable() {
            @Override
            public void run() {
                bannerTitleView.setText( title );
                bannerMessageView.setText( message );
                messageBanner.setVisibility( View.VISIBLE );
                mHandler.removeCallbacks( showBannerTask );
            }
        };
        mHandler.postDelayed( showBannerTask, time );
    }

    protected void onPushMessageReceived( PushMessageModel message )
    {
        // implement in sub class
    }

    /**
     * Does nothing when no view has focus, because a window token is needed to hide the keyboard.
     */
    protected void hideKeyboard()
    {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if ( view != null )
        {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService( Context.INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow( view.getWindowToken(), 0 );
        }
    }

    /**
     * Returns null if any lookup throws, so callers must check for null; e.g. release "9" gives
     * device_os "android 9".
     */
    protected DeviceInfoModel buildDeviceInfo()
    {
        DeviceInfoModel device = new DeviceInfoModel();
        try
        {
            String deviceId = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );

            device.setDevice_id( deviceId );
            device.setDevice_model( Build.MODEL );
            device.setDevice_provider( Build.MANUFACTURER );
            device.setDevice_os( "android " + Build.VERSION.RELEASE );
        }
        catch ( Exception e )
        {
            device = null;
        }

        return device;
    }

    protected void sendRequest( String action, String paramStr, ResponseCallback callback )
    {
        initRequestHelper( callback );
        requestHelper.sendRequest( action, paramStr );
    }

    /**
     * Shows the error as a long toast, using the default text when the message is null.
     */
    @Override
    public void onError( String message )
    {
        showToast( null, message );
    }

    @Override
    public void onOpen()
    {

    }

    /**
     * Returns false for a null model or status and for the three session-ending codes, and true
     * otherwise. On those codes the screen finishes and LoginActivity is started with CLEAR_TOP,
     * so it returns to any existing login screen on the stack.
     */
    @Override
    public boolean onResponse( ResponseModel model )
    {
        boolean result = false;
        if ( model != null && model.getStatus() != null )
        {
            int code = model.getStatus().getCode();
            if ( code == -10 || code == -11 || code == -12 )
            {
                AppSession.getInstance().clearAuthentication();
                showToast( null, model.getMessageText() );
                finish();

                Intent intent = new Intent( getApplicationContext(), LoginActivity.class );
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity( intent );
            }
            else
            {
                result = true;
            }

        }

        return result;
    }

    /**
     * Both methods apply the same custom enter and exit animations.
     */
    public void startAnimatedActivity( Intent intent )
    {
        startActivity( intent, ActivityOptions.makeCustomAnimation( getApplicationContext(), R.anim.layout_flying_right, R.anim.layout_flying_left ).toBundle() );
    }

    public void startAnimatedActivityForResult( Intent intent, int requestCode )
    {
        startActivityForResult( intent, requestCode, ActivityOptions.makeCustomAnimation( getApplicationContext(), R.anim.layout_flying_right, R.anim.layout_flying_left ).toBundle() );
    }
}
