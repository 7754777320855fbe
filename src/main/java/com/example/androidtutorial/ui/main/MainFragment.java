/*
 * Fragment that only inflates main_fragment and holds no state.
 */
package com.example.androidtutorial.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.androidtutorial.R;

/**
 * The launcher's content: the app's title, shown while the start-up pause runs.
 */
public class MainFragment extends Fragment {

    /**
     * No arguments, so no Bundle is set.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching to the fragment manager, which places the view into container.
        return inflater.inflate(R.layout.main_fragment, container, false);
    }
}
