/*
 * Runs a three-step picker in which the user chooses a city, then a district under it, then a
 * driving school, and hands the result to PlaceOrderActivity. The level field records the step (0
 * city, 1 district, 2 school): item clicks move it forward, and the back key, the back image and
 * the city and district tabs move it back. Each step turns its rows into SortModel entries, sorts
 * them with PinyinComparator and shows them through a SortAdapter over the shared sourceDateList.
 * The selection is kept in the data map, which is read from the "data" extra at start and put into
 * a new Intent when the picker finishes. Region and school lists come from
 * OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil after loadOpenArea has been called with the
 * course id.
 */
package com.allanix.jtwx.cityPicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.OpenAreasWithOptionDrivingSchoolsTO;
import com.allanix.jtwx.bean.RegionDto;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.ui.future.PlaceOrderActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Every list switch fills the same sourceDateList object, clearing it first, and then sets an
 * adapter over it.
 */
public class RegionActivity extends BaseActivity {

    //城市修改返回结果
    public static final int CITY_SELECT_RESULT_FRAG = 50;
    ListView sortListView;
    SideBar mSidrbar;
    TextView mDialog;
    public SortAdapter adapter;
    TextView btSelect;
    ImageView imgBack;
    TextView chooseCityTitleTextView;
    private CharacterParser characterParser;
    private List<SortModel> sourceDateList;
    private PinyinComparator pinyinComparator;
    Boolean isshow = false;
    /**
     * Holds whichever region list is on screen. setCityData stores the top-level cities and
     * setDistrictData replaces them with districts, so name lookups on a click search the rows of
     * the current step.
     */
    private List<RegionDto> cityListInfo = new ArrayList<>();
    private List<OpenAreasWithOptionDrivingSchoolsTO> schoolsListInfo = new ArrayList<>();
    public static List<CityInfoBean> sCityInfoBeanList = new ArrayList<>();
    /**
     * City or district that was last chosen or restored. switchSecondaryView reads its area number
     * to find the districts to show.
     */
    private RegionDto regionDto = new RegionDto();
    /**
     * Districts under the chosen city. Its size decides whether the district step is shown (more
     * than one district) or skipped.
     */
    public List<RegionDto> filterdlists = new LinkedList<>();
    public PinYinUtils mPinYinUtils = new PinYinUtils();
    TextView zzqSelect, selectc, selectd, selecte, selectf;
    /**
     * Selection state shared with PlaceOrderActivity through the "data" extra. Keys written here
     * include areaName, administrativeDivision (city code), administrativeDivisionDistrict
     * (district code), nameOfDrivingSchoolInOpenArea, drivingSchoolName and studycard.
     */
    private Map data = new HashMap();
    /**
     * Current step: 0 lists cities, 1 lists districts of the chosen city and 2 lists driving
     * schools. The item click listener and both back handlers branch on it.
     */
    private int level = 0;
    /**
     * Course values taken from data. courseType filters the schools, and courseId is passed to
     * loadOpenArea and compared with "30" when leaving from the city step.
     */
    private Integer studycard;
    private CourseType courseType;
    private Integer subject;
    String courseId;
    @Inject
    DBOpenHelper mDBOpenHelper;

    /**
     * Reads the incoming selection, loads the open areas for the course and shows the city list.
     * It then tries to restore an earlier selection so the user lands on the district step.
     * Whichever restore branch matches returns early; when neither matches, the city list stays at
     * step 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Opened with the application context, before loadOpenArea uses it below.
        mDBOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        zzqSelect = findViewById(R.id.zzqSelect);
        selectf = findViewById(R.id.selectf);
        if (bundle != null) {
            if (intent.hasExtra("data")) {
                // Replaces the empty default map. Without the extra, data stays an empty map and
                // neither restore branch below can match.
                data = (Map) bundle.getSerializable("data");
            }
            if (data != null) {
                if (data.containsKey("studycard")) {
                    studycard = (Integer) data.get("studycard");
                }
                if (data.containsKey("courseType")) {
                    // Stored as text and turned back into the enum by constant name.
                    courseType = CourseType.valueOf(data.get("courseType").toString());
                }
                if (data.containsKey("subject")) {
                    subject = Integer.valueOf(data.get("subject").toString());
                }
                if (data.containsKey("courseId")) {
                    courseId = (String) data.get("courseId");
                    // An explicit courseType takes precedence; a type is derived from the numeric
                    // course id only when none was given.
                    if (courseType == null) {
                        courseType = CourseType.convertContinuingEducationCourseTypeWithCourseId(Integer.valueOf(courseId));
                    }
                }
            }
        }
        //获取当前科目下的开放区域城市列表
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadOpenArea(mDBOpenHelper, this, courseId);
        // initView must run first because initList and setCityData use the views it looks up.
        // initList creates sourceDateList and the comparator, which setCityData then fills and
        // uses for sorting.
        initView();
        initList();
        setCityData(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getSdcityUtils());
        setCurrent(zzqSelect);
        // Tapping the city tab resets to step 0 and reloads the full city list.
        zzqSelect.setOnClickListener(v -> {
            setCurrent(zzqSelect);
            level = 0;
            setCityData(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getSdcityUtils());
        });

        selectc.setOnClickListener(v -> {
            backwardEvent2(1);
        });
        selectd.setOnClickListener(v -> {
            backwardEvent2(2);
        });

        // A value counts as present only when it is non-null and not blank after trimming, so "  "
        // is treated as missing.
        Object dObject = data.get("administrativeDivisionDistrict");
        Object cObject = data.get("administrativeDivision");
        Object saObject = data.get("nameOfDrivingSchoolInOpenArea");
        boolean isdObject, iscObject, issaObject;
        if (dObject != null && !dObject.toString().trim().equals("")) {
            isdObject = true;
        } else {
            isdObject = false;
        }
        if (cObject != null && !cObject.toString().trim().equals("")) {
            iscObject = true;
        } else {
            iscObject = false;
        }
        if (saObject != null && !saObject.toString().trim().equals("")) {
            issaObject = true;
        } else {
            issaObject = false;
        }
        // With a saved school and city, the district list of that city is shown at step 1.
        // schoolsListInfo is preloaded for the district code when one is saved, otherwise for the
        // city code.
        if (issaObject == true && iscObject == true) {//市级，开车学校级都有的情况下
            String areaid = data.get("administrativeDivision").toString();
            // Looked up in cityListInfo while it still holds the city list set by setCityData
            // above.
            regionDto = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findCityById(cityListInfo, data.get("administrativeDivision").toString().trim());
            selectc.setText(regionDto.getDdname());
            data.put("areaName", regionDto.getDdname());
            if (isdObject == true) {
                areaid = data.get("administrativeDivisionDistrict").toString();
            }
            schoolsListInfo = getDivingSchoolDataByAreaCode(areaid, courseType);
            level = 1;
            if (isdObject == true) {
                // Must run before switchSecondaryView, which replaces cityListInfo with districts.
                // The district is resolved against the city list while that list is still in
                // place.
                switchSecondaryViewName(data.get("administrativeDivision").toString(), data.get("administrativeDivisionDistrict").toString().trim());
            }
            switchSecondaryView();
            return;
        }
        // With saved city and district codes but no school, the district step is restored only
        // when the city has more than one district. With one district or none, the city list stays
        // at step 0.
        if (isdObject == true && iscObject == true) {//市级，区级都有的情况下，显示区的选项卡
            filterdlists = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findChildrenDistrictById(cityListInfo, cObject.toString().trim());
            regionDto = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findCityById(cityListInfo, data.get("administrativeDivision").toString().trim());
            if (filterdlists != null && !filterdlists.isEmpty() && filterdlists.size() > 1) {
                level = 1;
                selectc.setText(regionDto.getDdname());
                switchSecondaryViewName(data.get("administrativeDivision").toString(), data.get("administrativeDivisionDistrict").toString().trim());
                data.put("areaName", regionDto.getDdname());
                // administrativeDivision is rewritten with the area number of the city found,
                // which keeps the code and areaName consistent.
                data.put("administrativeDivision", regionDto.getAreanumber());
                switchSecondaryView();
                return;
            }
        }
    }

    /**
     * Shows the chosen tab at 18dip in blue and the others at 14sp in grey. The array holds only
     * zzqSelect, so only that tab is restyled. The work is posted with runOnUiThread so that it
     * touches views on the UI thread.
     */
    private void setCurrent(TextView selectTextView) {
        TextView textViews[] = {zzqSelect};
        runOnUiThread(() -> {
            for (int i = 0; i < textViews.length; i++) {
                if (textViews[i].getId() == selectTextView.getId()) {
                    textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textViews[i].setTextColor(Color.parseColor("#3291F8"));
                } else {
                    textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textViews[i].setTextColor(Color.parseColor("#7E7E7E"));
                }
            }
        });
    }

    /**
     * Looks up the list, title, sidebar and tab views, and binds the back image to backwardEvent.
     * selectf and zzqSelect are looked up earlier in onCreate.
     */
    private void initView() {
        sortListView = findViewById(R.id.country_lvcountry);
        chooseCityTitleTextView = findViewById(R.id.chooseCityTitleTextView);
        mDialog = findViewById(R.id.dialog);
        mSidrbar = findViewById(R.id.sidrbar);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> {
            backwardEvent();
        });

        selectc = findViewById(R.id.selectc);
        selectd = findViewById(R.id.selectd);
        selecte = findViewById(R.id.selecte);

    }

    /**
     * Fills the list with top-level cities. It stores the list as cityListInfo, rebuilds
     * sourceDateList from filledData, sorts it and sets a fresh adapter. A null list is stored but
     * leaves the previous rows on screen.
     */
    private void setCityData(List<RegionDto> regionDtoList) {
        cityListInfo = regionDtoList;
        if (regionDtoList == null) {
            return;
        }
        sourceDateList.clear();
        String[] array = new String[regionDtoList.size()];
        for (int i = 0, length = regionDtoList.size(); i < length; i++) {
            array[i] = regionDtoList.get(i).getDdname();
        }
        // 根据a-z进行排序源数据
        sourceDateList.addAll(filledData(regionDtoList));
        Collections.sort(sourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, sourceDateList, 0);
        sortListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Converts regions into sortable rows. Entries that are null or lack a name or an area number
     * are skipped. Each row keeps the region's open flag, which later decides whether clicking it
     * does anything.
     */
    private List<SortModel> filledData(List<RegionDto> regionDtoList) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < regionDtoList.size(); i++) {
            RegionDto regionDto = regionDtoList.get(i);
            if (regionDto != null) {
                SortModel sortModel = new SortModel();
                // 汉字转换成拼音
                String cityName = regionDto.getDdname();

                /**
                 * 过滤 数据为空的情况
                 */
                String cityNunber = regionDto.getAreanumber();
                if (TextUtils.isEmpty(cityName) || cityName.length() <= 0 || TextUtils.isEmpty(cityNunber)) {
                    continue;
                }
                String pinyin = null;
                // The first character of each of these three names has more than one reading, so
                // the pinyin is fixed here to file them under C instead of being taken from
                // mPinYinUtils.
                if (cityName.equals("重庆市")) {
                    pinyin = "chong";
                } else if (cityName.equals("长沙市")) {
                    pinyin = "chang";
                } else if (cityName.equals("长春市")) {
                    pinyin = "chang";
                } else {
                    // Only the first character is converted, since only the initial letter is
                    // used.
                    pinyin = mPinYinUtils.getStringPinYin(cityName.substring(0, 1));
                }

                // When no pinyin comes back, the region is logged and left out of the list.
                if (!TextUtils.isEmpty(pinyin)) {
                    /**
                     * 取得城市 setName方法，拼音首字母，亦然
                     */
                    sortModel.setName(cityName);
                    sortModel.setOpen(regionDto.getIsopen());
                    //提取
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        // For example, pinyin starting with "c" gives the letter "C". A first
                        // character that is not A-Z after upper-casing puts the row under "#".
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    if (sortModel.getName() != null) {
                        mSortList.add(sortModel);
                    }
                } else {
                    Log.d("citypicker_log", "null,cityName:-> " + cityName + "       pinyin:-> " + pinyin);
                }
            }
        }
        return mSortList;
    }

    /**
     * 城市选择、为了展示ABCd排序城市选择列表
     */
    private void initList() {
        // sourceDateList is created here once and reused by every step, so later fills clear it
        // rather than replace it.
        sourceDateList = new ArrayList<>();
        adapter = new SortAdapter(this, sourceDateList, 0);
        sortListView.setAdapter(adapter);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        //设置右侧SideBar触摸监听
        mSidrbar.setTextView(mDialog);
        mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        // Item clicks move the steps forward. Rows marked not open are ignored; school rows are
        // always marked open.
        sortListView.setOnItemClickListener((parent, view, position, id) -> {
            SortModel sortModel = (SortModel) adapter.getItem(position);
            if (sortModel.getOpen()) {
                String areaName = sortModel.getName();
                selectf.setVisibility(View.VISIBLE);
                OpenAreasWithOptionDrivingSchoolsTO result = null;
                // Step 2 finds the school whose name matches the row, records it in data and ends
                // the picker by starting PlaceOrderActivity with the whole map. Matching is by
                // name, so when two schools share a name the first one in the list is taken.
                if (level == 2) {
                    for (OpenAreasWithOptionDrivingSchoolsTO dto : schoolsListInfo) {
                        if (dto.getName().equals(areaName)) {
                            result = dto;
                            break;
                        }
                    }
                    selecte.setText(result.getName());
                    data.put("drivingSchoolName", result.getName());
                    data.put("nameOfDrivingSchoolInOpenArea", result.getName());
                    data.put("studycard", studycard);
                    selectf.setVisibility(View.GONE);
                    Intent intent = new Intent(RegionActivity.this, PlaceOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                //市级选择：  查询返回该地区下是否有驾校可选择   如果没有
                else if (level == 1) {
                    regionDto = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findCity(cityListInfo, areaName);
                    selectd.setText(regionDto.getDdname());
                    String name = data.get("areaName").toString();
                    data.put("areaName", name + " - " + regionDto.getDdname());
                    data.put("administrativeDivisionDistrict", regionDto.getAreanumber());
                    //获取出对应区下的驾校
                    schoolsListInfo = getDivingSchoolDataByAreaCode(regionDto.getAreanumber(), courseType);
                    // A district with no schools for this course type finishes the picker at once;
                    // otherwise the school step is shown.
                    if (schoolsListInfo.isEmpty()) {
                        selectf.setVisibility(View.GONE);
                        Intent intent = new Intent(RegionActivity.this, PlaceOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) data);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        level = 2;
                        switchChooseDrivingSchoolView();
                    }
                }
                //省级选择：  查询返回该地区下是否有区可选择  如果没有，查询返回该地区下是否有驾校可选择  如果没有
                else {
                    filterdlists = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findChildrenDistrict(cityListInfo, areaName);
                    regionDto = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findCity(cityListInfo, areaName);
                    selectc.setText(areaName);
                    selectd.setText("");
                    // With zero or one district, the district step is skipped and schools are
                    // looked up by the city's own code. For example, a city with a single district
                    // goes straight to its schools, or to PlaceOrderActivity when it has none.
                    if (filterdlists == null || filterdlists.isEmpty() || (filterdlists != null && filterdlists.size() <= 1)) {
                        //无可选区，直接进入驾校适配器
                        data.put("areaName", regionDto.getDdname());
                        data.put("administrativeDivision", regionDto.getAreanumber());
                        data.put("studycard", studycard);
                        //获取出对应区下的驾校
                        schoolsListInfo = getDivingSchoolDataByAreaCode(regionDto.getAreanumber(), courseType);
                        if (schoolsListInfo.isEmpty()) {
                            selectf.setVisibility(View.GONE);
                            Intent intent = new Intent(RegionActivity.this, PlaceOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", (Serializable) data);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            level = 2;
                            switchChooseDrivingSchoolView();
                        }
                    } else {
                        // With two or more districts, the city is recorded and its district list
                        // is shown at step 1.
                        regionDto = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findCity(cityListInfo, areaName);
                        level = 1;
                        data.put("areaName", regionDto.getDdname());
                        data.put("administrativeDivision", regionDto.getAreanumber());
                        switchSecondaryView();
                    }
                }
            }
        });
    }

    /**
     * Keeps rows whose name contains filterStr or whose spelling from characterParser starts with
     * it, then sorts them and hands them to the adapter. An empty filter shows all of
     * sourceDateList.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                String name = sortModel.getName();
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through backwardEvent and never reaches super.onKeyDown, so the
        // step logic decides what going back means. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backwardEvent();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles taps on the city tab (index 1) and the district tab (index 2). Index 1 always
     * returns to the city list.
     */
    private void backwardEvent2(int index) {
        if (index == 2) {
            Object dObject = data.get("administrativeDivisionDistrict");
            Object cObject = data.get("administrativeDivision");
            boolean isdObject, iscObject;
            if (dObject != null && !dObject.toString().trim().equals("")) {
                isdObject = true;
            } else {
                isdObject = false;
            }
            if (cObject != null && !cObject.toString().trim().equals("")) {
                iscObject = true;
            } else {
                iscObject = false;
            }
            // With both codes saved, the district step is shown again for the saved city, which is
            // looked up by code in the full city list. With only a city code, the city list is
            // shown; with neither code, nothing changes.
            if (isdObject == true && iscObject == true) {//市下面有区的情况下
                level = 1;
                // This keeps the text before the first hyphen, so "A - B" becomes "A". areaName
                // again names only the city.
                if (data.containsKey("areaName") && data.get("areaName").toString().indexOf("-") != -1) {
                    String area = data.get("areaName").toString().substring(0, data.get("areaName").toString().indexOf("-")).trim();
                    data.put("areaName", area);
                }
                regionDto = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findCityById(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getSdcityUtils(), cObject.toString().trim());
                switchSecondaryView();
            } else if (iscObject == true) {
                level = 0;
                switchChooseCityView();
            }
        } else if (index == 1) {
            level = 0;
            switchChooseCityView();
        }


    }

    /**
     * Steps back one level: from schools to districts or cities, from districts to cities, and
     * from cities out of the picker to PlaceOrderActivity.
     */
    private void backwardEvent() {
        if (level == 2) {
            Object dObject = data.get("administrativeDivisionDistrict");
            Object cObject = data.get("administrativeDivision");
            boolean isdObject, iscObject;
            if (dObject != null && !dObject.toString().trim().equals("")) {
                isdObject = true;
            } else {
                isdObject = false;
            }
            if (cObject != null && !cObject.toString().trim().equals("")) {
                iscObject = true;
            } else {
                iscObject = false;
            }
            // Follows the same rule as the district tab, except that the city is looked up in the
            // list returned by getSdareaUtils.
            if (isdObject == true && iscObject == true) {//市下面有区的情况下
                level = 1;
                if (data.containsKey("areaName") && data.get("areaName").toString().indexOf("-") != -1) {
                    String area = data.get("areaName").toString().substring(0, data.get("areaName").toString().indexOf("-")).trim();
                    data.put("areaName", area);
                }
                regionDto = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findCityById(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getSdareaUtils(), cObject.toString().trim());
                switchSecondaryView();
            } else if (iscObject == true) {
                level = 0;
                switchChooseCityView();
            }
        } else if (level == 1) {
            level = 0;
            switchChooseCityView();
        } else {
            // For course id "30", the map is passed on unchanged.
            if (courseId != null && courseId.equals("30")) {
                Intent intent = new Intent(RegionActivity.this, PlaceOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(RegionActivity.this, PlaceOrderActivity.class);
                Bundle bundle = new Bundle();
                // Otherwise the selection is cleared before leaving. areaName is kept only when it
                // contains a hyphen, as in "A - B" after a district was chosen. A bare city name
                // such as "A" is removed, along with the city, district and school keys.
                if (data.containsKey("areaName") && data.get("areaName").toString().indexOf("-") == -1) {
                    data.remove("areaName");
                }
                if (data.containsKey("administrativeDivisionDistrict")) {
                    data.remove("administrativeDivisionDistrict");
                }
                if (data.containsKey("administrativeDivision")) {
                    data.remove("administrativeDivision");
                }
                if (data.containsKey("nameOfDrivingSchoolInOpenArea")) {
                    data.remove("nameOfDrivingSchoolInOpenArea");
                }
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Sets the district tab text to the name of the child of city code areaid whose area number
     * equals the second parameter. That parameter is compared with area numbers, so callers pass a
     * district code. When nothing matches, the tab text is left as it was.
     */
    public void switchSecondaryViewName(String areaid, String areaName) {
        filterdlists = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findChildrenDistrictById(cityListInfo, areaid.toString().trim());
        for (int i = 0; i < filterdlists.size(); i++) {
            if (filterdlists.get(i).getAreanumber().equals(areaName)) {
                selectd.setText(filterdlists.get(i).getDdname());
            }
        }
    }

    /**
     * Shows the district step for regionDto. It finds the children of that region in cityListInfo
     * and loads them through setDistrictData, which also makes them the new cityListInfo. It then
     * shows the sidebar and sets a new adapter over the refilled sourceDateList.
     */
    public void switchSecondaryView() {
        filterdlists = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.findChildrenDistrictById(cityListInfo, regionDto.getAreanumber().toString().trim());
        setDistrictData(filterdlists);
        mSidrbar.setVisibility(View.VISIBLE);
        adapter = new SortAdapter(this, sourceDateList, 0);
        sortListView.setAdapter(adapter);
    }

    /**
     * Shows the school step. It sets the screen title, fills the rows from schoolsListInfo and
     * hides the sidebar, because the letter index is not offered for schools.
     */
    public void switchChooseDrivingSchoolView() {
        chooseCityTitleTextView.setText(R.string.choose_driving_school);
        setDrivingSchoolData(schoolsListInfo);
        mSidrbar.setVisibility(View.GONE);
        adapter = new SortAdapter(this, sourceDateList, 0);
        sortListView.setAdapter(adapter);
    }

    /**
     * Returns to step 0. It restores the title, reloads every city through setCityData and shows
     * the sidebar again.
     */
    public void switchChooseCityView() {
        chooseCityTitleTextView.setText(R.string.choose_district);
        setCityData(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getSdcityUtils());
        mSidrbar.setVisibility(View.VISIBLE);
        adapter = new SortAdapter(this, sourceDateList, 0);
        sortListView.setAdapter(adapter);
    }

    /**
     * 加载区
     */
    private void setDistrictData(List<RegionDto> regionDtoList) {
        // Works like setCityData but uses filledDistrictData and only notifies the current
        // adapter; callers set a new adapter afterwards.
        cityListInfo = regionDtoList;
        if (regionDtoList == null) {
            return;
        }
        sourceDateList.clear();
        String[] array = new String[regionDtoList.size()];
        for (int i = 0, length = regionDtoList.size(); i < length; i++) {
            array[i] = regionDtoList.get(i).getDdname();
        }
        // 根据a-z进行排序源数据
        sourceDateList.addAll(filledDistrictData(regionDtoList));
        Collections.sort(sourceDateList, pinyinComparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the schools and refills sourceDateList from filledDrivingSchoolData. A null list
     * leaves the old rows on screen.
     */
    private void setDrivingSchoolData(List<OpenAreasWithOptionDrivingSchoolsTO> openAreasWithOptionDrivingSchoolsTOList) {
        schoolsListInfo = openAreasWithOptionDrivingSchoolsTOList;
        if (openAreasWithOptionDrivingSchoolsTOList == null) {
            return;
        }
        sourceDateList.clear();
        String[] array = new String[openAreasWithOptionDrivingSchoolsTOList.size()];
        for (int i = 0, length = openAreasWithOptionDrivingSchoolsTOList.size(); i < length; i++) {
            array[i] = openAreasWithOptionDrivingSchoolsTOList.get(i).getName();
        }
        // 根据a-z进行排序源数据
        sourceDateList.addAll(filledDrivingSchoolData(openAreasWithOptionDrivingSchoolsTOList));
        Collections.sort(sourceDateList, pinyinComparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取对应科目对应区的对应的驾校
     */
    private List getDivingSchoolDataByAreaCode(String areaCode, CourseType courseType) {
        // Returns a new list, which is empty when nothing matches. A school is kept only when its
        // course type equals courseType and its open area code equals areaCode. For example, a
        // school in the right area but with a null course type is left out.
        List<OpenAreasWithOptionDrivingSchoolsTO> result = new LinkedList<>();
        List<OpenAreasWithOptionDrivingSchoolsTO> schoolsListInfo = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getOpenAreasWithOptionDrivingSchoolsList();
        if (schoolsListInfo.isEmpty()) {
            return result;
        }
        for (OpenAreasWithOptionDrivingSchoolsTO dto : schoolsListInfo) {
            if (dto.getCourseType() != null && dto.getCourseType().equals(courseType)) {
                if (dto.getOpenAreaCode().equals(areaCode)) {
                    result.add(dto);
                }
            }
        }
        return result;
    }

    /**
     * Applies the same filtering and lettering as filledData, without the fixed readings for the
     * three city names.
     */
    private List<SortModel> filledDistrictData(List<RegionDto> regionDtoList) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < regionDtoList.size(); i++) {
            RegionDto regionDto = regionDtoList.get(i);
            if (regionDto != null) {
                SortModel sortModel = new SortModel();
                // 汉字转换成拼音
                String cityName = regionDto.getDdname();

                /**
                 * 过滤 数据为空的情况
                 */
                String cityNunber = regionDto.getAreanumber();
                if (TextUtils.isEmpty(cityName) || cityName.length() <= 0 || TextUtils.isEmpty(cityNunber)) {
                    continue;
                }
                String pinyin = null;
                pinyin = mPinYinUtils.getStringPinYin(cityName.substring(0, 1));
                if (!TextUtils.isEmpty(pinyin)) {
                    /**
                     * 取得城市 setName方法，拼音首字母，亦然
                     */
                    sortModel.setName(cityName);
                    sortModel.setOpen(regionDto.getIsopen());
                    //提取
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    if (sortModel.getName() != null) {
                        mSortList.add(sortModel);
                    }
                } else {
                    Log.d("citypicker_log", "null,cityName:-> " + cityName + "       pinyin:-> " + pinyin);
                }
            }
        }
        return mSortList;
    }

    /**
     * Builds school rows. Schools without a name or an area code are skipped, and each kept row is
     * marked open so that any listed school can be clicked. The letter comes from the pinyin of
     * the first character, as for regions.
     */
    private List<SortModel> filledDrivingSchoolData(List<OpenAreasWithOptionDrivingSchoolsTO> openAreasWithOptionDrivingSchoolsTOList) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < openAreasWithOptionDrivingSchoolsTOList.size(); i++) {
            OpenAreasWithOptionDrivingSchoolsTO drivingSchoolsTO = openAreasWithOptionDrivingSchoolsTOList.get(i);
            if (drivingSchoolsTO != null) {
                SortModel sortModel = new SortModel();
                // 汉字转换成拼音
                String name = drivingSchoolsTO.getName();

                /**
                 * 过滤 数据为空的情况
                 */
                String openAreaCode = drivingSchoolsTO.getOpenAreaCode();
                if (TextUtils.isEmpty(name) || name.length() <= 0 || TextUtils.isEmpty(openAreaCode)) {
                    continue;
                }
                String pinyin = null;
                pinyin = mPinYinUtils.getStringPinYin(name.substring(0, 1));
                if (!TextUtils.isEmpty(pinyin)) {
                    /**
                     * 取得城市 setName方法，拼音首字母，亦然
                     */
                    sortModel.setName(name);
                    sortModel.setOpen(true);
                    //提取
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    mSortList.add(sortModel);
                } else {
                    Log.d("citypicker_log", "null,cityName:-> " + name + "       pinyin:-> " + pinyin);
                }
            }
        }
        return mSortList;
    }
}
