/*
 * Stand-in for the support library's NotificationCompat (android.support.v4.app): the Builder,
 * Style and BigTextStyle members the app calls, over the platform's Notification.Builder. On SDK 26
 * and later each notification goes to a default channel, made when first needed.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Wraps the platform's Notification.Builder; unlike the support library, whose Builder(Context)
 * sets no channel, on SDK 26 and later it posts to a high-importance channel named after the app,
 * made if absent.
 */
public class NotificationCompat {

    /** The channel notifications are posted to on SDK 26 and later. */
    public static final String DEFAULT_CHANNEL_ID = "default";

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                    CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                    manager.createNotificationChannel(
                            new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH));
                }
                mBuilder = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
            } else {
                mBuilder = new Notification.Builder(context);
            }
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            mBuilder.setDeleteIntent(intent);
            return this;
        }

        /**
         * The style is applied at once, so later changes to it are lost, unlike the support
         * library, which applies it in build().
         */
        public Builder setStyle(Style style) {
            if (style != null) {
                style.applyTo(mBuilder);
            }
            return this;
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public abstract static class Style {
        abstract void applyTo(Notification.Builder builder);
    }

    public static class BigTextStyle extends Style {
        private CharSequence mBigText;
        private CharSequence mBigContentTitle;

        public BigTextStyle bigText(CharSequence text) {
            mBigText = text;
            return this;
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            mBigContentTitle = title;
            return this;
        }

        @Override
        void applyTo(Notification.Builder builder) {
            builder.setStyle(new Notification.BigTextStyle().bigText(mBigText).setBigContentTitle(mBigContentTitle));
        }
    }
}
