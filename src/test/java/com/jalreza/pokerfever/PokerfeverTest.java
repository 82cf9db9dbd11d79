/*
 * Drives the game through the Pokerfever Activity with the PokerfeverStart harness, which launches
 * it, creates an 800x480 surface, and delivers taps and keys before idling the main looper. Each
 * test then checks the render thread's fields, the sounds played, the preferences or the pixels
 * drawn. Fields are read or set while holding game.holder, which the tests expect the render loop
 * and touch handling to lock too, so no value is seen or changed in the middle of a frame. Tests
 * read game states by number: 0 start screen, 10 main menu, 3 bet screen, 1 hold cards, 2 draw, 4
 * deal, 5 in-game menu.
 */
package com.jalreza.pokerfever;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/** The game, played through the Activity with real taps, keys and the game's own render loop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PokerfeverStart.ShadowCanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PokerfeverTest {

    final PokerfeverStart game = new PokerfeverStart();
    /**
     * Set only by start, so every helper that reads fields needs start or newGame to run first.
     */
    PokerfeverView.PokerfeverThread thread;

    void start(Bundle savedState) {
        game.start(savedState);
        thread = game.view.getThread();
    }

    /**
     * Destroys the surface after each test so the render loop has ended before the next test
     * builds a new Activity.
     */
    @After
    public void stop() {
        game.stop();
    }

    /**
     * Reflection reaches the render thread's private fields by name; getDeclaredField looks only
     * at the thread's own class, so a renamed or inherited field throws NoSuchFieldException.
     */
    Object field(String name) throws Exception {
        Field field = thread.getClass().getDeclaredField(name);
        field.setAccessible(true);
        synchronized (game.holder) {
            return field.get(thread);
        }
    }

    int state() throws Exception {
        return (Integer) field("gamestate");
    }

    /**
     * Robolectric's shadow of the game's SoundPool records each resource played, which is how
     * tests check sounds without audio.
     */
    ShadowSoundPool sounds() throws Exception {
        return shadowOf((SoundPool) field("soundPool"));
    }

    /** Waits, at most five seconds, until the running draw (state 2) or deal (state 4) has ended. */
    void waitForCards() throws Exception {
        // Polls at most 100 times with 50 ms between, so about five seconds; on timeout it returns
        // quietly and the test's own asserts then fail.
        for (int i = 0; i < 100 && (state() == 2 || state() == 4); i++) {
            Thread.sleep(50);
        }
    }

    /** From the start screen through New Game to the bet screen. */
    void newGame() throws Exception {
        start(null);
        // The start screen tap opens the main menu (state 10); its top row, at y 120, is New Game.
        game.tap(400, 240);
        game.tap(400, 120);
    }

    void deal() throws Exception {
        // The button at the lower right deals on the bet screen and draws after holding.
        game.tap(719, 430);
        waitForCards();
    }

    /**
     * Values come in suit, rank pairs for cards 0, 1 and so on; an odd last value is dropped
     * because the count is halved with integer division, and cards past the pairs keep their
     * value. Example: (1, 13, 2, 13) sets cards 0 and 1 only.
     */
    void setCards(Point[] cards, int... suitsAndRanks) {
        synchronized (game.holder) {
            for (int i = 0; i < suitsAndRanks.length / 2; i++) {
                cards[i].set(suitsAndRanks[2 * i], suitsAndRanks[2 * i + 1]);
            }
        }
    }

    /**
     * Each colour channel must be within 7 of the target; alpha is not compared.
     */
    static boolean near(int color, int r, int g, int b) {
        return Math.abs(Color.red(color) - r) < 8 && Math.abs(Color.green(color) - g) < 8
                && Math.abs(Color.blue(color) - b) < 8;
    }

    /** Pixels in the box that are much lighter than the dark frames, i.e. drawn by the font. */
    static int lightPixels(Bitmap screen, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (Color.red(screen.getPixel(x, y)) > 200 && Color.blue(screen.getPixel(x, y)) > 150) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void startShowsStartScreenAndBanner() throws Exception {
        start(null);
        Bitmap screen = game.screen();
        assertTrue(near(screen.getPixel(400, 240), 30, 36, 80));
        assertTrue(near(screen.getPixel(100, 390), 210, 160, 20));
        // The AdView stays hidden while the banner view is shown.
        assertEquals(View.GONE, game.activity.findViewById(R.id.ad).getVisibility());
        assertEquals(View.VISIBLE, game.activity.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void startScreenOpensMainMenuByTapOrMenuKey_BackClosesItThenLeaves() throws Exception {
        start(null);
        game.tap(400, 240);
        assertEquals(10, state());
        // Back from the main menu returns to the start screen; a second back there finishes the
        // Activity.
        game.key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, state());
        game.key(KeyEvent.KEYCODE_MENU);
        assertEquals(10, state());
        game.key(KeyEvent.KEYCODE_BACK);
        assertFalse(game.activity.isFinishing());
        // Keys the game does not handle must return false so the system still gets them.
        assertFalse(game.view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        game.key(KeyEvent.KEYCODE_BACK);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void tapWaitsForTheFrameBeingDrawn() throws Exception {
        start(null);
        game.tap(400, 240);
        // onTouchEvent is called off the main thread so this thread can hold the holder lock
        // meanwhile; the 200 ms sleep gives the touch time to block, and state must still read 10
        // until the lock is released.
        Thread newGame = new Thread(() -> game.view.onTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 120, 0)));
        synchronized (game.holder) {
            newGame.start();
            Thread.sleep(200);
            assertEquals(10, state());
        }
        newGame.join(5000);
        assertEquals(3, state());
    }

    @Test
    public void newGameAndRestartStartAFreshGame() throws Exception {
        newGame();
        assertEquals(3, state());
        assertEquals(100, thread.credits);
        assertEquals(1, thread.betLine);
        assertEquals("Welcome!", thread.labelText);
        for (Point card : thread.cardBoard) {
            assertEquals(new Point(4, 14), card);
        }
        // Raises the bet, deals, opens the in-game menu at the top left and picks its Restart row
        // at y 280, which must undo the credits, bet, label and cards.
        game.tap(81, 430);
        deal();
        game.tap(78, 50);
        game.tap(400, 280);
        assertEquals(3, state());
        assertEquals(100, thread.credits);
        assertEquals(1, thread.betLine);
        assertEquals("Welcome!", thread.labelText);
        assertEquals(new Point(4, 14), thread.cardBoard[0]);
    }

    @Test
    public void betCyclesOneToFiveAndBack() throws Exception {
        newGame();
        // One tap moves the bet from 1 up to 5, and a fifth tap wraps it back to 1.
        for (int bet = 2; bet <= 5; bet++) {
            game.tap(81, 430);
            assertEquals(bet, thread.betLine);
        }
        game.tap(81, 430);
        assertEquals(1, thread.betLine);
    }

    @Test
    public void dealTakesTheBetAndDealsFiveCards() throws Exception {
        newGame();
        deal();
        assertEquals(1, state());
        // A bet of 1 is taken on the deal: 100 becomes 99.
        assertEquals(99, thread.credits);
        assertEquals("Tap cards to hold!", thread.labelText);
        for (Point card : thread.cardBoard) {
            assertTrue(card.x >= 1 && card.x <= 4 && card.y >= 1 && card.y <= 13);
        }
    }

    @Test
    public void dealWithoutEnoughCreditsTakesNothing() throws Exception {
        newGame();
        // One tap makes the bet 2; with 1 credit the deal is refused, nothing is taken and the
        // game stays on the bet screen.
        game.tap(81, 430);
        thread.credits = 1;
        game.tap(719, 430);
        assertEquals(3, state());
        assertEquals(1, thread.credits);
        assertEquals("Not enough $!", thread.labelText);
        assertTrue(sounds().wasResourcePlayed(R.raw.nocredits));
    }

    @Test
    public void tapInACardsColumnTogglesHold() throws Exception {
        newGame();
        deal();
        // Hold toggles by column alone: x 500 is card 3 at both y 300 and y 240.
        game.tap(500, 300);
        assertTrue(thread.cardHold[3]);
        game.tap(500, 240);
        assertFalse(thread.cardHold[3]);
    }

    @Test
    public void drawReplacesCardsNotHeldAndPaysTheHand() throws Exception {
        newGame();
        deal();
        // Holds cards 0 and 1 and makes them a pair of kings.
        game.tap(80, 270);
        game.tap(240, 270);
        setCards(thread.cardBoard, 1, 13, 2, 13);
        // The draw fills the three free cards from deck entries 5 to 7, so entry 7, (1, 7), ends
        // as card 4; entries 0 to 4 are never read here.
        setCards(thread.cardDeck, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 4, 5, 1, 7);
        game.tap(719, 430);
        waitForCards();
        assertEquals(3, state());
        assertEquals(new Point(2, 13), thread.cardBoard[1]);
        assertEquals(new Point(1, 7), thread.cardBoard[4]);
        // The pair pays 1 at a bet of 1, so credits return from 99 to 100, and holds are cleared
        // after the draw.
        assertEquals(100, thread.credits);
        assertEquals("Jacks or better", thread.labelWin);
        assertEquals("You win:1", thread.labelText);
        assertTrue(sounds().wasResourcePlayed(R.raw.win1));
        assertFalse(thread.cardHold[0] || thread.cardHold[1]);
    }

    @Test
    public void inGameMenuContinuesWhereItWasAndCashesOut() throws Exception {
        newGame();
        deal();
        game.tap(78, 50);
        assertEquals(5, state());
        // Its top row continues in the state the menu was opened from, here 1.
        game.tap(400, 120);
        assertEquals(1, state());
        game.key(KeyEvent.KEYCODE_MENU);
        // Two presses of the menu key still leave the menu open, and back closes it.
        game.key(KeyEvent.KEYCODE_MENU);
        assertEquals(5, state());
        game.key(KeyEvent.KEYCODE_BACK);
        assertEquals(1, state());
        game.tap(78, 50);
        game.tap(400, 360);
        assertEquals(0, state());
    }

    @Test
    public void menuRowsAreHitByHeightAndNotOutsideThePanel() throws Exception {
        start(null);
        game.tap(400, 240);
        // A tap left of the panel at x 150 and one at y 79 hit nothing, so the Sound preference is
        // never written.
        game.tap(150, 120);
        game.tap(400, 79);
        assertEquals(10, state());
        assertFalse(game.activity.getSharedPreferences("Highscore", Context.MODE_PRIVATE).contains("Sound"));
        // Row edges pinned here: y 159 is still New Game and y 161 is already Sound; on the
        // in-game menu y 319 is Restart, giving 100 credits back, and y 321 is Cash out.
        game.tap(400, 159);
        assertEquals(3, state());
        game.tap(78, 50);
        game.tap(400, 161);
        assertFalse(game.activity.getSharedPreferences("Highscore", Context.MODE_PRIVATE).getBoolean("Sound", true));
        thread.credits = 50;
        game.tap(400, 319);
        assertEquals(100, thread.credits);
        game.tap(78, 50);
        game.tap(400, 321);
        assertEquals(0, state());
    }

    @Test
    public void soundTogglesIsSavedAndSilencesPlay() throws Exception {
        start(null);
        game.tap(400, 240);
        // With sound on, the menu tap plays the select sound; the Sound row turns it off and saves
        // false.
        assertTrue(sounds().wasResourcePlayed(R.raw.select));
        game.tap(400, 200);
        assertFalse(game.activity.getSharedPreferences("Highscore", Context.MODE_PRIVATE).getBoolean("Sound", true));
        sounds().clearPlayed();
        game.tap(400, 120);
        game.tap(719, 430);
        // With sound off, neither the select sound nor the card flip sound is played.
        assertFalse(sounds().wasResourcePlayed(R.raw.select) || sounds().wasResourcePlayed(R.raw.flip));
        waitForCards();
        game.tap(78, 50);
        game.tap(400, 200);
        assertTrue(game.activity.getSharedPreferences("Highscore", Context.MODE_PRIVATE).getBoolean("Sound", false));
    }

    @Test
    public void otherGamesAndPromoOpenTheMarketAndQuitFinishes() throws Exception {
        start(null);
        // The lower-left tap on the start screen opens a market link in ACTION_VIEW and stays on
        // state 0.
        game.tap(100, 430);
        Intent promo = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, promo.getAction());
        assertEquals("market://details?id=com.example.slotgame", promo.getDataString());
        assertEquals(0, state());
        game.tap(400, 240);
        // Main menu row y 280 opens a market search, and row y 360 finishes the Activity.
        game.tap(400, 280);
        Intent other = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("market://search?q=pub:Examplestudio", other.getDataString());
        game.tap(400, 360);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void drawingShowsCardsHoldsFlipsAndText() throws Exception {
        newGame();
        Bitmap screen = game.screen();
        // Card backs show a purple at the first card, and the label and title areas contain font
        // pixels.
        assertTrue(near(screen.getPixel(80, 270), 110, 40, 140));
        assertTrue(lightPixels(screen, 280, 395, 640, 465) > 100);
        assertTrue(lightPixels(screen, 135, 70, 665, 140) > 200);
        deal();
        game.tap(80, 270);
        screen = game.screen();
        // After holding card 0, an orange hold mark shows at its left edge and card 1 shows its
        // face, not its back.
        assertTrue(near(screen.getPixel(34, 270), 255, 150, 0));
        assertFalse(near(screen.getPixel(240, 330), 110, 40, 140));
        AtomicBoolean flipped = new AtomicBoolean();
        // The check runs on the render loop after every frame, catching the flip where card 1
        // shows its back while card 0 keeps its mark; AtomicBoolean carries the result to the test
        // thread.
        game.holder.onFrame = () -> {
            if (near(game.holder.screen.getPixel(240, 330), 110, 40, 140)
                    && near(game.holder.screen.getPixel(34, 270), 255, 150, 0)) {
                flipped.set(true);
            }
        };
        game.tap(719, 430);
        waitForCards();
        assertTrue(flipped.get());
    }

    @Test
    public void surfaceStartsSizesAndStopsTheLoop_AgainWhenRecreated() throws Exception {
        start(null);
        assertTrue(thread.isAlive());
        // An 800 wide surface gives a scale of 1.
        assertEquals(1f, thread.scaleX, 0f);
        game.stop();
        assertFalse(thread.isAlive());
        // Creating the surface again, with surfaceChanged sent twice, must start a new loop whose
        // frames keep coming and rescale the background to 1600 wide.
        for (SurfaceHolder.Callback callback : game.holder.getCallbacks()) {
            callback.surfaceCreated(game.holder);
            callback.surfaceChanged(game.holder, PixelFormat.RGBA_8888, 1600, 960);
            callback.surfaceChanged(game.holder, PixelFormat.RGBA_8888, 1600, 960);
        }
        int frames = game.holder.frames;
        Thread.sleep(200);
        assertTrue(game.holder.frames > frames);
        assertEquals(1600, ((Bitmap) field("mSpriteBackground")).getWidth());
    }

    @Test
    public void restoreStateStartsAFreshGameAndRereadsSound() throws Exception {
        newGame();
        deal();
        game.tap(78, 50);
        game.tap(400, 200);
        // Sound was turned off, then the preference is set back to true before restoring, so the
        // sound heard after restoreState proves it was read again.
        game.activity.getSharedPreferences("Highscore", Context.MODE_PRIVATE).edit().putBoolean("Sound", true).commit();
        thread.restoreState(new Bundle());
        assertEquals(0, state());
        assertEquals(100, thread.credits);
        game.tap(400, 240);
        assertTrue(sounds().wasResourcePlayed(R.raw.select));
    }

    @Test
    public void restartedActivityRestoresAGameWithSoundOffByDefault() throws Exception {
        // A non-null Bundle makes onCreate restore instead of start; with no Sound preference
        // saved, the restored game plays no select sound.
        start(new Bundle());
        assertEquals(0, state());
        game.tap(400, 240);
        assertEquals(10, state());
        assertFalse(sounds().wasResourcePlayed(R.raw.select));
    }

    @Test
    public void handsPayTheirPaytableValueTimesTheBet() throws Exception {
        newGame();
        // Bet is 2, so each hand must add twice its pay: the royal flush adds 500, the last two
        // add nothing.
        game.tap(81, 430);
        int[][] hands = {
                {1, 9, 1, 10, 1, 11, 1, 12, 1, 13}, {2, 4, 2, 5, 2, 6, 2, 7, 2, 8}, {1, 3, 2, 3, 3, 3, 4, 3, 1, 8},
                {1, 5, 2, 5, 3, 5, 1, 12, 2, 12}, {3, 1, 3, 4, 3, 7, 3, 9, 3, 12}, {1, 3, 2, 4, 3, 5, 4, 6, 1, 7},
                {1, 1, 2, 2, 3, 3, 4, 4, 1, 13}, {1, 6, 2, 6, 3, 6, 4, 1, 1, 12}, {1, 2, 2, 2, 3, 8, 4, 8, 1, 11},
                {1, 10, 2, 10, 3, 1, 4, 5, 1, 7}, {1, 9, 2, 9, 3, 1, 4, 5, 1, 7}, {1, 1, 2, 3, 3, 5, 4, 7, 1, 12}};
        String[] names = {"Royal Flush", "Straight Flush", "Four of a kind", "Full House", "Flush", "Straight",
                "Straight", "Three of a kind", "Two pair", "Jacks or better", "No win!", "No win!"};
        int[] pays = {250, 40, 20, 9, 6, 4, 4, 3, 2, 1, 0, 0};
        for (int i = 0; i < hands.length; i++) {
            long before = thread.credits;
            setCards(thread.cardBoard, hands[i]);
            synchronized (game.holder) {
                // checkWin is called directly, under the lock, without drawing cards.
                thread.checkWin();
            }
            assertEquals(names[i], thread.labelWin);
            assertEquals(names[i], pays[i] * 2, thread.credits - before);
        }
        thread.betLine = 5;
        setCards(thread.cardBoard, hands[0]);
        synchronized (game.holder) {
            thread.checkWin();
        }
        // At bet 5 the royal flush reads 4000, not 250 times 5, which would be 1250.
        assertEquals("You win:4000", thread.labelText);
        assertTrue(sounds().wasResourcePlayed(R.raw.win4));
    }

    /** Left and right end of what the font drew on a blank strip, with x at the given align. */
    int[] ink(String text, int x, int align) {
        // A transparent strip means any pixel with alpha above 0 was drawn by the font at y 30 and
        // scale 0.5.
        Bitmap strip = Bitmap.createBitmap(800, 60, Bitmap.Config.ARGB_8888);
        thread.emmett.drawText(new Canvas(strip), text, x, 30, 0.5f, align, new Paint());
        // Stays {800, -1} when nothing is drawn.
        int[] ends = {800, -1};
        for (int px = 0; px < 800; px++) {
            for (int py = 0; py < 60; py++) {
                if (Color.alpha(strip.getPixel(px, py)) > 0) {
                    ends[0] = Math.min(ends[0], px);
                    ends[1] = Math.max(ends[1], px);
                }
            }
        }
        return ends;
    }

    @Test
    public void fontWidthMatchesWhatItDrawsInEachAlignment() throws Exception {
        start(null);
        int width = thread.emmett.textLength("Credits:$100", 0.5f);
        assertTrue(width > 100);
        int[] left = ink("Credits:$100", 100, 0);
        // Left aligned text starts at x and ends textLength later, each within 4 pixels.
        assertEquals(100, left[0], 4);
        assertEquals(100 + width, left[1], 4);
        int[] centre = ink("Credits:$100", 400, 1);
        assertEquals(400, (centre[0] + centre[1]) / 2, 4);
        assertEquals(700, ink("Credits:$100", 700, 2)[1], 4);
        // '@' has no glyph, so it adds no width and draws nothing.
        assertEquals(thread.emmett.textLength("AB", 0.5f), thread.emmett.textLength("A@B", 0.5f));
        assertArrayEquals(ink("AB", 100, 0), ink("A@B", 100, 0));
    }
}
