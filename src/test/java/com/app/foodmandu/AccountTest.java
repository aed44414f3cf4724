package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.feature.cart.CartDeliverToFragment;
import com.app.foodmandu.feature.cart.DirectionMapFragment;
import com.app.foodmandu.feature.login.AccountFragment;
import com.app.foodmandu.feature.login.LoginActivity;
import com.app.foodmandu.feature.login.LoginFragment;
import com.app.foodmandu.util.Util;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/** J7-J15: log in, sign up, forgot password, account summary, profile, password, log out, addresses. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** J7 from the Account tab, J11: the login chain ends in the summary of the account. */
    @Test
    public void logInFromAccountTabShowsSummary() throws Exception {
        int before = AppHost.server().getRequestLog().size();
        AppCompatActivity main = AppHost.logIn();
        AppHost.pumpUntil(() -> { // The login registers the push token once any token request in flight has ended.
            List<String> requests = AppHost.requestsSince(before);
            return screen(main).contains("test.user@example.com") && requests.subList(requests.lastIndexOf("POST token 200"),
                    requests.size()).contains("POST v2:pushnotification/registerclient 200");
        }, 10000);

        List<String> texts = screen(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Asha Rai  (120 rewards)", "9800000001",
                "test.user@example.com", "Change password")));
        List<String> requests = AppHost.requestsSince(before);
        List<String> afterLogin = requests.subList(requests.lastIndexOf("POST token 200"), requests.size());
        assertTrue(afterLogin.toString(), afterLogin.containsAll(List.of("GET v2:user/fullprofile 200",
                "GET v2:shoppingcart/getcarts 200", "POST v2:pushnotification/registerclient 200")));
    }

    /** J7: an empty field and a wrong password each end in the code's own message. */
    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        AppCompatActivity main = openAccountTab();
        TextView email = main.findViewById(R.id.emailEditText);
        main.findViewById(R.id.loginButton).performClick();
        AppHost.idle();
        assertEquals("This field cannot be empty", String.valueOf(email.getError()));

        email.setText("test.user@example.com");
        ((TextView) main.findViewById(R.id.passwordEditText)).setText("wrong-password");
        main.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains("The user name or password is incorrect."), 10000));
        assertFalse(Util.getLoginStatus());
    }

    /** J7 from LoginActivity: a guest's favourite tap on a restaurant is gated; login closes the gate. */
    @Test
    public void loginGateOpensLoginActivity() throws Exception {
        Activity main = AppHost.reachMain();
        AppHost.pumpUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Copper Pot Kitchen"), 10000);
        ViewGroup restaurants = main.findViewById(R.id.otherRestaurantsRecycler);
        AppHost.clickText(restaurants, "Copper Pot Kitchen");
        Activity detail = AppHost.start(shadowOf(main).getNextStartedActivity());

        detail.findViewById(R.id.imgFav).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent gate = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());

        Activity login = AppHost.start(gate);
        ((TextView) login.findViewById(R.id.emailEditText)).setText("test.user@example.com");
        ((TextView) login.findViewById(R.id.passwordEditText)).setText("secret123");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHost.pumpUntil(login::isFinishing, 20000));
        assertTrue(Util.getLoginStatus());
    }

    /**
     * J9: a new account is stored and can log in, its form-posted e-mail holding a '+' and its
     * password an '&' (the sign-up's password rule refuses '+'); a taken e-mail is refused.
     */
    @Test
    public void signUpThenLogIn() throws Exception {
        AppCompatActivity main = openAccountTab();
        main.findViewById(R.id.signupTextView).performClick();
        AppHost.idle();
        fillSignup(main, "test.user@example.com");
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains("Email 'test.user@example.com' is already taken."), 10000));

        fillSignup(main, "nima.lama+food@example.com");
        assertTrue(AppHost.pumpUntil(() -> container(main) instanceof LoginFragment, 10000));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your account has been created. Please log in with nima.lama+food@example.com."));

        logInOnScreen(main, "nima.lama+food@example.com", "momo&chai7");
        assertTrue(AppHost.pumpUntil(() -> screen(main).contains("Nima Lama"), 10000));
    }

    /** J10: a known e-mail gets the reset link, an unknown one the server's refusal. */
    @Test
    public void forgotPassword() throws Exception {
        AppCompatActivity main = openAccountTab();
        requestReset(main, "test.user@example.com");
        // The app goes to the background before the answer comes, and back after it.
        android.app.Instrumentation device = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(main);
        device.callActivityOnSaveInstanceState(main, new android.os.Bundle());
        device.callActivityOnStop(main);
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains(
                "A link to reset your password has been sent to test.user@example.com."), 10000));
        device.callActivityOnRestart(main);
        device.callActivityOnStart(main);
        device.callActivityOnResume(main);

        requestReset(main, "nobody@example.com");
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains(
                "No account with a password uses nobody@example.com."), 10000));
    }

    /** J12: the edited name and phone show in the summary; a short phone number is refused. */
    @Test
    public void editProfile() throws Exception {
        AppCompatActivity main = AppHost.logIn("ravi.thapa@example.com", "ravi1234");
        main.findViewById(R.id.txvProfile).performClick();
        AppHost.pumpUntil(() -> screen(main).contains("9800000011"), 10000);
        TextView phone = main.findViewById(R.id.edt_phone_no);
        phone.setText("98111");
        main.findViewById(R.id.btn_save).performClick();
        AppHost.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Please enter your mobile number"));

        ((TextView) main.findViewById(R.id.edt_first_name)).setText("Ravindra");
        phone.setText("9811111111");
        main.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains("Your profile has been updated."), 10000));

        main.onBackPressed();
        assertTrue(AppHost.pumpUntil(() -> screen(main).containsAll(List.of("Ravindra Thapa", "9811111111")), 10000));
    }

    /** J13, J14: the old password is checked; after log out the new one logs in. */
    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        AppCompatActivity main = AppHost.logIn("mina.gurung@example.com", "mina1234");
        main.findViewById(R.id.txvChangePassword).performClick();
        AppHost.idle();
        changePassword(main, "not-mine", "mina5678");
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains("Incorrect password."), 10000));
        changePassword(main, "mina1234", "mina5678");
        assertTrue(AppHost.pumpUntil(() -> dialogTexts().contains("Your password has been changed."), 10000));

        main.onBackPressed();
        AppHost.idle();
        logOut(main);
        logInOnScreen(main, "mina.gurung@example.com", "mina5678");
        assertTrue(AppHost.pumpUntil(() -> container(main) instanceof AccountFragment, 10000));
    }

    /** J14: log out clears the login, takes a guest token and shows the login screen. */
    @Test
    public void logOutReturnsToLogin() throws Exception {
        AppCompatActivity main = AppHost.logIn();
        int before = AppHost.server().getRequestLog().size();
        logOut(main);

        assertFalse(Util.getLoginStatus());
        assertTrue(AppHost.pumpUntil(() -> AppHost.requestsSince(before).contains("POST token 200"), 10000));
        assertTrue(Util.getGuestLoginStatus());
    }

    /** J15: the saved addresses are listed; one is edited and refined on the map, one added, one deleted. */
    @Test
    public void manageAddresses() throws Exception {
        AppCompatActivity main = AppHost.logIn("ravi.thapa@example.com", "ravi1234");
        main.findViewById(R.id.txvManageDelivery).performClick();
        assertTrue(AppHost.pumpUntil(() -> screen(main).containsAll(List.of("Home", "Gym", "8 Lake Road")), 10000));

        rowOf(main, "Gym").findViewById(R.id.img_edit).performClick();
        AppHost.idle();
        ((TextView) main.findViewById(R.id.edt_address_title)).setText("Studio");
        main.findViewById(R.id.preview_to_map).performClick();
        pickOnMap(main, new LatLng(27.7135, 85.329), "Lakeside Walk 3, Riverton");
        main.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.pumpUntil(() -> screen(main).containsAll(List.of("Studio", "Lakeside Walk 3, Riverton"))
                && !screen(main).contains("Gym"), 10000));

        RecyclerView list = main.findViewById(R.id.rvAddress);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle();
        assertTrue(screen(main).toString(), AppHost.clickText(list, "Add new address"));
        pickOnMap(main, new LatLng(27.7172, 85.324), "Durbar Marg, Riverton");
        ((TextView) main.findViewById(R.id.edt_address_title)).setText("Office");
        ((TextView) main.findViewById(R.id.edt_address_direction)).setText("Third floor");
        main.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.pumpUntil(() -> screen(main).containsAll(List.of("Office", "Durbar Marg, Riverton")), 10000));

        rowOf(main, "Studio").findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweetConfirm).performClick();
        assertTrue(AppHost.pumpUntil(() -> !screen(main).contains("Studio"), 10000));
        assertTrue(screen(main).containsAll(List.of("Home", "Office")));
    }

    /** J8: Google's and Facebook's sign-in, which cannot happen here, leave the guest on the login screen. */
    @Test
    public void socialSignInThatDidNotHappen() throws Exception {
        AppCompatActivity main = openAccountTab();
        int before = AppHost.server().getRequestLog().size();
        main.findViewById(R.id.sign_in_button).performClick();
        answerSignIn(main);
        main.findViewById(R.id.facebookLoginButtonCus).performClick();
        answerSignIn(main);

        assertTrue(container(main) instanceof LoginFragment);
        assertFalse(Util.getLoginStatus());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppHost.requestsSince(before).toString().contains("externallogin"));
    }

    /** The map picker opened over the form: the user pans to the point and taps finish. */
    static void pickOnMap(AppCompatActivity main, LatLng point, String placeName) throws Exception {
        assertTrue(container(main) + " " + screen(main), AppHost.pumpUntil(() -> container(main) instanceof DirectionMapFragment
                && DeviceMaps.of(mapOf(main)) != null && DeviceMaps.of(mapOf(main)).camera().zoom == 16, 10000));
        DeviceMaps.of(mapOf(main)).drag(point);
        AppHost.idle();
        Address place = new Address(Locale.US);
        place.setAddressLine(0, placeName);
        AppHost.ShadowDeviceGeocoder.addresses = List.of(place);
        container(main).requireView().findViewById(R.id.finishButtonRectangle).performClick();
        assertTrue(AppHost.pumpUntil(() -> container(main) instanceof CartDeliverToFragment, 10000));
        AppHost.idle();
    }

    private static Fragment mapOf(AppCompatActivity main) {
        return container(main).getChildFragmentManager().findFragmentById(R.id.cartMapWhere);
    }

    /** Runs the sign-in screen the app started, as the device does, and hands its answer back. */
    @SuppressWarnings("unchecked")
    private static void answerSignIn(AppCompatActivity main) throws Exception {
        AppHost.idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(started.intent.getComponent().getClassName()), started.intent).setup().get();
        assertTrue(AppHost.pumpUntil(signIn::isFinishing, 5000));
        shadowOf(main).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        AppHost.idle();
    }

    private static AppCompatActivity openAccountTab() throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppHost.reachMain();
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "Account");
        AppHost.idle();
        return main;
    }

    private static void logInOnScreen(AppCompatActivity main, String email, String password) {
        View login = container(main).requireView();
        ((TextView) login.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    private static void logOut(AppCompatActivity main) {
        container(main).requireView().findViewById(R.id.imgLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweetConfirm).performClick();
        AppHost.idle();
        assertTrue(container(main) instanceof LoginFragment);
    }

    private static void fillSignup(AppCompatActivity main, String email) {
        View form = container(main).requireView();
        ((TextView) form.findViewById(R.id.firstNameEditText)).setText("Nima");
        ((TextView) form.findViewById(R.id.lastNameEditText)).setText("Lama");
        ((TextView) form.findViewById(R.id.phoneNumberEditText)).setText("9800000099");
        ((TextView) form.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) form.findViewById(R.id.passwordEditText)).setText("momo&chai7");
        ((TextView) form.findViewById(R.id.confirmPasswordEditText)).setText("momo&chai7");
        form.findViewById(R.id.loginButton).performClick();
    }

    private static void requestReset(AppCompatActivity main, String email) {
        main.findViewById(R.id.forgotPasswordTextView).setEnabled(true);
        main.findViewById(R.id.forgotPasswordTextView).performClick();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtEmail)).setText(email);
        dialog.findViewById(R.id.submitEmailTextView).performClick();
    }

    private static void changePassword(AppCompatActivity main, String old, String next) {
        View form = container(main).requireView();
        ((TextView) form.findViewById(R.id.edtOldPassword)).setText(old);
        ((TextView) form.findViewById(R.id.edtNewPassword)).setText(next);
        ((TextView) form.findViewById(R.id.edtConfirmPassword)).setText(next);
        form.findViewById(R.id.btnChange).performClick();
    }

    /** The row of the address list that shows the text. */
    private static View rowOf(AppCompatActivity main, String text) {
        ViewGroup list = main.findViewById(R.id.rvAddress);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static Fragment container(AppCompatActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> screen(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? List.of() : AppHost.texts(dialog.getWindow().getDecorView());
    }
}
