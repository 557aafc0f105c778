/*
 * Tests the two Udid classes. The game's uid is made once, returned unchanged on later calls,
 * matched by the file copy, and restored from the file after the preferences are cleared. The
 * device UUID stays stable. Both keep working when their preference files can't be written.
 */
package com.easy.evvovel.UserJni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UdidTest {

    @Test
    public void uidIsMadeOnceKeptTwiceAndRestoredFromTheFile() {
        Udid.firstGetFileUDID = false;
        MainActivity activity = MainActivityTest.launch();
        String uid = Udid.getUid();
        assertFalse(uid.isEmpty());
        assertEquals(uid, Udid.getUid());
        // The uid is also written to the file that getUdidFile reads.
        assertEquals(uid, Udid.getUdidFile());

        // With the preferences emptied, the same uid must come back, and it must match getUuidNew.
        activity.getSharedPreferences(Udid.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        Udid.firstGetFileUDID = false;
        assertEquals(uid, Udid.getUid());
        assertEquals(uid, Udid.getUuidNew());
    }

    @Test
    public void deviceUuidStaysTheSame() {
        MainActivity activity = MainActivityTest.launch();
        String uuid = com.dalrolio.utils.Udid.getUUID(activity);
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, com.dalrolio.utils.Udid.getUUID(activity));
    }

    @Test
    public void idsOutliveAPreferencesFileThatCantBeWritten() {
        MainActivity activity = MainActivityTest.launch();
        for (String name : new String[] {Udid.PREFS_NAME, com.dalrolio.utils.Udid.PREFS_NAME}) {
            // folders where the file and its backup belong make every commit fail
            File prefs = new File(activity.getDataDir(), "shared_prefs/" + name + ".xml");
            // mkdirs on a child turns each path into a directory; both calls must succeed for the
            // blocked-file case to hold.
            assertTrue(new File(prefs, "taken").mkdirs() && new File(prefs.getPath() + ".bak", "taken").mkdirs());
        }
        Udid.firstGetFileUDID = false;
        String uid = Udid.getUid();
        assertFalse(uid.isEmpty());
        assertEquals(uid, Udid.getUid());

        // Saving into the blocked preferences logs saveUUIDToSP error instead of throwing.
        com.dalrolio.utils.Udid.saveUUID(activity, "-02FC00000001");
        assertTrue(ShadowLog.getLogsForTag("UUID").stream().anyMatch(item -> item.msg.equals("saveUUIDToSP error")));
    }
}
