/*
 * Checks Downloader against Robolectric's DownloadManager. The id of the last download is kept as
 * SerializedId in the downloader preferences, and a new Download removes that download, enqueues
 * the new request and stores its id. Progress is checked twice: once through the completion
 * broadcast, and once by polling while the bytes of a second download arrive.
 */
package com.android.vending.expansion.zipfile;

import static com.dalrolio.pay.client.ElexPayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Test
    public void downloadReplacesThePreviousOneAndCompletesAt100() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric numbers downloads from 0, Android from 1: the previous run's download is the second
        manager.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.obb")));
        long previous = manager.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/main.0.obb")));
        // Seeds the preference as a previous run would have left it.
        app.getSharedPreferences("downloader", Context.MODE_PRIVATE).edit().putLong("SerializedId", previous).commit();

        Downloader downloader = Downloader.getInstance(app);
        downloader.Download("https://cdn.example/main.1.obb", "Download", "main.1.obb");
        long id = app.getSharedPreferences("downloader", Context.MODE_PRIVATE).getLong("SerializedId", 0);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The previous download is no longer in the manager.
        assertNull(shadow.getRequest(previous));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(id));
        assertEquals("https://cdn.example/main.1.obb", request.getUri().toString());
        // The path ends with the second and third arguments of Download.
        assertTrue(request.getDestination().getPath().endsWith("/Download/main.1.obb"));

        // 1000 of 1000 bytes and a successful status, then the completion broadcast; idling the
        // main looper delivers it, so Progress is 100.
        request.setTotalSize(1000);
        request.setBytesSoFar(1000);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, downloader.Progress());

        // the next download on the same instance: a large file whose size is not known at first
        downloader.Download("https://cdn.example/main.2.obb", "Download", "main.2.obb");
        id = app.getSharedPreferences("downloader", Context.MODE_PRIVATE).getLong("SerializedId", 0);
        ShadowDownloadManager.ShadowRequest next = shadowOf(shadow.getRequest(id));
        // The sizes are set only after a pause, so the download first reports no total size.
        Thread.sleep(300);
        next.setTotalSize(60_000_000L);
        // 30,000,000 of 60,000,000 bytes is 50; if Progress multiplied by 100 first, 30,000,000 ×
        // 100 = 3,000,000,000 would not fit in an int.
        next.setBytesSoFar(30_000_000L);
        // waitFor keeps checking until Progress reaches 50.
        waitFor(() -> downloader.Progress() == 50);
    }
}
