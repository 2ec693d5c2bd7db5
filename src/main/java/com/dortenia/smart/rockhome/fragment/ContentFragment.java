package com.dortenia.smart.rockhome.fragment;

import androidx.fragment.app.Fragment;

/**
 * The page that holds AirKissFragment.
 */
public class ContentFragment extends Fragment {
}
