/*
 * Drives the debug-override flow from the game screen. The first DB open shows a toggle dialog,
 * whose checked box and confirm button set the DB flag to 1, and a second open then starts the
 * debug activity. With the password step marked as passed, the debug screen shows the channel,
 * saves an edited city while keeping the stored buy id and act, and looks up a config key.
 */
package com.vi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import game.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DBDebugTest {

    @Test
    public void toggleDialogThenDebugScreenSavesTheOverrides() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the flag still 0, opening shows the toggle dialog and not the debug screen.
        DBUtil.openDB(game);
        Dialog toggle = ShadowDialog.getLatestDialog();
        assertTrue(toggle instanceof CommonDialog);
        ((CheckBox) toggle.findViewById(R.id.dialog_dbdebug_radio)).setChecked(true);
        toggle.findViewById(R.id.dialog_dbdebug_true).performClick();
        // The checked box followed by the confirm click stores 1 as the DB flag.
        assertEquals(1, Utils.getDB());

        DBUtil.openDB(game);
        // Once the flag is 1, the same call starts the debug activity instead.
        assertEquals(DBDebugActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        DBUtil.isInputPass = true; // the password (a hidden prefix and date format) was given before
        // The config JSON holds key "k", which the lookup below must answer with "v".
        CoreManager.getInstance().setMMConfig("{\"k\":\"v\"}");
        Utils.setBuyID("b1");
        Utils.setBuyAct("a1");
        DBDebugActivity screen = Robolectric.buildActivity(DBDebugActivity.class).setup().get();
        assertEquals(Utils.getChannel(), ((TextView) screen.findViewById(R.id.debug_channel)).getText().toString());
        ((EditText) screen.findViewById(R.id.debug_city)).setText("Lyon");
        screen.findViewById(R.id.debug_save).performClick();
        assertEquals("Lyon", Utils.get_test_city());
        assertEquals("b1", Utils.getBuyID()); // the buy id/act an untouched save keeps
        assertEquals("a1", Utils.getBuyAct());
        // Saving the screen leaves the DB flag at 1.
        assertEquals(1, Utils.getDB());
        ((EditText) screen.findViewById(R.id.debug_everything)).setText("k");
        screen.findViewById(R.id.debug_getvalue).performClick();
        assertEquals("v", ((TextView) screen.findViewById(R.id.debug_value)).getText().toString());
        // The flag is static, so it is cleared so that later tests do not start with it set.
        DBUtil.isInputPass = false;
    }
}
