package com.lantazo.ring.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen that offers sharing (the fragment ShareHelper.SHAREONMEDIA reports for).
 */
public class ShareFragment extends Fragment {
}
