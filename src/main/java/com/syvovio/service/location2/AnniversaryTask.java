/*
 * Checks the family's stored dates for the current user at most once per calendar day and returns
 * a notification bundle when any reminder time fell within the past day. The user comes from the
 * session or, failing that, from a database lookup of the stored username. The checked day is kept
 * in a preferences file named by the user ID, and a notification sound plays when something is
 * due. A single instance is shared through getInstance until reset clears it.
 */
package com.syvovio.service.location2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.CHApplication;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.service.periodic.PeriodicTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnniversaryTask extends PeriodicTask {

    /**
     * Whether today's scan is done (read from the user's preferences at each poll, so the next
     * day scans again).
     */
    private static Boolean checkedToday;
    private static AnniversaryTask instance;
    private SharedPreferences prefs;
    // Name of a stored user not found in the database; null once a user has been resolved
    private String pendingUser;
    private com.syvovio.CHApplication app;
    /**
     * Day key: two moments on the same calendar day in the default time zone give equal strings,
     * which is how the checked-day test compares days.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private AnniversaryTask() {
        this.app = CHApplication.getInstance();
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AnniversaryTask getInstance() {
        if (AnniversaryTask.instance == null) {
            synchronized (AnniversaryTask.class) {
                if (AnniversaryTask.instance == null) {
                    AnniversaryTask.instance = new AnniversaryTask();
                }
            }
        }
        return AnniversaryTask.instance;
    }

    @Override
    protected Bundle execute(Date now) {
        AppLog.debug(this, "onTimeOut");
        Bundle result = null;
        try {
            User user = UserSession.CurrentUser.getUser();
            if (user == null) {
                // A name that already failed to resolve is not queried again; polls return nothing
                // until the session holds a user.
                if (pendingUser != null) return null;
                String name = app.getSettings().getString("username", "");
                // Single quotes are doubled so the name stays one SQL string literal, e.g. a'b
                // becomes 'a''b'.
                String where = "Name = '" + name.replace("'", "''") + "'";
                java.util.List<?> temp = this.getSession().query(User.class, false, where, null, null, null, null);
                if (temp != null && !temp.isEmpty()) {
                    user = (User) temp.get(0);
                    pendingUser = null;
                } else {
                    pendingUser = name;
                    return null;
                }
            } else {
                pendingUser = null;
            }
            checkedToday = isCheckedToday(user);

            // Returning here skips the scan and leaves the stored day unchanged.
            if (checkedToday) return null;

            String where = "fid =" + user.getFamilyId();
            java.util.List<?> dates = this.getSession().query(FamilyDateView.class, false, where, null, null, null, null);
            Calendar anni = Calendar.getInstance();
            int today = anni.get(Calendar.YEAR);
            int daysLeft = 0;
            long anniversarytime;
            // One day in milliseconds, 86,400,000.
            long beforeTime = 24 * 60 * 60 * 1000;
            // Count anniversaries of this year whose reminder time passed within the last day
            for (FamilyDateView date : (java.util.List<FamilyDateView>) dates) {
                // Dates without an offset, or with offset 1, are never counted.
                if (date.getOffset() == null || date.getOffset() == 1) continue;
                anni.setTime(date.getDate());
                anni.set(Calendar.YEAR, today);
                // The offset is in seconds. For example, a date of 20 May at 09:00 with offset
                // 86400 gives a reminder at 19 May 09:00 of the current year, so polls up to 20
                // May 09:00 count it.
                anniversarytime = anni.getTimeInMillis() - date.getOffset() * 1000;
                long elapsed = System.currentTimeMillis() - anniversarytime;
                // A negative value means the reminder is still ahead, and more than a day means it
                // passed earlier.
                if (elapsed < 0 || elapsed > beforeTime) continue;
                daysLeft++;
            }
            // The bundle holds string resource ids plus the text with the count filled in; with no
            // due dates the result stays null.
            if (daysLeft > 0) {
                playRingtone();
                String info = app.getResources().getString(R.string.there_is_anni, daysLeft);
                result = new Bundle();
                result.putInt("title", R.string.app_name);
                result.putString("text", info);
                result.putInt("actionRes", R.string.AlarmAnniServiceNotify);
            }
            // The day is marked even when nothing was due, so the scan does not repeat until the
            // date changes.
            markCheckedToday(user);
            this.releaseSession();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected int getIntervalMillis(boolean appInForeground) {
        // Two minutes (120,000 ms) while in the foreground, otherwise sixty minutes (3,600,000
        // ms).
        return appInForeground ? 1 * 60 * 1000 * 2 : 1 * 60 * 1000 * 60;
    }

    /**
     * A missing key yields null, which never equals a formatted date, so a first run scans.
     */
    private boolean isCheckedToday(User currentUser) {
        return dateFormat.format(Calendar.getInstance().getTime()).equals(
                this.getPrefs(currentUser).getString("anniHasBeenChecked", null)
        );
    }

    private void playRingtone() {
        Uri notification = RingtoneManager
                .getActualDefaultRingtoneUri(app,
                        RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(app, notification);
        // Nothing plays when no ringtone is obtained for the default notification sound.
        if (r != null) {
            r.play();
        }
    }

    private void markCheckedToday(User currentUser) {
        SharedPreferences.Editor editor = this.getPrefs(currentUser).edit();
        String today = dateFormat.format(Calendar.getInstance().getTime());
        // The write happens only when the stored day differs, and commit saves it before
        // returning.
        if (!today.equals(this.getPrefs(currentUser).getString("anniHasBeenChecked", null))) {
            editor.putString("anniHasBeenChecked", today);
            editor.commit();
            checkedToday = true;
        }
    }

    /**
     * The preferences file is opened on the first call, named after that user's ID, and kept in
     * the field afterwards.
     */
    private SharedPreferences getPrefs(User currentUser) {
        if (this.prefs == null) {
            this.prefs = app.getSharedPreferences(
                    String.valueOf(currentUser.getID()), Context.MODE_PRIVATE
            );
        }
        return this.prefs;
    }

    @Override
    public void reset() {
        // The next getInstance builds a fresh object, so the cached preferences and pending name
        // are dropped with the old one.
        AnniversaryTask.instance = null;
    }
}
