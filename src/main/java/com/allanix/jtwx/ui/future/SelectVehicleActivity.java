/*
 * Builds a vehicle number from three parts: an area prefix picked in a bottom-sheet grid, a letter
 * picked in a second grid, and typed characters forced to upper case. The map received in the
 * "data" extra is kept in the data field. The confirm button adds the joined number under
 * "vehicleNumber" and forwards the whole map to PlaceOrderActivity. Each picker writes its choice
 * into the text of the button that opened it, and the confirm step reads those button texts.
 */
package com.allanix.jtwx.ui.future;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.AreaAdapter;
import com.allanix.jtwx.utils.LettersAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SelectVehicleActivity extends BaseActivity {
  Button back_button;
  Button area_search_bar;
  EditText vehicle_number_search;
  Button search_vehicle_number;
  Button searchBar;

  BottomSheetDialog bottomSheetDialog;
  BottomSheetDialog bottomSheetDialog2;

  /**
   * Starts as an empty map and is replaced by the incoming "data" extra when there is one, so keys
   * set by earlier screens travel on with vehicleNumber added.
   */
  private Map data = new HashMap();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_vehicle);

    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    // getExtras() returns null when the intent carries no extras, so the bundle is checked before
    // "data" is read.
    if (bundle != null) {
      if (intent.hasExtra("data")) {
        data = (Map) bundle.getSerializable("data");
      }
    }

    back_button = findViewById(R.id.back_button);
    area_search_bar = findViewById(R.id.area_search_bar);
    area_search_bar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAreaBottomSheetDialog();
      }
    });

    back_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    vehicle_number_search = findViewById(R.id.vehicle_number_search);
    search_vehicle_number = findViewById(R.id.search_vehicle_number);
    searchBar = findViewById(R.id.search_bar);

    search_vehicle_number.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // PlaceOrderActivity exposes its running instance through a static field; finishing it
        // here keeps the order screen started below from sitting on top of an older copy.
        if (PlaceOrderActivity.instance != null) {
          PlaceOrderActivity.instance.finish();
        }
        // Parts are joined as area, letter, typed text with no separator: area "X", letter "B" and
        // typed "12345" give "XB12345". A part never picked contributes whatever text its button
        // already shows.
        data.put("vehicleNumber", area_search_bar.getText().toString() + searchBar.getText().toString() + vehicle_number_search.getText().toString());
        Intent intent = new Intent(SelectVehicleActivity.this, PlaceOrderActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("data", (Serializable) data);
        intent.putExtras(b);
        startActivity(intent);
        // Finishing removes this selector from the back stack, so backing out of the order screen
        // does not return here.
        finish();
      }
    });
    searchBar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openBottomSheetDialog();
      }
    });

    vehicle_number_search.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Removing the watcher before setText stops afterTextChanged from firing again on its own
        // upper-casing, which would recurse. setText resets the cursor, so it is moved to the end:
        // typing "ab1" shows "AB1" with the cursor after the third character.
        vehicle_number_search.removeTextChangedListener(this);
        String strAbc = vehicle_number_search.getText().toString().toUpperCase();
        vehicle_number_search.setText(strAbc);
        vehicle_number_search.addTextChangedListener(this);
        vehicle_number_search.setSelection(vehicle_number_search.getText().length());
      }
    });
  }

  // 请输入车牌弹
  public void openAreaBottomSheetDialog() {
    // A new dialog and grid are built on every tap, and the field is overwritten so the item
    // listener dismisses the dialog it belongs to.
    bottomSheetDialog2 = new BottomSheetDialog(this);

    GridView gridView = new GridView(this);
// 设置每行显示的项数
    gridView.setNumColumns(6);
// 关闭滚动条的消失
    gridView.setScrollbarFadingEnabled(false);
// 设置每个项目之间的垂直间距
    gridView.setVerticalSpacing(10);
// 设置每个项目之间的水平间距
    gridView.setHorizontalSpacing(10);
// 设置GridView的背景颜色
    gridView.setBackgroundColor(Color.WHITE);
// 设置适配器
    AreaAdapter adapter = new AreaAdapter(1);
    gridView.setAdapter(adapter);
// 设置滚动条的样式
    gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
// 设置内边距
    gridView.setPadding(20, 20, 20, 20);

    bottomSheetDialog2.setContentView(gridView);
    bottomSheetDialog2.show();
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label comes from a separate no-argument AreaAdapter at the clicked position, not
        // from the grid's own adapter.
        String str = new AreaAdapter().getItem(position);
        area_search_bar.setText(str);
        bottomSheetDialog2.dismiss();
      }
    });
  }

  // 请输入车牌弹
  public void openBottomSheetDialog() {
    bottomSheetDialog = new BottomSheetDialog(this);

    GridView gridView = new GridView(this);
// 设置每行显示的项数
    gridView.setNumColumns(6);
// 关闭滚动条的消失
    gridView.setScrollbarFadingEnabled(false);
// 设置每个项目之间的垂直间距
    gridView.setVerticalSpacing(10);
// 设置每个项目之间的水平间距
    gridView.setHorizontalSpacing(10);
// 设置GridView的背景颜色
    gridView.setBackgroundColor(Color.WHITE);
// 设置适配器
    LettersAdapter adapter = new LettersAdapter(1);
    gridView.setAdapter(adapter);
// 设置滚动条的样式
    gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
// 设置内边距
    gridView.setPadding(20, 20, 20, 20);

    bottomSheetDialog.setContentView(gridView);
    bottomSheetDialog.show();
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same lookup as the area picker, using a no-argument LettersAdapter; the letter becomes
        // the text of searchBar.
        String str = new LettersAdapter().getItem(position);
        searchBar.setText(str);
        bottomSheetDialog.dismiss();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }

    return super.onKeyDown(keyCode, keyEvent);
  }
}
