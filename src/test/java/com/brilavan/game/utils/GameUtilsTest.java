package com.brilavan.game.utils;

import static org.junit.Assert.assertFalse;

import game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The OAID permission check: the OAID SDK's class name is hidden, so no permission is asked. */
@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    @Test
    public void withoutTheOaidSdkNoPermissionIsAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(OaidPermissionHelper.INSTANCE.needRequestOAIDPermission(activity));
    }
}
