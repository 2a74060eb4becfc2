/*
 * Filters incoming Jingle IQ packets before the base JingleSessionManager processes them. Error
 * IQs are only logged, except a 503. If an IceCallSession was registered through setHandler, a 503
 * marks that call disconnected as unavailable and hangs it up. Content, info and terminate actions
 * go straight to the base manager. Other actions are dropped unless handlesAction accepts them;
 * then call-accept and caller-relay go to the IceCallSession found by SID, and the rest go to the
 * base manager.
 */
package com.easemob.chat;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.Reason;

import com.easemob.util.EMLog;
import com.media.jingle.JingleSession;
import com.media.jingle.JingleSessionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

class JingleIqHandler extends JingleSessionManager {
    private static final String TAG = JingleIqHandler.class.getSimpleName();
    /**
     * Null until setHandler is called; only the 503 branch uses it.
     */
    protected IceCallSession handler = null;

    JingleIqHandler(XMPPConnection conn) {
        super(conn);
    }

    void setHandler(IceCallSession session) {
        this.handler = session;
    }

    protected boolean isSessionAction(JingleIQ jiq) {
        JingleAction jiqAction = jiq.getAction();
        return jiqAction == JingleAction.CONTENT_ADD || jiqAction == JingleAction.CONTENT_MODIFY || jiqAction == JingleAction.CONTENT_ACCEPT || jiqAction == JingleAction.CONTENT_REJECT || jiqAction == JingleAction.CONTENT_REMOVE || jiqAction == JingleAction.DESCRIPTION_INFO || jiqAction == JingleAction.SECURITY_INFO || jiqAction == JingleAction.SESSION_INFO || jiqAction == JingleAction.SESSION_TERMINATE;
    }

    /**
     * Rejects everything by default, so this class by itself drops every non-session action;
     * subclasses widen the set.
     */
    protected boolean handlesAction(JingleIQ jiq) {
        return false;
    }

    @Override
    public void processPacket(Packet packet) {
        JingleIQ jiq = (JingleIQ)packet;
        if(jiq.getType() == IQ.Type.ERROR) {
            EMLog.error(TAG, "error is received with error code = " + jiq.getError().getCode());
            if(jiq.getError().getCode() == 503 && this.handler != null) {
                this.handler.updateState(CallStateListener.ConnectionState.DISCONNNECTED, CallStateListener.ConnectionError.ERROR_INAVAILABLE);
                this.handler.hangup((Reason)null);
            }
        } else if(this.isSessionAction(jiq)) {
            super.processPacket(packet);
        } else {
            // Looked up by session id; an unknown SID gives null, and a call-accept or
            // caller-relay for it is then silently ignored.
            JingleSession session = this.sessions.get(jiq.getSID());
            if(this.handlesAction(jiq)) {
                if(jiq.getAction() == JingleAction.CALL_ACCEPT) {
                    if(session != null) {
                        IceCallSession ackSession1 = (IceCallSession)session;
                        ackSession1.onJingleIq(jiq);
                    }
                } else if(jiq.getAction() == JingleAction.CALLER_RELAY) {
                    if(session != null) {
                        IceCallSession ackSession = (IceCallSession)session;
                        ackSession.onJingleAck(jiq);
                    }
                } else {
                    super.processPacket(packet);
                }
            }
        }

    }
}
