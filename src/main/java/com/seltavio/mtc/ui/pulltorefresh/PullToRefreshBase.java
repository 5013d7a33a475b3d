package com.seltavio.mtc.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view. Pulling it down while it is at its top moves the content with the
 * finger; letting go once the pull reaches the header scroll value starts a refresh, which lasts
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Told when a pull is released far enough to refresh.
     */
    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public static enum State {
        RESET, PULL_TO_REFRESH, REFRESHING
    }

    /**
     * Pulls are slowed down by this factor against the finger.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mScrollingWhileRefreshingEnabled = false;
    private int mHeaderScrollValue;
    private boolean mIsBeingDragged;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the wrapped view shows its top, so a downward pull can start.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Sets how far, in pixels, the view must be pulled for a refresh.
     */
    public void setHeaderScrollValue(int value) {
        mHeaderScrollValue = value;
    }

    /**
     * When disabled, touches on the wrapped view are swallowed while a refresh runs.
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshingEnabled = enabled;
    }

    public State getState() {
        return mState;
    }

    /**
     * RESET and REFRESHING move the content back to the top; REFRESHING also calls the listener.
     */
    public void setState(State state, boolean... params) {
        mState = state;
        if (state == State.RESET || state == State.REFRESHING) {
            scrollTo(0, 0);
            PulltoRefreshUtils.headerScrollValue = 0;
        }
        if (state == State.REFRESHING && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    /**
     * Long clicks belong to the wrapped view, which receives the touches.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mRefreshableView.setOnLongClickListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mState == State.REFRESHING && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == State.REFRESHING && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch, e.g. an empty list.
                mInitialY = event.getY();
                mIsBeingDragged = false;
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                if (mIsBeingDragged) {
                    int pull = Math.round(Math.max(0, event.getY() - mInitialY) / FRICTION);
                    mState = State.PULL_TO_REFRESH;
                    PulltoRefreshUtils.headerScrollValue = pull;
                    scrollTo(0, -pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (-getScrollY() >= mHeaderScrollValue && mOnRefreshListener != null
                            && event.getAction() == MotionEvent.ACTION_UP) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent event) {
        if (!mIsBeingDragged && mState == State.RESET && isReadyForPull()
                && event.getY() - mInitialY > mTouchSlop) {
            mIsBeingDragged = true;
        }
    }
}
