/*
 * Collects the subscriber's identity and SIM details for one delivery order, checks them, and
 * sends them to the server inside a delivery request owned by the host screen. The host calls
 * setCallbackAndRequest, and optionally setProgressDialog, before the view is built, because
 * onCreateView hands the request back through SaveListener.onRequestReady and submission writes
 * its fields into that same object. Fields are filled first from fragment arguments, then from any
 * steps saved in AppSession for the order, and a saved subscription locks the form. Submitting
 * runs annotation validation, then date checks, then identity checks, and the server reply arrives
 * in onResponse or onError.
 */
package com.ralrivo.apps.vsb.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.config.AppConstants;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.activities.TranslucentCountryActivity;
import com.ralrivo.apps.vsb.models.ResponseModel;
import com.ralrivo.apps.vsb.models.entity.DeliverStepsModel;
import com.ralrivo.apps.vsb.models.entity.RemoteConfigModel;
import com.ralrivo.apps.vsb.models.request.DeliveryModelRequest;
import com.ralrivo.apps.vsb.models.response.SubscriptionSavingResponse;

import java.util.Date;
import java.util.List;

/**
 * Serves as its own Saripaar validation listener and as the network callback passed to
 * sendRequest, so validation results and server replies both come back to methods of this class.
 */
public class SubscriptionInfoFragment extends BaseFragment implements Validator.ValidationListener, ResponseCallback {
    /**
     * Saripaar reads these field annotations when validator.validate() runs, so the annotated
     * fields must already be bound to views in onCreateView.
     */
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText ownerNameInput;
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText birthDateInput;
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText countryInput;
    /**
     * Accepts 8 to 12 characters here; validateIdentity applies the finer rules per length
     * afterwards.
     */
    @Length(min = 8, max = 12, message = "S\u1ed1 gi\u1ea5y t\u1edd bao g\u1ed3m 8 ho\u1eb7c 9 ho\u1eb7c 12 k\u00fd t\u1ef1")
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText personalIdInput;
    /**
     * Bounded to 9 to 12 characters here; validateIdentity also rejects a value of exactly 10 or
     * 11 characters.
     */
    @Length(max = 12, message = "S\u1ed1 CMND/CC kh\u00f4ng h\u1ee3p l\u1ec7", min = 9)
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText cmndInput;
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText personalDateInput;
    @Length(max = 128, message = "T\u1ed1i \u0111a 128 k\u00fd t\u1ef1", min = 2)
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText paperOfficeInput;
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText addressInput;
    /**
     * Requires between 8 and 11 characters.
     */
    @Length(max = 11, message = "S\u1ed1 thu\u00ea bao kh\u00f4ng h\u1ee3p l\u1ec7", min = 8)
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText simNumberInput;
    /**
     * Minimum and maximum are both 5, so exactly five characters pass.
     */
    @Length(max = 5, message = "Nh\u1eadp 5 s\u1ed1 cu\u1ed1i c\u1ee7a s\u1ed1 serial", min = 5)
    @NotEmpty(message = "B\u1eaft bu\u1ed9c")
    private EditText serialNumberInput;
    /**
     * The package field, radio buttons and spinners carry no annotations, so validation never
     * checks them.
     */
    private EditText packageInput;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private Spinner paperTypeSpinner;
    private Spinner subscriptionTypeSpinner;
    private Spinner customerTypeSpinner;
    /**
     * Filled from fragment arguments in onCreate; each stays null when the bundle is absent or
     * lacks its key.
     */
    private String subscriptionOwner;
    private String subscriptionPersonalId;
    private String simNumber;
    private String simSerialNumber;
    private String packageName;
    private Validator validator;
    private Context mContext;
    private DatePickerFragment birthDatePicker;
    private DatePickerFragment personalDatePicker;
    private View rootView;
    /**
     * Either supplied by the host through setProgressDialog or created on first use by
     * showProgress.
     */
    private ProgressDialog progressDialog;
    private View countryLayout;
    private View birthDateLayout;
    private View personalDateLayout;
    private Button submitButton;
    /**
     * When null, a successful save is not forwarded and the form is not locked afterwards.
     */
    private SaveListener saveListener;
    /**
     * Passed on to saveSubscription as updateMode when validation succeeds.
     */
    private boolean editMode = false;
    /**
     * Owned by the host; saveSubscription overwrites its fields in place, and when it is null
     * onValidationSucceeded sends nothing.
     */
    private DeliveryModelRequest deliveryRequest;
    private View cmndLayout;
    private ImageView selectOfficeButton;
    private String orderId;
    private final String TAG = SubscriptionInfoFragment.class.getSimpleName();

    public SubscriptionInfoFragment() {
        // Required empty public constructor
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Must run before onCreateView, which is where onRequestReady is fired with this request.
     */
    public void setCallbackAndRequest(SaveListener callback, DeliveryModelRequest deliveryRequest) {
        this.saveListener = callback;
        this.deliveryRequest = deliveryRequest;
    }

    /**
     * Returns true for any response whose type is set, even if it belongs to another action, and
     * false for a null response or null type; only the subscription registration action is acted
     * on.
     */
    @Override
    public boolean onResponse(ResponseModel responseModel) {
        boolean success = false;
        hideProgress();
        if (responseModel != null) {
            if (responseModel.getType() != null) {
                if (responseModel.getType().equals(ApiActions.registerSubscriptionInfoAction)) {
                    if (responseModel.isSuccess()) {
                        SubscriptionSavingResponse subscriptionSavingResponse = SubscriptionSavingResponse.parseJSON(responseModel.getData());
                        DebugLogger.logError("SubscriptionInfoFragment", "response.getData(): " + responseModel.getData());
                        // A registration count of 3 or more picks the contract message; a count of
                        // 2, or an unparsable body, picks the board message.
                        if (subscriptionSavingResponse != null && subscriptionSavingResponse.getNumber_register() >= 3) {
                            showMessageDialog(mContext, getString(R.string.toast_deliver_upload_contract));
                        } else {
                            showMessageDialog(mContext, getString(R.string.toast_deliver_upload_board));
                        }
                        if (saveListener != null) {
                            // The form is locked and the listener receives the display text of
                            // country and office, not the ids held in their tags.
                            setFormEnabled(false);
                            saveListener.onSaveResult(true, countryInput.getText().toString(), paperOfficeInput.getText().toString());
                        }
                    } else {
                        // Re-enabled so the user can retry after the server rejects the save.
                        submitButton.setEnabled(true);
                        Toast.makeText(mContext, responseModel.getMessageText(), Toast.LENGTH_SHORT).show();
                    }
                }
                success = true;
            }
        }
        return success;
    }

    /**
     * Turning edit mode on relabels the button when the view exists and unlocks the form; turning
     * it off changes nothing on screen.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (this.editMode) {
            if (submitButton != null) {
                submitButton.setText(getString(R.string.button_update));
            }
            setFormEnabled(true);
        }
    }

    @Override
    public void onError(String error) {
        // A transport error ends the request just as a rejection does: progress hidden and the
        // button usable again.
        hideProgress();
        submitButton.setEnabled(true);
        showToast(mContext, error);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                String countryId = data.getStringExtra("COUNTRY_ID");
                String countryName = data.getStringExtra("COUNTRY_NAME");
                DebugLogger.logError(TAG, "COUNTRY_ID: " + countryId);
                countryInput.setText(countryName);
                countryInput.setTag(countryId);
                // A new country also becomes the issuing office and decides whether the CMND field
                // and office button show.
                updatePaperOffice(countryName, countryId);
            } else if (requestCode == 1002) {
                String provinceId = data.getStringExtra("COUNTRY_ID");
                String provinceName = data.getStringExtra("COUNTRY_NAME");
                paperOfficeInput.setText(provinceName);
                paperOfficeInput.setTag(provinceId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Keys match those written by newInstance.
        Bundle b = getArguments();
        if (b != null) {
            orderId = b.getString("ORDER_ID");
            subscriptionOwner = b.getString("SUBSCRIPTION_OWNER");
            subscriptionPersonalId = b.getString("SUBSCRIPTION_PERSONAL_ID");
            simNumber = b.getString("SUBSCRIPTION_SIM_NUMBER");
            simSerialNumber = b.getString("SUBSCRIPTION_SIM_SERIAL_NUMBER");
            packageName = b.getString("SUBSCRIPTION_PACKAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_subcription_info, container, false);
        ownerNameInput = (EditText) rootView.findViewById(R.id.txtOwnerName);
        birthDateInput = (EditText) rootView.findViewById(R.id.pickerBirDate);
        countryInput = (EditText) rootView.findViewById(R.id.txtCountry);
        personalIdInput = (EditText) rootView.findViewById(R.id.txtPersonalId);
        personalDateInput = (EditText) rootView.findViewById(R.id.pickerPersonalDate);
        paperOfficeInput = (EditText) rootView.findViewById(R.id.txtPaperOffice);
        cmndInput = (EditText) rootView.findViewById(R.id.txtCMTND);
        addressInput = (EditText) rootView.findViewById(R.id.txtAddress);
        simNumberInput = (EditText) rootView.findViewById(R.id.txtSimNumber);
        serialNumberInput = (EditText) rootView.findViewById(R.id.txtSerialNumber);
        packageInput = (EditText) rootView.findViewById(R.id.txtPackage);
        maleRadio = (RadioButton) rootView.findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.radioFemale);
        selectOfficeButton = (ImageView) rootView.findViewById(R.id.buttonSelectPersonalOffice);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmitSubscription);
        // The birth date picker opens 15 years before today, while the issue date picker keeps its
        // own default.
        birthDatePicker = DatePickerFragment.newInstance(CommonUtils.addYears(new Date(), -15));
        personalDatePicker = new DatePickerFragment();

        birthDateLayout = rootView.findViewById(R.id.layoutBirthDate);
        personalDateLayout = rootView.findViewById(R.id.layoutPersonalDate);
        countryLayout = rootView.findViewById(R.id.layoutCountry);
        cmndLayout = rootView.findViewById(R.id.layoutCMTND);

        // View tags carry the ids sent to the server; the country starts at the default id and the
        // office tag starts empty until a pick or a paper type sets it.
        countryInput.setTag(AppConstants.defaultCountryId);
        paperOfficeInput.setTag("");
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, TranslucentCountryActivity.class), 1001);
            }
        });
        personalDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalDatePicker.setTargetView(personalDateInput);
                personalDatePicker.show(((Activity) mContext).getFragmentManager(), "datePicker");
            }
        });
        birthDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthDatePicker.setTargetView(birthDateInput);
                birthDatePicker.show(((Activity) mContext).getFragmentManager(), "datePicker");
            }
        });
        if (subscriptionOwner != null) {
            ownerNameInput.setText(subscriptionOwner);
        }
        if (subscriptionPersonalId != null) {
            personalIdInput.setText(subscriptionPersonalId);
        }
        // A SIM number from the arguments is locked, and setFormEnabled never touches this field,
        // so it stays locked even in edit mode.
        if (simNumber != null) {
            simNumberInput.setText(simNumber);
            simNumberInput.setEnabled(false);
        }
        if (packageName != null) {
            packageInput.setText(packageName);
        }
        // The spinners are built before applyPaperTypeForId, which selects positions on the paper
        // type spinner.
        setupSubscriptionTypeSpinner();
        setupCustomerTypeSpinner();
        setupPaperTypeSpinner();
        if (subscriptionPersonalId != null && !subscriptionPersonalId.isEmpty()) {
            applyPaperTypeForId(subscriptionPersonalId);
        } else {
            // Without a personal id, a nine-character placeholder is used purely for its length,
            // so applyPaperTypeForId takes the CMND branch.
            applyPaperTypeForId("123456789");
        }
        personalIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {

                } else {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The validator scans this fragment's annotated fields and reports back to
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps; the failure paths further down enable
                // it again.
                submitButton.setEnabled(false);
                validator.validate();
            }
        });
        // Runs after the argument prefill, so restoreSavedInfo only fills the name, id, SIM and
        // package fields that are still empty.
        restoreSavedInfo();
        if (saveListener != null) {
            saveListener.onRequestReady(deliveryRequest);
        }
        return rootView;
    }

    /**
     * Looks up the saved steps for orderId; when the subscription was already saved it restores
     * every section, including spinner positions, and then locks the form.
     */
    private void restoreSavedInfo() {
        DeliverStepsModel deliverStepsModel = AppSession.getInstance().getDeliverSteps(orderId);
        if (deliverStepsModel != null) {
            DeliveryModelRequest deliveryModel = deliverStepsModel.getDeliverModel(orderId);
            if (deliveryModel != null) {
                if (ownerNameInput.getText().toString().isEmpty()) {
                    ownerNameInput.setText(deliveryModel.getSubscription_name());
                }
                if (personalIdInput.getText().toString().isEmpty()) {
                    personalIdInput.setText(deliveryModel.getSubscription_personal_id());
                }
                if (simNumberInput.getText().toString().isEmpty()) {
                    simNumberInput.setText(deliveryModel.getSubscription_sim_number());
                }
                if (packageInput.getText().toString().isEmpty()) {
                    packageInput.setText(deliveryModel.getSubscription_package());
                }
                if (deliverStepsModel.isSavedSubscription()) {
                    cmndInput.setText(deliveryModel.getSubscription_cmnd());
                    countryInput.setText(deliverStepsModel.getCountryName());
                    countryInput.setTag(deliveryModel.getSubscription_country());
                    addressInput.setText(deliveryModel.getSubscription_permanent_address());
                    paperOfficeInput.setText(deliverStepsModel.getPaperOfficeName());
                    paperOfficeInput.setTag(deliveryModel.getSubscription_personal_office());
                    serialNumberInput.setText(deliveryModel.getSubscription_sim_seri_number());
                    birthDateInput.setText(deliveryModel.getSubscription_birth_date());
                    personalDateInput.setText(deliveryModel.getSubscription_personal_date());
                    // A stored sex of 1 selects male and any other value selects female, matching
                    // the 1 or 0 that saveSubscription writes.
                    if (deliveryModel.getSubscription_sex() == 1) {
                        maleRadio.setChecked(true);
                        femaleRadio.setChecked(false);
                    } else {
                        maleRadio.setChecked(false);
                        femaleRadio.setChecked(true);
                    }
                    List<RemoteConfigModel> customerTypes = AppSession.getInstance().getCustomerTypes();
                    List<RemoteConfigModel> paperTypes = AppSession.getInstance().getPaperTypes();
                    if (paperTypes != null && paperTypes.size() > 0) {
                        // The stored paper type is turned into a string so it can be compared,
                        // ignoring case, with the string ids of the remote list.
                        String paperTypeCode = String.valueOf(deliveryModel.getSubscription_personal_type());
                        paperTypeSpinner.setSelection(findIndexById(paperTypeCode, paperTypes));
                    }
                    if (customerTypes != null && customerTypes.size() > 0) {
                        String customerTypeCode = deliveryModel.getSubscription_customer_type();
                        customerTypeSpinner.setSelection(findIndexById(customerTypeCode, customerTypes));
                    }
                    String subscriptionType = deliveryModel.getSubscription_type();
                    // Matched by label text because saveSubscription stores the selected label
                    // itself, not a position or id.
                    subscriptionTypeSpinner.setSelection(findIndexByName(subscriptionType, AppConstants.categoryLabels));
                    // A restored subscription stays read-only until setEditMode(true) is called.
                    setFormEnabled(false);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The subscription type options are the fixed labels in AppConstants.categoryLabels, and
     * selecting one has no side effect.
     */
    private void setupSubscriptionTypeSpinner() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                mContext, R.layout.simple_spinner_row_item, AppConstants.categoryLabels);
        subscriptionTypeSpinner = (Spinner) rootView.findViewById(R.id.spinSubscriptionType);
        subscriptionTypeSpinner.setAdapter(spinnerArrayAdapter);
        subscriptionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Labels keep the list order so getCustomerTypeId(position) maps back to an id. The spinner stays
     * unset when the list is null.
     */
    private void setupCustomerTypeSpinner() {
        final List<RemoteConfigModel> customerTypes = AppSession.getInstance().getCustomerTypes();
        if (customerTypes != null) {
            final String[] customerTypeLabels = new String[customerTypes.size()];
            for (int i = 0; i < customerTypeLabels.length; i++) {
                customerTypeLabels[i] = customerTypes.get(i).getName();
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    mContext, R.layout.simple_spinner_row_item, customerTypeLabels);
            customerTypeSpinner = (Spinner) rootView.findViewById(R.id.spinSubscriptionCustomerType);
            customerTypeSpinner.setAdapter(spinnerArrayAdapter);
            customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }
    }

    /**
     * Spinner positions line up with the paper type list order, so getPaperTypeId(position) maps a selection
     * back to its id. The CMND field is shown only when the chosen paper type name and the country text
     * both match their fixed literals, ignoring case.
     */
    private void setupPaperTypeSpinner() {
        final List<RemoteConfigModel> paperTypes = AppSession.getInstance().getPaperTypes();
        if (paperTypes != null) {
            final String[] paperTypeLabels = new String[paperTypes.size()];
            for (int i = 0; i < paperTypeLabels.length; i++) {
                paperTypeLabels[i] = paperTypes.get(i).getName();
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    mContext, R.layout.simple_spinner_row_item, paperTypeLabels);
            paperTypeSpinner = (Spinner) rootView.findViewById(R.id.spinPaperType);
            paperTypeSpinner.setAdapter(spinnerArrayAdapter);
            paperTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a position beyond the list captured when the spinner was
                    // built.
                    if (paperTypes.size() > position) {
                        String paperTypeName = paperTypes.get(position).getName();
                        if (paperTypeName.equalsIgnoreCase("h\u1ed9 chi\u1ebfu") && countryInput.getText().toString().equalsIgnoreCase("vi\u1ec7t nam")) {
                            cmndLayout.setVisibility(View.VISIBLE);
                        } else {
                            cmndLayout.setVisibility(View.GONE);
                        }
                        // Focus moves to the id field after every selection, including the one
                        // triggered by setSelection.
                        personalIdInput.requestFocus();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }
    }

    /**
     * Selects position 0, hides the CMND field, and shows the office button, which opens the
     * province picker under request code 1002. Office text and tag are cleared, so a province has
     * to be picked before a real id is sent.
     */
    private void applyCmndPaper() {
        if (paperTypeSpinner != null) {
            paperTypeSpinner.setSelection(0);
        }
        cmndLayout.setVisibility(View.GONE);
        selectOfficeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TranslucentCountryActivity.class);
                intent.putExtra("DATA_TYPE", "province");
                startActivityForResult(intent, 1002);
            }
        });
        selectOfficeButton.setVisibility(View.VISIBLE);
        paperOfficeInput.setText("");
        paperOfficeInput.setTag(null);
    }

    /**
     * Selects position 2 and fixes the office to a constant label and code, locking the field and
     * hiding the picker button.
     */
    private void applyCccdPaper() {
        cmndLayout.setVisibility(View.GONE);
        if (paperTypeSpinner != null) {
            // These fixed positions match entries in the remote paper type list only by their
            // order.
            paperTypeSpinner.setSelection(2);
        }
        paperOfficeInput.setText(getString(R.string.label_subscription_cccd_office));
        paperOfficeInput.setEnabled(false);
        paperOfficeInput.setTag(AppConstants.cccdOfficeCode);
        selectOfficeButton.setVisibility(View.GONE);
    }

    /**
     * Selects position 1 and lets the current country serve as the issuing office through
     * updatePaperOffice.
     */
    private void applyPassportPaper() {
        if (paperTypeSpinner != null) {
            paperTypeSpinner.setSelection(1);
        }
        updatePaperOffice(countryInput.getText().toString(), String.valueOf(countryInput.getTag()));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        submitButton.setEnabled(true);
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof TextView) {
                ((TextView) view).setError(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Checks run in order and the first failure reopens the matching date picker: the holder
        // must be at least 14 years old today, at least 14 at the issue date, and the issue date
        // must not be in the future. Someone born ten years ago fails the first check. Only the
        // passing branch returns early, leaving the progress dialog up until the server replies.
        if (deliveryRequest != null) {
            showProgress(getString(R.string.msg_request_processing));
            Date birthDate = CommonUtils.parseDate(birthDateInput.getText().toString());
            Date placeDate = CommonUtils.parseDate(personalDateInput.getText().toString());

            if (!CommonUtils.isYearGapAtLeast(birthDate, new Date(), 14)) {
                showToast(mContext, getString(R.string.toast_deliver_invalid_birth_date));
                birthDateLayout.performClick();
            } else if (!CommonUtils.isYearGapAtLeast(birthDate, placeDate, 14)) {
                showToast(mContext, getString(R.string.toast_deliver_invalid_place_date));
                personalDateLayout.performClick();
            } else if (placeDate.getTime() > (new Date()).getTime()) {
                showToast(mContext, getString(R.string.toast_deliver_invalid_place_date_range));
                personalDateLayout.performClick();
            } else {
                saveSubscription(editMode);
                return;
            }
            hideProgress();
            submitButton.setEnabled(true);
        }
    }
    //Update paper office type
    private void updatePaperOffice(final String countryName, final String countryId) {
        paperOfficeInput.setText(countryName);
        paperOfficeInput.setTag(countryId);
        paperOfficeInput.setEnabled(false);
        if (personalIdInput.getText().length() > 0 && Character.isLetter(personalIdInput.getText().charAt(0)) &&
                countryName.equalsIgnoreCase("vi\u1ec7t nam")) {
            cmndLayout.setVisibility(View.VISIBLE);
            selectOfficeButton.setVisibility(View.VISIBLE);
            paperOfficeInput.setEnabled(false);
        } else {
            cmndLayout.setVisibility(View.GONE);
            selectOfficeButton.setVisibility(View.GONE);
        }
    }
    //Save subscription information
    private void saveSubscription(final boolean updateMode) {
        // Dots and dashes become slashes, so the same date typed with any of those separators is
        // sent in one form.
        String birthDate = birthDateInput.getText().toString().replace(".", "/").replace("-", "/");
        String placeDate = personalDateInput.getText().toString().replace(".", "/").replace("-", "/");

        deliveryRequest.setSubscription_name(ownerNameInput.getText().toString().trim());
        deliveryRequest.setSubscription_birth_date(birthDate);
        deliveryRequest.setSubscription_sex(maleRadio.isChecked() ? 1 : 0);
        // Ids come from view tags; String.valueOf turns a null tag into the text "null".
        deliveryRequest.setSubscription_country(String.valueOf(countryInput.getTag()));
        deliveryRequest.setSubscription_personal_id(personalIdInput.getText().toString().trim());
        deliveryRequest.setSubscription_personal_date(placeDate);

        deliveryRequest.setSubscription_sim_number(simNumberInput.getText().toString().trim());
        deliveryRequest.setSubscription_sim_seri_number(serialNumberInput.getText().toString().trim());
        deliveryRequest.setSubscription_package(packageInput.getText().toString().trim());
        // Customer and paper type ids are looked up by spinner position, which works because the
        // spinner labels were built in list order.
        deliveryRequest.setSubscription_customer_type(AppSession.getInstance().getCustomerTypeId(customerTypeSpinner.getSelectedItemPosition()));
        deliveryRequest.setSubscription_type((String) subscriptionTypeSpinner.getSelectedItem());
        deliveryRequest.setSubscription_personal_office(String.valueOf(paperOfficeInput.getTag()));
        deliveryRequest.setSubscription_permanent_address(addressInput.getText().toString());
        deliveryRequest.setSubscription_personal_type(AppSession.getInstance().getPaperTypeId(paperTypeSpinner.getSelectedItemPosition()));
        if (cmndInput.getText() != null) {
            deliveryRequest.setSubscription_cmnd(cmndInput.getText().toString());
        }
        // validateIdentity reads the values back from the request, so it has to run after all the
        // setters above.
        if (validateIdentity()) {
            // The basic-info flag is set only on the request that is actually sent.
            deliveryRequest.setSaveBasicInfo(true);
            sendRequest(ApiActions.registerSubscriptionInfoAction, deliveryRequest.toJsonString(), this);
            DebugLogger.logError(TAG, "DELIVER_SAVE_SUBSCRIPTION: " + deliveryRequest.toJsonString());
        } else {
            hideProgress();
            submitButton.setEnabled(true);
        }
    }

    /**
     * Locks or unlocks the editable fields, pickers and spinners together; the SIM, CMND and
     * package inputs are left out. The submit button is dimmed to 0.6 alpha when disabled.
     */
    private void setFormEnabled(boolean enabled) {
        ownerNameInput.setEnabled(enabled);
        birthDateInput.setEnabled(enabled);
        countryInput.setEnabled(enabled);
        personalIdInput.setEnabled(enabled);
        personalDateInput.setEnabled(enabled);
        paperOfficeInput.setEnabled(enabled);
        addressInput.setEnabled(enabled);
        serialNumberInput.setEnabled(enabled);
        maleRadio.setEnabled(enabled);
        femaleRadio.setEnabled(enabled);

        birthDateLayout.setEnabled(enabled);
        countryLayout.setEnabled(enabled);
        personalDateLayout.setEnabled(enabled);

        paperTypeSpinner.setEnabled(enabled);
        subscriptionTypeSpinner.setEnabled(enabled);
        customerTypeSpinner.setEnabled(enabled);
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1f);
        } else {
            submitButton.setAlpha(0.6f);
        }
    }

    /**
     * Returns the position of the first id that matches ignoring case, or -1 when nothing matches
     * or the id is empty.
     */
    private int findIndexById(String id, List<RemoteConfigModel> list) {
        if (list != null && !id.isEmpty()) {
            int index = 0;
            for (RemoteConfigModel model : list) {
                if (id.equalsIgnoreCase(model.getId())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Same search as findIndexById, but over plain labels.
     */
    private int findIndexByName(String name, String[] list) {
        if (list != null && !name.isEmpty()) {
            int index = 0;
            for (index = 0; index < list.length; index++) {
                if (name.equalsIgnoreCase(list[index])) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Argument keys here must stay in step with the ones read in onCreate.
     */
    public static SubscriptionInfoFragment newInstance(String orderId, String customerName, String personalId, String simNumber
            , String simSerialNumber, String packageName) {
        SubscriptionInfoFragment fragment = new SubscriptionInfoFragment();
        Bundle args = new Bundle();
        args.putString("ORDER_ID", orderId);
        args.putString("SUBSCRIPTION_OWNER", customerName);
        args.putString("SUBSCRIPTION_PERSONAL_ID", personalId);
        args.putString("SUBSCRIPTION_SIM_NUMBER", simNumber);
        args.putString("SUBSCRIPTION_SIM_SERIAL_NUMBER", simSerialNumber);
        args.putString("SUBSCRIPTION_PACKAGE", packageName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reuses an existing dialog by swapping its message, and otherwise creates an indeterminate
     * one.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mContext, "", message, true);
        } else {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * The length of the id alone picks the paper layout: 9 gives CMND, 12 gives CCCD, 8 gives
     * passport, and any other length changes nothing. For example, "123456789012" has 12
     * characters and takes the CCCD branch.
     */
    private void applyPaperTypeForId(String personalId) {
        if (personalId != null) {
            if (personalId.length() == 9) {
                applyCmndPaper();
            } else if (personalId.length() == 12) {
                applyCccdPaper();
            } else if (personalId.length() == 8) {
                applyPassportPaper();
            }
        }
    }

    /**
     * Returns false without a message when the personal id is empty. Otherwise a CMND value of 10
     * or 11 characters is rejected, 9- or 12-character ids must be numeric, and 8-character ids
     * must pass isValidCode. For example, "12345678A" has 9 characters but is not numeric, so the
     * paper message is shown. Lengths 10 and 11 pass here.
     */
    private boolean validateIdentity() {
        boolean success = false;
        if (deliveryRequest != null) {
            String cmnd = deliveryRequest.getSubscription_cmnd();
            String personalId = deliveryRequest.getSubscription_personal_id();

            if (!personalId.isEmpty()) {
                if (!cmnd.isEmpty() && (cmnd.length() == 10 || (cmnd.length() == 11))) {
                    showToast(mContext, getString(R.string.toast_deliver_invalid_cmd_9_12));
                    cmndInput.requestFocus();
                } else if ((personalId.length() == 9 || personalId.length() == 12) && !CommonUtils.isNumeric(personalId)) {
                    showToast(mContext, getString(R.string.toast_deliver_invalid_paper));
                    personalIdInput.requestFocus();
                } else if (personalId.length() == 8 && !CommonUtils.isValidCode(personalId)) {
                    showToast(mContext, getString(R.string.toast_deliver_invalid_passport));
                    personalIdInput.requestFocus();
                } else {
                    success = true;
                }
            }
        }
        return success;
    }

    private void hideProgress() {
        // Only a dialog that is currently showing is dismissed, so calling this twice in a row is
        // harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("");
            progressDialog.dismiss();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onOpen() {
    }

    /**
     * Lets the host receive the shared request once the view exists and learn about a successful
     * save together with the chosen country and office names.
     */
    public interface SaveListener {
        void onSaveResult(boolean success, String country, String paperOffice);

        void onRequestReady(DeliveryModelRequest request);
    }
}
