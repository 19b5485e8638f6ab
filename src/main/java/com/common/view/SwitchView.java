/*
 * Draws an on/off switch as a rounded track with a white knob. isOpened is the only state it
 * keeps.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap only asks the listener (toggleToOn / toggleToOff); the owner then sets the
 * new state with toggleSwitch, setState, updateState or setChecked.
 */
public class SwitchView extends View implements View.OnClickListener {

    private boolean isOpened = false;
    private SwitchStateListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a listener set, the tap does not change the state itself; without one, the switch
        // flips itself.
        if (listener != null) {
            if (isOpened) {
                listener.toggleToOff();
            } else {
                listener.toggleToOn();
            }
        } else {
            toggleSwitch(!isOpened);
        }
    }

    public void setOnStateChangedListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void toggleSwitch(boolean isOpened) {
        setState(isOpened);
    }

    /**
     * Only redraws the view; the listener is not called, so setting the state from the listener
     * cannot loop.
     */
    public void setState(boolean isOpened) {
        this.isOpened = isOpened;
        invalidate();
    }

    public void updateState(boolean isOpened) {
        setState(isOpened);
    }

    public void setChecked(boolean isOpened) {
        setState(isOpened);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50x30 dp, so 100x60 px at density 2. resolveSize lets an exact size from the
        // parent win and caps the default at an at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        paint.setColor(isOpened ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        rect.set(0, 0, w, h);
        // A corner radius of half the height makes the track's ends fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is inset by h/15 from the track's edge: with h=60 the radius is 26, leaving a 4
        // px rim.
        float radius = h / 2 - h / 15;
        // The knob's center sits h/2 from the left edge when off and h/2 from the right edge when
        // on.
        canvas.drawCircle(isOpened ? w - h / 2 : h / 2, h / 2, radius, paint);
    }

    public interface SwitchStateListener {
        void toggleToOn();

        void toggleToOff();
    }
}
