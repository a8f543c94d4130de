package com.example.hat.bts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hat.bts.Activity.AMRCloudListActivity;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: runs the cloud meter list screen under Robolectric, its host, as the app's
 * caller would. It starts the cloud server stand-in (stubs/) on this machine, points the JVM's HTTP
 * proxy at it, launches AMRCloudListActivity with the caller's Intent (each extra can be given as
 * a -D property), waits for the reply, prints each row and the toast, and saves the screen as
 * target/cloud-list.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudListStart {

    @Test
    public void start() throws Exception {
        CloudServer server = CloudServer.start(new File("stubs/meters.json"));
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The host's part: Robolectric's MediaPlayer must be told about the beep's media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMRCloudListActivity.class)
                    .putExtra("UMsgName", System.getProperty("UMsgName", "demo-user"))
                    .putExtra("UMsgUserID", System.getProperty("UMsgUserID", "7"))
                    .putExtra("UMsgRoleID", System.getProperty("UMsgRoleID", "1"))
                    .putExtra("InternetIPaddr", System.getProperty("InternetIPaddr", "203.0.113.1"))
                    .putExtra("InternetPort", System.getProperty("InternetPort", "8080"))
                    .putExtra("voice_setting_enable", Boolean.parseBoolean(System.getProperty("voice_setting_enable", "true")))
                    .putExtra("vibrate_setting_enable", Boolean.parseBoolean(System.getProperty("vibrate_setting_enable", "true")));
            AMRCloudListActivity activity = Robolectric.buildActivity(AMRCloudListActivity.class, intent).setup().get();
            for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();

            ListView list = activity.findViewById(R.id.Cloud_UserMsg_List);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
                StringBuilder line = new StringBuilder("row " + (i + 1) + ":");
                for (int j = 0; j < row.getChildCount(); j++) {
                    line.append("  ").append(((TextView) row.getChildAt(j)).getText());
                }
                System.out.println(line);
            }
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/cloud-list.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
