/*
 * Builds a tab's page from two strings passed as the fragment's arguments rather than as fields.
 * They survive the system re-creating the fragment through its no-argument constructor.
 */
package com.vallelia.obd_fault_reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ax.obd.car.scanner.bluetooth.R;

/**
 * One tab of the details screen: a fault code and its description.
 */
public class FaultDetailFragment extends Fragment {

    private static final String ARG_NAME = "name";
    private static final String ARG_DESCRIPTION = "description";

    /**
     * The factory every caller must use: a fragment made with new alone has no arguments, so
     * requireArguments throws in onCreateView.
     */
    public static FaultDetailFragment newInstance(String name, String description) {
        FaultDetailFragment fragment = new FaultDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_fault_detail, container, false);
        ((TextView) view.findViewById(R.id.tv_fault_name)).setText(requireArguments().getString(ARG_NAME));
        ((TextView) view.findViewById(R.id.tv_fault_description)).setText(requireArguments().getString(ARG_DESCRIPTION));
        return view;
    }
}
