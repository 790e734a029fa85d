/*
 * Lists song names as padded text rows and keeps the chosen position in selected, shown through
 * each row's selected state. A tap moves the choice, rebinds the old and the new row, then tells
 * the listener the tapped position.
 */
package ext.media.studio.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ext.media.studio.listener.SongSelectListener;
import ext.media.studio.model.SongInfo;

import java.util.ArrayList;

/** The studio's songs; the chosen one is marked, a tap chooses another. */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.Holder> {

    private final ArrayList<SongInfo> songs;
    private final SongSelectListener listener;
    /**
     * Starts as the constructor's value; a value that matches no row marks none.
     */
    private int selected;

    public SongListAdapter(ArrayList<SongInfo> songs, int selected, Context context, SongSelectListener listener) {
        this.songs = songs;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The padding is 24 raw pixels, not scaled by density.
        text.setPadding(24, 24, 24, 24);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.text.setText(songs.get(position).getSongName());
        holder.text.setSelected(position == selected);
        // With row 2 chosen, tapping row 5 sets old to 2 and selected to 5, rebinds rows 2 and 5
        // and reports 5; tapping the chosen row rebinds it and still reports it.
        holder.text.setOnClickListener(v -> {
            int old = selected;
            selected = position;
            notifyItemChanged(old);
            notifyItemChanged(position);
            if (listener != null) {
                listener.onSelectedItem(position);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
