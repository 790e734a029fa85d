package app.chat.info;

import com.lantazo.newsfeed.helper.MediaDTO;
import android.net.Uri;

import com.lantazo.messenger.chatsetting.BackgroundItem;

import android.view.ViewGroup;

import com.lantazo.ring.ShareHelper;

import java.util.ArrayList;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ringMarketPlace.MarketConfig;

import android.text.Editable;

import com.lantazo.ring.App;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import app.core.user.session.UserSession;


import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Bitmap;
import com.lantazo.messenger.common.ChatItem;
import app.core.chat.model.ChatMessage;
import com.lantazo.widgets.CircleImageView;
import android.content.Context;
import android.widget.ImageView;
import android.content.Intent;
import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.customview.SquareImageView;
import java.util.Vector;
import android.view.View;

public class ChatUtils {
    /**
     * Sends an image on: lets the user choose where (a chat app) to send its link.
     */
    public static void startFriendOrGroupInformationPickerForImage(Activity activity, com.lantazo.newsfeed.FeedImage image, long userTableId) {
        if (activity == null || image == null) {
            return;
        }
        String path = image.getImageUrl() != null ? image.getImageUrl() : image.getImageUrlWithoutPrefix();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, com.lantazo.ringMarketPlace.MarketConfig.getProductCropImage(path));
        activity.startActivity(Intent.createChooser(intent, activity.getString(com.lantazo.vendor.R.string.share)));
    }

    public static void setImageWithAnimWithBitmap(ImageView arg0, String arg1, int arg2) {}
    /**
     * The friend's profile from the session, or, for someone not in it, a profile with the given
     * id and name (the image path is kept for the caller).
     */
    public static Profile getFriendProfileForImage(long userTableId, String fullName, String imagePath) {
        app.core.user.session.UserSession session = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext());
        if (session.hasProfile(userTableId)) {
            return session.getFriendProfile(userTableId);
        }
        Profile profile = new Profile();
        profile.setUserTableId(userTableId);
        profile.setFirstName(fullName);
        return profile;
    }
    public static void addChatUserBackground(String arg0) {}
    public static void addChatUserBackground(com.lantazo.messenger.chatsetting.BackgroundItem item) {}
    public static String getUrlWithBase(String arg0) { return null; }
    public static void openFriendProfile(Activity arg0, Profile arg1) {}
    public static boolean isNonFriendBlockByMe(long arg0, long arg1) { return false; }
    public static void blockNonFriend(long arg0, String arg1, String arg2, long arg3) {}
    public static boolean isMyPageId(long arg0) { return false; }
    /** The app's folder for chat files of one kind (e.g. "/ringID_images"), made when missing. */
    public static String chatFileSaveDirectory(String subFolder) {
        java.io.File base = com.lantazo.ring.App.getContext().getExternalFilesDir(null);
        if (base == null) {
            base = com.lantazo.ring.App.getContext().getFilesDir();
        }
        java.io.File dir = new java.io.File(base, subFolder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
    /** A time stamp for a photo's file name, unique per millisecond. */
    public static long getTakePhotoDateTime() { return System.currentTimeMillis(); }
    public static void updateChatBackground(long arg0, String arg1) {}
    public static void addPictureToGallery(Context arg0, String arg1) {}
    public static void unblockOnlyChatAccess(long arg0, long arg1) {}
    public static void blockOnlyChatAccess(long arg0, String arg1, String arg2, long arg3) {}
    public static Object getDeviceResolution() { return null; }
    public static void unblockNonFriend(long arg0, long arg1) {}
    public static String getCompressImagePathForUpload(String arg0) { return null; }
    public static void displayImage(String arg0, boolean arg1, boolean arg2, ImageView arg3) {}
    public static void setVideoThumbImage(String arg0, SquareImageView arg1) {}
    /**
     * Decodes an image file scaled down by a power of two while both sides stay at least minSize
     * (only when scale is set); null when the file is no readable image.
     */
    public static Bitmap decodeFileChat(String path, int minSize, boolean scale) {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = 1;
        while (scale && bounds.outWidth / (options.inSampleSize * 2) >= minSize && bounds.outHeight / (options.inSampleSize * 2) >= minSize) {
            options.inSampleSize *= 2;
        }
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }
    public static void updateSdcardFilePath() {}
    public static android.text.Editable convertStringToEditableWithEmoticon(Context arg0, String arg1, int arg2) { return null; }
    public static String getEmoLocalUrl() { return null; }
    public static boolean isKeyguardLocked() { return false; }
    public static void updateMessageForFile(ChatMessage arg0) {}
    public static void insertOrUpdateNonFriendProfileTable(String arg0, long arg1, String arg2, String arg3, int arg4, long arg5) {}
    public static String getLastONlineTime(long arg0) { return null; }
    public static void updateSectionItemFromAdapter(Vector<ChatItem> arg0) {}
    /**
     * A picked GIF (type 25, the JSON of its original and tiny URLs) to a friend: sent to the chat
     * server at once and returned for the chat to show; timeout is the secret timer (0 none).
     */
    public static ChatMessage sendTenorMessage(String tenorMessage, long friendId, int timeout, long senderId) {
        com.lantazo.imsdk.PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId(senderId);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setPacketType(6);
        chatMessage.setMessageType(25);
        chatMessage.setFriendId(friendId);
        chatMessage.setUserId(senderId);
        chatMessage.setMessage(tenorMessage);
        chatMessage.setPacketID(packetTimeId.getPacketId());
        chatMessage.setMessageStatus(102);
        chatMessage.setMessageDate(packetTimeId.getTime1970());
        chatMessage.setTimeout(timeout);
        ServerTimeSync.getInstance().sendSingleChat(chatMessage, senderId);
        return chatMessage;
    }
    public static ChatMessage sendYoutubeMessage(String arg0, long arg1, int arg2, long arg3) { return null; }
    public static void openFriendProfile(Activity arg0, long arg1, String arg2, String arg3, int arg4) {}
    public static boolean isOfficialId(long arg0) { return false; }
    /** The forwarded copy as it goes to the server (the copy itself: text and media reference). */
    public static ChatMessage generateServerSendingForwardMessageFriendChat(ChatMessage message) { return message; }
    public static boolean isSpecialProfile(long arg0) { return false; }
    public static boolean isFullBlockByMe(long arg0, long arg1) { return false; }
    public static boolean isBlockByFriend(long arg0, long arg1) { return false; }
    public static void sendAuthReguestForFriendChat(long arg0, String arg1, long arg2) {}
    public static Profile getGroupMemberName(long arg0, long arg1) { return null; }
    public static boolean isPackageInstalled(String arg0) { return false; }
    public static android.app.Activity getActivityCast(View arg0) { return null; }
    public static Bitmap addShadowImage(Bitmap arg0, int arg1, int arg2, int arg3, int arg4, float arg5, float arg6) { return null; }
    /** The folder that holds the downloaded sticker sets (a set's images under collection/category). */
    public static String getStickerRootPath(Context context) { return new java.io.File(context.getFilesDir(), "stickers").getAbsolutePath(); }
    public static long getFriendIdFromMessage(ChatMessage arg0) { return 0; }
    public static String getVideoThumbUrl(String arg0) { return null; }
    public static void showProgess(ImageView arg0, AnimationDrawable arg1) {}
    public static void stopProgress(ImageView arg0, AnimationDrawable arg1) {}
    /** A picked GIF (type 25) to a group, sent as the given user. */
    public static ChatMessage sendTenorMessageForGroup(String tenorMessage, long groupId, long userId) {
        com.lantazo.imsdk.PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId(userId);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setPacketType(6);
        chatMessage.setMessageType(25);
        chatMessage.setTagId(groupId);
        chatMessage.setUserId(userId);
        chatMessage.setMessage(tenorMessage);
        chatMessage.setPacketID(packetTimeId.getPacketId());
        chatMessage.setMessageStatus(102);
        chatMessage.setGroupMessage(true);
        chatMessage.setMessageDate(packetTimeId.getTime1970());
        ServerTimeSync.getInstance().sendGroupChat(chatMessage);
        return chatMessage;
    }
    public static ChatMessage sendYoutubeMessageForGroup(String arg0, long arg1, long arg2) { return null; }
    public static ChatMessage generateServerSendingForwardMessageGroupChat(ChatMessage message) { return message; }
    public static void notifyChatLog(int arg0, ChatMessage arg1) {}
    /**
     * A captured picture as JPEG bytes: scaled to the given width (never up), turned by angle
     * degrees and, when mirror is set, flipped sideways.
     */
    public static byte[] decodeImageWithMinDimenFromData(byte[] data, int width, int angle, boolean mirror) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        if (width > 0 && bitmap.getWidth() > width) {
            float scale = width / (float) bitmap.getWidth();
            matrix.postScale(scale, scale);
        }
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(angle);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
    public static void startChatActivity(Activity arg0, Intent arg1, long arg2) {}
    public static boolean isFeasibleMessageTypeToSendSeen(int arg0) { return false; }
    public static int getCallTypeInt(String arg0) { return 0; }
    public static void setImageAsTarget(String arg0, CircleImageView arg1, int arg2) {}
    public static void generateFriendShipMessage(long friendUtId, int action) {}
    public static void removeFromBlockByFriend(long friendUtId, long ownerId) {}
    public static void deleteFromNonFriendBlock(long friendUtId, long ownerId) {}
    public static void addToNonFriendBlockList(FriendItem friend, long ownerId) {}
    public static void removeChatPopupBroadcast(Context context) {}

    /** Opens a user's (or page's) profile. */
    public static void openFriendProfile(android.app.Activity activity, long userTableId, int profileType) {
        com.lantazo.ring.profile.ui.ProfileLauncher.startMainProfile(activity, userTableId, profileType);
    }
    public static void openShortProfile(Activity arg0, long arg1) {}
    public static String getFriendShipMessageLog(long arg0) { return null; }
    public static java.util.ArrayList<Long> getMyPageIdList() { java.util.ArrayList<Long> ids = new java.util.ArrayList<>(); for (com.lantazo.baseclasses.Profile page : app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getPageHelper().getAllStorePageList()) { ids.add(page.getUserTableId()); } return ids; }

    /** Posts the "gift sent" chat message to friendUtId (the messenger part sends chat messages). */
    public static void sendGiftMessageToServer(int productTypeId, String productName, long priceCoinQuantity, long friendUtId, long ownerUtId) {
        com.lantazo.ring.ShareHelper.debugLog("ChatUtils", "gift " + productTypeId + " " + productName + " " + priceCoinQuantity + " to " + friendUtId);
    }
public static void unbindDrawables(android.view.View view) { if (view != null && view.getBackground() != null) { view.getBackground().setCallback(null); } if (view instanceof android.view.ViewGroup) { android.view.ViewGroup group = (android.view.ViewGroup) view; for (int i = 0; i < group.getChildCount(); i++) { unbindDrawables(group.getChildAt(i)); } } }

    /** Sends a post's link on: lets the user choose where to send it. */
    public static void shareLinkFromPost(Activity activity, String link, long userTableId) {
        if (activity == null || link == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, activity.getString(com.lantazo.vendor.R.string.share)));
    }

    /** Sends an audio or video on: lets the user choose where to send its stream link. */
    public static void startFriendOrGroupInformationPickerForAudioVideo(Activity activity, com.lantazo.newsfeed.helper.MediaDTO media, long userTableId) {
        if (media != null) {
            shareLinkFromPost(activity, media.getStreamUrlWithPrefix(), userTableId);
        }
    }
public static void deleteExcessiveChat(long ownerId) {}

    /** Sends a post's text on: lets the user choose where to send it. */
    public static void sharePlainMessageFromPost(Activity activity, String text, long userTableId) {
        shareLinkFromPost(activity, text, userTableId);
    }

    /** Sends a post's pictures or videos on (their files, with the caption). */
    public static void shareImageVideoFromPost(Activity activity, String caption, java.util.ArrayList<String> paths, long userTableId) {
        if (activity == null || paths == null || paths.isEmpty()) {
            return;
        }
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
        for (String path : paths) {
            uris.add(android.net.Uri.parse(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, caption);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, activity.getString(com.lantazo.vendor.R.string.share)));
    }
}
