/*
 * Static one-line forwarders, each building one platform object or making one platform call with
 * its arguments passed through unchanged; the methods share no state and need no call order.
 */
package androidx.transition;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaCodec;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.foreground.SystemForegroundService;

import dalvik.system.DelegateLastClassLoader;

public final class CanvasUtils$$ExternalSyntheticApiModelOutline1 {
    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        // The flags value i goes to the platform constructor unchecked.
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static MediaCodec.CryptoInfo.Pattern m(int i, int i2) {
        // Per the platform constructor, i is the count of encrypted blocks and i2 the count of
        // skipped blocks in each repeat.
        return new MediaCodec.CryptoInfo.Pattern(i, i2);
    }

    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        // The loader looks in the path str before asking the parent classLoader.
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static void m() {
    }

    public static void m(WindowManager.LayoutParams layoutParams, int i) {
        // Only the given params object changes.
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static void m(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        // i is the notification id and i2 the foreground service type bits.
        systemForegroundService.startForeground(i, notification, i2);
    }

    public static void m$1() {
    }
}
