/*
 * Tests adding text from the portrait editor. The add-text button starts TextActivity for a result
 * with request code 1. The test builds TextActivity from that same intent and then hands its
 * result back to the editor by hand. A text view must be added to the picture only when the result
 * is OK and carries text; an empty confirmation or a cancel adds nothing.
 */
package com.mivovel.rainbowphotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    Activity editor;
    RelativeLayout picture;
    int children;
    IntentForResult textRequest;
    TextActivity textScreen;

    @Before
    public void openTheTextScreenFromTheEditor() throws Exception {
        // Portrait editor with frameIndex 1, opened on the red test picture.
        editor = EditorTest.openEditor(PortraitActivity.class, 1);
        picture = editor.findViewById(R.id.main_hold_lay);
        children = picture.getChildCount();
        editor.findViewById(R.id.add_text_lay).performClick();
        textRequest = shadowOf(editor).getNextStartedActivityForResult();
        // The editor must use request code 1 for text; the result is later delivered against this
        // same request.
        assertEquals(1, textRequest.requestCode);
        textScreen = Robolectric.buildActivity(TextActivity.class, textRequest.intent).setup().get();
    }

    @Test
    public void confirmedTextComesBackInItsColourAndTypefaceAndIsAdded() {
        ((EditText) textScreen.findViewById(R.id.text_input)).setText("Hello");
        ((LinearLayout) textScreen.findViewById(R.id.colors_lay)).getChildAt(2).performClick();
        ((LinearLayout) textScreen.findViewById(R.id.fonts_lay)).getChildAt(2).performClick();
        textScreen.findViewById(R.id.done_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(textScreen).getResultCode());
        // The typed text comes back under the "TADA" extra, while the colour and typeface travel
        // through AppUtils.
        assertEquals("Hello", shadowOf(textScreen).getResultIntent().getStringExtra("TADA"));
        assertEquals(Color.RED, AppUtils.textColor);
        assertEquals(Typeface.SERIF, AppUtils.textTypeface);

        // Handing the OK result back must add exactly one view to the picture.
        shadowOf(editor).receiveResult(textRequest.intent, Activity.RESULT_OK, shadowOf(textScreen).getResultIntent());
        assertEquals(children + 1, picture.getChildCount());
    }

    @Test
    public void emptyTextOrGoingBackAddsNothing() {
        // Done with an empty field still returns a result, but the editor must add nothing for it.
        textScreen.findViewById(R.id.done_button).performClick();
        shadowOf(editor).receiveResult(textRequest.intent, Activity.RESULT_OK, shadowOf(textScreen).getResultIntent());
        // A cancel with no data must add nothing and must not fail on the null intent.
        shadowOf(editor).receiveResult(textRequest.intent, Activity.RESULT_CANCELED, null);
        assertEquals(children, picture.getChildCount());
    }
}
