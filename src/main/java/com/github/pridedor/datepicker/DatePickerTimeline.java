/*
 * Draws a horizontal strip of 31 day cells, and cell i stands for the moment of construction moved
 * back i days. The days array, the cells in row and the selected index share one indexing, so cell
 * i always pairs with days[i]. A tap on a cell stores its index, recolours every cell, and then
 * fires this view's own click. A click listener set by the host therefore reads the newly picked
 * day through the three getters.
 */
package com.github.pridedor.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/* A scrollable row of day cells, today first and the 30 days before it after; a tap selects a day
 * and performs this view's own click. */
public class DatePickerTimeline extends HorizontalScrollView {

    private static final int DAYS = 31;

    private LinearLayout row;
    /**
     * Filled once, in the constructor, so the strip does not move on if the view outlives
     * midnight.
     */
    private Calendar[] days = new Calendar[DAYS];
    /**
     * Index 0 is today, so today is selected until a cell is tapped.
     */
    private int selected = 0;

    public DatePickerTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);

        SimpleDateFormat dayName = new SimpleDateFormat("EEE");
        for (int i = 0; i < DAYS; i++) {
            final int index = i;
            days[i] = Calendar.getInstance();
            // Subtracting through Calendar.add rolls the month and year back. For example, 2 days
            // before the 1st of March in a non-leap year gives the 27th of February.
            days[i].add(Calendar.DAY_OF_MONTH, -i);

            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(24, 16, 24, 16);
            cell.setText(dayName.format(days[i].getTime()) + "\n" + days[i].get(Calendar.DAY_OF_MONTH));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    showSelected();
                    // This runs after selected is updated, so a listener on this view already sees
                    // the new day.
                    performClick();
                }
            });
            row.addView(cell);
        }
        // Highlights the first cell, today, before any tap.
        showSelected();
    }

    private void showSelected() {
        for (int i = 0; i < DAYS; i++) {
            TextView cell = (TextView) row.getChildAt(i);
            cell.setBackgroundColor(i == selected ? Utils.getPrimaryColor(getContext()) : Color.TRANSPARENT);
            cell.setTextColor(i == selected ? Color.WHITE : Utils.getPrimaryDarkColor(getContext()));
        }
    }

    public int getSelectedYear() {
        return days[selected].get(Calendar.YEAR);
    }

    public int getSelectedMonth() {
        return days[selected].get(Calendar.MONTH);
    }

    public int getSelectedDay() {
        return days[selected].get(Calendar.DAY_OF_MONTH);
    }
}
