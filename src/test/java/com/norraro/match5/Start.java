/*
 * Launches the manifest's launcher activity under Robolectric the way a phone's launcher would,
 * standing in for the device. It sets up the media and speech shadows first and then reports
 * speech initialisation itself once the activity exists. launch is shared by every test in
 * Match5Test. start renders the laid-out window into a PNG file.
 */
package com.norraro.match5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Starts Match5 under Robolectric, its host here, as a phone's launcher does, and does the host's
 * part: its media player accepts the raw sounds and its speech engine reports that it is up. Run
 * alone (mvn test -Dtest=Start), it prints the title and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Creates, starts and resumes the manifest's launcher activity. With speech, the engine
     * accepts the default locale; without it, setLanguage answers that it is not supported.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<Match5> launch(boolean speech) throws ClassNotFoundException {
        // Every sound is a 3 s clip that is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Calls made before setup, because the activity may create its players and its speech
        // engine during setup.
        if (speech)
            ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        Context context = RuntimeEnvironment.getApplication();
        // The package manager gives the launcher intent declared in the manifest, so the activity
        // is found as a real launch would find it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and becoming visible; the
        // unchecked cast assumes the launcher activity is Match5.
        ActivityController<Match5> controller =
                (ActivityController<Match5>) Robolectric.buildActivity(main, intent).setup();
        // The host's engine never calls onInit itself.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        return controller;
    }

    @Test
    public void start() throws Exception {
        Match5 match5 = launch(true).get();
        // Runs posted UI work so that the title and screen are complete before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + match5.getTitle());
        View screen = match5.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has zero width or height, so the window
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist under the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
