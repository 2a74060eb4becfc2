/*
 * Runs SessionManager.loginSync off the caller's thread with the arguments captured at
 * construction, so results come back only through the EMCallBack; SessionManager.login starts it
 * at priority 9.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

class LoginThread extends Thread {
    private final String username;
    private final String password;
    private final boolean notifyErrors;
    private final EMCallBack callback;
    final SessionManager sessionManager;

    LoginThread(SessionManager sessionManager, String username, String password, boolean notifyErrors, EMCallBack callback) {
        this.sessionManager = sessionManager;
        this.username = username;
        this.password = password;
        this.notifyErrors = notifyErrors;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.sessionManager.loginSync(this.username, this.password, this.notifyErrors, this.callback);
    }
}
