/*
 * Handles the upload of a video message's main file. Upload progress is copied into
 * message.progress and passed to the callback. An upload error marks the message FAIL and saves
 * that status. On success, the server's JSON gives the file uuid and an optional share-secret; the
 * thumbnail is then uploaded through MessageSender.uploadThumbnail, the VideoMessageBody URLs and
 * secrets are filled in, and the message is sent over XMPP. Each failure reaches the callback as
 * onProgress(100) followed by onError(-2, reason).
 */
package com.easemob.chat;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import com.easemob.EMCallBack;
import com.easemob.chat.connection.NetworkConfig;
import com.easemob.transfer.UploadCallback;
import com.easemob.util.EMLog;

class ThumbnailUploadCallback
    implements UploadCallback {
    final MessageSender this$0;
    private final String localFilePath;
    private final VideoMessageBody videobody;
    private final String remoteFilePath;
    private final EMCallBack callback;
    private final EMMessage message;

    @Override
    public void onError(String s) {
    	EMLog.debug("sender", "upload error:" + s);
    	message.status = EMMessage.Status.FAIL;
    	this$0.updateMessageStatus(message);
    	if(callback!= null){
    		callback.onProgress(100, null);
    		callback.onError(-2, s);
    	}    	
    }

    @Override
    public void onProgress(int i) {
    	message.progress = i;
    	if(callback!= null)
    		callback.onProgress(i, null);    
    }

    @Override
    public void onSuccess(String s) {
    		// Both values stay empty if the JSON cannot be parsed; the thumbnail is still
    		// uploaded, and the empty path is then caught by the check below.
    		String remotefilePath = "";
    		String shareSecret = "";
    		try {
    			JSONObject jsonobject = new JSONObject(s);
 			    // Only the first entity in the response's entities array is read.
 			    JSONObject jsonobject1 = jsonobject.getJSONArray("entities").getJSONObject(0);
 			    remotefilePath = jsonobject1.getString("uuid");
 			    if (jsonobject1.has("share-secret")) 
 			    	shareSecret = jsonobject1.getString("share-secret");
 			 } 
 			 catch (Exception exception) 
 			 {
 			    EMLog.error("sender", (new StringBuilder("json parse exception remotefilePath:")).append(remoteFilePath).toString());
 			 }
    		try {
    			    // The video is uploaded; now upload its thumbnail
    			    EMLog.debug("sender", "start to upload encrypted thumbnail");
    				// The thumbnail is read from localFilePath, the constructor's second string,
    				// and the returned map supplies its uuid and share-secret.
    				Map thumbnailData = this$0.uploadThumbnail(new File(localFilePath), message);
    				String thumbnailRemotefilePath = (String)thumbnailData.get("uuid");
    				String thumShareSecret = (String)thumbnailData.get("share-secret");
    				// The thumbnail URL is the chat files base URL with the thumbnail uuid
    				// appended.
    				String thumbnailPath = (new StringBuilder(String.valueOf(NetworkConfig.getInstance().getChatFilesUrl()))).append(thumbnailRemotefilePath).toString();
    				EMLog.debug("sender", (new StringBuilder("thumbail uploaded to:")).append(thumbnailPath).toString());
    				      
    				// These failure branches report only through the callback; message.status is
    				// not changed here, unlike in onError.
    				if (TextUtils.isEmpty(remotefilePath)) {
    				    if(callback!= null){
    				        callback.onProgress(100, null);
    			    		callback.onError(-2, "upload file fail");
    			    	}
    			    }
    			    else 
    			    if (TextUtils.isEmpty(thumbnailRemotefilePath)) {
    			    	if(callback!= null){
    				        callback.onProgress(100, null);
    			    		callback.onError(-2, "upload file fail");
    			    	}    				   
    				} else {
    			    String currentServerRemoteFilePath = (new StringBuilder(String.valueOf(NetworkConfig.getInstance().getChatFilesUrl()))).append(remotefilePath).toString();
    			    // replaceAll("#", "%23") percent-encodes '#' so it is not read as a URL
    			    // fragment, for example "a#b" becomes "a%23b".
    			    currentServerRemoteFilePath = currentServerRemoteFilePath.replaceAll("#", "%23");
    			    String currentServerRemoteFilePath_t = thumbnailPath.replaceAll("#", "%23");
    			    videobody.remoteUrl = currentServerRemoteFilePath;
    			    // If the thumbnail URL is empty, the main file URL is used instead.
    			    videobody.thumbnailUrl = !TextUtils.isEmpty(currentServerRemoteFilePath_t) ? currentServerRemoteFilePath_t
    			            : currentServerRemoteFilePath;
    			    videobody.secret = shareSecret;
    			    videobody.thumbnailSecret = thumShareSecret;
    			    this$0.sendXmppMessage(message);    			    
    			    EMLog.debug("sender", (new StringBuilder("sent msg sucessfully:")).append(message.toString()).toString());
    			}
    		}
    		catch(Exception e){
    			e.printStackTrace();
    			if(callback!= null){
    		        callback.onProgress(100, null);
    	    		callback.onError(-2, e.getMessage());
    		    }
    		}    		
    }

    /**
     * s is stored as remoteFilePath and s1 as localFilePath, so callers must pass them in that
     * order.
     */
    ThumbnailUploadCallback(MessageSender messagesender, String s, String s1, EMMessage emmessage, EMCallBack emcallback, VideoMessageBody videomessagebody) {
        this$0 = messagesender;
        remoteFilePath = s;
        localFilePath = s1;
        message = emmessage;
        callback = emcallback;
        videobody = videomessagebody;
    }
}
