/*
 * Robolectric tests of the path from a frame tap through PhotoChooseActivity. The first test runs
 * the gallery path once for each of the first two frames: pick, crop with the stub UCropActivity,
 * then the editor for the frame's orientation. The second test checks the camera button, first
 * with no camera app and then with one registered.
 */
package com.mivovel.rainbowphotoframes.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivovel.rainbowphotoframes.Activity.LandscapeActivity;
import com.mivovel.rainbowphotoframes.Activity.MainActivity;
import com.mivovel.rainbowphotoframes.Activity.PhotoChooseActivity;
import com.mivovel.rainbowphotoframes.Activity.PortraitActivity;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.TestSupport;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FramesFragmentTest {

    @Test
    public void aPickedPictureGoesThroughTheCropToTheEditorOfTheFramesOrientation() throws Exception {
        TestSupport.serveCatalog();
        File picture = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"), 40, 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView frames = ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.recycler_view);
        // Waits until the second frame's row is bound, so both rows tapped below have view
        // holders.
        TestSupport.waitFor(() -> frames.findViewHolderForAdapterPosition(1) != null);

        // position 0 is frame1 (landscape), position 1 is frame16 (portrait)
        Class<?>[] editors = {LandscapeActivity.class, PortraitActivity.class};
        for (int position = 0; position < 2; position++) {
            // Each pass runs the whole flow once: for position 1 it expects frameIndex 1,
            // orientation 1 and, at the end, PortraitActivity.
            frames.findViewHolderForAdapterPosition(position).itemView.performClick();
            assertEquals(position, AppUtils.frameIndex);
            assertEquals(position, AppUtils.orientation);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent that its own tap started.
            Intent choose = shadowOf(main).getNextStartedActivity();
            assertEquals(PhotoChooseActivity.class.getName(), choose.getComponent().getClassName());

            PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class, choose).setup().get();
            // action_b must start an ACTION_PICK request for a result; the file Uri is then handed
            // back as if a gallery app had picked it.
            chooser.findViewById(R.id.action_b).performClick();
            IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

            // The picked picture must make the chooser start the crop for a result. Building
            // UCropActivity from that intent runs the stub's onCreate, which copies the file and
            // sets its result, and that result is passed back to the chooser.
            IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
            UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
            shadowOf(chooser).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
            // Idles the main looper so any work the chooser posts after the crop result runs
            // before the editor intent is read.
            shadowOf(Looper.getMainLooper()).idle();

            Intent editor = shadowOf(chooser).getNextStartedActivity();
            assertEquals(editors[position].getName(), editor.getComponent().getClassName());
            File cropped = new File(editor.getStringExtra("image"));
            // The stub crop copies bytes unchanged, so the file named by the editor's "image"
            // extra must match the picked picture exactly.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(cropped.toPath()));
        }
    }

    @Test
    public void theCameraGetsAFileProviderUriAndWithoutACameraAppNothingStarts() throws Exception {
        TestSupport.forgetFileProviderRoots();
        // This test builds the chooser directly, without a frame tap, so it sets the shared frame
        // index that a tap would otherwise set.
        AppUtils.frameIndex = 0;
        PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class).setup().get();
        chooser.findViewById(R.id.action_a).performClick();
        // No activity resolves ACTION_IMAGE_CAPTURE yet, so the camera button must start nothing.
        assertNull(shadowOf(chooser).getNextStartedActivity());

        // Registers a made-up camera app for ACTION_IMAGE_CAPTURE so the second click finds a
        // handler and starts the capture.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(chooser.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chooser.findViewById(R.id.action_a).performClick();
        Intent capture = shadowOf(chooser).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture must get a content Uri under the app's file provider authority, not a file
        // Uri, and it must name frame.jpg.
        assertEquals("content://com.mivovel.rainbowphotoframes.provider/external_files/frame.jpg", output.toString());
    }
}
