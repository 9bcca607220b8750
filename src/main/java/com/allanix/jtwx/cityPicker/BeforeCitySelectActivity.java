/*
 * Screen offering two choices that both open ChooseCityActivity, passing along a map it received
 * from the screen that launched it. onCreate inflates the layout, wires the three views, then
 * replaces the empty default map with the "data" extra if one was sent. Either choice forwards
 * that map under the same key and closes this screen; the back image just closes it.
 */
package com.allanix.jtwx.cityPicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.future.ChooseCityActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BeforeCitySelectActivity extends AppCompatActivity {

    TextView  autonomousRegionTextView,corpsTextView;
    ImageView backImageView;
    /**
     * Starts empty so a launch without the "data" extra still forwards a map to the next screen.
     */
    private Map data = new HashMap();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.before_choose_city);
        initView();
        Intent intent = getIntent();

        Bundle bundle=intent.getExtras();
        // getExtras returns null when the intent has no extras at all, so the bundle is checked
        // before the key is looked up.
        if(bundle!=null){
            if(intent.hasExtra("data")){
                data = (Map) bundle.getSerializable("data");
            }
        }
    }

    private void initView() {
        autonomousRegionTextView=(TextView)findViewById(R.id.autonomousRegionTextView);
        corpsTextView=(TextView)findViewById(R.id.corpsTextView);
        backImageView=(ImageView)findViewById(R.id.backImageView);

        autonomousRegionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpAreaSelect(false);
            };
        });

        corpsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpAreaSelect(true);
            };
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeforeCitySelectActivity.this.finish();
            }
        });
    }


    public void JumpAreaSelect(Boolean isCorps)
    {
        setIntent(ChooseCityActivity.class);
    }


    /**
     * Puts the map under "data", the same key onCreate reads, so the next screen can use the same
     * lookup. Finishing after startActivity takes this screen off the back stack, so pressing back
     * there skips it.
     */
    private void setIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) data);
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }

}
