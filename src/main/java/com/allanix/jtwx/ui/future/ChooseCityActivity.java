/*
 * Runs a picker in up to three steps: the user chooses a city, then a district if the city has
 * several, then a driving school if any serve that area, and the choices are forwarded to the
 * order screen. A serializable map from the launching intent supplies course details and earlier
 * selections. Each click updates that map, and the whole map is passed to PlaceOrderActivity. The
 * level field records which list is showing, and each switch method refills the shared
 * sourceDateList from a different data set and installs a new adapter. The back handler walks the
 * levels in reverse. Rows are selectable only when their id is in the open-area list for the
 * course id, and typed text filters the rows.
 */
package com.allanix.jtwx.ui.future;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.OpenAreasWithOptionDrivingSchoolsTO;
import com.allanix.jtwx.cityPicker.CharacterParser;
import com.allanix.jtwx.cityPicker.CityInfoBean;
import com.allanix.jtwx.cityPicker.CityListLoader;
import com.allanix.jtwx.cityPicker.CleanableEditView;
import com.allanix.jtwx.cityPicker.PinYinUtils;
import com.allanix.jtwx.cityPicker.PinyinComparator;
import com.allanix.jtwx.cityPicker.SideBar;
import com.allanix.jtwx.cityPicker.SortAdapter;
import com.allanix.jtwx.cityPicker.SortModel;
import com.allanix.jtwx.data.enumeration.CourseType;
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

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt injects mDBOpenHelper during super.onCreate, so onCreate can pass it to the open-area
 * loader only after that call.
 */
@AndroidEntryPoint
public class ChooseCityActivity extends Hilt_ChooseCityActivity {

    CleanableEditView mCityTextSearch;

    ListView sortListView;

    SideBar mSidrbar;

    TextView mDialog;

    TextView mCurrentCityTag;

    TextView mCurrentCity;

    TextView mLocalCityTag;

    TextView mLocalCity;

    /**
     * Holds the list shown at level 0 or 1: cities after setCityData, districts after
     * setDistrictData. Level 0 and level 1 clicks look names up here, so it must match the rows
     * currently on screen.
     */
    private List<CityInfoBean> cityListInfo = new ArrayList<>();
    /**
     * Driving schools for the chosen area. The level-2 click handler searches it by name to map a
     * clicked row back to its record.
     */
    private List<OpenAreasWithOptionDrivingSchoolsTO> schoolsListInfo = new ArrayList<>();
    /**
     * The city last found by a click or on restore. switchSecondaryView reads its sub-list, so
     * this must be set before that call.
     */
    private CityInfoBean cityInfoBean = new CityInfoBean();
    @Inject
    DBOpenHelper mDBOpenHelper;

    TextView chooseCityTitleTextView;
    ImageView imgBack;

    /**
     * Replaced by each switch method. The side bar and click listeners read this field when an
     * event fires, so they always use the latest adapter.
     */
    public SortAdapter adapter;

    /**
     * Supplies the pinyin of a name's first character. When it returns an empty result, the entry
     * is left out of every list.
     */
    public PinYinUtils mPinYinUtils = new PinYinUtils();

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * 源数据
     */
    private List<SortModel> sourceDateList;

    public static final int CITY_SELECT_RESULT_FRAG = 50;

    public static List<CityInfoBean> sCityInfoBeanList = new ArrayList<>();

    /**
     * Selection state shared by the whole flow. Clicks write keys such as administrativeDivision
     * (city id), administrativeDivisionDistrict (district id), areaName and
     * nameOfDrivingSchoolInOpenArea; onCreate and backwardEvent read them; the whole map goes to
     * PlaceOrderActivity.
     */
    private Map data = new HashMap();
    /**
     * Which list is showing: 0 for cities, 1 for the districts of cityInfoBean, 2 for driving
     * schools. Row clicks and backwardEvent branch on it.
     */
    private int level = 0;
    /**
     * Copied from the incoming map and written back into data before each forward step, so the
     * order screen receives it.
     */
    private Integer studycard;
    /**
     * Filters driving schools by course. If it stays null no school matches, so choosing an area
     * leads straight to the order screen.
     */
    private CourseType courseType;
    /**
     * Course id as a string. The values 29, 44 and 30 choose which open-area lists mark rows
     * selectable, and 30 also picks the taxi detail screen on back. Any other value, or null,
     * leaves every city and district unselectable.
     */
    String courseId;
    private Integer subject;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hilt injection happens inside this call, so mDBOpenHelper must not be used before it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_city_list_select);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (intent.hasExtra("data")) {
                // The default empty map is replaced only when a data extra exists.
                this.data = (Map) bundle.getSerializable("data");
            }

            if (this.data != null) {
                if (this.data.containsKey("studycard")) {
                    this.studycard = (Integer) this.data.get("studycard");
                }
                if (this.data.containsKey("courseType")) {
                    // The value is read through toString, so either the enum or its name works. A
                    // name with no matching constant makes valueOf throw IllegalArgumentException.
                    this.courseType = CourseType.valueOf(this.data.get("courseType").toString());
                }

                if (this.data.containsKey("subject")) {
                    // Read through toString so an Integer or a numeric String both parse.
                    this.subject = Integer.valueOf(this.data.get("subject").toString());
                }

                if (this.data.containsKey("courseId")) {
                    this.courseId = (String) this.data.get("courseId");
                    if (this.courseType == null) {
                        // The course type is derived from the course id only when none was
                        // supplied. Integer.valueOf throws NumberFormatException if courseId is
                        // not numeric.
                        this.courseType = CourseType.convertContinuingEducationCourseTypeWithCourseId(Integer.valueOf(this.courseId));
                    }
                }
            }
        }


        // 启动的时候加载开班地区
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadOpenArea(mDBOpenHelper, this);
        // Views must be bound first, because initList attaches the adapter and listeners to
        // sortListView, mSidrbar and mCityTextSearch.
        initView();

        // Must run before setCityData, which clears sourceDateList and notifies the adapter that
        // initList creates.
        initList();
        // Fills the level-0 list and sets cityListInfo to the cities, which the district restore
        // below searches by id.
        setCityData(CityListLoader.getInstance().getCityListData());


        // Earlier selections carried in the map decide whether the school list or the district
        // list reopens instead of the city list.
        Object administrativeDivisionDistrict = data.get("administrativeDivisionDistrict");
        Object administrativeDivision = data.get("administrativeDivision");
        Object drivingSchoolOpenAreas = data.get("nameOfDrivingSchoolInOpenArea");
        // A value counts as present only when it is non-null and not blank after trimming.
        boolean hasDistrict = administrativeDivisionDistrict != null && !administrativeDivisionDistrict.toString().trim().equals("");
        boolean hasTourn = administrativeDivision != null && !administrativeDivision.toString().trim().equals("");
        boolean hasSchoolName = drivingSchoolOpenAreas != null && !drivingSchoolOpenAreas.toString().trim().equals("");
        // With a school name and a city already chosen, the school list is reopened. Without a
        // district the city id serves as the area code, so schools are matched against the city
        // itself.
        if (hasSchoolName && hasTourn) {
            String tournId = data.get("administrativeDivision").toString();
            String districtId = hasDistrict ? data.get("administrativeDivisionDistrict").toString() : tournId;
            schoolsListInfo = getDivingSchoolDataByAreaCode(districtId, this.courseType);
            level = 2;
            switchChooseDrivingSchoolView();
        } else {
            // With a city and a district chosen but no school, the district list reopens only if
            // that city has more than one sub-entry; otherwise the city list stays.
            if (hasDistrict && hasTourn) {
                cityInfoBean = CityInfoBean.findCityById(cityListInfo, administrativeDivision.toString().trim());
                if (cityInfoBean.getCityList() != null && !cityInfoBean.getCityList().isEmpty()) {
                    if (cityInfoBean.getCityList().size() > 1) {
                        level = 1;
                        data.put("areaName", cityInfoBean.getName());
                        data.put("administrativeDivision", cityInfoBean.getId());
                        switchSecondaryView();
                    }
                }

            }

        }
    }

    /**
     * Binds the views, and wires the back image to backwardEvent so it steps back one level like
     * the hardware back key.
     */
    private void initView() {
        mCityTextSearch = (CleanableEditView) this.findViewById(R.id.cityInputText);
        mCurrentCityTag = (TextView) this.findViewById(R.id.currentCityTag);
        mCurrentCity = (TextView) this.findViewById(R.id.currentCity);
        mLocalCityTag = (TextView) this.findViewById(R.id.localCityTag);
        mLocalCity = (TextView) this.findViewById(R.id.localCity);
        sortListView = (ListView) this.findViewById(R.id.country_lvcountry);
        mDialog = (TextView) this.findViewById(R.id.dialog);
        mSidrbar = (SideBar) this.findViewById(R.id.sidrbar);
        imgBack = this.findViewById(R.id.imgBack);
        chooseCityTitleTextView = this.findViewById(R.id.chooseCityTitleTextView);
        imgBack.setOnClickListener(view -> {
            backwardEvent();
        });
    }

    /**
     * Loads cities into the shared sourceDateList, sorts them by pinyin and refreshes the current
     * adapter. A null list leaves the rows unchanged but still sets cityListInfo to null.
     */
    private void setCityData(List<CityInfoBean> data) {
        // 给 SortAdapter 进行赋值

        cityListInfo = data;
        if (data == null) {
            return;
        }

        // Cleared in place so the list object given to every SortAdapter stays the same instance
        // across levels.
        sourceDateList.clear();

        int length = data.size();

        String[] datas = new String[length];

        for (int i = 0; i < length; i++) {
            datas[i] = data.get(i).getName();
        }

        // filledData skips entries it cannot place, so sourceDateList may end up with fewer rows
        // than data.
        sourceDateList.addAll(filledData(data));

        // 根据 a-z 进行排序
        Collections.sort(sourceDateList, pinyinComparator);

        // Refreshes whichever adapter is current. When called from a switch method, that is still
        // the previous level's adapter, which is replaced right after.
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns cities into sortable rows. Entries are skipped when null, unnamed, without an id, or
     * when the first character gives no pinyin. Each kept row gets its name, an open flag from the
     * course's open-city list and a section letter.
     */
    private List<SortModel> filledData(List<CityInfoBean> data) {

        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < data.size(); i++) {

            CityInfoBean cityModel = data.get(i);
            if (cityModel == null) {
                continue;
            }

            SortModel sortModel = new SortModel();
            String name = cityModel.getName();

            String cityId = cityModel.getId();

            if (TextUtils.isEmpty(name) || name.length() <= 0 || TextUtils.isEmpty(cityId)) {
                continue;
            }
            // 多音字开头的城市单独指定拼音
            String pinyin;
            if (name.equals("重庆市")) {
                pinyin = "chong";
            } else if (name.equals("长沙市")) {
                pinyin = "chang";
            } else if (name.equals("长春市")) {
                pinyin = "chang";
            } else {
                // Every other name uses only its first character, since only the initial of this
                // pinyin becomes the section letter below.
                pinyin = mPinYinUtils.getStringPinYin(name.substring(0, 1));
            }

            if (TextUtils.isEmpty(pinyin)) {
                Log.d("citypicker_log", "null," + "cityName:-> " + name + "       pinyin:-> " + pinyin);
                continue;
            }

            sortModel.setName(name);

            // Stays false unless courseId is 29, 44 or 30 and the id is in that course's list. The
            // click handler ignores rows left false.
            boolean isOpen = false;
            if(this.courseId!=null){
                // 用从字典当中搜索数据做一个识别当前城市是否为开班城市
                // 客运/货运开班城市：ID: 29
                if(this.courseId.equals(String.valueOf(29))){
                    isOpen = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getPassengerAndFreightOpenCityList().contains(cityId);
                }

                // 危险品继续教育开班城市：ID: 44
                else if(this.courseId.equals(String.valueOf(44))){
                    isOpen = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getDangerContinueEducationOpenCityList().contains(cityId);
                }

                // 出租车开班城市：ID:30
                else if(this.courseId.equals(String.valueOf(30))){
                    isOpen = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getTaxiOpenCityList().contains(cityId);
                }
            }


            sortModel.setOpen(isOpen);
            // 正则表达式，判断首字母是否是英文字母
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Creates sourceDateList and the level-0 adapter, then wires the side bar, row clicks and
     * search box. It needs initView to have run first.
     */
    private void initList() {
        sourceDateList = new ArrayList<SortModel>();

        adapter = new SortAdapter(ChooseCityActivity.this, sourceDateList, 0);
        sortListView.setAdapter(adapter);
        // Used only for the spelling match in filterData.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mSidrbar.setTextView(mDialog);
        // 设置右侧触摸监听
        mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has this section letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes what the adapter shows, which after a search can differ from
                // sourceDateList, so the row is read from the adapter.
                SortModel clickItem = (SortModel) adapter.getItem(position);
                // 未开班的条目不可选
                if (!clickItem.getOpen()) {
                    return;
                }
                String clickName = clickItem.getName();

                // Level 2, a school was picked. Its record is the first in schoolsListInfo with
                // the same name, and that name is stored under both school keys before the order
                // screen opens.
                if (level == 2) {
                    OpenAreasWithOptionDrivingSchoolsTO openAreasWithOptionDrivingSchoolsTO = null;
                    for (OpenAreasWithOptionDrivingSchoolsTO tempCityInfoBean : schoolsListInfo) {
                        if (tempCityInfoBean.getName().equals(clickName)) {
                            openAreasWithOptionDrivingSchoolsTO = tempCityInfoBean;
                            break;
                        }
                    }
                    data.put("drivingSchoolName", openAreasWithOptionDrivingSchoolsTO.getName());
                    data.put("nameOfDrivingSchoolInOpenArea", openAreasWithOptionDrivingSchoolsTO.getName());
                    data.put("studycard", studycard);

                    Intent intent = new Intent(ChooseCityActivity.this, PlaceOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing removes this picker, so going back from the order screen does not
                    // return here.
                    finish();
                } else if (level == 1) {
                    cityInfoBean = CityInfoBean.findCity(cityListInfo, clickName);
                    String areaName = data.get("areaName").toString();
                    // Appends the district to the city name stored at level 0; for example, A and
                    // B give A - B.
                    data.put("areaName", areaName + " - " + cityInfoBean.getName());
                    data.put("administrativeDivisionDistrict", cityInfoBean.getId());
                    data.put("studycard", studycard);


                    schoolsListInfo = getDivingSchoolDataByAreaCode(cityInfoBean.getId(), courseType);
                    // If no school serves the district for this course, the order screen opens
                    // directly; otherwise the school list is shown.
                    if (schoolsListInfo.isEmpty()) {
                        Intent intent = new Intent(ChooseCityActivity.this, PlaceOrderActivity.class);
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
                    // Level 0, a city was picked.
                    cityInfoBean = CityInfoBean.findCity(cityListInfo, clickName);


                    // A city with more than one sub-entry opens its district list. With none or
                    // one, the city itself becomes the final area.
                    if (cityInfoBean.getCityList() != null && !cityInfoBean.getCityList().isEmpty()) {
                        if (cityInfoBean.getCityList().size() > 1) {
                            cityInfoBean = CityInfoBean.findCity(cityListInfo, clickName);
                            level = 1;
                            data.put("areaName", cityInfoBean.getName());
                            data.put("administrativeDivision", cityInfoBean.getId());
                            switchSecondaryView();
                            // Returns so the city-only completion below does not run.
                            return;
                        }
                    }

                    data.put("areaName", cityInfoBean.getName());
                    data.put("administrativeDivision", cityInfoBean.getId());
                    // Drops a district id left from an earlier choice, so the order screen and
                    // backwardEvent treat this as a city-only selection.
                    data.remove("administrativeDivisionDistrict");
                    data.put("studycard", studycard);

                    // Schools are matched on the city id here, since no district was chosen.
                    schoolsListInfo = getDivingSchoolDataByAreaCode(cityInfoBean.getId(), courseType);
                    if (schoolsListInfo.isEmpty()) {
                        Intent intent = new Intent(ChooseCityActivity.this, PlaceOrderActivity.class);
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


            }
        });

        // Filters on every text change. The switch methods set the text to empty, which runs a
        // filter with an empty string and drops any earlier filter.
        mCityTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the displayed rows for the typed text without removing anything from sourceDateList.
     * Empty text shows every row. Otherwise a row is kept when its name contains the text or its
     * characterParser spelling starts with it. The result is sorted and passed to updateListView.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceDateList) {
                String name = sortModel.getName();
                // Both checks use case-sensitive String methods, so typed letters must match the
                // case of the spelling exactly.
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据 a-z 进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * The back key goes to backwardEvent and returns false without calling super, so
     * super.onKeyDown never sees that key. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backwardEvent();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back one level. From schools it goes to districts when a district was chosen, or to
     * cities when only a city was. From districts it goes to cities, and from cities it leaves for
     * a course detail screen.
     */
    private void backwardEvent() {
        // At level 2 with no city id in data, neither branch runs and the school list stays.
        if (level == 2) {
            Object hasDistrict = data.get("administrativeDivisionDistrict");
            Object hasTourn = data.get("administrativeDivision");
            boolean hasDistrictFlag = hasDistrict != null && !hasDistrict.toString().trim().equals("");
            boolean hasTournFlag = hasTourn != null && !hasTourn.toString().trim().equals("");
            if (hasDistrictFlag && hasTournFlag) {   // 已选区县，返回区县列表
                level = 1;
                // Looks the city up in the full city list, because cityListInfo may hold something
                // else and switchSecondaryView needs this bean's sub-list.
                cityInfoBean = CityInfoBean.findCityById(CityListLoader.getInstance().getCityListData(), hasTourn.toString().trim());
                // Resets areaName to the city name so the next district click appends only once,
                // turning A - B back into A.
                data.put("areaName", cityInfoBean.getName());
                switchSecondaryView();
            } else if (hasTournFlag){  // 只选了城市，返回城市列表
                level = 0;
                switchChooseCityView();
            }

        } else if (level == 1) {
            level = 0;
            switchChooseCityView();
        } else {
            // Course 30 returns to the taxi detail screen with CourseType.TAXI. Every other course
            // id, including null, returns to CourseDetailActivity with the course id and layout
            // value 2.
            if (this.courseId != null && this.courseId.equals(String.valueOf(30))) {
                Intent intent = new Intent(this, TaxiCourseDetailActivity.class);
                intent.putExtra("courseType", CourseType.TAXI);
                ChooseCityActivity.this.startActivity(intent);
                ChooseCityActivity.this.finish();
            } else {
                Intent courseDetailIntent = new Intent(this, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("course", this.courseId);
                bundle.putInt("layout", 2);
                courseDetailIntent.putExtras(bundle);
                ChooseCityActivity.this.startActivity(courseDetailIntent);
                ChooseCityActivity.this.finish();
            }
        }
    }


    /**
     * Shows the districts of cityInfoBean with the side bar hidden, so cityInfoBean must already
     * be the chosen city. A new SortAdapter built with level value 1 is installed over the
     * refilled sourceDateList.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void switchSecondaryView() {

        chooseCityTitleTextView.setText(R.string.choose_district);
        mCityTextSearch.setText("");
        mCityTextSearch.setHint("请输入城市");
        setDistrictData(cityInfoBean.getCityList());
        mSidrbar.setVisibility(View.GONE);
        adapter = new SortAdapter(ChooseCityActivity.this, sourceDateList, 1);
        sortListView.setAdapter(adapter);

    }

    /**
     * Shows the schools in schoolsListInfo with the side bar hidden and a new adapter given level
     * value 2, so schoolsListInfo must be filled before this call.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void switchChooseDrivingSchoolView() {

        chooseCityTitleTextView.setText(R.string.choose_driving_school);
        mCityTextSearch.setText("");
        mCityTextSearch.setHint("请输入驾校名称");
        setDrivingSchoolData(schoolsListInfo);
        mSidrbar.setVisibility(View.GONE);
        adapter = new SortAdapter(ChooseCityActivity.this, sourceDateList, 2);
        sortListView.setAdapter(adapter);

    }

    /**
     * Reloads the full city list from CityListLoader, which resets cityListInfo to cities, and
     * shows the side bar again with a level-0 adapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void switchChooseCityView() {

        chooseCityTitleTextView.setText(R.string.choose_city);
        mCityTextSearch.setText("");
        mCityTextSearch.setHint("请输入地区");
        setCityData(CityListLoader.getInstance().getCityListData());
        mSidrbar.setVisibility(View.VISIBLE);
        adapter = new SortAdapter(ChooseCityActivity.this, sourceDateList, 0);
        sortListView.setAdapter(adapter);

    }


    /**
     * Works like setCityData but for districts. It replaces cityListInfo with the district list,
     * so later level-1 clicks search districts.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setDistrictData(List<CityInfoBean> data) {
        // 给 SortAdapter 进行赋值

        cityListInfo = data;
        if (data == null) {
            return;
        }

        sourceDateList.clear();

        int length = data.size();

        String[] datas = new String[length];

        for (int i = 0; i < length; i++) {
            datas[i] = data.get(i).getName();
        }

        sourceDateList.addAll(filledDistrictData(data));

        // 根据 a-z 进行排序
        Collections.sort(sourceDateList, pinyinComparator);

        adapter.notifyDataSetChanged();
    }


    /**
     * Loads school rows into sourceDateList. Unlike the other setters it leaves cityListInfo
     * alone; stepping back to districts rebuilds that list from cityInfoBean.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setDrivingSchoolData(List<OpenAreasWithOptionDrivingSchoolsTO> data) {
        // 给 SortAdapter 进行赋值

        schoolsListInfo = data;
        if (data == null) {
            return;
        }

        sourceDateList.clear();

        int length = data.size();

        String[] datas = new String[length];

        for (int i = 0; i < length; i++) {
            datas[i] = data.get(i).getName();
        }

        sourceDateList.addAll(filledDrivingSchoolData(data));

        // 根据 a-z 进行排序
        Collections.sort(sourceDateList, pinyinComparator);

        adapter.notifyDataSetChanged();
    }


    /**
     * Returns the school records whose course type equals courseType and whose open area code
     * equals areaCode exactly, in the order the util gives them. Records without a course type are
     * skipped. An empty source or a null courseType gives an empty list.
     */
    private List getDivingSchoolDataByAreaCode(String areaCode, CourseType courseType) {

        // A new list on each call, so callers can keep it as schoolsListInfo without sharing the
        // util's list.
        List data = new LinkedList();

        List<OpenAreasWithOptionDrivingSchoolsTO> existOpenAreasWithOptionDrivingSchoolsTO = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getOpenAreasWithOptionDrivingSchoolsList();
        if(existOpenAreasWithOptionDrivingSchoolsTO.isEmpty()){
            return data;
        }

        for(OpenAreasWithOptionDrivingSchoolsTO openAreasWithOptionDrivingSchoolsTO : existOpenAreasWithOptionDrivingSchoolsTO){
            if(openAreasWithOptionDrivingSchoolsTO.getCourseType()==null){
                continue;
            }
            if(openAreasWithOptionDrivingSchoolsTO.getCourseType().equals(courseType)){
                if(openAreasWithOptionDrivingSchoolsTO.getOpenAreaCode().equals(areaCode)){
                    data.add(openAreasWithOptionDrivingSchoolsTO);
                }
            }
        }


        return data;
    }


    /**
     * Uses the same skip and section-letter rules as filledData, without the fixed readings for
     * three city names. The open flag comes from the course's open-district lists instead of the
     * open-city lists.
     */
    private List<SortModel> filledDistrictData(List<CityInfoBean> data) {

        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < data.size(); i++) {

            CityInfoBean cityModel = data.get(i);
            if (cityModel == null) {
                continue;
            }

            SortModel sortModel = new SortModel();
            String name = cityModel.getName();

            String cityId = cityModel.getId();

            if (TextUtils.isEmpty(name) || name.length() <= 0 || TextUtils.isEmpty(cityId)) {
                continue;
            }

            String pinyin;
            pinyin = mPinYinUtils.getStringPinYin(name.substring(0, 1));

            if (TextUtils.isEmpty(pinyin)) {
                Log.d("citypicker_log", "null," + "cityName:-> " + name + "       pinyin:-> " + pinyin);
                continue;
            }

            sortModel.setName(name);

            boolean isOpen = false;
            if(this.courseId!=null){
                // 用从字典当中搜索数据做一个识别当前区县是否为开班地区
                // 客运/货运开班地区：ID: 29
                if(this.courseId.equals(String.valueOf(29))){
                    isOpen = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getPassengerAndFreightOpenDistrictList().contains(cityId);
                }

                // 危险品继续教育开班地区：ID: 44
                else if(this.courseId.equals(String.valueOf(44))){
                    isOpen = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getDangerContinueEducationDistrictList().contains(cityId);
                }

                // 出租车开班地区：ID:30
                else if(this.courseId.equals(String.valueOf(30))){
                    isOpen = OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.getTaxiOpenDistrictList().contains(cityId);
                }
            }


            sortModel.setOpen(isOpen);
            // 正则表达式，判断首字母是否是英文字母
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


    /**
     * Builds school rows and marks every listed school open, so all rows can be clicked. A school
     * is still left out if its name or open area code is empty.
     */
    private List<SortModel> filledDrivingSchoolData(List<OpenAreasWithOptionDrivingSchoolsTO> data) {

        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < data.size(); i++) {

            OpenAreasWithOptionDrivingSchoolsTO cityModel = data.get(i);
            if (cityModel == null) {
                continue;
            }

            SortModel sortModel = new SortModel();
            String name = cityModel.getName();

            // The open area code is only checked for emptiness here. The school is still found
            // later by name alone.
            String cityId = cityModel.getOpenAreaCode();

            if (TextUtils.isEmpty(name) || name.length() <= 0 || TextUtils.isEmpty(cityId)) {
                continue;
            }

            String pinyin;
            pinyin = mPinYinUtils.getStringPinYin(name.substring(0, 1));

            if (TextUtils.isEmpty(pinyin)) {
                Log.d("citypicker_log", "null," + "cityName:-> " + name + "       pinyin:-> " + pinyin);
                continue;
            }

            sortModel.setName(name);

            boolean isOpen;
            // 列出的驾校都可选
            isOpen = true;


            sortModel.setOpen(isOpen);
            // 正则表达式，判断首字母是否是英文字母
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

}
