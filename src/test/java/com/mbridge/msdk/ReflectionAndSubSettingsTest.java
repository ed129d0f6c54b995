/*
 * Checks two things: that ClassFinder loads a class by name and calls its methods, inherited ones
 * included, and that NetworkSettings.parse reads monitor fields from JSON.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;

import com.mbridge.msdk.mbsignalcommon.mapping.ClassFinder;
import com.mbridge.msdk.setting.NetworkSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class ReflectionAndSubSettingsTest {

    @Test
    public void aMethodIsFoundUpTheClassHierarchyAndCalled() throws Throwable {
        // The class is loaded by name through this test's class loader and wrapped with
        // ArrayList<String> as its type parameter.
        ClassFinder.ClassWrapper<ArrayList<String>> type =
                ClassFinder.Companion.findClass(getClass().getClassLoader(), "java.util.ArrayList");
        ArrayList<String> list = new ArrayList<>();
        list.add("a");
        // size() is declared by ArrayList itself, toString() only up the hierarchy (AbstractCollection)
        assertEquals(1, type.getMethod("size").invoke(list));
        assertEquals("[a]", type.getMethod("toString").invoke(list));
    }

    @Test
    public void monitorSettingsAreReadFromTheirJson() throws Exception {
        byte[] b = new byte[0];
        JSONObject json = new JSONObject()
                .put(m_2.b(130, b), "127.0.0.1")
                .put(m_2.b(25, b), 9377)
                .put(m_2.b(251, b), 60);
        NetworkSettings monitor = NetworkSettings.parse(json.toString());
        assertEquals("127.0.0.1", monitor.getBackupUrl());
        assertEquals(9377, monitor.getBufferSize());
        assertEquals(60, monitor.getIntervalSeconds());
    }
}
