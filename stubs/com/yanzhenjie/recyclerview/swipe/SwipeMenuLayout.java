// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: a row with its swipe menus.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A row of a SwipeMenuRecyclerView: the row's own view on top of its left and right menus. A
 * horizontal swipe slides the content aside by up to the menu's width; on release it snaps open
 * when at least half the menu is uncovered, closed otherwise (as the in-tree
 * swipemenulistview.SwipeMenuLayout does for ListView rows). A tap on the content of an open row
 * closes it. The menus are added before the content, so findViewById(menu item id) finds the menu
 * button first.
 */
public class SwipeMenuLayout extends FrameLayout {

    static final int LEFT_DIRECTION = 1;
    static final int RIGHT_DIRECTION = -1;
    static final int DEFAULT_DURATION = 200;

    interface Host {
        boolean isSwipeMenuEnabled();

        void onMenuOpening(SwipeMenuLayout layout);

        void onMenuButtonClick(SwipeMenuLayout layout, int direction, int position);
    }

    private final View contentView;
    private final SwipeMenuView leftMenuView;
    private final SwipeMenuView rightMenuView;
    private final Host host;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private boolean closeOnUp;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu, Host host) {
        super(context);
        this.contentView = contentView;
        this.host = host;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        SwipeMenuView.OnButtonClickListener buttonListener = new SwipeMenuView.OnButtonClickListener() {
            @Override
            public void onButtonClick(SwipeMenuView menuView, int position) {
                if (SwipeMenuLayout.this.host != null) {
                    SwipeMenuLayout.this.host.onMenuButtonClick(SwipeMenuLayout.this, menuView.getDirection(), position);
                }
            }
        };
        leftMenuView = leftMenu != null && leftMenu.hasMenuItems()
                ? new SwipeMenuView(context, leftMenu, LEFT_DIRECTION, buttonListener) : null;
        rightMenuView = rightMenu != null && rightMenu.hasMenuItems()
                ? new SwipeMenuView(context, rightMenu, RIGHT_DIRECTION, buttonListener) : null;
        if (leftMenuView != null) {
            addMenuView(leftMenuView, Gravity.START);
        }
        if (rightMenuView != null) {
            addMenuView(rightMenuView, Gravity.END);
        }
        ViewGroup.LayoutParams own = contentView.getLayoutParams();
        LayoutParams contentParams;
        if (own instanceof MarginLayoutParams) {
            contentParams = new LayoutParams((MarginLayoutParams) own);
        } else if (own != null) {
            contentParams = new LayoutParams(own);
        } else {
            contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(contentView, contentParams);
    }

    private void addMenuView(SwipeMenuView menuView, int gravity) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = gravity | Gravity.CENTER_VERTICAL;
        menuView.setVisibility(INVISIBLE);
        addView(menuView, params);
    }

    View getContentView() {
        return contentView;
    }

    private int menuWidth(SwipeMenuView menuView) {
        if (menuView == null) {
            return 0;
        }
        int width = menuView.getWidth();
        if (width == 0) {
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(Math.max(getHeight(), 0), MeasureSpec.UNSPECIFIED));
            width = menuView.getMeasuredWidth();
        }
        return width;
    }

    boolean isMenuOpen() {
        return contentView.getTranslationX() != 0;
    }

    /**
     * The content is moved with translationX, clamped to the menus' widths, while the library
     * scrolls the layout with a Scroller. So getScrollX stays 0 here.
     */
    private void setContentTranslation(float translation) {
        float clamped = Math.max(-menuWidth(rightMenuView), Math.min(translation, menuWidth(leftMenuView)));
        contentView.setTranslationX(clamped);
        if (leftMenuView != null) {
            leftMenuView.setVisibility(clamped > 0 ? VISIBLE : INVISIBLE);
        }
        if (rightMenuView != null) {
            rightMenuView.setVisibility(clamped < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateTo(float target, int duration) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (duration <= 0 || contentView.getTranslationX() == target) {
            setContentTranslation(target);
            return;
        }
        animator = ValueAnimator.ofFloat(contentView.getTranslationX(), target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentTranslation((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * This method is package-private and takes the direction as an argument, while the library
     * exposes public open and close methods for each side.
     */
    void smoothOpenMenu(int direction, int duration) {
        if (host != null) {
            host.onMenuOpening(this);
        }
        animateTo(direction == LEFT_DIRECTION ? menuWidth(leftMenuView) : -menuWidth(rightMenuView), duration);
    }

    void smoothCloseMenu(int duration) {
        animateTo(0, duration);
    }

    private boolean canSwipe() {
        return (leftMenuView != null || rightMenuView != null) && (host == null || host.isSwipeMenuEnabled());
    }

    private boolean isOnContent(float x) {
        float left = contentView.getLeft() + contentView.getTranslationX();
        return x >= left && x <= left + contentView.getWidth();
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && canSwipe() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            closeOnUp = false;
            downX = ev.getX();
            startTranslation = contentView.getTranslationX();
            if (host != null) {
                host.onMenuOpening(this);
            }
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                startTranslation = contentView.getTranslationX();
                // A touch on the content of an open row only closes it.
                closeOnUp = isMenuOpen() && isOnContent(ev.getX());
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                return startDragIfHorizontal(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = contentView.getTranslationX();
                return canSwipe() || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    setContentTranslation(startTranslation + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                    return true;
                }
                if (closeOnUp) {
                    closeOnUp = false;
                    smoothCloseMenu(DEFAULT_DURATION);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Whether the menu opens or closes on release depends only on how far the content has moved.
     * The library's layout also opens or closes on a fast fling, judged by the finger's velocity.
     */
    private void settle() {
        float translation = contentView.getTranslationX();
        if (translation < 0 && -translation * 2 >= menuWidth(rightMenuView)) {
            smoothOpenMenu(RIGHT_DIRECTION, DEFAULT_DURATION);
        } else if (translation > 0 && translation * 2 >= menuWidth(leftMenuView)) {
            smoothOpenMenu(LEFT_DIRECTION, DEFAULT_DURATION);
        } else {
            smoothCloseMenu(DEFAULT_DURATION);
        }
    }
}
