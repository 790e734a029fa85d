/*
 * Shows live room categories as a list of selectable cards and keeps at most one of them selected.
 * The constructor, setAdapterData and the row click handler all write the same selectedTags list.
 * Each of them reports a new selection twice: to the TagSelectListener by room name and to the
 * shared LiveRoomManager instance. Whenever the list has entries and the selection would otherwise
 * be empty, the first tag is chosen. Rows read selectedTags each time they are bound, and every
 * row click ends with a full rebind.
 */
package app.live.viewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePriority;
import app.image.loader.ImageLoadUtils;
import com.lantazo.live.services.model.LiveStreamCategoryDTO;
import com.lantazo.live.utils.LiveRoomManager;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class LiveTagAdapter extends RecyclerView.Adapter<LiveTagAdapter.TagViewHolder> {
    private ArrayList<LiveStreamCategoryDTO> tags;
    private String logTag = "LiveTagAdapter";
    /**
     * Holds at most one tag, because every add comes right after clear() or happens when the list
     * is empty. Membership uses the DTO's equals.
     */
    private ArrayList<LiveStreamCategoryDTO> selectedTags = new ArrayList<>();
    private Activity activity;
    private TagSelectListener tagListener;
    /**
     * One animation instance is shared by every selected thumbnail and loops forever, reversing
     * each cycle. It stays null if loading fails, and binding then skips it.
     */
    Animation zoomAnimation;

    public LiveTagAdapter(Activity activity, ArrayList<LiveStreamCategoryDTO> tags, TagSelectListener tagListener) {
        this.activity = activity;
        this.tags = tags;
        this.tagListener = tagListener;
        selectedTags = new ArrayList<>();
        try {
            zoomAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoomin);
            zoomAnimation.setRepeatCount(Animation.INFINITE);
            zoomAnimation.setRepeatMode(Animation.REVERSE);
        } catch (Exception e) {
            ShareHelper.errorLog(logTag,"LiveTagAdapter "+e.toString());
        }

        // selectedTags was just created empty, so any non-empty list selects its first tag here.
        // That selection reaches the listener and LiveRoomManager before any row is bound.
        if (tags != null && tags.size() > 0) {
            if (!selectedTags.contains(this.tags.get(0))) {
                selectedTags.clear();
                selectedTags.add(tags.get(0));
                tagListener.onTagSelected(selectedTags.get(0).getRoomName());
                LiveRoomManager liveRoomManager = LiveRoomManager.getInstance();
                liveRoomManager.setSelectedRoom(selectedTags.get(0));
            }
        }
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    /**
     * Does not notify the adapter, so the caller must refresh. Like the constructor, if the new
     * first tag is not already selected, it replaces the old selection.
     */
    public void setAdapterData(ArrayList<LiveStreamCategoryDTO> tags) {
        this.tags = tags;
        if (tags != null && tags.size() > 0) {
            // When the new first tag is already selected, neither the listener nor LiveRoomManager
            // is called.
            if (!selectedTags.contains(this.tags.get(0))) {
                selectedTags.clear();
                selectedTags.add(tags.get(0));
                tagListener.onTagSelected(selectedTags.get(0).getRoomName());
                LiveRoomManager liveRoomManager = LiveRoomManager.getInstance();
                liveRoomManager.setSelectedRoom(this.tags.get(0));
            }
        }
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // Guards against a position past the end of the current list. Such a row keeps whatever it
        // showed before.
        if (position < tags.size()) {
            final LiveStreamCategoryDTO category = tags.get(position);
            // Rows are recycled, so both branches set the icon, background and animation
            // explicitly. Clearing the animation on unselected rows stops a loop left over from an
            // earlier selected tag.
            if (selectedTags.contains(category)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                    holder.itemLayout.setBackgroundResource(R.drawable.room_list_selector_pre_lollipop);
                else
                    holder.itemLayout.setBackgroundResource(R.drawable.room_list_selector);
                if (zoomAnimation!=null) {
                    holder.thumbnail.setAnimation(zoomAnimation);
                    holder.thumbnail.startAnimation(zoomAnimation);
                }
            } else {
                holder.thumbnail.clearAnimation();
                holder.selectedIcon.setVisibility(View.INVISIBLE);
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
                    holder.itemLayout.setBackgroundResource(R.drawable.live_room_bg_pre_lollypop);
                }else
                    holder.itemLayout.setBackgroundResource(R.drawable.live_room_bg_small);
            }
            holder.tagName.setText(category.getRoomName());
            holder.roomDescription.setText(category.getDescription());
            ImageLoadUtils.loadNormalWay(category.getBannerImage() == null ? "" : category.getBannerImage(), holder.thumbnail, ImagePriority.NORMAL);
            // The handler captures this row's category, not its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected tag removes it and calls removeRoom, which leaves the
                    // list empty, so the first tag is selected again. Example: with A first and B
                    // selected, tapping B leaves A selected. Tapping A while A is selected removes
                    // A and adds it back, firing the listener with A's name again.
                    if (selectedTags.contains(category)) {
                        selectedTags.remove(category);
                        LiveRoomManager.getInstance().removeRoom();
                        if (selectedTags.size() < 1) {
                            selectedTags.add(tags.get(0));
                            tagListener.onTagSelected(tags.get(0).getRoomName());
                            LiveRoomManager.getInstance().setSelectedRoom(tags.get(0));
                        }
                    } else {
                        selectedTags.clear();
                        selectedTags.add(category);
                        tagListener.onTagSelected(category.getRoomName());
                        LiveRoomManager.getInstance().setSelectedRoom(category);
                    }
                    // Every row reads selectedTags while binding, so all rows are rebound to move
                    // the highlight and animation to the new row.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_tag_item, null);
        return new TagViewHolder(view);
    }

    /**
     * Receives the room name of each newly selected tag.
     */
    public interface TagSelectListener {

        void onTagSelected(String tagName);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail, selectedIcon;
        private TextView roomDescription;
        private RelativeLayout itemLayout;
        private CardView cardView;
        private TextView tagName;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagName = (TextView) itemView.findViewById(R.id.streamingUserName);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_view);
            thumbnail = (ImageView) itemView.findViewById(R.id.live_user_profile_img);
            roomDescription = (TextView) itemView.findViewById(R.id.room_details);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.selectedLayout);
            cardView=(CardView)itemView.findViewById(R.id.carview_room);
            // Before Lollipop the item gets the older background, and the card's corner-overlap
            // padding is turned off.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
                itemLayout.setBackgroundResource(R.drawable.live_room_bg_pre_lollypop);
                cardView.setPreventCornerOverlap(false);
            }
        }
    }
}
