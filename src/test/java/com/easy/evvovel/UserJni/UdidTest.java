package com.easy.evvovel.UserJni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.lanreza.lastsurvive.MainActivity;
import com.lanreza.lastsurvive.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdidTest {

    @Test
    public void uidIsMadeOnceKeptTwiceAndRestoredFromTheFile() {
        Udid.firstGetFileUDID = false;
        MainActivity activity = MainActivityTest.launch();
        String uid = Udid.getUid();
        assertFalse(uid.isEmpty());
        assertEquals(uid, Udid.getUid());
        assertEquals(uid, Udid.getUdidFile());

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
}
