/*
 * Handles the upload of a file message's attachment and finishes the send. Progress is copied onto
 * the message and passed to the caller's callback. A successful response is parsed for the stored
 * file's uuid and an optional share secret. These become the body's remote URL and secret, and the
 * message then goes out over XMPP through the MessageSender. An upload error marks the message
 * FAIL, saves that status through the sender, and reports error -2 after a final 100% progress.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.transfer.UploadCallback;
import com.easemob.util.EMLog;
import com.easemob.util.TransferStats;

import org.json.JSONObject;

class FileUploadListener implements UploadCallback {
    private final EMMessage message;
    private final long startTime;
    private final long fileSize;
    private final EMCallBack callback;
    private final String baseUrl;
    private final FileMessageBody messageBody;
    final MessageSender sender;

    FileUploadListener(MessageSender sender, EMMessage message, long startTime, long fileSize, EMCallBack callback, String baseUrl, FileMessageBody messageBody) {
        this.sender = sender;
        this.message = message;
        this.startTime = startTime;
        this.fileSize = fileSize;
        this.callback = callback;
        this.baseUrl = baseUrl;
        this.messageBody = messageBody;
    }

    @Override
    public void onProgress(int progress) {
        this.message.progress = progress;
        // Timing is logged only at completion; the speed divides fileSize by the milliseconds
        // elapsed since startTime at that moment.
        if(progress == 100) {
            long seconds = TransferStats.secondsSince(this.startTime);
            EMLog.debug("perf", "upload " + progress + "% file size(byte)" + this.fileSize + " time(s)" + seconds + " speed(byte/s)" + TransferStats.bytesPerSecond(this.fileSize, System.currentTimeMillis() - this.startTime));
        }

        if(this.callback != null) {
            this.callback.onProgress(progress, null);
        }

    }

    @Override
    public void onSuccess(String data) {
        try {
            // uuid stays empty when the response isn't JSON or lacks entities[0].uuid, and that
            // empty value sends control to the failure branch below.
            String uuid = "";
            String secrete = "";

            try {
                JSONObject entity = (new JSONObject(data)).getJSONArray("entities").getJSONObject(0);
                uuid = entity.getString("uuid");
                // share-secret is optional; without it the body's secret is set to the empty
                // string.
                if(entity.has("share-secret")) {
                    secrete = entity.getString("share-secret");
                }
            } catch (Exception parseError) {
                if(parseError != null && parseError.getMessage() != null) {
                    EMLog.debug("sendFileMessage", parseError.getMessage());
                }
            }

            if(!TextUtils.isEmpty(uuid)) {
                // No separator is inserted between baseUrl and uuid; '#' and spaces are
                // percent-escaped, e.g. uuid "a b#1" becomes baseUrl + "a%20b%231".
                String remoteUrl = (new StringBuilder(String.valueOf(this.baseUrl))).append(uuid).toString().replaceAll("#", "%23").replaceAll(" ", "%20");
                this.messageBody.remoteUrl = remoteUrl;
                this.messageBody.secret = secrete;
                long uploadTime = TransferStats.secondsSince(this.startTime);
                EMLog.debug("perf", "uploaded file size(bytes)" + this.fileSize + " time(s)" + uploadTime + " speed(bytes/s)" + TransferStats.bytesPerSecond(this.fileSize, System.currentTimeMillis() - this.startTime));
                // The callback gets no success call here; the message is handed to sendXmppMessage
                // only after the body holds its remote URL and secret.
                this.sender.sendXmppMessage(this.message);
                EMLog.debug("sender", "sent msg successfully:" + this.message.toString());
            } else if(this.callback != null) {
                this.callback.onProgress(100, null);
                this.callback.onError(-2, "upload file fail");
            }
        } catch (Exception error) {
            // Any exception, including one thrown by sendXmppMessage, is reported the same way
            // with the exception text as the message.
            error.printStackTrace();
            if(this.callback != null) {
                this.callback.onProgress(100, null);
                this.callback.onError(-2, error.toString());
            }
        }

    }

    @Override
    public void onError(String errorString) {
        EMLog.debug("sender", "upload error:" + errorString);
        // Status is set and saved before the callback fires, so a callback that reads the message
        // sees FAIL.
        this.message.status = EMMessage.Status.FAIL;
        this.sender.updateMessageStatus(this.message);
        if(this.callback != null) {
            this.callback.onProgress(100, null);
            this.callback.onError(-2, errorString);
        }

    }
}
