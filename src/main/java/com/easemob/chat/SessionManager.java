/*
 * Manages the single login session of the chat client. loginSync reuses a live connection when the
 * same user and password are already logged in. Otherwise it clears caches, prepares the network
 * configuration, opens the XMPP connection, starts a heartbeat alarm and saves the credentials,
 * mapping failures to negative error codes on the EMCallBack. login runs loginSync on a
 * LoginThread, and logout stops the heartbeat and disconnects. Credentials are cached in fields
 * and kept in default shared preferences, the password encrypted by ChatClient's crypto utilities;
 * the preference methods need context, which getInstance or initContext fills.
 */
package com.easemob.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.analytics.LoginRequest;
import com.easemob.analytics.LoginStats;
import com.easemob.chat.connection.ChatConnection;
import com.easemob.chat.connection.HeartbeatReceiver;
import com.easemob.chat.connection.NetworkConfig;
import com.easemob.migration.LegacyDataMigrator;
import com.easemob.exceptions.EMAuthenticationException;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.ConnectionMonitor;
import com.easemob.util.EMLog;
import com.easemob.util.NetworkUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;

class SessionManager {
    /**
     * Created eagerly when the class loads; getInstance fills in its context lazily.
     */
    private static SessionManager instance = new SessionManager();
    /**
     * Created once by connectXmpp and reused across logins; null before the first connection
     * attempt, which isConnected, checkConnection, getXmppConnection and keepAlive check for.
     */
    private ChatConnection connectionManager = null;
    private Context context = null;
    public EMContact currentContact = null;
    /**
     * Cached credentials: null means not yet read from preferences, while the empty string means
     * nothing stored or cleared.
     */
    private String loggedInUser = null;
    private String loginPassword = null;
    /**
     * Receiver and alarm intent are created by the first startHeartbeat and reused; stopHeartbeat
     * discards only the receiver.
     */
    private HeartbeatReceiver heartbeatReceiver = null;
    private PendingIntent heartbeatIntent = null;
    private boolean loggingIn = false;
    private Object lock = new Object();

    /**
     * If the SDK context is still null, context stays null and a later call tries again.
     */
    public static synchronized SessionManager getInstance() {
        if(instance.context == null) {
            instance.context = SdkContext.getInstance().getContext();
        }

        return instance;
    }

    /**
     * Disconnects and reinitializes the existing ChatConnection rather than replacing it, so a
     * HeartbeatReceiver built around this object still refers to the live one; the result is
     * registered with ChatClient.
     */
    private void connectXmpp(String userName, String pwd) {
        if(this.connectionManager != null) {
            try {
                EMLog.debug("Session", "try to disconnect previous connection");
                this.connectionManager.disconnect();
            } catch (Exception error) {
                error.printStackTrace();
            }
        } else {
            this.connectionManager = new ChatConnection();
        }

        this.connectionManager.init(userName, pwd);
        ChatClient.getInstance().setConnection(this.connectionManager);
    }

    /**
     * Synchronized, so logins started on several LoginThreads run one after another rather than
     * interleaving.
     */
    final synchronized void loginSync(String userName, String pwd, boolean broadcastError, EMCallBack callBack) {
        if(userName != null && pwd != null && !userName.equals("") && !pwd.equals("")) {
            String lastLoginUser = this.getLoginUser();
            String lastLoginPwd = this.getLoginPassword();
            // Compares with the stored user and decrypted password; e.g. the same user with a
            // changed password gives false and forces a full login.
            boolean lastLoginExists = lastLoginUser != null && lastLoginPwd != null && lastLoginUser.equals(userName) && lastLoginPwd.equals(pwd);
            EMLog.debug("Session", "loginSync : in process " + android.os.Process.myPid());
            String eid = EidManager.toEid(userName);
            EMLog.debug("Session", "login with eid:" + eid);
            LoginRequest loginReq = new LoginRequest();
            loginReq.begin();
            // Fast path: already connected and logged in with identical credentials, so success is
            // reported without contacting the server or restarting the heartbeat.
            if(this.isConnected() && lastLoginExists) {
                this.loggingIn = false;
                EMLog.debug("Session", "resue existing connection manager");
                this.connectionManager.reuse();
                EMLog.debug("Session", "already loggedin and conected. skip login");
                if(callBack != null) {
                    callBack.onSuccess();
                }

            } else {
                // Legacy data is migrated on every full login for which AppConfig says it is
                // needed, before the cache reset and connect.
                if(AppConfig.needsMigration()) {
                    LegacyDataMigrator.migrate();
                }

                // Set before any step that can fail, so a failed login still leaves currentContact
                // on the attempted user.
                this.currentContact = new EMContact(eid, userName);

                // A cache-clear failure reports -1 and ends this login attempt.
                try {
                    this.clearCache();
                } catch (Exception error) {
                    this.loggingIn = false;
                    error.printStackTrace();
                    if(callBack != null) {
                        callBack.onError(-1, error.toString());
                    }

                    return;
                }

                // Each catch below reports and returns only when broadcastError is true; otherwise
                // the failure is logged (a JSON error silently) and the login goes on to the XMPP
                // connect.
                try {
                    NetworkConfig config = NetworkConfig.getInstance();
                    config.prepare(userName, pwd);
                } catch (JSONException error) {
                    this.loggingIn = false;
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1000, "Wrong response result was returned from server : " + error.getMessage());
                        }

                        return;
                    }
                } catch (UnknownHostException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "unknow host exception:" + error.toString());
                    // -1001 when the device has no network at all, otherwise -1002 for a DNS
                    // failure.
                    if(broadcastError && !NetworkUtil.hasNetwork(this.context)) {
                        if(callBack != null) {
                            callBack.onError(-1001, "there is not network connction, please check you network");
                        }

                        return;
                    }

                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1002, "can\'t resolve DNS host");
                        }

                        return;
                    }
                } catch (NoRouteToHostException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "NoRouteToHostException:" + error.toString());
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1003, "can not connect to server : " + error.toString());
                        }

                        return;
                    }
                } catch (ConnectException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "ConnectException:" + error.toString());
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1003, "can not connect to server : " + error.toString());
                        }

                        return;
                    }
                } catch (SocketException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "SocketException:" + error.toString());
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1003, "can not connect to server : " + error.toString());
                        }

                        return;
                    }
                } catch (SocketTimeoutException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "SocketTimeoutException:" + error.toString());
                    // -1004 covers both response and connect timeouts; -1003 covers no route,
                    // refused connection, other socket errors and any other exception.
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1004, "server response timer out");
                        }

                        return;
                    }
                } catch (EMAuthenticationException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "EMAuthenticationException:" + error.toString());
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1005, "invalid user or password");
                        }

                        return;
                    }
                } catch (ConnectTimeoutException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "ConnectTimeoutException:" + error.toString());
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1004, "connection timer out");
                        }

                        return;
                    }
                } catch (IOException error) {
                    this.loggingIn = false;
                    EMLog.error("Session", "IOException:" + error.toString());
                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1007, "IO exception : " + error.toString());
                        }

                        return;
                    }
                } catch (Exception error) {
                    this.loggingIn = false;
                    if(error != null) {
                        EMLog.error("Session", "Exception:" + error.toString());
                    }

                    if(broadcastError) {
                        if(callBack != null) {
                            callBack.onError(-1003, "failed to connect to server ：" + error.toString());
                        }

                        return;
                    }
                }

                // Reached after successful preparation, or after a swallowed preparation error
                // when broadcastError is false.
                try {
                    this.context = SdkContext.getInstance().getContext();
                    // The XMPP login uses the eid from EidManager, while the connection monitor is
                    // keyed by the plain user name.
                    this.connectXmpp(eid, pwd);
                    ConnectionMonitor monitor = ConnectionMonitor.getInstance();
                    monitor.init(AppConfig.getInstance().appKey, userName, this.context);
                    // This is the LoginRequest begun above; after success its duration is reported
                    // to LoginStats.
                    this.connectionManager.setLoginRequest(loginReq);
                    this.connectionManager.connectSync(broadcastError);
                    // Reached only if connectSync returns without throwing; credentials are saved
                    // after this point, so a failed login never overwrites stored ones.
                    this.startHeartbeat();
                    // Credentials are stored when the user or the password differs from the stored
                    // ones.
                    if(!userName.equals(this.getLoginUser()) || !pwd.equals(this.getLoginPassword())) {
                        this.saveLoginUser(userName);
                        this.saveLoginPassword(pwd);
                    }

                    EidManager.getInstance().init(this.context, this.connectionManager);
                } catch (EMAuthenticationException error) {
                    error.printStackTrace();
                    this.loggingIn = false;
                    if(callBack != null) {
                        EMLog.error("Session", "EMAuthenticationException failed: " + error.toString());
                        callBack.onError(-1005, "invalid password or username");
                    }

                    return;
                } catch (Exception error) {
                    this.loggingIn = false;
                    if(error != null) {
                        error.printStackTrace();
                        EMLog.error("Session", "xmppConnectionManager.connectSync() failed: " + error.getMessage());
                    }

                    if(callBack != null) {
                        callBack.onError(-1003, error.getMessage());
                    }

                    return;
                }

                // onSuccess fires on the thread that called loginSync, which is the LoginThread
                // when started through login.
                this.loggingIn = false;
                EMLog.info("Session", "EaseMob Server connected.");
                LoginStats.report(loginReq.getDuration());
                if(callBack != null) {
                    callBack.onSuccess();
                }

            }
        } else {
            // Null or empty user or password fails at once with -1005, without touching the
            // connection or stored credentials.
            if(callBack != null) {
                callBack.onError(-1005, "the username or password is null or empty!");
            }

        }
    }

    /**
     * Updates the cache and commits synchronously to preferences; a null id leaves both unchanged.
     */
    void saveLoginUser(String userId) {
        if(userId != null) {
            this.loggedInUser = userId;
            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            editor1.putString("easemob.chat.loginuser", userId);
            editor1.commit();
        }
    }

    /**
     * Returns at once: prepareLogin runs on the caller's thread, then loginSync runs on a new
     * LoginThread and answers through callBack.
     */
    void login(String userName, String pwd, boolean broadcastError, EMCallBack callBack) {
        ChatClient.getInstance().prepareLogin(userName);
        Thread startLoginThread = new LoginThread(this, userName, pwd, broadcastError, callBack);
        // Priority 9 is one below Thread.MAX_PRIORITY (10).
        startLoginThread.setPriority(9);
        startLoginThread.start();
    }

    /**
     * Same lazy context fill as getInstance, returning this so calls can chain.
     */
    synchronized SessionManager initContext() {
        if(this.context == null) {
            this.context = SdkContext.getInstance().getContext();
        }

        return this;
    }

    /**
     * The plain password is cached before encrypting; if encryption fails, the cache holds the new
     * value while preferences keep the old one.
     */
    void saveLoginPassword(String pwd) {
        if(pwd != null) {
            this.loginPassword = pwd;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();

            try {
                editor.putString("easemob.chat.loginpwd", ChatClient.getInstance().getCryptoUtils().encrypt(pwd));
                editor.commit();
            } catch (Exception error) {
                error.printStackTrace();
            }

        }
    }

    /**
     * Throws with a distinct message for a missing manager, a missing connection, or a connection
     * that is down or unauthenticated, checked in that order.
     */
    void checkConnection() throws EaseMobException {
        EMLog.debug("Session", "check connection...");
        if(this.connectionManager == null) {
            throw new EMNetworkUnconnectedException("xmppConnectionManager is null");
        } else if(this.connectionManager.getConnection() == null) {
            throw new EMNetworkUnconnectedException("connection is null");
        } else if(this.connectionManager.isConnected() && this.connectionManager.getConnection().isAuthenticated()) {
            EMLog.debug("Session", "check connection ok");
        } else {
            EMLog.error("Session", "network unconnected");
            throw new EMNetworkUnconnectedException("connection is not connected");
        }
    }

    void clearCache() {
        ChatClient.getInstance().resetCache();
    }

    /**
     * The heartbeat stops first; exceptions from disconnecting or stopping NetworkConfig are
     * swallowed so loggingIn is still reset. Stored credentials are kept.
     */
    public void logout() {
        EMLog.debug("Session", "Session logout");
        this.stopHeartbeat();

        try {
            this.connectionManager.disconnect();
            if(NetworkConfig.getInstance().isRunning()) {
                NetworkConfig.getInstance().stop();
            }
        } catch (Exception ignored) {
        }

        this.loggingIn = false;
    }

    /**
     * Schedules one wake-up alarm; because the same PendingIntent is reused, each call replaces
     * the pending alarm instead of adding another.
     */
    void startHeartbeat() {
        try {
            AlarmManager alarmManager = (AlarmManager)this.context.getSystemService("alarm");
            if(this.heartbeatIntent == null) {
                Intent intent = new Intent("easemob.chat.heatbeat." + AppConfig.getInstance().appKey);
                intent.setPackage(this.context.getPackageName());
                // setPackage limits delivery to this app, and FLAG_IMMUTABLE keeps whoever fires
                // the intent from filling it in.
                this.heartbeatIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }

            if(this.heartbeatReceiver == null) {
                this.heartbeatReceiver = new HeartbeatReceiver(this.connectionManager);
                IntentFilter filter = new IntentFilter();
                filter.addAction("easemob.chat.heatbeat." + AppConfig.getInstance().appKey);
                // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED stops other
                // apps from sending this action to the receiver.
                if(Build.VERSION.SDK_INT >= 33) {
                    this.context.registerReceiver(this.heartbeatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.context.registerReceiver(this.heartbeatReceiver, filter);
                }
            }

            // 180 s unless on Wi-Fi, where it is 120 s; e.g. on Wi-Fi triggerAt = now + 120 * 1000
            // = now + 120000 ms.
            short intervalSeconds = 180;
            if(NetworkUtil.isWifi(this.context)) {
                intervalSeconds = 120;
            }

            Long triggerAt = Long.valueOf(System.currentTimeMillis() + (long)(intervalSeconds * 1000));
            // Type 0 is RTC_WAKEUP, wall-clock time that wakes the device; setExact from API 19
            // avoids the batching that plain set allows.
            if(Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(0, triggerAt.longValue(), this.heartbeatIntent);
            } else {
                alarmManager.set(0, triggerAt.longValue(), this.heartbeatIntent);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /**
     * Keeps the PendingIntent for reuse and drops only the receiver; a call with no registered
     * receiver is tolerated, and its "Receiver not registered" error goes unprinted.
     */
    void stopHeartbeat() {
        EMLog.debug("Session", "stop heart beat timer");

        try {
            AlarmManager alarmManager = (AlarmManager)this.context.getSystemService("alarm");
            alarmManager.cancel(this.heartbeatIntent);
            this.context.unregisterReceiver(this.heartbeatReceiver);
            this.heartbeatReceiver = null;
        } catch (Exception error) {
            if(!error.getMessage().contains("Receiver not registered")) {
                error.printStackTrace();
            }
        }

    }

    /**
     * Reads preferences only while the cache is null; after clearLoginUser the cache holds "" and
     * the stored value is not read again.
     */
    String getLoginUser() {
        if(this.loggedInUser == null) {
            this.loggedInUser = PreferenceManager.getDefaultSharedPreferences(this.context).getString("easemob.chat.loginuser", "");
        }

        return this.loggedInUser;
    }

    /**
     * An absent stored password yields "". If decryption fails, the cache stays null and null is
     * returned, so the next call retries.
     */
    String getLoginPassword() {
        if(this.loginPassword == null) {
            String pwd = PreferenceManager.getDefaultSharedPreferences(this.context).getString("easemob.chat.loginpwd", "");
            if(pwd.equals("")) {
                this.loginPassword = "";
                return this.loginPassword;
            }

            try {
                this.loginPassword = ChatClient.getInstance().getCryptoUtils().decrypt(pwd);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        return this.loginPassword;
    }

    /**
     * Writes "" rather than removing the key, so getLoginUser returns "" afterwards; errors are
     * ignored.
     */
    void clearLoginUser() {
        try {
            this.loggedInUser = "";
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            editor.putString("easemob.chat.loginuser", this.loggedInUser);
            editor.commit();
        } catch (Exception ignored) {
        }

    }

    /**
     * Writes "" rather than removing the key, so getLoginPassword returns "" without decrypting;
     * errors are ignored.
     */
    void clearLoginPassword() {
        try {
            this.loginPassword = "";
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            editor.putString("easemob.chat.loginpwd", this.loginPassword);
            editor.commit();
        } catch (Exception ignored) {
        }

    }

    /**
     * True only when the manager exists and reports both connected and logged in; the
     * non-short-circuit & queries both.
     */
    public boolean isConnected() {
        return this.connectionManager == null?false:this.connectionManager.isConnected() & this.connectionManager.isLoggedIn();
    }

    /**
     * Null before the first connection attempt.
     */
    XMPPConnection getXmppConnection() {
        return this.connectionManager != null?this.connectionManager.getConnection():null;
    }

    /**
     * Does nothing before the first connection attempt.
     */
    void keepAlive() {
        if(this.connectionManager != null) {
            this.connectionManager.keepAlive();
        }

    }
}
