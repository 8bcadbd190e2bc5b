/*
 * Rewrites older push payloads in place, unpacking JSON arrays held in "d.images", "d.asins" and
 * "d.buttons" into flat "d."-prefixed extras that the template data classes read as required and
 * optional parameters. The factory runs the button unpacking for versions below 3.0 and the
 * event/asin unpacking when the template is "event". Every failure is caught and only logged, so
 * the intent keeps whatever extras were written before the failing step.
 */
package com.amazon.traffic.automation.notification.util;

import android.content.Intent;
import android.util.Log;

import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.traffic.automation.notification.model.EventNotificationData;
import com.amazon.traffic.automation.notification.model.MultiAsinNotificationData;
import com.amazon.traffic.automation.notification.model.SingleAsinNotificationData;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationBackwardCompabilityUtil {
  public static final String TAG = PushNotificationBackwardCompabilityUtil.class.getSimpleName();

  public static void getIntentPopulatedWithAsinParametersForBackwardCompatibility(Intent intent, String templateType) {
    try {
      // A null templateType throws here and the outer catch leaves the intent unchanged; types
      // other than "event" and "single-asin" do nothing.
      if (templateType.equals("event")) {

        // Only the first image entry is used; an unparsable or empty array throws and ends the
        // method through the outer catch.
        JSONArray imagesArray = new JSONArray(intent.getStringExtra("d.images"));
        JSONObject imagesObject = imagesArray.getJSONObject(0);

        intent.putExtra("d." + EventNotificationData.AdditionalRequiredParameters.image.name(),
            imagesObject.getString("uri"));

        intent.putExtra("d." + EventNotificationData.AdditionalRequiredParameters.imageCta.name(),
            imagesObject.getString("cta"));

        // If the image object has no gifImage key, getString throws after image and imageCta were
        // already written, so those two extras remain.
        intent.putExtra("d." + EventNotificationData.OptionalParameters.gifImage.name(), imagesObject
            .getString(EventNotificationData.OptionalParameters.gifImage.name()));
      } else if (templateType.equals("single-asin")) {

        JSONArray asinsArray = new JSONArray(intent.getStringExtra("d.asins"));
        JSONObject asinsObject = asinsArray.getJSONObject(0);

        // The asin object's keys follow the multi-asin naming and are copied into the single-asin
        // extra names, e.g. the "cta" field becomes the imageCta extra.
        intent.putExtra(
            "d." +
                SingleAsinNotificationData.AdditionalRequiredParameters.image.name(),
            asinsObject.getString(MultiAsinNotificationData.AsinParameters.image.name()));

        intent.putExtra(
            "d." +
                SingleAsinNotificationData.AdditionalRequiredParameters.imageCta.name(),
            asinsObject.getString(MultiAsinNotificationData.AsinParameters.cta.name()));

        intent.putExtra(
            "d." +
                SingleAsinNotificationData.AdditionalRequiredParameters.title.name(),
            asinsObject.getString(MultiAsinNotificationData.AsinParameters.title.name()));

        // Each optional field has its own try, so a missing key skips only that field while the
        // rest are still copied under the same name.
        for (SingleAsinNotificationData.OptionalParameters value : SingleAsinNotificationData.OptionalParameters
            .class
            .getEnumConstants()) {
          try {
            intent.putExtra("d." + value.name(),
                asinsObject.getString(value.name()));
          } catch (Exception e) {
            if (DebugSettings.DEBUG_ENABLED) {
              Log.d(TAG, "All parameters for Single Asin Layout is not present in the incoming data.", e);
            }
          }
        }
      }
    } catch (Exception e) {
      if (DebugSettings.DEBUG_ENABLED) {
        Log.d(TAG, "JSON data for the layout is not correct", e);
      }
    }

  }

  public static void getIntentPopulatedWithButtons(Intent intent) {
    try {
      // The array is read by position: element 0 fills the primary button extras and element 1 the
      // secondary ones.
      JSONArray buttons = new JSONArray(intent.getStringExtra("d.buttons"));

      JSONObject primaryButton = buttons.getJSONObject(0);
      intent.putExtra("d." +
          SingleAsinNotificationData.OptionalParameters.primaryButtonText.name(),
          primaryButton
              .getString("text"));

      intent.putExtra("d." +
          SingleAsinNotificationData.OptionalParameters.primaryButtonCta.name(),
          primaryButton
              .getString("cta"));

      // With only one button in the array this throws, leaving the primary extras set and the
      // secondary ones absent.
      JSONObject secondaryButton = buttons.getJSONObject(1);

      intent.putExtra("d." +
          SingleAsinNotificationData.OptionalParameters.secondaryButtonText.name(),
          secondaryButton
              .getString("text"));
      intent.putExtra("d." +
          SingleAsinNotificationData.OptionalParameters.secondaryButtonCta.name(),
          secondaryButton
              .getString("cta"));
    } catch (Exception e) {
      if (DebugSettings.DEBUG_ENABLED) {
        Log.d(TAG, "JSON data for buttons of the template doen't contains all the fields.", e);
      }
    }

  }
}
