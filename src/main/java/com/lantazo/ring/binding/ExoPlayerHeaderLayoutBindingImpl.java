/*
 * Binds exo_player_header_layout by looking up its back image, channel picture and name by id and
 * passing them to HeaderLayoutBinding.
 */
package com.lantazo.ring.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.vendor.R;

/** HeaderLayoutBinding for the layout exo_player_header_layout. */
public class ExoPlayerHeaderLayoutBindingImpl extends HeaderLayoutBinding {

    public ExoPlayerHeaderLayoutBindingImpl(View root) {
        super(root, (ImageView) root.findViewById(R.id.back_img), (com.lantazo.widgets.CircleImageView) root.findViewById(R.id.channelProPic),
                (TextView) root.findViewById(R.id.channelName));
        // Tags the root so the binding can later be found from the view.
        setRootTag(root);
    }
}
