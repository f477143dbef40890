/*
 * Gives the app's fragments shared helpers: a lazily made request dispatcher for network calls, a
 * modal message dialog with one close button, and long toasts. Subclasses call sendRequest with
 * their own ResponseCallback; the dispatcher is built on the first call and reused for every later
 * request.
 */
package com.ralrivo.apps.vsb.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ralrivo.apps.helper.RequestDispatcher;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.vsb.R;

public class BaseFragment extends Fragment {

    /**
     * Null until the first sendRequest, then one instance per fragment, bound to the callback
     * given on that first call.
     */
    private RequestDispatcher dataService;

    /**
     * Builds the dispatcher only when none exists, so a callback passed on a later call is not
     * used and the first caller's callback receives every response.
     */
    private void ensureService(ResponseCallback callback) {
        if (dataService == null) {
            dataService = new RequestDispatcher(callback);
        }
    }

    protected void sendRequest(String action, String data, ResponseCallback callback) {
        ensureService(callback);

        dataService.sendRequest(action, data);
    }

    protected void showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through its close button.
        builder.setMessage(message).setCancelable(false).setPositiveButton(context.getString(R.string.button_close)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void showToast(Context context, String message) {
        // A null message falls back to the generic error string, and a message starting with
        // "Failed to connect" is replaced by the network-failure string; any other text is shown
        // as given.
        if (message == null) {
            Toast.makeText(context, context.getString(R.string.msg_error_common), Toast.LENGTH_LONG).show();
        } else {
            if (message.startsWith("Failed to connect")) {
                // This string is read through the fragment rather than the passed context, so the
                // fragment must be attached.
                Toast.makeText(context, this.getString(R.string.msg_error_fail_to_connect_network), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }

    }
}
