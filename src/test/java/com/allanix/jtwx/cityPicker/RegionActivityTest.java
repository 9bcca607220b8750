/*
 * Checks the older city, district and driving-school picker and the screen before it, talking to
 * the test server after a real login. Each test builds the activity with a HashMap under the
 * "data" extra, taps list rows by their shown name, and reads the next started intent and its data
 * map. Rows carry an open flag from the server, and tapping a closed row leaves the list as it is.
 * The server has to be started before any activity is built, so that its address is already set
 * when the app reads it.
 */
package com.allanix.jtwx.cityPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.future.ChooseCityActivity;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.ui.future.PlaceOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/** The older area pickers no screen opens: cityPicker.RegionActivity (city, district, driving school) and BeforeCitySelectActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    @Before
    public void server() {
        // Starting the server here, before each test builds an activity, sets the server property
        // first; later calls return the same running server.
        TestServer.get();
    }

    private static Intent withData(Class<?> cls, Map<String, Object> data) {
        Bundle bundle = new Bundle();
        // The caller's map is copied into a HashMap, so the extra is Serializable whatever Map
        // type was passed in.
        bundle.putSerializable("data", new HashMap<>(data));
        return new Intent(JtwxApplication.getInstance(), cls).putExtras(bundle);
    }

    /** Logs in from the launcher, then starts the picker for a course as the host starts it. */
    private static RegionActivity picker(String courseId) throws Exception {
        LoginTest.logIn();
        // Logging in leaves the launcher's started activities in the queue; clearing them makes
        // the next nextStarted call return an intent the picker itself started.
        Shadows.shadowOf(JtwxApplication.getInstance()).clearNextStartedActivities();
        Map<String, Object> data = new HashMap<>();
        data.put("courseId", courseId);
        // setup() takes the activity through create, start and resume, so its list is in place
        // before rows are looked up.
        return Robolectric.buildActivity(RegionActivity.class, withData(RegionActivity.class, data)).setup().get();
    }

    /**
     * Returns the first row whose name matches exactly, and throws AssertionError with the name
     * rather than returning null.
     */
    private static SortModel row(RegionActivity picker, String name) {
        ListView list = picker.findViewById(R.id.country_lvcountry);
        for (int i = 0; i < list.getCount(); i++) {
            if (((SortModel) list.getItemAtPosition(i)).getName().equals(name)) return (SortModel) list.getItemAtPosition(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static void pick(RegionActivity picker, String name) {
        ListView list = picker.findViewById(R.id.country_lvcountry);
        for (int i = 0; i < list.getCount(); i++) {
            if (((SortModel) list.getItemAtPosition(i)).getName().equals(name)) {
                // The click goes through the list's item-click listener for that position, with
                // position and id equal and no row view.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static Map<?, ?> orderData() throws Exception {
        Intent next = AppTestSupport.nextStarted();
        // The target class is checked first, so a wrong screen fails here and not on a missing
        // data key.
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());
        return (Map<?, ?>) next.getSerializableExtra("data");
    }

    @Test
    public void cityDistrictAndSchoolOfAnOpenAreaGoToTheOrderForm() throws Exception {
        RegionActivity picker = picker("29");
        // Which rows are open comes from the server's data for course 29.
        assertTrue(row(picker, "乌鲁木齐市").getOpen());
        assertFalse(row(picker, "克拉玛依市").getOpen());
        // Tapping a city replaces the rows of the same ListView with that city's districts.
        pick(picker, "乌鲁木齐市");
        assertTrue(row(picker, "天山区").getOpen());
        assertFalse(row(picker, "水磨沟区").getOpen());
        pick(picker, "天山区");
        assertEquals(picker.getString(R.string.choose_driving_school), ((TextView) picker.findViewById(R.id.chooseCityTitleTextView)).getText().toString());
        pick(picker, "天山区安达驾驶员培训学校");

        Map<?, ?> data = orderData();
        // areaName joins the city and district names with " - ", while the two codes travel as
        // separate keys.
        assertEquals("乌鲁木齐市 - 天山区", data.get("areaName"));
        assertEquals("650100", data.get("administrativeDivision"));
        assertEquals("650102", data.get("administrativeDivisionDistrict"));
        assertEquals("天山区安达驾驶员培训学校", data.get("nameOfDrivingSchoolInOpenArea"));
        // The picker finishes once it has handed the order data on.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void closedCityIsIgnoredAndACityWithoutDistrictsGoesToItsSchools() throws Exception {
        RegionActivity picker = picker("29");
        pick(picker, "克拉玛依市");
        // row() throws if the city list had been replaced, so this alone proves the tap on the
        // closed city did nothing.
        row(picker, "乌鲁木齐市"); // still the cities
        // This city has no district level, so one tap goes straight to its schools and the order
        // carries no district code.
        pick(picker, "石河子市");
        pick(picker, "石河子市通达驾驶员培训学校");
        Map<?, ?> data = orderData();
        assertEquals("659001", data.get("administrativeDivision"));
        assertNull(data.get("administrativeDivisionDistrict"));
    }

    @Test
    public void backFromTheSchoolsReturnsToTheDistricts() throws Exception {
        RegionActivity picker = picker("30");
        pick(picker, "乌鲁木齐市");
        // Course 30 has a different set of open districts than course 29.
        assertFalse(row(picker, "沙依巴克区").getOpen()); // taxi classes: not in this district
        pick(picker, "新市区");
        row(picker, "新市区出租汽车驾驶员培训中心");
        // Each back tap goes up one level: from schools to districts, then from districts to
        // cities.
        picker.findViewById(R.id.imgBack).performClick();
        assertTrue(row(picker, "新市区").getOpen());
        picker.findViewById(R.id.imgBack).performClick();
        row(picker, "乌鲁木齐市");
    }

    @Test
    public void beforeCitySelectForwardsTheOrderDataToTheCityPicker() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("courseId", "44");
        BeforeCitySelectActivity before = Robolectric.buildActivity(BeforeCitySelectActivity.class,
                withData(BeforeCitySelectActivity.class, data)).setup().get();
        before.findViewById(R.id.autonomousRegionTextView).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(ChooseCityActivity.class.getName(), next.getComponent().getClassName());
        // The chooser passes the courseId it was given on unchanged.
        assertEquals("44", ((Map<?, ?>) next.getSerializableExtra("data")).get("courseId"));
        assertTrue(before.isFinishing());
    }
}
