/*
 * Runs a card-matching memory game on a grid of ImageViews in four board sizes, each with its own
 * layout, background music and points per cell. A level method builds each board: it resets the
 * score, clears and deals the card grid, binds and sizes the views, swaps the background player
 * and attaches the tap listeners. Taps move through the first/second flags and the match grid. A
 * mismatch disables tapping and starts a ProgressThread, whose message to handler turns both cards
 * back after about a second. Once every cell is matched, isFinished shows a finish picture whose
 * tap loads the next level, while lifecycle callbacks release and rebuild the background player.
 */
package com.norraro.match5;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens for its own TextToSpeech engine, so onInit decides whether revealing a card also speaks
 * that card's text.
 */
public class Match5 extends Activity implements TextToSpeech.OnInitListener {
	
	AdView ad;
	
	/**
	 * Slot in prize of the finish picture shown last; isFinished advances it before each use.
	 */
	int current_prize =  0;
	/**
	 * Points on the board in play; each level method sets it to 0, and only a matching second tap
	 * adds to it.
	 */
	int score;
	int level = 0;

	/**
	 * Views laid out [row][column] like card and match, rebuilt by every level method for the new
	 * layout.
	 */
	static ImageView[][] cardViews;
	static ImageView    finishView;
	
	/**
	 * Pair value per cell, [row][column]; reset_cards fills it with 0, set_cards replaces the
	 * zeros, and each value indexes a row of image and info_text.
	 */
	int[][] card;
	/**
	 * True for cells showing their face: matched pairs, the first card of a try, and for about a
	 * second both cards of a mismatch. The click listener ignores taps on true cells.
	 */
	static boolean[][] match;
	
    int display_width;
    int display_height;
    
    private TextToSpeech mTts;
    String[] info_text = null;
    boolean useTTS = false;
    
    /**
     * Per level: pairs dealt, columns and rows. Rows times columns is twice the pairs (16, 20, 30,
     * 42), so set_cards makes exactly as many placements as the board has cells.
     */
    int[] couples = {8,10,15,21};
    int[] ix = {4,4,5,6};
    int[] iy = {4,5,6,7};
    
    /**
     * Card back for each level; all four entries use the same drawable.
     */
    int[] logo;
    /**
     * Card face per level and card value; the row length 21 equals couples[3], so the highest
     * value set_cards can deal, 20, still fits.
     */
    int[][] image;
    int[] fin_image;
    /**
     * A shuffled order of fin_image indexes, filled once in onCreate.
     */
    int[] prize;
    
    /**
     * first is true while one card of a try is face up and waiting for its partner.
     */
    static boolean first = false;
    static boolean second = false;
    /**
     * x1/y1 locate the first card of a try, x2/y2 the second card of a mismatch; handler reads
     * both to turn them back.
     */
    static int x1, x2, y1, y2;
    
    /**
     * Points per cell for the current board, halved by integer division each time the cell takes
     * part in a mismatch.
     */
    int[][] score_add;
	ProgressThread progressThread;
    
    /**
     * Drawable of the first card; the second tap compares drawables, not card values.
     */
    int image_1 = 0;
    int image_2 = 0;
    
    /**
     * False from a mismatch until handler turns the two cards back, so no third card can open
     * meanwhile.
     */
    boolean tap_enabled = true;
    
    /**
     * mp holds the effect that the next music() call captures; mp_bg is the looping background
     * player, null whenever it has been released.
     */
    MediaPlayer mp = null;
    MediaPlayer mp_bg = null;

    /**
     * With one worker thread, scheduled tasks run one at a time, so an effect that sleeps for
     * playTime holds back any sound or music start queued behind it.
     */
    ScheduledExecutorService scheduler;
    /**
     * Length in milliseconds for the next effect, read by music() when it is called.
     */
    int playTime = 0;
    
    /**
     * Plays the current effect for playTime ms, then stops and releases it. Both are taken when it
     * is scheduled, so an effect assigned later can't take its place.
     */
    Runnable music() {
        final MediaPlayer mp = this.mp;
        final int playTime = this.playTime;
        return new Runnable (){
        public void run() {
        	if (mp != null) {
		        mp.start();
		        try {
		            Thread.sleep (playTime);
		        } catch (InterruptedException e) {}
		        mp.stop();
		        mp.release ();
        	}
         }
       };
    }
       
    /**
     * Unlike music(), reads mp_bg when it runs, so it starts whichever player is current then; the
     * null test also covers MediaPlayer.create having failed.
     */
    final Runnable music_bg = new Runnable (){
        public void run() {
        	if (mp_bg != null) {
        		// Plays at 40 percent on both channels.
        		mp_bg.setVolume(0.4f, 0.4f);       	
        		mp_bg.start();
        		mp_bg.setLooping(true);
        	}
        }
    };    
        
    /**
     * Loads the banner from the current content view, so it must run after a level method has set
     * that view.
     */
    void ad_init() {
        ad = (AdView)this.findViewById(R.id.ad);
        // Any exception from the load, including the one thrown when the layout has no such view
        // and ad is null, is dropped so the game still starts.
        try {
        	ad.loadAd(new AdRequest());
        } catch (Exception e) {}        
    }
    
    /**
     * Builds the lookup tables, prize order and scheduler, then opens level 0.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine starts asynchronously; useTTS stays false, and taps stay silent, until onInit
        // reports success.
        mTts = new TextToSpeech(this, this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);        
        display_width = displayMetrics.widthPixels;
        display_height = displayMetrics.heightPixels;
        
        // One back image per level, indexed by level like the other per-level tables.
        logo = new int[4];
        logo[0] = R.drawable.logo1;
        logo[1] = R.drawable.logo1;
        logo[2] = R.drawable.logo1;
        logo[3] = R.drawable.logo1;
        
        // All four level rows list the same 21 faces in the same order.
        image = new int[4][21];        
        image[0][0]  = R.drawable.a01;
        image[0][1]  = R.drawable.a02;
        image[0][2]  = R.drawable.a03;
        image[0][3]  = R.drawable.a04;
        image[0][4]  = R.drawable.a05;
        image[0][5]  = R.drawable.a06;
        image[0][6]  = R.drawable.a07;
        image[0][7]  = R.drawable.a08;
        image[0][8]  = R.drawable.a09;
        image[0][9]  = R.drawable.a010;
        image[0][10] = R.drawable.a011;
        image[0][11] = R.drawable.a012;
        image[0][12] = R.drawable.a013;
        image[0][13] = R.drawable.a014;
        image[0][14] = R.drawable.a015;
        image[0][15] = R.drawable.a016;
        image[0][16] = R.drawable.a017;
        image[0][17] = R.drawable.a018;
        image[0][18] = R.drawable.a019;
        image[0][19] = R.drawable.a020;
        image[0][20] = R.drawable.a021;
        image[1][0]  = R.drawable.a01;
        image[1][1]  = R.drawable.a02;
        image[1][2]  = R.drawable.a03;
        image[1][3]  = R.drawable.a04;
        image[1][4]  = R.drawable.a05;
        image[1][5]  = R.drawable.a06;
        image[1][6]  = R.drawable.a07;
        image[1][7]  = R.drawable.a08;
        image[1][8]  = R.drawable.a09;
        image[1][9]  = R.drawable.a010;
        image[1][10] = R.drawable.a011;
        image[1][11] = R.drawable.a012;
        image[1][12] = R.drawable.a013;
        image[1][13] = R.drawable.a014;
        image[1][14] = R.drawable.a015;
        image[1][15] = R.drawable.a016;
        image[1][16] = R.drawable.a017;
        image[1][17] = R.drawable.a018;
        image[1][18] = R.drawable.a019;
        image[1][19] = R.drawable.a020;
        image[1][20] = R.drawable.a021;
        image[2][0]  = R.drawable.a01;
        image[2][1]  = R.drawable.a02;
        image[2][2]  = R.drawable.a03;
        image[2][3]  = R.drawable.a04;
        image[2][4]  = R.drawable.a05;
        image[2][5]  = R.drawable.a06;
        image[2][6]  = R.drawable.a07;
        image[2][7]  = R.drawable.a08;
        image[2][8]  = R.drawable.a09;
        image[2][9]  = R.drawable.a010;
        image[2][10] = R.drawable.a011;
        image[2][11] = R.drawable.a012;
        image[2][12] = R.drawable.a013;
        image[2][13] = R.drawable.a014;
        image[2][14] = R.drawable.a015;
        image[2][15] = R.drawable.a016;
        image[2][16] = R.drawable.a017;
        image[2][17] = R.drawable.a018;
        image[2][18] = R.drawable.a019;
        image[2][19] = R.drawable.a020;
        image[2][20] = R.drawable.a021;
        image[3][0]  = R.drawable.a01;
        image[3][1]  = R.drawable.a02;
        image[3][2]  = R.drawable.a03;
        image[3][3]  = R.drawable.a04;
        image[3][4]  = R.drawable.a05;
        image[3][5]  = R.drawable.a06;
        image[3][6]  = R.drawable.a07;
        image[3][7]  = R.drawable.a08;
        image[3][8]  = R.drawable.a09;
        image[3][9]  = R.drawable.a010;
        image[3][10] = R.drawable.a011;
        image[3][11] = R.drawable.a012;
        image[3][12] = R.drawable.a013;
        image[3][13] = R.drawable.a014;
        image[3][14] = R.drawable.a015;
        image[3][15] = R.drawable.a016;
        image[3][16] = R.drawable.a017;
        image[3][17] = R.drawable.a018;
        image[3][18] = R.drawable.a019;
        image[3][19] = R.drawable.a020;
        image[3][20] = R.drawable.a021;
        
        // Nine finish pictures; prize holds a shuffled order of these indexes.
        fin_image = new int[9];
        fin_image[0] = R.drawable.i1;
        fin_image[1] = R.drawable.i2;
        fin_image[2] = R.drawable.i3;
        fin_image[3] = R.drawable.i4;
        fin_image[4] = R.drawable.i5;
        fin_image[5] = R.drawable.i6;
        fin_image[6] = R.drawable.i7;
        fin_image[7] = R.drawable.i8;
        fin_image[8] = R.drawable.i9;
        
        prize = new int[9];
        // prize must be allocated first because prize_randomize takes the count from its length.
        prize_randomize();
                
        // Text spoken when a card is revealed, indexed by card value.
        info_text = getResources().getStringArray(R.array.color);
        
        // Created before level0, which schedules the background music on it.
        scheduler = Executors.newScheduledThreadPool (1);
        
        // level0 sets the content view that ad_init then searches.
        level0();
        ad_init();
	}
    
    /**
     * Builds a random permutation of 0..prize.length-1 by redrawing each slot until it differs
     * from all earlier ones. prize must be no longer than fin_image, because its values index
     * fin_image.
     */
    void prize_randomize() {
    	
    	// Worked case for 3 slots: slot 0 takes any draw; slot 1 redraws until it differs from
    	// slot 0; slot 2 is then left one value and keeps drawing until it hits it.
    	int i, j;
    	boolean[] prize_filled = new boolean[prize.length];
    	for (i=0; i<prize.length; i++)
       		prize_filled[i] = false;
    	    	
    	Random r = new Random();    	    	

    	for (i=0; i<prize.length; i++) {
    		while (! prize_filled[i]) {
    			prize[i] = r.nextInt(prize.length);
    			prize_filled[i] = true;
    			for (j=0; j<i; j++)
    				if (prize[j] == prize[i])
    					prize_filled[i] = false;
    		}
       	}    	
    }
    
    /**
     * Must run after level is set and before set_cards, because it sizes card and match from that
     * level and set_cards relies on every cell being 0.
     */
    public void reset_cards() {
    	
    	first = false;
    	// Also drops any half-finished try from the board before.
    	second = false;
    	// A mismatch timer left from the board before must not turn cards on this one.
    	if (progressThread != null)
    		progressThread.setState(ProgressThread.STATE_DONE);
    	progressThread = null;
    	
    	image_1 = 0;
        image_2 = 0;
    	
    	card = new int[iy[level]][ix[level]];
    	match = new boolean[iy[level]][ix[level]];
        for (int i=0; i<iy[level]; i++)
        	for (int j=0; j<ix[level]; j++) {
        		card[i][j] = 0;
        		match[i][j] = false;
        	}
    }
        
    /**
     * Makes every card a square whose side is the smaller display dimension divided by the column
     * count. For example, 480 by 800 pixels on level 0 with 4 columns gives 120 pixels.
     */
    void set_image_sizes(ImageView[][] cardViews) {
    	int width = display_width;
    	if (display_height < display_width)
    		width = display_height;
    	// The column count is taken from the first row; every row built by the level methods has
    	// the same length.
    	width /= cardViews[0].length;
    	for (int i=0; i<cardViews.length; i++)
    		for (int j=0; j<cardViews[i].length; j++) {
    			cardViews[i][j].setLayoutParams(
    					new LinearLayout.LayoutParams(width, width));
    		}
    }
    
    /**
     * Opens the 4 by 4 board. Only the second card of a matching pair scores, so a perfect game
     * gives 8 times 25 = 200 points.
     */
    public void level0() {
        score = 0;
        score_add = new int[4][4];
        for (int i=0; i<4; i++)
        	for (int j=0; j<4; j++) {
        		score_add[i][j] = 25; 
        }
        // The layout must be set before findViewById below can find the board's views.
        setContentView(R.layout.main0);
        setTitle(getResources().getString(R.string.score)+ ": " +
        		score);
        level = 0;
        tap_enabled = true;
        // level is assigned first because reset_cards and set_cards size and fill the grids from
        // it.
        reset_cards();
        set_cards();
        cardViews = 
            new ImageView[4][4];
        cardViews[0][0] = (ImageView)findViewById(R.id.ImageView11);
        cardViews[0][1] = (ImageView)findViewById(R.id.ImageView12);
        cardViews[0][2] = (ImageView)findViewById(R.id.ImageView13);
        cardViews[0][3] = (ImageView)findViewById(R.id.ImageView14);
        cardViews[1][0] = (ImageView)findViewById(R.id.ImageView21);
        cardViews[1][1] = (ImageView)findViewById(R.id.ImageView22);
        cardViews[1][2] = (ImageView)findViewById(R.id.ImageView23);
        cardViews[1][3] = (ImageView)findViewById(R.id.ImageView24);
        cardViews[2][0] = (ImageView)findViewById(R.id.ImageView31);
        cardViews[2][1] = (ImageView)findViewById(R.id.ImageView32);
        cardViews[2][2] = (ImageView)findViewById(R.id.ImageView33);
        cardViews[2][3] = (ImageView)findViewById(R.id.ImageView34);
        cardViews[3][0] = (ImageView)findViewById(R.id.ImageView41);
        cardViews[3][1] = (ImageView)findViewById(R.id.ImageView42);
        cardViews[3][2] = (ImageView)findViewById(R.id.ImageView43);
        cardViews[3][3] = (ImageView)findViewById(R.id.ImageView44);     
        
        // Runs after all views are bound, since it sets a size on every cell.
        set_image_sizes (cardViews);

        // Releases the previous board's loop first so two background tracks never play at once.
        if (mp_bg != null) {
        	mp_bg.stop();
        	mp_bg.release();
        	mp_bg = null;
        }
        mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music);      
        scheduler.schedule (music_bg, 0, TimeUnit.SECONDS);

        // Last step, because the listeners read cardViews, card and match, which are now built for
        // this level.
        set_click_listeners();        
    }
    
    /**
     * Opens the 4-column, 5-row board with 20 points per cell, following the same order of steps
     * as level0; a perfect game gives 10 times 20 = 200.
     */
    public void level1() {
        score = 0;
        score_add = new int[5][4];
        for (int i=0; i<5; i++)
        	for (int j=0; j<4; j++) {
        		score_add[i][j] = 20; 
        }
    	setContentView(R.layout.main1);
        setTitle(getResources().getString(R.string.score)+ ": " +
        		score);
        level = 1;        
        tap_enabled = true;
        reset_cards();
        set_cards();
        cardViews = 
            new ImageView[5][4];
        cardViews[0][0] = (ImageView)findViewById(R.id.ImageView11);
        cardViews[0][1] = (ImageView)findViewById(R.id.ImageView12);
        cardViews[0][2] = (ImageView)findViewById(R.id.ImageView13);
        cardViews[0][3] = (ImageView)findViewById(R.id.ImageView14);
        cardViews[1][0] = (ImageView)findViewById(R.id.ImageView21);
        cardViews[1][1] = (ImageView)findViewById(R.id.ImageView22);
        cardViews[1][2] = (ImageView)findViewById(R.id.ImageView23);
        cardViews[1][3] = (ImageView)findViewById(R.id.ImageView24);
        cardViews[2][0] = (ImageView)findViewById(R.id.ImageView31);
        cardViews[2][1] = (ImageView)findViewById(R.id.ImageView32);
        cardViews[2][2] = (ImageView)findViewById(R.id.ImageView33);
        cardViews[2][3] = (ImageView)findViewById(R.id.ImageView34);
        cardViews[3][0] = (ImageView)findViewById(R.id.ImageView41);
        cardViews[3][1] = (ImageView)findViewById(R.id.ImageView42);
        cardViews[3][2] = (ImageView)findViewById(R.id.ImageView43);
        cardViews[3][3] = (ImageView)findViewById(R.id.ImageView44);     
        cardViews[4][0] = (ImageView)findViewById(R.id.ImageView51);
        cardViews[4][1] = (ImageView)findViewById(R.id.ImageView52);
        cardViews[4][2] = (ImageView)findViewById(R.id.ImageView53);
        cardViews[4][3] = (ImageView)findViewById(R.id.ImageView54);     

        set_image_sizes (cardViews);

        if (mp_bg != null) {
        	mp_bg.stop();
        	mp_bg.release();
        	mp_bg = null;
        }

        mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music1);      
        scheduler.schedule (music_bg, 0, TimeUnit.SECONDS);

        set_click_listeners();
    }
    
    /**
     * Opens the 5-column, 6-row board with 13 points per cell; a perfect game gives 15 times 13 =
     * 195.
     */
    public void level2() {
        score = 0;
        score_add = new int[6][5];
        for (int i=0; i<6; i++)
        	for (int j=0; j<5; j++) {
        		score_add[i][j] = 13; 
        }
    	setContentView(R.layout.main2);
    	setTitle(getResources().getString(R.string.score)+ ": " +
        		score);
        level = 2;        
        tap_enabled = true;
        reset_cards();
        set_cards();
        cardViews = 
            new ImageView[6][5];
        cardViews[0][0] = (ImageView)findViewById(R.id.ImageView11);
        cardViews[0][1] = (ImageView)findViewById(R.id.ImageView12);
        cardViews[0][2] = (ImageView)findViewById(R.id.ImageView13);
        cardViews[0][3] = (ImageView)findViewById(R.id.ImageView14);
        cardViews[0][4] = (ImageView)findViewById(R.id.ImageView15);
        cardViews[1][0] = (ImageView)findViewById(R.id.ImageView21);
        cardViews[1][1] = (ImageView)findViewById(R.id.ImageView22);
        cardViews[1][2] = (ImageView)findViewById(R.id.ImageView23);
        cardViews[1][3] = (ImageView)findViewById(R.id.ImageView24);
        cardViews[1][4] = (ImageView)findViewById(R.id.ImageView25);
        cardViews[2][0] = (ImageView)findViewById(R.id.ImageView31);
        cardViews[2][1] = (ImageView)findViewById(R.id.ImageView32);
        cardViews[2][2] = (ImageView)findViewById(R.id.ImageView33);
        cardViews[2][3] = (ImageView)findViewById(R.id.ImageView34);
        cardViews[2][4] = (ImageView)findViewById(R.id.ImageView35);
        cardViews[3][0] = (ImageView)findViewById(R.id.ImageView41);
        cardViews[3][1] = (ImageView)findViewById(R.id.ImageView42);
        cardViews[3][2] = (ImageView)findViewById(R.id.ImageView43);
        cardViews[3][3] = (ImageView)findViewById(R.id.ImageView44);     
        cardViews[3][4] = (ImageView)findViewById(R.id.ImageView45);
        cardViews[4][0] = (ImageView)findViewById(R.id.ImageView51);
        cardViews[4][1] = (ImageView)findViewById(R.id.ImageView52);
        cardViews[4][2] = (ImageView)findViewById(R.id.ImageView53);
        cardViews[4][3] = (ImageView)findViewById(R.id.ImageView54);     
        cardViews[4][4] = (ImageView)findViewById(R.id.ImageView55);        
        cardViews[5][0] = (ImageView)findViewById(R.id.ImageView61);
        cardViews[5][1] = (ImageView)findViewById(R.id.ImageView62);
        cardViews[5][2] = (ImageView)findViewById(R.id.ImageView63);
        cardViews[5][3] = (ImageView)findViewById(R.id.ImageView64);     
        cardViews[5][4] = (ImageView)findViewById(R.id.ImageView65);        

        set_image_sizes (cardViews);

        if (mp_bg != null) {
        	mp_bg.stop();
        	mp_bg.release();
        	mp_bg = null;
        }

        mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music2);      
        scheduler.schedule (music_bg, 0, TimeUnit.SECONDS);

        set_click_listeners();
    }
    
    /**
     * Opens the 6-column, 7-row board with 9 points per cell; a perfect game gives 21 times 9 =
     * 189.
     */
    public void level3() {
        score = 0;
        score_add = new int[7][6];
        for (int i=0; i<7; i++)
        	for (int j=0; j<6; j++) {
        		score_add[i][j] = 9; 
        }
    	setContentView(R.layout.main3);
    	setTitle(getResources().getString(R.string.score)+ ": " +
        		score);
        level = 3;        
        tap_enabled = true;
        reset_cards();
        set_cards();
        cardViews = 
            new ImageView[7][6];
        cardViews[0][0] = (ImageView)findViewById(R.id.ImageView11);
        cardViews[0][1] = (ImageView)findViewById(R.id.ImageView12);
        cardViews[0][2] = (ImageView)findViewById(R.id.ImageView13);
        cardViews[0][3] = (ImageView)findViewById(R.id.ImageView14);
        cardViews[0][4] = (ImageView)findViewById(R.id.ImageView15);
        cardViews[0][5] = (ImageView)findViewById(R.id.ImageView16);
        cardViews[1][0] = (ImageView)findViewById(R.id.ImageView21);
        cardViews[1][1] = (ImageView)findViewById(R.id.ImageView22);
        cardViews[1][2] = (ImageView)findViewById(R.id.ImageView23);
        cardViews[1][3] = (ImageView)findViewById(R.id.ImageView24);
        cardViews[1][4] = (ImageView)findViewById(R.id.ImageView25);
        cardViews[1][5] = (ImageView)findViewById(R.id.ImageView26);
        cardViews[2][0] = (ImageView)findViewById(R.id.ImageView31);
        cardViews[2][1] = (ImageView)findViewById(R.id.ImageView32);
        cardViews[2][2] = (ImageView)findViewById(R.id.ImageView33);
        cardViews[2][3] = (ImageView)findViewById(R.id.ImageView34);
        cardViews[2][4] = (ImageView)findViewById(R.id.ImageView35);
        cardViews[2][5] = (ImageView)findViewById(R.id.ImageView36);
        cardViews[3][0] = (ImageView)findViewById(R.id.ImageView41);
        cardViews[3][1] = (ImageView)findViewById(R.id.ImageView42);
        cardViews[3][2] = (ImageView)findViewById(R.id.ImageView43);
        cardViews[3][3] = (ImageView)findViewById(R.id.ImageView44);     
        cardViews[3][4] = (ImageView)findViewById(R.id.ImageView45);
        cardViews[3][5] = (ImageView)findViewById(R.id.ImageView46);
        cardViews[4][0] = (ImageView)findViewById(R.id.ImageView51);
        cardViews[4][1] = (ImageView)findViewById(R.id.ImageView52);
        cardViews[4][2] = (ImageView)findViewById(R.id.ImageView53);
        cardViews[4][3] = (ImageView)findViewById(R.id.ImageView54);     
        cardViews[4][4] = (ImageView)findViewById(R.id.ImageView55);        
        cardViews[4][5] = (ImageView)findViewById(R.id.ImageView56);
        cardViews[5][0] = (ImageView)findViewById(R.id.ImageView61);
        cardViews[5][1] = (ImageView)findViewById(R.id.ImageView62);
        cardViews[5][2] = (ImageView)findViewById(R.id.ImageView63);
        cardViews[5][3] = (ImageView)findViewById(R.id.ImageView64);     
        cardViews[5][4] = (ImageView)findViewById(R.id.ImageView65);        
        cardViews[5][5] = (ImageView)findViewById(R.id.ImageView66);
        cardViews[6][0] = (ImageView)findViewById(R.id.ImageView71);
        cardViews[6][1] = (ImageView)findViewById(R.id.ImageView72);
        cardViews[6][2] = (ImageView)findViewById(R.id.ImageView73);
        cardViews[6][3] = (ImageView)findViewById(R.id.ImageView74);     
        cardViews[6][4] = (ImageView)findViewById(R.id.ImageView75);        
        cardViews[6][5] = (ImageView)findViewById(R.id.ImageView76);

        set_image_sizes (cardViews);

        if (mp_bg != null) {
        	mp_bg.stop();
        	mp_bg.release();
        	mp_bg = null;
        }

        mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music3);      
        scheduler.schedule (music_bg, 0, TimeUnit.SECONDS);

        set_click_listeners();
    }
    
    /**
     * Called by the engine once setup ends; speech is used only when the engine started and
     * accepts the device's default locale.
     */
    public void onInit(int status) {
    	
    	if (status == TextToSpeech.SUCCESS) {
    	    int result = mTts.setLanguage(Locale.getDefault());
    	    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
    	        Log.e("Match5", "Language data is missing or the language is not supported.");
    	    	useTTS = false;
    	    } else {
    	        Log.e("Match5", "TextToSpeech IS OK.");
    	    	useTTS = true;
    	    }
    	} else {
    	    Log.e("Match5", "Could not initialize TextToSpeech.");
    	    useTTS = false;
    	}
    	
    }

    /**
     * Deals couples[level] consecutive card values, two cells each, into empty cells chosen at
     * random.
     */
    public void set_cards() {
    	
    	Random r = new Random();
        int start  = 0;
        // The value range is shifted so smaller boards use a random run of faces. Level 0 draws
        // start from 0 to 12, giving values up to 19; level 3 always deals 0 to 20.
        if (level != 3)
        	start = r.nextInt(couples[3] - couples[level]);
        for (int i=start; i<start + couples[level]; i++)
        	for (int j=0;j<2;j++) {
        		int y, x;
        		// Redraws until it hits a cell still holding 0; the loop ends because the board
        		// has exactly two cells per dealt value.
        		do {
        			y = r.nextInt(iy[level]); 
        			x = r.nextInt(ix[level]);
        		} while (card[y][x] != 0);
        		card[y][x] = i;
        	}
        
    }
    
    /**
     * Puts one listener on every cell; each listener finds its own cell by scanning for the tapped
     * view.
     */
    public void set_click_listeners() {
    	
        for (int i=0; i<iy[level]; i++)
        	for (int j=0; j<ix[level]; j++) {
        		cardViews[i][j].setOnClickListener(
        		        new View.OnClickListener()  {
        		    public void onClick(View v) {
        		    	// Finds the tapped cell by comparing every view with v, then applies the
        		    	// rules to that cell only.
        		    	for (int i=0; i<iy[level]; i++)
        		        	for (int j=0; j<ix[level]; j++) {
        		    		  // Taps are ignored while a mismatch waits to turn back and on any
        		    		  // cell already face up.
        		    		  if (cardViews[i][j].equals(v) && tap_enabled && ! match[i][j]) 
        		    			  if (! first) {
        		    				if (! second) {
        		    					first = true;
        		    					// Records the first card's face and position for the
        		    					// comparison and for turning it back later.
        		    					image_1 = image[level][card[i][j]];
        		    					y1 = i; x1 = j;
		        				        cardViews[i][j].
		        				        	setImageResource(image[level][card[i][j]]);
        		    					// Marks the card face up so tapping it again cannot count
        		    					// as its own partner.
        		    					match[i][j] = true;
		        				        playTime = 500;
		        				        // A new player per effect; the runnable that music()
		        				        // returns releases it after playing.
		        				        mp = MediaPlayer.create (getBaseContext(), R.raw.click);
		        				        scheduler.schedule (music(), 0, TimeUnit.SECONDS);
		        				        // QUEUE_FLUSH drops any text still being spoken, so only
		        				        // the latest card is read.
		        				        if (useTTS && info_text[card[i][j]].length() > 0) {
		        					        mTts.speak(info_text[card[i][j]], TextToSpeech.QUEUE_FLUSH, null);
		        				        }
		        				    }    		    		  
        		    			  } else {
        		    				  // Equal drawables mean equal card values, since each level
        		    				  // row holds distinct faces.
        		    				  if (image_1 == image[level][card[i][j]]) {
        		    					  	// Adds only the second card's points. On a fresh level
        		    					  	// 0 board that is 25; after that cell has taken part
        		    					  	// in one mismatch it is 12.
        		    					  	score += score_add[i][j];
        						        	second = true;
        						        	image_2 = image[level][card[i][j]];
        			        				cardViews[i][j].
        			        				   setImageResource(image[level][card[i][j]]);
		        				        	first = false;
		        				        	second = false;
		        				        	match[i][j] = true;
		        				        	// Runs before the bonus effect is scheduled and may
		        				        	// already have replaced the board with the finish
		        				        	// screen.
		        				        	isFinished();
		        				        	tap_enabled = true;
		        				        	playTime = 500;
		        				        	mp = MediaPlayer.create (getBaseContext(), R.raw.bonus);  
		        				        	scheduler.schedule (music(), 0, TimeUnit.SECONDS);
		        				      } else {
		        				    	  	// Both cards lose half their points, rounded down: 25
		        				    	  	// becomes 12, then 6, 3, 1 and 0.
		        				    	  	score_add[i][j] /= 2;
		        				    	  	score_add[y1][x1] /= 2;
		        				    	  	first = false;
		        				        	cardViews[i][j].
		        				        		setImageResource(image[level][card[i][j]]);
		        				        	x2 = j; y2 = i;
		        				        	// Stays marked face up until handler clears it, so the
		        				        	// cell cannot be tapped while showing.
		        				        	match[i][j] = true;
		        				        	tap_enabled = false;
		        				     		// Replaces the field so handler acts only on messages
		        				     		// from this timer.
		        				     		progressThread = new ProgressThread(handler);
		        				    		progressThread.start();
		        				        	playTime = 500;
		        				            mp = MediaPlayer.create (getBaseContext(), R.raw.bad);        				 		
		        				            scheduler.schedule (music(), 0, TimeUnit.SECONDS);        				        	
		        				      }
		        				        
		        				      // Updated only on a second tap, the only tap that can change
		        				      // the score.
		        				      setTitle(getResources().getString(R.string.score)+ ": " +
		        				    		score);
		        				}
        		        }
        		    }
        		} );
        	}
    }
    
    /**
     * Timer for one mismatch: about every 1.2 seconds it posts a message until its state is set to
     * STATE_DONE.
     */
    private class ProgressThread extends Thread {
        Handler mHandler;

        // Class constants defining state of the thread
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;
        
        ProgressThread(Handler h) {
            mHandler = h;
        }
                    
        public void run() {
            mState = STATE_RUNNING;   
            while (mState == STATE_RUNNING) {
                try {
                	Thread.sleep(1000);
	            } catch (InterruptedException e) {}
                // The thread sends itself as the message object so handler can tell a current
                // timer from a replaced one.
                Message msg = mHandler.obtainMessage();
                msg.obj = this;
                Bundle data = new Bundle();
                msg.setData(data);
                mHandler.sendMessage(msg);
                try {
                	// The loop ends only once the handler or a new board has set STATE_DONE. This
                	// pause gives it time to do so before the next test.
                	Thread.sleep(200);
	            } catch (InterruptedException e) {}
            }
        }
        
        /*
         * sets the current state for the thread,
         * used to stop the thread
         */
        public void setState(int state) {
            mState = state;
        }
        
        int mState;
    }
    
    final Handler handler = new Handler() {
 
        // Runs on the UI thread. It turns the two mismatched cards back to the level's logo and
        // restores tapping, unless a new board has replaced the timer since.
        public void handleMessage(Message msg) {
        	// A message from a timer that reset_cards or a later mismatch has replaced is ignored.
        	if (msg.obj != progressThread)
        		return;
        	//stop the thread
        	progressThread.setState(ProgressThread.STATE_DONE);
        	cardViews[y1][x1].setImageResource(logo[level]);
        	cardViews[y2][x2].setImageResource(logo[level]);
        	
    	  	first = false;
        	second = false;
        	// Both cards count as face down again and can be tapped.
        	match[y2][x2] = false;
        	match[y1][x1] = false;
        	tap_enabled = true;
        }
    };
    
    /**
     * Returns at once unless every cell of the board is face up; it is only called right after a
     * matching second card is marked.
     */
    public void isFinished() {
    	
    	for (int i=0; i<iy[level]; i++)
        	for (int j=0; j<ix[level]; j++) {
        		if (! match[i][j])
        			return;
        	}
    	// The victory tune plays for 1.5 seconds.
    	playTime = 1500;
        mp = MediaPlayer.create (getBaseContext(), R.raw.victory);       	    	
        scheduler.schedule (music(), 0, TimeUnit.SECONDS);
    	
    	// Replaces the board with the finish screen; the card views stay in cardViews but are no
    	// longer shown.
    	setContentView(R.layout.main);
    	finishView = (ImageView)findViewById(R.id.ImageView);
    	// Sizes the picture in portrait proportions: the shorter display side becomes the width
    	// whatever the orientation.
    	int width = display_width, height = display_height;
    	if (display_width > display_height) {
    		width = display_height;
    		height = display_width;
    	}
        finishView.setLayoutParams(
        	new LinearLayout.LayoutParams(width, height));
    	   
        // The high-score threshold falls by 10 per level: more than 90 points on level 0, more
        // than 60 on level 3.
        if (score > 90 - 10*level) {
        	Toast toast = Toast.makeText(getApplicationContext(), 
        		getResources().getString(R.string.hiscore), Toast.LENGTH_LONG);
        	toast.show();
        }
        
        // Advanced before use, so the first finished level shows prize[1]. It wraps back to 0
        // after the last slot.
        current_prize++;
    	if (current_prize == prize.length)
    		current_prize = 0;
    	finishView.setImageResource(fin_image[prize[current_prize]]);
    	Toast.makeText(getApplicationContext(), 
    		getResources().getString(R.string.nextlevel), Toast.LENGTH_LONG).show();
        // Tapping the picture opens the next level; level 3 leads back to level 0.
        finishView.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	switch (level) {
            	case 0:
            		level1();
            		break;
            	case 1:
            		level2();            	
            		break;
            	case 2:
            		level3();            	
            		break;
            	case 3:
            		level0();            	
            		break;
            	}
            }
        });
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	
    	super.onConfigurationChanged(newConfig);
    	
    }
    
    /**
     * Frees the background player while the activity is hidden; onStart builds it again.
     */
    public void onStop() {
    	
    	super.onStop();

    	if (mp_bg != null) {
    		mp_bg.stop();
    		mp_bg.release();
    		mp_bg = null;
    	}
    }	
    
    /**
     * Rebuilds the background track for the current level only if onStop or onPause released it.
     */
    public void onStart() {
    	
    	super.onStart();
    	
    	if (mp_bg == null) {
	    	switch (level) {
	
	    	case 0:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music);
	    		break;
	    	case 1:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music1);
	    		break;	    		
	    	case 2:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music2);
	    		break;
	    	case 3:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music3);
	    		break;
	    	}
	        scheduler.schedule (music_bg, 0, TimeUnit.SECONDS);
    	}
    }
    
    /**
     * Shuts down the speech engine and the scheduler; shutdown still lets queued sound tasks run
     * but rejects new ones.
     */
    public void onDestroy() {
    	
    	super.onDestroy();
    	mTts.shutdown();
    	scheduler.shutdown();

    	if (mp_bg != null) {
    		mp_bg.stop();
    		mp_bg.release();
    		mp_bg = null;
    	}
    }    
   
    /**
     * Releases the background player when the activity loses focus; onResume rebuilds it.
     */
    protected void onPause() {
    	super.onPause();
    	
    	if (mp_bg != null) {
    		mp_bg.stop();
    		mp_bg.release();
    		mp_bg = null;
    	}
    }
    
/**
 * After onStart has already built the player, the null test makes this skip; it acts when only
 * onPause ran.
 */
protected void onResume() {
    	
    	super.onResume();
    	
    	if (mp_bg == null) {
	    	switch (level) {
	
	    	case 0:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music);
	    		break;
	    	case 1:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music1);
	    		break;	    		
	    	case 2:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music2);
	    		break;
	    	case 3:
	    		mp_bg = MediaPlayer.create (getBaseContext(), R.raw.music3);
	    		break;
	    	}
	        scheduler.schedule (music_bg, 0, TimeUnit.SECONDS);
	    	
    	}
    	
    }
    
    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 1 to 4 open levels 0 to 3 in onMenuItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.level0));
        menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.level1));
        menu.add(Menu.NONE, 3, Menu.NONE, getResources().getString(R.string.level2));
        menu.add(Menu.NONE, 4, Menu.NONE, getResources().getString(R.string.level3));
        return true;
    }
    
    /* Handles item selections */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Each choice restarts the chosen board at score 0; other ids go to the superclass.
        switch (item.getItemId()) {
        case 1:
        	level0();
            return true;
        case 2:
        	level1();
            return true;
        case 3:
        	level2();
            return true;
        case 4:
        	level3();
        	return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
