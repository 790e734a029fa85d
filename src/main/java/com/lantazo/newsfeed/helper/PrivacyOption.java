/*
 * Turns a numeric privacy id into a label and an icon resource: 1 is only me, 15 is friends, and
 * any other value is public. setPrivecyId stores the id and refreshes both the label and the icon.
 */
package com.lantazo.newsfeed.helper;

import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import java.io.Serializable;

public class PrivacyOption implements Serializable {

	private int privacyId = 25;
	private String privacyName = App.getContext().getString(R.string.feed_privacy_public_str);
	private int privacyImageResourceId = R.drawable.public_icon;

	public PrivacyOption() {
		setPrivecyId(25);
	}

	public PrivacyOption(int privacyId) {
		// 0 is treated as unset and becomes the public default, 25.
		if (privacyId == 0) {
			setPrivecyId(25);
			return;
		}
		setPrivecyId(privacyId);
	}

	/**
	 * The field initializers already hold the public values; this method overwrites both fields on
	 * every id change.
	 */
	private void updatePrivacyFields() {
		if (privacyId == 1) {
			this.privacyName = App.getContext().getString(R.string.feed_privacy_only_me_str);
			privacyImageResourceId = R.drawable.onlyme_icon;
		} else if (privacyId == 15) {
			privacyName = App.getContext().getString(R.string.feed_privacy_friends_str);
			privacyImageResourceId = R.drawable.friends_icon;

		} else {
			this.privacyName = App.getContext().getString(R.string.feed_privacy_public_str);
			privacyImageResourceId = R.drawable.public_icon;
		}
	}

	public int getPrivecyId() {
		return privacyId;
	}

	public void setPrivecyId(int privacyId) {
		this.privacyId = privacyId;
		updatePrivacyFields();
	}

	public String getPrivecyName() {
		return privacyName;
	}

	public int getPrivacyImageResourceId() {
		return privacyImageResourceId;
	}

}
