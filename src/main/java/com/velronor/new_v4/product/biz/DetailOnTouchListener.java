/*
 * Turns touches on a news detail view into two commands for a DetailFunctionListener, which must
 * be set before a touch ends. ACTION_DOWN records the start point and obtains a velocity tracker,
 * and ACTION_MOVE feeds it. On ACTION_UP or ACTION_CANCEL the velocity is computed. A touch that
 * moved no more than 10 pixels on either axis asks for full screen. A mostly horizontal swipe that
 * is long and fast enough asks for the previous or next item. The tracker is then recycled.
 * onTouch always returns false, so the view still receives every event.
 */
package com.velronor.new_v4.product.biz;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 新闻详情界面触屏监听事件处理类
 * 
 */
public class DetailOnTouchListener implements View.OnTouchListener {
    // 最小的位移与速度阈值
    public static final int        MINIMUM_DELTA         = 120;
    /**
     * Also passed as the units to computeCurrentVelocity, which makes velocities pixels per
     * second, so the fling threshold is 1000 pixels per second.
     */
    public static final int        MINIMUM_FLING_VELOCITY = 1000;
    private VelocityTracker        mVelocityTracker;
    private float                  mLastMotionX;
    private float                  mLastMotionY;
    private DetailFunctionListener mDetailFunctionListnener;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            mLastMotionY = y;

            // The first movement is added only when a tracker is newly obtained here.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            mVelocityTracker.addMovement(event);
            break;
        // 除开手移动产生的点之外的其他几种触屏事件全部都拿来做全屏阅读模式的切换
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // With units of 1000, getXVelocity below reports pixels per second.
            mVelocityTracker.computeCurrentVelocity(MINIMUM_FLING_VELOCITY);
            // 如果没有进行过滑屏事件，则直接进入全屏阅读模式
            if (!checkStartScroll(x, y)) {
                mDetailFunctionListnener.setFullScreen();

            } else {
                // 如果y方向上有很大位移，则认为是用户在上下浏览新闻
                if (Math.abs(y - mLastMotionY) < Math.abs(x - mLastMotionX)) {
                    // For example, a touch from (100, 50) to (300, 70) moves 200 on x and 20 on y,
                    // so it counts as horizontal and goes on to the distance and speed checks.
                    switchNewsPage(x, mVelocityTracker.getXVelocity());
                }
            }

            // Recycling and clearing the field makes the next ACTION_DOWN obtain a fresh tracker.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * 根据滑动的距离判断用户是否在滑屏
     * 
     * @param x
     *            x方向上的位移
     * @param y
     *            y方向上的位移
     * @return true：用户处于滑屏状态，false：用户没有滑屏操作，则应该切换到全屏阅读模式
     */
    private boolean checkStartScroll(float x, float y) {
        // Differences are truncated to whole pixels, so a movement of 10.9 counts as 10 and is not
        // a scroll.
        int xDiff = (int) Math.abs(x - mLastMotionX);
        int yDiff = (int) Math.abs(y - mLastMotionY);

        return xDiff > 10 || yDiff > 10;
    }

    /**
     * 切换新闻的算法
     * 
     * @param x
     *            x方向上的位移
     * @param velocityX
     *            x方向上的速度
     */
    private void switchNewsPage(float x, float velocityX) {
        // 如果x方面上的位移达到翻页要求
        if (!(Math.abs(x - mLastMotionX) < MINIMUM_DELTA)) {
            // A positive velocity means the finger moved right, which requests the previous item.
            // For example, a 200-pixel swipe at 1500 pixels per second gives -1, while the same
            // swipe at 800 requests nothing.
            if (velocityX > MINIMUM_FLING_VELOCITY) {
                // 显示上一条数据
                mDetailFunctionListnener.setPageData(-1);

            } else if (velocityX < -MINIMUM_FLING_VELOCITY) {
                // 显示下一条数据
                mDetailFunctionListnener.setPageData(1);

            }
        }
    }

    public void setDetailFunctionListnener(
            DetailFunctionListener detailFunctionListnener) {
        this.mDetailFunctionListnener = detailFunctionListnener;
    }

    public interface DetailFunctionListener {
        /**
         * 切换数据到上一条数据，下一条数据
         * 
         * @param add
         *            上一条数据：add = -1 下一条数据：add = 1
         */
        public void setPageData(int add);

        /**
         * 设置全屏显示
         */
        public void setFullScreen();

    }
}
