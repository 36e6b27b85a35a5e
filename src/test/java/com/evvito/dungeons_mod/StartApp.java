/*
 * Runs the app once from its launcher intent and prints the visible text of each screen: first the
 * consent form, then, after the personalized choice, whatever screen the launcher started.
 * Printing walks each screen's view tree from the decor view down.
 */
package com.evvito.dungeons_mod;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric from the manifest's launcher activity, as a launcher would, and
 * prints what its screens show: mvn test -Dtest=StartApp (not run by a plain mvn test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = start(intent);
        // The consent form is the latest dialog the launcher screen opened.
        AlertDialog consentForm = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== Consent form");
        printShown(consentForm.getWindow().getDecorView());
        // Choosing personalized ads and idling runs the form's callback, after which the launcher
        // has started its next screen.
        consentForm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        start(shadowOf(launcher).getNextStartedActivity());
    }

    /** Starts the activity that the intent names and prints what it shows. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        // The class is looked up by the name the intent carries, so this works for whichever
        // screen was started.
        Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + name);
        printShown(screen.getWindow().getDecorView());
        return screen;
    }

    private static void printShown(View view) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown())
            return;
        // Any TextView, buttons included, prints its non-empty text with a two-space indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printShown(((ViewGroup) view).getChildAt(i));
    }
}
