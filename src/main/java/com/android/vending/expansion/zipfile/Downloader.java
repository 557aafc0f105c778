package com.android.vending.expansion.zipfile;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that drives one DownloadManager download at a time and exposes its progress as a
 * percentage polled from a timer.
 */
public class Downloader {
    private static Downloader m_Instance;

    private DownloadManager.Query m_Query;

    private DownloadManager m_Manager;
    private Context m_Context;

    private long m_SerializedId;

    private volatile int m_Progress = 0;

    private Timer m_Timer;
    private TimerTask m_Task;

    /**
     * Lazily creates the single instance from the first context passed; later contexts are
     * ignored. Not synchronized, so callers should come from one thread.
     */
    public static Downloader getInstance(Context ctx) {
        if (m_Instance == null)
            m_Instance = new Downloader(ctx);

        return m_Instance;
    }

    /**
     * Percentage 0 to 100, written by the timer thread and the completion receiver.
     */
    public int Progress() {
        return m_Progress;
    }

    /**
     * Starts a new download, first removing any download whose id was stored by a previous run,
     * then saves the new id so the next call can remove it.
     */
    public void Download(String url, String directory, String filename) {
        m_Progress = 0;

        checkHasDownloaded();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setDestinationInExternalPublicDir(directory, filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        long id = m_Manager.enqueue(request);

        SharedPreferences downloadInfo = m_Context.getSharedPreferences("downloader", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the id is on disk before polling begins.
        downloadInfo.edit().putLong("SerializedId", id).commit();

        // This logs the previous id, since m_SerializedId is assigned only on the next line.
        Log.i("obb download", "start download " + m_SerializedId);

        m_SerializedId = id;

        // Completion broadcasts arrive for every download; checkDownloadStatus filters by the
        // stored id.
        m_Context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Polls every 100 ms with no initial delay. A Timer rejects a TimerTask that was already
        // scheduled or cancelled, so each download polls with a new timer and task.
        m_Timer.cancel();
        m_Timer = new Timer();
        m_Task = new ProgressTask();
        m_Timer.schedule(m_Task, 0, 100);
    }

    private void checkHasDownloaded() {
        SharedPreferences downloadInfo = m_Context.getSharedPreferences("downloader", Context.MODE_PRIVATE);

        // Zero is the default when nothing was stored, and DownloadManager ids are positive, so
        // zero means no earlier download.
        long id = downloadInfo.getLong("SerializedId", 0);

        if (id > 0) {
            m_Manager.remove(id);
            Log.i("obb download", "remove task " + id);
        }
    }

    private Downloader(Context ctx) {
        m_Manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        m_Context = ctx;

        m_Timer = new Timer();

        m_Query = new DownloadManager.Query();
        m_Task = new ProgressTask();
    }

    /**
     * Reads the current download's status and byte counts into m_Progress on each timer tick.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // The shared query object is re-filtered on each tick with the current id.
            Cursor cursor = m_Manager.query(m_Query.setFilterById(m_SerializedId));

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // On success the task stops polling, but the byte ratio below still runs
                    // once more in this tick.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        m_Progress = 100;
                        cancel();
                    }
                    long download_byte = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total_byte = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    // Whole percentage, e.g. 2,500,000 of 10,000,000 bytes gives 25. The total
                    // size is -1 (or 0) until the server reports it, so progress waits for it;
                    // long columns keep the product of large files from overflowing.
                    if (total_byte > 0)
                        m_Progress = (int) (download_byte * 100 / total_byte);
                }

                cursor.close();
            }
        }
    }


    /**
     * Reacts to ACTION_DOWNLOAD_COMPLETE by reading the status again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };


    /**
     * Only the successful state changes anything: progress is set to 100, the whole timer is
     * cancelled, which also stops the polling task, and this receiver is unregistered.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(m_SerializedId);

        Cursor c = m_Manager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    m_Progress = 100;
                    m_Timer.cancel();
                    m_Context.unregisterReceiver(receiver);
                    Log.i("obb download", "download complete");
                    break;
            }
        }
        c.close();
    }

}
