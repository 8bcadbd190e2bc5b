package com.amazon.traffic.automation.notification.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.amazon.traffic.automation.notification.Util;
import com.amazon.traffic.automation.notification.model.NotificationData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NotificationPendingIntentCreator class contains methods for generating the pending intent for
 * the various user actions like notification click, collapsed click, dismissed and gif animation
 */
public class NotificationPendingIntentCreator {

  public static final String TAG = NotificationPendingIntentCreator.class.getSimpleName();
  public static final String URI_TYPE_SEPERATOR = "::";
  public static final String ACTION_PLACE_SEPERATOR = "__";

  public static final int NUMBER_OF_URI_PARTS = 2;
  public static final String NOTIFICATION_TYPE_TAG = "NotificationType";
  public static final String GO_TO_DEEPLINK = "GoToDeepLink";
  public static final String GO_TO_SMARTLINK = "GoToSmartLink";

  /*
   * The codes used in the intent action for the collapsed and expanded views
   */
  public static final Map<String, String> enabledNotificationTypeActionPlace =
      new HashMap<String, String>() {
        {
          put("collapsed", "C");
          put("expanded", "E");
        }
      };

  /*
   * The uri types that we support for differentiation in push message
   */
  public static final Map<String, String> enabledNotificationTypeActionMap =
      new HashMap<String, String>() {
        {
          put("SL", GO_TO_SMARTLINK);
          put("DL", GO_TO_DEEPLINK);
        }
      };

  /**
   * Method to get the collapsed pending intent to be added to the notification indicating the
   * action for the image collapsed view
   *
   * @param context App context
   * @param collapsedTapUrl Collapsed url string that is present for the notification
   * @param marketplace marketplace of the notification
   * @param ref attribution marker string for the notification
   * @param notificationId notification id
   * @param notificationData
   *
   * @return pending intent String URIs are parsed and matched with the actions.
   */
  public static PendingIntent getCollapsedPendingIntent(Context context, String collapsedTapUrl,
      String marketplace, String ref, int notificationId, NotificationData notificationData) {
    PendingIntent collapsedPendingIntent = null;
    Intent collapsedTapIntent = createIntent(context, collapsedTapUrl, marketplace, ref, notificationId, "collapsed",
        notificationData);
    if (collapsedTapIntent != null) {
      // All PendingIntents here use notificationId as request code; their actions differ by place,
      // so collapsed and expanded intents do not replace one another.
      collapsedTapIntent.putExtra(NOTIFICATION_TYPE, "collapsed");
      collapsedPendingIntent = PendingIntent.getBroadcast(context, notificationId,
          collapsedTapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return collapsedPendingIntent;
  }

  /**
   * Method to get the pending intent to be added to the notification indicating the action for the
   * image tap
   *
   * @param context App context
   * @param normalTapUrl url string that is present for the notification
   * @param marketplace marketplace of the notification
   * @param ref attribution marker string for the notification
   * @param notificationId notification id
   * @param notificationData
   *
   * @return pending intent String URIs are parsed and matched with the actions.
   */
  public static PendingIntent getPendingIntent(Context context, String normalTapUrl,
      String marketplace, String ref, int notificationId, NotificationData notificationData) {
    PendingIntent normalTapPendingIntent = null;
    Intent normalTapIntent = createIntent(context, normalTapUrl, marketplace, ref, notificationId, "expanded",
        notificationData);
    if (normalTapIntent != null) {
      normalTapIntent.putExtra(NOTIFICATION_TYPE, "expanded");
      normalTapPendingIntent = PendingIntent.getBroadcast(context, notificationId,
          normalTapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return normalTapPendingIntent;
  }

  /**
   * Method to create intent for action item url
   *
   * @param context The context of application
   * @param url url to be executed by the action item
   * @param marketplace marketplace of the notification
   * @param ref attribution marker string for the notification
   * @param notificationId notification id
   * @param place collapsed or expanded
   * @param notificationData
   *
   * @return intent for the action, or null if the url is not valid.
   */
  private static Intent createIntent(Context context, String url, String marketplace,
      String ref, int notificationId, String place, NotificationData notificationData) {
    Pair<String, String> uriParts = getUrlParts(url);
    if (uriParts != null) {
      String notificationType = uriParts.first;
      String uri = uriParts.second;
      if (enabledNotificationTypeActionMap.containsKey(notificationType) && !Util.isEmpty(uri)) {
        Intent collapsedTapIntent = new Intent(context, PushNotificationBroadcastReceiver.class);
        collapsedTapIntent.putExtra(NOTIFICATION_TYPE_TAG, notificationType);
        collapsedTapIntent.putExtra("NotificationMarketPlace", marketplace);
        collapsedTapIntent.putExtra("ref", ref);
        collapsedTapIntent.putExtra("NotificationId", notificationId);
        collapsedTapIntent.putExtra("d.collectMetrics", notificationData
            .getDParameterValue("collectMetrics"));
        // Reads from notificationData, so it must be non-null whenever the URL is valid.
        collapsedTapIntent.putExtra("meta", notificationData.getMetricsMetadata());
        // Action is type + "__" + place code + id, e.g. "GoToDeepLink__E42" for DL, expanded, id
        // 42, keeping each notification's intents distinct.
        collapsedTapIntent.setAction(enabledNotificationTypeActionMap.get(notificationType) + ACTION_PLACE_SEPERATOR
            + enabledNotificationTypeActionPlace.get(place) + notificationId);
        // Setting the data URI also keeps intents with the same action but different targets
        // distinct.
        collapsedTapIntent.setData(Uri.parse(uri));
        return collapsedTapIntent;
      }
    }
    return null;
  }

  /**
   * Method to get the pending intent for gif animation.
   *
   * @param context App context
   * @param normalTapUrl url string that is present for the notification
   * @param marketplace marketplace of the notification
   * @param ref attribution marker string for the notification
   * @param notificationId notification id
   * @param notification notification data to be updated
   * @param notificationData
   *
   * @return pending intent String URIs are parsed and matched with the actions.
   */
  public static PendingIntent getGifAnimationPendingIntent(Context context, String normalTapUrl,
      String marketplace, String ref, int notificationId, Notification notification, int viewId,
      HashMap<Integer, String> viewIdToGifImageFileName, NotificationData notificationData) {
    PendingIntent normalTapPendingIntent = null;
    Intent normalTapIntent = createIntent(context, normalTapUrl, marketplace, ref, notificationId, "expanded",
        notificationData);
    // Uses the same action as the expanded tap intent for the same id, so with FLAG_UPDATE_CURRENT
    // it replaces that intent's extras.
    if (normalTapIntent != null) {
      normalTapIntent.putExtra(NOTIFICATION, notification);
      normalTapIntent.putExtra(VIEW_ID, viewId);
      normalTapIntent.putExtra(VIEW_ID_TO_GIF_IMAGE_FILE_NAME_MAP, viewIdToGifImageFileName);
      normalTapIntent.putExtra(NOTIFICATION_TYPE, "update");
      normalTapPendingIntent = PendingIntent.getBroadcast(context, notificationId,
          normalTapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return normalTapPendingIntent;
  }

  /**
   * Method to validate the urls.
   *
   * @param urlList list of urls.
   *
   * @return True is all notifications are valid else false.
   */
  public static Boolean validateUrls(List<String> urlList) {

    String notificationType;
    for (String actionItemUrl : urlList) {
      Pair<String, String> uriParts = getUrlParts(actionItemUrl);
      if (uriParts == null) {
        return false;
      }
      notificationType = uriParts.first;
      String url = uriParts.second;
      if (!enabledNotificationTypeActionMap.containsKey(notificationType) || Util.isEmpty(url)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Method to split an action item url into its type and url.
   *
   * @param url action item url.
   *
   * @return Pair of notification type and url, or null if the url does not have two parts.
   */
  private static Pair<String, String> getUrlParts(String url) {
    if (url != null) {
      // Extract the link type and url
      String[] urlParts = url.split(URI_TYPE_SEPERATOR);

      // Url should have only two parts
      if (urlParts.length == NUMBER_OF_URI_PARTS) {
        String notificationType = urlParts[0];
        String extractedUrl = urlParts[1];
        return new Pair<String, String>(notificationType, extractedUrl);
      }
    }
    return null;
  }

  /**
   * Method will return the deleted intent for dismissesd action
   *
   * @param context App context passed by the caller
   * @param deleteUrl url for the dismiss action
   * @param notificationId id assigned to the notification
   * @param mNotificationData
   *
   * @return pending intent that carries information about the notification that is delete
   */
  public static PendingIntent getDeleteNotificationIntent(android.content.Context context, String deleteUrl,
      int notificationId, NotificationData mNotificationData) {
    PendingIntent deletePendingIntent = null;
    Pair<String, String> urlParts = getUrlParts(deleteUrl);
    // Unlike tap intents, the link type is not checked here; any two-part URL gives a delete
    // intent.
    if (urlParts != null) {
      String notificationType = getUrlParts(deleteUrl).first;
      Intent deleteNotificationIntent = new Intent(context, PushNotificationBroadcastReceiver.class);
      deleteNotificationIntent.setAction("delete");
      deleteNotificationIntent.putExtra(NOTIFICATION_TYPE_TAG, notificationType);
      deleteNotificationIntent.putExtra("NotificationId", notificationId);
      deleteNotificationIntent.putExtra("d.collectMetrics", mNotificationData
          .getDParameterValue("collectMetrics"));
      deleteNotificationIntent.putExtra("meta", mNotificationData.getMetricsMetadata());
      // The two flags are distinct bits, so adding them equals OR-ing them; each new delete intent
      // cancels the previous one for this id and fires at most once.
      deletePendingIntent = PendingIntent.getBroadcast(context, notificationId,
          deleteNotificationIntent, (PendingIntent.FLAG_CANCEL_CURRENT
          + PendingIntent.FLAG_ONE_SHOT));
    }
    return deletePendingIntent;
  }

  public static final String NOTIFICATION = "Notification";
  public static final String VIEW_ID = "viewId";
  public static final String GIF_IMAGE_INDEX = "gifImageIndex";
  public static final String VIEW_ID_TO_GIF_IMAGE_FILE_NAME_MAP = "viewIdToGifImageFileNameMap";
  public static final String NOTIFICATION_TYPE = "notificationType";

}
