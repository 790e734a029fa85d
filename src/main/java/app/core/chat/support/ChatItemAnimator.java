/*
 * A RecyclerView item animator that adds nothing to DefaultItemAnimator.
 */
package app.core.chat.support;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class ChatItemAnimator extends DefaultItemAnimator {
}
