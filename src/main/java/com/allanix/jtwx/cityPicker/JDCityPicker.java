/*
 * Runs a three-step pick in one ListView: mLevel says which list is shown, and each tap either
 * moves down a level or ends the pick. Call init first to load the provinces, then setConfig and,
 * if wanted, setOnCityItemClickListener, then showCityPicker, which builds a new dialog on each
 * call. mProvince and mCity hold the path picked so far and are cleared whenever a higher level is
 * shown again. A finished pick dismisses the dialog and reports province, city and district, while
 * closing or cancelling reports onCancel instead.
 */
package com.allanix.jtwx.cityPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allanix.jtwx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that picks province, city and district one list at a time from the bundled picker
 * data (CityListLoader.getProListData()). The tabs above the list show what has been picked and
 * lead back to that level. A city without districts ends the pick with a null district.
 */
public class JDCityPicker {

    /**
     * The three level values double as indexes into the tab array in showLevel, so their order
     * must stay province, city, district.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    private Context mContext;
    private JDCityConfig mConfig;
    private OnCityItemClickListener mListener;

    private Dialog mDialog;
    private TextView mProvinceTab, mCityTab, mDistrictTab;
    private ListView mListView;

    private List<ProvinceBean> mProvinceList;
    private ProvinceBean mProvince;
    private CityBean mCity;
    /**
     * Level of the list currently shown; onItemPicked reads it to decide what the tapped position
     * refers to.
     */
    private int mLevel;

    /**
     * Must run before showCityPicker, which uses both the context and the province list.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mProvinceList = loadProvinceList();
    }

    /**
     * The provinces this picker offers.
     */
    protected List<ProvinceBean> loadProvinceList() {
        return CityListLoader.getInstance().getProListData();
    }

    public void setConfig(JDCityConfig config) {
        this.mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.mListener = listener;
    }

    public void showCityPicker() {
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        View view = View.inflate(mContext, R.layout.dialog_jd_city_picker, null);
        mProvinceTab = view.findViewById(R.id.provinceTab);
        mCityTab = view.findViewById(R.id.cityTab);
        mDistrictTab = view.findViewById(R.id.districtTab);
        mListView = view.findViewById(R.id.cityPickerListView);

        // cancel() rather than dismiss() here, so the cancel listener below fires and the caller
        // hears onCancel.
        view.findViewById(R.id.cityPickerClose).setOnClickListener(v -> mDialog.cancel());
        mProvinceTab.setOnClickListener(v -> showLevel(LEVEL_PROVINCE));
        mCityTab.setOnClickListener(v -> showLevel(LEVEL_CITY));
        mListView.setOnItemClickListener((parent, itemView, position, id) -> onItemPicked(position));
        // Also fires on the back key or a touch outside the dialog. finish() uses dismiss(), which
        // does not fire this listener.
        mDialog.setOnCancelListener(dialog -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });

        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Clears any path left over from an earlier pick before the new dialog shows the province
        // list.
        mProvince = null;
        mCity = null;
        showLevel(LEVEL_PROVINCE);
        mDialog.show();
    }

    private void onItemPicked(int position) {
        if (mLevel == LEVEL_PROVINCE) {
            mProvince = mProvinceList.get(position);
            mCity = null;
            // A province without cities ends the pick right away, reporting the province with a
            // null city and a null district.
            if (mProvince.getCityList().isEmpty()) {
                finish(null);
            } else {
                showLevel(LEVEL_CITY);
            }
        } else if (mLevel == LEVEL_CITY) {
            mCity = mProvince.getCityList().get(position);
            // mConfig is read only when the city has districts, so it must be set before a user
            // can reach that step. A city without districts finishes with a null district.
            if (mCity.getCityList().isEmpty() || mConfig.getShowType() != JDCityConfig.ShowType.PRO_CITY_DIS) {
                finish(null);
            } else {
                showLevel(LEVEL_DISTRICT);
            }
        } else {
            // At district level the position indexes the current city's district list, because
            // showLevel built the list from exactly that list.
            finish(mCity.getCityList().get(position));
        }
    }

    private void finish(DistrictBean district) {
        // Dismissed before the callback, so the listener runs with the dialog already closed and
        // does not receive onCancel.
        mDialog.dismiss();
        if (mListener != null) {
            mListener.onSelected(mProvince, mCity, district);
        }
    }

    /**
     * Rebuilds the list and tabs for the given level. The city tab is shown only from city level
     * down, so tapping it always finds mProvince set.
     */
    private void showLevel(int level) {
        mLevel = level;
        List<String> names = new ArrayList<>();
        if (level == LEVEL_PROVINCE) {
            // Going back to provinces drops both earlier picks, so the province tab then reads
            // "please select".
            mProvince = null;
            mCity = null;
            for (ProvinceBean province : mProvinceList) {
                names.add(province.getName());
            }
        } else if (level == LEVEL_CITY) {
            // Showing cities keeps the province but drops the city. For example, after province 2
            // is picked, the province tab shows its name and the city tab shows "please select".
            mCity = null;
            for (CityBean city : mProvince.getCityList()) {
                names.add(city.getName());
            }
        } else {
            // Reached only after a city with districts was picked, so mCity is non-null here.
            for (DistrictBean district : mCity.getCityList()) {
                names.add(district.getName());
            }
        }
        // The list positions match the indexes of the source list, which lets onItemPicked look
        // the tapped item up by position.
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));

        String pleaseSelect = mContext.getString(R.string.please_select);
        mProvinceTab.setText(mProvince != null ? mProvince.getName() : pleaseSelect);
        mCityTab.setText(mCity != null ? mCity.getName() : pleaseSelect);
        mDistrictTab.setText(pleaseSelect);
        // The city tab shows at city and district levels, and the district tab shows at district
        // level only.
        mCityTab.setVisibility(level >= LEVEL_CITY ? View.VISIBLE : View.GONE);
        mDistrictTab.setVisibility(level == LEVEL_DISTRICT ? View.VISIBLE : View.GONE);
        TextView[] tabs = {mProvinceTab, mCityTab, mDistrictTab};
        for (int i = 0; i < tabs.length; i++) {
            // Highlights the tab whose index equals the level and draws the others in the plain
            // color.
            tabs[i].setTextColor(i == level ? Color.parseColor("#3291F8") : Color.parseColor("#333333"));
        }
    }
}
