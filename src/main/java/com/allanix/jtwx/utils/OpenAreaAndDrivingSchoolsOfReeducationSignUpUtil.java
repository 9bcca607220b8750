/*
 * Caches, in static fields, which cities and districts are open for three reeducation course
 * categories, plus the open areas with selectable driving schools, all fetched from one endpoint
 * with the stored user's token. The two-argument loadOpenArea fetches on a single-thread executor
 * and applies the result on the UI thread. The three-argument loadOpenArea fetches on the calling
 * thread, then builds city and district RegionDto lists for one course from the CityListLoader
 * region data. isInit, set after a successful load, makes both variants skip the fetch. The find
 * helpers search those RegionDto lists by id, by name or by parent city.
 */
package com.allanix.jtwx.utils;

import android.app.Activity;

import com.allanix.jtwx.bean.OpenAreasWithOptionDrivingSchoolsTO;
import com.allanix.jtwx.bean.ReeducationOpenArea;
import com.allanix.jtwx.bean.ReeducationOpenAreaAndDrivingSchools;
import com.allanix.jtwx.bean.RegionDto;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.cityPicker.CityInfoBean;
import com.allanix.jtwx.cityPicker.CityListLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil implements Serializable {


    /**
     * Getters return the live static lists, not copies, and each setter replaces the stored
     * reference.
     */
    public static List<String> getPassengerAndFreightOpenCityList() {
        return passengerAndFreightOpenCityList;
    }

    public static void setPassengerAndFreightOpenCityList(List<String> passengerAndFreightOpenCityList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.passengerAndFreightOpenCityList = passengerAndFreightOpenCityList;
    }

    public static List<String> getPassengerAndFreightOpenDistrictList() {
        return passengerAndFreightOpenDistrictList;
    }

    public static void setPassengerAndFreightOpenDistrictList(List<String> passengerAndFreightOpenDistrictList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.passengerAndFreightOpenDistrictList = passengerAndFreightOpenDistrictList;
    }

    public static List<String> getTaxiOpenCityList() {
        return taxiOpenCityList;
    }

    public static void setTaxiOpenCityList(List<String> taxiOpenCityList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.taxiOpenCityList = taxiOpenCityList;
    }

    public static List<String> getTaxiOpenDistrictList() {
        return taxiOpenDistrictList;
    }

    public static void setTaxiOpenDistrictList(List<String> taxiOpenDistrictList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.taxiOpenDistrictList = taxiOpenDistrictList;
    }

    public static List<String> getDangerContinueEducationOpenCityList() {
        return dangerContinueEducationOpenCityList;
    }

    public static void setDangerContinueEducationOpenCityList(List<String> dangerContinueEducationOpenCityList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.dangerContinueEducationOpenCityList = dangerContinueEducationOpenCityList;
    }

    public static List<String> getDangerContinueEducationDistrictList() {
        return dangerContinueEducationDistrictList;
    }

    public static void setDangerContinueEducationDistrictList(List<String> dangerContinueEducationDistrictList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.dangerContinueEducationDistrictList = dangerContinueEducationDistrictList;
    }

    public static List<OpenAreasWithOptionDrivingSchoolsTO> getOpenAreasWithOptionDrivingSchoolsList() {
        return openAreasWithOptionDrivingSchoolsList;
    }

    public static void setOpenAreasWithOptionDrivingSchoolsList(List<OpenAreasWithOptionDrivingSchoolsTO> openAreasWithOptionDrivingSchoolsList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.openAreasWithOptionDrivingSchoolsList = openAreasWithOptionDrivingSchoolsList;
    }

    /**
     * The lists start empty, so lookups before a load find no open codes and every region comes
     * out closed.
     */
    private static List<String> passengerAndFreightOpenCityList = new LinkedList<>();

    private static List<String> passengerAndFreightOpenDistrictList = new LinkedList<>();

    private static List<String> taxiOpenCityList = new LinkedList<>();

    private static List<String> taxiOpenDistrictList = new LinkedList<>();

    private static List<String> dangerContinueEducationOpenCityList = new LinkedList<>();

    private static List<String> dangerContinueEducationDistrictList = new LinkedList<>();

    private static List<OpenAreasWithOptionDrivingSchoolsTO> openAreasWithOptionDrivingSchoolsList =
            new LinkedList<>();

    public static Boolean isInitialize() {
        return isInit;
    }

    /**
     * This is set only after a successful response; a failed or non-200 request leaves it false,
     * so the next loadOpenArea call tries again.
     */
    private static boolean isInit = false;


    /**
     * The user row is read on the calling thread before the task is queued, so at least one stored
     * user must exist or get(0) throws there.
     */
    public static void loadAdvertisementInfo(DBOpenHelper dbOpenHelper, Activity activity) {
        ArrayList<User> userData = dbOpenHelper.getUserData();
        User user = userData.get(0);

        // The request runs on the shared single-thread executor, so it waits behind any task
        // already submitted there.
        ThreadUtils.singleThreadExecutor.submit(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("token", user.getToken());
            RestResult mapRequestResponse = HttpNet.getMapRequest(map,
                    Constant.BASEURL + "/course/getReeducationOpenAreaAndDrivingSchools");
            if (mapRequestResponse != null && mapRequestResponse.getStatus() == 200 &&
                    mapRequestResponse.getData() != null) {
                ReeducationOpenAreaAndDrivingSchools dataWithClazz = mapRequestResponse.getDataWithClazz(ReeducationOpenAreaAndDrivingSchools.class);
                // A null parse result or any failed check ends the task with nothing changed.
                if (dataWithClazz != null) {
                    // All fields, isInit included, are replaced together inside one UI-thread
                    // runnable.
                    activity.runOnUiThread(() -> {
                        isInit = true;
                        ReeducationOpenArea reeducationOpenArea = dataWithClazz.getReeducationOpenArea();
                        List<OpenAreasWithOptionDrivingSchoolsTO> areasWithOptionDrivingSchoolsList = dataWithClazz.getAreasWithOptionDrivingSchoolsList();
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setPassengerAndFreightOpenCityList(
                                reeducationOpenArea.getPassengerAndFreightOpenArea().getOpenCityCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setPassengerAndFreightOpenDistrictList(
                                reeducationOpenArea.getPassengerAndFreightOpenArea().getOpenDistrictCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setTaxiOpenCityList(
                                reeducationOpenArea.getTaxiOpenArea().getOpenCityCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setTaxiOpenDistrictList(
                                reeducationOpenArea.getTaxiOpenArea().getOpenDistrictCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setDangerContinueEducationOpenCityList(
                                reeducationOpenArea.getDangerContinueOpenArea().getOpenCityCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setDangerContinueEducationDistrictList(
                                reeducationOpenArea.getDangerContinueOpenArea().getOpenDistrictCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setOpenAreasWithOptionDrivingSchoolsList(
                                areasWithOptionDrivingSchoolsList);
                    });
                }
            }
        });
    }


    // 尚未加载时，加载驾培学校与开通城市
    public static void loadOpenArea(DBOpenHelper dbOpenHelper, Activity activity) {
        // Once isInit is true the fetch is skipped; before then every call queues another request.
        if (!OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.isInitialize()) {
            OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadAdvertisementInfo(dbOpenHelper, activity);
        }

    }

    // RegionActivity：按课程列出的市（sdcity）与全部市、区县（sdarea），开通与否按该课程的开通城市、区县
    private static List<RegionDto> sdcityUtils = new LinkedList<>();

    /**
     * Holds every city followed by its own districts, while sdcityUtils holds the cities alone.
     */
    private static List<RegionDto> sdareaUtils = new LinkedList<>();

    /**
     * Both lists are replaced, not cleared, on each three-argument loadOpenArea, so a list
     * obtained earlier keeps its old contents.
     */
    public static List<RegionDto> getSdcityUtils() {
        return sdcityUtils;
    }

    public static List<RegionDto> getSdareaUtils() {
        return sdareaUtils;
    }

    // 开通地区尚未加载时同步加载，再由地区数据（CityListLoader）按课程（29 客货运，44 危险品，30 出租车）生成市、区县列表
    public static void loadOpenArea(DBOpenHelper dbOpenHelper, Activity activity, String courseId) {
        // Unlike the two-argument variant, this one makes the request on the calling thread, waits
        // for the result and assigns the fields directly.
        if (!isInitialize()) {
            Map<String, Object> map = new HashMap<>();
            map.put("token", dbOpenHelper.getUserData().get(0).getToken());
            RestResult result = HttpNet.getMapRequest(map,
                    Constant.BASEURL + "/course/getReeducationOpenAreaAndDrivingSchools");
            if (result != null && result.getStatus() == 200 && result.getData() != null) {
                ReeducationOpenAreaAndDrivingSchools data = result.getDataWithClazz(ReeducationOpenAreaAndDrivingSchools.class);
                ReeducationOpenArea openArea = data.getReeducationOpenArea();
                passengerAndFreightOpenCityList = openArea.getPassengerAndFreightOpenArea().getOpenCityCodes();
                passengerAndFreightOpenDistrictList = openArea.getPassengerAndFreightOpenArea().getOpenDistrictCodes();
                taxiOpenCityList = openArea.getTaxiOpenArea().getOpenCityCodes();
                taxiOpenDistrictList = openArea.getTaxiOpenArea().getOpenDistrictCodes();
                dangerContinueEducationOpenCityList = openArea.getDangerContinueOpenArea().getOpenCityCodes();
                dangerContinueEducationDistrictList = openArea.getDangerContinueOpenArea().getOpenDistrictCodes();
                openAreasWithOptionDrivingSchoolsList = data.getAreasWithOptionDrivingSchoolsList();
                isInit = true;
            }
        }
        // Any courseId other than "29", "44" or "30" keeps these empty lists, so every city and
        // district is marked closed.
        List<String> openCities = new LinkedList<>();
        List<String> openDistricts = new LinkedList<>();
        // For example, courseId "30" selects the taxi lists, and a city then counts as open only
        // if its id appears in taxiOpenCityList.
        if ("29".equals(courseId)) {
            openCities = passengerAndFreightOpenCityList;
            openDistricts = passengerAndFreightOpenDistrictList;
        } else if ("44".equals(courseId)) {
            openCities = dangerContinueEducationOpenCityList;
            openDistricts = dangerContinueEducationDistrictList;
        } else if ("30".equals(courseId)) {
            openCities = taxiOpenCityList;
            openDistricts = taxiOpenDistrictList;
        }
        List<RegionDto> cities = new LinkedList<>();
        List<RegionDto> areas = new LinkedList<>();
        // For a city C with districts D1 and D2, this adds C to cities and C, D1, D2 to areas;
        // cities carry a null parent number and districts carry C's id.
        for (CityInfoBean city : CityListLoader.getInstance().getCityListData()) {
            // Openness is an exact string match of the region id against the selected code list.
            RegionDto cityDto = regionDto(city.getId(), null, city.getName(), openCities.contains(city.getId()));
            cities.add(cityDto);
            areas.add(cityDto);
            for (CityInfoBean district : city.getCityList()) {
                areas.add(regionDto(district.getId(), city.getId(), district.getName(), openDistricts.contains(district.getId())));
            }
        }
        sdcityUtils = cities;
        sdareaUtils = areas;
    }

    /**
     * Builds one region entry; pareanumber is null for a city and the city's id for a district.
     */
    private static RegionDto regionDto(String areanumber, String pareanumber, String ddname, boolean isopen) {
        RegionDto regionDto = new RegionDto();
        regionDto.setAreanumber(areanumber);
        regionDto.setPareanumber(pareanumber);
        regionDto.setDdname(ddname);
        regionDto.setIsopen(isopen);
        return regionDto;
    }

    // 列表中编号为 id 的地区，没有时为 null
    public static RegionDto findCityById(List<RegionDto> list, String id) {
        for (RegionDto regionDto : list) {
            // Returns the first match; every entry must have a non-null area number or equals
            // throws.
            if (regionDto.getAreanumber().equals(id)) {
                return regionDto;
            }
        }
        return null;
    }

    // 列表中名称为 name 的地区，没有时为 null
    public static RegionDto findCity(List<RegionDto> list, String name) {
        for (RegionDto regionDto : list) {
            // Names are compared exactly, and the first entry with that name wins.
            if (regionDto.getDdname().equals(name)) {
                return regionDto;
            }
        }
        return null;
    }

    // 编号为 id 的市下的区县（取自 sdarea，列表只是页面正在显示的市或区县）
    public static List<RegionDto> findChildrenDistrictById(List<RegionDto> list, String id) {
        List<RegionDto> children = new LinkedList<>();
        // Calling equals on id tolerates the null parent number of city entries, so only districts
        // match; id itself must be non-null, and results keep sdarea order.
        for (RegionDto regionDto : sdareaUtils) {
            if (id.equals(regionDto.getPareanumber())) {
                children.add(regionDto);
            }
        }
        return children;
    }

    // 列表中名称为 name 的市下的区县
    public static List<RegionDto> findChildrenDistrict(List<RegionDto> list, String name) {
        RegionDto city = findCity(list, name);
        // An unknown name yields a new empty list instead of null.
        return city == null ? new LinkedList<>() : findChildrenDistrictById(list, city.getAreanumber());
    }
}
