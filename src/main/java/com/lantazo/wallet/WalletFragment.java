package com.lantazo.wallet;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class WalletFragment extends androidx.fragment.app.Fragment {
    public static WalletFragment newInstance(Bundle arg0) { return null; }
}
