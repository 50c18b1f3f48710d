/*
 * Stand-in for the colour picker library (com.flask.colorpicker), which is not served here: a grid
 * of swatches, "density" hues around the colour wheel plus black and white, instead of a wheel.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerView extends GridLayout {

    /**
     * Only FLOWER is defined in this stub, while the library's WHEEL_TYPE also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density, final OnColorSelectedListener listener) {
        super(context);
        selectedColor = initialColor;
        setColumnCount(7);
        int side = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < density + 2; i++) {
            final int color = i < density ? Color.HSVToColor(new float[]{360f * i / density, 1f, 1f})
                    : (i == density ? Color.BLACK : Color.WHITE);
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            LayoutParams params = new LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(4, 4, 4, 4);
            addView(swatch, params);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
