/*
 * Robolectric tests that start Match5 through Start.launch, play it by tapping card views, and
 * check what the screen shows, which sounds start, what is spoken, the score and the title. Small
 * helpers read the grid: face gives a view's drawable resource, faceDown counts backs on screen,
 * and pairs groups views by the card id under them. tap records every media player created during
 * a click in the shared static made, which a test may read right after calling tap. assertMusic
 * flushes match5.scheduler before it inspects mp_bg, because the music is started there.
 */
package com.norraro.match5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Each feature of Match5, driven through the activity as Start launches it. */
@RunWith(RobolectricTestRunner.class)
public class Match5Test {

    /** The drawable that an image view shows. */
    static int face(ImageView view) {
        // Cards are compared by the resource id their drawable was created from, not by pixels, so
        // a face matches only if it was loaded from that exact resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** How many cards on screen show the card back. */
    static int faceDown(Match5 match5) {
        int count = 0;
        for (ImageView[] row : match5.cardViews)
            for (ImageView card : row)
                if (card.isAttachedToWindow() && face(card) == R.drawable.logo1)
                    count++;
        return count;
    }

    /** The card views of the grid, grouped by the card that lies under them. */
    static List<List<ImageView>> pairs(Match5 match5) {
        // A LinkedHashMap keeps the order in which ids are first met in the row-by-row scan, so
        // get(0) is always the pair holding card[0][0]; each list is expected to hold two views,
        // e.g. eight lists of two on the 4x4 level 0 grid.
        Map<Integer, List<ImageView>> pairs = new LinkedHashMap<>();
        for (int i = 0; i < match5.card.length; i++)
            for (int j = 0; j < match5.card[i].length; j++)
                pairs.computeIfAbsent(match5.card[i][j], id -> new ArrayList<>()).add(match5.cardViews[i][j]);
        return new ArrayList<>(pairs.values());
    }

    /** The sound players that the last tap made. */
    static List<ShadowMediaPlayer> made;

    /** Taps a view and waits, as a player would, for each sound that the tap made to start: gives their raw ids. */
    static List<Integer> tap(View view) throws InterruptedException {
        // made is replaced on every call and is filled by the create listener, which must be
        // installed before performClick so that players created by the click are seen.
        made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        view.performClick();
        List<Integer> played = new ArrayList<>();
        for (ShadowMediaPlayer sound : made) {
            // Each player gets up to 5 s to reach STARTED, polled every 1 ms; one that never
            // starts is left out, so an empty result means no sound started rather than a failure.
            for (long end = System.currentTimeMillis() + 5000;
                    sound.getState() != ShadowMediaPlayer.State.STARTED && System.currentTimeMillis() < end; )
                Thread.sleep(1);
            // Checked again because the loop above also ends on timeout.
            if (sound.getState() == ShadowMediaPlayer.State.STARTED)
                played.add(sound.getSourceResId());
        }
        return played;
    }

    /** Waits for the background music already asked for, then checks that it plays raw, looping at 40%. */
    static void assertMusic(Match5 match5, int raw) throws Exception {
        // An empty task is submitted and awaited; this relies on match5.scheduler having run the
        // earlier music request before the empty task completes.
        match5.scheduler.submit(() -> { }).get();
        ShadowMediaPlayer music = shadowOf(match5.mp_bg);
        assertEquals(raw, music.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        assertTrue(match5.mp_bg.isLooping());
        // The 40% volume must match exactly (zero tolerance), and only the left channel is
        // checked.
        assertEquals(0.4f, music.getLeftVolume(), 0f);
    }

    @Test
    public void startsOnLevel0WithCardsFaceDownAndMusic() throws Exception {
        Match5 match5 = Start.launch(true).get();
        // Level 0 is a 4 by 4 grid, so all 16 cards start face down.
        assertEquals(16, faceDown(match5));
        assertEquals("Score: 0", match5.getTitle().toString());
        assertMusic(match5, R.raw.music);
    }

    @Test
    public void turningACardShowsItPlaysClickAndSpeaksItsColour() throws Exception {
        Match5 match5 = Start.launch(true).get();
        // The card id indexes both the face drawables in image[0] and the colour names in the
        // color string array.
        int id = match5.card[1][2];
        assertEquals(List.of(R.raw.click), tap(match5.cardViews[1][2]));
        assertEquals(match5.image[0][id], face(match5.cardViews[1][2]));
        assertEquals(match5.getResources().getStringArray(R.array.color)[id],
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void aTapOnACardAlreadyUpDoesNothing() throws Exception {
        Match5 match5 = Start.launch(true).get();
        ImageView card = match5.cardViews[0][0];
        tap(card);
        // The second tap on the same card must start no sound and leave its 25 points untouched.
        assertEquals(List.of(), tap(card));
        assertEquals(0, match5.score);
        assertEquals(25, match5.score_add[0][0]);
        // One card is up, so 16 - 1 = 15 remain face down.
        assertEquals(15, faceDown(match5));
    }

    @Test
    public void withoutTheLanguageNothingIsSpoken() throws Exception {
        // Without speech, setLanguage reports the language unsupported, so the activity must turn
        // useTTS off and never speak.
        Match5 match5 = Start.launch(false).get();
        tap(match5.cardViews[0][0]);
        assertFalse(match5.useTTS);
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void aMatchStaysUpAndScores() throws Exception {
        Match5 match5 = Start.launch(true).get();
        List<ImageView> pair = pairs(match5).get(0);
        tap(pair.get(0));
        // The first and only player created by the first tap is the click.
        ShadowMediaPlayer click = made.get(0);
        assertEquals(List.of(R.raw.bonus), tap(pair.get(1)));
        // After the scheduler is flushed, the click player of the first card must have been
        // released, reaching END.
        match5.scheduler.submit(() -> { }).get();
        assertEquals(ShadowMediaPlayer.State.END, click.getState());
        // Runs the UI work posted to the main looper before both faces are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(face(pair.get(0)), face(pair.get(1)));
        assertEquals(14, faceDown(match5));
        // A match on the first try adds the full 25 points.
        assertEquals(25, match5.score);
        assertEquals("Score: 25", match5.getTitle().toString());
    }

    @Test
    public void aMissTurnsBothDownASecondLaterAndHalvesTheirPoints() throws Exception {
        Match5 match5 = Start.launch(true).get();
        List<List<ImageView>> pairs = pairs(match5);
        // The first views of three different pairs, so no two of these cards match.
        ImageView first = pairs.get(0).get(0), second = pairs.get(1).get(0), third = pairs.get(2).get(0);
        tap(first);
        assertEquals(List.of(R.raw.bad), tap(second));
        assertEquals(14, faceDown(match5));
        // While the miss is pending, taps are ignored: no sound, and the third card stays on its
        // back.
        assertEquals(List.of(), tap(third));
        assertEquals(R.drawable.logo1, face(third));
        // Polls for up to 3 s, idling the main looper every 20 ms so that the delayed turn-down
        // can run and re-enable taps.
        for (long end = System.currentTimeMillis() + 3000; !match5.tap_enabled && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(16, faceDown(match5));
        // Each missed card's 25 points are halved with integer division: 25 / 2 = 12.
        assertEquals(12, match5.score_add[match5.y1][match5.x1]);
        assertEquals(12, match5.score_add[match5.y2][match5.x2]);
        assertEquals(0, match5.score);
    }

    @Test
    public void finishingALevelShowsAPrizeWhoseTapStartsTheNext() throws Exception {
        Match5 match5 = Start.launch(true).get();
        List<Integer> sounds = null;
        for (List<ImageView> pair : pairs(match5)) {
            tap(pair.get(0));
            sounds = tap(pair.get(1));
        }
        // The last match starts the victory sound first and then the bonus sound, in the order
        // their players were created.
        assertEquals(List.of(R.raw.victory, R.raw.bonus), sounds);
        ImageView prize = match5.findViewById(R.id.ImageView);
        // The prize view must show the fin_image entry chosen by prize[1].
        assertEquals(match5.fin_image[match5.prize[1]], face(prize));
        assertTrue(ShadowToast.showedToast(match5.getString(R.string.hiscore)));
        assertTrue(ShadowToast.showedToast(match5.getString(R.string.nextlevel)));
        // Tapping the prize starts level 1: music1 plays, the 5 by 4 grid shows 20 backs, and the
        // score resets.
        assertEquals(List.of(R.raw.music1), tap(prize));
        assertEquals(1, match5.level);
        assertEquals(20, faceDown(match5));
        assertEquals("Score: 0", match5.getTitle().toString());
    }

    @Test
    public void theMenuStartsEachLevelAfresh() throws Exception {
        Match5 match5 = Start.launch(true).get();
        List<ImageView> pair = pairs(match5).get(0);
        tap(pair.get(0));
        tap(pair.get(1));
        Menu menu = shadowOf(match5).getOptionsMenu();
        int[] titles = {R.string.level0, R.string.level1, R.string.level2, R.string.level3};
        int[][] grids = {{4, 4}, {5, 4}, {6, 5}, {7, 6}};
        int[] musics = {R.raw.music, R.raw.music1, R.raw.music2, R.raw.music3};
        assertEquals(4, menu.size());
        // A miss on level 3's last row, whose timer is still running as the smaller levels are chosen.
        shadowOf(match5).clickMenuItem(4);
        tap(match5.cardViews[6][0]);
        // If card[6][1] matches card[6][0], column 2 is used instead; with exactly two cards per
        // id, card[6][2] then cannot match, so the second tap is always a miss.
        tap(match5.cardViews[6][match5.card[6][0] == match5.card[6][1] ? 2 : 1]);
        // Goes from level 3 down to 0, so level 3 is chosen again while its miss timer is still
        // pending.
        for (int level = 3; level >= 0; level--) {
            assertEquals(match5.getString(titles[level]), menu.getItem(level).getTitle().toString());
            shadowOf(match5).clickMenuItem(menu.getItem(level).getItemId());
            assertEquals(level, match5.level);
            assertEquals("Score: 0", match5.getTitle().toString());
            assertEquals(grids[level][0], match5.cardViews.length);
            assertEquals(grids[level][1], match5.cardViews[0].length);
            // Every new grid starts fully face down, e.g. 7 × 6 = 42 cards on level 3.
            assertEquals(grids[level][0] * grids[level][1], faceDown(match5));
            assertMusic(match5, musics[level]);
        }
        // Waits past the one-second miss delay so that the stale level 3 timer has fired; level
        // 0's 16 cards must still all be face down afterwards.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, faceDown(match5));
    }

    @Test
    public void pausingReleasesTheMusicAndResumingPlaysItAgain() throws Exception {
        ActivityController<Match5> controller = Start.launch(true);
        Match5 match5 = controller.get();
        // Item 3 selects level 2, whose music2 must come back after resume.
        shadowOf(match5).clickMenuItem(3);
        controller.pause();
        // Pausing must release the player and clear mp_bg.
        assertNull(match5.mp_bg);
        controller.resume();
        assertMusic(match5, R.raw.music2);
    }

    @Test
    public void rotationKeepsTheGame() throws Exception {
        ActivityController<Match5> controller = Start.launch(true);
        Match5 match5 = controller.get();
        List<ImageView> pair = pairs(match5).get(0);
        tap(pair.get(0));
        tap(pair.get(1));
        int[][] cards = match5.card;
        Configuration landscape = new Configuration(match5.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // assertSame holds only if the controller keeps the same activity, i.e. the change is
        // handled in place rather than by recreating the activity, which keeps the card array,
        // level and score.
        assertSame(match5, controller.get());
        assertSame(cards, match5.card);
        assertEquals(0, match5.level);
        assertEquals(25, match5.score);
        assertEquals(14, faceDown(match5));
    }

    @Test
    public void theAdIsRequested() throws Exception {
        Match5 match5 = Start.launch(true).get();
        assertSame(match5.findViewById(R.id.ad), match5.ad);
        // The text "Ad" is set only by the stub's loadAd, so this shows the activity asked for an
        // ad.
        assertEquals("Ad", ((TextView) match5.ad).getText().toString());
    }
}
