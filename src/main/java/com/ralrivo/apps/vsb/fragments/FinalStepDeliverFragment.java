/*
 * Shows one button that sends the registerPrePackage request for the order ID given to
 * newInstance, for the user held in AppSession. The server's status code and message are passed on
 * to a DeliverResultListener. A click shows a progress dialog and disables the button. The reply
 * or error is posted to the activity's UI thread, where the progress is hidden and the button
 * enabled again. BaseFragment keeps the first callback, and this fragment is that callback for
 * every reply.
 */
package com.ralrivo.apps.vsb.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.request.OrderDetailRequest;

public class FinalStepDeliverFragment extends BaseFragment implements ResponseCallback {
    private Button finalStepButton;
    private Context mContext;
    private String orderId;
    private ProgressDialog progressDialog;
    private final String TAG = FinalStepDeliverFragment.class.getSimpleName();

    /**
     * Optional; without it a reply still hides the progress and enables the button, but its status
     * goes nowhere.
     */
    private DeliverResultListener listener;

    private void setButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            this.finalStepButton.setEnabled(true);
            this.finalStepButton.setAlpha(1.0f);
        } else {
            this.finalStepButton.setEnabled(false);
            this.finalStepButton.setAlpha(0.6f);
        }
    }

    /**
     * Creates an untitled, indeterminate dialog the first time; afterwards it reuses that dialog,
     * or one supplied through setProgressDialog, and only changes its message.
     */
    private void showProgress(String message) {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(mContext, "", message, true);
        } else {
            this.progressDialog.setMessage(message);
            this.progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; the message is cleared before
     * dismissing.
     */
    private void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage("");
            this.progressDialog.dismiss();
        }
    }

    public static FinalStepDeliverFragment newInstance(String orderId) {
        FinalStepDeliverFragment fragment = new FinalStepDeliverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_ID", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A dialog supplied here is reused by showProgress instead of a new one being made.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void setListener(DeliverResultListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onResponse(final ResponseModel response) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();

                    DebugLogger.logError("FinalStepDeliverFragment", "DELIVER_FINAL_CHECK: " + response.toJsonString());
                    // Only replies of the registerPrePackage type enable the button and reach the
                    // listener; other types only hide the progress.
                    if (response.getType().equals(ApiActions.registerPrePackageAction)) {
                        setButtonEnabled(true);
                        // A reply without a status skips the listener, though the button is still
                        // enabled.
                        if (listener != null && response.getStatus() != null) {
                            listener.onResult(response.getStatus().getCode()
                                    , response.getMessageText());
                        }
                    }
                }
            });
        // Returns true once the work is posted, before it has run on the UI thread.
        return true;
    }

    /**
     * Errors hide the progress, re-enable the button and show a toast, on the UI thread.
     */
    @Override
    public void onError(final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setButtonEnabled(true);
                showToast(mContext, message);
            }
        });
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as the activity because both reply paths cast it to Activity to post work through
        // runOnUiThread.
        mContext = getActivity();

        Bundle bundle = this.getArguments();
        // Without arguments orderId stays null and is passed to the request as null.
        if (bundle != null) {
            this.orderId = bundle.getString("ORDER_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_final_step_deliver, container, false);

        this.finalStepButton = (Button) view.findViewById(R.id.btnFinalStep);
        this.finalStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled in the same click, so a second tap waits until a reply or
                // error enables it again.
                submitOrder();
                setButtonEnabled(false);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    void submitOrder() {
        showProgress(getString(R.string.msg_request_processing));
        // The JSON pairs the session user ID with this fragment's order ID, and this fragment is
        // passed as the response callback.
        OrderDetailRequest orderDetailRequest = new OrderDetailRequest(AppSession.getInstance().getUserId(), this.orderId);
        sendRequest(ApiActions.registerPrePackageAction, orderDetailRequest.toJsonString(), this);
    }

    /**
     * Receives the status code and message text from a registerPrePackage reply.
     */
    public interface DeliverResultListener {
        void onResult(int status, String message);
    }
}
