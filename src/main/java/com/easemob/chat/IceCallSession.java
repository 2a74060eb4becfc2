/*
 * Jingle call session that listens to ice4j agent property changes and turns the outcome of ICE
 * negotiation into a connected media transport. propertyChange logs candidates, then sends FAILED
 * to onIceFailed and TERMINATED to onIceTerminated, which picks the relay or direct hook from the
 * type of the selected local audio candidate. The connectTo methods copy local and remote
 * addresses into candidateInfo, and onConnected then reports CONNECTED and starts the transport
 * with it; on the relay-server path this waits until ChannelObserver sees the channel confirmed.
 * State changes reach the listener only while this is the CallContext's active session, and
 * terminate always runs cleanup before ending the Jingle session.
 */
package com.easemob.chat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JinglePacketFactory;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.Reason;

import org.ice4j.TransportAddress;
import org.ice4j.ice.Agent;
import org.ice4j.ice.CandidateType;
import org.ice4j.ice.CheckList;
import org.ice4j.ice.Component;
import org.ice4j.ice.IceMediaStream;
import org.ice4j.ice.IceProcessingState;
import org.ice4j.ice.LocalCandidate;
import org.ice4j.ice.RelayedCandidate;
import org.ice4j.ice.RemoteCandidate;
import org.ice4j.socket.RelayedCandidateDatagramSocket;
import org.jivesoftware.smack.XMPPConnection;

import com.media.jingle.IceAgent;
import com.media.jingle.JingleSession;

import com.easemob.util.EMLog;

class IceCallSession extends JingleSession implements PropertyChangeListener{
    static final String TAG = IceCallSession.class.getSimpleName();
    protected Transport transport;      // transport for the call session
    protected TransportAddress[] stunAddresses;
    protected IceAgent iceListener = null;
    /**
     * Receives every state change that updateState makes; when null, changes are only stored in
     * state.
     */
    protected ConnectionConstants listener = null;
    protected JingleIQ pendingIq = null;
    /**
     * Written by updateState only while this is the active session, but terminate writes it
     * directly in every case.
     */
    protected ConnectionConstants.ConnectionState state = ConnectionConstants.ConnectionState.IDLE; //ConnectionState of call session
    /**
     * Filled by the connectTo methods and passed to transport.start in onConnected;
     * ChannelObserver later writes the confirmed channel number into it.
     */
    protected CandidateInfo candidateInfo = null;
    /**
     * Cleared in onIceTerminated when the selected local audio candidate is a relayed one.
     */
    protected boolean useDirect = true;
    
    /**
     * Set to true when ICE fails or terminates, including a terminate that did find a working
     * pair.
     */
    protected boolean transportError = false;

    /**
     * When true, onIceTerminated returns without terminating again if no pair was selected.
     */
    protected boolean terminated = false;
    
    CallInfo info = null;
    
	/**
	 * A session created while another call is active does not become the handler's session, so it
	 * cannot take incoming Jingle packets away from the ongoing call.
	 */
	protected IceCallSession(JingleIqHandler handler, String sessionid,
			XMPPConnection connection) {
		super(handler, sessionid, connection);
		if(!CallContext.getInstance().hasActiveSession())
           handler.setHandler(this);
	}
    /**
     * Logs the first stream's check list and then the selected local and remote candidate of each
     * stream that the ICE listener names.
     */
    private void logCandidates(PropertyChangeEvent evt){
        Agent agent = (Agent)evt.getSource();
        
        // Any failure here, such as iterator().next() on an agent with no streams, is swallowed so
        // logging never interrupts propertyChange.
        try{
            List<IceMediaStream> streams = agent.getStreams();
            IceMediaStream stream  = streams.iterator().next();
            CheckList checklist = stream.getCheckList();
            EMLog.d(TAG, checklist.toString());
        }
        catch(Exception e){
        }
        EMLog.d(TAG, "New State: " + evt.getNewValue());

        List<String> names = iceListener.getStreamNames();
        for(String name : names){
            EMLog.d(TAG, "Stream          : " + name);
            EMLog.d(TAG, "Local Candidate : "+ agent.getSelectedLocalCandidate(name));
            EMLog.d(TAG, "Remote Candidate: "+ agent.getSelectedRemoteCandidate(name));
        }
    }
    
    /**
     * Links both ways, so the ICE listener can call back into this session; like the other setters
     * it returns this for the chaining JingleSessionCreator uses.
     */
    IceCallSession setIceListener(IceAgent iceListener) {
        this.iceListener = iceListener;
        this.iceListener.setSession(this);
        return this;
    }

    IceCallSession setTransport(Transport transport) {
        this.transport = transport;
        return this;
    }

    IceCallSession setListener(ConnectionConstants listener) {
        this.listener = listener;
        return this;
    }

    IceCallSession setStunAddresses(TransportAddress[] stunAddresses) {
        this.stunAddresses = stunAddresses;
        return this;
    }
    
    /**
     * A session that is no longer CallContext's active one drops the update entirely: neither the
     * state field nor the listener changes.
     */
    protected void updateState(ConnectionConstants.ConnectionState state, ConnectionConstants.ConnectionError err)
    {
        if(CallContext.getInstance().getActiveSession() == this)
        {
            this.state = state;
            if(listener != null)
                listener.onStateChanged(state, err);
        }
    }

    /**
     * Log icepair of each stream
     *
     * @param evt - PropertyChangeEvent from ice4j
     */
    protected void logSelectedPairs(PropertyChangeEvent evt){
        
        // Logs the selected pair of every component of every stream, then each stream's completed
        // check list.
        Agent agent = (Agent) evt.getSource();

        // Get the list of streams.
        List<IceMediaStream> streams = agent.getStreams();

        // Go through first the pairs selected for media
        // connectivity in each stream.
        for (IceMediaStream stream : streams){
            String streamName = stream.getName();
            EMLog.d(TAG, "Pairs selected for stream: " + streamName);

            List<Component> components = stream.getComponents();

            for (Component cmp : components){
                String cmpName = cmp.getName();
                EMLog.d(TAG, cmpName + ": " + cmp.getSelectedPair());
            }
        }
        
        EMLog.d(TAG, "Printing the completed check lists:");
        for (IceMediaStream stream : streams){
            String streamName = stream.getName();
            EMLog.d(TAG, "Check list for " + " stream: " + streamName);
            EMLog.d(TAG, stream.getCheckList().toString());
        }
    }

    /**
     * Frees the ICE agent and transport and detaches the handler before JingleSession ends the
     * session, then marks the state DISCONNNECTED without notifying the listener; callers that
     * need a notification follow this with updateState.
     */
    @Override
    protected void terminate(Reason reason){
    	cleanup();
        super.terminate(reason);
        state = ConnectionConstants.ConnectionState.DISCONNNECTED;
    }

    /**
     * candidateInfo must already be filled, because the transport is started with it right after
     * CONNECTED is reported.
     */
    protected void onConnected(){
        updateState(ConnectionConstants.ConnectionState.CONNECTED, ConnectionConstants.ConnectionError.ERROR_NONE);
        transport.start(this.candidateInfo);
    }

    /**
     * terminate has already set the state, so the updateState call here mainly tells the listener
     * why, as ERROR_TRANSPORT.
     */
    protected void onIceFailed(PropertyChangeEvent evt){
        transportError = true;
        this.terminate(Reason.CONNECTIVITY_ERROR);
        updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_TRANSPORT);
    }
    
    /**
     * Empty hook, called from onIceTerminated when the selected local audio candidate is relayed.
     */
    protected void onRelayConnected(){
        
    }

    /**
     * Only the audio stream's selected pair decides the outcome; if either candidate is missing,
     * the session ends with FAILED_TRANSPORT unless terminated is already set.
     */
    protected void onIceTerminated(PropertyChangeEvent evt){
        transportError = true;
        
        Agent agent = (Agent) evt.getSource();
        LocalCandidate local = agent.getSelectedLocalCandidate("audio");
        RemoteCandidate remote = agent.getSelectedRemoteCandidate("audio");
        if (local == null || remote == null){
            if(terminated)
                return;
            this.terminate(Reason.FAILED_TRANSPORT);
            updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_TRANSPORT);
            return;
        }
        
        EMLog.d("local socket address", local.getDatagramSocket().getLocalAddress().toString());
        // A relayed local candidate goes to onRelayConnected; any other type, such as host or
        // server-reflexive, goes to onDirectConnected.
        if(local.getType() == CandidateType.RELAYED_CANDIDATE){
            useDirect = false;
            agent.getStream("audio");
            EMLog.d(TAG, "local candidate is relay type!");
            this.onRelayConnected();
        }
        else
            this.onDirectConnected();
    }
    
    /**
     * Empty hook, called from onIceTerminated when the selected local audio candidate is not
     * relayed.
     */
    protected void onDirectConnected(){
        
    }
    
    
    /**
     * Hook for Jingle IQs routed to this session; it ignores them here.
     */
    public void onJingleIq(JingleIQ jiq){
        //by default do nothing
    }
    
    /**
     * Hook for acknowledgements of Jingle IQs; it ignores them here.
     */
    public void onJingleAck(JingleIQ jiq){
        //by default do nothing
    }

    
    String getPeerId(){
        return peer;
    }
    
    CallInfo getInfo(){
        return info;
    }
    
    ConnectionConstants.ConnectionState getState(){
        return state;
    }
    
    /**
     * Sends a session-terminate with reason BUSY, marks the Jingle state CLOSED and unregisters
     * the session from its manager; unlike terminate, it does not call cleanup or change the
     * connection state.
     */
    public void sendTerminate(){
    	connection.sendPacket(JinglePacketFactory.createSessionTerminate(localJid, peer, sid, Reason.BUSY, null));
    	sessionState = State.CLOSED;
        manager.removeSession(this);
    }
    
    /**
     * Ends the call: a connected or accepted call ends with success, any other one is declined.
     */
    void finishCall(){
        // terminate runs on a separate thread in both branches, so the listener hears
        // DISCONNNECTED with ERROR_NONE without waiting for the terminate to finish.
        if(state == ConnectionConstants.ConnectionState.CONNECTED || state == ConnectionConstants.ConnectionState.ACCEPTED){
            AcceptThread thread = new AcceptThread(this);
            thread.start();
            updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_NONE);
        }
        else{
            DeclineThread thread = new DeclineThread(this);
            thread.start();
            updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_NONE);
        }
    }
    
    /**
     * If transport is ready;
     */
    public boolean isReady(){
        // Returns false when no transport has been set.
        return (transport != null) ? transport.isReady() : false;
    }

    /**
     * connect to relay server.
     */
    protected void connectToRelayServer(){
        // For each RELAYED candidate in the remote audio RTP list, builds a new candidateInfo from
        // the local relayed socket's TURN server and host address, binds a channel to the selected
        // remote address and registers a ChannelObserver; onConnected follows only when that
        // observer sees channelSetConfirmed. If there is no relayed remote candidate, nothing is
        // bound and no connect follows. The selected local candidate must be a RelayedCandidate
        // for the cast to succeed.
        EMLog.i(TAG, "connect to relay server");
        
        Agent agent = iceListener.getAgent();
        LocalCandidate local = agent.getSelectedLocalCandidate("audio");
        RemoteCandidate remote = agent.getSelectedRemoteCandidate("audio");
        IceMediaStream stream = agent.getStream("audio");
        EMLog.d(TAG, "local candidate is relay type!");
        
        List<RemoteCandidate> candidates = stream.getComponent(Component.RTP).getRemoteCandidates();
        
        // look for a relayed remote candidate
        for(RemoteCandidate candidate : candidates){
            EMLog.d(TAG, "remote candidate : " + candidate.toString());
            if(candidate.getType() == CandidateType.RELAYED_CANDIDATE){
                candidateInfo = new CandidateInfo();

                RelayedCandidateDatagramSocket  socket = ((RelayedCandidate)local).getRelayedCandidateDatagramSocket();
                candidateInfo.serverAddress = socket.getStunServer().getHostAddress();
                candidateInfo.serverPort = socket.getStunServer().getPort();
                candidateInfo.localPort = socket.getHostAddress().getPort();
                candidateInfo.localAddress = socket.getHostAddress().getHostAddress();
                
                // bind remote address
                RelayedCandidateDatagramSocket.Channel    channel = socket.bindChannel(remote.getTransportAddress());
                EMLog.d(TAG, "binding the peer address : " + remote.getTransportAddress());
                
                 // register a observer which tells us whether the channel set is done
                ChannelObserver observer = new ChannelObserver(this, channel, socket, agent);
                socket.registerChannelObserver(observer);
                
                // The channel number logged here is read before ChannelObserver sets it on
                // confirmation.
                EMLog.d(TAG, "local port : " + candidateInfo.localPort +
                        " local address : " + candidateInfo.localAddress + 
                        " server port : " + candidateInfo.serverPort + 
                        " server address : " + candidateInfo.serverAddress + 
                        " channel number : " + candidateInfo.channelNumber );
            }
        }
        
    }

    /**
     * connect to remote peer directly. the direct address would be selected by ice4j.
     */
    protected void connectToPeer(){
        // Returns without connecting when either side of the audio pair is missing; the agent is
        // freed only after every address has been copied out of it.
        EMLog.i(TAG, "connect to peer");
        Agent agent = iceListener.getAgent();

        LocalCandidate local = agent.getSelectedLocalCandidate("audio");
        RemoteCandidate remote = agent.getSelectedRemoteCandidate("audio");
        LocalCandidate videolocal = agent.getSelectedLocalCandidate("video");
        RemoteCandidate videoremote = agent.getSelectedRemoteCandidate("video");

        if(local == null || remote == null)
            return;

        candidateInfo = new CandidateInfo();
        
        // A relayed local candidate sends from its relay socket's host address; any other type
        // uses its base's address, and only this branch records the video local port.
        if(local.getType() == CandidateType.RELAYED_CANDIDATE){
            RelayedCandidateDatagramSocket  socket = ((RelayedCandidate)local).getRelayedCandidateDatagramSocket();
            candidateInfo.localPort = socket.getHostAddress().getPort();
            candidateInfo.localAddress = socket.getHostAddress().getHostAddress();
        }
        else{
            candidateInfo.localPort = local.getBase().getTransportAddress().getPort();
            candidateInfo.localAddress = local.getBase().getTransportAddress().getHostAddress();
            if(videolocal != null)
                candidateInfo.videoLocalPort = videolocal.getBase().getTransportAddress().getPort();
        }


        candidateInfo.serverPort = remote.getTransportAddress().getPort();
        candidateInfo.serverAddress = remote.getTransportAddress().getHostAddress();
        // The video remote fields are filled whenever a video local candidate was selected.
        if(videolocal != null){
            candidateInfo.videoServerPort = videoremote.getTransportAddress().getPort();
            candidateInfo.videoServerAddress = videoremote.getTransportAddress().getHostAddress();;
        }
        
        //close agent
        agent.free();

        // -1 marks a direct path with no TURN channel, unlike the relay-server path, where
        // ChannelObserver stores the bound channel number.
        candidateInfo.channelNumber = -1;
        // if hangup has bean called, DON'T connect
        if(state != ConnectionConstants.ConnectionState.DISCONNNECTED){
            this.onConnected();

            EMLog.d(TAG, "local port : " + candidateInfo.localPort + "video local port : " + candidateInfo.videoLocalPort +
                    " local address : " + candidateInfo.localAddress +
                    " server port : " + candidateInfo.serverPort + 
                    " video server port : " + candidateInfo.videoServerPort +
                    " server address : " + candidateInfo.serverAddress + 
                    " video server address : " + candidateInfo.videoServerAddress + 
                    " channel number : " + candidateInfo.channelNumber );
        }
    }
    
    
    protected void connectToPeerRelay(){
        // Targets the peer's relayed address directly, with no channel binding: the last RELAYED
        // remote candidate in the list sets the server address and port, and the local relay
        // socket's host address sets the local side. onConnected is called even when no relayed
        // remote candidate was found, with whatever candidateInfo held before.
        EMLog.i(TAG, "connect to peer relay");
        Agent agent = iceListener.getAgent();
        
        LocalCandidate local = agent.getSelectedLocalCandidate("audio");
        agent.getSelectedRemoteCandidate("audio");
        IceMediaStream stream = agent.getStream("audio");
        EMLog.d(TAG, "local candidate is relay type!");
        
        List<RemoteCandidate> candidates = stream.getComponent(Component.RTP).getRemoteCandidates();
        
        // find the candidate and use it's RTP port to send to.
        for(RemoteCandidate candidate : candidates){
            EMLog.d(TAG, "remote candidate : " + candidate.toString());
            if(candidate.getType() == CandidateType.RELAYED_CANDIDATE){
                candidateInfo = new CandidateInfo();

                candidateInfo = new CandidateInfo();
                RelayedCandidateDatagramSocket  Rrtpsocket = ((RelayedCandidate)local).getRelayedCandidateDatagramSocket();
                candidateInfo.serverAddress = candidate.getTransportAddress().getHostAddress();
                candidateInfo.serverPort = candidate.getTransportAddress().getPort();
                candidateInfo.localPort = Rrtpsocket.getHostAddress().getPort();
                candidateInfo.localAddress = Rrtpsocket.getHostAddress().getHostAddress();
            }
        }

        this.onConnected();
        
        EMLog.d(TAG, "local port : " + candidateInfo.localPort +
                " local address : " + candidateInfo.localAddress + 
                " server port : " + candidateInfo.serverPort + 
                " server address : " + candidateInfo.serverAddress + 
                " channel number : " + candidateInfo.channelNumber );
        
    }

    /**
     * Change listener. 
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt){
        // The event source must be an Agent; the state is read from the agent rather than from the
        // event, and states other than COMPLETED, FAILED and TERMINATED are only logged.
        Agent agent = (Agent)evt.getSource();
        logCandidates(evt);

        IceProcessingState newState = agent.getState();
        if (newState == IceProcessingState.COMPLETED){
            logSelectedPairs(evt);
        }
        else if (newState == IceProcessingState.FAILED){
            this.onIceFailed(evt);
        }
        else if (newState == IceProcessingState.TERMINATED){
            this.onIceTerminated(evt);
        }
    }
    
    /**
     * Frees the ICE listener, stops the transport and clears the handler's session, so later
     * Jingle packets are no longer routed here; the manager must be a JingleIqHandler for the
     * cast.
     */
    protected void cleanup(){
        if(iceListener != null){
            iceListener.free();
        }
        if(transport != null)
            transport.stop();
        ((JingleIqHandler)manager).setHandler(null);
    }
    
    /**
     * Called by StateCheckTask when the session is neither ACCEPTED nor DISCONNNECTED; the session
     * ends with reason TIMEOUT, and the listener hears ERROR_NORESPONSE.
     */
    void onTimeout(){
        this.terminate(Reason.TIMEOUT);
        updateState(ConnectionConstants.ConnectionState.DISCONNNECTED, ConnectionConstants.ConnectionError.ERROR_NORESPONSE);
    }

}
