package com.easemob.chat;

import java.util.TimerTask;

/**
 * Task to do state machine check
 *
 * i.e., if the current session has been neither accepted nor disconnected when StateCheckTask is triggered, it times out
 */
class StateCheckTask extends TimerTask {
    final CallContext owner;
    StateCheckTask(final CallContext CallContext){
    	this.owner=CallContext;
    }
    @Override
    public void run()
    {
        // Any state other than ACCEPTED or DISCONNNECTED times out, CONNECTED included; with no
        // current session nothing happens.
        if(owner.currentSession!= null)
        {
        	ConnectionConstants.ConnectionState state = owner.currentSession.getState();
        	if(state != ConnectionConstants.ConnectionState.ACCEPTED && state != ConnectionConstants.ConnectionState.DISCONNNECTED)
        	    owner.currentSession.onTimeout();
        }
    }
}
