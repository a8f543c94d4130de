/*
 * Runs AMRCloudListActivity under Robolectric against a local CloudServer that is loaded from a
 * temporary copy of the meter JSON. Each test opens the screen with the caller's Intent, idles the
 * main looper until a toast shows the reply, and checks list rows built through the adapter. Tests
 * change the server's data between requests by rewriting that JSON file, and the http.proxyPort
 * property is set to the server's port.
 */
package com.example.hat.bts.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hat.bts.R;

import cloudserver.CloudServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AMRCloudListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private CloudServer server;
    private AMRCloudListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own copy, so neither editMeter nor the malformed-data test ever
        // touches stubs/meters.json.
        data = tmp.newFile("meters.json");
        Files.copy(Paths.get("stubs/meters.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = CloudServer.start(data);
        // Set before any activity opens. tearDown sets it back to 9 after the server stops.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Robolectric's MediaPlayer needs media info for every source, so each source reports a
        // 100 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("http.proxyPort", "9");
    }

    /**
     * Builds the Intent the activity reads, runs it through setup, and returns the first toast.
     * Only the server address differs between callers.
     */
    private String open(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMRCloudListActivity.class)
                .putExtra("UMsgName", "demo-user").putExtra("UMsgUserID", "7")
                .putExtra("UMsgRoleID", "1").putExtra("InternetIPaddr", address)
                .putExtra("InternetPort", "8080");
        activity = Robolectric.buildActivity(AMRCloudListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.Cloud_UserMsg_List);
        return awaitToast();
    }

    /** Idles the main looper until the worker thread's reply has shown its toast. */
    private String awaitToast() {
        // Waits for up to 500 rounds of 10 ms, about five seconds. If no toast appears in that
        // time, the returned text is null.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the toasts makes the next call wait for a new toast instead of returning this
        // one at once.
        ShadowToast.reset();
        return text;
    }

    private String row(int position, int viewId) {
        // Asks the adapter for a fresh row with no recycled view, so the row reflects the current
        // records even if the list has not redrawn.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    private void editMeter(int index, String key, String value) throws Exception {
        // Reads, changes and rewrites the whole JSON array. The index is the meter's position in
        // the file, which these tests expect to match its list row.
        JSONArray meters = new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        meters.getJSONObject(index).put(key, value);
        Files.write(data.toPath(), meters.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void openingFillsTheListWithTheUsersMeters() {
        assertEquals(text(R.string.reply_success), open("203.0.113.1"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("王建国 (10001)", row(0, R.id.Cloud_Item_Customer));
        assertEquals("表号: 20180002", row(1, R.id.Cloud_Item_Meterno));
        assertEquals("读数: 125.380", row(0, R.id.Cloud_Item_Reading));
        assertEquals("阀门关闭", row(1, R.id.Cloud_Item_ValveState));
        assertEquals("电压: 3.45", row(1, R.id.Cloud_Item_Voltage));
        // open passes no vibrate extra, yet the reply is expected to come with a 100 ms vibration.
        assertEquals(100, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void tappingARowReadsThatMeter() throws Exception {
        open("203.0.113.2");
        // These edits change only the server's data, so the new values can show only if the tap
        // makes a new request.
        editMeter(0, "reading", "126.000");
        editMeter(0, "voltage", "3.55");
        list.performItemClick(null, 0, 0);
        assertEquals(text(R.string.reply_success), awaitToast());
        assertEquals("读数: 126.000", row(0, R.id.Cloud_Item_Reading));
        assertEquals("电压: 3.55", row(0, R.id.Cloud_Item_Voltage));
        assertEquals("阀门打开", row(0, R.id.Cloud_Item_ValveState));
    }

    @Test
    public void longPressTogglesTheValve() throws Exception {
        open("203.0.113.1");
        shadowOf(Looper.getMainLooper()).idle();
        View child = list.getChildAt(0);
        // Picks the centre of the first visible row, in list coordinates.
        float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Holding the stand-in's lock keeps the reply back until the finger is lifted.
        synchronized (server) {
            // The down event starts the long-press timer, and the one-second idle lets it fire
            // before the up event arrives.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Gives the reply about one second to arrive once the lock is released.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The long press is consumed: no item click sends a second read.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(text(R.string.reply_success), awaitToast());
        assertEquals("阀门关闭", row(0, R.id.Cloud_Item_ValveState));
        // Calls the listener directly for row 1, with no touch events involved.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        awaitToast();
        // Row 1 showed closed when the list opened, so a long press is expected to toggle it to
        // open.
        assertEquals("阀门打开", row(1, R.id.Cloud_Item_ValveState));
    }

    @Test
    public void backLeavesCanceledWithThePhoneNumber() {
        open("203.0.113.1");
        // The phone number expected in the result comes from the server data loaded when the
        // screen opened.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("020-123", shadowOf(activity).getResultIntent().getStringExtra("phoneNO"));
    }

    @Test
    public void readFailuresShowTheServersReason() throws Exception {
        open("203.0.113.1");
        // Gateway 9999 and meter number 0 each lead to a different failure reply, and the test
        // expects each one to show as a different message.
        editMeter(0, "gatewayID", "9999");
        list.performItemClick(null, 0, 0);
        assertEquals(text(R.string.coord_error), awaitToast());
        editMeter(1, "meterno", "0");
        list.performItemClick(null, 1, 1);
        assertEquals(text(R.string.coordserver_error), awaitToast());
        // A failed read leaves the row's earlier reading in place.
        assertEquals("读数: 125.380", row(0, R.id.Cloud_Item_Reading));
    }

    @Test
    public void openingSaysWhyWhenNoListComes() throws Exception {
        // Checks three causes in turn: a reply that cannot be parsed, no reply once the server is
        // stopped, and no active network. Each cause is expected to show its own message.
        Files.write(data.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        assertEquals(text(R.string.data_error), open("203.0.113.1"));
        server.stop();
        assertEquals(text(R.string.network_noreply), open("203.0.113.1"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network cleared, getActiveNetworkInfo returns null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(text(R.string.app_nonetwork), open("203.0.113.1"));
    }
}
