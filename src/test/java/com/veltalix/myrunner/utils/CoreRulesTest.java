/*
 * Unit checks, under Robolectric, of DetectCity, InputMask and DateUtils.getFakeTimeFromString,
 * each building its inputs directly; tearDown calls AppHost.stop after every test.
 */
package com.veltalix.myrunner.utils;

import android.text.SpannableStringBuilder;

import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The rules the start-up and the map rest on: which city holds a point, the phone mask and the
 * order time.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @After
    public void tearDown() {
        AppHost.stop();
    }

    private static City city(String id, String polygon) {
        City city = new City();
        city.setCityId(id);
        city.setPolygon(polygon);
        return city;
    }

    @Test
    public void cityDetectedOnlyInsideItsPolygon() {
        // Polygons are arrays of [lat, lon] pairs. For the triangle, (lat − 43) + (lon − 76) is
        // 0.4 at (43.2, 76.2), under the slanted edge's 1, so the point is inside. At (43.9, 76.9)
        // the sum is 1.8, so that point is outside, though within the bounding box.
        City kazan = city("1", "[[55.70,48.95],[55.70,49.30],[55.90,49.30],[55.90,48.95]]");
        City triangle = city("2", "[[43.0,76.0],[43.0,77.0],[44.0,76.0]]");
        DetectCity detect = new DetectCity(Arrays.asList(kazan, triangle));

        assertSame(kazan, detect.getCity(55.79, 49.12));
        assertSame(triangle, detect.getCity(43.2, 76.2));
        assertNull(detect.getCity(43.9, 76.9));
        assertNull(detect.getCity(0, 0));
    }

    @Test
    public void phoneMaskFillsSlotsAndBackspaceRemovesADigit() {
        // The eleven digits give "+7 (917) 123-45-67", with the leading 7 taking no slot.
        InputMask mask = new InputMask("+7 (___) ___-__-__", "79171234567");
        assertEquals("+7 (917) 123-45-67", mask.getNewText());

        InputMask typing = new InputMask("+7 (___) ___-__-__", "");
        // Typing 9 into the first slot leaves one underscore too many, which is dropped, and the
        // cursor goes to 5, just after the 9.
        String afterTyping = typing.afterTextChangedSetText("+7 (___) ___-__-__",
                new SpannableStringBuilder("+7 (9___) ___-__-__"));
        assertEquals("+7 (9__) ___-__-__", afterTyping);
        assertEquals(5, typing.afterTextChangedSetSelection(afterTyping));

        // Deleting the ")" literal removes the 1 that followed it and puts the mask back around
        // 917.
        String afterBackspace = typing.afterTextChangedSetText("+7 (917) 1__-__-__",
                new SpannableStringBuilder("+7 (917 1__-__-__"));
        assertEquals("+7 (917) ___-__-__", afterBackspace);
    }

    @Test
    public void orderTimeParsedBackOntoTheDeviceClock() {
        Profile profile = Profile.getProfile();
        // With an inaccuracy of 60000 ms, the parsed 14:30 comes back as 14:31, one minute later;
        // a string in another layout gives null.
        profile.setInaccuracy(60000);
        profile.save();

        Date date = DateUtils.getFakeTimeFromString("05.03.2026 14:30:00");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals(14, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(31, calendar.get(Calendar.MINUTE));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertNull(DateUtils.getFakeTimeFromString("2026-03-05 14:30"));
        assertNull(DateUtils.getFakeTimeFromString(""));
    }
}
