package com.easemob.chat;

import org.ice4j.ice.Agent;
import org.ice4j.socket.RelayedCandidateDatagramSocket;

import com.easemob.util.EMLog;

class ChannelObserver implements RelayedCandidateDatagramSocket.IRelayedCandiateChannelObserver{
    final IceCallSession owner;
    private final RelayedCandidateDatagramSocket.Channel channel;
    private final RelayedCandidateDatagramSocket    socket;
    private final Agent agent;
    
    ChannelObserver(final IceCallSession IceCallSession, RelayedCandidateDatagramSocket.Channel channel, RelayedCandidateDatagramSocket socket, Agent agent){
    	this.owner=IceCallSession;
        this.channel = channel;
        this.socket = socket;
        this.agent = agent;
    }
    
    @Override
    public void channelBound(RelayedCandidateDatagramSocket.Channel channel) {
        // Only the channel this observer was made for is logged. The short cast shows the number
        // as signed 16-bit, so 0x8000 prints as -32768.
        if(this.channel == channel)
            EMLog.i(com.easemob.chat.IceCallSession.TAG, "channelSetConfirmed with channel number : " + (int) (short) channel.getChannelNumber());
    }

    
    /**
     * Callback function called by ice4j when the channel bound request accepted by stun/turn server.
     * Here we clean up data and ice, and make CallSession a connected state
     */
    @Override
    public void channelSetConfirmed(RelayedCandidateDatagramSocket.Channel channel) {
        // Other channels are ignored. channelNumber must be stored before onConnected, which hands
        // candidateInfo to the transport.
        if(this.channel == channel){
            owner.candidateInfo.channelNumber = (short)channel.getChannelNumber();
            EMLog.i(com.easemob.chat.IceCallSession.TAG, "channelSetConfirmed with channel number : " + owner.candidateInfo.channelNumber);
            socket.unRegisterChannelObserver(this);
            agent.free();
            // send connect info to media layer
            owner.onConnected();
        }
    } 
}
