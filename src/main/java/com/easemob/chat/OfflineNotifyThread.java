/*
 * Waits 2 seconds, then watches the ChatManager's pending offline message and the time the last
 * offline message arrived. It calls notifyOfflineMessages once 3 seconds pass with no new arrival.
 * ChatManager's fields serve as shared state, and each exit path sets offlineNotifyFinished to
 * true and clears offlineNotifyThread.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;

class OfflineNotifyThread extends Thread {
    final ChatManager this$0;

    OfflineNotifyThread(ChatManager chatmanager) {
        this$0 = chatmanager;
    }

    @Override
    public void run() {
        EMLog.debug("chat", "start offline notify thread...");
        try {
            // This fixed delay gives offline messages time to start arriving before the first
            // check.
            sleep(2000L);
        } catch (InterruptedException interruptedexception) {
            this$0.offlineNotifyFinished = true;
            this$0.offlineNotifyThread = null;
            interruptedexception.printStackTrace();
            return;
        }
        if (this$0.pendingOfflineMessage == null) {
            this$0.offlineNotifyFinished = true;
            this$0.offlineNotifyThread = null;
        } else {
            long l;
            // Notify once no further offline message has arrived for 3 seconds
            while (this$0.pendingOfflineMessage != null) {
                // l is the time since the last offline message arrived, for example 1200 ms; that
                // case sleeps 1800 ms and then checks again, and a newer arrival makes l smaller
                // and restarts the wait.
                l = System.currentTimeMillis() - this$0.lastOfflineMessageTime;
                if (l >= 3000L) {
                    this$0.notifyOfflineMessages();
                    this$0.offlineNotifyThread = null;
                    this$0.offlineNotifyFinished = true;
                    return;
                }
                try {
                    sleep(3000L - l);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    this$0.offlineNotifyFinished = true;
                    this$0.offlineNotifyThread = null;
                    return;
                }
            }
            // Reached only when pendingOfflineMessage becomes null during a sleep, so no
            // notification is sent.
            EMLog.debug("chat", "no offline msg, send offline broadcast do nothing");
            EMLog.debug("notify", "no offline msg, send offline broadcast do nothing");
            this$0.offlineNotifyFinished = true;
            this$0.offlineNotifyThread = null;
        }
    }
}
