/*
 * Shows one order's details, read entirely from Intent extras with no network or database access.
 * The base fields are filled first, and an optional driving-school row appears when its extra is
 * non-null. For an insurance-policy order, the user rows are overwritten with the policy holder's
 * data from the submitInsuranceInfo map. The insured person's rows are then filled, either from
 * the holder or from separate insurant keys, and made visible. The back arrow defers to the back
 * dispatcher.
 */
package com.allanix.jtwx.ui.future;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.data.enumeration.InsuranceIdentityType;
import com.allanix.jtwx.data.enumeration.OrderType;
import com.allanix.jtwx.ui.BaseActivity;

import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {
    TextView courseName;
    TextView money;
    TextView userName;
    TextView userId;
    TextView orderNum;
    TextView orderDate;
    ImageView back = null;
    private LinearLayout nameOfDrivingSchoolInOpenAreaLinearLayout;
    private TextView nameOfDrivingSchoolInOpenAreaTextView;
    /**
     * Filled only for insurance-policy orders. It is read under the policyHolder*, insurant* and
     * identityType keys, each converted with toString.
     */
    private HashMap<String, Object> submitInsuranceInfoMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        Intent intent = getIntent();
        courseName = findViewById(R.id.order_textView2);
        money = findViewById(R.id.order_textView3);
        userName = findViewById(R.id.textView6);
        userId = findViewById(R.id.textView8);
        orderNum = findViewById(R.id.textView12);
        orderDate = findViewById(R.id.textView15);

        nameOfDrivingSchoolInOpenAreaLinearLayout = findViewById(R.id.nameOfDrivingSchoolInOpenAreaLinearLayout);
        nameOfDrivingSchoolInOpenAreaTextView = findViewById(R.id.nameOfDrivingSchoolInOpenAreaTextView);
        // getStringExtra returns null for a missing key, which leaves that TextView empty.
        courseName.setText(intent.getStringExtra("courseName"));
        money.setText(intent.getStringExtra("money"));
        userName.setText(intent.getStringExtra("userName"));
        userId.setText(intent.getStringExtra("userId"));
        orderNum.setText(intent.getStringExtra("orderNum"));
        orderDate.setText(intent.getStringExtra("orderDate"));
        // The row keeps its layout visibility unless the extra is both present and non-null.
        if (intent.hasExtra("nameOfDrivingSchoolInOpenArea") && intent.getStringExtra("nameOfDrivingSchoolInOpenArea") != null) {
            nameOfDrivingSchoolInOpenAreaLinearLayout.setVisibility(View.VISIBLE);
            nameOfDrivingSchoolInOpenAreaTextView.setText(intent.getStringExtra("nameOfDrivingSchoolInOpenArea"));
        }

        if (intent.hasExtra("orderType")) {
            OrderType orderType = (OrderType) intent.getSerializableExtra("orderType");
            if (OrderType.INSURANCE_POLICY.equals(orderType)) {
                // Every key except policyHolderMailbox is read with toString and no null check, so
                // the map must contain those keys for this branch to complete.
                submitInsuranceInfoMap = (HashMap<String, Object>) intent.getSerializableExtra("submitInsuranceInfo");
                TextView display = findViewById(R.id.textView13);
                display.setText("投保人信息");
                userName.setText(submitInsuranceInfoMap.get("policyHolderName").toString());
                userId.setText(submitInsuranceInfoMap.get("policyHolderCertificateCode").toString());

                TextView insurantNameTextView = findViewById(R.id.insurantNameTextView);
                TextView insurantIdcardTextView = findViewById(R.id.insurantIdcardTextView);
                TextView insurantPhoneTextView = findViewById(R.id.insurantPhoneTextView);

                // The mailbox row appears only for a non-null, non-empty value.
                if (submitInsuranceInfoMap.get("policyHolderMailbox") != null && !submitInsuranceInfoMap.get("policyHolderMailbox").toString().isEmpty()) {
                    TextView policyHolderMailboxTextView = findViewById(R.id.policyHolderMailboxTextView);
                    policyHolderMailboxTextView.setText(submitInsuranceInfoMap.get("policyHolderMailbox").toString());
                    LinearLayout policyHolderMailboLinearLayout = findViewById(R.id.policyHolderMailboLinearLayout);
                    policyHolderMailboLinearLayout.setVisibility(View.VISIBLE);
                }

                // valueOf requires the stored string to equal an InsuranceIdentityType constant
                // name exactly. SELF reuses the holder's name, certificate code and phone for the
                // insured person; any other type reads the insurant keys instead.
                InsuranceIdentityType insuranceIdentityType = InsuranceIdentityType.valueOf(submitInsuranceInfoMap.get("identityType").toString());
                if (InsuranceIdentityType.SELF.equals(insuranceIdentityType)) {
                    insurantNameTextView.setText(submitInsuranceInfoMap.get("policyHolderName").toString());
                    insurantIdcardTextView.setText(submitInsuranceInfoMap.get("policyHolderCertificateCode").toString());
                    insurantPhoneTextView.setText(submitInsuranceInfoMap.get("policyHolderPhone").toString());
                } else {
                    insurantNameTextView.setText(submitInsuranceInfoMap.get("insurantName").toString());
                    insurantIdcardTextView.setText(submitInsuranceInfoMap.get("insurantIdcard").toString());
                    insurantPhoneTextView.setText(submitInsuranceInfoMap.get("insurantPhone").toString());
                }
                // The five insured-person views become visible only on this branch; other order
                // types keep their layout visibility.
                LinearLayout insurantLinearLayout = findViewById(R.id.insurantLinearLayout);
                TextView insurantTextView = findViewById(R.id.insurantTextView);
                LinearLayout insurantNameLinearLayout = findViewById(R.id.insurantNameLinearLayout);
                LinearLayout insurantIdcardLinearLayout = findViewById(R.id.insurantIdcardLinearLayout);
                LinearLayout insurantPhoneLinearLayout = findViewById(R.id.insurantPhoneLinearLayout);
                insurantLinearLayout.setVisibility(View.VISIBLE);
                insurantTextView.setVisibility(View.VISIBLE);
                insurantNameLinearLayout.setVisibility(View.VISIBLE);
                insurantIdcardLinearLayout.setVisibility(View.VISIBLE);
                insurantPhoneLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        back = findViewById(R.id.imageView1);
        // Unlike OrderActivity, this back arrow goes through the dispatcher, so it follows the
        // normal back stack and any registered callbacks.
        back.setOnClickListener(v -> {
            getOnBackPressedDispatcher().onBackPressed();
        });
    }
}
