/*
 * Runs a five-card draw poker game on a SurfaceView, with a dedicated thread that owns all game
 * state, draws every frame and scores hands. The view creates the thread and forwards touch and
 * key events to it. Through the surface callbacks it also rescales the sprites to the surface size
 * and starts or joins the render loop. Input handling and the per-frame draw and update all run
 * under the SurfaceHolder lock, so a frame never sees half of a state change. A round moves
 * through bet (3), shuffle-and-deal animation (4), hold selection (1) and draw animation (2), then
 * hand scoring pays credits and returns to 3. High scores and the sound setting live in shared
 * preferences, and a Handler built by the view shows or hides ad banners when the thread sends it
 * a message.
 */
package com.jalreza.pokerfever;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.HashMap;
import java.util.Random;

public class PokerfeverView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Owns the sprites, sounds, deck, board, credits and gamestate, and is both the render loop
     * and the target of the view's input callbacks. Its loop starts from surfaceCreated and stops
     * when setRunning(false) is seen at the top of the next frame. The play-screen drawing and the
     * touch handling in play states use rects and the scaled font that only setSurfaceSize
     * creates.
     */
    class PokerfeverThread extends Thread {

    	/*
    				Gamestates:
    				0 -> Startscreen
    				1 -> Select holding
    				2 -> Rollcards
    				3 -> Bet
    				4 -> Shuffle Cards
    				5 -> Ingame menu

    				10 -> Menu
    				*/

        private int gamestate;
        /**
         * State to go back to when the in-game menu (5) closes. It is set only when entering 5
         * from a state above 0 that is neither 5 nor 10, so returning to it never lands in a menu.
         */
        int oldgamestate;
        long logoStart;

        /**
         * Index in cardDeck of the next card to deal. shuffleCards deals slots 0 to 4 and leaves
         * it at 5; each card replaced in the draw animation moves it on by one, so it reaches at
         * most 10 before the next shuffle.
         */
        int cardCounter;
        /**
         * Milliseconds left in the flip animation of states 2 and 4. It is set to 250 when the
         * animation starts; update counts it down by elapsed time, swaps in new cards at -500 and
         * ends the animation at -750, and doDraw turns it into a rotation angle.
         */
        long cardTimer;
        /**
         * Rebuilt for each flipping card on every frame in doDraw; nothing carries over between
         * frames.
         */
        Matrix matrix;
        Camera camera;

        /**
         * 1, 2 or 3 chooses the easy, medium or hard list in checkHiscore and setHiscore, and the
         * matching preference key names.
         */
        private int difficulty;
        /**
         * The player's balance: InitializeVars sets it to 100, dealing a hand subtracts betLine,
         * and showWin adds the payout.
         */
        long credits;
        /**
         * Stake per hand, 1 to 5; each tap on the bet button adds one and wraps 5 back to 1.
         * Payouts and the shown paytable are multiplied by it.
         */
        int betLine;
        boolean autoMode;

        /**
         * Drives the 200 random swaps in shuffleCards.
         */
        private Random generator;

        /**
         * Wall-clock time of the last update; update subtracts it from the current time to get the
         * milliseconds to take off cardTimer.
         */
        private long mLastTime;
        private int mLevel;

        /**
         * Current height of the surface/canvas.
         *
         * @see #setSurfaceSize
         */
        private int mCanvasHeight = 1;

        /**
         * Current width of the surface/canvas.
         *
         * @see #setSurfaceSize
         */
        private int mCanvasWidth = 1;

        /**
         * Source image for the bitmap font; setSurfaceSize replaces it with a 400 by 490 copy
         * before initializeFonts reads it.
         */
        private Bitmap mFontImage;

        /**
         * Indicate whether the surface has been created & is ready to draw
         */
        private boolean mRun = false;

        /**
         * Sound?
         */

        private boolean mSound;
        /**
         * Scaling Factors
         */
        float scaleX;
        /**
         * With scaleX, the ratio of the surface size to the 800 by 480 layout in which the
         * positions and hit bands in this class are written.
         */
        float scaleY;
        /**
         * Handle to the surface manager object we interact with
         */
        private SurfaceHolder mSurfaceHolder;

        /**
         * Audio
         */
        private SoundPool soundPool;

        /**
         * Maps the game's sound numbers 1 to 7 to the sample ids that SoundPool.load returned.
         */
        private HashMap<Integer, Integer> soundPoolMap;

        /**
         * Name of the last hand's result, drawn over the cards in state 3; null hides that banner,
         * as after a new or restarted game.
         */
        String labelWin;
        /** Highscores **/
        private String[] hiscorelisteasy_name;
        /**
         * The three name lists run parallel to the three score lists: ten entries each, index 0
         * the highest, loaded from and written back to shared preferences.
         */
        private String[] hiscorelistmedium_name;
        private String[] hiscorelisthard_name;
        private int[] hiscorelisteasy_score;
        private int[] hiscorelistmedium_score;
        private int[] hiscorelisthard_score;
        private SharedPreferences preferences;
        /**
         * Position of the last finger-down in surface pixels; hitMenu4 reads mousey for its row
         * bands.
         */
        private int mousex, mousey;
        Dialog hiscore;
        /**
         * Closes the high-score dialog without saving anything.
         */
        private View.OnClickListener mHiscoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiscore.hide();
            }
        };

        /** Game Vars **/
        bitmapFont emmett;
        /**
         * Status line drawn inside the wide credits frame, such as prompts, the out-of-credits
         * notice and the last payout.
         */
        String labelText;

        // paytable
        int[] paytableValue;
        /**
         * paytableString and paytableValue run parallel, index 0 the best hand; checkWin passes
         * the index of the hand it found to showWin, which pays paytableValue times the stake.
         */
        String[] paytableString;

        // cards
        Point[] cardDeck;
        /**
         * Each Point is a card: x from 1 to 4 is the group isFlush compares, y from 1 to 13 the
         * value the hand counters index by. Slots 0 to 51 hold every (x, y) pair once; slot 52
         * stays (0, 0) and is never swapped, since shuffleCards picks indexes below 52.
         */
        Point[] cardBoard;
        /**
         * cardHold[i] marks board slot i to keep through the draw; update clears all five flags
         * after the hand is scored.
         */
        boolean[] cardHold;

        // reels (not used)
        private int[][] reels;
        float[] reelPos;
        long[] reelTimer;

        /* GFX Related Variables */

        // sprites
        private Bitmap mSpriteBackground, mSpriteBackgroundMenu;
        /**
         * Card sprites indexed (x - 1) * 13 + (y - 1), so x = 2, y = 1 is sprite 13; sprite 52 is
         * the card back.
         */
        private Bitmap[] mSpriteCard;
        private Bitmap mSpriteHold, mSpriteButtonDraw, mSpriteButtonBetLine, mSpriteButtonMenu, mSpriteCreditsFrameSmall, mSpriteCreditsFrameWide, mSpriteMenuback, mSpriteWinback, mSpritePromo;
        private Bitmap mSpriteReelBackground;
        private Bitmap mSpriteButtonPaytable;
        private Bitmap mSpritePaytable;
        // rects
        Rect rectButtonAuto;
        Rect rectButtonStop;
        Rect rectButtonPaytable;
        /**
         * Hit boxes for the buttons and frames, also used as their drawing positions;
         * setSurfaceSize builds them from the scaled sprites.
         */
        Rect rectButtonDraw, rectButtonBetLine, rectButtonMenu, rectCreditsFrameSmall, rectCreditsFrameWide;
        int counter;
        Dialog about;
        long countdown;
        int[][] paytable;

        /** Handler to show changing linearlayouts (admob/mobclix) **/
        Handler mHandler;
        /**
         * doDraw, and showMenu4 for mTextPaint1, create new Paints each frame, so settings made on
         * these last only for the rest of that frame.
         */
        Paint mTextPaint1;

        Paint mTextPaint1Shadow;

        public PokerfeverThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {

            // get handles to some important objects
            mSurfaceHolder = surfaceHolder;

            // The handler is stored before InitializeVars, which sends it a message. mContext is
            // the enclosing view's field, read later by restoreState, setSurfaceSize and the touch
            // code.
            mHandler = handler;
            mContext = context;

            // InitializeVars must come before the preference reads below, because it allocates the
            // high-score arrays they fill.
            InitializeGfx(context);
            InitializeDialogs(context);
            InitializeVars();
            InitializeSounds(context);

            //shared preferences
            preferences = context.getSharedPreferences("Highscore", Context.MODE_PRIVATE);

            // read from shared preferences
            int x;
            // Keys are the prefix, the difficulty name and the rank 0 to 9, as setHiscore writes
            // them; missing entries read as a blank name and score 0. Scores are stored as long
            // and narrowed to int here.
            for (x = 0; x < 10; x++) {
                hiscorelisteasy_name[x] = preferences.getString("nameeasy" + x, " ");
                hiscorelisteasy_score[x] = (int) preferences.getLong("scoreeasy" + x, 0);

                hiscorelistmedium_name[x] = preferences.getString("namemedium" + x, " ");
                hiscorelistmedium_score[x] = (int) preferences.getLong("scoremedium" + x, 0);

                hiscorelisthard_name[x] = preferences.getString("namehard" + x, " ");
                hiscorelisthard_score[x] = (int) preferences.getLong("scorehard" + x, 0);
            }
            // Sound defaults to on when no setting has been saved.
            mSound = preferences.getBoolean("Sound", true);
        }

        /**
         * Resets everything for a fresh game: new high-score and paytable arrays, credits 100,
         * stake 1, an ordered deck, a shuffle, and then startGame, which covers the board with
         * card backs.
         */
        private void InitializeVars() {
            generator = new Random();

            hiscorelisteasy_name = new String[10];
            hiscorelistmedium_name = new String[10];
            hiscorelisthard_name = new String[10];
            hiscorelisteasy_score = new int[10];
            hiscorelistmedium_score = new int[10];
            hiscorelisthard_score = new int[10];

            paytableString = new String[9];
            paytableValue = new int[9];
            cardHold = new boolean[5];

            betLine = 1;
            credits = 100;

            cardDeck = new Point[53];
            for (int i = 0; i < cardDeck.length; i++) {
                cardDeck[i] = new Point();

            }

            cardBoard = new Point[5];
            for (int i = 0; i < cardBoard.length; i++) {
                cardBoard[i] = new Point();
                Log.w("cardBoard", "x:" + cardBoard[i].x + " - y:" + cardBoard[i].y);

            }

            labelText = "Welcome!";

            paytableString[0] = "Royal Flush";
            paytableString[1] = "Straight Flush";
            paytableString[2] = "Four of a kind";
            paytableString[3] = "Full House";
            paytableString[4] = "Flush";
            paytableString[5] = "Straight";
            paytableString[6] = "Three of a kind";
            paytableString[7] = "Two pair";
            paytableString[8] = "Jacks or better";

            paytableValue[0] = 250;
            paytableValue[1] = 40;
            paytableValue[2] = 20;
            paytableValue[3] = 9;
            paytableValue[4] = 6;
            paytableValue[5] = 4;
            paytableValue[6] = 3;
            paytableValue[7] = 2;
            paytableValue[8] = 1;

            // make card deck material
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 13; j++) {
                    cardDeck[i * 13 + j].x = i + 1;
                    cardDeck[i * 13 + j].y = j + 1;

                }
            }

            // Ads

            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("viz", 0);
            msg.setData(b);
            mHandler.sendMessage(msg);

            gamestate = 0;
            // shuffleCards deals five cards to the board and sets cardCounter to 5; startGame then
            // replaces the board with backs, so the first screen shows no faces.
            shuffleCards();
            labelText = "Welcome!";

            // Initiate Main Level Vars

            startGame();
        }

        /**
         * The font image and canvas size are handed over before any glyph is added; setSurfaceSize
         * calls this after each resize, so emmett is rebuilt for the new size.
         */
        private void initializeFonts() {
            emmett = new bitmapFont();
            emmett.setBitmap(mFontImage);
            emmett.setCanvasDimensions(mCanvasWidth, mCanvasHeight);
            emmett.addFont(" ", "0021", 0, 370, 440, 25, 20, 12, 0);
            emmett.addFont("!", "0021", 0, 26, 0, 25, 61, 12, 0);
            emmett.addFont("#", "0023", 0, 81, 0, 37, 61, 24, 0);
            emmett.addFont("$", "0024", 0, 118, 0, 34, 61, 20, 0);
            emmett.addFont("%", "0025", 0, 152, 0, 49, 61, 36, 0);
            emmett.addFont("&", "0026", 0, 201, 0, 49, 61, 35, -2);
            emmett.addFont("(", "0028", 0, 271, 0, 25, 61, 11, 0);
            emmett.addFont(")", "0029", 0, 296, 0, 28, 61, 13, -2);
            emmett.addFont("*", "002A", 0, 324, 0, 28, 61, 15, 0);
            emmett.addFont(",", "002C", 0, 352, 0, 23, 61, 10, 0);
            emmett.addFont("-", "002D", 0, 0, 61, 28, 61, 15, 0);
            emmett.addFont(".", "002E", 0, 375, 0, 23, 61, 10, 0);
            emmett.addFont("/", "002F", 0, 28, 61, 29, 61, 15, -2);
            emmett.addFont("0", "0030", 0, 57, 61, 36, 61, 23, 0);
            emmett.addFont("1", "0031", 0, 93, 61, 32, 61, 19, 4);
            emmett.addFont("2", "0032", 0, 125, 61, 36, 61, 22, 0);
            emmett.addFont("3", "0033", 0, 161, 61, 36, 61, 22, 0);
            emmett.addFont("4", "0034", 0, 197, 61, 37, 61, 23, -2);
            emmett.addFont("5", "0035", 0, 234, 61, 36, 61, 23, 0);
            emmett.addFont("6", "0036", 0, 270, 61, 36, 61, 23, 0);
            emmett.addFont("7", "0037", 0, 306, 61, 35, 61, 22, 0);
            emmett.addFont("8", "0038", 0, 341, 61, 36, 61, 23, 0);
            emmett.addFont("9", "0039", 0, 28, 122, 36, 61, 23, 0);
            emmett.addFont(":", "003A", 0, 0, 122, 24, 61, 10, 0);
            emmett.addFont(";", "003B", 0, 0, 183, 23, 61, 10, 0);
            emmett.addFont("?", "003F", 0, 28, 183, 31, 61, 18, 0);
            emmett.addFont("A", "0041", 0, 64, 122, 42, 61, 28, 0);
            emmett.addFont("B", "0042", 0, 106, 122, 39, 61, 26, 0);
            emmett.addFont("C", "0043", 0, 145, 122, 38, 61, 25, 0);
            emmett.addFont("D", "0044", 0, 183, 122, 39, 61, 26, 0);
            emmett.addFont("E", "0045", 0, 28, 244, 35, 61, 21, 0);
            emmett.addFont("F", "0046", 0, 28, 305, 35, 61, 21, 0);
            emmett.addFont("G", "0047", 0, 222, 122, 39, 61, 26, 0);
            emmett.addFont("H", "0048", 0, 261, 122, 41, 61, 27, 0);
            emmett.addFont("I", "0049", 0, 0, 244, 25, 61, 12, 0);
            emmett.addFont("J", "004A", 0, 28, 366, 32, 61, 17, -2);
            emmett.addFont("K", "004B", 0, 302, 122, 38, 61, 24, 0);
            emmett.addFont("L", "004C", 0, 28, 427, 34, 61, 20, 0);
            emmett.addFont("M", "004D", 0, 340, 122, 46, 61, 32, 0);
            emmett.addFont("N", "004E", 0, 64, 183, 41, 61, 27, 0);
            emmett.addFont("O", "004F", 0, 64, 244, 41, 61, 28, 0);
            emmett.addFont("P", "0050", 0, 64, 305, 38, 61, 24, 0);
            emmett.addFont("Q", "0051", 0, 64, 366, 40, 61, 26, 0);
            emmett.addFont("R", "0052", 0, 64, 427, 39, 61, 25, 0);
            emmett.addFont("S", "0053", 0, 105, 183, 37, 61, 24, 0);
            emmett.addFont("T", "0054", 0, 142, 183, 39, 61, 24, -2);
            emmett.addFont("U", "0055", 0, 181, 183, 40, 61, 26, 0);
            emmett.addFont("V", "0056", 0, 221, 183, 39, 61, 26, 0);
            emmett.addFont("W", "0057", 0, 260, 183, 48, 61, 35, 0);
            emmett.addFont("X", "0058", 0, 308, 183, 39, 61, 26, -2);
            emmett.addFont("Y", "0059", 0, 347, 183, 38, 61, 24, -2);
            emmett.addFont("Z", "005A", 0, 142, 244, 38, 61, 25, -2);
            emmett.addFont("[", "005B", 0, 0, 305, 24, 61, 11, 0);
            emmett.addFont("]", "005D", 0, 0, 427, 25, 61, 11, 0);
            emmett.addFont("^", "005E", 0, 105, 244, 26, 61, 12, 0);
            emmett.addFont("_", "005F", 0, 180, 244, 44, 61, 30, -2);
            emmett.addFont("`", "0060", 0, 105, 305, 23, 61, 9, 0);
            emmett.addFont("a", "0061", 0, 105, 366, 34, 61, 20, 0);
            emmett.addFont("b", "0062", 0, 105, 427, 34, 61, 21, 0);
            emmett.addFont("c", "0063", 0, 142, 305, 32, 61, 18, 0);
            emmett.addFont("d", "0064", 0, 142, 366, 36, 61, 22, 0);
            emmett.addFont("e", "0065", 0, 142, 427, 34, 61, 21, 0);
            emmett.addFont("f", "0066", 0, 224, 244, 28, 61, 14, -2);
            emmett.addFont("g", "0067", 0, 252, 244, 36, 61, 23, -2);
            emmett.addFont("h", "0068", 0, 288, 244, 35, 61, 21, 0);
            emmett.addFont("i", "0069", 0, 323, 244, 24, 61, 10, 0);
            emmett.addFont("j", "006A", 0, 347, 244, 29, 61, 13, -4);
            emmett.addFont("k", "006B", 0, 180, 305, 34, 61, 20, 0);
            emmett.addFont("l", "006C", 0, 376, 244, 23, 61, 10, 0);
            emmett.addFont("m", "006D", 0, 214, 305, 46, 61, 33, 0);
            emmett.addFont("n", "006E", 0, 214, 366, 35, 61, 22, 0);
            emmett.addFont("o", "006F", 0, 214, 427, 36, 61, 23, 0);
            emmett.addFont("p", "0070", 0, 180, 366, 34, 61, 21, 0);
            emmett.addFont("q", "0071", 0, 260, 305, 35, 61, 22, 0);
            emmett.addFont("r", "0072", 0, 180, 427, 30, 61, 16, 0);
            emmett.addFont("s", "0073", 0, 295, 305, 32, 61, 19, 0);
            emmett.addFont("t", "0074", 0, 327, 305, 28, 61, 14, -2);
            emmett.addFont("u", "0075", 0, 355, 305, 35, 61, 21, 0);
            emmett.addFont("v", "0076", 0, 260, 366, 34, 61, 21, 0);
            emmett.addFont("w", "0077", 0, 294, 366, 43, 61, 30, 0);
            emmett.addFont("x", "0078", 0, 260, 427, 34, 61, 20, 0);
            emmett.addFont("y", "0079", 0, 294, 427, 36, 61, 23, -2);
            emmett.addFont("z", "007A", 0, 337, 366, 31, 61, 17, 0);
            emmett.addFont("{", "007B", 0, 368, 366, 25, 61, 11, -2);
            emmett.addFont("}", "007D", 0, 337, 427, 26, 61, 13, -2);
            emmett.addFont("~", "007E", 0, 0, 0, 26, 61, 13, -2);
        }

        /**
         * Maps h * 13 + v to a drawable id: results 0 to 51 pick one face each, and any other
         * result, such as 52, keeps the backside drawable. InitializeGfx passes h = 0, so v is the
         * sprite index.
         */
        int getCardID(int h, int v) {
            int cardID = R.drawable.backside;

            if (h * 13 + v == 0) {
                cardID = R.drawable.c11;
            } else if (h * 13 + v == 1) {
                cardID = R.drawable.c12;
            } else if (h * 13 + v == 2) {
                cardID = R.drawable.c13;
            } else if (h * 13 + v == 3) {
                cardID = R.drawable.c14;
            } else if (h * 13 + v == 4) {
                cardID = R.drawable.c15;
            } else if (h * 13 + v == 5) {
                cardID = R.drawable.c16;
            } else if (h * 13 + v == 6) {
                cardID = R.drawable.c17;
            } else if (h * 13 + v == 7) {
                cardID = R.drawable.c18;
            } else if (h * 13 + v == 8) {
                cardID = R.drawable.c19;
            } else if (h * 13 + v == 9) {
                cardID = R.drawable.c110;
            } else if (h * 13 + v == 10) {
                cardID = R.drawable.c111;
            } else if (h * 13 + v == 11) {
                cardID = R.drawable.c112;
            } else if (h * 13 + v == 12) {
                cardID = R.drawable.c113;
            } else if (h * 13 + v == 13) {
                cardID = R.drawable.c21;
            } else if (h * 13 + v == 14) {
                cardID = R.drawable.c22;
            } else if (h * 13 + v == 15) {
                cardID = R.drawable.c23;
            } else if (h * 13 + v == 16) {
                cardID = R.drawable.c24;
            } else if (h * 13 + v == 17) {
                cardID = R.drawable.c25;
            } else if (h * 13 + v == 18) {
                cardID = R.drawable.c26;
            } else if (h * 13 + v == 19) {
                cardID = R.drawable.c27;
            } else if (h * 13 + v == 20) {
                cardID = R.drawable.c28;
            } else if (h * 13 + v == 21) {
                cardID = R.drawable.c29;
            } else if (h * 13 + v == 22) {
                cardID = R.drawable.c210;
            } else if (h * 13 + v == 23) {
                cardID = R.drawable.c211;
            } else if (h * 13 + v == 24) {
                cardID = R.drawable.c212;
            } else if (h * 13 + v == 25) {
                cardID = R.drawable.c213;
            } else if (h * 13 + v == 26) {
                cardID = R.drawable.c31;
            } else if (h * 13 + v == 27) {
                cardID = R.drawable.c32;
            } else if (h * 13 + v == 28) {
                cardID = R.drawable.c33;
            } else if (h * 13 + v == 29) {
                cardID = R.drawable.c34;
            } else if (h * 13 + v == 30) {
                cardID = R.drawable.c35;
            } else if (h * 13 + v == 31) {
                cardID = R.drawable.c36;
            } else if (h * 13 + v == 32) {
                cardID = R.drawable.c37;
            } else if (h * 13 + v == 33) {
                cardID = R.drawable.c38;
            } else if (h * 13 + v == 34) {
                cardID = R.drawable.c39;
            } else if (h * 13 + v == 35) {
                cardID = R.drawable.c310;
            } else if (h * 13 + v == 36) {
                cardID = R.drawable.c311;
            } else if (h * 13 + v == 37) {
                cardID = R.drawable.c312;
            } else if (h * 13 + v == 38) {
                cardID = R.drawable.c313;
            } else if (h * 13 + v == 39) {
                cardID = R.drawable.c41;
            } else if (h * 13 + v == 40) {
                cardID = R.drawable.c42;
            } else if (h * 13 + v == 41) {
                cardID = R.drawable.c43;
            } else if (h * 13 + v == 42) {
                cardID = R.drawable.c44;
            } else if (h * 13 + v == 43) {
                cardID = R.drawable.c45;
            } else if (h * 13 + v == 44) {
                cardID = R.drawable.c46;
            } else if (h * 13 + v == 45) {
                cardID = R.drawable.c47;
            } else if (h * 13 + v == 46) {
                cardID = R.drawable.c48;
            } else if (h * 13 + v == 47) {
                cardID = R.drawable.c49;
            } else if (h * 13 + v == 48) {
                cardID = R.drawable.c410;
            } else if (h * 13 + v == 49) {
                cardID = R.drawable.c411;
            } else if (h * 13 + v == 50) {
                cardID = R.drawable.c412;
            } else if (h * 13 + v == 51) {
                cardID = R.drawable.c413;
            }

            return cardID;
        }

        /**
         * Decodes every bitmap at its stored size. setSurfaceSize calls it again before scaling,
         * so each resize scales fresh bitmaps rather than already scaled ones.
         */
        private void InitializeGfx(Context context) {
            // Sprite initialisation
            Resources res = context.getResources();
            // cache handles to our key sprites & other drawables
            mFontImage = BitmapFactory.decodeResource(res, R.drawable.font);
            mSpriteBackground = BitmapFactory.decodeResource(res, R.drawable.background);
            mSpriteBackgroundMenu = BitmapFactory.decodeResource(res, R.drawable.backgroundmenu);
            mSpriteMenuback = BitmapFactory.decodeResource(res, R.drawable.menuback);

            // 53 sprites: slots 0 to 51 the faces from getCardID, slot 52 the back.
            mSpriteCard = new Bitmap[53];
            for (int i = 0; i < 53; i++) {
                mSpriteCard[i] = BitmapFactory.decodeResource(res, getCardID(0, i));
            }

            mSpriteButtonBetLine = BitmapFactory.decodeResource(res, R.drawable.buttonbet);
            mSpriteButtonMenu = BitmapFactory.decodeResource(res, R.drawable.buttonmenu);
            mSpriteButtonDraw = BitmapFactory.decodeResource(res, R.drawable.buttondraw);
            mSpriteHold = BitmapFactory.decodeResource(res, R.drawable.hold);
            mSpriteWinback = BitmapFactory.decodeResource(res, R.drawable.winback);
            mSpritePromo = BitmapFactory.decodeResource(res, R.drawable.promo);
            mSpriteCreditsFrameSmall = BitmapFactory.decodeResource(res, R.drawable.creditframesmall);
            mSpriteCreditsFrameWide = BitmapFactory.decodeResource(res, R.drawable.creditframewide);
        }

        /**
         * Builds the high-score entry dialog each time it is called; its button saves the typed
         * name and returns to the start screen.
         */
        private void InitializeDialogs(Context context) {
            // HIGHSCORE

            hiscore = new Dialog(context);
            hiscore.setContentView(R.layout.hiscore);
            hiscore.setTitle("New entry in hiscorelist!");
            Button button = (Button) hiscore.findViewById(R.id.go_button);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditText nameEditText = (EditText) hiscore.findViewById(R.id.Name);
                    // The entry is saved with mLevel as the score, into the list chosen by
                    // difficulty.
                    setHiscore(mLevel, nameEditText.getText().toString());
                    gamestate = 0;
                    hiscore.hide();
                }
            });
        }

        /**
         * At most four samples play at once. The loads use the view's own context, not the context
         * argument.
         */
        private void InitializeSounds(Context context) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            soundPoolMap = new HashMap<Integer, Integer>();
            // 1 - nocredits, 2 - select, 3 to 6 - win1 to win4, 7 - flip
            soundPoolMap.put(1, soundPool.load(getContext(), R.raw.nocredits, 1));
            soundPoolMap.put(2, soundPool.load(getContext(), R.raw.select, 1));
            soundPoolMap.put(3, soundPool.load(getContext(), R.raw.win1, 1));
            soundPoolMap.put(4, soundPool.load(getContext(), R.raw.win2, 1));
            soundPoolMap.put(5, soundPool.load(getContext(), R.raw.win3, 1));
            soundPoolMap.put(6, soundPool.load(getContext(), R.raw.win4, 1));
            soundPoolMap.put(7, soundPool.load(getContext(), R.raw.flip, 1));
        }

        /**
         * Does nothing while sound is off. Otherwise the stream's current volume setting is passed
         * as both channel volumes, at priority 1, with no loop and at normal rate.
         */
        public void playSound(int sound) {

            if (mSound == true) {
                AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

                int volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
            }
        }

        private void playSwitch() {
            playSound(2);
        }

        /**
         * Asks the handler to show the ad banner.
         */

        public void doStart() {
            // Sends the same show-banner message as InitializeVars, under the holder lock.
            synchronized (mSurfaceHolder) {
                Message msg = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("viz", 0);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }

        public void pause() {
            // Holds no pause state; entering the lock only waits for any frame or input handler
            // that holds it to finish.
            synchronized (mSurfaceHolder) {
            }
        }

        /**
         * Reinitializes the game and reloads the highscores and the sound setting. The given Bundle is not read.
         *
         * @param savedState Bundle containing the game state
         */
        public synchronized void restoreState(Bundle savedState) {
            // Repeats the constructor's setup, so credits, deck and board start over; with no
            // saved setting, sound reads as off here.
            synchronized (mSurfaceHolder) {
                InitializeGfx(mContext);
                InitializeDialogs(mContext);
                InitializeVars();
                InitializeSounds(mContext);

                //shared preferences
                preferences = mContext.getSharedPreferences("Highscore", Context.MODE_PRIVATE);

                // read from shared preferences
                int x;
                for (x = 0; x < 10; x++) {
                    hiscorelisteasy_name[x] = preferences.getString("nameeasy" + x, " ");
                    hiscorelisteasy_score[x] = (int) preferences.getLong("scoreeasy" + x, 0);

                    hiscorelistmedium_name[x] = preferences.getString("namemedium" + x, " ");
                    hiscorelistmedium_score[x] = (int) preferences.getLong("scoremedium" + x, 0);

                    hiscorelisthard_name[x] = preferences.getString("namehard" + x, " ");
                    hiscorelisthard_score[x] = (int) preferences.getLong("scorehard" + x, 0);
                }
                mSound = preferences.getBoolean("Sound", false);
                gamestate = 0;
            }
        }

        @Override
        public void run() {
            // Each frame locks the canvas, draws, then advances the animation, all under the
            // holder lock. Key and touch handling take the same lock.
            while (mRun) {
                Canvas c = null;
                try {
                    c = mSurfaceHolder.lockCanvas();
                    synchronized (mSurfaceHolder) {
                        doDraw(c);

                        // Timers advance only off the start screen. update acts in states 2 and 4
                        // and otherwise just stamps mLastTime, so time spent in other states is
                        // not charged to the next animation.
                        if (gamestate > 0) {
                            update();
                        }

                    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        /**
         * Returns the provided Bundle unchanged; no game state is saved.
         *
         * @return Bundle with this view's state
         */
        public Bundle saveState(Bundle map) {
            synchronized (mSurfaceHolder) {
                return map;
            }
        }

        /**
         * Used to signal the thread whether it should be running or not. Passing true allows the thread to run; passing
         * false will shut it down if it's already running. Calling start() after this was most recently called with false
         * will result in an immediate shutdown.
         *
         * @param b true to run, false to shut down
         */
        public void setRunning(boolean b) {
            // run reads this once per frame, so false ends the loop after the frame in progress.
            mRun = b;
        }

        /**
         * Sizes are truncated to whole pixels: a 100-pixel-wide sprite at scale 1.6 becomes 160
         * wide, and at 0.75 becomes 75.
         */
        public Bitmap scaleBitmap(Bitmap mSprite, float scalex, float scaley) {
            return Bitmap.createScaledBitmap(mSprite, (int) (mSprite.getWidth() * scalex), (int) (mSprite.getHeight() * scaley), true);
        }

        /**
         * Sets up a rectangle of the sprite's size centered on the given point.
         *
         * @param sprite
         * @param x
         * @param y
         */

        Rect setRect(Bitmap sprite, int x, int y) {
            // Half sizes use integer division: a 100 by 60 sprite at (81, 430) gives left 31, top
            // 400, right 131, bottom 460. An odd size makes the rect one pixel smaller than the
            // sprite.
            Rect retRect = new Rect();
            retRect.set(x - sprite.getWidth() / 2, y - sprite.getHeight() / 2, sprite.getWidth() / 2 + x, sprite.getHeight() / 2
                    + y);
            return retRect;
        }

        /* Callback invoked when the surface dimensions change. */
        public void setSurfaceSize(int width, int height) {
            // synchronized to make sure these all change atomically
            synchronized (mSurfaceHolder) {
                // Everything that depends on the surface size is rebuilt here under the lock, so
                // no frame draws with a mix of old and new sizes.
                mCanvasWidth = width;
                mCanvasHeight = height;
                // A 1280 by 720 surface gives scaleX 1.6 and scaleY 1.5; the two can differ, so
                // sprites may stretch.
                scaleX = (float) width / 800;
                scaleY = (float) height / 480;

                // Scale from freshly decoded sprites, as this runs again whenever the surface
                // changes or is created anew.
                InitializeGfx(mContext);
                // The font image gets a fixed 400 by 490 size whatever the surface, and emmett is
                // then given the new canvas size.
                mFontImage = Bitmap.createScaledBitmap(mFontImage, 400, 490, true);
                initializeFonts();
                mSpriteBackground = scaleBitmap(mSpriteBackground, scaleX, scaleY);

                mSpriteBackgroundMenu = scaleBitmap(mSpriteBackgroundMenu, scaleX, scaleY);

                // The menu panel is drawn at twice the layout scale.
                mSpriteMenuback = scaleBitmap(mSpriteMenuback, scaleX * 2, scaleY * 2);
                mSpriteButtonBetLine = scaleBitmap(mSpriteButtonBetLine, scaleX, scaleY);
                mSpriteButtonMenu = scaleBitmap(mSpriteButtonMenu, scaleX, scaleY);
                mSpriteButtonDraw = scaleBitmap(mSpriteButtonDraw, scaleX, scaleY);
                mSpriteHold = scaleBitmap(mSpriteHold, scaleX, scaleY);
                mSpriteWinback = scaleBitmap(mSpriteWinback, scaleX, scaleY);
                mSpritePromo = scaleBitmap(mSpritePromo, scaleX, scaleY);

                mSpriteCreditsFrameSmall = scaleBitmap(mSpriteCreditsFrameSmall, scaleX, scaleY);
                mSpriteCreditsFrameWide = scaleBitmap(mSpriteCreditsFrameWide, scaleX, scaleY);

                // Button and frame centers in the 800 by 480 layout: bet (81, 430), menu (78, 50),
                // draw (719, 430), small frame (200, 430), wide frame (460, 430).
                rectButtonBetLine = new Rect();
                rectButtonBetLine = setRect(mSpriteButtonBetLine, (int) (81 * scaleX), (int) (430 * scaleY));

                rectButtonMenu = new Rect();
                rectButtonMenu = setRect(mSpriteButtonMenu, (int) (78 * scaleX), (int) (50 * scaleY));

                rectButtonDraw = new Rect();
                rectButtonDraw = setRect(mSpriteButtonDraw, (int) (719 * scaleX), (int) (430 * scaleY));

                rectCreditsFrameSmall = new Rect();
                rectCreditsFrameSmall = setRect(mSpriteCreditsFrameSmall, (int) (200 * scaleX), (int) (430 * scaleY));

                rectCreditsFrameWide = new Rect();
                rectCreditsFrameWide = setRect(mSpriteCreditsFrameWide, (int) (460 * scaleX), (int) (430 * scaleY));

                // All 53 card sprites, back included, get the same scale.
                for (int i = 0; i < 53; i++) {
                    mSpriteCard[i] = scaleBitmap(mSpriteCard[i], scaleX, scaleY);
                }
            }
        }

        /**
         * Resumes from a pause.
         */
        public void unpause() {
            // Move the real time clock up to now
            synchronized (mSurfaceHolder) {
                // Setting the stamp 100 ms ahead makes the next update see about 100 ms less
                // elapsed time than really passed.
                mLastTime = System.currentTimeMillis() + 100;
            }
        }

        /**
         * Exchanges both x and y of two deck slots; equal indexes leave the deck unchanged.
         */
        void swapCards(int card1, int card2) {
            // swaps two cards in deck

            if (cardDeck[card1].y > 13 || cardDeck[card2].y > 13) {
                // Only logs a value above 13; the swap still goes ahead.
                Log.w("swapCards", "card1:" + cardDeck[card1].y + "- card2:" + cardDeck[card2].y);
            }

            int swap1 = cardDeck[card1].x;
            int swap2 = cardDeck[card1].y;

            cardDeck[card1].x = cardDeck[card2].x;
            cardDeck[card2].x = swap1;

            cardDeck[card1].y = cardDeck[card2].y;
            cardDeck[card2].y = swap2;
        }

        /**
         * Covers every board slot with (4, 14), which doDraw's index (4 - 1) * 13 + 14 - 1 = 52
         * turns into the card back.
         */
        void startGame() {
            // setup game vars
            for (int i = 0; i < 5; i++) {
                cardBoard[i].x = 4;
                cardBoard[i].y = 14;
            }

        }

        /**
         * Shuffles in place from whatever order the deck is in, then deals the first five slots to
         * the board. It does not touch cardHold or the stake.
         */
        void shuffleCards() {
            // shuffles 52 cards

            for (int i = 0; i < 200; i++) {
                // Each of 200 steps swaps two slots picked from 0 to 51; picking the same slot
                // twice is a no-op.
                swapCards(generator.nextInt(52), generator.nextInt(52));
            }
            cardCounter = 0;
            for (int i = 0; i < 5; i++) {
                Log.w("shuffleCards", "i:" + i + " - cardDeck[i].x:" + cardDeck[i].x + " - cardDeck[i].y:" + cardDeck[i].y);
                cardBoard[i].x = cardDeck[i].x;
                cardBoard[i].y = cardDeck[i].y;
                cardCounter++;
            }

            labelText = "Tap cards to hold!";
        }

        /*
			 * Handle touchscreen input
			 */
        public boolean doTouchEvent(MotionEvent event) {
            // Only finger-down is handled; returning true keeps the event stream coming.
            // Taps change the game under the holder lock, as keys do, so that no frame sees
            // half of a change.
            synchronized (mSurfaceHolder) {
                // Branches are chosen by gamestate at the moment of the tap; the menu-button check
                // at the end runs on the state after the branch may have changed it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mousex = (int) event.getX();
                    mousey = (int) event.getY();
                    // The promo sprite sits in the bottom-left corner on both menu screens, so a
                    // tap inside its width and within its height of the bottom edge opens its
                    // store page.
                    if ((gamestate == 0 || gamestate == 10) && (mousex < mSpritePromo.getWidth() && mousey > (mCanvasHeight - mSpritePromo.getHeight()))) {
                        playSound(2);
                        Uri marketUri = Uri.parse("market://details?id=com.example.slotgame");
                        Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
                        mContext.startActivity(i);
                    } else if (gamestate == 0) {
                        playSound(2);
                        gamestate = 10;
                    } else if (gamestate == 1) {
                        // only select

                        if (rectButtonDraw.contains(mousex, mousey)) {
                            // Draw starts the flip animation of the unheld cards; update replaces
                            // them at -500 and scores the hand at -750.
                            gamestate = 2;
                            cardTimer = 250;

                            playSound(2);
                            playSound(7);
                        } else {

                            // A tap inside the card row's height picks a column by x: with an
                            // 800-pixel surface each column is 160 wide, so x = 500 toggles the
                            // hold on card 3, the fourth.
                            if ((mousey > 270 * scaleY - mSpriteCard[0].getHeight() / 2)
                                    && (mousey < 270 * scaleY + mSpriteCard[0].getHeight() / 2)) {
                                playSound(2);
                                int index = (int) Math.floor(mousex / (mCanvasWidth / 5));
                                cardHold[index] = !cardHold[index];
                            }
                        }
                    } else if (gamestate == 3) {
                        // only bet normal

                        if (rectButtonDraw.contains(mousex, mousey)) {
                            // The stake is paid before the shuffle animation starts; with too few
                            // credits only the message and sound change.
                            if (credits >= betLine) {
                                credits -= betLine;
                                gamestate = 4;
                                cardTimer = 250;

                                playSound(2);
                                playSound(7);
                            } else {
                                labelText = "Not enough $!";
                                playSound(1);
                            }

                        } else if (rectButtonBetLine.contains(mousex, mousey)) {
                            playSound(2);
                            // Cycles 1, 2, 3, 4, 5, 1; it is reachable only in state 3, so the
                            // stake cannot change mid-hand.
                            betLine++;
                            if (betLine > 5) {
                                betLine = 1;
                            }

                        }
                    } else if (gamestate == 5) {
                        // In-game menu rows 1 to 4: continue, toggle sound, restart, and cash out
                        // to the start screen.
                        if (hitMenu4(mousex, mousey) == 1) {
                            playSound(2);
                            gamestate = oldgamestate;
                        } else if (hitMenu4(mousex, mousey) == 2) {
                            playSound(2);
                            mSound = !mSound;
                            // The toggle is saved at once, so the next launch reads it in the
                            // constructor.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("Sound", mSound);
                            editor.commit();
                        } else if (hitMenu4(mousex, mousey) == 3) {
                            playSound(2);
                            // Restart resets credits to 100, deck and board, and goes straight to
                            // betting with no win banner.
                            InitializeVars();
                            gamestate = 3;
                            labelWin = null;
                        } else if (hitMenu4(mousex, mousey) == 4) {
                            playSound(2);
                            gamestate = 0;
                        }
                    } else if (gamestate == 10) {
                        // Main menu rows 1 to 4: new game, toggle sound, open the publisher's
                        // store search, quit.
                        if (hitMenu4(mousex, mousey) == 1) {
                            playSound(2);
                            InitializeVars();
                            gamestate = 3;
                            labelWin = null;
                        } else if (hitMenu4(mousex, mousey) == 2) {
                            playSound(2);
                            mSound = !mSound;
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("Sound", mSound);
                            editor.commit();
                        } else if (hitMenu4(mousex, mousey) == 3) {
                            playSound(2);
                            Uri marketUri = Uri.parse("market://search?q=pub:Examplestudio");
                            Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
                            mContext.startActivity(i);
                        } else if (hitMenu4(mousex, mousey) == 4) {
                            playSound(2);
                            ((Activity) mContext).finish();
                        }
                    }

                    // menu
                    if (gamestate > 0 && gamestate != 5 && gamestate != 10) {

                        // The menu button opens the in-game menu from any play state and remembers
                        // that state for Continue or back.
                        if (rectButtonMenu.contains(mousex, mousey)) {
                            playSound(2);
                            oldgamestate = gamestate;
                            gamestate = 5;
                        }

                    }

                }
            }
            // Returning true for every event keeps the later events of the gesture coming to this
            // view.
            return true;

        }

        /**
         * Key handling
         */
        boolean doKeyDown(int keyCode, KeyEvent msg) {
            // The menu key is reported handled in every state, even where it changes nothing.
            boolean retval = keyCode == KeyEvent.KEYCODE_MENU;
            synchronized (mSurfaceHolder) {
                // Menu key opens the main menu from the start screen, or the in-game menu from
                // play, remembering the state to return to. Back closes either menu. Other keys,
                // and back with no menu open, are left to the system.
                retval |= keyCode == KeyEvent.KEYCODE_BACK && (gamestate == 10 || gamestate == 5);
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (gamestate == 0) {
                        gamestate = 10;
                    } else if (gamestate > 0 && gamestate != 5 && gamestate != 10) {
                        oldgamestate = gamestate;
                        gamestate = 5;
                    }

                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (gamestate == 10)
                        gamestate = 0;
                    if (gamestate == 5)
                        gamestate = oldgamestate;
                }
            }
            return retval;
        }

        /**
         * No key-up is handled; returning false leaves every key-up to the system.
         */
        boolean doKeyUp(int keyCode, KeyEvent msg) {
            boolean handled = false;

            synchronized (mSurfaceHolder) {
            }
            return handled;
        }

        /**
         * Showing Highscorelist method
         **/

        private boolean checkHiscore(int score) {

            // A score qualifies only if strictly above the tenth entry of the list chosen by
            // difficulty, so a tie with last place does not.
            boolean qualifies = true;
            int hiscore_score[] = new int[10];

            if (difficulty == 1) {
                hiscore_score = hiscorelisteasy_score;
            } else if (difficulty == 2) {
                hiscore_score = hiscorelistmedium_score;
            } else if (difficulty == 3) {
                hiscore_score = hiscorelisthard_score;
            }

            if (score > hiscore_score[9]) {
                qualifies = true;
            } else {
                qualifies = false;
            }

            return qualifies;
        }

        /**
         * Inserts the score in place into the list for the current difficulty, then writes all ten
         * entries of that list back to shared preferences.
         */
        private void setHiscore(int score, String hiname) {

            int hiscore_score[] = new int[10];
            String hiscore_name[] = new String[10];
            String difficultyName = "easy";

            if (difficulty == 1) {
                hiscore_score = hiscorelisteasy_score;
                hiscore_name = hiscorelisteasy_name;
                difficultyName = "easy";
            } else if (difficulty == 2) {
                hiscore_score = hiscorelistmedium_score;
                hiscore_name = hiscorelistmedium_name;
                difficultyName = "medium";
            } else if (difficulty == 3) {
                hiscore_score = hiscorelisthard_score;
                hiscore_name = hiscorelisthard_name;
                difficultyName = "hard";
            }

            // Finds the first entry the score beats, shifts that and every lower entry down one
            // and drops the tenth. With scores 100, 80, 60 and the rest 0, a score of 90 lands at
            // index 1, and 80 and 60 move to 2 and 3. A score that beats nothing changes nothing.
            for (int i = 0; i < 10; i++) {
                if (score > hiscore_score[i]) {
                    for (int j = 9; j > i; j--) {
                        hiscore_score[j] = hiscore_score[j - 1];
                        hiscore_name[j] = hiscore_name[j - 1];
                    }
                    hiscore_score[i] = score;
                    hiscore_name[i] = hiname;
                    // Setting i to 10 ends the outer loop after one insertion.
                    i = 10;
                }
            }

            SharedPreferences.Editor editor = preferences.edit();
            for (int x = 0; x < 10; x++) {
                // The keys match the ones the constructor and restoreState read, such as nameeasy0
                // and scoreeasy0.
                editor.putString("name" + difficultyName + x, hiscore_name[x]);
                editor.putLong("score" + difficultyName + x, hiscore_score[x]);
            }
            editor.commit();

        }

        /**
         * Draws one of the three lists, chosen by the clock, with a shadow offset of one percent
         * of the height and an alpha that fades from row to row.
         */
        private void showHiscore(Canvas canvas) {
            int offsetshadow = mCanvasHeight / 100;

            // fader
            long fader = ((System.currentTimeMillis() / 10) % 256);

            // calculate current mode
            int[] hiscore_score;
            String[] hiscore_name;
            String dif;
            long now = (System.currentTimeMillis() / 1000) % 10;

            // now is the last digit of the clock's seconds: 1 to 3 shows easy, 4 to 6 medium, and
            // 0, 7, 8 and 9 hard, so the lists rotate every ten seconds.
            if (now > 0 && now < 4) {
                hiscore_score = hiscorelisteasy_score;
                hiscore_name = hiscorelisteasy_name;
                dif = "Highscore (easy)";
            } else if (now > 3 && now < 7) {
                hiscore_score = hiscorelistmedium_score;
                hiscore_name = hiscorelistmedium_name;
                dif = "Highscore (medium)";
            } else {
                hiscore_score = hiscorelisthard_score;
                hiscore_name = hiscorelisthard_name;
                dif = "Highscore (hard)";
            }

            mTextPaint1.setAntiAlias(true);
            mTextPaint1.setTextSize(mCanvasWidth / 24);
            mTextPaint1.setTextAlign(Paint.Align.LEFT);
            mTextPaint1.setColor(0xFFC7A57E);

            mTextPaint1Shadow.setAntiAlias(true);
            mTextPaint1Shadow.setTextSize(mCanvasWidth / 24);
            mTextPaint1Shadow.setTextAlign(Paint.Align.LEFT);
            mTextPaint1Shadow.setColor(0x90606060);

            mTextPaint1.setTextAlign(Paint.Align.CENTER);
            mTextPaint1Shadow.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(dif, (int) (mCanvasWidth / 1.333) + offsetshadow, (mCanvasHeight / 4 + offsetshadow),
                    mTextPaint1Shadow);
            canvas.drawText(dif, (int) (mCanvasWidth / 1.333), (mCanvasHeight / 4), mTextPaint1);

            for (int i = 0; i < 10; i++) {
                // fader starts between 0 and 255 from the clock and grows by 10 per row, wrapping
                // by 255. The alpha is 255 - fader below 128 and fader otherwise, so it stays
                // between 128 and 255: fader 100 gives 155 for row 0 and 145 for row 1.
                if (fader > 255) {
                    fader = fader - 255;
                }
                if (fader < 128) {
                    mTextPaint1.setAlpha((int) (255 - fader));
                } else {
                    mTextPaint1.setAlpha((int) fader);
                }
                fader = fader + 10;
                // The shadow is 100 alpha steps fainter than its text, so between 28 and 155.
                mTextPaint1Shadow.setAlpha(mTextPaint1.getAlpha() - 100);
                // Rows start a sixth of the width down and step an eighteenth of the height: on
                // 800 by 480, row 0 is at y 159 and row 9 at 393.
                int y = (mCanvasWidth / 6) + (i + 1) * (mCanvasHeight / 18);
                mTextPaint1.setTextAlign(Paint.Align.LEFT);
                mTextPaint1Shadow.setTextAlign(Paint.Align.LEFT);
                canvas.drawText((i + 1) + " - " + hiscore_name[i], (mCanvasWidth / 2) + offsetshadow, (y + offsetshadow),
                        mTextPaint1Shadow);
                canvas.drawText((i + 1) + " - " + hiscore_name[i], (mCanvasWidth / 2), (y), mTextPaint1);
                mTextPaint1.setTextAlign(Paint.Align.RIGHT);
                mTextPaint1Shadow.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(" " + hiscore_score[i], (mCanvasWidth - 10) + offsetshadow, (y + offsetshadow),
                        mTextPaint1Shadow);
                canvas.drawText(" " + hiscore_score[i], (mCanvasWidth - 10), (y), mTextPaint1);
            }
            mTextPaint1.setColor(0xFFC7A57E);

        }

        void drawReels(Canvas canvas) {

        }

        /**
         * Draws the menu panel centered and four lines at layout y 120, 200, 280 and 360, each
         * sized by drawText to fit the panel width.
         */
        private void showMenu4(Canvas canvas, String line1, String line2, String line3, String line4) {
            canvas.drawBitmap(mSpriteMenuback, mCanvasWidth / 2 - mSpriteMenuback.getWidth() / 2, mCanvasHeight / 2
                    - mSpriteMenuback.getHeight() / 2, null);

            mTextPaint1 = new Paint();
            mTextPaint1.setColor(Color.WHITE);
            mTextPaint1.setAntiAlias(true);
            mTextPaint1.setTextSize(mCanvasWidth / 20);
            mTextPaint1.setTextAlign(Paint.Align.CENTER);

            drawText(canvas, "" + line1, mCanvasWidth / 2, (int) (120 * scaleY), mTextPaint1, mSpriteMenuback.getWidth());
            drawText(canvas, "" + line2, mCanvasWidth / 2, (int) (200 * scaleY), mTextPaint1, mSpriteMenuback.getWidth());
            drawText(canvas, "" + line3, mCanvasWidth / 2, (int) (280 * scaleY), mTextPaint1, mSpriteMenuback.getWidth());
            drawText(canvas, "" + line4, mCanvasWidth / 2, (int) (360 * scaleY), mTextPaint1, mSpriteMenuback.getWidth());
        }

        /**
         * Returns 0 outside the centered menu panel; inside it, row 1 is below layout y 160, row 2
         * below 240, row 3 below 320, and row 4 is the rest. These bands hold the lines showMenu4
         * draws at 120, 200, 280 and 360. The bands test the mousey field, which doTouchEvent also
         * passes as y.
         */
        private int hitMenu4(int x, int y) {
            int retval = 0;

            if (x > (mCanvasWidth / 2) - (mSpriteMenuback.getWidth() / 2) && x < (mCanvasWidth / 2) + (mSpriteMenuback.getWidth() / 2)
                    && y > (mCanvasHeight / 2) - (mSpriteMenuback.getHeight() / 2)
                    && y < (mCanvasHeight / 2) + (mSpriteMenuback.getHeight() / 2)) {

                if (mousey < 160 * scaleY) {
                    retval = 1;
                } else if (mousey < 240 * scaleY) {
                    retval = 2;
                } else if (mousey < 320 * scaleY) {
                    retval = 3;
                } else {
                    retval = 4;
                }

            }

            return retval;
        }

        /**
         * Draws the current screen to the provided Canvas.
         */
        private void doDraw(Canvas canvas) {
            // Paints are rebuilt every frame with sizes from the current canvas, so text follows a
            // resize without extra state.
            int offsetshadow = mCanvasHeight / 100;
            // Draw the background image. Operations on the Canvas accumulate
            // so this is like clearing the screen.
            mTextPaint1 = new Paint();
            mTextPaint1.setColor(0xFFC7A57E);
            mTextPaint1.setAntiAlias(true);
            mTextPaint1.setTextSize(mCanvasWidth / 20);
            mTextPaint1.setTextAlign(Paint.Align.CENTER);

            mTextPaint1Shadow = new Paint();
            mTextPaint1Shadow.setColor(0x60606060);
            mTextPaint1Shadow.setAntiAlias(true);
            mTextPaint1Shadow.setTextSize(mCanvasWidth / 20);
            mTextPaint1Shadow.setTextAlign(Paint.Align.CENTER);

            Paint mPaint = new Paint();
            mPaint.setColor(Color.WHITE);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mCanvasHeight / 16);
            mPaint.setTextAlign(Paint.Align.CENTER);

            // Start screen and main menu share the menu background and the promo sprite; states 1
            // to 5 draw the table.
            if (gamestate == 0 || gamestate == 10) {
                canvas.drawBitmap(mSpriteBackgroundMenu, 0, 0, null);
                canvas.drawBitmap(mSpritePromo, 0, mCanvasHeight - mSpritePromo.getHeight(), null);

            } else if (gamestate > 0) {
                // game
                canvas.drawBitmap(mSpriteBackground, 0, 0, null);

                canvas.drawBitmap(mSpriteButtonDraw, rectButtonDraw.left, rectButtonDraw.top, null);
                canvas.drawBitmap(mSpriteButtonMenu, rectButtonMenu.left, rectButtonMenu.top, null);
                canvas.drawBitmap(mSpriteButtonBetLine, rectButtonBetLine.left, rectButtonBetLine.top, null);
                canvas.drawBitmap(mSpriteCreditsFrameSmall, rectCreditsFrameSmall.left, rectCreditsFrameSmall.top, null);
                canvas.drawBitmap(mSpriteCreditsFrameWide, rectCreditsFrameWide.left, rectCreditsFrameWide.top, null);
                // The stake goes in the small frame; the credit total and labelText sit a quarter
                // of the wide frame's height below and above the small frame's center.
                emmett.drawText(canvas, "$" + betLine, rectCreditsFrameSmall.centerX(), rectCreditsFrameSmall.centerY(), 0.4f, 1,
                        mPaint);
                emmett.drawText(canvas, "Credits:$" + credits, rectCreditsFrameWide.centerX(), rectCreditsFrameSmall.centerY()
                        + rectCreditsFrameWide.height() / 4, 0.25f, 1, mPaint);
                emmett.drawText(canvas, "" + labelText, rectCreditsFrameWide.centerX(), rectCreditsFrameSmall.centerY()
                        - rectCreditsFrameWide.height() / 4, 0.25f, 1, mPaint);

                // draw cards

                for (int i = 0; i < 5; i++) {

                    // In state 2 only unheld cards flip; in state 4, the deal after a bet, all
                    // five do.
                    if ((gamestate == 2 && !cardHold[i]) || (gamestate == 4)) {
                        // roll these cards
                        camera = new Camera();
                        camera.save();
                        // cardTimer 250 gives 0 degrees, 0 gives 90, -250 gives 180, -500 gives
                        // 270 and -750 gives 360, one full turn over the animation.
                        int angle = (int) ((250 - cardTimer) / 250f * 90);
                        camera.rotateY(angle);
                        if (i == 0)
                            Log.w("camera", "angle:" + angle + " cardTimer:" + cardTimer);
                        matrix = new Matrix();
                        camera.getMatrix(matrix);
                        camera.restore();
                        // Moving the card's center to the origin before the camera's rotation,
                        // then to the slot center, turns the card about its own vertical axis.
                        matrix.preTranslate(-mSpriteCard[0].getWidth() / 2f, -mSpriteCard[0].getHeight() / 2f);
                        matrix.postTranslate(mCanvasWidth / 5 * (i + 1) - mCanvasWidth / 10, 270 * scaleY);
                        // From 90 to 270 degrees the back faces the viewer, so the back sprite is
                        // drawn; update swaps in the new cards at 270, while they are still
                        // hidden.
                        if (angle >= 90 && angle <= 270) {
                            canvas.drawBitmap(mSpriteCard[52], matrix, null);
                        } else {
                            canvas.drawBitmap(mSpriteCard[(cardBoard[i].x - 1) * 13 + cardBoard[i].y - 1], matrix, null);
                        }

                    } else {
                        // Slot centers are at W / 5 * (i + 1) - W / 10, which on an 800-wide
                        // surface gives x 80, 240, 400, 560 and 720, all at layout y 270.
                        canvas.drawBitmap(mSpriteCard[(cardBoard[i].x - 1) * 13 + cardBoard[i].y - 1], mCanvasWidth / 5 * (i + 1)
                                - mCanvasWidth / 10 - mSpriteCard[i].getWidth() / 2, 270 * scaleY - mSpriteCard[i].getHeight() / 2,
                                null);

                    }

                    if (cardHold[i]) {
                        canvas.drawBitmap(mSpriteHold, mCanvasWidth / 5 * (i + 1) - mCanvasWidth / 10 - mSpriteHold.getWidth() / 2,
                                270 * scaleY - mSpriteHold.getHeight() / 2, null);
                    }
                }

                // The result banner shows between hands, once checkWin has set labelWin.
                if (gamestate == 3 && labelWin != null) {
                    canvas.drawBitmap(mSpriteWinback, mCanvasWidth / 2 - mSpriteWinback.getWidth() / 2, 270 * scaleY
                            - mSpriteWinback.getHeight() / 2, null);

                    emmett.drawText(canvas, "" + labelWin, mCanvasWidth / 2, 270 * scaleY, 0.35f, 1, mPaint);
                }

                // paytable

                float startY = 80;
                float diffY = 25;

                // Three rows of three columns: column k of row r shows paytable entry r + 3k, so
                // row 0 holds entries 0, 3 and 6. Rows sit at layout y 80, 105 and 130.
                for (int row = 0; row < 3; row++) {

                    emmett.drawTextNarrow(canvas, "" + paytableString[row], 135 * scaleX, startY * scaleY + row * diffY * scaleY,
                            0.18f, 0, mPaint);

                    // At stake 5 the top prize is shown as 16 times its base, 4000, matching
                    // showWin's payout.
                    if (row == 0 && betLine == 5) {

                        emmett.drawTextNarrow(canvas, "" + (paytableValue[row] * 16), 320 * scaleX, startY * scaleY + row * diffY
                                * scaleY, 0.18f, 2, mPaint);
                    } else {

                        emmett.drawTextNarrow(canvas, "" + (paytableValue[row] * betLine), 320 * scaleX,
                                startY * scaleY + row * diffY * scaleY, 0.18f, 2, mPaint);
                    }
                    emmett.drawTextNarrow(canvas, "" + paytableString[row + 3], 345 * scaleX, startY * scaleY + row * diffY * scaleY,
                            0.18f, 0, mPaint);
                    emmett.drawTextNarrow(canvas, "" + (paytableValue[row + 3] * betLine), 470 * scaleX, startY * scaleY + row
                            * diffY * scaleY, 0.18f, 2, mPaint);
                    emmett.drawTextNarrow(canvas, "" + paytableString[row + 6], 485 * scaleX, startY * scaleY + row * diffY * scaleY,
                            0.18f, 0, mPaint);
                    emmett.drawTextNarrow(canvas, "" + (paytableValue[row + 6] * betLine), 660 * scaleX, startY * scaleY + row
                            * diffY * scaleY, 0.18f, 2, mPaint);

                }

            }

            // Both menus draw over the screen drawn above: state 5 over the table, state 10 over
            // the menu background.
            if (gamestate == 5) {
                String sound = "Sound: on";
                if (mSound == false) {
                    sound = "Sound: off";
                }
                showMenu4(canvas, "Continue game", sound, "Restart game", "Cash out!");
            }
            if (gamestate == 10) {
                String sound = "Sound: on";
                if (mSound == false) {
                    sound = "Sound: off";
                }
                showMenu4(canvas, "New Game", sound, "Other games!", "Quit game");
            }

        }

        /**
         * Returns the symbol of row reely (1 to 3) from reel reelx, counting from the reel's
         * position. Row numbers past 63 wrap by remainder: position 62 gives rows 63, 1 and 2.
         */
        int getSymbol(int reelx, int reely) {
            int[] reel = new int[5];

            int retval = 0;

            reel[1] = (int) reelPos[reelx] + 1;
            reel[2] = (int) reelPos[reelx] + 2;
            reel[3] = (int) reelPos[reelx] + 3;

            // wrap around past 63
            if (reel[1] > 63)
                reel[1] %= 63;
            if (reel[2] > 63)
                reel[2] %= 63;
            if (reel[3] > 63)
                reel[3] %= 63;

            retval = reels[reelx][reel[reely]];
            return retval;
        }

        /**
         * win is a paytable index or -1 for no win. A royal flush at stake 5 pays 250 * 16 = 4000
         * instead of 1250; every other win pays its value times the stake.
         */
        void showWin(int win) {
            if (win != -1) {
                if (win == 0 && betLine == 5) {
                    credits += paytableValue[win] * 16;
                } else {
                    credits += paytableValue[win] * betLine;
                }

                labelWin = paytableString[win];
            } else {
                labelWin = "No win!";
            }
        }

        /**
         * True if any board card has group type and value card.
         */
        boolean isCardTypeonBoard(int type, int card) {
            // checks for card type on board

            boolean found = false;
            for (int i = 0; i < 5; i++) {
                if (cardBoard[i].x == type && cardBoard[i].y == card) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        /**
         * Matches on value only, ignoring group; isStraight asks it for each value of a run.
         */
        boolean isCardonBoard(int card) {
            // checks for card value on board

            boolean found = false;
            for (int i = 0; i < 5; i++) {
                if (cardBoard[i].y == card) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        boolean isTypeonBoard(int type) {
            // checks if type is on Board
            boolean found = false;
            for (int i = 0; i < 5; i++) {
                if (cardBoard[i].x == type) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        /**
         * True if one group from 1 to 4 holds values 9 to 13 on the board; five cards and five
         * required values mean the whole board.
         */
        boolean isRoyalFlush() {
            boolean found = false;

            for (int i = 1; i < 5; i++) {
                if (isCardTypeonBoard(i, 9) && isCardTypeonBoard(i, 10) && isCardTypeonBoard(i, 11) && isCardTypeonBoard(i, 12)
                        && isCardTypeonBoard(i, 13)) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        /**
         * A royal flush also passes this, which is why checkWin tests royal first.
         */
        boolean isStraightFlush() {
            return isFlush() && isStraight();
        }

        /**
         * Counts board cards per value in slots 1 to 13 of a 14-slot array; slot 0 gets no dealt
         * card. The full house, three, two-pair and jacks tests repeat the same counting.
         */
        boolean isFourOfAKind() {
            boolean found = false;

            int[] CardCounter = new int[14];

            int i;
            for (i = 0; i < 14; i++){
                CardCounter[i] = 0;
            }

            for (i = 0; i < 5; i++){
                CardCounter[cardBoard[i].y]++;
            }

            for (i = 0; i < 14; i++) {
                if (CardCounter[i] == 4) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        boolean isFullHouse() {
            boolean found = false;

            int[] CardCounter = new int[14];
            for (int i = 0; i < 14; i++)
                CardCounter[i] = 0;

            for (int i = 0; i < 5; i++)
                CardCounter[cardBoard[i].y]++;

            boolean pair = false;
            boolean three = false;
            // Needs one value counted 2 and one counted 3, which on five cards is exactly three of
            // one value and two of another.
            for (int i = 0; i < 14; i++) {
                if (CardCounter[i] == 2)
                    pair = true;
                if (CardCounter[i] == 3)
                    three = true;
            }
            if (pair && three)
                found = true;

            return found;
        }

        boolean isFlush() {

            boolean flush = false;
            // Every card must share the first card's group; the first mismatch returns false.
            int flushColor = cardBoard[0].x;
            for (int i = 0; i < 5; i++) {
                if (flushColor != cardBoard[i].x) {
                    return flush;
                }
            }
            flush = true;

            return flush;
        }

        boolean isStraight() {
            boolean straight = true;

            int lowestCard = cardBoard[0].y;
            for (int i = 0; i < 5; i++) {
                if (lowestCard > cardBoard[i].y)
                    lowestCard = cardBoard[i].y;
            }

            // Either the four values above the lowest are all present, as in 5, 6, 7, 8, 9, or the
            // lowest is 1 and 2, 3, 4 and 13 are present, so 1, 2, 3, 4, 13 also counts as a run.
            // A pair leaves only four distinct values, so it never passes.
            if ((isCardonBoard(lowestCard + 1) && isCardonBoard(lowestCard + 2) && isCardonBoard(lowestCard + 3) && isCardonBoard(lowestCard + 4))
                    || (lowestCard == 1 && isCardonBoard(lowestCard + 1) && isCardonBoard(lowestCard + 2)
                    && isCardonBoard(lowestCard + 3) && isCardonBoard(13)))
                straight = true;
            else
                straight = false;

            return straight;
        }

        /**
         * True if some value appears exactly three times; four of a kind does not count, and
         * checkWin tests it first.
         */
        boolean isThreeOfAKind() {
            boolean found = false;

            int CardCounter[] = new int[14];
            for (int i = 0; i < 14; i++)
                CardCounter[i] = 0;

            for (int i = 0; i < 5; i++){
                CardCounter[cardBoard[i].y]++;
            }

            for (int i = 0; i < 14; i++) {
                if (CardCounter[i] == 3) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        boolean isTwoPairs() {
            boolean found = false;

            int CardCounter[] = new int[14];
            for (int i = 0; i < 14; i++)
                CardCounter[i] = 0;

            for (int i = 0; i < 5; i++)
                CardCounter[cardBoard[i].y]++;

            int numberPairs = 0;
            for (int i = 0; i < 14; i++) {
                if (CardCounter[i] == 2) {
                    numberPairs++;
                }
            }

            // Exactly two values must be counted twice; a full house has only one.
            if (numberPairs == 2) {
                found = true;
            } else {
                found = false;
            }
            return found;
        }

        boolean isJacksOrBetter() {
            boolean found = false;

            int CardCounter[] = new int[14];
            for (int i = 0; i < 14; i++)
                CardCounter[i] = 0;

            for (int i = 0; i < 5; i++)
                CardCounter[cardBoard[i].y]++;

            // Only a pair, a count of exactly 2, of one of the four highest values, 10 to 13,
            // qualifies; a lower pair pays nothing.
            for (int i = 10; i < 14; i++) {
                if (CardCounter[i] == 2) {
                    found = true;
                    break;
                }

            }

            return found;
        }

        /**
         * Tests hands from best to worst, so the first match is the highest, and pays it through
         * showWin. It then sets labelText to the credits gained, 0 on a loss. Either way play
         * returns to betting (state 3).
         */
        void checkWin() {

            long addCredits = credits;
            if (isRoyalFlush()) {
                showWin(0);
            } else if (isStraightFlush()) {
                showWin(1);
            } else if (isFourOfAKind()) {
                showWin(2);
            } else if (isFullHouse()) {
                showWin(3);
            } else if (isFlush()) {
                showWin(4);
            } else if (isStraight()) {
                showWin(5);
            } else if (isThreeOfAKind()) {
                showWin(6);
            } else if (isTwoPairs()) {
                showWin(7);
            } else if (isJacksOrBetter()) {
                showWin(8);
            } else {
                showWin(-1);
            }

            addCredits = credits - addCredits;
            labelText = "You win:" + addCredits;

            if (addCredits > 0) {
                // The sound follows the win as a multiple of the stake: below 10, 50 and 100 pick
                // sounds 3, 4 and 5, anything higher sound 6. Two pair at stake 3 pays 6, a
                // multiple of 2, so sound 3; four of a kind is 20, sound 4; a royal flush is 250,
                // or 800 at stake 5, sound 6.
                if ((addCredits / betLine) < 10)
                    playSound(3);
                else if ((addCredits / betLine) < 50)
                    playSound(4);
                else if ((addCredits / betLine) < 100)
                    playSound(5);
                else
                    playSound(6);

                gamestate = 3;
            } else {
                gamestate = 3;

            }
        }

        /**
         * Draws centered text at scale 0.35 if it is narrower than maxTextWidth. A message at or
         * over the width is expected to hold a line break, since it is split into exactly two
         * lines drawn a thirtieth of the height above and below y.
         */
        private void drawText(Canvas canvas, String roundMessage, int x, int y, Paint textPaint, int maxTextWidth) {
            int w = emmett.textLength(roundMessage, 0.35f);
            if (w >= maxTextWidth) {
                // too wide: draw the two lines shrunk until both fit
                String[] strs = roundMessage.split("\n");
                float scaleTemp = 0.35f;

                // Shrinks the scale by 0.01 until both lines fit.
                while (emmett.textLength(strs[0], scaleTemp) > maxTextWidth || emmett.textLength(strs[1], scaleTemp) > maxTextWidth) {
                    scaleTemp -= 0.01f;
                }
                emmett.drawText(canvas, strs[0], x, y - mCanvasHeight / 30, scaleTemp, 1, textPaint);
                emmett.drawText(canvas, strs[1], x, y + mCanvasHeight / 30, scaleTemp, 1, textPaint);
            } else {
                emmett.drawText(canvas, roundMessage, x, y, 0.35f, 1, textPaint);
            }
        }

        /**
         * Covers the whole canvas with black at alpha 144 of 255, dimming what was drawn before.
         */
        public void drawTransBackground(Canvas canvas) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(144);
            canvas.drawPaint(paint);
        }

        /**
         * Advances the animation based on elapsed time.
         */
        private void update() {

            // Both animations share one timeline on cardTimer: from 250 it passes 0, with the card
            // edge-on, then -500, where new cards are placed while backs show, then -750, where it
            // is done. Each step is detected by comparing the old and new timer, so a long frame
            // still fires each step once.
            long now = System.currentTimeMillis();

            if (gamestate == 2) {

                long oldCardTimer = cardTimer;
                cardTimer -= (now - mLastTime);

                if (oldCardTimer > 0 && cardTimer <= 0) {

                    cardTimer = 0;
                    for (int i = 0; i < 5; i++) {

                    }
                }

                // Unheld slots take the next deck cards in slot order: holding cards 0 and 3 fills
                // slots 1, 2 and 4 from cardDeck[5], [6] and [7].
                if (oldCardTimer > -500 && cardTimer <= -500) {
                    cardTimer = -500;

                    for (int i = 0; i < 5; i++) {
                        if (!cardHold[i]) {
                            cardBoard[i].x = cardDeck[cardCounter].x;
                            cardBoard[i].y = cardDeck[cardCounter].y;
                            cardCounter++;
                        }

                    }

                }
                // Past -750 the hand is scored and every hold flag is cleared for the next hand.
                if (cardTimer < -750) {
                    cardTimer = -750;

                    checkWin();
                    gamestate = 3;
                    for (int i = 0; i < 5; i++)
                        cardHold[i] = false;

                }

            } else if (gamestate == 4) {

                long oldCardTimer = cardTimer;
                cardTimer -= (now - mLastTime);

                if (oldCardTimer > 0 && cardTimer <= 0) {

                    for (int i = 0; i < 5; i++) {

                    }
                }

                // The bet animation reshuffles and deals five new cards at the three-quarter turn,
                // while the backs show.
                if (oldCardTimer > -500 && cardTimer <= -500) {
                    cardTimer = -500;
                    shuffleCards();
                }
                if (cardTimer < -750) {
                    cardTimer = -750;

                    // The player then picks holds in state 1.
                    gamestate = 1;

                }

            }

            // Stamped on every call, so the next elapsed time is measured from this frame.
            mLastTime = now;
        }

    }

    /** Handle to the application context, used to e.g. fetch Drawables. */
    private Context mContext;

    /** The thread that actually draws the animation */
    private PokerfeverThread thread;

    /** The thread now running thread's loop: thread itself at first, a new one for each later surface */
    private Thread renderLoop;

    /** Random generator used to pick the ad provider **/
    private Random generator;

    /**
     * The primary banner; the handler hides it and shows banner_adview when it is not ready.
     */
    private AdView mAd;
    MobclixMMABannerXLAdView banner_adview;
    MobclixIABRectangleMAdView rectangle_adview;
    private int adProvider;
    private TextView mStatusText;

    /**
     * Registers for surface callbacks and builds the game thread, which loads all resources and
     * reads preferences here, on the constructing thread, before any surface exists.
     */
    public PokerfeverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        generator = new Random();

        adProvider = generator.nextInt(3);
        // The Handler is bound to the constructing thread's looper, so the thread's show-banner
        // messages change view visibility on that thread. mAd and banner_adview are read when a
        // message is handled, so setTextView(TextView, AdView) and setMobclixView must have run by
        // then.
        thread = new PokerfeverThread(holder, context, new Handler() {
            @Override
            public void handleMessage(Message m) {
                // decide which banner

                int vis = m.getData().getInt("viz");

                // admob

                boolean adMobImpression = mAd.isReady();
                // When the primary ad is not ready it is hidden, and the other banner is shown and
                // asked for an ad; otherwise the primary is shown or hidden and made clickable to
                // match.
                if (!adMobImpression) {
                    // failover mobclix
                    mAd.setVisibility(GONE);

                    if (vis == 0) {
                        //Ad is visible
                        banner_adview.setVisibility(VISIBLE);
                        banner_adview.getAd();
                    } else {
                        banner_adview.setVisibility(GONE);
                    }

                } else {
                    //using standard admob
                    if (vis == 0) {
                        mAd.setVisibility(VISIBLE);
                        mAd.setClickable(true);
                    } else {

                        mAd.setVisibility(GONE);
                        mAd.setClickable(false);
                    }
                }
            }
        });

        setFocusable(true); // make sure we get key events
    }

    /**
     * Fetches the animation thread corresponding to this view.
     *
     * @return the animation thread
     */
    public PokerfeverThread getThread() {
        return thread;
    }

    /**
     * Standard override to get touch events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch and keys go straight to the thread, which handles them under the holder lock.
        return thread.doTouchEvent(event);
    }

    /**
     * Standard override to get key-press events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return thread.doKeyDown(keyCode, msg);
    }

    /**
     * Standard override to get key-press events.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        return thread.doKeyUp(keyCode, msg);
    }

    /**
     * Standard window-focus override. Notice focus lost so we can pause on focus lost. e.g. user switches to take a call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // On focus loss, pause waits for any frame holding the lock; the loop keeps running until
        // the surface is destroyed.
        if (!hasWindowFocus) {
            thread.pause();
        }
    }

    /**
     * Installs a pointer to the text view used for messages.
     */
    public void setTextView(TextView textView) {
        mStatusText = textView;
    }

    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Rescales the sprites and rebuilds the hit boxes for the new size.
        thread.setSurfaceSize(width, height);
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // mRun is set before the start, so the loop does not exit at its first check.
        thread.setRunning(true);
        // Starts the render loop once the surface exists. A finished thread cannot be started
        // again, so a surface created anew runs the same game's loop on a new thread.
        renderLoop = thread.getState() == Thread.State.NEW ? thread : new Thread(thread);
        renderLoop.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop exits after its current frame; waiting for it keeps it off the surface once
        // this returns.
        thread.setRunning(false);
        thread.pause();
        try {
            // Waiting for the loop means no frame locks the destroyed surface after this returns;
            // an interrupt during the wait is set again on this thread.
            renderLoop.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stores only the ad view; the TextView argument is not kept.
     */
    public void setTextView(TextView textView, AdView adView) {
        mAd = adView;
    }

    /**
     * Stores only the fallback banner that the handler shows when the primary ad is not ready.
     */
    public void setMobclixView(TextView mobclixTextView, MobclixMMABannerXLAdView mobclixView) {
        banner_adview = mobclixView;
    }

}
