// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not on Maven Central): a row of
// two children, the hidden one first (placed at the right end) and the main one over it. Dragging
// the main view left reveals the hidden one; on release it settles open or closed, whichever is
// nearer. setLockDrag(true) turns dragging off.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private final int touchSlop;
    private boolean lockDrag;
    private boolean dragging;
    private float downX;
    private float startTranslation;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * Attributes go only to FrameLayout, so dragEdge and mode are ignored and the hidden view
     * always sits at the right, unlike the library, which reads them.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLockDrag(boolean lock) {
        // Locking also closes the row in this stub, unlike the library, which only stops dragging.
        lockDrag = lock;
        if (lock) {
            close();
        }
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    public boolean isOpened() {
        View main = mainView();
        return main != null && main.getTranslationX() != 0;
    }

    /**
     * Moves the main view at once, with no animation, unlike the library's open(boolean) and
     * close(boolean).
     */
    public void open() {
        View main = mainView();
        if (main != null) {
            main.setTranslationX(-getChildAt(0).getWidth());
        }
    }

    public void close() {
        View main = mainView();
        if (main != null) {
            main.setTranslationX(0);
        }
    }

    private View mainView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView() != null) {
            View hidden = getChildAt(0);
            int end = getWidth() - getPaddingRight();
            hidden.layout(end - hidden.getMeasuredWidth(), hidden.getTop(), end, hidden.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = mainView();
        if (lockDrag || main == null) {
            return super.onTouchEvent(ev);
        }
        int hiddenWidth = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = startTranslation + ev.getX() - downX;
                main.setTranslationX(Math.max(-hiddenWidth, Math.min(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (main.getTranslationX() < -hiddenWidth / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
