/*
 * Lets a JingleIqHandler take in call-setup requests. handlesAction accepts only session-initiate
 * and caller-relay. createSession turns each new session id into a CallTask that carries the
 * CallContext's listener and config.
 */
package com.easemob.chat;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import com.media.jingle.JingleSession;

import org.jivesoftware.smack.XMPPConnection;

class CallIqHandler extends JingleIqHandler {
    final CallContext session;

    CallIqHandler(CallContext session, XMPPConnection conn) {
        super(conn);
        this.session = session;
    }

    @Override
    public JingleSession createSession(String id, JingleIQ initE) {
        return (CallTask)(new CallTask(this, id, this.connection)).setListener(this.session.listener).setConfig(this.session.config);
    }

    @Override
    protected boolean handlesAction(JingleIQ jiq) {
        JingleAction jiqAction = jiq.getAction();
        // In JingleIqHandler.processPacket, caller-relay goes to the existing session's
        // onJingleAck and session-initiate goes to the base manager.
        return jiqAction == JingleAction.SESSION_INITIATE || jiqAction == JingleAction.CALLER_RELAY;
    }
}
