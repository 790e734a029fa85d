package com.lantazo.widgets;

import com.lantazo.messenger.groupchat.activity.AddAdminsActivity;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller {

    public interface FastScrollerCallback {
    }
    private RecyclerView recyclerView;
    public void setRecyclerView(RecyclerView recyclerView) { this.recyclerView = recyclerView; }
    private AddAdminsActivity callBack;
    public void setCallBack(AddAdminsActivity callBack) { this.callBack = callBack; }
}
