/*
 * Holds one media item for feeds and players: stream and thumbnail paths with server-prefixed
 * forms, owner and album data, like, comment, share and view counts, and download progress.
 * Setters for streamUrl and mediaType rebuild streamUrlWithPrefix; setThumbImageUrl, setDuration
 * and setFullName likewise rebuild the thumbnail URL, display duration and shortened name. Because
 * the prefix is computed at set time and setIsLocal does not recompute it, the local flag must be
 * set before the stream URL or media type. Title and artist defaults are read from App resources,
 * so an App context must exist before any instance is made.
 */
package com.lantazo.newsfeed.helper;

import android.text.TextUtils;

import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.TokenEncoder;
import com.lantazo.vendor.R;

import java.io.Serializable;
import java.util.UUID;

public class MediaDTO implements Serializable, Comparable<MediaDTO>, Cloneable {

	/**
	 * Title and artist start as localized placeholder strings, and the other initialized strings
	 * start empty. mediaId stays null until setMediaId is called.
	 */
	private String mediaId, streamUrl = "", thumbImageUrl = "", hashTagName = "",
			title = App.getContext().getResources().getString(R.string.title_untitled),
			artist = App.getContext().getResources().getString(R.string.artist_unknown),
			streamUrlWithPrefix = "", thumbImageUrlWithPrefix = "", showableDuration = "", albumName = "", statusId = "",
			fullName = "", ellipsizedName = "";
	private String fbShareLinkContentId = "", ownerProfileImage = "";
	/**
	 * The i*State fields are ints, and any nonzero value reads as true in isILike, isIComment and
	 * isIShare.
	 */
	private int thumbImageWidth, thumbImageHeight, iLikeState = 0, iCommentState = 0, iShareState = 0, mediaViewType = 0, mediaType = 0, searchSuggestionType, totalMediaCount;

	private long ownerId, lastSeekPosition, duration;
	private int totalLikes, totalComments, totalViews, totalShares;

	/**
	 * 25 is also PrivacyOption's default, which it shows as public.
	 */
	private int mediaPrivacy = 25;
	private String albumId;

	private String downloadedLocalFilePath = "";
	private long downloadFileFullSize = 0, downloadedFileSize = 0;
	/**
	 * -1 in both download-state fields is the value before any setDownloadState call.
	 */
	private int downloadState = -1, downloadDbId = 0;
	private boolean localFlag = false;
	private int previousDownloadState = -1;
	private UUID mediaUUID;
	private long utid;

	public MediaDTO(int mediaType) {
		this.mediaType = mediaType;
	}

	public MediaDTO() {
	}

	/**
	 * Builds the playable URL. A null or blank path gives "", media type 1 gets the audio server
	 * base, type 2 gets the VOD resource base, and local items or any other type keep the raw
	 * path.
	 */
	private void updateStreamUrlWithPrefix() {
		if (streamUrl == null || streamUrl.trim().length() == 0) {
			streamUrlWithPrefix = "";
			return;
		}

		if (mediaType == 1 && !isLocal()) {
			streamUrlWithPrefix = ServerUrls.getAudioServerBaseUrl() + streamUrl;
		} else if (mediaType == 2 && !isLocal()) {
			streamUrlWithPrefix = ServerUrls.getVodResServerBaseUrl() + streamUrl;
		} else if (mediaType == 4 && !isLocal()) {
			streamUrlWithPrefix = streamUrl;
		} else {
			streamUrlWithPrefix = streamUrl;
		}
	}

	public void setPageId(long pageId) {

	}

	public void setTotalLikes(int totalLikes) {
		this.totalLikes = totalLikes;
	}

	/**
	 * @param totalComments
	 *            the totalComments to set
	 */
	public void setTotalComments(int totalComments) {
		this.totalComments = totalComments;
	}

	public void setIsIComment(boolean isIComment) {
		// Booleans are stored as 1 or 0 in the same int that setIsIComment(int) writes directly.
		this.iCommentState = isIComment ? 1 : 0;
	}

	public void setIsIShare(int iShareState) {
		this.iShareState = iShareState;
	}

	public void setTotalShares(int totalShares) {
		this.totalShares = totalShares;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		// Null and empty names both reset fullName and ellipsizedName to "", so neither getter
		// returns null after this call.
		if (!TextUtils.isEmpty(fullName)) {
			this.fullName = fullName;
			setEllipsizedName();
		} else {
			this.fullName = "";
			this.ellipsizedName = "";
		}
	}

	public void setEllipsizedName() {
		// Names over 30 characters are cut to 30 characters plus "..."; for example, a
		// 35-character name becomes 33 characters.
		if (fullName.length() > 30) {
			this.ellipsizedName = fullName.substring(0, 30) + "...";
		} else {
			this.ellipsizedName = fullName;
		}

	}

	public int getThumbImageHeight() {
		return thumbImageHeight;
	}

	public void setThumbImageHeight(int thumbImageHeight) {
		this.thumbImageHeight = thumbImageHeight;
	}

	public int getTotalShares() {
		return totalShares;
	}

	public int getTotalComments() {
		return totalComments;
	}

	public boolean isIComment() {
		return iCommentState != 0;
	}

	public boolean isIShare() {
		return iShareState != 0;
	}

	public void setIsIComment(int iCommentState) {
		this.iCommentState = iCommentState;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist() {
		return artist;
	}

	public String getStreamUrlWithPrefix() {
		return streamUrlWithPrefix;
	}

	/**
	 * Returns the token stored by the last getFbShareLinkWithPrefix call, or "" before any such
	 * call.
	 */
	public String getfbShareLinkCntntIdHs() {
		return "" + fbShareLinkContentId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
		// A non-empty id must be UUID text; otherwise UUID.fromString throws
		// IllegalArgumentException after mediaId has already been stored. An empty id leaves the
		// previous mediaUUID in place.
		if (!TextUtils.isEmpty(this.mediaId)) {
			setMediaUUID(UUID.fromString(this.mediaId));
		}
	}

	public UUID getMediaUUID() {
		return mediaUUID;
	}

	public void setMediaUUID(UUID mediaUUID) {
		this.mediaUUID = mediaUUID;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
		updateStreamUrlWithPrefix();
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
		updateStreamUrlWithPrefix();
	}

	public void setAudioSize(int audioSize) {
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public void setThumbImageUrl(String thumbImageUrl) {
		this.thumbImageUrl = thumbImageUrl;
		setThumbImageUrlWithPrefix();
	}

	public void setThumbImageUrlWithPrefix() {
		if (this.thumbImageUrl == null || this.thumbImageUrl.trim().length() == 0) {
			this.thumbImageUrlWithPrefix = "";
			return;
		}
		// Thumbnails always take the VOD resource base, whatever the media type or local flag.
		this.thumbImageUrlWithPrefix = ServerUrls.getVodResServerBaseUrl() + this.thumbImageUrl;
	}

	public String getThumbImageUrlWithPrefix() {
		return thumbImageUrlWithPrefix;
	}

	public void setSerial(int serial) {

	}

	public int getThumbImageWidth() {
		return thumbImageWidth;
	}

	public void setThumbImageWidth(int thumbImageWidth) {
		this.thumbImageWidth = thumbImageWidth;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
		setShowableDuration();
	}

	public String getShowableDuration() {
		return showableDuration;
	}

	public void setShowableDuration() {
		// The display text comes from DateUtils, so it reflects the duration last passed to
		// setDuration.
		this.showableDuration = DateUtils.getShowableDurationString(duration);
	}

	public void setHashTagList(String[] hashTagList) {
	}

	public void setLastSerial(int lastSerial) {

	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setLastSeekPosition(long lastSeekPosition) {
		this.lastSeekPosition = lastSeekPosition;
	}

	public long getLastSeekPosition() {
		return lastSeekPosition;
	}

	public int getTotalMediaCount() {
		return totalMediaCount;
	}

	public void setTotalMediaCount(int totalMediaCount) {
		this.totalMediaCount = totalMediaCount;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone gives a shallow copy; the fields are primitives, strings and a UUID.
		return super.clone();
	}

	// download feature
	public String getDowloadedLocalFilePath() {
		return downloadedLocalFilePath;
	}

	public void setDowloadedLocalFilePath(String downloadedLocalFilePath) {
		this.downloadedLocalFilePath = downloadedLocalFilePath;
	}

	public long getDownloadFileFullSize() {
		return downloadFileFullSize;
	}

	public void setDownloadFileFullSize(long downloadFileFullSize) {
		this.downloadFileFullSize = downloadFileFullSize;
	}

	public long getDownloadedFileSize() {
		return downloadedFileSize;
	}

	public void setDownloadedFileSize(long downloadedFileSize) {
		this.downloadedFileSize = downloadedFileSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		// Keeps the old value so isDownloadStateChanged can tell whether this call changed the
		// state.
		previousDownloadState = this.downloadState;
		this.downloadState = downloadState;
	}

	public int getDownloadDbId() {
		return downloadDbId;
	}

	public void setDownloadDbId(int downloadDbId) {
		this.downloadDbId = downloadDbId;
	}

	public void setIsLocal(boolean isLocal) {
		this.localFlag = isLocal;
	}

	public boolean isLocal() {
		return localFlag;
	}

	public int getProgress() {
		// A zero full size returns 0 instead of dividing by zero.
		if (downloadFileFullSize == 0) {
			return 0;
		}
		float percent = (downloadedFileSize / (float) downloadFileFullSize) * 100; // <-- it's a float
		// Truncates toward zero: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99.
		return (int) percent;
	}

	public boolean isILike() {
		return this.iLikeState != 0;
	}

	public void setIsILike(boolean isILike) {
		this.iLikeState = isILike ? 1 : 0;
	}

	public void setIsILike(int iLikeState) {
		this.iLikeState = iLikeState;
	}

	public String getHashTagName() {
		return hashTagName;
	}

	public void setHashTagName(String hashTagName) {
		this.hashTagName = hashTagName;
	}

	public int getSearachSuggestionType() {
		return searchSuggestionType;
	}

	public void setSearachSuggestionType(int searchSuggestionType) {
		this.searchSuggestionType = searchSuggestionType;
	}

	public void updateLikeVars(int isILike, int totalLikes) {
		// -1 means keep the current like state; the total is replaced either way.
		this.iLikeState = isILike == -1 ? this.iLikeState : isILike;
		this.totalLikes = totalLikes;
	}

	public void updateLikeCount(int totalLikes) {
		this.totalLikes = totalLikes;
	}

	public void updateCommentVars(int isIComment, int totalComments) {
		// Same -1 rule as updateLikeVars, applied to comments.
		this.iCommentState = isIComment == -1 ? this.iCommentState : isIComment;
		this.totalComments = totalComments;
	}

	public boolean isDownloadStateChanged() {
		return previousDownloadState != downloadState;
	}

	public void updateDownloadVars(MediaDTO mediaDTO) {
		// Copies download data only from an item with the same stream path, and this object's
		// streamUrl must be non-null. previousDownloadState is not touched, so
		// isDownloadStateChanged still compares against the state before the last
		// setDownloadState.
		if (this.streamUrl.equals(mediaDTO.streamUrl)) {
			this.downloadedLocalFilePath = mediaDTO.downloadedLocalFilePath;
			this.downloadFileFullSize = mediaDTO.downloadFileFullSize;
			this.downloadedFileSize = mediaDTO.downloadedFileSize;
			this.downloadState = mediaDTO.downloadState;
		}
	}

	public int getTotalLikes() {
		return totalLikes;
	}

	public int getTotalViews() {
		return totalViews;
	}

	public void setTotalViews(int totalViews) {
		this.totalViews = totalViews;
	}

	public void setMediaViewType(int mediaViewType) {
		this.mediaViewType = mediaViewType;
	}

	public int getMediaViewType() {
		return mediaViewType;
	}

	public long getOwnerId() {
		// Returns utid and overwrites ownerId with it.
		return ownerId = utid;
	}

	public String getFbShareLinkWithPrefix(long utId, String mediaId) {
		// Cleared first, so that if token encoding throws, the stored token is empty rather than
		// left over from an earlier call.
		fbShareLinkContentId = "";
		String mediaLinkWithPrefix = ServerUrls.getWebUrl() + "player/embed?id=";
		ShareHelper.debugLog("MediaLinkToShare", "utId is " + utId + " mediaId is " + mediaId);
		// The token is built from the given user id and media id plus the auth server address and
		// port, and it is kept for getfbShareLinkCntntIdHs.
		fbShareLinkContentId = TokenEncoder.encrypt(utId, mediaId, ServerUrls.getAuthServerIp(), ServerUrls.getComPort());
		ShareHelper.debugLog("MediaLinkToShare", mediaLinkWithPrefix + fbShareLinkContentId);
		return mediaLinkWithPrefix + fbShareLinkContentId;
	}

	public int getMediaPrivacy() {
		return mediaPrivacy;
	}

	public void setMediaPrivacy(int mediaPrivacy) {
		this.mediaPrivacy = mediaPrivacy;
	}

	public String getEllipsizedName() {
		return this.ellipsizedName;
	}

	@Override
	public int compareTo(MediaDTO another) {
		// The reversed operands sort by mediaId in descending string order; both ids must be
		// non-null.
		return another.getMediaId().compareTo(this.mediaId);
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public long getUtid() {
		return utid;
	}

	public void setUtid(long utid) {
		this.utid = utid;
	}

	public String getOwnerProfileImage() {
		return ownerProfileImage;
	}

	public void setOwnerProfileImage(String ownerProfileImage) {
		this.ownerProfileImage = ownerProfileImage;
	}

}
