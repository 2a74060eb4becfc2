/*
 * Result callback that, on success, detaches the call context's packet listener from the current
 * XMPP connection, clears the field and notifies the context. If the service is not ready, the
 * error is only logged and nothing is cleared. onError does nothing.
 */
package com.easemob.chat;

import com.easemob.exceptions.EMServiceNotReadyException;

import com.easemob.util.EMLog;

import org.jivesoftware.smack.XMPPConnection;

//removes the packet listener of the call context
class PacketListenerCleanup implements com.easemob.ResultCallback{
	final CallContext owner;
	PacketListenerCleanup(final CallContext CallContext){
		this.owner=CallContext;
	}
	@Override
	public void onSuccess(){
		try {
			XMPPConnection   conn=SessionManager.getInstance().getXmppConnection();
			if(conn!=null&&owner.packetListener!=null){
				conn.removePacketListener(owner.packetListener);
			}
			owner.packetListener=null;
			owner.onPacketListenerRemoved();
		} catch (EMServiceNotReadyException e) {
			e.printStackTrace();
			EMLog.e(CallContext.TAG,e.getMessage());
		}

	}

		@Override
		public void onError(int what) {
					
		}
		

}
