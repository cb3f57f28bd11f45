/*
 * Covers the lock's snapshot history page from three sides under Robolectric. One test opens
 * LockSnapHistoryActivity directly with a device extra, clicks switchChildLock and waits for a cmd
 * 15 request carrying "set property". Another uploads two black JPEGs through the COS
 * TransferManager, 50×30 and 60×30, and adds one statusRecord row per picture. It then identifies
 * each shown picture by its bitmap size: 60 wide on the media card and in its preview, and both 50
 * and 60 on the history page. The third test shows LockSnapVideoPreviewDialog in a bare
 * FragmentActivity and checks that share gives a toast and starts nothing.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/**
 * The lock's snapshot history page: its stay switch sends "set property" to the server (it threw
 * before, the property value being lost on the way); opened from the lock page's media card, it
 * shows the pictures of the lock's records that the lock uploaded, and the card's picture opens
 * its preview. The video preview's share, with no video at hand, says so instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSnapHistoryActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void staySwitchSendsTheStayProperty() throws Exception {
        StandInHome.start();
        // Type 107 with no subDeviceType; the intent below is built by hand, so the router plays
        // no part in this test.
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockSnapHistoryActivity.class);
        // The page takes its device from the "device" extra, which holds the lock as DeviceDao2
        // has it after login.
        intent.putExtra("device", lock);
        LockSnapHistoryActivity activity = Robolectric.buildActivity(LockSnapHistoryActivity.class, intent).setup().get();
        activity.findViewById(R.id.switchChildLock).performClick();

        // awaitRequest picks out the received request that matches the predicate, here cmd 15 with
        // this lock's deviceId; a null result means no such request came.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && lockId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("set property", sent.optString("order"));
    }

    @Test
    public void snapshotHistoryShowsTheUploadedPictures() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(300, "Front door", StandInHome.ROOM_1);
        StandInHome.setDeviceField(lockId, "subDeviceType", 400);
        assertEquals(0, StandInHome.login());
        long now = System.currentTimeMillis();
        JSONArray records = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            // the lock uploads each snapshot to its bucket, and the server keeps its record
            String picUrl = lockId + "/snap" + i + ".jpg";
            // A width of 40 + i * 10 makes the two pictures 50 and 60 wide, both 30 high, so a
            // shown bitmap's width tells which record it came from.
            upload("lock-" + lockId, picUrl, 40 + i * 10, 30);
            // String.format("m%031d", i) pads i to 31 digits after the m, giving 32 characters;
            // for i = 1 that is m, thirty zeros and 1. The time field is in seconds plus i, so
            // snapshot 2 is one second newer than snapshot 1.
            records.put(new JSONObject().put("messageId", String.format("m%031d", i)).put("uid", StandInHome.HUB_UID)
                    .put("familyId", StandInHome.FAMILY_ID).put("deviceId", lockId).put("deviceType", 300)
                    .put("text", "Doorbell snapshot").put("time", (int) (now / 1000) + i).put("sequence", i)
                    .put("classifiedSequence", i).put("type", 1).put("value4", 23).put("picUrl", picUrl)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        // Both records reach the server in one call after login, so the page has to fetch them.
        StandInHome.server().addTableRows("statusRecord", records);

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lockId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartLockActivity.class.getName(), started.getComponent().getClassName());
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        RecyclerView functions = page.findViewById(R.id.rvLockFunctions);
        // the media card: the one that shows the newest snapshot the lock uploaded
        View[] media = new View[1];
        // The one-element array lets the lambda hand the card out. The card whose ivRealTime shows
        // the 60-wide bitmap, the newer snapshot, is taken as the media card; if several match,
        // the last one wins.
        assertTrue("the media card shows no snapshot", StandInHome.waitFor(() -> {
            StandInHome.layout(functions);
            for (int i = 0; i < functions.getChildCount(); i++) {
                if (shownWidth(functions.getChildAt(i), R.id.ivRealTime) == 60) {
                    media[0] = functions.getChildAt(i);
                }
            }
            return media[0] != null;
        }));
        // its picture opens the preview, which shows the snapshot
        media[0].findViewById(R.id.ivRealTime).performClick();
        assertTrue("the preview shows no snapshot", StandInHome.waitFor(() -> {
            // The preview is a child fragment of one of the page's fragments, found by the tag
            // LockSnapPreviewDialog's simple name. Once its dialog exists, its touchedView must
            // show the 60-wide picture, and waitFor keeps polling until then.
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                Fragment preview = fragment.getChildFragmentManager().findFragmentByTag(LockSnapPreviewDialog.class.getSimpleName());
                if (preview instanceof DialogFragment && ((DialogFragment) preview).getDialog() != null) {
                    return shownWidth(((DialogFragment) preview).getDialog().getWindow().getDecorView(), R.id.touchedView) == 60;
                }
            }
            return false;
        }));
        // The same card's btnMore opens the history page.
        media[0].findViewById(R.id.btnMore).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockSnapHistoryActivity.class.getName(), started.getComponent().getClassName());
        LockSnapHistoryActivity history = Robolectric.buildActivity(LockSnapHistoryActivity.class, started).setup().get();

        RecyclerView rows = history.findViewById(R.id.rvSnapHistory);
        // Each row adds the width of its ivSnap bitmap, or 0, to a set. The wait ends once both 50
        // and 60 are in the set, meaning both records' pictures are shown, whatever else the set
        // holds.
        assertTrue("the snapshots do not show", StandInHome.waitFor(() -> {
            StandInHome.layout(rows);
            Set<Integer> widths = new HashSet<>();
            for (int i = 0; i < rows.getChildCount(); i++) {
                widths.add(shownWidth(rows.getChildAt(i), R.id.ivSnap));
            }
            return widths.containsAll(Arrays.asList(50, 60));
        }));
    }

    @Test
    public void videoPreviewShareWithoutTheVideoSaysSo() {
        // A bare FragmentActivity hosts the dialog, so this test needs no lock page or login and
        // never calls StandInHome.start.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The name and extension point at no video file on hand, which is the case the share
        // button must handle.
        LockSnapVideoPreviewDialog preview = new LockSnapVideoPreviewDialog("snap1", ".h264");
        preview.show(host.getSupportFragmentManager(), "preview");
        StandInHome.idle();
        preview.getDialog().findViewById(R.id.btnShare).performClick();
        List<String> toast = new ArrayList<>();
        // Gathers the texts of the latest toast's view; the assertion requires them to be exactly
        // the one message.
        StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), toast);
        assertEquals(Arrays.asList("视频文件不存在"), toast);
        // No activity is started from the host, so nothing is shared.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The width of the snapshot (30 high) that the image view imageId under view shows, or 0. */
    private static int shownWidth(View view, int imageId) {
        // image is null when no view under view has imageId. In that case, or when the drawable is
        // not a BitmapDrawable, the result is 0.
        ImageView image = view.findViewById(imageId);
        Drawable shown = image == null ? null : image.getDrawable();
        if (!(shown instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap picture = ((BitmapDrawable) shown).getBitmap();
        // Only a 30-high bitmap counts, so an icon or placeholder of another height gives 0, and a
        // result of 60 means the 60×30 upload.
        return picture.getHeight() == 30 ? picture.getWidth() : 0;
    }

    /** A snapshot of width x height uploaded to bucket at picUrl, as the lock's storage client does. */
    private static void upload(String bucket, String picUrl, int width, int height) throws Exception {
        // The JPEG goes to a temporary file because the upload reads its source from a path.
        File picture = File.createTempFile("snap", ".jpg");
        // A new TYPE_INT_RGB BufferedImage is all black; only its size matters here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        CosXmlService service = new CosXmlService(RuntimeEnvironment.getApplication(),
                new CosXmlServiceConfig.Builder().setRegion("stand-in").builder(), null);
        // Only onSuccess sets this flag. onFail leaves it false, so a failed upload shows up as
        // waitFor timing out and failing with the assertion's message.
        AtomicBoolean kept = new AtomicBoolean();
        new TransferManager(service, new TransferConfig.Builder().build()).upload(bucket, picUrl, picture.getPath(), null)
                .setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        kept.set(true);
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException client, CosXmlServiceException service) {
                    }
                });
        assertTrue("the lock's upload failed", StandInHome.waitFor(kept::get));
    }
}
