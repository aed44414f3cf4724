/*
 * Runs the checkout's delivery-address list in the live app under Robolectric. It fills a basket
 * and opens checkout, then adds an address through the map and form, edits it, deletes another and
 * picks the new one before reaching the review screen. Each step is checked against the texts on
 * screen and in the latest dialog, and against the request log that AppHost keeps. Waits go
 * through await, which pumps the looper for up to 20 seconds. The helpers share the fragment in
 * R.id.container and the address RecyclerView.
 */
package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.feature.cart.CartDeliverToFragment;
import com.app.foodmandu.feature.cart.reviewAndConfirm.CartConfirmFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** J29 (with J15's form): the checkout's addresses added, edited, deleted and one picked for a single order. */
@RunWith(RobolectricTestRunner.class)
public class DeliverToTest {

    /**
     * From the checkout screen: a new address set on the map (its empty title refused first) and
     * saved; it lies beyond the restaurant's reach, so it is listed but not picked; edited (title,
     * and moved on the map), another address deleted, and the new one picked: the review screen
     * delivers there, as a single order on a date and time.
     */
    @Test
    public void addEditDeleteAndDeliverToNewAddress() throws Exception {
        AppCompatActivity cart = (AppCompatActivity) AppHost.fillBasket(AppHost.logIn(), "Blue Door Pizzeria", "Margherita Pizza", 1);
        cart.findViewById(R.id.btn_continue).performClick();
        await(cart, () -> texts(cart).containsAll(List.of("Home", "Office", "Payment method", "Today")));
        // The log size at this point serves as a cursor: requestsSince(before) then holds only the
        // requests made by the address steps below, so the exact list compared later is not mixed
        // with basket or login calls.
        int before = AppHost.requestsSince(0).size();

        row(cart, "Add new address").performClick();
        AccountTest.pickOnMap(cart, new LatLng(27.76, 85.36), "3 Hill Road, Riverton");
        View form = top(cart).requireView();
        ((EditText) form.findViewById(R.id.edt_address_direction)).setText("Blue gate, second floor");
        form.findViewById(R.id.btn_save).performClick();
        AppHost.idle();
        // Saving with an empty title must set the field's error and send no address request, which
        // the next line proves by finding no v2:address entry.
        assertEquals("This field cannot be empty", String.valueOf(((EditText) form.findViewById(R.id.edt_address_title)).getError()));
        assertFalse(AppHost.requestsSince(before).toString().contains("v2:address"));
        ((EditText) form.findViewById(R.id.edt_address_title)).setText("Studio");
        form.findViewById(R.id.btn_save).performClick();
        String noDelivery = "Blue Door Pizzeria does not deliver to this address.";
        // The save is done once the form fragment has left the container and the adapter holds
        // four items.
        await(cart, () -> !(top(cart) instanceof CartDeliverToFragment)
                && ((RecyclerView) cart.findViewById(R.id.rcvDeliveryAddress)).getAdapter().getItemCount() == 4);
        View studio = row(cart, "Studio");
        assertTrue(AppHost.texts(studio).contains("3 Hill Road, Riverton") && AppHost.texts(studio).contains(noDelivery));
        // The new address is out of the restaurant's reach, so its tick stays hidden and it is not
        // picked.
        assertFalse(studio.findViewById(R.id.imgTick).isShown());

        row(cart, "Studio").findViewById(R.id.img_edit).performClick();
        await(cart, () -> top(cart) instanceof CartDeliverToFragment);
        View edit = top(cart).requireView();
        ((EditText) edit.findViewById(R.id.edt_address_title)).setText("Studio Flat");
        edit.findViewById(R.id.preview_to_map).performClick();
        AccountTest.pickOnMap(cart, new LatLng(27.705, 85.33), "9 Temple Road, Riverton");
        edit.findViewById(R.id.btn_save).performClick();
        // Waiting for the new street text, not just for the form to close, ensures the list has
        // rebound with the edited address.
        await(cart, () -> !(top(cart) instanceof CartDeliverToFragment) && texts(cart).contains("9 Temple Road, Riverton"));
        // The title and street must both be replaced, and the out-of-reach note must be gone,
        // since the address was moved within reach.
        assertTrue(texts(cart).toString(), texts(cart).contains("Studio Flat") && !texts(cart).contains("Studio")
                && !texts(cart).contains("3 Hill Road, Riverton") && !texts(cart).contains(noDelivery));

        row(cart, "Office").findViewById(R.id.imgDelete).performClick();
        AppHost.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Do you want to delete this address?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweetConfirm).performClick();
        await(cart, () -> !texts(cart).contains("Office"));
        // Exactly one POST for the add, one POST for the edit and one DELETE must have been sent,
        // in that order. The filter drops every other request made since before.
        assertEquals(List.of("POST v2:address 200", "POST v2:address 200", "DELETE v2:address 200"), AppHost.requestsSince(before)
                .stream().filter(l -> l.contains("v2:address")).collect(Collectors.toList()));

        // Picking works now only because the edit moved the address within reach.
        row(cart, "Studio Flat").performClick();
        AppHost.idle();
        continueWith(cart);
        await(cart, () -> top(cart) instanceof CartConfirmFragment
                && ((RecyclerView) cart.findViewById(R.id.subTotal_recyclerView)).getChildCount() > 0);
        String review = String.join(" ", texts(cart));
        assertTrue(review, review.contains("9 Temple Road, Riverton") && review.contains("DELIVERY DATE & TIME :"));
        assertTrue(AppHost.requestsSince(before).contains("POST v2:checkout/validate 200"));
    }

    /** Cash on delivery picked and the checkout's Continue tapped. */
    private static void continueWith(AppCompatActivity cart) {
        AppHost.clickText(cart.findViewById(R.id.paymentsRecycler), "Cash on delivery");
        AppHost.idle(); // ButterKnife takes one click per main-looper turn.
        top(cart).requireView().findViewById(R.id.btn_continue).performClick();
    }

    /** The row of the checkout's address list that shows the text, scrolled into view. */
    private static View row(AppCompatActivity cart, String text) {
        // Each position is scrolled to and the looper idled so its holder is bound.
        // findViewHolderForAdapterPosition gives null for rows not laid out, and those rows are
        // skipped.
        RecyclerView list = cart.findViewById(R.id.rcvDeliveryAddress);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && AppHost.texts(row.itemView).contains(text)) {
                return row.itemView;
            }
        }
        // No row matched, so the failure lists the texts the list shows.
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }

    private static Fragment top(AppCompatActivity cart) {
        return cart.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void await(AppCompatActivity activity, BooleanSupplier condition) {
        if (!AppHost.pumpUntil(condition, 20000)) {
            List<String> log = AppHost.requestsSince(0);
            // Only the last twelve log entries are shown. For 30 entries subList(18, 30) is used,
            // and for 5 entries max(0, -7) gives 0, so all 5 are shown.
            throw new AssertionError(top(activity) + " " + texts(activity) + " dialog " + dialogTexts()
                    + " requests " + log.subList(Math.max(0, log.size() - 12), log.size()));
        }
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, or one already dismissed, the result is an empty list, so contains
        // checks are false instead of reading a stale window.
        return dialog == null || !dialog.isShowing() ? List.of() : AppHost.texts(dialog.getWindow().getDecorView());
    }
}
