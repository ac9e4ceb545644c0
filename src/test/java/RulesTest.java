/*
 * Each test builds sprites by hand and calls the collision, pickup and update methods directly, so
 * each rule is checked one call at a time without the game loop. stage() gives every test a new
 * Level holding only the player, with three lives and both shield flags cleared. Other Game
 * fields, such as scrollSpeed and falling, are not reset and keep what earlier tests set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game's contact, pickup and movement rules, on sprites laid out by hand on a Level. */
public class RulesTest {

    private Sprite player;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(Emulator.freePort());
    }

    /** A 44x27 sprite with the given number of animation sequences, as the game builds them. */
    private static Sprite sprite(int typeId, int movementType, int sequences, int x, int y) {
        // Each sequence gets one blank 44x27 frame; the second constructor argument is 1 when
        // there are several sequences and 0 when there is one.
        ImageUtil sheet = new ImageUtil(sequences);
        for (int i = 0; i < sequences; i++) {
            sheet.addFrame(new Image[] {Image.createImage(44, 27)}, 0);
        }
        Sprite sprite = new Sprite(sheet, sequences == 1 ? 0 : 1, 0, new Box(0, 0, 240, 320), movementType, typeId);
        sprite.setPosition(x, y);
        return sprite;
    }

    @Before
    public void stage() {
        Game.stage = new Level(null, false);
        // The player gets five sequences, and the tests read its states 1, 2 and 4.
        player = sprite(99, 0, 5, 20, 100);
        Game.player = player;
        Game.stage.addSprite(player);
        Game.lives = 3;
        Game.shieldActive = false;
        Game.shieldBroken = false;
    }

    @Test
    public void hitsCostALifeUnlessBlocked() throws Exception {
        // At x=30 the enemy spans 30-74 against the player's 20-64, a 34-pixel overlap with equal
        // y, so one updateSprites pass is expected to take a life (3 to 2) and set the player's
        // state to 2.
        Sprite enemy = sprite(121, 3, 1, 30, 100);
        Game.stage.addSprite(enemy);
        Game.stage.updateSprites();
        assertEquals(2, Game.lives);
        assertEquals(2, player.getState());

        // no further loss while hurt (2), boosted (4), or from a sprite a shield has marked
        ImageUtil.collidePlayer(player, enemy);
        player.setState(4, false, -1);
        ImageUtil.collidePlayer(player, enemy);
        assertEquals(2, Game.lives);
        player.setState(1, false, -1);
        // With shieldActive, the hit is expected to use up the shield instead of a life and to set
        // the enemy's facing to 0x33, and a second hit from that enemy costs nothing.
        Game.shieldActive = true;
        ImageUtil.collidePlayer(player, enemy);
        assertFalse(Game.shieldActive);
        assertEquals(0x33, enemy.facing);
        ImageUtil.collidePlayer(player, enemy);
        // With shieldBroken, a hit from a type-122 sprite is expected to clear that flag instead
        // of taking a life, and the player stays in state 1.
        Game.shieldBroken = true;
        ImageUtil.collidePlayer(player, sprite(122, 3, 1, 30, 100));
        assertFalse(Game.shieldBroken);
        assertEquals(2, Game.lives);
        assertEquals(1, player.getState());

        // A pickup is removed from the stage once taken: onCoinCollected on the heart restores a
        // life (2 to 3), and onShieldBlock sets shieldActive.
        Sprite heart = sprite(130, 3, 1, 30, 100);
        Game.stage.addSprite(heart);
        ImageUtil.onCoinCollected(heart);
        assertEquals(3, Game.lives);
        Sprite shield = sprite(126, 3, 1, 30, 100);
        Game.stage.addSprite(shield);
        ImageUtil.onShieldBlock(shield);
        assertTrue(Game.shieldActive);
        assertFalse(Game.stage.sprites.contains(heart) || Game.stage.sprites.contains(shield));
    }

    @Test
    public void speedBoostDoublesSpeedsUntilItsTimerHalvesThem() throws Exception {
        // These starting values make each doubling visible: 1 to 2, 2 to 4, 4 to 8, and the
        // enemy's x velocity from -8 to -16.
        Game.scrollSpeed = 1;
        Game.bgSpeedUp = 2;
        Game.maxFallSpeed = 4;
        Game.falling = true;
        Sprite enemy = sprite(121, 3, 1, 200, 10);
        enemy.setVelocity(-8, 0);
        Sprite boost = sprite(127, 3, 1, 30, 100);
        Game.stage.addSprite(enemy);
        Game.stage.addSprite(boost);
        ImageUtil.onSpeedBoost(player, boost);
        assertEquals(2, Game.scrollSpeed);
        assertEquals(4, Game.bgSpeedUp);
        assertEquals(8, Game.maxFallSpeed);
        assertEquals(-16, enemy.getVelocity().x);
        assertEquals(4, player.getState());
        assertFalse(Game.falling);
        assertFalse(Game.stage.sprites.contains(boost));

        // The test never ends the boost itself, so something on a timer must set falling again;
        // after that every speed is expected halved back and the player left in state 2.
        Emulator.waitFor(() -> Game.falling);
        assertEquals(1, Game.scrollSpeed);
        assertEquals(2, Game.bgSpeedUp);
        assertEquals(4, Game.maxFallSpeed);
        assertEquals(2, player.getState());
    }

    @Test
    public void rechargedShieldStaysBesideThePlayerUntilSpent() throws Exception {
        // Taking the recharge pickup is expected to change its typeId to 129 and set shieldBroken.
        Sprite recharge = sprite(128, 3, 1, 200, 250);
        recharge.setVelocity(-6, 0);
        Game.stage.addSprite(recharge);
        ImageUtil.onShieldRecharge(recharge);
        assertEquals(129, recharge.typeId);
        assertTrue(Game.shieldBroken);
        // After one update the sprite is expected to stay on the stage 7 pixels above the player
        // and 21 to its left (15 plus 6, the 6 matching its x velocity), instead of moving away.
        Game.stage.updateSprites();
        assertTrue(Game.stage.sprites.contains(recharge));
        assertEquals(player.getBounds().y - 7, recharge.getBounds().y);
        assertEquals(player.getBounds().x - 15 - 6, recharge.getBounds().x);

        // A hit while it is attached costs no life, and the next update removes the spent recharge
        // sprite.
        ImageUtil.collidePlayer(player, sprite(121, 3, 1, 30, 100));
        assertEquals(3, Game.lives);
        Game.stage.updateSprites();
        assertFalse(Game.stage.sprites.contains(recharge));
    }

    @Test
    public void spritesMoveByTheirMovementType() {
        // Type 1 wraps: from x=-40 at -5 the sprite reaches -45, so its 44-pixel width is fully
        // off the left edge, and it is expected to reappear at x=240 with update returning 1001.
        Sprite wrap = sprite(1, 1, 1, -40, 100);
        wrap.setVelocity(-5, 0);
        assertEquals(1001, wrap.update());
        assertEquals(240, wrap.getBounds().x);

        // Type 2 bounces: from 190 at +10 it would span 200-244, past 240, so it is expected to
        // stop at 240-44=196 with its x velocity flipped to -10.
        Sprite bounce = sprite(1, 2, 1, 190, 100);
        bounce.setVelocity(10, 0);
        bounce.update();
        assertEquals(196, bounce.getBounds().x);
        assertEquals(-10, bounce.getVelocity().x);

        // Type 3 is expected to return 1002 for a sprite that ends outside the bounds and 1001 for
        // one that stays inside.
        Sprite leaving = sprite(1, 3, 1, -40, 100);
        leaving.setVelocity(-5, 0);
        assertEquals(1002, leaving.update());
        Sprite inside = sprite(1, 3, 1, 100, 100);
        assertEquals(1001, inside.update());

        // type 4 reports the exit from the bounds it had before the move
        Sprite late = sprite(1, 4, 1, -40, 100);
        // So the first update returns 1001 even though it moves the sprite to -45, and only the
        // second returns 1002.
        late.setVelocity(-5, 0);
        assertEquals(1001, late.update());
        assertEquals(1002, late.update());

        // Type 0 is also expected to stop at 196, and its y velocity is expected to become 0.
        Sprite stopped = sprite(1, 0, 1, 190, 100);
        stopped.setVelocity(10, 3);
        stopped.update();
        assertEquals(196, stopped.getBounds().x);
        assertEquals(0, stopped.getVelocity().y);
    }

    @Test
    public void collisionsShrinkTheBoxesByType() {
        Sprite other = sprite(121, 3, 1, 100, 100);
        // 44-wide boxes overlapping by 15 pixels: too little for the 10 pixel shrink, enough for 2
        Sprite enemy = sprite(121, 3, 1, 129, 100);
        Sprite pickup = sprite(128, 3, 1, 129, 100);
        // Two type-121 sprites overlapping by 15 pixels do not collide, but the type-128 pickup at
        // the same place does; at x=110 the overlap is 34 pixels, which clears even the 10-pixel
        // shrink.
        assertFalse(enemy.collidesWith(other));
        assertTrue(pickup.collidesWith(other));
        assertTrue(sprite(121, 3, 1, 110, 100).collidesWith(other));
    }
}
