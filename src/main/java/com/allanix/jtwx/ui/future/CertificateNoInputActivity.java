/*
 * Collects a certificate number and passes it on to PlaceOrderActivity. The order map arrives as
 * the serializable "data" extra. The save button stores the typed text under certificateNo,
 * forwards the same map as "data" and finishes this screen; the back image only finishes.
 */
package com.allanix.jtwx.ui.future;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;

import java.io.Serializable;
import java.util.Map;

public class CertificateNoInputActivity extends BaseActivity {
    private EditText editText;
    private Button saveCertificateNo;
    private ImageView backImageView;
    private Map data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_no_textview_input);
        Intent intent = getIntent();
        // Without a "data" extra the map stays null, so this screen must be opened with one.
        if (intent.hasExtra("data")) {
            data = (Map) intent.getExtras().getSerializable("data");
        }
        editText = findViewById(R.id.certificateNoInput);
        editText.setFocusable(true);
        saveCertificateNo = findViewById(R.id.saveCertificateNo);
        saveCertificateNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces any earlier certificateNo in the map instead of adding a second entry.
                data.put("certificateNo", editText.getText().toString());
                Intent intent = new Intent(CertificateNoInputActivity.this, PlaceOrderActivity.class);
                Bundle bundle = new Bundle();
                // The cast only satisfies putSerializable's signature; the map came from
                // getSerializable, so it is already Serializable.
                bundle.putSerializable("data",(Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means Back from the order screen does not come back to this input
                // screen.
                CertificateNoInputActivity.this.finish();
            }
        });

        backImageView = findViewById(R.id.imageView1);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificateNoInputActivity.this.finish();
            }
        });

    }
}
