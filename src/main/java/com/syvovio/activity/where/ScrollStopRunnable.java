/*
 * Polls the scroll offset every 50 ms until two readings match, then calls onScrollOver. It blocks
 * the thread that runs it while sleeping, and an interrupt is only printed before polling
 * continues.
 */
package com.syvovio.activity.where;

class ScrollStopRunnable implements Runnable {
    final SlideDateView slideDateView;
    int lastScrollX;

    ScrollStopRunnable(SlideDateView slideDateView) {
        this.slideDateView = slideDateView;
    }

    @Override
    public void run() {
        System.out.println("lastScrollX" + lastScrollX);
        // 每50ms比较一次滚动位置，直到不再变化
        do {
            lastScrollX = slideDateView.scrollView.getScrollX();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.out.println(slideDateView.scrollView.getScrollX() == lastScrollX);
        } while (slideDateView.scrollView.getScrollX() != lastScrollX);
        slideDateView.onScrollOver();
    }
}
