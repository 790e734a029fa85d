package com.lantazo.newsfeed;

/**
 * Uploads the media of a post in the background, then sends the post (177) or its edit (178);
 * how far it got is told to the feed as local event 5011 (UploadProgressTracker). One upload runs
 * at a time (currentInstance).
 */
public class ImageUploaderService extends android.app.Service {

    /** The upload running now, or null; one upload at a time. */
    public static ImageUploaderService currentInstance;

    /** Runs the uploads of this service one after another. */
    private final java.util.concurrent.ExecutorService worker =
            java.util.concurrent.Executors.newSingleThreadExecutor(r -> new Thread(r, "ImageUploaderService"));

    /**
     * Uploads one image file to the image server and returns its path there, or null when the
     * upload fails. Progress goes to the listener in percent.
     */
    public static String uploadSingleImage(android.content.Context context, String filePath, com.lantazo.newsfeed.helper.UploadProgressListener listener) throws java.io.IOException {
        java.io.File file = new java.io.File(filePath);
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                com.lantazo.utils.ServerUrls.getImageServerUploadBaseUrl() + "ImageUploadHandler").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setFixedLengthStreamingMode(file.length());
        long sent = 0;
        try (java.io.InputStream in = new java.io.FileInputStream(file); java.io.OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                if (listener != null && file.length() > 0) listener.onUploadProgress((int) (sent * 100 / file.length()));
            }
        }
        if (connection.getResponseCode() != 200) return null;
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(body.toString("UTF-8"));
            return json.optBoolean("sucs") ? json.optString("iurl", null) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static final java.util.concurrent.ConcurrentLinkedQueue<Runnable> jobs = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** A new post with media: the files are uploaded, then the post is sent with their server paths. */
    public static void startUploadService(android.content.Context context, final com.lantazo.newsfeed.helper.TaggedFriendsDto status,
                                          final com.lantazo.baseclasses.Profile owner, final long groupId, final String groupName,
                                          final String locationName, final java.util.ArrayList<com.lantazo.newsfeed.likecomment.mediaitem.MediaItem> media,
                                          java.util.HashMap<?, ?> imagePathIds, final com.lantazo.ringme.AlbumDTO album, int uploadType, int actionId,
                                          final int validity, final com.google.android.gms.maps.model.LatLng location,
                                          final java.util.ArrayList<Long> taggedIds, final java.util.ArrayList<Integer> moodIds, final int privacy,
                                          final com.lantazo.live.services.model.LiveScheduleDateDto schedule, final com.lantazo.model.UserRoleDto role) {
        jobs.add(() -> {
            java.util.ArrayList<String> paths = uploadAll(media);
            if (paths == null) {
                return;
            }
            app.core.user.session.FriendRequestSender.sendPostStatusRequest(177, 1, status, owner, locationName, "", groupId, groupName,
                    validity, null, null, null, location, taggedIds, moodIds, privacy, paths, album, 0, schedule,
                    role == null ? 0 : role.getUserCurrentRole(), role == null ? 0 : role.getRoleId());
        });
        context.startService(new android.content.Intent(context, ImageUploaderService.class));
    }

    /** An edit that adds media: the new files are uploaded, then the edit is sent with their server paths. */
    public static void startUploadServiceForEdit(android.content.Context context, final com.lantazo.newsfeed.helper.EditableFeedData data) {
        jobs.add(() -> {
            if ((data.newMediaPaths = uploadAll(data.newMedia)) != null) {
                app.core.user.session.FriendRequestSender.sendEditStatusRequest(data, null);
            }
        });
        context.startService(new android.content.Intent(context, ImageUploaderService.class));
    }

    /** Uploads the files one by one, telling the feed the progress; null when one failed. */
    private static java.util.ArrayList<String> uploadAll(java.util.ArrayList<com.lantazo.newsfeed.likecomment.mediaitem.MediaItem> media) {
        com.lantazo.newsfeed.helper.UploadProgressTracker tracker = new com.lantazo.newsfeed.helper.UploadProgressTracker();
        tracker.setUploadOngoing(true);
        tracker.setMaxProgress(media == null ? 0 : media.size());
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        try {
            for (int i = 0; media != null && i < media.size(); i++) {
                app.messaging.DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5011, tracker);
                com.lantazo.newsfeed.likecomment.mediaitem.MediaItem item = media.get(i);
                // the file to send is the url (a picked photo's copy); its main url is the original, maybe a content uri
                String local = item.getMediaLocalUrl() != null ? item.getMediaLocalUrl() : item.getUrl() != null ? item.getUrl() : item.getMainUrl();
                String path = item.getSourceType() == 2 ? item.getMainUrl()
                        : uploadSingleImage(com.lantazo.ring.App.getContext(), local, null);
                if (path == null) {
                    throw new java.io.IOException("upload failed: " + local);
                }
                paths.add(path);
                tracker.setUploadedProgress(i + 1);
            }
            tracker.setUploadSucceed(true);
        } catch (Exception e) {
            com.lantazo.ring.ShareHelper.printStackTrace("ImageUploaderService", e);
            paths = null;
        }
        tracker.setUploadOngoing(false);
        app.messaging.DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5011, tracker);
        return paths;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        currentInstance = this;
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        worker.execute(() -> {
            Runnable job;
            while ((job = jobs.poll()) != null) {
                job.run();
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        currentInstance = null;
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
}
