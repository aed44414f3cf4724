/*
 * Static helpers that each build and show one dialog: a phone-number picker, a two-button
 * confirmation, an order-cancel reason picker built from a list of options, and a call flow that
 * feeds stored contacts into the picker and opens the dialer. Results go back through the listener
 * passed in, and the helpers keep no state between calls.
 */
package com.app.foodmandu.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.AppContacts;
import com.app.foodmandu.model.listener.OnCancelOrderClickListener;
import com.app.foodmandu.model.listener.OnDialogClickListener;
import com.app.foodmandu.model.listener.OnViewClickListener;
import com.app.foodmandu.model.orderHistoryDetail.OrderCancelOptions;
import com.app.foodmandu.util.callDialog.PhoneListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * A row click reports its position in list to listener and then closes the dialog; Cancel only
     * closes it.
     */
    public static void showContactListDialog(Context context, List<String> list, OnViewClickListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_number_list);

        RecyclerView rcvNumberList = dialog.findViewById(R.id.rcvPhoneNo);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        rcvNumberList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        PhoneListAdapter adapter = new PhoneListAdapter(list, position -> {
            listener.onClick(position);
            dialog.dismiss();
        });
        rcvNumberList.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Each button calls its listener method before dismissing. cancellable governs only outside
     * touches; the builder's default still lets the back key cancel, and then neither listener
     * method runs.
     */
    public static void showPoseNegMessageDialog(Context context, String title, String message,
                                                String PosLabel, String NegLabel,
                                                boolean cancellable, OnDialogClickListener<Void> listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(PosLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onPosClicked();
                        dialog.dismiss();
                    }
                });

        alertDialog.setNegativeButton(NegLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onNegClicked();
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(cancellable);
        dialog.show();

    }

    /**
     * Submit checks in order: with no selection it shows the select-reason hint; the option whose
     * id is 1 also needs non-blank text; otherwise the dialog closes and listener gets the checked
     * id and the trimmed text.
     */
    public static void showCancelOrderDialog(Context context, List<OrderCancelOptions> orderCancelReason, OnCancelOrderClickListener listener) {
        Dialog optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.dialog_cancel_order);

        if (optionsDialog.getWindow() != null) {
            // Full screen width, with height wrapped to the content.
            optionsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        Button btnSubmit = optionsDialog.findViewById(R.id.btnSubmitCancelOrder);
        RadioGroup rdgCancelReason = optionsDialog.findViewById(R.id.rdgCancelReason);
        final EditText edtOtherReason = optionsDialog.findViewById(R.id.edtOtherReason);
        FrameLayout lytClose = optionsDialog.findViewById(R.id.lytClose);
        TextView txtSelectReason = optionsDialog.findViewById(R.id.txtSelectReason);

        // A one-element array lets the anonymous listeners write and read the selected id; it
        // stays 0 until an option is checked.
        final int[] cancelReasonId = new int[1];

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdgCancelReason.getCheckedRadioButtonId() == -1) {
                    txtSelectReason.setVisibility(View.VISIBLE);
                } else {
                    if (cancelReasonId[0] == 1) {
                        if (edtOtherReason.getText().toString().trim().isEmpty()) {
                            edtOtherReason.setError(context.getString(R.string.txtSpecifyReason));
                        } else {
                            optionsDialog.dismiss();
                            listener.onClick(rdgCancelReason.getCheckedRadioButtonId(), edtOtherReason.getText().toString().trim());
                        }
                    } else {
                        optionsDialog.dismiss();
                        listener.onClick(rdgCancelReason.getCheckedRadioButtonId(), edtOtherReason.getText().toString().trim());
                    }
                }
            }
        });

        rdgCancelReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int ID) {
                txtSelectReason.setVisibility(View.GONE);
                // ID is the checked button's view id, which the loop below sets to the option's
                // own id, so the comparison with 1 refers to option ids.
                cancelReasonId[0] = ID;
            }
        });

        lytClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });

        // Buttons are added in list order; an empty list leaves the group empty, so submit can
        // only show the hint.
        for (int i = 0; i < orderCancelReason.size(); i++) {

            RadioButton radioButton = getRadioButton(context);

            // Using the option id as the view id is what lets getCheckedRadioButtonId return the
            // option id to the listener.
            radioButton.setId(orderCancelReason.get(i).getId());
            radioButton.setText(orderCancelReason.get(i).getTitle());
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            rdgCancelReason.addView(radioButton);
        }

        optionsDialog.show();
    }

    private static RadioButton getRadioButton(Context context) {
        RadioButton radioButton = new RadioButton(context);
        radioButton.setButtonDrawable(context.getDrawable(R.drawable.custom_radiobutton));
        // setPadding takes pixels, so this is 16 px on every side regardless of screen density.
        radioButton.setPadding(16, 16, 16, 16);
        return radioButton;
    }

    /**
     * Returns quietly on a null context. When contacts exist, their numbers feed
     * showContactListDialog, and the picked number opens the dialer through ACTION_DIAL with a
     * tel: URI, which lets the user confirm before calling. With no contacts, a short toast is
     * shown instead.
     */
    public static void showCallUsAlertDialog(Context context) {
        if (context == null) return;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.txtChoosePhoneNumber));
        List<AppContacts> list = AppContacts.getAll();
        if (list.size() > 0) {
            List<String> numList = new ArrayList<>();
            for (int i = 0; i < AppContacts.getAll().size(); i++) {
                numList.add(list.get(i).getappContacts());
            }
            DialogUtil.showContactListDialog(context, numList, position -> context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + numList.get(position)))));
        } else {
            Toast.makeText(context, context.getString(R.string.txtNoContacts), Toast.LENGTH_SHORT).show();
        }

    }
}
