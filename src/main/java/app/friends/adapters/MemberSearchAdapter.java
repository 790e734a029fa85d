/*
 * Fills a ListView-style list of chat members, each row showing a name, a picture and a second
 * line. getView checks each member against the signed-in user first, then the session's friend
 * profiles, then the group-chat database or the member's own fields. Group mode decides whether
 * the second line shows a last-seen time or a formatted identity. Rows reuse inflated views
 * through a holder kept in the view's tag.
 */
package app.friends.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.ring.App;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.core.chat.database.GroupChatDao;
import app.chat.info.ChatUtils;
import app.core.user.session.UserSession;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MemberSearchAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up on the next
     * getCount and getView.
     */
    ArrayList<MemberDTO> members;
    /**
     * Consulted only in group mode, to name members who have no friend profile.
     */
    GroupChatDao resolver;
    private boolean groupMode;

    public MemberSearchAdapter(ArrayList<MemberDTO> members, boolean isGroup) {
        this.members = members;
        groupMode = isGroup;
        resolver = new GroupChatDao();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MemberDTO at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder memberViewHolder = null;

        // A recycled view already carries its holder in the tag, so only a fresh view is inflated
        // and searched.
        if (convertView == null) {

            convertView = LayoutInflater.from(App.getContext()).inflate(R.layout.search_friend_item, parent, false);
            memberViewHolder = new MemberViewHolder();
            memberViewHolder.nameText = convertView.findViewById(R.id.name_tv);
            memberViewHolder.profileImage = convertView.findViewById(R.id.contacts_profileImageView);
            memberViewHolder.idText = convertView.findViewById(R.id.id_tv);

            CheckBox checkBox = convertView.findViewById(R.id.checkBox1);
            // The row layout includes a checkbox, which is hidden here because this list offers no
            // selection.
            checkBox.setVisibility(View.GONE);
            convertView.setTag(memberViewHolder);
        } else {
            memberViewHolder = (MemberViewHolder) convertView.getTag();
        }

        // These defaults stay when a branch leaves a value unset; for example, a non-friend in
        // group mode keeps the empty image path and identity.
        String imagePath = "";

        String idText = "";
        String nameText = "";
        int profileColor = -1;

        MemberDTO current = members.get(position);
        long uId = current.getMemberIdentity();

        // The signed-in user's own row is labelled, for example "You (Ann)", while nameText keeps
        // the plain name for the picture call below.
        if (uId == UserSession.getInstance(App.getContext()).getUserTableId()) {
            nameText = UserSession.getInstance(App.getContext()).getUserProfile().getFullName();
            memberViewHolder.nameText.setText("You (" + nameText + ")");
            imagePath = UserSession.getInstance(App.getContext()).getUserProfile().getImagePath();
            profileColor = UserSession.getInstance(App.getContext()).getUserProfile().getProfileColor();
            idText = Profile.getNonProfileFormatedUid(UserSession.getInstance(App.getContext()).getUserIdentity());
        } else {
            if (UserSession.getInstance(App.getContext()).hasProfile(uId)) {
                imagePath = UserSession.getInstance(App.getContext()).getFriendProfile(uId).getImagePath();
                profileColor = UserSession.getInstance(App.getContext()).getFriendProfile(uId).getProfileColor();
                nameText = UserSession.getInstance(App.getContext()).getFriendProfile(uId).getFullName();
                idText = Profile.getNonProfileFormatedUid(UserSession.getInstance(App.getContext()).getFriendProfile(uId).getUserIdentity());
            } else {
                // A bare Profile with only the table id set supplies the colour for members with
                // no stored profile.
                Profile profile = new Profile();
                profile.setUserTableId(uId);
                profileColor = profile.getProfileColor();
                if (groupMode) {
                    nameText = resolver.getGroupMemberNameByUTId(uId);
                } else {
                    nameText = current.getFullName();
                    idText = Profile.getNonProfileFormatedUid(current.getRingId() + "");
                }
            }
            // Only rows other than the user's own set their name here; the self row was labelled
            // above.
            memberViewHolder.nameText.setText(nameText);
        }

        ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), memberViewHolder.profileImage, imagePath, nameText, profileColor);

        if (groupMode) {
            // A seen time of zero hides the second line; any other value is turned into
            // last-online text by ChatUtils.
            if (current.getSeenTime() == 0) {
                memberViewHolder.idText.setText("");
                memberViewHolder.idText.setVisibility(View.GONE);
            } else {
                memberViewHolder.idText.setVisibility(View.VISIBLE);
                String lastOnline = ChatUtils.getLastONlineTime(current.getSeenTime());
                memberViewHolder.idText.setText(lastOnline);
            }
        } else {
            // Outside group mode the line is hidden only when idText is null; otherwise it is made
            // visible again, since recycled rows may have hidden it.
            if (idText == null) {
                memberViewHolder.idText.setVisibility(View.GONE);
            } else {
                memberViewHolder.idText.setVisibility(View.VISIBLE);
                memberViewHolder.idText.setText(idText);
            }
        }
        return convertView; //View for each item.
    }

    private static class MemberViewHolder {
        TextView nameText;
        ProfileImageView profileImage;
        TextView idText;
    }
}
