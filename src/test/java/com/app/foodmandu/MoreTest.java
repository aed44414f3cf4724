/*
 * Covers the More tab in two tests. The first, as a guest, opens FAQs, the Twitter icon and the
 * call dialog, and checks each started intent and the page's loaded URL. The second, signed in,
 * submits feedback empty and then written, and checks that only the written message reaches the
 * server and is thanked for.
 */
package com.app.foodmandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J43 and J42: the More tab's pages, links and call dialog; feedback about the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /** J43: FAQs open the stand-in's page in the web view, a social icon its app-info link, the call icon the numbers. */
    @Test
    public void pagesSocialLinksAndCall() throws Exception {
        AppCompatActivity main = (AppCompatActivity) AppHost.reachMain();
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "More");
        // Idling lets the tab switch finish before the More views are looked up.
        AppHost.idle();

        main.findViewById(R.id.lytFaqs).performClick();
        // This pops the FAQs intent from the started queue and builds that activity.
        Activity page = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("FAQS"));
        assertEquals("https://app.example/Home/FAQsM", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        main.findViewById(R.id.imgTwitter).performClick();
        // The social icon's intent carries the link as its data string.
        assertEquals("https://app.example/social/twitter", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.imgCall).performClick();
        AppHost.idle();
        Dialog numbers = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(numbers.getWindow().getDecorView()).contains("9800000100"));
        ViewGroup rows = numbers.findViewById(R.id.rcvPhoneNo);
        // The second child of the list is the row that the dial intent below expects for
        // 9800000100.
        rows.getChildAt(1).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer; the tel: data carries the number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000100", dial.getDataString());
    }

    /** J42: an empty message is refused on the screen; a written one reaches the stand-in and is thanked for. */
    @Test
    public void feedbackAboutTheApp() throws Exception {
        AppCompatActivity main = AppHost.logIn();
        AppHost.clickText(main.findViewById(R.id.bottomNavigationBar), "More");
        AppHost.idle();
        main.findViewById(R.id.lytFeedback).performClick();
        AppHost.idle();

        // Taken before the empty submit, so both the refusal and the later send are counted from
        // here.
        int before = AppHost.server().getRequestLog().size();
        main.findViewById(R.id.btn_submit).performClick();
        AppHost.idle();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Please write your feedback."));
        // No request whose line contains customerfeedback may appear since the empty submit.
        assertTrue(AppHost.requestsSince(before).stream().noneMatch(r -> r.contains("customerfeedback")));

        ((EditText) main.findViewById(R.id.edt_feedback)).setText("The momo arrived hot.");
        main.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppHost.pumpUntil(() -> AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Thank you for your feedback!"), 10000));
        // Log lines read as method, path and status, so this one must match exactly.
        assertTrue(AppHost.requestsSince(before).contains("POST v2:general/customerfeedback 200"));
    }
}
