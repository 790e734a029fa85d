/*
 * Turns media picked for a one-to-one chat into outgoing chat messages and starts their uploads.
 * setData is the entry point: it uploads each video on its own through uploadVideo, removes it
 * from the list, and passes the images left to sendImages, which creates one message per image,
 * adds it to the chat screen and starts the send queue once at the end. Audio and videos get their
 * message from buildMessage, which also queues it in SendQueue history and stores it in the chat
 * database. All of these end in startSDKTransferingFile, which reads the file path and caption
 * back out of the message string and starts the upload for the message type.
 */
package com.lantazo.messenger.multimedia;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.FavoriteSorter;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import java.io.File;
import java.util.ArrayList;

import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;
import app.core.chat.adapter.SendQueue;
import app.core.chat.settings.ChatBackgroundStore;
import app.chat.info.ServerTimeSync;

public class MultimediaSender {
    /**
     * Static, so one list is shared by every instance.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<String>();

    private void sendImages(SingleFriendChatActivity context, ArrayList<MediaItem> paths, long currentChatroomId, long userIdentity) {
        try {
            // Each image gets its own packet id and timestamp from ServerTimeSync.
            for (MediaItem item : paths) {
                String imagePath = "";
                int messageType = 7;
                String caption = "";
                PacketTimeId idHolder = ServerTimeSync.getInstance().generatePacketId(userIdentity);
                // Type is 10 for ring images, 23 for GIFs and 7 otherwise, checked in that order.
                if (item.isRingImage()) {
                    messageType = 10;
                } else if (item.isGif()) {
                    messageType = 23;
                }
                ChatMessage message = new ChatMessage();
                message.setMessageType(messageType);
                message.setPacketType(6);
                message.setFriendId(currentChatroomId);
                message.setUserId(userIdentity);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image header, so no pixels are loaded; if the file cannot be
                // decoded the width and height come back as -1.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(item.getImagePath(), options);
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                imagePath = item.getImagePath();
                caption = item.getCaption();

                // The size goes into the message text, which the upload step later parses again
                // for the path and caption.
                String msgString = MessageUtils.makeMultimediaMessage(imagePath, caption, imageHeight, imageWidth);
                message.setMessage(msgString);
                message.setFile_down_status(13);
                message.setPacketID(idHolder.getPacketId());
                message.setMessageStatus(102);
                // The secret flag is set only when the timer is visible for this chat under the
                // "uploadImageVideo" key, and it then travels to the upload.
                if(ChatBackgroundStore.isSecretTimerVisible(currentChatroomId, "uploadImageVideo"))
                    message.setSecretVisibilityOrActivityType(true);

                message.setMessageDate(idHolder.getTime1970());
                message.setTimeout(item.getTimeout());
                // Passes 0 as height; the image branches of startSDKTransferingFile measure the
                // file themselves and do not use it.
                startSDKTransferingFile(idHolder.getPacketId(), messageType, item.getTimeout(), msgString, 0, message.getMessageDate(), message.getSecretVisibilityOrActivityType(), currentChatroomId, userIdentity);
                context.addUserMessage(message, false);
            }
            // Called once after the loop, not per image. An exception anywhere stops the loop,
            // leaving images already added on screen, and shows a toast.
            SendQueue.getInstance().startProcess();
        } catch (Exception e) {
            Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.selection_not_happen), Toast.LENGTH_SHORT).show();
        }
    }

    protected String getConcatedImageVideoSelectedMessgae(int imagesCount, int videoCount) {
        String string = "";
        // With 2 images and 1 video this gives "2 images and 1 video selected"; a zero count
        // contributes an empty label.
        String imageCountString = pluralLabel(imagesCount, "image");
        String videoCountString = pluralLabel(videoCount, "video");
        if (imagesCount >= 1 && videoCount >= 1) {
            string += imageCountString + " and " + videoCountString + " selected";
        } else {
            string += imageCountString + " " + videoCountString + " selected";
        }
        return string;
    }

    public void resendFile(ChatMessage message, long currentChatroomId, long userIdentity) {
        // Reuses the stored packet id, type, timeout and date so the upload goes out under the
        // original message's ids; the number read back from the message text goes in the height
        // slot.
        int dataSize = MessageUtils.getOnlyHeightOrDurationFromMessage(message.getMessage());
        startSDKTransferingFile(message.getPacketID(), message.getMessageType(), message.getTimeout(), message.getMessage(), dataSize, message.getMessageDate(), message.getSecretVisibilityOrActivityType(), currentChatroomId, userIdentity);
    }


    public void setAudioData(SingleFriendChatActivity context, int timeout, String fullPath, int duration, long currentChatroomId, long userIdentity) {
        PacketTimeId idHolder = ServerTimeSync.getInstance().generatePacketId(userIdentity);
        // Type 8 is none of 10, 7, 23 or 9, so startSDKTransferingFile sends it down its audio
        // branch with the duration in the height slot.
        ChatMessage message = buildMessage(context, idHolder, 8, timeout, fullPath, currentChatroomId, userIdentity);
        startSDKTransferingFile(idHolder.getPacketId(), 8, timeout, fullPath, duration, message.getMessageDate(), message.getSecretVisibilityOrActivityType(), currentChatroomId, userIdentity);
    }


    public void setData(SingleFriendChatActivity context, ArrayList<MediaItem> paths, long currentChatroomId, long userIdentity) {
        int videoCount = 0;
        int imagesCount = 0;
        // Videos are removed from the caller's list in place and i steps back so the next item is
        // not skipped; for [v1, img, v2] both videos upload, the list ends as [img], imagesCount
        // is 1 and videoCount is 2.
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).ismIsVideoFile()) {
                videoCount++;

                // A file of 2^31 bytes or more makes parseInt throw; such a video is left out and
                // the rest of the selection goes on.
                int size;
                try {
                    size = Integer.parseInt(String.valueOf(new File(paths.get(i).getImagePath()).length()));
                } catch (NumberFormatException e) {
                    videoCount--;
                    paths.remove(i);
                    i--;
                    continue;
                }
                // For a video the two numeric slots carry the time span and the byte size instead
                // of an image's height and width.
                String VideoString = MessageUtils.makeMultimediaMessage(paths.get(i).getImagePath(), paths.get(i).getCaption(), paths.get(i).getVideoTimeSpan(), size);

                uploadVideo(context, VideoString, paths.get(i).getTimeout(), paths.get(i).getVideoTimeSpan(), currentChatroomId, userIdentity);
                paths.remove(i);
                i--;
            } else {
                imagesCount++;
            }
        }

        // Images go out only after every video upload has been started.
        if (paths.size() > 0) {
            sendImages(context, paths, currentChatroomId, userIdentity);
        }

        // The video count includes only videos whose size parsed, because a skipped one is taken
        // back off videoCount.
        String selectionString = getConcatedImageVideoSelectedMessgae(imagesCount, videoCount);
        Toast.makeText(App.getContext(), selectionString, Toast.LENGTH_LONG).show();
    }


    public void startSDKTransferingFile(String packetId, int messageType, int timeout, String upload_file_path_url, int height, long messageDate, boolean messageViewOrFile, long rId, long userIdentity) {
        try {
            // An empty message string starts no upload.
            if (upload_file_path_url.length() > 0) {
                // Types 10, 7 and 23 each measure the image header and pass width then height; the
                // height argument is not used for them.
                if (messageType == 10) {
                    String path = MessageUtils.getOnlyUrlFromMessage(upload_file_path_url);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(path, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    String caption = MessageUtils.getOnlyCaptionFromMessage(upload_file_path_url);
                    ServerTimeSync.getInstance().startFriendUploadFile(rId, packetId, 10, path, caption, imageWidth, imageHeight, timeout, messageDate, messageViewOrFile, userIdentity);

                } else if (messageType == 7) {
                    String path = MessageUtils.getOnlyUrlFromMessage(upload_file_path_url);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(path, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    String caption = MessageUtils.getOnlyCaptionFromMessage(upload_file_path_url);
                    ServerTimeSync.getInstance().startFriendUploadFile(rId, packetId, 7, path, caption, imageWidth, imageHeight, timeout, messageDate, messageViewOrFile, userIdentity);
                } else if (messageType == 23) {
                    String path = MessageUtils.getOnlyUrlFromMessage(upload_file_path_url);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(path, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    String caption = MessageUtils.getOnlyCaptionFromMessage(upload_file_path_url);
                    ServerTimeSync.getInstance().startFriendUploadFile(rId, packetId, 23, path, caption, imageWidth, imageHeight, timeout, messageDate, messageViewOrFile, userIdentity);
                } else if (messageType == 9) {
                    String path = MessageUtils.getOnlyUrlFromMessage(upload_file_path_url);
                    File videoFile = new File(path);
                    // Passes the byte size where images pass width and the caller's height, the
                    // video time span, after it; a size that does not fit an int throws and is
                    // caught below.
                    int size = Integer.parseInt(String.valueOf(videoFile.length()));
                    String caption = MessageUtils.getOnlyCaptionFromMessage(upload_file_path_url);
                    ServerTimeSync.getInstance().startFriendUploadFile(rId, packetId, 9, path, caption, size, height, timeout, messageDate, messageViewOrFile, userIdentity);
                } else {
                    String audioPath = MessageUtils.getOnlyUrlFromMessage(upload_file_path_url);
                    File audioFile = new File(audioPath);
                    // Any other type is sent as type 8 with the size in whole KiB, so a 5000-byte
                    // file gives 4.
                    int size = Integer.parseInt(String.valueOf(audioFile.length() / 1024));
                    String caption = "";
                    caption = MessageUtils.getOnlyCaptionFromMessage(upload_file_path_url);
                    ServerTimeSync.getInstance().startFriendUploadFile(rId, packetId, 8, audioPath, caption, size, height, timeout, messageDate, messageViewOrFile, userIdentity);
                }
            }
        } catch (Exception e) {

            // A failure is only printed, so the caller gets no signal that this message's upload
            // did not go out.
            e.printStackTrace();
        }

    }

    public void uploadVideo(SingleFriendChatActivity context, String path, int timeout, int videoTime, long currentChatroomId, long userIdentity) {
        try {
            // Here path is the full message string built by setData, not a bare file path, and
            // buildMessage stores it as the message text.
            PacketTimeId idHolder = ServerTimeSync.getInstance().generatePacketId(userIdentity);
            ChatMessage message = buildMessage(context, idHolder, 9, timeout, path, currentChatroomId, userIdentity);
            startSDKTransferingFile(idHolder.getPacketId(), 9, timeout, path, videoTime, message.getMessageDate(), message.getSecretVisibilityOrActivityType(), currentChatroomId, userIdentity);
        } catch (Exception e) {
            Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.selection_not_happen), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the same fields sendImages sets for images, but stores fullPath as the message text
     * unchanged and checks the secret timer under the "setMessageViewFile" key.
     */
    private ChatMessage buildMessage(SingleFriendChatActivity context, PacketTimeId idHolder, int type, int timeout, String fullPath, long currentChatroomId, long userIdentity) {
        ChatMessage message = new ChatMessage();
        message.setMessageType(type);
        message.setPacketType(6);
        message.setFriendId(currentChatroomId);
        message.setUserId(userIdentity);
        message.setMessage(fullPath);
        message.setFile_down_status(13);
        message.setPacketID(idHolder.getPacketId());
        message.setMessageStatus(102);
        if(ChatBackgroundStore.isSecretTimerVisible(currentChatroomId, "setMessageViewFile"))
            message.setSecretVisibilityOrActivityType(true);
        message.setMessageDate(idHolder.getTime1970());
        message.setTimeout(timeout);
        try {
            // Queues the item with operation 8 in SendQueue history, starts the queue and writes
            // it to the chat database; a failure in any of these is ignored and the message is
            // still returned, so the caller still starts the upload.
            ChatItem chatItem = FavoriteSorter.makeFriendChatMessageBridge(message, context, userIdentity);
            chatItem.setmOperationTipe(8);
            SendQueue.getInstance().addHistory(chatItem);
            SendQueue.getInstance().startProcess();
            ChatSmsDatabase.getChatSmsDatabaseInstance().addFriendHistory(message, userIdentity);

        } catch (Exception e) {
        }
        return message;
    }


    /**
     * 0 gives "", 1 gives "1 image", and any other value, say 3, gives "3 images".
     */
    private String pluralLabel(int value, String label) {
        if (value == 0) {
            return "";
        } else {
            switch (value) {
                case 1:
                    return value + " " + label;
                default:
                    return value + " " + label + "s";
            }
        }
    }
}
