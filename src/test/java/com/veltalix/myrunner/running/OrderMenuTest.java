/*
 * Runs OrderMenuFragment inside HostActivity against the ApiServer, for order 501 as Orders.put
 * creates it. Setup stores three reject cause ids in the default shared preferences and shows a
 * menu built from a local Order with the same id, number and uuid. It also registers the test on
 * EventBus so it can count OrderInfoEvents. Menu buttons open dialog fragments that the tests find
 * by class name. Each action is checked by reading order 501 back from the server: its status,
 * reject cause, description, comment or callbacks.
 */
package com.veltalix.myrunner.running;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.fragments.OrderMenuFragment;
import com.veltalix.myrunner.fragments.dialogs.CallDialogFragment;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.views.RejectOrderDialog;
import com.veltalix.stub.ApiServer;
import com.veltalix.stub.RunningApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The running order's menu against the server stand-in: call, reject with a cause, edit.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMenuTest {

    private ApiServer server;
    private ActivityController<HostActivity> controller;
    private HostActivity host;
    private OrderMenuFragment menu;
    private int infos;

    @Before
    public void setUp() {
        server = AppHost.start();
        RunningApi.setStepSeconds(server, 0);
        Orders.put(server, "501");
        // The reject dialog lists these ids in this order, so entry 1 is cause 123 and entry 2 is
        // cause 51; commit writes them before the menu is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ORDER_REJECT_CAUSES", "[121,123,51]").commit();
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
        // This Order carries only the id, number and uuid that Orders.put gives 501; the rest,
        // such as the car, reaches the menu through order info requests.
        Order order = new Order();
        order.setOrderId("501");
        order.setOrderNumber("7501");
        order.setUuid("u-501");
        menu = OrderMenuFragment.newInstance(order);
        host.show(menu);
        // Registered after the menu is shown; tearDown unregisters it before the activity is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        AppHost.stop();
    }

    /**
     * Reads the live status from the server's record of order 501, not from the menu.
     */
    private String status() {
        return RunningApi.find(server, "501").get("status").getAsString();
    }

    @Subscribe
    public void onMessage(OrderInfoEvent event) {
        // Counts every OrderInfoEvent posted while the test is registered; info() waits on this
        // count.
        infos++;
    }

    /** The order's info as the main screen asks for it, until the menu has it. */
    private void info() {
        // The count is captured before the request, so only an event that arrives after it ends
        // the wait.
        int before = infos;
        host.requestOrderInfo("501");
        AppHost.runUntil(() -> infos > before);
    }

    /**
     * Depth-first search for the first EditText in a view tree, or null when there is none; a view
     * that is not a ViewGroup ends the loop at once.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // DialogFragment.show commits its transaction asynchronously, so the main looper is
        // drained before the dialog is looked up by its simple class name among the menu's child
        // fragments.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return type.cast(menu.getChildFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    @Test
    public void callTheDriverDialsHimAndACallBackIsAsked() {
        // One advance assigns a car, and info() brings the car's driver phone to the menu before
        // the call dialog is used.
        RunningApi.advance(server, "501");
        info();
        menu.requireView().findViewById(R.id.ll_menu_call).performClick();
        RadioGroup choices = dialog(CallDialogFragment.class).requireDialog().findViewById(R.id.rg_call);
        // Checking the radio button is enough to act; the dial intent carries "tel:" plus the
        // driver_phone the server gave the car.
        choices.check(R.id.rb_call_driver);
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        String phone = RunningApi.find(server, "501").getAsJsonObject("car").get("driver_phone").getAsString();
        assertEquals("tel:" + phone, dial.getDataString());

        // The dialog is opened a second time and call-back is picked; success shows the
        // wait_for_a_call toast and adds a callbacks field to the server's order.
        menu.requireView().findViewById(R.id.ll_menu_call).performClick();
        ((RadioGroup) dialog(CallDialogFragment.class).requireDialog().findViewById(R.id.rg_call)).check(R.id.rb_call_back);
        AppHost.runUntil(() -> host.getString(R.string.wait_for_a_call).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RunningApi.find(server, "501").has("callbacks"));
    }

    @Test
    public void rejectWithAListedCause() {
        menu.requireView().findViewById(R.id.ll_menu_reject).performClick();
        RejectOrderDialog dialog = dialog(RejectOrderDialog.class);
        LinearLayout causes = dialog.getList();
        // There is one child for each stored cause id, and the second child is cause 123.
        assertEquals(3, causes.getChildCount());
        causes.getChildAt(1).performClick();
        AppHost.runUntil(() -> status().equals("rejected"));
        assertEquals("123", RunningApi.find(server, "501").get("reject_cause").getAsString());
    }

    @Test
    public void rejectInOwnWordsRefusesABlankCause() {
        menu.requireView().findViewById(R.id.ll_menu_reject).performClick();
        RejectOrderDialog dialog = dialog(RejectOrderDialog.class);
        // The third entry, cause 51, is followed by a typed comment; three spaces count as blank,
        // so confirm sets an error on the field and no api/rejectOrder call reaches the server.
        dialog.getList().getChildAt(2).performClick();
        EditText comment = dialog.getEditText();
        comment.setText("   ");
        dialog.getBtnConfirm().performClick();
        assertNotNull(comment.getError());
        AppHost.runUntil(() -> true);
        assertFalse(server.calls().contains("api/rejectOrder"));

        // A non-blank comment is sent and stored as status_description.
        comment.setText("Plans changed");
        dialog.getBtnConfirm().performClick();
        AppHost.runUntil(() -> status().equals("rejected"));
        assertEquals("Plans changed", RunningApi.find(server, "501").get("status_description").getAsString());
    }

    @Test
    public void editTheCommentAndNoMoreOnceTheRideStarted() {
        // The edit dialog is a plain AlertDialog, so its input is found by searching the window's
        // view tree.
        menu.requireView().findViewById(R.id.ll_menu_edit).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = editText(edit.getWindow().getDecorView());
        input.setText("Entrance from the yard");
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> host.getString(R.string.running_edit_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Entrance from the yard", RunningApi.find(server, "501").get("comment").getAsString());

        // Three advances bring the order to executing; after info() the menu disables edit and
        // reject but keeps call enabled.
        for (int i = 0; i < 3; i++) RunningApi.advance(server, "501");
        info();
        assertEquals("executing", status());
        assertFalse(menu.requireView().findViewById(R.id.ll_menu_edit).isEnabled());
        assertFalse(menu.requireView().findViewById(R.id.ll_menu_reject).isEnabled());
        assertTrue(menu.requireView().findViewById(R.id.ll_menu_call).isEnabled());
    }
}
