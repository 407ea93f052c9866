/*
 * Checks the Persian date-time picker from the outside. show builds a TimeDateDialogFragment in a
 * bare AppCompatActivity and waits for its AlertDialog. The EventBus subscriber collects every
 * OrderTimeEvent that the dialog's buttons post into times. The test reads the day wheel's label,
 * presses OK and expects the picked time back as text, then shows a second dialog and expects Now
 * to post an empty time. setUp starts AppHost before registering on the bus, and tearDown
 * unregisters before stopping AppHost.
 */
package com.veltalix.myrunner.ordering;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.events.ui.OrderTimeEvent;
import com.veltalix.myrunner.utils.persian.PersianCalendarUtils;
import com.veltalix.myrunner.views.TimeDateListener;
import com.veltalix.myrunner.views.pickers.TimeDateDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The Persian date-time picker: days shown in the Persian calendar, OK gives the order time and
 * "Now" clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersianPickerTest {

    /**
     * Holds the order times in arrival order; the size checks of 1 and then 2 tell the OK answer
     * from the Now answer.
     */
    private final List<String> times = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AppHost.start();
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppHost.stop();
    }

    @Subscribe
    public void onMessage(OrderTimeEvent event) {
        times.add(event.getOrderTime());
    }

    private AlertDialog show(Calendar at) {
        Calendar max = Calendar.getInstance();
        // The latest allowed date is one month ahead, which leaves room for the initial date two
        // days out.
        max.add(Calendar.MONTH, 1);
        new TimeDateDialogFragment.Builder().setInitialDate(at.getTime()).setMaxDate(max.getTime())
                .setListener(new TimeDateListener()).build().show(activity.getSupportFragmentManager(), "PersianDate");
        // Showing a dialog fragment does not happen at once, so the latest dialog is polled until
        // it exists and is visible, and only then cast and used.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void okGivesThePickedTimeAndNowClearsIt() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 2);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 30);
        // Seconds are zeroed because the expected text includes them; milliseconds are left as
        // they are, but the format does not print them.
        at.set(Calendar.SECOND, 0);
        AlertDialog dialog = show(at);
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        // The day wheel is reached by position, as the first child of the first child of the
        // dialog's custom frame.
        NumberPicker day = (NumberPicker) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        // Calendar.MONTH counts from zero, so one is added before converting to the Jalali year,
        // month and day that the label is built from.
        int[] persian = PersianCalendarUtils.toJalali(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(String.format(Locale.ENGLISH, "%04d/%02d/%02d", persian[0], persian[1], persian[2]),
                day.getDisplayedValues()[day.getValue()]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> times.size() == 1);
        // The expected text is the chosen moment in dd.MM.yyyy HH:mm:ss form, so it ends in
        // 10:30:00.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH).format(at.getTime()), times.get(0));

        // A fresh dialog is shown for the second answer; Now posts an empty string instead of a
        // time.
        show(at).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.runUntil(() -> times.size() == 2);
        assertEquals("", times.get(1));
    }
}
