/*
 * Thread that finishes the call context's current session, if there is one.
 */
package com.easemob.chat;

class SessionResetThread extends Thread{
	final CallContext owner;
	SessionResetThread(final CallContext CallContext){
		this.owner=CallContext;
	}
	@Override
	public void run(){
		if(owner.currentSession != null){
			owner.currentSession.finishCall();
		}
	}

}
