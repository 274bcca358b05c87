/*
 * Drives both editor activities in Robolectric through their real views. Each run opens the editor
 * on a red 40x30 PNG, builds touch events by hand, taps items in the sticker and frame panels, and
 * saves. Native graphics mode lets the saved file be decoded and its pixels checked. The static
 * helpers here are reused by TextActivityTest. Editor choice reaches the activity only through
 * AppUtils fields and the "image" extra, so these are set before each activity is built.
 */
package com.mivovel.rainbowphotoframes.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.TestSupport;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.mivovel.rainbowphotoframes.Utility.PhotoStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, so that the saved PNG is a real one
public class EditorTest {

    /**
     * frameIndex is assigned before build() so the value is in place when the editor's setup runs;
     * the "image" extra carries the path of an all-red 40x30 picture in external storage.
     */
    static Activity openEditor(Class<? extends Activity> editor, int frameIndex) throws Exception {
        AppUtils.frameIndex = frameIndex;
        File picture = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "cropped.png"), 40, 30);
        return Robolectric.buildActivity(editor, new Intent().putExtra("image", picture.getPath())).setup().get();
    }

    /**
     * A one-pointer event whose down time and event time are both now; dispatchTouchEvent sends it
     * down the view's normal touch path, and the event is recycled afterwards because obtain()
     * takes it from a pool.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Pointer ids are 0 and 1 so the two fingers stay distinct; the action decides whether this is
     * a second finger going down or both fingers moving.
     */
    static void touchWithTwoFingers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device id, edge flags, source and flags, all left at zero apart from the precisions.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Clicking the button shows the panel (the recycler's parent becomes visible). The loop then
     * waits until the item at position is bound, because view holders exist only after layout runs
     * on the looper. Tapping the item must close the panel again.
     */
    static void tapPanelItem(Activity editor, int button, int recycler, int position) throws Exception {
        editor.findViewById(button).performClick();
        RecyclerView items = editor.findViewById(recycler);
        assertEquals(View.VISIBLE, ((View) items.getParent()).getVisibility());
        TestSupport.waitFor(() -> items.findViewHolderForAdapterPosition(position) != null);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(View.GONE, ((View) items.getParent()).getVisibility());
    }

    @Test
    public void bothEditorsMoveThePhotoAddStickersReplaceTheFrameAndSave() throws Exception {
        Class<?>[] editors = {LandscapeActivity.class, PortraitActivity.class};
        int[] thirdFrame = {R.drawable.frame3, R.drawable.frame18}; // the third of each editor's frames panel
        for (int e = 0; e < 2; e++) {
            // Each editor is opened with its own frameIndex: 0 for landscape, 1 for portrait.
            Activity editor = openEditor(editors[e].asSubclass(Activity.class), e);

            // a drag moves the photo
            ImageView photo = editor.findViewById(R.id.photoSortrView);
            float[] before = new float[9], after = new float[9];
            photo.getImageMatrix().getValues(before);
            // One finger counts as two equal points, so the start distance is 0 and only
            // translation applies: (60 - 10, 40 - 10) gives the checked shift of 50, 30.
            touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
            touch(photo, MotionEvent.ACTION_MOVE, 60, 40);
            touch(photo, MotionEvent.ACTION_UP, 60, 40);
            photo.getImageMatrix().getValues(after);
            assertEquals(50, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
            assertEquals(30, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
            // two fingers zoom and turn it: from 10 px apart along x to 20 px apart along y is twice the size, a quarter turn
            touch(photo, MotionEvent.ACTION_DOWN, 0, 0);
            // POINTER_DOWN with index 1 in the pointer-index bits; the gesture restarts from focus
            // (5, 0), distance 10 and angle 0.
            touchWithTwoFingers(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0);
            touchWithTwoFingers(photo, MotionEvent.ACTION_MOVE, 0, 0, 0, 20);
            // Moving to (0,0) and (0,20) gives distance 20 (scale 2) and angle 90 degrees. A unit
            // x vector maps first to the fitted scale s, then to 2s, then is turned to (0, 2s);
            // mapVectors ignores translation, so the focus shift of (-5, 10) does not affect it.
            float[] side = {1, 0};
            photo.getImageMatrix().mapVectors(side);
            assertEquals(0, side[0], 0.01);
            assertEquals(2 * before[Matrix.MSCALE_X], side[1], 0.01);
            // and the D-pad centre puts it back
            editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            photo.getImageMatrix().getValues(after);
            // The key must bring back the exact matrix from before the drag, which is the fitted
            // placement.
            assertArrayEquals(before, after, 0.01f);

            // a sticker tapped in the panel is added; it is marked when touched, moved by a drag, unmarked by a tap
            RelativeLayout picture = editor.findViewById(R.id.main_hold_lay);
            // The new sticker is appended last, so afterwards it sits at index children.
            int children = picture.getChildCount();
            tapPanelItem(editor, R.id.add_stickers_lay, R.id.stickers_recycler_view, 0);
            assertEquals(children + 1, picture.getChildCount());
            PhotoStickerView sticker = (PhotoStickerView) picture.getChildAt(children);
            // A touch-down marks the sticker by giving it a background; a drag from (5,5) to
            // (45,25) must leave a translation of (40, 20), and the mark survives the lift.
            touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
            assertNotNull(sticker.getBackground());
            touch(sticker, MotionEvent.ACTION_MOVE, 45, 25);
            touch(sticker, MotionEvent.ACTION_UP, 45, 25);
            assertEquals(40, sticker.getTranslationX(), 0.01);
            assertEquals(20, sticker.getTranslationY(), 0.01);
            assertNotNull(sticker.getBackground());
            // A down and up with no move in between is a tap, which clears the mark.
            touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
            touch(sticker, MotionEvent.ACTION_UP, 5, 5);
            assertNull(sticker.getBackground());

            // a frame tapped in the panel replaces the frame (each placeholder frame has a width of its own)
            tapPanelItem(editor, R.id.add_frame_lay, R.id.frames_recycler_view, 2);
            ImageView frame = editor.findViewById(R.id.frame);
            int expectedWidth = BitmapFactory.decodeResource(editor.getResources(), thirdFrame[e]).getWidth();
            // The frame image loads on other threads, so the loop polls until the bitmap has the
            // width of the expected frame; comparing widths only works because no two placeholder
            // frames share one.
            TestSupport.waitFor(() -> frame.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth() == expectedWidth);
            assertEquals(expectedWidth, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());

            // Done saves the picture as a PNG and opens the share screen for it
            editor.findViewById(R.id.done_lay).performClick();
            // The editor reports where it saved through AppUtils.imagePath, and the file must lie
            // in the "Rainbow Photo Frames" folder of external storage.
            File saved = new File(AppUtils.imagePath);
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Rainbow Photo Frames"), saved.getParentFile());
            BitmapFactory.Options decoded = new BitmapFactory.Options();
            Bitmap savedPicture = BitmapFactory.decodeFile(saved.getPath(), decoded);
            assertEquals("image/png", decoded.outMimeType);
            // it holds the frame at its edge and, through the frame's clear middle, the red photo
            Bitmap frameArt = ((BitmapDrawable) frame.getDrawable()).getBitmap();
            // The middle of the left edge must match the frame art, and the centre must be the
            // photo's red, which shows that the frame was drawn over the photo rather than instead
            // of it.
            assertEquals(frameArt.getPixel(0, frameArt.getHeight() / 2), savedPicture.getPixel(0, savedPicture.getHeight() / 2));
            assertEquals(Color.RED, savedPicture.getPixel(savedPicture.getWidth() / 2, savedPicture.getHeight() / 2));
            assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            assertTrue(editor.isFinishing());
        }
    }

    @Test
    public void whenThePictureCannotBeSavedBothEditorsSaySoAndKeepTheEdit() throws Exception {
        Class<?>[] editors = {LandscapeActivity.class, PortraitActivity.class};
        for (int e = 0; e < 2; e++) {
            Activity editor = openEditor(editors[e].asSubclass(Activity.class), e);
            // a file stands where the pictures' folder should be, so the PNG can't be written
            new File(Environment.getExternalStorageDirectory(), "Rainbow Photo Frames").createNewFile();
            // Cleared so that a path left behind by an earlier save cannot satisfy the assertNull
            // below.
            AppUtils.imagePath = null;

            editor.findViewById(R.id.done_lay).performClick();
            assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
            assertNull(AppUtils.imagePath);
            assertNull(shadowOf(editor).getNextStartedActivity());
            // The editor stays open and starts nothing, so the user's edit is kept.
            assertFalse(editor.isFinishing());
        }
    }
}
