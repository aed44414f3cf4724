// Stand-in for the Google Places SDK's AutocompleteSupportFragment (the Places library is not served
// by the registry, and the Places service cannot be reached from here). It shows a plain search box;
// submitting a search looks the text up in the small list of places in places.tsv beside the
// Places stand-in and hands the first match (with the requested fields) to the listener; text that
// matches no place is reported to the listener as an error.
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
        // Unlike the real widget, which shows predictions from the Places service, this stub
        // searches only when the search key or Enter is sent, and the listener gets either the
        // first matching place or an error status.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Place place = find(v.getText().toString());
                if (place != null) {
                    v.setText(place.getName());
                }
                if (listener != null && place != null) {
                    listener.onPlaceSelected(place);
                } else if (listener != null) {
                    listener.onError(new Status(CommonStatusCodes.ERROR, "No place matches the search"));
                }
                return true;
            }
            return false;
        });
        return searchInput;
    }

    /** The first place whose name or address holds the text, with the fields asked for. */
    @Nullable
    private Place find(String text) {
        // Matching is a case-insensitive substring test over name plus address in the bundled
        // places.tsv; blank text, or text found on no line, gives null and so an onError call.
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        if (wanted.isEmpty()) {
            return null;
        }
        try (InputStream in = Places.class.getResourceAsStream("/com/google/android/libraries/places/places.tsv")) {
            BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 5 || !(f[1] + " " + f[2]).toLowerCase(Locale.ROOT).contains(wanted)) {
                    continue;
                }
                return new Place(placeFields.contains(Place.Field.ID) ? f[0] : null,
                        placeFields.contains(Place.Field.NAME) ? f[1] : null,
                        placeFields.contains(Place.Field.ADDRESS) ? f[2] : null,
                        placeFields.contains(Place.Field.LAT_LNG)
                                ? new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4])) : null);
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException("places.tsv is not readable", e);
        }
    }

    @Override
    public void onDestroyView() {
        searchInput = null;
        super.onDestroyView();
    }
}
