/*
 * Robolectric tests that walk the app's screens as a user would and check what each screen starts,
 * shows and stores. Consent and ad callbacks are posted to the main Looper, so each test taps or
 * selects something, idles the Looper to run those callbacks, and only then expects the next
 * intent. follow consumes that intent and builds the screen it names, so its calls must come in
 * step with the taps. The consent choice is read back from the Y5rfrxd3d preferences. RATING_PREFS
 * are cleared wherever a test needs the rating dialog again.
 */
package com.evvito.dungeons_mod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Under key Pvftlkahdif7 these preferences hold true for personalized and false for
     * non-personalized ads, as the assertions below read them.
     */
    private final SharedPreferences adPrefs = app.getSharedPreferences("Y5rfrxd3d", 0);

    @Test
    public void firstStartAsksForConsentLaterStartsDoNot() {
        // The launcher intent comes from the manifest, so this checks that ConsentActivity is the
        // entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ConsentActivity.class.getName(), launch.getComponent().getClassName());
        ConsentActivity first = Robolectric.buildActivity(ConsentActivity.class, launch).setup().get();
        // The negative button is the non-personalized choice; its click stores the status and
        // calls the form listener.
        consentForm().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The default true makes a missing key fail too, so this passes only if false was written.
        assertFalse(adPrefs.getBoolean("Pvftlkahdif7", true));
        follow(first, MainActivity.class, null);
        assertTrue(first.isFinishing());

        // Only the app's preferences are cleared; the consent status lives in the consent SDK's
        // own store, so the next start finds the earlier choice.
        adPrefs.edit().clear().commit();
        ConsentActivity later = Robolectric.buildActivity(ConsentActivity.class, launch).setup().get();
        // Still only the first start's form: no new consent dialog opens, yet the stored choice is
        // written again as false.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(adPrefs.getBoolean("Pvftlkahdif7", true));
        follow(later, MainActivity.class, null);
        assertTrue(later.isFinishing());
    }

    @Test
    public void levelListShowsSixLevelsOnceTheInterstitialHasLoaded() {
        // Stepping through create, start and resume without idling shows the screen before any
        // posted ad callback runs, so the loading view is still visible and the list hidden.
        MainActivity list = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.chaxi0fdrx).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.Vkkultv).getVisibility());
        // Running the posted load callbacks swaps the loading view for the list.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewById(R.id.chaxi0fdrx).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.Vkkultv).getVisibility());
        int[] titles = {R.id.uifdsegwpr, R.id.j9y2riz7qm3h8zz3, R.id.rxmvmuvinbmbcpv5d, R.id.Debkcemddpg5h,
                R.id.lngfpoks8zl7b, R.id.mvlkm400jzemcp};
        // Each title is the level string, " # " and the index plus one, so the third reads the
        // gkxizqms string followed by " # 3".
        for (int i = 0; i < titles.length; i++)
            assertEquals(list.getString(R.string.gkxizqms) + " # " + (i + 1), text(list, titles[i]));
        assertNotNull(((AdView) list.findViewById(R.id.bannerAdView)).getAdRequest());
    }

    @Test
    public void eachLevelButtonOpensItsLevelAfterTheInterstitial() {
        // Two buttons per level, at row index level minus one; both must open that level.
        int[][] buttons = {{R.id.Nabrk0qtl, R.id.difrwk3gbr4csj}, {R.id.aynli0l, R.id.Jump72hba},
                {R.id.b9wfgt5lfnohvylx2, R.id.elyoru8ehj6lx4h7}, {R.id.Heebtbelisnrkkxty, R.id.Ny5o8ymme},
                {R.id.Eene99t, R.id.ugxi1mjz1urg}, {R.id.eam8sobgsyo2npibt, R.id.Huxczhnsv1zuh2dv}};
        for (int level = 1; level <= 6; level++) {
            for (int button : buttons[level - 1]) {
                // A new list for each tap, so the first tap never finds the interstitial already
                // shown.
                MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
                list.findViewById(button).performClick();
                // Nothing starts on the tap itself; the level opens only after idling runs the
                // posted interstitial work.
                assertNull(shadowOf(list).getNextStartedActivity());
                shadowOf(getMainLooper()).idle();
                // follow consumes the started intent, so the second follow below sees only what
                // the second tap starts.
                follow(list, LevelActivity.class, String.valueOf(level));
                // The interstitial was shown, so the next tap opens the level at once.
                list.findViewById(button).performClick();
                follow(list, LevelActivity.class, String.valueOf(level));
            }
        }
    }

    @Test
    public void levelAndDungeonScreensLeadToThePictureOfTheLevel() {
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        list.findViewById(R.id.Heebtbelisnrkkxty).performClick();
        shadowOf(getMainLooper()).idle();
        // Level 4 travels in the same extra through every screen, and follow also checks that each
        // screen drew its picture.
        LevelActivity level = follow(list, LevelActivity.class, "4");
        // Dd4ph8z is the text the level screen shows once its progress is done.
        runProgress(level, R.string.Dd4ph8z);
        DungeonActivity dungeon = follow(level, DungeonActivity.class, "4");
        runProgress(dungeon, R.string.cwhkt3cnbn9kmb);
        // The last hop must reach ImageDetailActivity still holding "4".
        follow(dungeon, ImageDetailActivity.class, "4");
    }

    @Test
    public void leavingAProgressScreenShowsTheInterstitialFirst() {
        for (Class<? extends Activity> screen : List.of(LevelActivity.class, DungeonActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, levelIntent("2")).setup().get();
            // Back ends in finish(); Robolectric's own onBackPressed would skip the screen's finish().
            activity.finish();
            // finish() only asks for the interstitial; the screen keeps running until the posted
            // show reports dismissal.
            assertFalse(activity.isFinishing());
            shadowOf(getMainLooper()).idle();
            assertTrue(activity.isFinishing());

            // An interstitial left unshown for over an hour fails to show; the screen still closes.
            activity = Robolectric.buildActivity(screen, levelIntent("2")).setup().get();
            // Two hours of Looper time push elapsed real time past the one-hour limit counted from
            // the interstitial's load.
            shadowOf(getMainLooper()).idleFor(Duration.ofHours(2));
            activity.finish();
            // Tasks run one at a time, at most five, so a screen that never closes fails the
            // assertion instead of hanging.
            for (int task = 0; task < 5 && !activity.isFinishing(); task++)
                shadowOf(getMainLooper()).runOneTask();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void ratingDialogShowsOncePerInstallAndSendsHighRatingsToTheStore() {
        // Three stars count as low: a toast appears and no store page opens.
        DungeonActivity low = rate(3);
        assertEquals(low.getString(R.string.Iez358d421z), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(low).getNextStartedActivity());
        int shown = ShadowDialog.getShownDialogs().size();
        // A new dungeon screen after a rating adds no dialog, since the rating is remembered in
        // RATING_PREFS.
        Robolectric.buildActivity(DungeonActivity.class, levelIntent("1")).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        String listing = "details?id=" + app.getPackageName();
        // Clearing RATING_PREFS lets the next dungeon screen ask again.
        app.getSharedPreferences(DungeonActivity.RATING_PREFS, 0).edit().clear().commit();
        assertEquals("market://" + listing, shadowOf(rate(4)).getNextStartedActivity().getDataString());

        // Where no app takes market: links, the web page opens.
        app.getSharedPreferences(DungeonActivity.RATING_PREFS, 0).edit().clear().commit();
        // With activity checking on, Robolectric throws when no activity resolves an intent, so
        // the market link fails and only the web link registered below resolves.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + listing));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getDataString(), shadowOf(rate(5)).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionsMenuOpensLinksAndTheConsentChoiceDecidesNpa() {
        // The same menu items and consent flow are checked on each of the three screens.
        for (Class<? extends Activity> screen : List.of(MainActivity.class, LevelActivity.class, DungeonActivity.class)) {
            // The controller is kept so that the screen can be paused and resumed later.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, levelIntent("1")).setup();
            Activity activity = controller.get();
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.Tkphmsqe6ufab));
            assertEquals(app.getString(R.string.Fh1axnxzfumh), shadowOf(activity).getNextStartedActivity().getDataString());
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.faoxwuw));
            assertEquals(app.getString(R.string.Dgqye1q2umhhkrgd), shadowOf(activity).getNextStartedActivity().getDataString());
            // Non-personalized comes first, then personalized, so each pass must overwrite the
            // last choice.
            for (boolean personalized : new boolean[] {false, true}) {
                activity.onOptionsItemSelected(new RoboMenuItem(R.id.Ya1uybne));
                shadowOf(getMainLooper()).idle();
                consentForm().getButton(personalized ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(getMainLooper()).idle();
                // The default is the opposite of the expected value, so a missing key fails.
                assertEquals(personalized, adPrefs.getBoolean("Pvftlkahdif7", !personalized));
                // Playing on and coming back loads the next ads under the choice, as does a new screen.
                if (screen == MainActivity.class)
                    activity.findViewById(R.id.Nabrk0qtl).performClick();
                else
                    runProgress(activity, screen == LevelActivity.class ? R.string.Dd4ph8z : R.string.cwhkt3cnbn9kmb);
                // Idling runs the interstitial's posted show, after which the next screen has been
                // started.
                shadowOf(getMainLooper()).idle();
                assertNotNull(shadowOf(activity).getNextStartedActivity());
                // Pausing and resuming the same screen, and building a fresh one below, both load
                // ads again under the new choice.
                controller.pause().resume();
                shadowOf(getMainLooper()).idle();
                Activity next = Robolectric.buildActivity(screen, levelIntent("1")).setup().get();
                for (Activity shown : List.of(activity, next)) {
                    // The interstitial field has a different name on DungeonActivity, so
                    // reflection picks the name by screen.
                    InterstitialAd interstitial = ReflectionHelpers.getField(shown,
                            screen == DungeonActivity.class ? "mInterstitialAd" : "interstitialAd");
                    for (AdRequest request : List.of(interstitial.getAdRequest(),
                            ((AdView) shown.findViewById(R.id.bannerAdView)).getAdRequest())) {
                        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
                        // Non-personalized requests must carry npa "1" in the AdMob extras;
                        // personalized ones may have no bundle or no npa key.
                        assertEquals(personalized ? null : "1", extras == null ? null : extras.getString("npa"));
                    }
                }
            }
        }
    }

    private static Intent levelIntent(String level) {
        // Every screen reads its level from this extra as a string.
        return new Intent().putExtra("W9hjz0yhj", level);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog consentForm() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the screen that {@code from} started last, as the system would, and checks its level and picture. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen, String level) {
        // Robolectric removes the intent it returns, so each call sees only the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(level, intent.getStringExtra("W9hjz0yhj"));
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        // Screens reached without a level, such as the level list, have no picture to check.
        if (level != null)
            assertNotNull(((ImageView) started.findViewById(R.id.Riintmjctmzgufs)).getDrawable());
        return started;
    }

    /**
     * Runs both progress passes of a progress screen, then taps Continue and lets its interstitial
     * show. The passes post from a worker thread, so the main Looper is idled until Continue shows.
     */
    private static void runProgress(Activity screen, int doneText) {
        Button start = screen.findViewById(R.id.Lgifi9cjpwwxw2m);
        Button proceed = screen.findViewById(R.id.Vgurub5dm9gw0j);
        assertEquals(View.INVISIBLE, proceed.getVisibility());
        start.performClick();
        // The passes run on a worker thread in real time, so the wait is bounded by the wall clock
        // at 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (proceed.getVisibility() != View.VISIBLE) {
            // Start stays disabled while a run is in progress.
            assertFalse(start.isEnabled());
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(start.isEnabled());
        assertEquals(screen.getString(doneText), text(screen, R.id.R08yrxbe));
        proceed.performClick();
        // Continue re-enables start before anything is launched; the next screen starts only once
        // idling runs the interstitial's posted show.
        assertTrue(start.isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
    }

    private DungeonActivity rate(int stars) {
        DungeonActivity dungeon = Robolectric.buildActivity(DungeonActivity.class, levelIntent("1")).setup().get();
        // The rating dialog is the androidx AlertDialog, unlike the consent form, which comes from
        // android.app.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.Pzyelhm7)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return dungeon;
    }
}
