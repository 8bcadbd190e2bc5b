/*
 * Delivers FCM data messages to FcmListenerService and reads the posted notification back from the
 * shadow NotificationManager. Its expanded RemoteViews are inflated to check texts and the colours
 * of images fetched from the test back end. The sNotificationId counter tells whether a message
 * posted anything at all. Further tests cover expiry, incomplete messages with and without the
 * text fallback, and what tapping, deleting, playing the GIF and the clear broadcast do.
 */
package com.amazon.anow.push;

import static com.amazon.anow.push.PushRegistrationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.anow.R;
import com.amazon.anow.publicurl.GenericDeepLinkWebActivity;
import com.amazon.anow.push.fcm.FcmListenerService;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.DataStore;
import com.amazon.traffic.automation.notification.util.PushNotificationContentActivity;
import com.amazon.traffic.automation.notification.util.PushNotificationImageFetcher;
import com.google.firebase.messaging.RemoteMessage;

import backend.BackEnd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RichNotificationTest {

    /**
     * Expected top-left pixel colours of the back end's test images, which color() reads back from
     * the image views.
     */
    static final int RED = 0xFFE53935, GREEN = 0xFF43A047, BLUE = 0xFF1E88E5, PURPLE = 0xFF8E24AA;

    private final Context context = RuntimeEnvironment.getApplication();
    private String service;
    private String images;

    @Before
    public void pointAtBackEnd() {
        BackEnd backEnd = BackEnd.start();
        service = backEnd.serviceUrl();
        // Image URLs use the back end's port under an images path; push replaces the "IMG/"
        // placeholder with this prefix.
        images = "https://assets.example:" + backEnd.port() + "/images/";
        DataStore.putString(AppUtils.SERVICE_URL_KEY, service);
    }

    /** A push message with the common fields, then the given key/value pairs. */
    RemoteMessage.Builder push(String template, String... pairs) {
        // Every message gets the same title, which deliver and expanded assert, and the default
        // CTA is the "deals" URL the tap test expects to open.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("template", template)
                .addData("marketplace", "A21TJRUUN4KGV").addData("d.notificationTitle", "Fresh today")
                .addData("d.notificationText", "Fruit at your door").addData("d.notificationCta", "SL::" + service + "deals");
        // Pairs are read as key then value; placeholders are expanded in values only, so
        // "IMG/red.png" becomes images plus "red.png" and "SVC/" becomes the service URL.
        for (int i = 0; i < pairs.length; i += 2) {
            message.addData(pairs[i], pairs[i + 1].replace("IMG/", images).replace("SVC/", service));
        }
        return message;
    }

    /**
     * Builds one JSON entry of the d.asins list, using the title as the asin in the detail link;
     * asin("red.png", "Apples") links to asin=Apples, and push expands the placeholders later.
     */
    static String asin(String image, String title) {
        return "{\"image\":\"IMG/" + image + "\",\"cta\":\"DL::SVC/openapp?type=detailPage&asin=" + title + "\",\"title\":\""
                + title + "\"}";
    }

    /** Delivers the message and returns the notification it posts, or null when it posts none. */
    Notification deliver(RemoteMessage.Builder message) throws InterruptedException {
        // The counter is read before the call and again right after it returns; an unchanged value
        // is taken to mean nothing was posted.
        int lastId = ANowSystemNotificationManagerUtil.sNotificationId;
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(message.build());
        final int id = ANowSystemNotificationManagerUtil.sNotificationId;
        if (id == lastId) {
            return null;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification itself can appear later while images are fetched on other threads, so
        // the test waits for it.
        await(() -> shadowOf(manager).getNotification(id) != null);
        Notification notification = shadowOf(manager).getNotification(id);
        assertEquals("Fresh today", notification.extras.getString(Notification.EXTRA_TITLE));
        return notification;
    }

    View expanded(Notification notification) {
        // Applying the RemoteViews inflates a real view tree inside a throwaway parent so ids can
        // be looked up.
        View view = notification.bigContentView.apply(context, new FrameLayout(context));
        assertEquals("Fresh today", text(view, R.id.notification_title));
        return view;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int color(View view, int id) {
        // Only the top-left pixel of the image view's bitmap is compared.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void eachTemplatePostsItsNotificationWithItsExpandedViewAndImages() throws Exception {
        // The text template posts a notification with no expanded view.
        assertNull(deliver(push("text")).bigContentView);

        // A single-asin push listing "price" in d.showOptionalFields shows the d.price value.
        View single = expanded(deliver(push("single-asin", "d.image", "IMG/red.png", "d.imageCta",
                "DL::SVC/openapp?type=detailPage&asin=B1", "d.title", "Bananas", "d.showOptionalFields", "price",
                "d.price", "40.00")));
        assertEquals("Bananas", text(single, R.id.asin_title));
        assertEquals("40.00", text(single, R.id.price));
        assertEquals(RED, color(single, R.id.asin_image));

        String two = "[" + asin("red.png", "Apples") + "," + asin("green.png", "Pears") + "]";
        View twoAsins = expanded(deliver(push("asin", "d.asins", two)));
        assertEquals("Pears", text(twoAsins, R.id.asin_title_2));
        assertEquals(GREEN, color(twoAsins, R.id.asin_image_2));
        // With two entries the third slot is hidden.
        assertEquals(View.GONE, twoAsins.findViewById(R.id.asin_layout_3).getVisibility());

        // Four entries are sent but only three slots are checked; the third shows the third entry.
        String three = "[" + asin("red.png", "Apples") + "," + asin("green.png", "Pears") + "," + asin("blue.png", "Plums")
                + "," + asin("red.png", "Figs") + "]";
        View threeAsins = expanded(deliver(push("asin", "d.asins", three)));
        assertEquals(BLUE, color(threeAsins, R.id.asin_image_3));
        // Without d.nPlus the "n plus" text stays hidden.
        assertEquals(View.GONE, threeAsins.findViewById(R.id.n_plus_text).getVisibility());

        // Adding d.nPlus shows its text while the third slot still holds Plums.
        View fourPlus = expanded(deliver(push("asin", "d.asins", three, "d.nPlus", "+1 more", "d.nPlusCta", "SL::SVC/fruit")));
        assertEquals("Plums", text(fourPlus, R.id.asin_title_3));
        assertEquals("+1 more", text(fourPlus, R.id.n_plus_text));

        View event = expanded(deliver(push("event", "d.image", "IMG/blue.png", "d.imageCta", "SL::SVC/festival",
                "d.gifImage", "IMG/anim.gif")));
        // Before any playback the event image shows the still image, not the GIF.
        assertEquals(BLUE, color(event, R.id.event_image));

        View askAnswer = expanded(deliver(push("ask-answer", "d.question", "Is it ripe?", "d.answer", "Yes",
                "d.imageUrl", "IMG/green.png", "d.imageCta", "SL::SVC/qa", "d.primaryButtonText", "See all",
                "d.primaryButtonCta", "SL::SVC/qa/all")));
        assertEquals("Yes", text(askAnswer, R.id.answer_text));
        assertEquals("See all", text(askAnswer, R.id.primary_button_text));
        assertEquals(GREEN, color(askAnswer, R.id.asin_image));
    }

    @Test
    public void expiredOrIncompletePushPostsNothingOrTheTextFallbackItAsksFor() throws Exception {
        // A validTill in the past posts nothing.
        assertNull(deliver(push("text", "d.validTill", "2000-01-31 23:59:59")));
        // A single-asin push lacking its title and other fields posts nothing without the
        // fallback.
        assertNull(deliver(push("single-asin", "d.image", "IMG/red.png", "d.imageCta", "SL::SVC/x")));

        // The same incomplete push with d.fallbackToText posts a plain notification whose body is
        // the fallback text.
        Notification fallback = deliver(push("single-asin", "d.image", "IMG/red.png", "d.imageCta", "SL::SVC/x",
                "d.fallbackToText", "true", "d.fallbackNotificationText", "Open the app for fruit"));
        assertNull(fallback.bigContentView);
        assertEquals("Open the app for fruit", fallback.extras.getString(Notification.EXTRA_TEXT));

        // An asin push with no d.asins list falls back the same way.
        Notification noAsins = deliver(push("asin", "d.fallbackToText", "true",
                "d.fallbackNotificationText", "Open the app for fruit"));
        assertEquals("Open the app for fruit", noAsins.extras.getString(Notification.EXTRA_TEXT));
        // A priority name the app doesn't know gets the default.
        assertEquals(Notification.PRIORITY_HIGH, deliver(push("text", "d.priority", "HIGH")).priority);
    }

    @Test
    public void tapOpensTheLinkAfterTheGifDeleteRemovesImagesAndClearDropsAType() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        RemoteMessage.Builder event = push("event", "d.image", "IMG/blue.png", "d.imageCta", "SL::SVC/festival",
                "d.gifImage", "IMG/anim.gif");

        Notification deleted = deliver(event);
        // The GIF is saved as a file named from the notification id and index 1.
        String gifFile = PushNotificationImageFetcher.imageFileName(ANowSystemNotificationManagerUtil.sNotificationId, 1);
        assertTrue(Arrays.asList(context.fileList()).contains(gifFile));
        // Sending the delete intent removes the saved GIF file.
        deleted.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Arrays.asList(context.fileList()).contains(gifFile));

        Notification tapped = deliver(event);
        int id = ANowSystemNotificationManagerUtil.sNotificationId;
        // Tapping the body opens the default CTA, the service's "deals" URL, as intent data.
        tapped.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse(service + "deals"), app.getNextStartedActivity().getData());

        // Tapping the event image plays the GIF: the notification is re-posted as ongoing with a
        // GIF frame, coloured PURPLE, and the content activity is started.
        expanded(tapped).findViewById(R.id.event_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Notification played = shadowOf(manager).getNotification(id);
        assertTrue((played.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(PURPLE, color(played.bigContentView.apply(context, new FrameLayout(context)), R.id.event_image));
        Intent content = app.getNextStartedActivity();
        assertEquals(PushNotificationContentActivity.class.getName(), content.getComponent().getClassName());
        // Creating the content activity opens the image CTA in the generic web screen and removes
        // the notification.
        Robolectric.buildActivity(PushNotificationContentActivity.class, content).create();
        Intent screen = app.getNextStartedActivity();
        assertEquals(GenericDeepLinkWebActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(service + "festival", screen.getStringExtra("intentUrlKey"));
        assertNull(shadowOf(manager).getNotification(id));

        // An empty list is put under type "SL" so the clear broadcast has an entry to remove.
        ANowSystemNotificationManagerUtil.getNotificationMap().put("SL", new ArrayList<String>());
        context.sendBroadcast(new Intent(context, ANowClearNotificationReceiver.class).putExtra("NotificationType", "SL"));
        shadowOf(Looper.getMainLooper()).idle();
        // The clear broadcast for "SL" drops that key from the map.
        assertFalse(ANowSystemNotificationManagerUtil.getNotificationMap().containsKey("SL"));
    }
}
