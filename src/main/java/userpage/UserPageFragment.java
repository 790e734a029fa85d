package userpage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lantazo.messenger.chatlog.ChatLogDelete;

/** A page's own screen part that hosts its chat log; the log's delete bar sits in it. */
public class UserPageFragment extends Fragment {
    public View mainLayout;
    public View appBar;
    public View toolbar;
    public ChatLogDelete deleteLogBar;
}
