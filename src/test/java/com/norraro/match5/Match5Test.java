package com.norraro.match5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Each job of Match5, driven through the activity as Start launches it. */
@RunWith(RobolectricTestRunner.class)
public class Match5Test {

    /** The drawable that an image view shows. */
    static int face(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** How many cards on screen show the card back. */
    static int faceDown(View view) {
        if (view instanceof ViewGroup) {
            int count = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                count += faceDown(((ViewGroup) view).getChildAt(i));
            return count;
        }
        return view instanceof ImageView && face((ImageView) view) == R.drawable.logo1 ? 1 : 0;
    }

    /** Waits for the sounds and music already queued to have started. */
    static void settle(Match5 match5) throws Exception {
        match5.scheduler.submit(() -> { }).get();
    }

    @Test
    public void startsOnLevel0WithCardsFaceDownAndMusic() throws Exception {
        Match5 match5 = Start.launch(true).get();
        settle(match5);
        assertEquals(16, faceDown(match5.findViewById(android.R.id.content)));
        assertEquals("Score: 0", match5.getTitle().toString());
        ShadowMediaPlayer music = shadowOf(match5.mp_bg);
        assertEquals(R.raw.music, music.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        assertTrue(match5.mp_bg.isLooping());
        assertEquals(0.4f, music.getLeftVolume(), 0f);
    }
}
