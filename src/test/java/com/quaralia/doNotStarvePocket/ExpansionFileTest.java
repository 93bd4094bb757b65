/*
 * Robolectric tests of how the activity finds its expansion file or has it downloaded. A file of
 * the expected size goes straight to the engine, with no service started. A missing or wrong-size
 * file starts CustomDownloaderService and shows the download bar, and the state messages from the
 * service change the bar's text. Without a network an alarm is set, and that alarm starts the
 * service again.
 */
package com.quaralia.doNotStarvePocket;

import static com.quaralia.doNotStarvePocket.DoNotStarveActivityTest.idle;
import static com.quaralia.doNotStarvePocket.DoNotStarveActivityTest.obbDir;
import static com.quaralia.doNotStarvePocket.DoNotStarveActivityTest.logs;
import static com.quaralia.doNotStarvePocket.DoNotStarveActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the OBB file under its fixed name with the given length; only its size matters to
     * these tests.
     */
    void writeExpansionFile(long size) throws Exception {
        File file = new File(obbDir(), "main.104.com.quaralia.doNotStarvePocket.obb");
        try (RandomAccessFile obb = new RandomAccessFile(file, "rw")) {
            obb.setLength(size);
        }
    }

    ProgressDialog bar() {
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    void runDownloaderService() {
        // startCommand(0, 1) runs onStartCommand once with start id 1, and idle() then delivers
        // the state message to the bar.
        Robolectric.buildService(CustomDownloaderService.class).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void presentFileIsHandedToTheEngine() throws Exception {
        // 205271480 bytes is the size the activity accepts as complete, so the file is used as it
        // is.
        writeExpansionFile(205271480L);
        start();
        assertEquals(Collections.singletonList("expansion file ready"), logs("Engine"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missingFileOrOneOfAnotherSizeIsDownloaded() throws Exception {
        // -1 means no file at all, and 1024 bytes is a file of the wrong size; both must start the
        // download.
        for (long size : new long[] {-1, 1024}) {
            if (size >= 0) {
                writeExpansionFile(size);
            }
            start();
            assertEquals(CustomDownloaderService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertTrue(bar().isShowing());
            // 195 is 205271480 / 1048576 = 195.76, cut to an int by the bar's cast.
            assertEquals(195, bar().getMax());
            assertTrue(logs("Engine").isEmpty());
        }
    }

    @Test
    public void unlicensedDownloadIsShownOnTheBar() {
        start();
        runDownloaderService();
        // With a network present the licence check refuses, so the bar shows the unlicensed
        // message.
        assertEquals(app.getString(R.string.download_unlicensed), shadowOf(bar()).getMessage());
    }

    @Test
    public void withoutNetworkTheDownloadPausesAndRetriesOnTheAlarm() {
        // A null active network makes the service pause and set a retry alarm.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        runDownloaderService();
        assertEquals(app.getString(R.string.download_paused_network), shadowOf(bar()).getMessage());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Reads the intent inside the alarm's PendingIntent to see which receiver it wakes.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CustomAlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        // Clearing the started services leaves only what the alarm receiver starts for the next
        // check.
        shadowOf(app).clearStartedServices();
        new CustomAlarmReceiver().onReceive(app, alarm);
        assertEquals(CustomDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
