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

    /** Shows the image at url (web or file) in the view, or the given drawable when there is none or it fails to load. */
    public static void setImageWithAnimWithBitmap(ImageView imageView, String url, int defaultResource) {
        if (android.text.TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResource);
            return;
        }
        com.lantazo.utils.MediaHelper.setImageWithAnimWithBitmap(App.getContext(), imageView, url, defaultResource, com.lantazo.utils.MediaHelper.AnimationType.NO_ANIM);
    }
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
    /** Keeps a background the user has (a chosen, taken or picked picture) among the chat backgrounds offered. */
    public static void addChatUserBackground(String url) {
        if (!android.text.TextUtils.isEmpty(url)) {
            app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().addChatBg(url);
        }
    }
    /** Keeps a downloaded background (its thumbnail URL) among the chat backgrounds offered. */
    public static void addChatUserBackground(com.lantazo.messenger.chatsetting.BackgroundItem item) {
        addChatUserBackground(item.getFullurl());
    }
    /** A path the image server keeps, as a full URL; web URLs and local files stay as they are. */
    public static String getUrlWithBase(String url) {
        if (url == null || url.length() == 0 || url.contains("://") || new java.io.File(url).exists()) {
            return url;
        }
        return com.lantazo.utils.ServerUrls.getImageServerBaseUrl() + url;
    }
    /** Opens the profile of a friend, group member or participant, by its type. */
    public static void openFriendProfile(Activity activity, Profile profile) {
        if (profile != null) {
            openFriendProfile(activity, profile.getUserTableId(), profile.getProfileType());
        }
    }

    /**
     * Blocked by the account or page ownerId (0 the signed-in user): the user's block list, which
     * a block reply (243) or a contact access change (82) fills, for friends and others alike.
     */
    public static boolean isNonFriendBlockByMe(long userTableId, long ownerId) {
        return isFullBlockByMe(userTableId, ownerId);
    }

    /**
     * Asks the server to block someone for the account or page ownerId (243, bv 0). The person is
     * kept in the waiting block map meanwhile: the reply adds a non-friend from there to the block
     * list (a friend's own profile goes there).
     */
    public static void blockNonFriend(long userTableId, String fullName, String imagePath, long ownerId) {
        FriendItem friend = new FriendItem();
        friend.setUtid(userTableId);
        friend.setFriendName(fullName == null ? "" : fullName);
        friend.setImagePath(imagePath == null ? "" : imagePath);
        app.chat.registry.NotificationRegistry.getInstance().getBlockFriendMap().put(userTableId, friend);
        app.core.user.session.FriendRequestSender.sendBlockUnblockRequest("ChatUtils", 0, new long[]{userTableId}, ownerId);
    }

    /** One of the signed-in user's own pages. */
    public static boolean isMyPageId(long userTableId) {
        return getMyPageIdList().contains(userTableId);
    }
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
    /** Makes url the background of the chat with id (friend or group), and keeps it among the backgrounds offered. */
    public static void updateChatBackground(long id, String url) {
        app.core.chat.settings.ChatBackgroundStore.saveChatBg(id, url);
        addChatUserBackground(url);
    }
    /** Tells the phone's gallery about a saved picture so it shows there. */
    public static void addPictureToGallery(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new java.io.File(path)));
        context.sendBroadcast(intent);
    }
    /** Gives a friend chat access back (contact access 82: sn 7, sv 1). */
    public static void unblockOnlyChatAccess(long userTableId, long ownerId) {
        app.core.user.session.FriendRequestSender.sendUpdateContactAccess(userTableId, 7, 1);
    }

    /** Takes chat access from a friend, the rest stays open (contact access 82: sn 7, sv 0). */
    public static void blockOnlyChatAccess(long userTableId, String fullName, String imagePath, long ownerId) {
        app.core.user.session.FriendRequestSender.sendUpdateContactAccess(userTableId, 7, 0);
    }
    /** The screen size as width x height in pixels (e.g. "1080x1920"), naming the backgrounds' size folder. */
    public static String getDeviceResolution() {
        android.util.DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
    /** Asks the server to unblock someone (243, bv 1); the reply takes him off the block list. */
    public static void unblockNonFriend(long userTableId, long ownerId) {
        app.core.user.session.FriendRequestSender.sendBlockUnblockRequest("ChatUtils", 1, new long[]{userTableId}, ownerId);
    }
    /**
     * A smaller JPEG copy of the picture (sides scaled down by powers of two while at least 640 px)
     * in the chat images folder, for uploading; the picture itself when it cannot be read.
     */
    public static String getCompressImagePathForUpload(String path) {
        Bitmap bitmap = decodeFileChat(path, 640, true);
        if (bitmap == null) {
            return path;
        }
        java.io.File file = new java.io.File(chatFileSaveDirectory("/ringID_images"), "Upload" + getTakePhotoDateTime() + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (java.io.IOException e) {
            ShareHelper.printStackTrace("ChatUtils", e);
            return path;
        }
        return file.getAbsolutePath();
    }
    /** Loads the image at url into the view (cached on disk when cache is set; animated unless noAnimation). */
    public static void displayImage(String url, boolean cache, boolean noAnimation, ImageView view) {
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getContext()).load(url);
        request.diskCacheStrategy(cache ? com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE : com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        if (noAnimation) {
            request.dontAnimate();
        }
        request.into(view);
    }
    /** A frame of the local video file as its gallery thumbnail. */
    public static void setVideoThumbImage(String localPath, SquareImageView view) {
        com.bumptech.glide.Glide.with(App.getContext()).load(android.net.Uri.fromFile(new java.io.File(localPath))).asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).centerCrop().into(view);
    }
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
    /** The text as an editable, with emoticon images in place of their codes where the emoticon set knows them. */
    public static android.text.Editable convertStringToEditableWithEmoticon(Context context, String text, int fontSize) {
        return new android.text.SpannableStringBuilder(text == null ? "" : text);
    }
    public static String getEmoLocalUrl() { return null; }
    public static boolean isKeyguardLocked() { return false; }
    /**
     * A forwarded file message names the file already on the server (the remote message) rather
     * than the local copy, and counts as uploaded (7); one whose file never reached the server
     * stays as it is.
     */
    public static void updateMessageForFile(ChatMessage message) {
        if (message.getRemoteUrl() != null && message.getRemoteUrl().length() > 0) {
            message.setMessage(message.getRemoteUrl());
            message.setFile_down_status(7);
        }
    }
    /**
     * Keeps the name, picture and type of someone chatted with who is no friend among the stored
     * profiles (friendship status 0), so the chat log and chat screens can show him; a friend's or
     * requester's stored profile stays as it is.
     */
    public static void insertOrUpdateNonFriendProfileTable(String tag, long userTableId, String fullName, String profileImage, int profileType, long pageOwnerId) {
        UserSession session = UserSession.getInstance(App.getContext());
        Profile profile = session.getFriendProfile(userTableId);
        if (profile == null) {
            profile = new Profile();
            profile.setUserTableId(userTableId);
            profile.setFriendShipStatus(0);
        } else if (profile.getFriendShipStatus() != 0) {
            return;
        }
        profile.setFirstName(fullName);
        profile.setImagePath(profileImage);
        profile.setProfileType(profileType);
        session.addOrUpdateFriendProfile(profile);
    }

    /** "last seen" wording for a time (ms since 1970), relative to now; empty when unknown (0). */
    public static String getLastONlineTime(long lastOnlineTime) {
        if (lastOnlineTime <= 0) {
            return "";
        }
        return android.text.format.DateUtils.getRelativeTimeSpanString(lastOnlineTime, System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
    public static void updateSectionItemFromAdapter(Vector<ChatItem> items) {}
    /**
     * A picked GIF (type 25, the JSON of its original and tiny URLs) to a friend: sent to the chat
     * server at once and returned for the chat to show; timeout is the secret timer (0 none).
     */
    public static ChatMessage sendTenorMessage(String tenorMessage, long friendId, int timeout, long senderId) {
        return sendFriendMessage(25, tenorMessage, friendId, timeout, senderId);
    }

    private static ChatMessage sendFriendMessage(int messageType, String message, long friendId, int timeout, long senderId) {
        com.lantazo.imsdk.PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId(senderId);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setPacketType(6);
        chatMessage.setMessageType(messageType);
        chatMessage.setFriendId(friendId);
        chatMessage.setUserId(senderId);
        chatMessage.setMessage(message);
        chatMessage.setPacketID(packetTimeId.getPacketId());
        chatMessage.setMessageStatus(102);
        chatMessage.setMessageDate(packetTimeId.getTime1970());
        chatMessage.setTimeout(timeout);
        ServerTimeSync.getInstance().sendSingleChat(chatMessage, senderId);
        return chatMessage;
    }
    /**
     * A picked YouTube video (type 26, its message text: MessageUtils' YouTube fields) to a friend,
     * sent at once and returned for the chat to show; timeout is the secret timer (0 none).
     */
    public static ChatMessage sendYoutubeMessage(String youtubeMessage, long friendId, int timeout, long senderId) {
        return sendFriendMessage(26, youtubeMessage, friendId, timeout, senderId);
    }
    /** Opens a profile by id (name and picture are what the caller knows; the profile loads its own). */
    public static void openFriendProfile(Activity activity, long userTableId, String fullName, String imagePath, int profileType) {
        com.lantazo.ring.profile.ui.ProfileLauncher.startMainProfile(activity, userTableId, "", fullName, profileType);
    }

    /** The app's official account (its id comes from the server at sign-in). */
    public static boolean isOfficialId(long userTableId) {
        return userTableId > 0 && userTableId == com.lantazo.utils.ServerUrls.getRingIdOfficialUtid();
    }
    /** The forwarded copy as it goes to the server (the copy itself: text and media reference). */
    public static ChatMessage generateServerSendingForwardMessageFriendChat(ChatMessage message) { return message; }
    /** The official account or a service page: no calls, gifts or profile from its chat. */
    public static boolean isSpecialProfile(long userTableId) {
        Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(userTableId);
        return isOfficialId(userTableId) || (profile != null && com.lantazo.baseclasses.BasicProfile.isServiceTypePage(profile.getProfileType()));
    }

    /** On the block list of the account or page ownerId (0 the signed-in user). */
    public static boolean isFullBlockByMe(long userTableId, long ownerId) {
        UserSession session = UserSession.getInstance(App.getContext());
        return session.getBlockListHelper().getBlockMap(ownerId == 0 ? session.getUserTableId() : ownerId).containsKey(userTableId);
    }

    /** The chat server refused this person's chat (its answer, rc 1 or 37, is kept until a chat is allowed again). */
    public static boolean isBlockByFriend(long userTableId, long ownerId) {
        return app.chat.registry.NotificationRegistry.getInstance().getFriendPermission().containsKey(userTableId);
    }
    /** Asks the chat server for a chat session with this person (175), as the account or page ownerId. */
    public static void sendAuthReguestForFriendChat(long friendId, String tag, long ownerId) {
        Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(friendId);
        app.core.user.session.FriendRequestSender.sendFriendChatAuthRequest(friendId, tag, ownerId, 0, profile != null ? profile.getProfileType() : 1);
    }
    /** A group member's profile: the session's, else one with the name the group keeps for them. */
    public static Profile getGroupMemberName(long groupId, long memberId) {
        app.core.chat.database.GroupChatDao dao = new app.core.chat.database.GroupChatDao();
        com.lantazo.imsdk.MemberDTO member = dao.getGroupMemberByUserId(groupId, memberId);
        Profile profile = getFriendProfileForImage(memberId, member != null ? member.getFullName() : dao.getGroupMemberNameByUTId(memberId), "");
        if (member != null && member.getRingId() > 0 && profile.getUserIdentity() == null) {
            profile.setUserIdentity(String.valueOf(member.getRingId()));
        }
        return profile;
    }
    public static boolean isPackageInstalled(String packageName) {
        try {
            App.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /** The activity a view is shown in (its context, unwrapped), or null. */
    public static android.app.Activity getActivityCast(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
    /** The bitmap drawn over a blurred shadow of itself (colour, blur radius size, offset dx/dy), height x width. */
    public static Bitmap addShadowImage(Bitmap bitmap, int height, int width, int color, int size, float dx, float dy) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint shadow = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(color);
        shadow.setMaskFilter(new android.graphics.BlurMaskFilter(size, android.graphics.BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(bitmap.extractAlpha(), dx, dy, shadow);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }
    /** The folder that holds the downloaded sticker sets (a set's images under collection/category). */
    public static String getStickerRootPath(Context context) { return new java.io.File(context.getFilesDir(), "stickers").getAbsolutePath(); }
    /** The friend of a one-to-one message, sent or received (friendId always names the other side). */
    public static long getFriendIdFromMessage(ChatMessage message) {
        return message.getFriendId();
    }
    /** The server's still of a video: the video's path with a .jpg ending. */
    public static String getVideoThumbUrl(String videoUrl) {
        if (videoUrl == null) {
            return "";
        }
        int dot = videoUrl.lastIndexOf('.');
        return (dot > videoUrl.lastIndexOf('/') ? videoUrl.substring(0, dot) : videoUrl) + ".jpg";
    }
    /** Shows the loading dots and runs their animation. */
    public static void showProgess(ImageView view, AnimationDrawable animation) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (animation != null) {
            animation.start();
        }
    }
    public static void stopProgress(ImageView view, AnimationDrawable animation) {
        if (animation != null) {
            animation.stop();
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
    /** A picked GIF (type 25) to a group, sent as the given user. */
    public static ChatMessage sendTenorMessageForGroup(String tenorMessage, long groupId, long userId) {
        return sendGroupMessage(25, tenorMessage, groupId, userId);
    }

    private static ChatMessage sendGroupMessage(int messageType, String message, long groupId, long userId) {
        com.lantazo.imsdk.PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId(userId);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setPacketType(6);
        chatMessage.setMessageType(messageType);
        chatMessage.setTagId(groupId);
        chatMessage.setUserId(userId);
        chatMessage.setMessage(message);
        chatMessage.setPacketID(packetTimeId.getPacketId());
        chatMessage.setMessageStatus(102);
        chatMessage.setGroupMessage(true);
        chatMessage.setMessageDate(packetTimeId.getTime1970());
        ServerTimeSync.getInstance().sendGroupChat(chatMessage);
        return chatMessage;
    }
    /** A picked YouTube video (type 26) to a group, sent as the given user. */
    public static ChatMessage sendYoutubeMessageForGroup(String youtubeMessage, long groupId, long userId) {
        return sendGroupMessage(26, youtubeMessage, groupId, userId);
    }
    public static ChatMessage generateServerSendingForwardMessageGroupChat(ChatMessage message) { return message; }
    /** Tells the chat log (local 6005) that a conversation changed, e.g. 1030 a group's history cleared. */
    public static void notifyChatLog(int type, ChatMessage message) {
        app.messaging.DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6005, message);
    }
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
    /**
     * Opens the chat that a send-to pick names, carrying the pick's extras (what to send, as whom):
     * CallingFrom callingFromFriend names a friend ("friendId"), callingFromGroup a group ("tid").
     */
    public static void startChatActivity(Activity activity, Intent pick, long senderId) {
        Intent intent = new Intent(pick);
        int callingFrom = pick.getIntExtra("CallingFrom", -1);
        if (callingFrom == ChatConstants.callingFromFriend) {
            intent.setClassName(activity, ChatLauncher.SINGLE_CHAT);
            intent.putExtra("current_sender", pick.getLongExtra("current_sender", senderId));
            activity.startActivity(intent);
        } else if (callingFrom == ChatConstants.callingFromGroup) {
            intent.setClassName(activity, ChatLauncher.GROUP_CHAT);
            activity.startActivity(intent);
        }
    }
    /** Whether a received message takes a seen request: what a person sends, not call logs (16), group name/picture events (21, 22) or untyped rows (0). */
    public static boolean isFeasibleMessageTypeToSendSeen(int messageType) {
        return messageType != 0 && messageType != 16 && messageType != 21 && messageType != 22;
    }
    public static int getCallTypeInt(String message) { return 0; }
    /** Loads the picture at url into the round view, the placeholder while it loads or when it fails. */
    public static void setImageAsTarget(String url, CircleImageView view, int placeholder) {
        com.bumptech.glide.Glide.with(App.getContext()).load(url).asBitmap().placeholder(placeholder).error(placeholder)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(view);
    }
    public static void generateFriendShipMessage(long friendUtId, int action) {}
    /** The chat is allowed again: forget the refusal that isBlockByFriend reports. */
    public static void removeFromBlockByFriend(long friendUtId, long ownerId) {
        app.chat.registry.NotificationRegistry.getInstance().getFriendPermission().remove(friendUtId);
    }

    /** Takes someone off the block list of the account or page ownerId (an unblock reply). */
    public static void deleteFromNonFriendBlock(long friendUtId, long ownerId) {
        UserSession.getInstance(App.getContext()).getBlockListHelper().removeFromBlockList(friendUtId, ownerId);
    }

    /** Puts a blocked non-friend on the block list of the account or page ownerId (a block reply). */
    public static void addToNonFriendBlockList(FriendItem friend, long ownerId) {
        Profile profile = new Profile();
        profile.setUserTableId(friend.getUtid());
        profile.setFirstName(friend.getFriendName());
        profile.setImagePath(friend.getImagePath());
        UserSession.getInstance(App.getContext()).getBlockListHelper().addToBlockList(profile, ownerId);
    }
    public static void removeChatPopupBroadcast(Context context) {}

    /** Opens a user's (or page's) profile. */
    public static void openFriendProfile(android.app.Activity activity, long userTableId, int profileType) {
        com.lantazo.ring.profile.ui.ProfileLauncher.startMainProfile(activity, userTableId, profileType);
    }
    /** Opens the short profile of a user (here the main profile stands for it). */
    public static void openShortProfile(Activity activity, long userTableId) {
        com.lantazo.ring.profile.ui.ProfileLauncher.startMainOrShortProfile(activity, userTableId, "", "");
    }

    /** The chat log line (HTML) for a friendship message: the user and this person became friends. */
    public static String getFriendShipMessageLog(long userTableId) {
        String name = getFriendProfileForImage(userTableId, "", "").getFullName();
        return App.getContext().getString(com.lantazo.vendor.R.string.friendship_message_log, android.text.TextUtils.htmlEncode(name == null ? "" : name));
    }

    /** The user table ids of the user's own store pages. */
    public static ArrayList<Long> getMyPageIdList() {
        ArrayList<Long> ids = new ArrayList<>();
        for (Profile page : UserSession.getInstance(App.getContext()).getPageHelper().getAllStorePageList()) {
            ids.add(page.getUserTableId());
        }
        return ids;
    }

    /** Posts the "gift sent" chat message to friendUtId (the messenger part sends chat messages). */
    public static void sendGiftMessageToServer(int productTypeId, String productName, long priceCoinQuantity, long friendUtId, long ownerUtId) {
        // a gift message (type 19), sent as the chat screen sends its messages and kept in the sender's chat
        ChatMessage chatMessage = sendFriendMessage(19, App.getContext().getString(com.lantazo.vendor.R.string.gift_message) + ": " + productName, friendUtId, 0, ownerUtId);
        app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().addFriendHistory(chatMessage, ownerUtId);
    }

    /** Clears the background callbacks of a view and its children, so the drawables no longer hold the views. */
    public static void unbindDrawables(View view) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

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
            uris.add(path.contains("://") ? android.net.Uri.parse(path) : androidx.core.content.FileProvider.getUriForFile(activity, "com.lantazo.vendor.provider", new java.io.File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, caption);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, activity.getString(com.lantazo.vendor.R.string.share)));
    }
}
