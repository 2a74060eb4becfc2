/*
 * Runs a subclass's job no more often than an interval that depends on whether the app's process
 * is in the foreground. poll checks the elapsed time, calls execute, and always releases the
 * database session afterwards. Subclasses supply the interval and the job body, and reach the
 * database through a lazily acquired session.
 */
package com.syvovio.service.periodic;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.syvovio.CHApplication;
import com.syvovio.util.AppLog;
import com.syvovio.util.db.DatabaseHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class PeriodicTask implements TimedTask {

    private DatabaseHelper session;
    /**
     * Starts at 0, so the first poll runs the job.
     */
    private AtomicLong lastRunMillis = new AtomicLong(0);

    @Override
    public Bundle poll(Date now) {
        Bundle result = null;
        try {
            boolean appInForeground = isAppForeground();
            Long nowMillis = System.currentTimeMillis();
            // Run only once the interval for the current foreground state has elapsed
            if (nowMillis - lastRunMillis.get() >= getIntervalMillis(appInForeground)) {
                // Stored before execute, so a job that throws still waits a full interval.
                lastRunMillis = new AtomicLong(nowMillis);
                result = this.execute(now);
            }
        } catch (Exception e) {
            AppLog.error(this, e.getMessage());
        } finally {
            // Runs whether the job ran, was skipped or threw; the next getSession then acquires a
            // new session.
            releaseSession();
        }
        return result;
    }

    /**
     * Foreground only when the process named like the package has IMPORTANCE_FOREGROUND; a missing
     * list, a missing entry or an error gives false and so the background interval.
     */
    protected boolean isAppForeground() {
        boolean appInForeground = false;
        try {
            if (CHApplication.getInstance() != null) {
                String packageName = CHApplication.getInstance().getPackageName();
                ActivityManager am = (ActivityManager) CHApplication.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
                if (run != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> i = run.iterator();
                    while (i.hasNext()) {
                        ActivityManager.RunningAppProcessInfo ai = i.next();
                        if (ai != null) {
                            if (packageName.equals(ai.processName)) {
                                appInForeground = ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(this, e.getMessage());
        }
        return appInForeground;
    }

    protected DatabaseHelper getSession() {
        if (this.session == null) {
            this.session = CHApplication.getInstance().getDatabaseManager().acquire();
        }

        return this.session;
    }

    protected abstract int getIntervalMillis(boolean appInForeground);

    /** Nothing to discard unless a task keeps state. */
    @Override
    public void reset() {
    }

    /** Nothing to release unless a task holds resources. */
    @Override
    public void onStop() {
    }

    /**
     * Passes on whatever session is held, including null when none was acquired, then clears the
     * field.
     */
    public void releaseSession() {
        CHApplication.getInstance().getDatabaseManager().release(this.session);
        this.session = null;
    }

    /**
     * The returned bundle becomes poll's result, with null meaning nothing to report.
     */
    protected abstract Bundle execute(Date now);
}
