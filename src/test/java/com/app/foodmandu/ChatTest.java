package com.app.foodmandu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.synevik.library.core.Callback;
import com.synevik.library.core.HCFirebaseMessagingService;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.models.user.HCUser;
import com.synevik.library.e.text.TextLinkifier;
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity;
import com.synevik.library.utils.upload_download.UploadWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * J40 and the chat's jobs (SyneVik, C1-C12): the chat opens from an order's details against the
 * chat stand-in, whose agent answers every message by its rule. The chat's customer is the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatTest {
    private static AppCompatActivity mainScreen;

    /** C1, C2: the first chat of an order registers the device, loads the application, connects the sockets, opens a new chat. */
    @Test
    public void firstChatRegistersDeviceAndOpensNewChat() throws Exception {
        Activity chat = openChat("#TH-90001");
        List<String> log = AppHost.chat().getRequestLog();
        assertTrue(log.toString(), log.containsAll(List.of("GET api/v2/applications/1 200", "POST api/v2/devices 200",
                "GET api/v2/ping 200", "GET new-api/customer/chat 200")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.matches("SOCKET subscribe message\\[standin]\\[\\d+]\\.added")));
        assertTrue(texts(chat).contains("Tastyhub support team"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.edtMsg).getVisibility());
    }

    /** C5, C7, C3: a message starts a chat, the agent is seen typing and answers live; a second message goes to that chat. */
    @Test
    public void messagesGetTheAgentsLiveAnswers() throws Exception {
        Activity chat = openChat("#TH-90002");
        List<String> seen = new ArrayList<>();
        send(chat, "Where is my order?", seen);
        List<String> log = AppHost.chat().getRequestLog();
        assertTrue(log.toString(), log.contains("POST new-api/customer/chat 200"));
        assertTrue(seen.toString(), seen.contains("Hi! Tell us a bit about yourself so we can help you faster."));
        assertTrue(seen.toString(), seen.contains("Maya is typing…"));
        assertTrue(seen.toString(), seen.contains("Hi " + firstName() + ", Maya Shrestha here. I got your message \"Where is my order?\" and I am on it."));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.matches("PUT new-api/customer/chat/\\d+/read 204")));

        send(chat, "It is late", seen);
        assertTrue(AppHost.chat().getRequestLog().stream().anyMatch(l -> l.matches("POST new-api/customer/chat/\\d+/messages 200")));
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.contains("I got your message \"It is late\"")));
    }

    /** C4, C5: a broadcast to the restaurant's customers is in my chats; a reply to it reaches the agent, who answers. */
    @Test
    public void broadcastReplyIsAnswered() throws Exception {
        Activity chat = openChats("#TH-90004");
        String broadcast = "Green Leaf Cafe now serves breakfast from 7 am. Reply to get its menu.";
        AppHost.pumpUntil(() -> texts(chat).contains(broadcast), 5000);
        AppHost.clickText(chat.getWindow().getDecorView(), broadcast);
        AppHost.pumpUntil(() -> chat.findViewById(R.id.edtMsg) != null, 5000);
        send(chat, "Send the menu", new ArrayList<>());
        assertTrue(AppHost.chat().getRequestLog().stream().anyMatch(l -> l.matches("POST new-api/customer/broadcast-chat/\\d+/reply 200")));
        assertTrue(texts(chat).toString(), texts(chat).stream().anyMatch(t -> t.contains("I got your message \"Send the menu\"")));
    }

    /** C4, C7: back from the chat, my chats list shows it with the agent's last message and, its answers read, no unread count (the stand-in's 0). */
    @Test
    public void chatsListShowsMyChats() throws Exception {
        Activity chat = openChat("#TH-90003");
        send(chat, "Is the order paid?", new ArrayList<>());
        chat.onBackPressed();
        AppHost.pumpUntil(() -> texts(chat).stream().anyMatch(t -> t.contains("\"Is the order paid?\"")), 5000);
        RecyclerView list = chat.findViewById(R.id.chats_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = AppHost.texts(list.getChildAt(i));
            if (row.stream().anyMatch(t -> t.contains("I got your message \"Is the order paid?\""))) {
                assertTrue(row.toString(), row.stream().noneMatch(t -> t.matches("\\d+")));
                return;
            }
        }
        throw new AssertionError(texts(chat).toString());
    }

    /**
     * C6: a file attached through the permission dialog and the picker is uploaded and sent; the
     * agent names it. Another file of the same name is uploaded too, and its download gives its
     * own bytes.
     */
    @Test
    public void attachedFileIsUploadedAndSent() throws Exception {
        AppCompatActivity chat = (AppCompatActivity) openChat("#TH-90004");
        send(chat, "Here is the receipt", new ArrayList<>());
        File receipt = new File(chat.getCacheDir(), "march/receipt.pdf");
        receipt.getParentFile().mkdirs();
        Files.write(receipt.toPath(), "%PDF-1.4 receipt 90004".getBytes());

        chat.findViewById(R.id.buttonAttachments).performClick();
        AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Allow");
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        AppHost.idle();
        pickFile(chat, receipt);

        AppHost.pumpUntil(() -> texts(chat).stream().anyMatch(t -> t.contains("I got your file receipt.pdf")), 15000);
        List<String> log = AppHost.chat().getRequestLog();
        assertTrue(log.toString(), log.contains("POST uploadcare 200"));
        assertTrue(texts(chat).toString(), texts(chat).stream().anyMatch(t -> t.contains("I got your file receipt.pdf")));

        // C8: a tap on the file asks to download it; Download hands it to the device's download manager.
        AppHost.clickText(chat.findViewById(R.id.messages_list), "receipt.pdf");
        AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download");
        DownloadManager downloads = (DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The address handed over reaches the stand-in, which gives back the bytes sent.
        try (InputStream in = new URL(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(receipt.toPath()), in.readAllBytes());
        }

        File april = new File(chat.getCacheDir(), "april/receipt.pdf");
        april.getParentFile().mkdirs();
        Files.write(april.toPath(), "%PDF-1.4 receipt 90004 of April".getBytes());
        long answers = texts(chat).stream().filter(t -> t.contains("I got your file receipt.pdf")).count();
        chat.findViewById(R.id.buttonAttachments).performClick();
        pickFile(chat, april);
        AppHost.pumpUntil(() -> texts(chat).stream().filter(t -> t.contains("I got your file receipt.pdf")).count() > answers, 15000);
        assertEquals(2, AppHost.chat().getRequestLog().stream().filter("POST uploadcare 200"::equals).count());
        RecyclerView messages = chat.findViewById(R.id.messages_list);
        List<String> got = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (AppHost.texts(messages.getChildAt(i)).contains("receipt.pdf")) {
                AppHost.clickText(messages.getChildAt(i), "receipt.pdf");
                AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download");
                try (InputStream in = new URL(shadowOf(shadowOf(downloads).getRequest(
                        shadowOf(downloads).getRequestCount() - 1)).getUri().toString()).openStream()) {
                    got.add(new String(in.readAllBytes()));
                }
            }
        }
        assertTrue(got.toString(), got.contains("%PDF-1.4 receipt 90004 of April"));
    }

    /**
     * From the attachments menu, File: the picker asks the device's document chooser, which answers
     * with a content Uri (its last segment the file's folder and name) that gives the file's bytes;
     * the device's job scheduler then starts the upload the chat enqueued.
     */
    private static void pickFile(AppCompatActivity chat, File file) throws Exception {
        AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "File");
        AppHost.idle();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity picker = AppHost.start(pick);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri content = new Uri.Builder().scheme("content").authority("com.android.providers.downloads.documents")
                .appendPath("document").appendPath(file.getParentFile().getName() + "/" + file.getName()).build();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(content, new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle();
        WorkManagerImpl work = WorkManagerImpl.getInstance(chat);
        for (WorkInfo upload : work.getWorkInfosByTag(UploadWorker.class.getName()).get()) {
            if (upload.getState() == WorkInfo.State.ENQUEUED) {
                work.startWork(upload.getId().toString());
            }
        }
    }

    /** C8: a long press on a message copies its text. */
    @Test
    public void longPressCopiesMessage() throws Exception {
        Activity chat = openChat("#TH-90002");
        send(chat, "Call me at the gate", new ArrayList<>());
        String reply = "Hi " + firstName() + ", Maya Shrestha here. I got your message \"Call me at the gate\" and I am on it.";
        RecyclerView list = chat.findViewById(R.id.messages_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(reply)) {
                list.getChildAt(i).performLongClick();
            }
        }
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(reply, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * C8: a tap on a link in a message opens it in the browser; a tap on an image link opens the
     * image's preview. The text after the image link is shown beside the image.
     */
    @Test
    public void linkOpensAndImageShowsPreview() throws Exception {
        Activity chat = openChat("#TH-90001");
        send(chat, "Menu at https://app.example/menu", new ArrayList<>());
        TextView mine = viewWithText(chat.findViewById(R.id.messages_list), "Menu at https://app.example/menu");
        Spanned text = (Spanned) mine.getText();
        text.getSpans(0, text.length(), TextLinkifier.MatchSpan.class)[0].onClick(mine);
        Intent browser = AppHost.nextStarted(chat, 5000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/menu", browser.getDataString());

        type(chat, "https://app.example/gate.png!");
        AppHost.pumpUntil(() -> chat.findViewById(R.id.hc_image) != null, 5000);
        assertNotNull(viewWithText(chat.findViewById(R.id.messages_list), "!"));
        View image = chat.findViewById(R.id.hc_image);
        while (!image.hasOnClickListeners()) {
            image = (View) image.getParent();
        }
        image.performClick();
        Intent preview = AppHost.nextStarted(chat, 5000);
        assertEquals(HCImagePreviewerActivity.class, Class.forName(preview.getComponent().getClassName()));
        assertTrue(texts(AppHost.start(preview)).contains("You"));
    }

    /** C9: thanking the agent closes the chat with a rating request; the rating chosen is sent. */
    @Test
    public void closedChatIsRated() throws Exception {
        Activity chat = openChat("#TH-90003");
        send(chat, "Thanks for the help", new ArrayList<>());
        AppHost.pumpUntil(() -> texts(chat).contains("How would you rate this chat?"), 5000);
        View great = (View) viewWithText(chat.getWindow().getDecorView(), "Great").getParent();
        ViewGroup row = (ViewGroup) great.getParent();
        AppHost.tap(row, (great.getLeft() + great.getRight()) / 2f, (great.getTop() + great.getBottom()) / 2f);
        AppHost.pumpUntil(() -> AppHost.chat().getRequestLog().stream().anyMatch(l -> l.matches("PUT new-api/customer/chat/\\d+ 204")), 5000);
        assertTrue(AppHost.chat().getRequestLog().stream().anyMatch(l -> l.matches("PUT new-api/customer/chat/\\d+ 204")));
    }

    /** C10: a chat push handed to the messaging service shows the chat's notification. */
    @Test
    public void pushShowsChatNotification() throws Exception {
        AppHost.reachMain();
        Intent push = new Intent().putExtra("chatId", "41").putExtra("authorName", "Maya Shrestha")
                .putExtra("text", "Your rider is at the gate");
        Robolectric.buildService(HCFirebaseMessagingService.class, push).create().startCommand(0, 1);
        AppHost.idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(41);
        assertEquals("(1) Maya Shrestha", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your rider is at the gate", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** C11: the unread count, an event and the user's details reach the service; the app's log out logs the device out. */
    @Test
    public void unreadCountEventsUserAndLogout() throws Exception {
        Activity chat = openChat("#TH-90004");
        int before = AppHost.chat().getRequestLog().size();
        int[] unread = {-1};
        SyneVik.getUnreadMessagesCount(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                unread[0] = count;
            }
        });
        SyneVik.trackEvent("order_help", "https://app.example/orders/90004", "Order 90004", new Callback<Object>() {
        });
        SyneVik.updateUser(new HCUser.Builder().withUserId("90004").withCompany("Tastyhub").build());
        AppHost.pumpUntil(() -> unread[0] >= 0, 5000);
        AppHost.pumpUntil(() -> false, 1000);
        List<String> log = AppHost.chat().getRequestLog();
        List<String> calls = log.subList(before, log.size());
        assertTrue(calls.toString(), calls.contains("GET new-api/customer/unread-chats 200"));
        assertTrue(calls.toString(), calls.stream().anyMatch(l -> l.matches("POST api/v2/devices/\\d+/events 204")));
        assertTrue(calls.toString(), calls.stream().anyMatch(l -> l.matches("PATCH api/v2/devices/\\d+ 200")));

        chat.finish();
        // Back from the order's details and the history to the account screen.
        for (int i = 0; i < 4 && (mainScreen.findViewById(R.id.imgLogout) == null
                || !mainScreen.findViewById(R.id.imgLogout).isShown()); i++) {
            mainScreen.getSupportFragmentManager().popBackStackImmediate();
        }
        mainScreen.findViewById(R.id.imgLogout).performClick();
        AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log out");
        AppHost.pumpUntil(() -> AppHost.chat().getRequestLog().stream().anyMatch(l -> l.matches("PATCH api/v2/devices/\\d+/logout 204")), 5000);
        assertTrue(AppHost.chat().getRequestLog().stream().anyMatch(l -> l.matches("PATCH api/v2/devices/\\d+/logout 204")));
    }

    /** C12: a video link in a chat shows the video's preview from its host. */
    @Test
    public void videoLinkShowsPreview() throws Exception {
        Activity chat = openChat("#TH-90001");
        send(chat, "https://vimeo.com/104711", new ArrayList<>());
        AppHost.pumpUntil(() -> texts(chat).contains("How to track your order"), 5000);
        assertTrue(AppHost.chat().getRequestLog().contains("GET api/oembed.json 200"));
        assertTrue(texts(chat).toString(), texts(chat).contains("How to track your order"));
    }

    /** Opens the order's chat screen; where the order has chats already, the list's button starts a new one. */
    private static Activity openChat(String orderNumber) throws Exception {
        Activity chat = openChats(orderNumber);
        if (chat.findViewById(R.id.edtMsg) == null) {
            chat.findViewById(R.id.create_chat).performClick();
            AppHost.idle();
        }
        return chat;
    }

    /** Logs in, opens the order's details from Order history and taps its chat support; returns the chat screen. */
    private static Activity openChats(String orderNumber) throws Exception {
        AppHost.chat();
        AppCompatActivity main = OrdersTest.history();
        mainScreen = main;
        AppHost.clickText(main.getWindow().getDecorView(), orderNumber);
        AppHost.pumpUntil(() -> main.findViewById(R.id.lytChatSupport) != null
                && main.findViewById(R.id.lytChatSupport).isShown(), 15000);
        main.findViewById(R.id.lytChatSupport).performClick();
        Intent[] next = new Intent[1];
        AppHost.pumpUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        Activity chat = AppHost.start(next[0]);
        AppHost.pumpUntil(() -> chat.findViewById(R.id.edtMsg) != null || texts(chat).size() > 1, 5000);
        return chat;
    }

    /** Types and sends the text, then pumps until the agent's answer shows, noting every text seen meanwhile. */
    private static void send(Activity chat, String text, List<String> seen) {
        type(chat, text);
        AppHost.pumpUntil(() -> {
            seen.addAll(texts(chat));
            return seen.stream().anyMatch(t -> t.contains("\"" + text + "\"") || t.contains("You are welcome"));
        }, 10000);
        AppHost.pumpUntil(() -> false, 500);
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edtMsg)).setText(text);
        View icon = chat.findViewById(R.id.btnSendIcon);
        (icon.isShown() ? icon : chat.findViewById(R.id.btnSendText)).performClick();
    }

    private static String firstName() {
        return com.app.foodmandu.util.Util.getUserInfo().getFullName().split(" ")[0];
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    private static TextView viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
