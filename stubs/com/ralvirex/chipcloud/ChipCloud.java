// Stand-in for com.ralvirex.chipcloud.ChipCloud, a renamed copy of a chip-cloud view library that no
// registry holds: a wrapping row of text chips that the user selects and deselects with a tap (any number
// at once); selected chips take the selected colour, the others the unselected colour.
package com.ralvirex.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

public class ChipCloud extends FlexboxLayout {
    private int selectedColor = 0xFF616161;
    private int unselectedColor = 0xFFE0E0E0;
    private ChipListener chipListener;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        recolour();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        recolour();
    }

    public void setChipListener(ChipListener listener) {
        chipListener = listener;
    }

    public void addChips(String[] labels) {
        for (String label : labels) {
            addChip(label, false);
        }
    }

    public void addChip(String label, boolean selected) {
        float dp = getResources().getDisplayMetrics().density;
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setGravity(Gravity.CENTER);
        chip.setPadding((int) (12 * dp), (int) (6 * dp), (int) (12 * dp), (int) (6 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * dp);
        chip.setBackground(background);
        chip.setSelected(selected);
        chip.setOnClickListener(this::toggle);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        addView(chip, params);
        colour(chip);
    }

    /** Whether the chip at this index is selected; false when there is no such chip. */
    public boolean isSelected(int index) {
        return index >= 0 && index < getChildCount() && getChildAt(index).isSelected();
    }

    public void clearChips() {
        removeAllViews();
    }

    private void toggle(View chip) {
        chip.setSelected(!chip.isSelected());
        colour(chip);
        if (chipListener != null) {
            int index = indexOfChild(chip);
            if (chip.isSelected()) {
                chipListener.chipSelected(index);
            } else {
                chipListener.chipDeselected(index);
            }
        }
    }

    private void recolour() {
        for (int i = 0; i < getChildCount(); i++) {
            colour(getChildAt(i));
        }
    }

    private void colour(View chip) {
        ((GradientDrawable) chip.getBackground()).setColor(chip.isSelected() ? selectedColor : unselectedColor);
    }
}
