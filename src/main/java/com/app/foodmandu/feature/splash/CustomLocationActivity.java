/*
 * Hosts the map-based location chooser fragment and returns its outcome to the calling activity. A
 * chosen location comes back through setData as RESULT_OK, while the toolbar's up arrow and the
 * back key both end in RESULT_CANCELED. Activity results with request code 1, and every permission
 * result, are handed to the fragment with id id_map_chooser.
 */
package com.app.foodmandu.feature.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.foodmandu.GodFatherActivity;
import com.app.foodmandu.R;

public class CustomLocationActivity extends GodFatherActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_location);

        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        TextView titleTextView = toolbar.findViewById(R.id.tvT);

        // Enables the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        titleTextView.setText(getString(R.string.txtSetLocation));



    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with the chosen location's intent; finishing right after hands it to the caller as
     * RESULT_OK.
     */
    public void setData(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){
            // Request code 1 goes to the chooser fragment directly, and other codes take the
            // default handling.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.id_map_chooser);
            fragment.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        getSupportFragmentManager().findFragmentById(R.id.id_map_chooser).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
    }
}
