package com.easemob.chat;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

import org.jivesoftware.smack.XMPPConnection;

import com.media.jingle.IceAgent;
import com.media.jingle.JingleSession;

/**
 * Jingle session creator handles the creation of new Jingle sessions for
 * call-accept and session-accept requests.
 *
 */
class JingleSessionCreator extends JingleIqHandler
{
    /**
     * Supplies the STUN addresses and the state listener to every session this creator builds.
     */
    final CallContext owner;
    /**
     * The session identifier that will be assigned to the newly
     * created {@link JingleSession}.
     */
    private final String sessionId;

    /**
     * Media transport that will be used by {@link JingleSession}.
     */
    private final Transport transport;
    /**
     * ICE transport delegate that will be passed to {@link JingleSession}.
     */
    private final IceAgent  listener;

    /**
     * Creates new Jingle session creator.
     *
     * @param connection the XMPP connection implementation that will be used
     *  by the new instance to listen for and respond to the incoming calls and
     *  session requests.
     * @param sid the session identifier that will be assigned
     *                             to the newly created instances of
     *                             {@link JingleSession} that accepted by
     *                             this JingleIQHandler.
     * @param transport media transport that will be used by
     *                              the newly created instance of
     *                              {@link JingleSession}.
     * @param listener the ICE transport delegate that will be passed to
     *                            the newly created instance of
     *                            {@link JingleSession}.
     */
    JingleSessionCreator(final CallContext owner,
                          XMPPConnection connection,
                            String sid,
                           Transport transport,
                          IceAgent listener)
    {
        // The base handler keeps the connection; createSession passes that inherited field on to
        // each new session.
        super(connection);

        this.owner=owner;
        this.sessionId = sid;

        this.transport = transport;

        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     *
     * Creates the session for the received Jingle IQ.
     *
     * @param query the Jingle IQ packet that the listener has
     *  just received.
     * @return the newly created session.
     */
    @Override
    public JingleSession createSession(String  from,
                                          JingleIQ  query)
    {
        // Every accepted session gets the same preset session id, transport and ICE listener. STUN
        // addresses and the state listener are read from the owner at creation time, so a later
        // change on the owner reaches only sessions created after it.
        return new JingleCallSession( this,  from, connection)
            .setSessionId(sessionId)
            .setTransport(this.transport)
            .setIceListener(listener)
            .setStunAddresses(owner.stunAddresses)
            .setListener(owner.stateListener);
    }

    /**
     * {@inheritDoc}
     *
     * Checks if the specified <tt>action</tt> is one of:
     * <ul>
     * <li>Call-Accept</li>
     * <li>Session-Accept</li>
     * </ul>
     *
     * @return  <tt>true</tt> if the specified <tt>action</tt> is one of the
     * mentioned above or <tt>false</tt> otherwise.
     */
    @Override
    protected boolean handlesAction(JingleIQ query)
    {
    	// Only call-accept and session-accept are handled; every other Jingle action returns false
    	// here.
    	JingleAction jAction = query.getAction();
    	if(jAction == JingleAction.CALL_ACCEPT || jAction == JingleAction.SESSION_ACCEPT)
        	return true;

        return false;
    }
}
