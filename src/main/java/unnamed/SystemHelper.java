/*
 * Static wrappers around single platform calls. They cover a short vibration, three notification
 * channels with their descriptions, badges, receiver registration, job constraints, autofill
 * importance and font variation settings. Each does one call, so callers choose the order, such as
 * setting a channel's description before handing it to the NotificationManager.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.os.VibrationEffect;
import android.text.TextPaint;

import com.google.android.material.textfield.TextInputLayout;

public abstract class SystemHelper {
    /**
     * Vibrates for 200 milliseconds at the device's default amplitude.
     */
    public static VibrationEffect createOneShotVibration() {
        return VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static NotificationChannel createOrderChannel() {
        // Orders and messages use IMPORTANCE_HIGH and promotions IMPORTANCE_DEFAULT. A channel's
        // importance is fixed once the system has created it, so later changes here do not reach
        // existing installs.
        return new NotificationChannel("orders", "Order Updates", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setOrderChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Notifications for order confirmations, shipping, and delivery.");
    }

    public static NotificationChannel createPromotionsChannel() {
        return new NotificationChannel("promotions", "Promotions & Deals", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setPromotionsChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Notifications for sales, new arrivals, and special offers.");
    }

    public static NotificationChannel createMessagesChannel() {
        return new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setMessagesChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Direct messages and important alerts.");
    }

    public static void enableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    public static void registerExportedReceiver(Context context, DownloadCompleteReceiver downloadCompleteReceiver, IntentFilter intentFilter) {
        // Flag 2 is Context.RECEIVER_EXPORTED, so broadcasts sent by other apps are delivered too.
        context.registerReceiver(downloadCompleteReceiver, intentFilter, 2);
    }

    /**
     * Both job constraint helpers pass the flag straight through, so false turns the constraint
     * off rather than leaving it unchanged.
     */
    public static void requireStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static void requireBatteryNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void makeAutofillImportant(TextInputLayout textInputLayout) {
        // 1 is View.IMPORTANT_FOR_AUTOFILL_YES.
        textInputLayout.setImportantForAutofill(1);
    }

    public static void setFontVariation(TextPaint textPaint, String fontVariationSettings) {
        textPaint.setFontVariationSettings(fontVariationSettings);
    }

    public static void clearFontVariation(TextPaint textPaint) {
        textPaint.setFontVariationSettings(null);
    }
}
