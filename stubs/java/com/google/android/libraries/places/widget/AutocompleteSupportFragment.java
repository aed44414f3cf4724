// Stand-in for the Google Places SDK's AutocompleteSupportFragment (the Places library is not served
// by the registry, and the Places service cannot be reached from here). It shows a plain search box;
// since no place can be looked up, submitting a search reports an error to the listener.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private PlaceSelectionListener listener;
    private final List<Place.Field> placeFields = new ArrayList<>();
    private CharSequence hint = "Search";
    private EditText searchInput;

    public static AutocompleteSupportFragment newInstance() {
        return new AutocompleteSupportFragment();
    }

    public AutocompleteSupportFragment setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public AutocompleteSupportFragment setPlaceFields(@NonNull List<Place.Field> fields) {
        placeFields.clear();
        placeFields.addAll(fields);
        return this;
    }

    public AutocompleteSupportFragment setHint(@Nullable CharSequence hint) {
        this.hint = hint;
        if (searchInput != null) searchInput.setHint(hint);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        searchInput = new EditText(inflater.getContext());
        searchInput.setSingleLine(true);
        searchInput.setHint(hint);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (listener != null) {
                    listener.onError(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                            "The Places service is not available"));
                }
                return true;
            }
            return false;
        });
        return searchInput;
    }

    @Override
    public void onDestroyView() {
        searchInput = null;
        super.onDestroyView();
    }
}
