/*
 * Shows and validates a billing form of full name, address and personal ID, prefilled from the
 * BILLING_NAME, BILLING_ADDRESS and BILLING_PERSONAL_ID arguments. Each button records the chosen
 * action in pendingAction and then runs the Saripaar validator over the annotated EditText fields.
 * The validator reports back through onValidationFailed or onValidationSucceeded. On success the
 * choice goes to the BillingListener given in setData, which must be called before the user
 * validates for anything to happen.
 */
package com.ralrivo.apps.vsb.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.request.DeliveryModelRequest;

import java.util.List;

public class BillingInfoFragment extends BaseFragment implements Validator.ValidationListener {

    @Length(max = 50, message = "Tối đa 50 ký tự")
    @NotEmpty(message = "Yêu cầu nhập")
    private EditText fullNameField;

    @Length(max = 128, message = "Tối đa 128 ký tự")
    @NotEmpty(message = "Yêu cầu nhập")
    private EditText addressField;

    /**
     * Accepts 9 to 12 characters and must not be empty.
     */
    @Length(max = 12, min = 9, message = "Số CMND không hợp lệ")
    @NotEmpty(message = "Yêu cầu nhập")
    private EditText personalIdField;

    private Button updateButton;
    private Button submitButton;
    private Context mContext;
    private String mName;
    private String billingAddress;
    private String billingPersonalId;
    private BillingListener listener;
    private DeliveryModelRequest deliveryRequest;
    private Validator validator;

    // 1 = submit, 2 = update
    private int pendingAction = -1;

    /**
     * Locks all three fields and both buttons, and dims the buttons to 0.6 alpha; it runs after a
     * successful submit, and nothing in this class enables them again.
     */
    private void disableInputs() {
        fullNameField.setEnabled(false);
        addressField.setEnabled(false);
        personalIdField.setEnabled(false);
        updateButton.setEnabled(false);
        submitButton.setEnabled(false);
        updateButton.setAlpha(0.6f);
        submitButton.setAlpha(0.6f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity supplies the context for the validator's collated error messages.
        mContext = getActivity();
        Bundle bundle = this.getArguments();
        // Without arguments the three values stay null, and setText shows them as empty fields.
        if (bundle != null) {
            mName = bundle.getString("BILLING_NAME");
            billingAddress = bundle.getString("BILLING_ADDRESS");
            billingPersonalId = bundle.getString("BILLING_PERSONAL_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_billing_info, container, false);

        this.fullNameField = (EditText) view.findViewById(R.id.txtFullName);
        this.addressField = (EditText) view.findViewById(R.id.txtAddress);
        this.personalIdField = (EditText) view.findViewById(R.id.txtPersonalId);
        this.updateButton = (Button) view.findViewById(R.id.btnUpdateBillingInfo);
        this.submitButton = (Button) view.findViewById(R.id.btnSubmitDKTT);

        this.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before validating because the success callback reads pendingAction to decide
                // which action to report.
                pendingAction = 2;
                validator.validate();
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 1;
                validator.validate();
            }
        });

        // Built after the click listeners are attached but within the same call, so no click can
        // reach a null validator.
        this.validator = new Validator(this);
        this.validator.setValidationListener(this);

        // Fills the fields once per view creation from the values read in onCreate.
        this.fullNameField.setText(mName);
        this.addressField.setText(billingAddress);
        this.personalIdField.setText(billingPersonalId);

        return view;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);

            // Only EditText views get the error shown on them; errors on other view types are
            // skipped.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Without setData both values are null, so a valid form does nothing; the request is only
        // checked here, never read.
        if (deliveryRequest == null || listener == null) {
            return;
        }

        // Submit locks the form before notifying, while update leaves it editable; any other
        // value, such as the initial -1, does nothing.
        if (pendingAction == 1) {
            disableInputs();
            listener.onSubmitRequested(true);
        } else if(pendingAction == 2) {
            listener.onUpdateRequested(true);
        }
    }

    /**
     * Must be called before the user validates, because onValidationSucceeded returns early while
     * either value is null.
     */
    public void setData(BillingListener listener, DeliveryModelRequest deliveryRequest) {
        this.listener = listener;
        this.deliveryRequest = deliveryRequest;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both callbacks are only called with true from this class.
     */
    public interface BillingListener {
        void onUpdateRequested(boolean success);
        void onSubmitRequested(boolean success);
    }
}
