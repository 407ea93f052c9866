/*
 * Opens the address-details screen with a porch preset, fills in the apartment and comment,
 * switches to another passenger, saves, and checks the result intent the screen finishes with. The
 * street and name sections start hidden. The switch is clicked before the name and phone fields
 * are filled, and saving is what sets the result.
 */
package com.veltalix.myrunner.ordering;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DetailAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Address details: porch, apartment and comment for the driver, and an order for another
 * passenger, returned to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAddressTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void detailsAndAnotherPassengerGoBack() {
        // Every extra the screen reads is given; the empty strings leave those fields blank, and
        // only porch carries a value, so the prefill can be checked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DetailAddressActivity.class)
                .putExtra("porch", "2").putExtra("apt", "").putExtra("comment", "").putExtra("passanger_phone", "").putExtra("name", "");
        DetailAddressActivity activity = Robolectric.buildActivity(DetailAddressActivity.class, start).setup().get();
        // isShown is false for a hidden view and for a view with a hidden parent, so these checks
        // prove both sections are not visible at start.
        assertFalse(activity.findViewById(R.id.layout_detail_street).isShown());
        assertFalse(activity.findViewById(R.id.layout_detail_name).isShown());
        assertEquals("2", ((EditText) activity.findViewById(R.id.et_detail_porch)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_detail_apt)).setText("12");
        ((EditText) activity.findViewById(R.id.et_detail_comment)).setText("Call me");
        // Turns on the other-passenger mode; the name and phone fields are filled only after this
        // click.
        activity.findViewById(R.id.et_detail_switch).performClick();
        ((EditText) activity.findViewById(R.id.et_detail_name)).setText("Anna");
        ((EditText) activity.findViewById(R.id.et_detail_phone)).setText("79001112233");
        // Saving finishes the screen, and Robolectric records the result code and intent on the
        // shadow.
        activity.findViewById(R.id.btn_detail_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The porch comes back unchanged from the start intent, while the apartment and comment
        // carry the typed values.
        assertEquals("2", result.getStringExtra("porch"));
        assertEquals("12", result.getStringExtra("apt"));
        assertEquals("Call me", result.getStringExtra("comment"));
        assertEquals("Anna", result.getStringExtra("name"));
        assertEquals("79001112233", result.getStringExtra("passanger_phone"));
        // The street section stayed hidden, and the result carries no street extra.
        assertFalse(result.hasExtra("street"));
    }
}
