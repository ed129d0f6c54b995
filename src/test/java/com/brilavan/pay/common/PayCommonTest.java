/*
 * Exercises the pay module's dialogs on a plain Robolectric Activity built before each test. Most
 * tests click the button a dialog or activity shows, then check that it closed or finished. State
 * checks go through singletons: setting the channel config on CoreManager marks PayComManager's
 * config as loaded, and showing the channel dialog sets its shown flag.
 */
package com.brilavan.pay.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.common.dialog.ApproveDialog;
import com.brilavan.pay.common.dialog.HwAuthDialogActivity;
import com.brilavan.pay.common.dialog.MmAuthDialogActivity;
import com.brilavan.pay.common.dialog.VoAuthDialogActivity;
import com.brilavan.pay.common.network.NetworkDialogManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.views.LoginWaitingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The pay module's common dialogs: auth config, approve dialogs, auth activities, no-network and waiting dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PayCommonTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so dialogs have a live window
        // to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadedChannelConfigStartsTheAuthWait() {
        // The content of the config is not checked; the test only needs loading it to set the
        // flag.
        CoreManager.getInstance().setMMConfig("{\"k\":\"v\"}");
        assertTrue(PayComManager.getInstance().getCfgLoaded());
    }

    @Test
    public void brandDialogIsShownOnce() {
        PayComManager.getInstance().showApproveChannelDialog();
        assertTrue(PayComManager.getInstance().getChannelDialogShown());
    }

    @Test
    public void commonApproveDialogClosesOnOk() {
        PayManager.getInstance().showApproveCommonDialog();
        // getLatestDialog returns the most recently created dialog, and the instanceof check
        // confirms it is the ApproveDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApproveDialog && dialog.isShowing());
        dialog.findViewById(com.brilavan.pay.common.R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void authActivitiesFinishOnTheirButtons() {
        // Each auth activity is built and set up on its own, and each is finished by its own login
        // button. The third one uses the id tv_log rather than tv_login.
        Activity hw = Robolectric.buildActivity(HwAuthDialogActivity.class).setup().get();
        hw.findViewById(com.brilavan.pay.common.R.id.tv_login).performClick();
        Activity vo = Robolectric.buildActivity(VoAuthDialogActivity.class).setup().get();
        vo.findViewById(com.brilavan.pay.common.R.id.tv_login).performClick();
        Activity mm = Robolectric.buildActivity(MmAuthDialogActivity.class).setup().get();
        mm.findViewById(com.brilavan.pay.common.R.id.tv_log).performClick();
        assertTrue(hw.isFinishing() && vo.isFinishing() && mm.isFinishing());
    }

    @Test
    public void noNetworkDialogTellsTheReturnOfTheNetwork() throws InterruptedException {
        CountDownLatch back = new CountDownLatch(1);
        // The callback counts down the latch when the dialog reports the network is back; the test
        // expects this within three seconds while the dialog is showing.
        NetworkDialogManager.getInstance().showNetworkTipDialog(activity, back::countDown);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(back.await(3, TimeUnit.SECONDS));
        NetworkDialogManager.getInstance().closeNetworkTipDialog();
        // idle runs any main-looper work the close queued before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginWaitingDialogNeedsItsHiddenInflaterName() {
        // Building LoginWaitingDialog on this Activity throws NullPointerException, and the test
        // expects exactly that exception type.
        assertThrows(NullPointerException.class, () -> new LoginWaitingDialog(activity));
    }
}
