/*
 * Loads three lists from JSON assets with Gson and keeps them on one shared instance. Callers run
 * the two load methods first and then read the lists through the getters. Each load replaces a
 * list only when its file was read and gave a non-null result, so the getters always return a
 * list, which is empty until a load succeeds.
 */
package com.allanix.jtwx.cityPicker;

import android.content.Context;

import com.allanix.jtwx.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled area data once at start (JtwxApplication.onCreate): the city list with its
 * districts for ChooseCityActivity, and the province -> city -> district trees of the two pickers.
 */
public class CityListLoader {

    /**
     * Created eagerly, so getInstance() never returns null and needs no locking.
     */
    private static CityListLoader cityListLoader = new CityListLoader();

    /** Cities with their districts (Constant.CITY_DATA). */
    private List<CityInfoBean> cityListData = new ArrayList<>();

    /** Provinces for JDCityPicker (Constant.XJ_CITY_DATA). */
    private List<ProvinceBean> proListData = new ArrayList<>();

    /** Provinces for JDCityPickerArea (Constant.XJ_CITY_DATA_TWO). */
    private List<ProvinceBean> proListDataTwo = new ArrayList<>();

    public static CityListLoader getInstance() {
        return cityListLoader;
    }

    public List<CityInfoBean> getCityListData() {
        return cityListData;
    }

    public List<ProvinceBean> getProListData() {
        return proListData;
    }

    public List<ProvinceBean> getProListDataTwo() {
        return proListDataTwo;
    }

    public void loadCityData(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CityInfoBean objects instead of plain maps.
        Type type = new TypeToken<ArrayList<CityInfoBean>>() {
        }.getType();
        List<CityInfoBean> list = readAsset(context, Constant.CITY_DATA, type);
        // A failed read returns null and leaves the previous list in place; before the first
        // successful load that is an empty list.
        if (list != null) {
            cityListData = list;
        }
    }

    public void loadProData(Context context) {
        Type type = new TypeToken<ArrayList<ProvinceBean>>() {
        }.getType();
        List<ProvinceBean> list = readAsset(context, Constant.XJ_CITY_DATA, type);
        if (list != null) {
            proListData = list;
        }
        // Read separately from the first file, so a failure in one file does not stop the other
        // from loading.
        List<ProvinceBean> listTwo = readAsset(context, Constant.XJ_CITY_DATA_TWO, type);
        if (listTwo != null) {
            proListDataTwo = listTwo;
        }
    }

    /**
     * Generic so one helper serves both list types. Gson's result is returned as whatever T the
     * caller expects.
     */
    private <T> T readAsset(Context context, String fileName, Type type) {
        // try-with-resources closes the reader, and with it the asset stream, whether parsing
        // succeeds or not. The file is decoded as UTF-8 regardless of the device's default
        // charset.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
