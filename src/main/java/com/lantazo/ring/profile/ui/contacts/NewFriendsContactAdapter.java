/*
 * Backs a RecyclerView list of profiles in which each row shows a collapsed summary that can
 * expand into an action panel with call, chat, video, info and friend-request controls. For each
 * row, onBindViewHolder looks up a friend record in UserSession. That record's friendship status,
 * or its absence, decides which icons and request controls appear and what each click sends. One
 * selected profile at a time is tracked: highlightHolder toggles and records it in selectedProfile
 * and selectedHolder, resetSearchHolder collapses it, and binding re-reads selectedProfile so the
 * expanded state follows the profile when holders are recycled. Actions that need the network
 * first check connectivity and otherwise show a toast, and the static requestMode flag swaps
 * request controls for a call/chat icon.
 */
package com.lantazo.ring.profile.ui.contacts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.customview.utils.TextViewUtils;
import com.lantazo.widgets.CircleImageView;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.ScrollCallback;
import com.lantazo.ring.ui.UserSelectListener;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.widgets.ProfileImageView;

import app.chat.info.ChatLauncher;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;

public class NewFriendsContactAdapter extends RecyclerView.Adapter<NewFriendsContactAdapter.ContactViewHolder> {

	/**
	 * Passed as the first argument to the FriendActions and FriendRequestSender calls and to the
	 * ShareHelper logging calls.
	 */
	private String logTag = "NewFriendsContactAdapter";
	private Activity activity;
	/**
	 * Kept by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
	 * current contents.
	 */
	private ArrayList<Profile> profiles;
	/**
	 * Profile whose row is expanded, or null when none is; onBindViewHolder and highlightHolder
	 * compare it to rows by getUserIdentity, not by object identity.
	 */
	private Profile selectedProfile = null;
	/**
	 * When non-null, told the bind-time position of a row whose info area was tapped, after the
	 * expansion has been toggled.
	 */
	private ScrollCallback uiUpdateListener;

	/**
	 * When false, a friend's favorite checkbox stays hidden even for a favorite; the separate
	 * favoriteIcon still follows getIsFavorite.
	 */
	private boolean showFavoriteCheckBox = false;
	private boolean showRemoveButton = false;
	/**
	 * Static, so every instance shares it and each constructor call overwrites it. When true,
	 * incoming and outgoing request rows show the call/chat icon and hide their request controls.
	 */
	private static boolean requestMode;

	/**
	 * Holder currently showing the expanded panel, paired with selectedProfile so
	 * resetSearchHolder can collapse it directly without waiting for a rebind.
	 */
	private ContactViewHolder selectedHolder = null;
	/**
	 * When non-null, given the tapped profile each time a row's info area is tapped, except for
	 * the user's own row.
	 */
	private UserSelectListener userSelectListener;

	/**
	 * The activity is used for session lookups, screen launches and toasts; a null profiles list
	 * simply yields an empty list.
	 */
	public NewFriendsContactAdapter(Activity activity, boolean requestMode, ArrayList<Profile> profiles) {
		this.activity = activity;
		NewFriendsContactAdapter.requestMode = requestMode;
		this.profiles = profiles;
	}

	/**
	 * Collapses the previously expanded holder back to its summary and clears both selection
	 * fields. Any exception inside is caught and ignored, so callers can invoke it without
	 * checking state first.
	 */
	private void resetSearchHolder() {
		try {
			if (selectedHolder != null) {
				selectedHolder.allItemLayout.setVisibility(View.VISIBLE);
				selectedHolder.friendItemLayout.setVisibility(View.GONE);
				selectedHolder = null;
			}
			// Cleared even when no holder was recorded, so the selection is reset either way.
			selectedProfile = null;
		} catch (Exception e) {

		}
	}

	/**
	 * A null or empty list gives 0; for example, three profiles give 3.
	 */
	@Override
	public int getItemCount() {
		if (profiles != null && profiles.size() != 0) {
			return profiles.size();
		} else {
			return 0;
		}
	}

	/**
	 * Caches every view of the row layout once per inflated view. allItemLayout is the collapsed
	 * summary and friendItemLayout the expanded panel; exactly one of them is meant to be visible.
	 */
	public static class ContactViewHolder extends RecyclerView.ViewHolder {
		TextView phoneContactHeader;
		LinearLayout topLayout;
		RelativeLayout allItemLayout;
		CheckBox favoriteCheckBox;
		RelativeLayout contactInfoLayout;
		ImageView favoriteIcon;
		TextView userNameText;
		TextView ringIdText;
		ProfileImageView userImage;
		ImageButton rowStateButton;
		ImageView friendIcon;
		RelativeLayout addFriendLayout;
		LinearLayout incomingRequestLayout;
		RelativeLayout removeFriendLayout;
		RelativeLayout rejectLayout;
		RelativeLayout acceptLayout;
		LinearLayout addFriendRequestLayout;
		LinearLayout friendItemLayout;
		RelativeLayout completeLayout;
		ProfileImageView friendPicture;
		ImageButton callButton;
		ImageButton chatButton;
		ImageButton videoCallButton;
		ImageButton infoButton;
		TextView pendingAddFriendText;
		ImageButton expandStateButton;
		TextView expandUserNameText;
		TextView expandUserNameText1;
		TextView expandRingIdText;
		CircleImageView hiddenUserImage;
		TextView hiddenUserName;
		TextView hiddenUserId;
		ImageButton hiddenStateInfoButton;
		TextView hiddenStateText;
		TextView hiddenCompleteAccText;
		TextView hiddenLaterText;
		TextView hiddenRejectText;
		RelativeLayout circleImageLayout;

		public ContactViewHolder(View v) {
			super(v);
			phoneContactHeader = (TextView) v.findViewById(R.id.rngPhoneContactheader);
			topLayout = (LinearLayout) v.findViewById(R.id.topLayout);
			allItemLayout = (RelativeLayout) v.findViewById(R.id.rngAllItemRL1);
			favoriteCheckBox = (CheckBox) v.findViewById(R.id.rngAllItem_fav_cb);
			contactInfoLayout = (RelativeLayout) v.findViewById(R.id.rngAllItemContactInfo);
			favoriteIcon = v.findViewById(R.id.favIcon);
			userNameText = (TextView) v.findViewById(R.id.rngAllItemUserName);
			ringIdText = (TextView) v.findViewById(R.id.rngAllItemUserRingId);
			userImage = (ProfileImageView) v.findViewById(R.id.rngAllItemUserImage);
			rowStateButton = (ImageButton) v.findViewById(R.id.rngAllItemUserStateBtn);
			friendIcon = v.findViewById(R.id.frndImgIcon);
			addFriendLayout = (RelativeLayout) v.findViewById(R.id.rng_all_contacts_req_single_item_add_friend);
			incomingRequestLayout = (LinearLayout) v.findViewById(R.id.incomingReqBtnLayout);
			removeFriendLayout = (RelativeLayout) v.findViewById(R.id.rng_all_contacts_req_single_item_remove_friend);
			// Cleared here; only the add-friend branch of onBindViewHolder gives it a listener.
			removeFriendLayout.setOnClickListener(null);
			rejectLayout = (RelativeLayout) v.findViewById(R.id.rngItemHiddenRejectRL);
			acceptLayout = (RelativeLayout) v.findViewById(R.id.rngItemHiddenAcceptRL);
			addFriendRequestLayout = (LinearLayout) v.findViewById(R.id.rngAddFrndReqRL);
			// Accept and reject get listeners only when an incoming-request row is bound.
			acceptLayout.setOnClickListener(null);
			rejectLayout.setOnClickListener(null);
			friendItemLayout = (LinearLayout) v.findViewById(R.id.rngFriendItem);
			completeLayout = (RelativeLayout) v.findViewById(R.id.rngPhoneContactComplete);
			friendPicture = (ProfileImageView) v.findViewById(R.id.friendProPic);
			callButton = (ImageButton) v.findViewById(R.id.phoneContactCallBtn);
			chatButton = (ImageButton) v.findViewById(R.id.phoneContactChatBtn);
			videoCallButton = (ImageButton) v.findViewById(R.id.phoneContactVideoCallBtn);
			infoButton = (ImageButton) v.findViewById(R.id.phoneContactInfoBtn);
			pendingAddFriendText = (TextView) v.findViewById(R.id.rngPendingAddFriendTV);
			expandStateButton = (ImageButton) v.findViewById(R.id.rngAllContactsItemUserStateBtn1);
			expandUserNameText = (TextView) v.findViewById(R.id.rngAllContactsItemUserNameExpand);
			expandUserNameText1 = (TextView) v.findViewById(R.id.rngAllContactsItemUserNameExpand1);
			expandRingIdText = (TextView) v.findViewById(R.id.rngAllContactsItemUserRingIdExpand1);
			hiddenUserImage = (CircleImageView) v.findViewById(R.id.rngPendingItemHiddenUserImage);
			hiddenUserName = (TextView) v.findViewById(R.id.rngPendingItemHiddenUserName);
			hiddenUserId = (TextView) v.findViewById(R.id.rngPendingItemHiddenUserID);
			hiddenStateInfoButton = (ImageButton) v.findViewById(R.id.rngAddItemHiddenUserStateImgInfoBtn);
			hiddenStateText = (TextView) v.findViewById(R.id.rngPendingItemHidderUserStateTV);
			hiddenCompleteAccText = (TextView) v.findViewById(R.id.rngPendingItemHiddenCompleteAccTV);
			hiddenLaterText = (TextView) v.findViewById(R.id.rngPendingItemHiddenLaterTV);
			hiddenRejectText = (TextView) v.findViewById(R.id.rngPendingItemHiddenRejectTV);
			// New holders start collapsed; onBindViewHolder shows the panel only for the selected
			// profile.
			friendItemLayout.setVisibility(View.GONE);
			circleImageLayout = (RelativeLayout) v.findViewById(R.id.circleImgRL);
		}
	}

	/**
	 * Resets the parts every row shares, then branches on the session's friend record. Statuses 2,
	 * 3 and 1 get their own icons and click actions, any other status gets only the shared
	 * handlers set after those branches, and a missing record falls to the add-friend branch,
	 * which is built from the list profile. Holders are recycled, so each branch must set every
	 * visibility and listener it relies on.
	 */
	@Override
	public void onBindViewHolder(ContactViewHolder contactViewHolder, int position) {

		// Position at bind time; the click handlers capture this value and pass it to
		// highlightHolder and uiUpdateListener.
		final int pos = position;
		final Profile profile = profiles.get(pos);
		final ContactViewHolder holder = contactViewHolder;
		final Profile contact;
		if (profile != null) {
			// Looks up the session's friend record by user table id; a null result sends the row
			// to the add-friend branch at the end.
			contact = UserSession.getInstance(activity).getFriendProfile(profile.getUserTableId());
		} else {
			contact = null;
		}

		holder.userNameText.setText(TextViewUtils.getLeftToRightFormattedString(profile.getEllipsizeName(16)));
		holder.expandUserNameText.setText(TextViewUtils.getLeftToRightFormattedString(profile.getEllipsizeName(16)));
		holder.expandUserNameText1.setText(TextViewUtils.getLeftToRightFormattedString(profile.getEllipsizeName(16)));
		holder.expandRingIdText.setText(profile.getFormatedUId());

		// These views are hidden on every bind, and no branch shows them again.
		holder.ringIdText.setVisibility(View.GONE);
		holder.topLayout.setVisibility(View.GONE);
		holder.phoneContactHeader.setVisibility(View.GONE);
		// Only the incoming-request branch sets a new avatar listener, so in every other state
		// tapping the avatar does nothing.
		holder.circleImageLayout.setOnClickListener(null);

		if (contact != null) {

			// Both avatar views take the friend record's image rather than the list profile's. The
			// path is trimmed, so it must be non-null.
			FriendActions.setProfileImage(activity, logTag, holder.userImage, contact.getImagePath().trim(), contact.getFullName(), contact.getProfileColor());

			holder.incomingRequestLayout.setVisibility(View.GONE);
			holder.addFriendRequestLayout.setVisibility(View.GONE);
			FriendActions.setProfileImage(activity, logTag, holder.friendPicture, contact.getImagePath().trim(), contact.getFullName(), contact.getProfileColor());
			// Restores the expanded panel when this row's profile is the selected one. Otherwise
			// the panel is collapsed, because this holder may have been expanded for a different
			// profile before it was recycled.
			if (selectedProfile != null && selectedProfile.getUserIdentity().equals(contact.getUserIdentity())) {
				holder.allItemLayout.setVisibility(View.GONE);
				holder.friendItemLayout.setVisibility(View.VISIBLE);
			} else {
				holder.allItemLayout.setVisibility(View.VISIBLE);
				holder.friendItemLayout.setVisibility(View.GONE);
			}

			// Tapping the info area first toggles expansion, then reports the contact and the
			// position to whichever listeners are set.
			holder.contactInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					highlightHolder(holder, contact, pos);
					if(userSelectListener !=null) {
						userSelectListener.onUserSelect(contact);
					}
					if (uiUpdateListener != null) {
						uiUpdateListener.updateUI(pos);
					}
				}
			});

			holder.hiddenUserName.setText(TextViewUtils.getLeftToRightFormattedString(contact.getEllipsizeName(8)));
			// 2: incoming friend request
			if (contact.getFriendShipStatus() == 2) {
				holder.favoriteCheckBox.setVisibility(View.GONE);
				holder.favoriteIcon.setVisibility(View.GONE);
				holder.incomingRequestLayout.setVisibility(View.VISIBLE);
				holder.removeFriendLayout.setVisibility(View.GONE);
				holder.ringIdText.setVisibility(View.GONE);

				// Without requestMode the row shows the incoming-request icon and the Later/Reject
				// texts. With it, the request controls are hidden and the call/chat icon is shown
				// instead.
				if (!requestMode) {
					holder.rowStateButton.setImageResource(R.drawable.incoming_friend_request);
					holder.expandStateButton.setImageResource(R.drawable.incoming_friend_request);
					holder.hiddenRejectText.setVisibility(View.VISIBLE);
					holder.hiddenLaterText.setVisibility(View.VISIBLE);
					holder.addFriendLayout.setVisibility(View.GONE);
					holder.incomingRequestLayout.setVisibility(View.VISIBLE);
				} else {
					holder.rowStateButton.setImageResource(R.drawable.contacts_call_chat);
					holder.expandStateButton.setImageResource(R.drawable.contacts_call_chat);
					holder.incomingRequestLayout.setVisibility(View.GONE);
					holder.addFriendLayout.setVisibility(View.GONE);
				}

				// The only state in which tapping the avatar opens the contact's main profile, and
				// only while connected.
				holder.circleImageLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								ProfileLauncher.startMainProfile(activity, contact.getUserTableId(), contact.getUserIdentity());
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});

				// Call, chat and video act at once, with no connectivity check; startFriendCall
				// ignores a null profile.
				holder.callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							startFriendCall(contact);
						}
					}
				});

				holder.chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens a one-to-one chat using the contact's table id, name and profile
						// type, plus the session user's own table id.
						ChatLauncher.startSingleFriendChatActivity(activity ,contact.getUserTableId(),contact.getFullName(),false,
								false,UserSession.getInstance(App.getContext()).getUserTableId(),contact.getProfileType());
					}
				});

				holder.videoCallButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							CallHelper.startVideoCall(contact.getUserTableId(), activity);
						}
					}
				});

				// Info opens the main or the short profile, chosen inside ProfileLauncher, and
				// passes the name as well as both ids.
				holder.infoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								ProfileLauncher.startMainOrShortProfile(activity, contact.getUserTableId(), contact.getUserIdentity(), contact.getFullName());
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});

				holder.completeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								ProfileLauncher.startMainProfile(activity, contact.getUserTableId(), contact.getUserIdentity());
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});

				// Rechecks the status on the captured contact object at click time, so if it is no
				// longer 2 when tapped, nothing is sent.
				holder.acceptLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								if (contact.getFriendShipStatus() == 2) {
									FriendActions.sendAcceptUpdateWithUtID(logTag, contact.getUserTableId(), activity);
								}
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});

				// Rejecting sends an ignore update for the contact's table id, guarded by the same
				// status recheck as accept.
				holder.rejectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								if (contact.getFriendShipStatus() == 2) {
									FriendRequestSender.sendIgnoreFriendUpdate(logTag, contact.getUserTableId());
								}
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}

					}
				});
			// 3: outgoing request pending
			} else if (contact.getFriendShipStatus() == 3) {
				holder.favoriteCheckBox.setVisibility(View.GONE);
				holder.favoriteIcon.setVisibility(View.GONE);
				// Outgoing pending requests reuse the add-friend request area; its label below is
				// switched to cancel-request text.
				holder.addFriendRequestLayout.setVisibility(View.VISIBLE);
				holder.removeFriendLayout.setVisibility(View.GONE);
				holder.ringIdText.setVisibility(View.GONE);
				// Without requestMode, the add-friend slot becomes a visible cancel button with
				// the pending icon. With it, the slot is hidden and the call/chat icon is used.
				if (!requestMode) {

					holder.rowStateButton.setImageResource(R.drawable.home_pending_request);
					holder.friendIcon.setVisibility(View.GONE);
					holder.pendingAddFriendText.setText(R.string.cancel_request);
					holder.pendingAddFriendText.setVisibility(View.VISIBLE);
					holder.expandStateButton.setImageResource(R.drawable.home_pending_request);
					holder.addFriendLayout.setVisibility(View.VISIBLE);
				} else {
					holder.rowStateButton.setImageResource(R.drawable.contacts_call_chat);
					holder.expandStateButton.setImageResource(R.drawable.contacts_call_chat);
					holder.addFriendLayout.setVisibility(View.GONE);
				}
				// The incoming-request controls have no role for an outgoing request, so any click
				// handler from an earlier bind is removed.
				holder.incomingRequestLayout.setOnClickListener(null);

				holder.callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startFriendCall(contact);
					}
				});

				holder.chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatLauncher.startSingleFriendChatActivity(activity ,contact.getUserTableId(),contact.getFullName(),false,
								false,UserSession.getInstance(App.getContext()).getUserTableId(),contact.getProfileType());
					}
				});

				holder.videoCallButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CallHelper.startVideoCall(contact.getUserTableId(), activity);
					}
				});

				// Tapping the expanded panel calls highlightHolder, which collapses the row when
				// it is the selected one.
				holder.friendItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						highlightHolder(holder, contact, pos);
					}
				});

				holder.infoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								ProfileLauncher.startMainOrShortProfile(activity, contact.getUserTableId(), contact.getUserIdentity(), contact.getFullName());
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});

				holder.completeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								ProfileLauncher.startMainProfile(activity, contact.getUserTableId(), contact.getUserIdentity());
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});

				// Here the add-friend slot cancels the pending request by sending the same ignore
				// update that rejects an incoming one.
				holder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								FriendRequestSender.sendIgnoreFriendUpdate(logTag, contact.getUserTableId());
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}

					}
				});
			// 1: already friends
			} else if (contact.getFriendShipStatus() == 1) {

				// Disabled while the checked state is set, because the listener from this holder's
				// previous bind is still attached and only acts while the box is enabled. Example:
				// the holder last showed a favorite and now shows a non-favorite.
				// setChecked(false) fires the old listener, but isEnabled is false, so
				// deleteFriendFromFavorite is not called.
				holder.favoriteCheckBox.setEnabled(false);

				if (contact.getIsFavorite() == 1) {
					holder.favoriteCheckBox.setChecked(true);
					holder.favoriteCheckBox.setVisibility(View.VISIBLE);
					holder.favoriteIcon.setVisibility(View.VISIBLE);
				} else {
					holder.favoriteCheckBox.setChecked(false);
					holder.favoriteCheckBox.setVisibility(View.GONE);
					holder.favoriteIcon.setVisibility(View.GONE);
				}
				// Re-enabled before the new listener is attached, so later taps by the user do
				// update favorites.
				holder.favoriteCheckBox.setEnabled(true);

				// Overrides the visibility chosen above: the checkbox shows only when
				// showFavoriteCheckBox is true, while favoriteIcon keeps its own state.
				if (showFavoriteCheckBox) {
					holder.favoriteCheckBox.setVisibility(View.VISIBLE);
				} else {
					holder.favoriteCheckBox.setVisibility(View.GONE);
				}
				// A user toggle updates the contact object, the favorite icon and the session's
				// favorite list together, keyed by user identity.
				holder.favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						if (holder.favoriteCheckBox.isEnabled()) {
							if (b == true) {
								contact.setIsFavorite(1);
								holder.favoriteIcon.setVisibility(View.VISIBLE);
								UserSession.getInstance(activity).addFriendToFavorite(contact.getUserIdentity());
							} else {
								contact.setIsFavorite(0);
								holder.favoriteIcon.setVisibility(View.GONE);
								UserSession.getInstance(activity).deleteFriendFromFavorite(contact.getUserIdentity());
							}
						}
					}
				});
				if (selectedProfile != null && selectedProfile.getUserIdentity().equals(contact.getUserIdentity())) {
					holder.friendItemLayout.setVisibility(View.VISIBLE);
					holder.allItemLayout.setVisibility(View.GONE);
				} else {
					holder.friendItemLayout.setVisibility(View.GONE);
					holder.allItemLayout.setVisibility(View.VISIBLE);
				}
				holder.contactInfoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						highlightHolder(holder, contact, pos);
						if(userSelectListener !=null) {
							userSelectListener.onUserSelect(contact);
						}
						if (uiUpdateListener != null) {
							uiUpdateListener.updateUI(pos);
						}
					}
				});
				holder.friendItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						highlightHolder(holder, contact, pos);
					}
				});
				// Friends get the complete-profile icon and no request controls in either mode.
				holder.rowStateButton.setImageResource(R.drawable.contacts_complete_profile);
				holder.expandStateButton.setImageResource(R.drawable.contacts_complete_profile);
				holder.friendIcon.setVisibility(View.GONE);
				holder.addFriendLayout.setVisibility(View.GONE);
				holder.incomingRequestLayout.setVisibility(View.GONE);

				holder.callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startFriendCall(contact);
					}
				});

				holder.chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatLauncher.startSingleFriendChatActivity(activity ,contact.getUserTableId(),contact.getFullName(),false,
								false,UserSession.getInstance(App.getContext()).getUserTableId(),contact.getProfileType());
					}
				});

				holder.videoCallButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CallHelper.startVideoCall(contact.getUserTableId(), activity);
					}
				});

				// Besides the connectivity check, the session is asked at click time whether the
				// contact is still a friend; if not, nothing opens.
				holder.infoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								if (UserSession.getInstance(activity).isFriend(contact.getUserIdentity())) {
									ProfileLauncher.startMainOrShortProfile(activity, contact.getUserTableId(), contact.getUserIdentity(), contact.getFullName());
								}
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});

				holder.completeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contact != null) {
							if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
								if (UserSession.getInstance(activity).isFriend(contact.getUserIdentity())) {
									ProfileLauncher.startMainProfile(activity, contact.getUserTableId(), contact.getUserIdentity());
								}
							} else {
								AppUtils.checkNetworkToast(activity.getApplicationContext());
							}
						}
					}
				});
			}
			// Set after the status branches, so every row that has a friend record ends up with
			// this toggle-and-notify handler, replacing any set earlier in this method.
			holder.contactInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					highlightHolder(holder, contact, pos);
					if(userSelectListener !=null) {
						userSelectListener.onUserSelect(contact);
					}
					if (uiUpdateListener != null) {
						uiUpdateListener.updateUI(pos);
					}
				}
			});
			// Likewise applied to every friend-record row: tapping the expanded panel toggles it
			// through highlightHolder.
			holder.friendItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					highlightHolder(holder, contact, pos);
				}
			});
		} else { // Request Sending Profile
			holder.favoriteCheckBox.setVisibility(View.GONE);
			holder.favoriteIcon.setVisibility(View.GONE);
			holder.ringIdText.setVisibility(View.GONE);

			if (showRemoveButton) {
				holder.removeFriendLayout.setVisibility(View.GONE);
			} else {
				holder.removeFriendLayout.setVisibility(View.GONE);
			}
			holder.addFriendRequestLayout.setVisibility(View.VISIBLE);
			FriendActions.setProfileImage(activity, logTag, holder.userImage, profile.getImagePath().trim(), profile.getFullName(), profile.getProfileColor());
			FriendActions.setProfileImage(activity, logTag, holder.friendPicture, profile.getImagePath().trim(), profile.getFullName(), profile.getProfileColor());
			holder.incomingRequestLayout.setVisibility(View.GONE);
			holder.addFriendLayout.setVisibility(View.VISIBLE);
			holder.friendIcon.setVisibility(View.VISIBLE);
			holder.pendingAddFriendText.setText("Add Friend");
			// When this profile is the selected one, the expanded panel is reshown with the
			// add-friend control, since a recycled holder may carry another state.
			if (selectedProfile != null && selectedProfile.getUserIdentity().equals(profile.getUserIdentity())) {
				holder.friendItemLayout.setVisibility(View.VISIBLE);
				holder.addFriendLayout.setVisibility(View.VISIBLE);
				holder.incomingRequestLayout.setVisibility(View.GONE);
				holder.friendIcon.setVisibility(View.VISIBLE);
				holder.pendingAddFriendText.setText("Add Friend");
				holder.allItemLayout.setVisibility(View.GONE);
			} else {
				holder.friendItemLayout.setVisibility(View.GONE);
				holder.allItemLayout.setVisibility(View.VISIBLE);
			}
			holder.contactInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the user's own row clears any selection instead of expanding it, and
					// the listeners are not notified.
					if (UserSession.getInstance(activity).isMySelf(profile.getUserIdentity())) {
						resetSearchHolder();
					} else {
						highlightHolder(holder, profile, pos);
						if(userSelectListener!=null) {
							userSelectListener.onUserSelect(profile);
						}
						if (uiUpdateListener != null) {
							uiUpdateListener.updateUI(pos);
						}
					}
				}
			});

			holder.friendItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					highlightHolder(holder, profile, pos);
				}
			});
			holder.rowStateButton.setImageResource(R.drawable.add_request_contact);
			holder.expandStateButton.setImageResource(R.drawable.add_request_contact);

			holder.chatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatLauncher.startSingleFriendChatActivity(activity ,profile.getUserTableId(),profile.getFullName(),false,
							false,UserSession.getInstance(App.getContext()).getUserTableId(),profile.getProfileType());
				}
			});
			holder.callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startFriendCall(profile);
				}
			});
			holder.videoCallButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (profile != null) {
						CallHelper.startVideoCall(profile.getUserTableId(), activity);
					}
				}
			});
			holder.infoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs the profile before the null check, so a null profile shows up in the
					// log.
					ShareHelper.errorLog(logTag,"pcDTO.getProfile() "+profile);
					if (profile != null) {
						if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
							ProfileLauncher.startMainOrShortProfile(activity, profile.getUserTableId(), profile.getUserIdentity(), profile.getFullName());
						} else {
							AppUtils.checkNetworkToast(activity.getApplicationContext());
						}
					}
				}
			});

			holder.completeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (profile != null) {
						if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
							ProfileLauncher.startMainProfile(activity, profile.getUserTableId(), profile.getUserIdentity());
						} else {
							AppUtils.checkNetworkToast(activity.getApplicationContext());
						}
					}
				}
			});

			// Sends the add-friend update while connected; any exception it throws is logged and
			// swallowed, so the click never crashes the list.
			holder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (profile != null) {
						if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
							try {
								FriendActions.sendAddFriendUpdate(logTag, profile.getUserTableId(), activity);
							} catch (Exception e) {
								ShareHelper.printStackTrace(logTag, e);
							}
						} else {
							AppUtils.checkNetworkToast(activity.getApplicationContext());
						}
					}
				}
			});

			// Sends a removal of the suggestion for this profile's table id while connected.
			holder.removeFriendLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (profile != null) {
						if (NetworkUtils.isConnectedToInternet(activity.getApplicationContext())) {
							FriendRequestSender.removeSuggestionFriendRequest(logTag, profile.getUserTableId());
						} else {
							AppUtils.checkNetworkToast(activity.getApplicationContext());
						}
					}
				}
			});


		}

	}

	/**
	 * Every row inflates the same layout. attachToRoot is false because RecyclerView attaches item
	 * views itself.
	 */
	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rng_common_contacts_req_single_item, viewGroup, false);
		return new ContactViewHolder(itemView);
	}

	/**
	 * A null profile is ignored; otherwise the call screen opens with the profile's table id and
	 * full name.
	 */
	private void startFriendCall(Profile profile) {
		if (profile != null) {
			CallHelper.startFriendCallActivity(profile.getUserTableId(), profile.getFullName(), activity);
		}
	}

	/**
	 * Toggles the single expanded row. Example: tapping A expands A. Tapping B then collapses A's
	 * holder through resetSearchHolder and expands B. Tapping B again collapses B and clears the
	 * selection.
	 */
	private void highlightHolder(ContactViewHolder holder, Profile profile, int pos) {
		// Looks up the friend record by user identity, whereas onBindViewHolder looks it up by
		// table id; this record decides what the expanded panel offers.
		Profile frndProfile = UserSession.getInstance(activity).getFriendProfile(profile.getUserIdentity());
		// The same profile is already selected, so this tap collapses the row and clears both
		// selection fields.
		if (selectedProfile != null && selectedProfile.getUserIdentity().equals(profile.getUserIdentity())) {// resetting
			holder.allItemLayout.setVisibility(View.VISIBLE);
			holder.friendItemLayout.setVisibility(View.GONE);

			ShareHelper.debugLog(logTag, " I am in the 1st block");

			selectedProfile = null;
			selectedHolder = null;
		} else {
			// Collapses the previously recorded holder before this one is recorded, so two holders
			// are never both recorded as expanded.
			resetSearchHolder();
			selectedProfile = profile;
			selectedHolder = holder;

			holder.allItemLayout.setVisibility(View.GONE);

			ShareHelper.debugLog(logTag, " I am in the 2nd block");
			// A friend's panel shows the complete-profile area and hides both request controls.
			if (frndProfile != null) {
				if (frndProfile.getFriendShipStatus() == 1) {
					selectedHolder.completeLayout.setVisibility(View.VISIBLE);
					selectedHolder.friendItemLayout.setVisibility(View.VISIBLE);
					selectedHolder.addFriendLayout.setVisibility(View.GONE);
					selectedHolder.incomingRequestLayout.setVisibility(View.GONE);
				} else {
					selectedHolder.friendItemLayout.setVisibility(View.VISIBLE);
					if (frndProfile.getFriendShipStatus() == 2) {
						// For an incoming request, the panel shows accept/reject unless
						// requestMode is set, in which case both request controls are hidden.
						if (!requestMode) {
							selectedHolder.addFriendLayout.setVisibility(View.GONE);
							selectedHolder.friendIcon.setVisibility(View.GONE);

							selectedHolder.incomingRequestLayout.setVisibility(View.VISIBLE);
						} else {
							selectedHolder.incomingRequestLayout.setVisibility(View.GONE);
							selectedHolder.addFriendLayout.setVisibility(View.GONE);
						}
					} else if (frndProfile.getFriendShipStatus() == 3) {
						// For an outgoing request, the panel shows the cancel slot unless
						// requestMode is set, in which case it shows the call/chat icon and hides
						// the request controls and label.
						if (!requestMode) {
							selectedHolder.friendIcon.setVisibility(View.GONE);
							selectedHolder.incomingRequestLayout.setVisibility(View.GONE);
							selectedHolder.addFriendLayout.setVisibility(View.VISIBLE);
						} else {
							selectedHolder.expandStateButton.setImageResource(R.drawable.contacts_call_chat);
							selectedHolder.incomingRequestLayout.setVisibility(View.GONE);
							selectedHolder.pendingAddFriendText.setVisibility(View.GONE);
							selectedHolder.friendIcon.setVisibility(View.GONE);
							selectedHolder.addFriendLayout.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// With no friend record, the panel offers Add Friend and hides the
				// incoming-request controls.
				selectedHolder.friendItemLayout.setVisibility(View.VISIBLE);
				selectedHolder.addFriendLayout.setVisibility(View.VISIBLE);
				selectedHolder.pendingAddFriendText.setText("Add Friend");
				selectedHolder.friendIcon.setVisibility(View.VISIBLE);
				selectedHolder.incomingRequestLayout.setVisibility(View.GONE);
			}
		}
	}
}
