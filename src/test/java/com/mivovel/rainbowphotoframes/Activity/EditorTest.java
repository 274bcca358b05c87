package com.mivovel.rainbowphotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, so that the saved PNG is a real one
public class EditorTest {

    static Activity openEditor(Class<? extends Activity> editor, int frameIndex) throws Exception {
        AppUtils.frameIndex = frameIndex;
        File picture = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "cropped.png"), 40, 30);
        return Robolectric.buildActivity(editor, new Intent().putExtra("image", picture.getPath())).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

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
        int[][] frameTapped = {{2, R.drawable.frame3}, {2, R.drawable.frame18}};
        for (int e = 0; e < 2; e++) {
            Activity editor = openEditor(editors[e].asSubclass(Activity.class), e);

            // a drag moves the photo
            ImageView photo = editor.findViewById(R.id.photoSortrView);
            float[] before = new float[9], after = new float[9];
            photo.getImageMatrix().getValues(before);
            touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
            touch(photo, MotionEvent.ACTION_MOVE, 60, 40);
            touch(photo, MotionEvent.ACTION_UP, 60, 40);
            photo.getImageMatrix().getValues(after);
            assertEquals(50, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
            assertEquals(30, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
            // and the D-pad centre puts it back
            editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            photo.getImageMatrix().getValues(after);
            assertEquals(before[Matrix.MTRANS_X], after[Matrix.MTRANS_X], 0.01);

            // a sticker tapped in the panel is added; it is marked while touched and unmarked by a tap
            RelativeLayout picture = editor.findViewById(R.id.main_hold_lay);
            int children = picture.getChildCount();
            tapPanelItem(editor, R.id.add_stickers_lay, R.id.stickers_recycler_view, 0);
            assertEquals(children + 1, picture.getChildCount());
            PhotoStickerView sticker = (PhotoStickerView) picture.getChildAt(children);
            touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
            assertNotNull(sticker.getBackground());
            touch(sticker, MotionEvent.ACTION_UP, 5, 5);
            assertNull(sticker.getBackground());

            // a frame tapped in the panel replaces the frame (the placeholder frameN is 8 + N pixels wide)
            tapPanelItem(editor, R.id.add_frame_lay, R.id.frames_recycler_view, frameTapped[e][0]);
            ImageView frame = editor.findViewById(R.id.frame);
            int expectedWidth = BitmapFactory.decodeResource(editor.getResources(), frameTapped[e][1]).getWidth();
            TestSupport.waitFor(() -> frame.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth() == expectedWidth);
            assertEquals(expectedWidth, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());

            // Done saves the picture as a PNG and opens the share screen for it
            editor.findViewById(R.id.done_lay).performClick();
            File saved = new File(AppUtils.imagePath);
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Rainbow Photo Frames"), saved.getParentFile());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getPath(), bounds);
            assertEquals("image/png", bounds.outMimeType);
            assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            assertTrue(editor.isFinishing());
        }
    }
}
