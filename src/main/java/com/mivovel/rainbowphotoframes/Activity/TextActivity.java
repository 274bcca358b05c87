/*
 * Lets the user type a text, pick its colour from seven swatches and its font from four samples,
 * and see both on the input as they are picked. onCreate adds one swatch per entry of colors and
 * one sample per entry of typefaces, in array order, so onClick maps a tapped view back to its
 * entry by its child index. The done button stores the chosen colour and typeface in static fields
 * of AppUtils and returns only the text, under the extra "TADA", with RESULT_OK.
 */
package com.mivovel.rainbowphotoframes.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Entry i belongs to the i-th swatch in colorsLayout, so adding or reordering entries here
     * changes which colour each swatch gives.
     */
    int[] colors = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    Typeface[] typefaces = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE};
    /**
     * Black in the default typeface is what done stores if nothing is tapped.
     */
    int textColor = colors[0];
    Typeface textTypeface = typefaces[0];

    EditText textInput;
    LinearLayout colorsLayout, fontsLayout;
    Button doneButton;

    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            // The caller gets colour and typeface from these static fields, not from the result
            // Intent, so it must read them from AppUtils after RESULT_OK.
            AppUtils.textColor = textColor;
            AppUtils.textTypeface = textTypeface;
            Intent data = new Intent();
            data.putExtra("TADA", textInput.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getParent() == colorsLayout) {
            // The child index equals the array index only while colorsLayout holds nothing but the
            // swatches added in onCreate; for example, the third swatch gives index 2, which is
            // Color.RED.
            textColor = colors[colorsLayout.indexOfChild(v)];
            textInput.setTextColor(textColor);
        } else if (v.getParent() == fontsLayout) {
            textTypeface = typefaces[fontsLayout.indexOfChild(v)];
            textInput.setTypeface(textTypeface);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setTitle("Add Text");

        textInput = (EditText) findViewById(R.id.text_input);
        colorsLayout = (LinearLayout) findViewById(R.id.colors_lay);
        fontsLayout = (LinearLayout) findViewById(R.id.fonts_lay);
        doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);

        for (int color : colors) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(this);
            // Width 0 with weight 1 splits the row into equal parts, each 100 px tall.
            colorsLayout.addView(swatch, new LinearLayout.LayoutParams(0, 100, 1));
        }
        for (Typeface typeface : typefaces) {
            TextView sample = new TextView(this);
            sample.setText("Aa");
            sample.setTextSize(24);
            sample.setTypeface(typeface);
            sample.setOnClickListener(this);
            fontsLayout.addView(sample, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
