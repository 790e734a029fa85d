/*
 * Shows pending friend requests in a RecyclerView as two sections, incoming and sent, each with a
 * header, built from the friend profiles held in the user session. While its view exists it
 * listens to DataPacketQueueProcessor for the codes in actionCodes. Each reply either removes one
 * row by user table id or clears and rebuilds the whole list, and that UI work is posted through
 * runOnUiThread. When the page's menu becomes visible, a background thread marks incoming requests
 * as seen and schedules a refresh of the host activity. The first such call also schedules the
 * initial list build 500 ms later. rebuildList clears and refills the same listItems object that
 * was handed to the adapter's constructor, notifying the adapter of each insertion.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.ContactItem;
import com.lantazo.ringme.HeaderItem;
import com.lantazo.ringme.ListItem;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class PendingContactFragment extends Fragment implements ActionReceiveListener {
    private View rootView;
    private Activity activity;
    String logTag = "PendingContactFragment";
    private ArrayList<ContactItem> incomingItems;
    private ArrayList<ContactItem> sentItems;
    private RecyclerView recyclerView;
    private PendingRequestAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<ListItem> listItems;
    /**
     * Replaced by a new Thread on every visible call to setMenuVisibility and started at the end
     * of that call.
     */
    private Thread menuThread;
    private Handler handler;
    /**
     * Asks the host to refresh its add-friend UI. It does nothing when the fragment is detached or
     * the host is not an AddFriendTabFragmentActivity.
     */
    Runnable refreshTask;
    private ArrayList<Profile> incomingProfiles;
    private ArrayList<Profile> sentProfiles;
    /**
     * Stays true until the delayed first rebuild posted from setMenuVisibility actually runs, not
     * when it is posted.
     */
    private boolean needsInit = true;
    /**
     * Guards the one-time creation of listItems, handler and refreshTask, which is done by
     * whichever of onCreate and setMenuVisibility reaches it first.
     */
    private boolean initialized = false;
    private ProgressBar progressBar;

    private int[] actionCodes;

    public PendingContactFragment() {
        // Registered in onCreateView and removed in onDestroyView with this same array.
        actionCodes = new int[]{
                129,
                128,
                328,
                445,
                244,
                245,
                329,
                127,
                327,
                444,
                24
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initialized) {
            initialized = true;
            listItems = new ArrayList<>();
            // A Handler built with no Looper argument binds to the current thread's looper, so
            // anything posted to it runs on the thread that ran onCreate.
            handler = new Handler();
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof AddFriendTabFragmentActivity) {
                        ((AddFriendTabFragmentActivity) activity).updateUIOnAddFriendUpdate();
                    }
                }
            };
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pending_contacts_fragment_layout, container, false);
        recyclerView = rootView.findViewById(R.id.pending_list);
        recyclerView.setHasFixedSize(true);
        CustomLinearLayoutManager layoutManager1 = new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager = layoutManager1;
        recyclerView.setLayoutManager(layoutManager1);
        // The adapter gets listItems itself; rows later appear only through rebuildList filling
        // that list and calling notifyItemInserted.
        adapter = new PendingRequestAdapter(listItems, recyclerView, this.activity);
        recyclerView.setAdapter(adapter);
        progressBar = rootView.findViewById(R.id.pb);
        // Registration lasts only from here until onDestroyView, so replies that arrive while no
        // view exists are not seen by this fragment.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }



    @Override
    public void onReceivedMessage(ServerMessage response) {
        // Each action is tested with a separate if, and any missing JSON key throws and ends
        // handling of the whole message at the catch below.
        try {
            JSONObject jsonObject = response.getJsonObject();
            int action = response.getAction();
            if (action == 129) {
                boolean success = jsonObject.getBoolean(JsonKeys.success);
                if (success) {
                    // Declared final so the UI-thread runnable can capture it.
                    final long userTableId = jsonObject.getLong("utId");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeItem(userTableId);
                        }
                    });
                    // Sends the session's incoming-list size as a string to local listeners of
                    // action 5000; a size of 3 goes out as "3".
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5000, UserSession.getInstance(getActivity()).getIncomingFriendListSize() + "");
                } else {
                    String mesage = jsonObject.getString("mg");
                    int reason = jsonObject.getInt("rc");
                    // The value is discarded, but the call still throws when "utId" is absent, and
                    // that skips the toast branch below.
                    jsonObject.getLong("utId");
                    // Reason 36 runs an empty runnable, so nothing is shown; any other reason
                    // shows the server's "mg" text as a short toast.
                    if (reason == 36) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, mesage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            // Action 24 rebuilds everything from the session instead of removing a single row.
            if (action == 24) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeAll();
                        rebuildList();
                    }
                });
            }
            // Unlike 129, 328 and 329, this removal does not check the success flag first.
            if (action == 128) {
                final long userTableId = jsonObject.getLong("utId");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeItem(userTableId);
                    }
                });

            }
            if (action == 328) {
                boolean success = jsonObject.getBoolean(JsonKeys.success);
                if (success) {
                    final long userTableId = jsonObject.getLong("utId");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeItem(userTableId);
                        }
                    });
                }
            }
            if (action == 329) {
                boolean success = jsonObject.getBoolean(JsonKeys.success);
                if (success) {
                    final long userTableId = jsonObject.getLong("utId");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeItem(userTableId);
                        }
                    });
                }
            }

            // Rebuilds only when the session already holds a profile for that id; a reply for an
            // unknown id changes nothing.
            if (action == 127 || action == 327) {
                boolean success = jsonObject.getBoolean(JsonKeys.success);
                if (success) {
                    final long userTableId = jsonObject.getLong("utId");
                    Profile profile = UserSession.getInstance(getActivity()).getFriendProfile(userTableId);
                    if (profile != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.removeAll();
                                rebuildList();

                            }
                        });

                    }

                }
            }
        } catch (Exception e) {
            // Any exception, including a JSON key error, is only logged, and the message is
            // dropped.
            ShareHelper.errorLog("SettingActivity", e.toString());
        }
    }


    @Override
    public void onLocalDataReceived(int action, Object data) {

    }



    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // A call with menuVisible false only reaches super.
        if (menuVisible) {
           // Writes the seen flag off the UI thread, then posts refreshTask so it runs 500 ms
           // later on the handler's thread.
           menuThread  = new Thread() {
                public void run() {

                    OfflineMediaStore mediaStore = new OfflineMediaStore(
                            App.getContext());
                    mediaStore.setIncomingFrndReqSeen();

                    handler.postDelayed(refreshTask, 500);
                }
            };

            // Only the first visible call schedules the initial rebuild.
            if (this.needsInit) {
                if (!this.initialized) {
                    this.initialized = true;
                    listItems = new ArrayList<>();
                    handler = new Handler();
                    refreshTask = new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            if (activity != null && activity instanceof AddFriendTabFragmentActivity) {
                                ((AddFriendTabFragmentActivity) activity).updateUIOnAddFriendUpdate();
                            }
                        }
                    };
                }
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            needsInit = false;
                            // Runs on the handler's thread, which rebuildList needs because it
                            // touches views and the adapter.
                            rebuildList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, 500);
            }
            menuThread.start();
        }
    }

    //rebuild contact list each time a new request is entertained
    private void rebuildList() {
        if (incomingItems == null) {
            incomingItems = new ArrayList<>();
        } else {
            incomingItems.clear();
        }
        if (sentItems == null) {
            sentItems = new ArrayList<>();
        } else {
            sentItems.clear();
        }
        if (listItems == null) {
            listItems = new ArrayList<>();
        } else {
            listItems.clear();
        }
        if (incomingProfiles == null)
            incomingProfiles = new ArrayList<>();
        else
            incomingProfiles.clear();
        if (sentProfiles == null)
            sentProfiles = new ArrayList<>();
        else
            sentProfiles.clear();

        try {
            // Each key is looked up again in the session; a null profile throws, which ends the
            // loop at the catch with only the rows added so far.
            for (String key : ((AbstractMap<String, ?>) UserSession.getInstance(getActivity()).getFriendUidMap()).keySet()) {
                Profile friendProfile = UserSession.getInstance(getActivity()).getFriendProfile(key);
                // Status 2 goes to the incoming section and status 3 to the sent section; any
                // other status is left out.
                if (friendProfile.getFriendShipStatus() == 2) {
                    incomingProfiles.add(friendProfile);
                }
                if (friendProfile.getFriendShipStatus() == 3) {
                    sentProfiles.add(friendProfile);
                }
            }
            // Each section is ordered by Profile.UpdateTimeComparator.
            Collections.sort(incomingProfiles, new Profile.UpdateTimeComparator());
            Collections.sort(sentProfiles, new Profile.UpdateTimeComparator());
            // A header is added only for a non-empty section. With 2 incoming and 1 sent, the
            // positions are header 0, rows 1–2, header 3 and row 4, and each notify uses size−1,
            // the index just added.
            if (!incomingProfiles.isEmpty()) {
                HeaderItem headerItem = new HeaderItem("Incoming Request");
                listItems.add(headerItem);
                progressBar.setVisibility(View.GONE);
                adapter.notifyItemInserted(listItems.size() - 1);
            }
            for (Iterator<Profile> iterator = incomingProfiles.iterator(); iterator.hasNext(); ) {
                Profile contactProfile = iterator.next();
                ContactItem contactItem = new ContactItem(null, contactProfile.getFullName(), contactProfile.getPhoneNo(), contactProfile.getImagePath(), false, contactProfile, true);
                listItems.add(contactItem);
                progressBar.setVisibility(View.GONE);
                adapter.notifyItemInserted(listItems.size() - 1);
            }

            if (!sentProfiles.isEmpty()) {
                HeaderItem headerItem = new HeaderItem("Sent Request");
                listItems.add(headerItem);
                progressBar.setVisibility(View.GONE);
                adapter.notifyItemInserted(listItems.size() - 1);
            }
            for (Iterator<Profile> iterator = sentProfiles.iterator(); iterator.hasNext(); ) {
                Profile contactProfile = iterator.next();
                ContactItem contactItem = new ContactItem(null, contactProfile.getFullName(), contactProfile.getPhoneNo(), contactProfile.getImagePath(), false, contactProfile, true);
                listItems.add(contactItem);
                progressBar.setVisibility(View.GONE);
                adapter.notifyItemInserted(listItems.size() - 1);
            }
            // With no rows at all, the empty-state text replaces the spinner.
            if (listItems.size() == 0) {
                progressBar.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.empty_pending_TV)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) rootView.findViewById(R.id.empty_pending_TV)).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
        // Called even when the loop above threw.
        adapter.setLoaded();
    }


}
