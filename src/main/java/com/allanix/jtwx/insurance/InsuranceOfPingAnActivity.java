/*
 * Runs an insurance application form: the user picks a plan, a start date and who is insured,
 * fills in policy holder and insured-person fields, reads a tabbed notice dialog, then submits the
 * order. The plan choice sets the period, coverage figures and price shown on the page, and the
 * same values are sent in the request; a text watcher on the start date derives the termination
 * date. Every field edit and focus loss re-runs validation, which writes messages into per-field
 * error tip views that the submit path later reads back. Boolean flags shared by the dialog
 * listeners and the read checkbox handler record which notice tabs have been visited, and the
 * checkbox only turns on once the required ones have been. Submission fills paramMap, sends it
 * from a background thread and, on success, opens SubmitOrderActivity with the order data and
 * closes this screen.
 */
package com.allanix.jtwx.insurance;

import com.allanix.jtwx.utils.Constant;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.InsuranceCertificateType;
import com.allanix.jtwx.data.enumeration.InsuranceIdentityType;
import com.allanix.jtwx.data.enumeration.InsuranceSupportPlanType;
import com.allanix.jtwx.dialog.CustomDialog;
import com.allanix.jtwx.pickTime.DateType;
import com.allanix.jtwx.pickTime.OnSureLisener;
import com.allanix.jtwx.pickTime.StartDatePickDialog;
import com.allanix.jtwx.ui.future.SubmitOrderActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AppUtils;
import com.allanix.jtwx.utils.CommonUtil;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.IDUtils;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt field injection happens inside super.onCreate of the generated base class, so mDBOpenHelper
 * can be used by initData, which onCreate reaches after that call.
 */
@AndroidEntryPoint
public class InsuranceOfPingAnActivity extends Hilt_InsuranceOfPingAnActivity
        implements View.OnClickListener, View.OnFocusChangeListener {
    private String TAG = InsuranceOfPingAnActivity.class.getCanonicalName();

    private Button backButton;

    private LinearLayout insuredInfoLinearLayout;

    @Inject
    DBOpenHelper mDBOpenHelper;
    private User user;

    private ImageView startDateImageView;

    private ProgressDialog progressDialog;

    private TextView basicModelTextView, deluxeModelTextView;
    private TextView deathAndDisabilityTextView, medicalTreatmentTextView, insurancePeriodTextView, priceTextView;
    private TextView startDateTextView, startDateLabelTextView, terminationDateTextView;

    private EditText policyHolderNameEditText, policyHolderCertificateCodeEditText;
    private EditText policyHolderPhoneEditText, policyHolderMailboxEditText;
    private EditText insurantNameEditText, insurantIdcardEditText;
    private EditText insurantPhoneEditText;

    private TextView otherIdentityTypeTextView;

    private RadioButton readRadioButton;
    private TextView submitTextView;
    private TextView noticeTextView;
    private Dialog dialog;

    private View inflate = null;

    /**
     * Raw map holding the request parameters. validateInsuranceParam clears and refills it, the
     * background submit task sends it, and on success it is handed to the next screen under
     * "submitInsuranceInfo".
     */
    private Map paramMap = new HashMap();


    /**
     * Length of cover in years, added with Calendar.YEAR when the termination date is computed;
     * updatePageBySupportPlanType overwrites it from the chosen plan array.
     */
    private int insurancePeriod = 1;
    /**
     * Price in whole units, taken from the plan array by integer division by 100, and sent as a
     * string under "insurancePrice".
     */
    private Integer price;
    private Integer deathAndDisability;
    private Integer medicalTreatment;

    // {insurancePeriod, deathAndDisability, medicalTreatment, price * 100}
    private Integer[] basicModel = {1, 25, 4, 18000};
    /**
     * Deluxe figures in the same index order as basicModel; its last entry gives a price of 36500
     * / 100 = 365.
     */
    private Integer[] deluxeModel = {1, 50, 8, 36500};

    /**
     * Plan most recently applied by updatePageBySupportPlanType; its enum name() goes into the
     * request as "supportPlanType".
     */
    private InsuranceSupportPlanType insuranceSupportPlanType;
    /**
     * Set to true at the end of showAgreementContent, so it records that the notice dialog has
     * been opened at least once; the read checkbox cannot turn on before that.
     */
    private boolean statusFirstConsent = false;
    /**
     * True only while the read checkbox counts as checked; validateInsuranceParam refuses to build
     * the request while it is false.
     */
    private boolean statusWhetherOrNotRead = false;
    /**
     * Plan applied first by initData, so the page opens on the deluxe figures.
     */
    private InsuranceSupportPlanType statusSupportPlanType = InsuranceSupportPlanType.DELUXE_MODEL;

    // whether each notice tab has been opened
    private boolean statusForNoticeTab1 = false;
    private boolean statusForNoticeTab2 = false;
    /**
     * Tab 3 is needed only when the insured person is not SELF; for SELF that tab is hidden and
     * the checks skip this flag.
     */
    private boolean statusForNoticeTab3 = false;

    /**
     * Chosen insured-person relation. SELF hides the insured section and makes validation and
     * error tips skip the three insurant fields.
     */
    private InsuranceIdentityType insuranceIdentityType;

    private final String startDateFormat = "yyyy-MM-dd";
    /**
     * The same pattern formats the default date, parses the text for the picker and parses it
     * again in the termination watcher, so the text written by one step can be read back by the
     * others.
     */
    private final SimpleDateFormat startDateSimpleDateFormat = new SimpleDateFormat(startDateFormat);

    private OnSureLisener onSureLisener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because every findViewById in initView, and in
        // the listeners it binds, needs the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingan_insurance);
        ActivityController.addActivity(this);
        initView();
        // Shows the entry notice each time the screen is created; the view argument is not read,
        // so null is passed.
        showAlertDialog(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the activity on the back key and still passes the event on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 1.初始化View
     */
    private void initView() {
        // Lookups must finish before bindingEventHandler, which adds listeners to these fields,
        // and before initData, which writes into them.
        deluxeModelTextView = findViewById(R.id.deluxeModelTextView);
        basicModelTextView = findViewById(R.id.basicModelTextView);

        deathAndDisabilityTextView = findViewById(R.id.deathAndDisabilityTextView);
        medicalTreatmentTextView = findViewById(R.id.medicalTreatmentTextView);
        insurancePeriodTextView = findViewById(R.id.insurancePeriodTextView);
        priceTextView = findViewById(R.id.priceTextView);

        startDateTextView = findViewById(R.id.startDateTextView);
        startDateImageView = findViewById(R.id.startDateImageView);
        startDateLabelTextView = findViewById(R.id.startDateLabelTextView);

        terminationDateTextView = findViewById(R.id.terminationDateTextView);

        insuredInfoLinearLayout = findViewById(R.id.insuredInfoLinearLayout);

        readRadioButton = findViewById(R.id.readRadioButton);
        noticeTextView = findViewById(R.id.noticeTextView);

        submitTextView = findViewById(R.id.submitTextView);
        policyHolderNameEditText = findViewById(R.id.policyHolderNameEditText);
        policyHolderCertificateCodeEditText = findViewById(R.id.policyHolderCertificateCodeEditText);
        policyHolderPhoneEditText = findViewById(R.id.policyHolderPhoneEditText);
        policyHolderMailboxEditText = findViewById(R.id.policyHolderMailboxEditText);
        otherIdentityTypeTextView = findViewById(R.id.otherIdentityTypeTextView);

        insurantNameEditText = findViewById(R.id.insurantNameEditText);
        insurantIdcardEditText = findViewById(R.id.insurantIdcardEditText);
        insurantPhoneEditText = findViewById(R.id.insurantPhoneEditText);


        backButton = findViewById(R.id.backButton);
        // Listeners are bound before initData on purpose: the start date text that initData writes
        // fires the watcher that fills the termination date, and the prefilled holder fields are
        // validated through their text watchers straight away.
        bindingEventHandler();
        initData();
    }

    private void bindingEventHandler() {
        // startDate
        startDateTextView.setOnClickListener(view -> {
            showDatePickDialog(DateType.TYPE_YMD, startDateTextView);
        });
        startDateImageView.setOnClickListener(view -> {
            showDatePickDialog(DateType.TYPE_YMD, startDateTextView);
        });
        // Recomputes the termination date every time the start date text changes, including the
        // first value written by initData.
        startDateTextView.addTextChangedListener(getStartDateTextWatcher());

        // plan
        deluxeModelTextView.setOnClickListener(view -> {
            updatePageBySupportPlanType(InsuranceSupportPlanType.DELUXE_MODEL);
        });
        basicModelTextView.setOnClickListener(view -> {
            updatePageBySupportPlanType(InsuranceSupportPlanType.BASIC_MODEL);
        });

        // Focus changes on all seven form fields go to onFocusChange, which validates a field when
        // it loses focus.
        policyHolderNameEditText.setOnFocusChangeListener(this::onFocusChange);
        policyHolderCertificateCodeEditText.setOnFocusChangeListener(this::onFocusChange);
        policyHolderPhoneEditText.setOnFocusChangeListener(this::onFocusChange);
        policyHolderMailboxEditText.setOnFocusChangeListener(this::onFocusChange);
        insurantNameEditText.setOnFocusChangeListener(this::onFocusChange);
        insurantIdcardEditText.setOnFocusChangeListener(this::onFocusChange);
        insurantPhoneEditText.setOnFocusChangeListener(this::onFocusChange);

        // Each field's afterTextChanged re-runs validation for that field, so its error tip always
        // matches the current text; the other two callbacks are left empty.
        policyHolderNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InsuranceOfPingAnActivity.this.handlerEditViewLoseFocusAndTextChange(policyHolderNameEditText);
            }
        });
        policyHolderCertificateCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InsuranceOfPingAnActivity.this.handlerEditViewLoseFocusAndTextChange(policyHolderCertificateCodeEditText);
            }
        });
        policyHolderPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InsuranceOfPingAnActivity.this.handlerEditViewLoseFocusAndTextChange(policyHolderPhoneEditText);
            }
        });
        policyHolderMailboxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                InsuranceOfPingAnActivity.this.handlerEditViewLoseFocusAndTextChange(policyHolderMailboxEditText);
            }
        });
        insurantNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InsuranceOfPingAnActivity.this.handlerEditViewLoseFocusAndTextChange(insurantNameEditText);
            }
        });
        insurantIdcardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                InsuranceOfPingAnActivity.this.handlerEditViewLoseFocusAndTextChange(insurantIdcardEditText);
            }
        });
        insurantPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InsuranceOfPingAnActivity.this.handlerEditViewLoseFocusAndTextChange(insurantPhoneEditText);
            }
        });
    }

    private void initData() {
        // The plan is applied before the start date is written, so insurancePeriod already holds
        // the plan's value when the watcher computes the termination date.
        updatePageBySupportPlanType(statusSupportPlanType);

        // default start date is tomorrow
        Calendar calendar = Calendar.getInstance();
        // Default start is tomorrow: the current time plus one calendar day, formatted with the
        // yyyy-MM-dd pattern.
        calendar.add(Calendar.DATE, 1);
        String dateOfBirth = startDateSimpleDateFormat.format(calendar.getTime());
        startDateTextView.setText(dateOfBirth);

        insuranceIdentityType = InsuranceIdentityType.SELF;
        // Passes the SELF tab's own view so that tab is highlighted; this also clears the insurant
        // fields and their tips.
        updatePageByIdentityType(InsuranceIdentityType.SELF, findViewById(R.id.identityType_selfTextView));

        // prefill the policy holder from the stored user
        user = mDBOpenHelper.getUserData().get(0);

        // Only non-null stored values are copied. Each setText fires that field's text watcher, so
        // a prefilled value that fails validation shows its tip at once.
        if (user.getName() != null) {
            policyHolderNameEditText.setText(user.getName());
        }
        if (user.getIdcard() != null) {
            policyHolderCertificateCodeEditText.setText(user.getIdcard());
        }
        if (user.getPhone() != null) {
            policyHolderPhoneEditText.setText(user.getPhone());
        }
    }

    @Override
    public void onClick(View view) {
        // Identity tabs store the new type before updating the page. The clearing that follows
        // uses the stored type to decide whether the insurant fields are validated.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.backButton: {
                this.finish();
                break;
            }
            case R.id.identityType_selfTextView: {
                insuranceIdentityType = InsuranceIdentityType.SELF;
                updatePageByIdentityType(InsuranceIdentityType.SELF, view);
                break;
            }
            case R.id.identityType_parentTextView: {
                insuranceIdentityType = InsuranceIdentityType.PARENT;
                updatePageByIdentityType(InsuranceIdentityType.PARENT, view);
                break;
            }
            case R.id.identityType_spouseTextView: {
                insuranceIdentityType = InsuranceIdentityType.SPOUSE;
                updatePageByIdentityType(InsuranceIdentityType.SPOUSE, view);
                break;
            }
            case R.id.identityType_childrenTextView: {
                insuranceIdentityType = InsuranceIdentityType.CHILDREN;
                updatePageByIdentityType(InsuranceIdentityType.CHILDREN, view);
                break;
            }
            case R.id.identityType_otherTextView: {
                insuranceIdentityType = InsuranceIdentityType.OTHER;
                updatePageByIdentityType(InsuranceIdentityType.OTHER, view);
                break;
            }
            case R.id.buttonTipLinearLayout: {
                TextView buttonTipTextView = findViewById(R.id.buttonTipTextView);
                // Tapping the tip row toggles its explanatory text between shown and gone.
                if (buttonTipTextView.getVisibility() == View.VISIBLE) {
                    buttonTipTextView.setVisibility(View.GONE);
                } else {
                    buttonTipTextView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.readRadioButton: {
                // Checkbox taps do not simply flip the box: updatePageWithWhetherOrNotRead either
                // toggles it or opens the notice dialog, depending on which tabs have been read.
                updatePageWithWhetherOrNotRead();
                break;
            }
            case R.id.noticeTextView: {
                showAgreementContent();
                break;
            }
            case R.id.submitTextView: {
                submitInsurance();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus loss triggers validation; gaining focus does nothing, and fields outside the
        // seven listed are ignored.
        if (!hasFocus) {
            switch (view.getId()) {
                case R.id.policyHolderNameEditText:
                case R.id.policyHolderCertificateCodeEditText:
                case R.id.policyHolderPhoneEditText:
                case R.id.policyHolderMailboxEditText:
                case R.id.insurantNameEditText:
                case R.id.insurantIdcardEditText:
                case R.id.insurantPhoneEditText:
                    handlerEditViewLoseFocusAndTextChange(view);
                    break;
                default:
                    break;
            }
        }
    }

    private void showDatePickDialog(DateType type, TextView textView) {
        // A new picker is built on every open, limited by setYearLimt(3) and given the same date
        // pattern, so the text it writes back can be parsed here and by the termination watcher.
        StartDatePickDialog dialog = new StartDatePickDialog(this);
        dialog.setYearLimt(3);
        dialog.setTitle(getString(R.string.select_time));
        dialog.setType(type);
        dialog.setMessageFormat(startDateFormat);
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(onSureLisener, textView);
        Date startDate = null;
        // The picker is seeded from the current text. If parsing throws, the stack trace is
        // printed and null is passed to setStartDate.
        if (!TextUtils.isEmpty(textView.getText())) {
            try {
                startDate = startDateSimpleDateFormat.parse(textView.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // no date yet: start from tomorrow
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            startDate = calendar.getTime();
        }
        dialog.setStartDate(startDate);
        dialog.show();
    }

    private TextWatcher getStartDateTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // termination date = start date + insurance period - 1 day
                if (!TextUtils.isEmpty(startDateTextView.getText())) {
                    Date startDate = null;
                    try {
                        startDate = startDateSimpleDateFormat.parse(startDateTextView.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    calendar.add(Calendar.DATE, -1);
                    calendar.add(Calendar.YEAR, insurancePeriod);
                    terminationDateTextView.setText(startDateSimpleDateFormat.format(calendar.getTime()));
                }
            }
        };
    }

    private void updatePageBySupportPlanType(InsuranceSupportPlanType insuranceSupportPlanType) {
        // Any plan other than DELUXE_MODEL takes the default branch and gets the basic figures.
        // Only the chosen tab keeps the rounded blue background.
        Integer[] types = null;
        switch (insuranceSupportPlanType) {
            case DELUXE_MODEL: {
                types = deluxeModel;
                basicModelTextView.setTextColor(Color.BLACK);
                basicModelTextView.setBackground(null);
                deluxeModelTextView.setTextColor(Color.parseColor("#FFFFFF"));
                deluxeModelTextView.setBackground(getDrawable(R.drawable.button_round_blue_5dp));
                break;
            }
            case BASIC_MODEL:
            default: {
                types = basicModel;
                deluxeModelTextView.setTextColor(Color.BLACK);
                deluxeModelTextView.setBackground(null);
                basicModelTextView.setTextColor(Color.parseColor("#FFFFFF"));
                basicModelTextView.setBackground(getDrawable(R.drawable.button_round_blue_5dp));
                break;
            }
        }
        insurancePeriod = types[0];
        deathAndDisability = types[1];
        medicalTreatment = types[2];
        // Integer division drops any remainder: 18000 / 100 = 180 and 36500 / 100 = 365.
        price = types[3] / 100;
        // The four string resources are format patterns, each filled with one plan value before it
        // is shown.
        String deathAndDisabilityText =
                String.format(getString(R.string.insurance_death_and_disability_text), deathAndDisability);
        String medicalTreatmentText =
                String.format(getString(R.string.insurance_medical_treatment_text), medicalTreatment);
        String insurancePeriodText = String.format(getString(R.string.insurance_period_text), insurancePeriod);
        String priceText = String.format(getString(R.string.insurance_price_text), price);

        deathAndDisabilityTextView.setText(deathAndDisabilityText);
        medicalTreatmentTextView.setText(medicalTreatmentText);
        insurancePeriodTextView.setText(insurancePeriodText);
        priceTextView.setText(priceText);

        // Stored last, after every label has been updated, so the request uses the same plan the
        // page shows.
        this.insuranceSupportPlanType = insuranceSupportPlanType;
    }

    private void updatePageByIdentityType(InsuranceIdentityType identityType, View view) {
        LinearLayout identityTypeLinearLayout = findViewById(R.id.identityTypeLinearLayout);
        // Every child of the identity row is cast to TextView, so that row must hold only
        // TextViews. The child whose id matches the tapped view is highlighted and the others are
        // reset.
        for (int i = 0; i < identityTypeLinearLayout.getChildCount(); i++) {
            TextView textView = (TextView) identityTypeLinearLayout.getChildAt(i);
            if (view.getId() == textView.getId()) {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setBackground(getDrawable(R.drawable.button_round_blue_5dp));
            } else {
                textView.setTextColor(Color.BLACK);
                textView.setBackground(null);
            }
        }

        // Any identity change, including the initial SELF call from initData, wipes the insurant
        // fields and their tips.
        clearForInsuranceIdentityType();

        switch (identityType) {
            // SELF hides the insured section, and its notice text lists one title fewer than the
            // other types, matching the third notice tab that is hidden for SELF.
            case SELF: {
                insuredInfoLinearLayout.setVisibility(View.GONE);
                noticeTextView.setText("《投保须知》《保险条款》《信息披露》");
                otherIdentityTypeTextView.setVisibility(View.GONE);
                break;
            }
            case SPOUSE:
            case PARENT:
            case CHILDREN:
            case OTHER: {
                insuredInfoLinearLayout.setVisibility(View.VISIBLE);
                noticeTextView.setText("《投保须知》《保险条款》《被保人授权》《信息披露》");
                // Only OTHER reveals the extra identity text; SPOUSE, PARENT and CHILDREN share
                // the rest of this branch.
                if (InsuranceIdentityType.OTHER.equals(identityType)) {
                    otherIdentityTypeTextView.setVisibility(View.VISIBLE);
                } else {
                    otherIdentityTypeTextView.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Toggles the "read" state, or opens the notice dialog if the required tabs have not all been viewed yet.
     */
    private void updatePageWithWhetherOrNotRead() {
        // The box can be toggled only when the dialog has been opened at least once, tabs 1 and 2
        // have been visited, and tab 3 has also been visited unless the identity is SELF.
        if(statusFirstConsent
                && statusForNoticeTab1
                && statusForNoticeTab2
                && (InsuranceIdentityType.SELF.equals(insuranceIdentityType) || statusForNoticeTab3)){
            if (statusWhetherOrNotRead){
                readRadioButton.setChecked(false);
                // The submit button's background tracks the read state: one color while unread,
                // colorPrimary once read.
                submitTextView.setBackground(getDrawable(R.color.color_text_03));
                statusWhetherOrNotRead = false;
            }else {
                statusWhetherOrNotRead = true;
                readRadioButton.setChecked(true);
                submitTextView.setBackground(getDrawable(R.color.colorPrimary));
            }
        }else {
            // Otherwise the box is forced off, the read state is reset, and the dialog is opened
            // so the user can visit the missing tabs.
            if (readRadioButton.isChecked()){
                readRadioButton.setChecked(false);
                submitTextView.setBackground(getDrawable(R.color.color_text_03));
            }
            statusWhetherOrNotRead = false;
            showAgreementContent();
        }
    }

    // shows the notice dialog with its tabs
    private void showAgreementContent() {
        // A disabled checkbox means a dialog build is in progress, so the call returns without
        // building a second dialog.
        if (!readRadioButton.isEnabled()){
            return;
        }
        // block the radio button while the dialog is being built
        readRadioButton.setEnabled(false);
        readRadioButton.setChecked(false);
        // A fresh layout is inflated into the inflate field on each open; every notice helper
        // looks up its views in this field, so they always work on the latest dialog.
        inflate = LayoutInflater.from(this).inflate(R.layout.insurance_notice, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_title2 = inflate.findViewById(R.id.tv_title2);
        TextView tv_title3 = inflate.findViewById(R.id.tv_title3);
        TextView tv_title4 = inflate.findViewById(R.id.tv_title4);
        // Hides the third tab for SELF, which is why the read checks do not need
        // statusForNoticeTab3 in that case.
        if (InsuranceIdentityType.SELF.equals(insuranceIdentityType)){
            tv_title3.setVisibility(View.GONE);
        }
        tv_title.setOnClickListener(v -> {
            clearInsuranceNoticeSelected(tv_title, tv_title2, tv_title3, tv_title4, tv_title);
            updateInsuranceNoticeContentByFileName(v);
        });
        // The second tab loads no file; clearInsuranceNoticeSelected shows its link panel and sets
        // statusForNoticeTab2 when it is the target.
        tv_title2.setOnClickListener(v -> clearInsuranceNoticeSelected(tv_title, tv_title2, tv_title3, tv_title4, tv_title2));
        tv_title3.setOnClickListener(v -> {
            clearInsuranceNoticeSelected(tv_title, tv_title2, tv_title3, tv_title4, tv_title3);
            updateInsuranceNoticeContentByFileName(v);
        });
        tv_title4.setOnClickListener(v -> {
            clearInsuranceNoticeSelected(tv_title, tv_title2, tv_title3, tv_title4, tv_title4);
            updateInsuranceNoticeContentByFileName(v);
        });
        TextView title2_tab1 = inflate.findViewById(R.id.title2_tab1);
        TextView title2_tab2 = inflate.findViewById(R.id.title2_tab2);
        // The two sub-tabs only move the underline drawable between themselves.
        title2_tab1.setOnClickListener(v -> {
            title2_tab2.setBackground(null);
            v.setBackground(getDrawable(R.drawable.insurance_select2_tab_line));
        });
        title2_tab2.setOnClickListener(v -> {
            title2_tab1.setBackground(null);
            v.setBackground(getDrawable(R.drawable.insurance_select2_tab_line));
        });
        TextView title2_link1 = inflate.findViewById(R.id.title2_link1);
        TextView title2_link2 = inflate.findViewById(R.id.title2_link2);
        // Both links go through showInsuranceNoticeTitle2Tab, which decides from the link's id
        // whether to show clause text or the image panel.
        title2_link1.setOnClickListener(v -> {
            showInsuranceNoticeTitle2Tab(v);
        });
        title2_link2.setOnClickListener(v -> {
            showInsuranceNoticeTitle2Tab(v);
        });
        // OK jumps to the first unread tab, or confirms once all are read
        Button tv_ok = inflate.findViewById(R.id.tv_ok);
        // OK walks the tabs in order 1, 2, 3. Each performClick visits a tab and sets its flag, so
        // repeated presses step through them. Example for SELF with only tab 1 seen: the first OK
        // opens tab 2, and the second OK sets the read state and closes the dialog.
        tv_ok.setOnClickListener(v -> {
            if(statusForNoticeTab1) {
                if(statusForNoticeTab2) {
                    if(InsuranceIdentityType.SELF.equals(insuranceIdentityType) || statusForNoticeTab3){
                        statusWhetherOrNotRead = true;
                        readRadioButton.setChecked(true);
                        submitTextView.setBackground(getDrawable(R.color.colorPrimary));
                        dialog.cancel();
                    }else {
                        tv_title3.performClick();
                    }
                }else {
                    tv_title2.performClick();
                }
            }else {
                tv_title.performClick();
            }
        });
        Button tv_back = inflate.findViewById(R.id.tv_back);
        // Back reverses the swap done when a clause link was opened, hides the images and returns
        // to the second tab's link panel.
        tv_back.setOnClickListener(v -> {
            tv_ok.setVisibility(View.VISIBLE);
            tv_back.setVisibility(View.GONE);
            displayInsuranceClauses(false);
            clearInsuranceNoticeSelected(tv_title, tv_title2, tv_title3, tv_title4, tv_title2);
        });
        // Loads the first tab's file before showing the dialog; this also sets
        // statusForNoticeTab1, so tab 1 counts as visited as soon as the dialog opens.
        updateInsuranceNoticeContentByFileName(tv_title);
        // The window is adjusted after show(): its height is set to a fixed 1300 pixels, and a
        // transparent background lets the inflated layout's own background show.
        dialog = new AlertDialog.Builder(this).setView(inflate).show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = 1300;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Recorded only after the dialog is up, and the checkbox is re-enabled so the re-entry
        // guard above lets later calls through.
        statusFirstConsent = true;
        readRadioButton.setEnabled(true);

    }

    /**
     * Gives every title the unselected color and then the target the highlight color, and hides
     * the image panel. The second title switches to the link panel and marks tab 2 as visited; any
     * other title shows the scrolling text instead.
     */
    private void clearInsuranceNoticeSelected(TextView tv_tab1, TextView tv_tab2, TextView tv_tab3, TextView tv_tab4, TextView tv_target){
        tv_tab1.setTextColor(Color.parseColor("#7E7E7E"));
        tv_tab2.setTextColor(Color.parseColor("#7E7E7E"));
        tv_tab3.setTextColor(Color.parseColor("#7E7E7E"));
        tv_tab4.setTextColor(Color.parseColor("#7E7E7E"));
        tv_target.setTextColor(Color.parseColor("#3291F8"));
        displayInsuranceClauses(false);

        LinearLayout title2_warning_linearLayout = inflate.findViewById(R.id.title2_warning_linearLayout);
        TextView title2_link1 = inflate.findViewById(R.id.title2_link1);
        TextView title2_link2 = inflate.findViewById(R.id.title2_link2);
        LinearLayout title2_linearLayout = inflate.findViewById(R.id.title2_linearLayout);
        ScrollView scrollView = inflate.findViewById(R.id.scrollView);
        if(tv_target.getId() == R.id.tv_title2){
            // tab 2 shows its links instead of the text content
            title2_linearLayout.setVisibility(View.VISIBLE);
            title2_warning_linearLayout.setVisibility(View.VISIBLE);
            title2_link1.setVisibility(View.VISIBLE);
            title2_link2.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            statusForNoticeTab2 = true;
        }else {
            title2_linearLayout.setVisibility(View.GONE);
            title2_warning_linearLayout.setVisibility(View.GONE);
            title2_link1.setVisibility(View.GONE);
            title2_link2.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a title to its asset file. Tabs 1 and 3 set their visited flags here; tab 4 loads
     * without a flag, and any other id returns without changing the content.
     */
    private void updateInsuranceNoticeContentByFileName(View view){
        String fileName = null;
        switch (view.getId()){
            case R.id.tv_title:
                statusForNoticeTab1 = true;
                fileName = "insurance/content.txt";
                break;
            case R.id.tv_title3:
                statusForNoticeTab3 = true;
                fileName = "insurance/content3.txt";
                break;
            case R.id.tv_title4:
                fileName = "insurance/content4.txt";
                break;
        }
        if(fileName == null)
            return;
        // The asset text is parsed as HTML; API 24 (N) and above use the flags overload, and older
        // versions use the single-argument form.
        String html = CommonUtil.initAssets(fileName,this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned source = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            TextView tv_content = inflate.findViewById(R.id.tv_content);
            tv_content.setText(source);
        } else {
            Spanned source = Html.fromHtml(html);
            TextView tv_content = inflate.findViewById(R.id.tv_content);
            tv_content.setText(source);
        }
    }

    /**
     * Hides the second tab's link panel and swaps OK for Back while a clause is shown, so the user
     * can only return through Back.
     */
    private void showInsuranceNoticeTitle2Tab(View view) {
        LinearLayout title2_warning_linearLayout = inflate.findViewById(R.id.title2_warning_linearLayout);
        TextView title2_link1 = inflate.findViewById(R.id.title2_link1);
        TextView title2_link2 = inflate.findViewById(R.id.title2_link2);
        LinearLayout title2_linearLayout = inflate.findViewById(R.id.title2_linearLayout);
        ScrollView scrollView = inflate.findViewById(R.id.scrollView);
        title2_linearLayout.setVisibility(View.GONE);
        title2_warning_linearLayout.setVisibility(View.GONE);
        title2_link1.setVisibility(View.GONE);
        title2_link2.setVisibility(View.GONE);
        // swap OK for back while a clause is shown
        Button tv_ok = inflate.findViewById(R.id.tv_ok);
        Button tv_back = inflate.findViewById(R.id.tv_back);
        tv_ok.setVisibility(View.GONE);
        tv_back.setVisibility(View.VISIBLE);
        String fileName = null;
        switch (view.getId()){
            case R.id.title2_link1:
                // The first link loads its clause file into the shared text view; the second shows
                // the image panel and loads no file, returning early below.
                scrollView.setVisibility(View.VISIBLE);
                fileName = "insurance/clauses/clauses1.txt";
                break;
            case R.id.title2_link2:
                scrollView.setVisibility(View.GONE);
                displayInsuranceClauses(true);
                break;
        }
        if(fileName == null)
            return;

        String html = CommonUtil.initAssets(fileName, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned source = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            TextView tv_content = inflate.findViewById(R.id.tv_content);
            tv_content.setText(source);
        } else {
            Spanned source = Html.fromHtml(html);
            TextView tv_content = inflate.findViewById(R.id.tv_content);
            tv_content.setText(source);
        }
    }

    /**
     * Shows or hides the clause image panel in the current dialog layout; all callers pass a
     * literal true or false.
     */
    private void displayInsuranceClauses(Boolean flag){
        LinearLayout imageLinearLayout = inflate.findViewById(R.id.imageLinearLayout);
        if(flag){
            imageLinearLayout.setVisibility(View.VISIBLE);
        }else {
            imageLinearLayout.setVisibility(View.GONE);
        }
    }


    private Boolean validateInsuranceParam() {
        // Values are read first, then validation is re-run on each field, so fields the user never
        // touched still get their tips before those tips are read back.
        String startDate = startDateTextView.getText().toString();

        String policyHolderName = policyHolderNameEditText.getText().toString();
        String policyHolderCertificateCode = policyHolderCertificateCodeEditText.getText().toString();
        String policyHolderPhone = policyHolderPhoneEditText.getText().toString();
        String policyHolderMailbox = policyHolderMailboxEditText.getText().toString();
        String insurantName = insurantNameEditText.getText().toString();
        String insurantIdcard = insurantIdcardEditText.getText().toString();
        String insurantPhone = insurantPhoneEditText.getText().toString();

        handlerEditViewLoseFocusAndTextChange(policyHolderNameEditText);
        handlerEditViewLoseFocusAndTextChange(policyHolderCertificateCodeEditText);
        handlerEditViewLoseFocusAndTextChange(policyHolderPhoneEditText);
        handlerEditViewLoseFocusAndTextChange(policyHolderMailboxEditText);
        boolean statusSelfIdentityType = InsuranceIdentityType.SELF.equals(this.insuranceIdentityType);
        // For SELF the insurant fields are neither validated nor checked, because they are hidden.
        if(!statusSelfIdentityType) {
            handlerEditViewLoseFocusAndTextChange(insurantNameEditText);
            handlerEditViewLoseFocusAndTextChange(insurantIdcardEditText);
            handlerEditViewLoseFocusAndTextChange(insurantPhoneEditText);
        }

        // first field with an error tip wins
        String message = null;
        // The nested checks return the message for the first failing field, in the order holder
        // name, certificate, phone, mailbox, then the insurant fields for non-SELF types.
        message = getEditViewSubjectTipMessage(policyHolderNameEditText);
        if(message == null){
            message = getEditViewSubjectTipMessage(policyHolderCertificateCodeEditText);
            if (message == null){
                message = getEditViewSubjectTipMessage(policyHolderPhoneEditText);
                if(message == null){
                    message = getEditViewSubjectTipMessage(policyHolderMailboxEditText);
                    if(message == null && !statusSelfIdentityType){
                        message = getEditViewSubjectTipMessage(insurantNameEditText);
                        if(message == null){
                            message = getEditViewSubjectTipMessage(insurantIdcardEditText);
                            if(message == null){
                                message = getEditViewSubjectTipMessage(insurantPhoneEditText);
                            }
                        }
                    }
                }
            }
        }

        if(message != null){
            ToastUtil.showToast(message);
            return false;
        }

        // The read check runs after the field checks, so field errors are reported first.
        if (!statusWhetherOrNotRead){
            ToastUtil.showToast("请先阅读保险条款、投保须知等");
            return false;
        }

        // Clearing drops any keys left from an earlier attempt before the map is refilled.
        paramMap.clear();
        paramMap.put("token",user.getToken());

        paramMap.put("supportPlanType",this.insuranceSupportPlanType.name());
        // Sent as the whole-unit integer string, for example "365" for the deluxe plan.
        paramMap.put("insurancePrice",this.price.toString());

        paramMap.put("identityType",this.insuranceIdentityType.name());

        // The certificate type is always sent as IDENTITY_CARD, which matches the ID-number check
        // applied to the certificate field.
        paramMap.put("certificateType",InsuranceCertificateType.IDENTITY_CARD.name());

        paramMap.put("startDate",startDate);
        paramMap.put("terminationDate",this.terminationDateTextView.getText().toString());

        paramMap.put("policyHolderName",policyHolderName);
        paramMap.put("policyHolderCertificateCode",policyHolderCertificateCode);
        paramMap.put("policyHolderPhone",policyHolderPhone);
        paramMap.put("policyHolderMailbox",policyHolderMailbox);

        // Insurant values are sent for every identity type; for SELF they hold the hidden fields'
        // text, which clearForInsuranceIdentityType emptied.
        paramMap.put("insurantName",insurantName);
        paramMap.put("insurantIdcard",insurantIdcard);
        paramMap.put("insurantPhone",insurantPhone);

        return true;
    }

    /**
     * Builds the toast text from a field-specific label plus the tip already shown under that
     * field, so it relies on validation having run first. An empty tip or an unknown id returns
     * null.
     */
    private String getEditViewSubjectTipMessage(View view){
        String message = null;
        String prefix = null;
        TextView targetTextView = null;
        switch (view.getId()){
            case R.id.policyHolderNameEditText:
                prefix = "投保人姓名";
                targetTextView = (TextView)findViewById(R.id.policyHolderNameErrorTipTextView);
                break;
            case R.id.policyHolderCertificateCodeEditText:
                prefix = "投保人证件号码";
                targetTextView = (TextView)findViewById(R.id.policyHolderCertificateCodeErrorTipTextView);
                break;
            case R.id.policyHolderPhoneEditText:
                prefix = "投保人手机";
                targetTextView = (TextView)findViewById(R.id.policyHolderPhoneErrorTipTextView);
                break;
            case R.id.policyHolderMailboxEditText:
                prefix = "投保人邮箱";
                targetTextView = (TextView)findViewById(R.id.policyHolderMailboxErrorTipTextView);
                break;
            case R.id.insurantNameEditText:
                prefix = "被保人姓名";
                targetTextView = (TextView)findViewById(R.id.insurantNameErrorTipTextView);
                break;
            case R.id.insurantIdcardEditText:
                prefix = "被保人证件号码";
                targetTextView = (TextView)findViewById(R.id.insurantIdcardErrorTipTextView);
                break;
            case R.id.insurantPhoneEditText:
                prefix = "被保人手机";
                targetTextView = (TextView)findViewById(R.id.insurantPhoneErrorTipTextView);
                break;
            default:
                break;
        }
        if(prefix != null && targetTextView != null){
            if(!TextUtils.isEmpty(targetTextView.getText())){
                message = prefix + "有误，" + targetTextView.getText().toString();
            }
        }
        return message;
    }

    /**
     * For SELF, the hidden insurant fields are skipped so they never show tips.
     */
    private void handlerEditViewLoseFocusAndTextChange(View view){
        if(InsuranceIdentityType.SELF.equals(insuranceIdentityType)){
            if(view.getId() == R.id.insurantNameEditText
                    || view.getId() == R.id.insurantIdcardEditText
                    || view.getId() == R.id.insurantPhoneEditText){
                return;
            }
        }

        // Every caller passes one of the seven EditTexts, so the cast holds.
        EditText editText = (EditText) view;
        String content = editText.getText().toString();
        String errorTip = null;
        switch (view.getId()) {
            case R.id.policyHolderNameEditText:
            // Names are required and must pass AppUtils.isChineseName.
            case R.id.insurantNameEditText: {
                if (content.isEmpty()) {
                    errorTip = "不能为空";
                }else {
                    boolean chineseName = AppUtils.isChineseName(content);
                    if (!chineseName) {
                        errorTip = "身份证投保,只能录入中文和符号\"·\"";
                    }
                }
                break;
            }
            case R.id.policyHolderCertificateCodeEditText:
            // ID numbers are required and must pass IDUtils.isIDNumber.
            case R.id.insurantIdcardEditText: {
                if (content.isEmpty()) {
                    errorTip = "不能为空";
                }else {
                     boolean idCardY = IDUtils.isIDNumber(content);
                     if(!idCardY){
                       errorTip = "请输入正确的18位身份证";
                     }
                }
                break;
            }
            case R.id.policyHolderPhoneEditText:
            // Phone numbers are required and must pass AppUtils.isMobile.
            case R.id.insurantPhoneEditText: {
                if (content.isEmpty()) {
                    errorTip = "不能为空";
                }else {
                     boolean mobileY = AppUtils.isMobile(content);
                     if(!mobileY){
                         errorTip = "请输入正确的11位号码";
                     }
                }
                break;
            }
            // The mailbox is optional: empty text leaves errorTip null, and only non-empty text is
            // checked with AppUtils.isEmail.
            case R.id.policyHolderMailboxEditText: {
                if (!content.isEmpty()) {
                    boolean emailNumberCount = AppUtils.isEmail(content);
                    if(!emailNumberCount){
                        errorTip = "只允许录入半角字母、半角数字、半角符号“-”、“_”、“.”、“@”，且仅包含一个@";
                    }
            }
            break;
            }
            default:
                break;
        }
        // A null errorTip clears any earlier tip, so a corrected field loses its message.
        showErrorTip(editText, errorTip);
    }

    /**
     * Maps a form field to its own tip view. A non-empty message shows it; null or empty clears
     * and hides it. Callers must pass one of the seven form fields, because the else branch uses
     * the looked-up view directly.
     */
    private void showErrorTip(View view, String message) {
        TextView textView = null;
        switch (view.getId()) {
            case R.id.policyHolderNameEditText: {
                textView = (TextView) findViewById(R.id.policyHolderNameErrorTipTextView);
                break;
            }
            case R.id.policyHolderCertificateCodeEditText: {
                textView = (TextView) findViewById(R.id.policyHolderCertificateCodeErrorTipTextView);
                break;
            }
            case R.id.policyHolderPhoneEditText: {
                textView = (TextView) findViewById(R.id.policyHolderPhoneErrorTipTextView);
                break;
            }
            case R.id.policyHolderMailboxEditText: {
                textView = (TextView) findViewById(R.id.policyHolderMailboxErrorTipTextView);
                break;
            }
            case R.id.insurantNameEditText: {
                textView = (TextView) findViewById(R.id.insurantNameErrorTipTextView);
                break;
            }
            case R.id.insurantIdcardEditText: {
                textView = (TextView) findViewById(R.id.insurantIdcardErrorTipTextView);
                break;
            }
            case R.id.insurantPhoneEditText: {
                textView = (TextView) findViewById(R.id.insurantPhoneErrorTipTextView);
                break;
            }
            default:
                break;
        }
        if (message != null && !message.isEmpty() && textView != null) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        }
    }

    private void clearForInsuranceIdentityType(){
        // setText(null) fires each field's watcher. For a non-SELF type this produces empty-field
        // tips, so the explicit showErrorTip calls below are what leave the fields clean after a
        // switch.
        insurantNameEditText.setText(null);
        insurantIdcardEditText.setText(null);
        insurantPhoneEditText.setText(null);

        showErrorTip(insurantNameEditText,null);
        showErrorTip(insurantIdcardEditText,null);
        showErrorTip(insurantPhoneEditText,null);
    }

    private void submitInsurance() {
        // Nothing is sent unless validation passed and paramMap has been refilled. The request
        // then runs on a background thread through ThreadUtils.submitTask, and UI updates are
        // posted back with runOnUiThread.
        if(validateInsuranceParam()){
            showProgressDialog("",getString(R.string.loading));
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    RestResult result = HttpNet.getMapRequest(paramMap,
                            Constant.BASEURL + "/insurance-policy-information/placeOrder");
                    // A null result or any status other than 200 or 500 gets the generic failure
                    // toast; the 500 and 200 branches below are separate from this one.
                    if(result == null || (result.getStatus() != 200 && result.getStatus() != 500)){
                        runOnUiThread(() -> {
                            hideProgressDialog();
                            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                        });
                    }
                    if(result != null){
                        // A 500 shows the server's error text, or the generic failure text when
                        // the error is null or empty.
                        if (result.getStatus() == 500) {
                            hideProgressDialog();
                            runOnUiThread(() -> {
                                ToastUtil.showToast((result.getError() != null && !result.getError().isEmpty() ?
                                        result.getError() :
                                        getString(R.string.server_exception_data_request_failed)));
                            });
                        }
                        if(result.getStatus() == 200){
                            // The response data is read as a Gson LinkedTreeMap. Gson stores
                            // untyped JSON numbers as Double, which is why oid is cast to Double
                            // and converted with intValue(), for example 42.0 → 42.
                            String orderNumber = ((LinkedTreeMap)result.getData()).get("orderNumber").toString();
                            Map map = new HashMap<>();
                            map.put("orderNumber", orderNumber);
                            map.put("oid", ((Double) ((LinkedTreeMap) result.getData()).get("oid")).intValue());
                            map.put("orderNumber", orderNumber);
                            map.put("from", "insurance");
                            // The submitted parameters travel with the order; HashMap is
                            // Serializable, so the whole map fits in the bundle under "data".
                            map.put("submitInsuranceInfo", paramMap);
                            // The order number is stored locally before the next screen starts,
                            // and this activity finishes so Back does not return to the filled
                            // form.
                            mDBOpenHelper.addOrderNumber(String.valueOf(orderNumber));
                            Intent intent = new Intent(InsuranceOfPingAnActivity.this, SubmitOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", (Serializable) map);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            InsuranceOfPingAnActivity.this.finish();
                            hideProgressDialog();
                        }
                    }
                }
            });
        }
    }

    public void hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so it can be called on every result
        // path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String title, String content) {
        // The dialog is created once with ProgressDialog.show (indeterminate, not cancelable) and
        // reused afterwards. Its title and message change only while it is showing, so a hidden
        // dialog is re-shown with its earlier text, and a touch outside it cancels it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, content, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(content);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    public void showAlertDialog(View view) {
        // Shown once from onCreate with a title and message; both buttons only dismiss the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("请仔细阅读保险条款、投保须知等内容，为保障您的权益，您在销售页面的操作将会被记录并加密存储。您本次输入的姓名、证件号、手机号、车牌号、地址等信息将仅用于办理投保。");
        builder.setTitle("温馨提示，您即将进入投保流程");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
