package com.veltalix.myrunner.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of six one-digit cells for the SMS code. Typing a digit moves on to the next cell; when the
 * last cell is filled the listener hears of it. Delete clears the last filled cell.
 */
public class PinView extends LinearLayout implements View.OnKeyListener {

    private static final int PIN_LENGTH = 6;

    public interface PinViewEventListener {
        void onDataEntered(PinView pinview, boolean fromUser);
    }

    private PinViewEventListener listener;
    /** Set while setValue fills the cells, so the listener hears fromUser false. */
    private boolean settingValue;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PIN_LENGTH; i++) {
            addView(createCell(context, i));
        }
    }

    private EditText createCell(Context context, int index) {
        EditText cell = new EditText(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Each cell is 40 dp wide.
        cell.setLayoutParams(new LayoutParams((int) (40 * density), LayoutParams.WRAP_CONTENT));
        cell.setGravity(Gravity.CENTER);
        cell.setInputType(InputType.TYPE_CLASS_NUMBER);
        // One character per cell, so six filled cells make a six-character value.
        cell.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        cell.setOnKeyListener(this);
        cell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared cell does not move the focus. During setValue neither the focus nor
                // the listener reacts, so one fromUser false call is made at the end instead of a
                // fromUser true one.
                if (s.length() == 0 || settingValue) {
                    return;
                }
                // The last cell keeps the focus.
                if (index + 1 < PIN_LENGTH) {
                    getChildAt(index + 1).requestFocus();
                }
                // Retyping a digit while all cells are full reports again.
                notifyIfFull(true);
            }
        });
        return cell;
    }

    private void notifyIfFull(boolean fromUser) {
        // Full means every cell holds its one character.
        if (listener != null && getValue().length() == PIN_LENGTH) {
            listener.onDataEntered(this, fromUser);
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public int getPinLength() {
        return PIN_LENGTH;
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            value.append(((EditText) getChildAt(i)).getText());
        }
        return value.toString();
    }

    /** Fills the cells with the digits of the value (a code read from an SMS). */
    public void setValue(String value) {
        // Non-digits are removed. Digits past the sixth are ignored, and cells without a digit are
        // cleared.
        String digits = value == null ? "" : value.replaceAll("\\D+", "");
        settingValue = true;
        for (int i = 0; i < PIN_LENGTH; i++) {
            ((EditText) getChildAt(i)).setText(i < digits.length() ? String.valueOf(digits.charAt(i)) : "");
        }
        settingValue = false;
        // Reported only when all six cells got a digit.
        notifyIfFull(false);
    }

    /**
     * Delete (on key up) clears the last filled cell and puts the focus there, whichever cell the
     * key came from. Other keys are left to the cell.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            return false;
        }
        // The down event is consumed too, so the cell never deletes on its own; clearing happens
        // once, on key up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            for (int i = PIN_LENGTH - 1; i >= 0; i--) {
                EditText cell = (EditText) getChildAt(i);
                if (cell.length() > 0) {
                    // The empty text makes the watcher return early, so the focus stays on this
                    // cell.
                    cell.setText("");
                    cell.requestFocus();
                    break;
                }
            }
        }
        return true;
    }

    /** Focus goes to the first empty cell (the last one when all are filled). */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        for (int i = 0; i < PIN_LENGTH; i++) {
            if (((EditText) getChildAt(i)).length() == 0) {
                return getChildAt(i).requestFocus();
            }
        }
        return getChildAt(PIN_LENGTH - 1).requestFocus();
    }
}
