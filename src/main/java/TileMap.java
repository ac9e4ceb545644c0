import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;

/**
 * This class represents a tilemap.
 */
public class TileMap {

    // Tile codes read from the map file
    int[][] tiles;
    static boolean[][] drawn;
    int scrollX;
    int scrollY;
    int mapLength;    // Maximum level length in pixels
    int viewHeight;  // Pixel height of maps used
    int spawnsToSkip;
    static Image[] missileFrames;
    static Image[] heartFrames;
    static Image[] bird1Frames;
    static Image[] bird2Frames;
    static Image[] bird3Frames;
    static Image[] bird4Frames;
    static Image[] bird5Frames;
    static Image[] shieldFrames;
    static Image[] rocketFrames;
    static Image[] smallBirdFrames;
    static Image[] clearFrames;

    TileMap() {
    }

    /**
     * Runs the death sequence: the bird rises 10 px, then drops 4 px per frame until it is 32 px
     * below the view. After that it asks for a name or shows game over.
     */
    public static void playDeath() {

        // This stops the sequence from running twice once the game is already over.
        if (Game.canvas.gameOver) {
            return;
        }
        Game.inputBlocked = true;
        Sprite player = Game.player;
        try {
            Game.canvas.stopSound(306);
            Game.canvas.closeSound(306);
            Game.canvas.musicPosition = 0;
            Game.canvas.loadSound(303);
            Game.canvas.startSound(303);

            player.setState(3, false, -1);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }

            int y = Game.player.getBounds().y;
            Game.playing = false;
            // Let the player rise a little, then fall off the bottom of the view
            while ((y - Game.player.getBounds().y) < 10) {
                Game.player.getBounds().y -= 2;

                BirdCanvas.gameState.render();
                Game.tileMap.drawTiles(Game.stage.width, Game.stage.height);
                Game.stage.drawSprites(BirdCanvas.gameState.gr);
                player.draw(BirdCanvas.gameState.gr, player.bounds.x, player.bounds.y);
                Game.canvas.repaintNow();
            }

            while ((Game.player.getBounds().y - 32) < Game.stage.height) {
                Game.player.getBounds().y += 4;

                BirdCanvas.gameState.render();
                Game.tileMap.drawTiles(Game.stage.width, Game.stage.height);
                Game.stage.drawSprites(BirdCanvas.gameState.gr);
                player.draw(BirdCanvas.gameState.gr, player.bounds.x, player.bounds.y);
                Game.canvas.repaintNow();
            }

        } catch (Exception e) {
            System.out.println("Error:ed32" + e);
        }

        Game.canvas.stopSound(303);
        Game.canvas.closeSound(303);


        // Only a score strictly above highScore asks for a name. In that case commandAction
        // ends the game later.
        if (Game.score > GameMIDlet.highScore) {
            BirdCanvas.gameMidlet.setNameBox();
        } else {
            Game.canvas.gameOver = true;
            Game.canvas.redraw();
            Game.inputBlocked = false;
        }

    }

    TileMap(Level o) {
        this.spawnsToSkip = 0;
        // The arrays are larger than the 12x500 area that gets loaded, which leaves slack for
        // drawTiles reading past the visible edge.
        tiles = new int[17][505];
        // drawn is static, so it is shared by all TileMap instances and is reset on each load and
        // wrap.
        drawn = new boolean[15][503];
        try {
            // The arguments give the frame grid and the frame size. For example, bird4 is 2 frames
            // of 100x120.
            missileFrames = ImageUtil.extractFrames(Image.createImage("/missile.png"), 0, 0, 1, 1, 75, 37);
            heartFrames = ImageUtil.extractFrames(Image.createImage("/heart.png"), 0, 0, 1, 1, 14, 13);
            bird1Frames = ImageUtil.extractFrames(Image.createImage("/bird1.png"), 0, 0, 2, 1, 50, 66);
            bird2Frames = ImageUtil.extractFrames(Image.createImage("/bird2.png"), 0, 0, 2, 1, 55, 85);
            bird3Frames = ImageUtil.extractFrames(Image.createImage("/bird3.png"), 0, 0, 2, 1, 50, 79);
            bird4Frames = ImageUtil.extractFrames(Image.createImage("/bird4.png"), 0, 0, 2, 1, 100, 120);
            bird5Frames = ImageUtil.extractFrames(Image.createImage("/bird5.png"), 0, 0, 2, 1, 75, 65);
            shieldFrames = ImageUtil.extractFrames(Image.createImage("/shield_icon.png"), 0, 0, 1, 1, 35, 17);
            rocketFrames = ImageUtil.extractFrames(Image.createImage("/rocket_icon.png"), 0, 0, 1, 1, 35, 17);
            smallBirdFrames = ImageUtil.extractFrames(Image.createImage("/bird_small.png"), 0, 0, 2, 1, 24, 20);
            clearFrames = ImageUtil.extractFrames(Image.createImage("/clear.png"), 0, 0, 1, 1, 15, 15);
        } catch (Exception e) {
            System.out.println("Error:844nd:" + e);
        }
    }

    boolean loadMap(String file) {
        // Load the map data
        try {
            // Open the map file
            InputStream fin = getClass().getResourceAsStream("/" + file);
            InputStreamReader input = new InputStreamReader(fin);

            // Now read the level file data
            for (int y = 0; y < 12; ++y) {
                for (int x = 0; x < 500; ++x) {
                    // Each tile is one character with no line breaks, 500 per row, read as its
                    // character code. A short file leaves -1 values.
                    tiles[y][x] = input.read();
                    drawn[y][x] = false;
                }
            }
            scrollY = 0;  // The vertical scroll position of the level
            scrollX = 0;
            // The map is 500 columns of 27 px each, which is 13500 px.
            mapLength = 13500;
            viewHeight = 324;

            input.close();  //Close the file / clean up

            // Play starts 300 px into the map.
            scrollX += 300;  // Keep scrolled in from beginning slightly

            // Successfully loaded the level
            return (true);
        } catch (Exception ex) {
            System.out.println("Exception caught in loadMap():" + ex);
        }

        // Fallen out of the try block, level file did not load
        return (false);
    }

    // Scroll the map horizontally
    void scroll(int levelWidth, int offsetX, int offsetY) {

        //Update x
        scrollX += offsetX;
        // Scrolling stops 300 px before the end, jumps back to 7000 px and clears drawn so tiles
        // paint again. spawnsToSkip becomes 15.
        if (scrollX >= mapLength - 300) {
            // Wrap back to an earlier map position and reset the drawn flags
            scrollX = 7000;
            spawnsToSkip = 7500 / 500;
            for (int y = 0; y < 12; ++y) {
                for (int x = 0; x < 500; ++x) {
                    drawn[y][x] = false;
                }
            }
        }
    }

    /**
     * Tiles are 27 px. Each tile is drawn only once until drawn is cleared, so the target keeps
     * what was drawn earlier.
     */
    void drawTiles(int width, int height) {
        // With scrollX = 300, the first column is 11 and the first tile begins at pixel -3. An
        // extra column is added when the view is not aligned to the tile grid.
        int startXPixel = -(scrollX % 27);
        int endXPixel = startXPixel + width + ((startXPixel == 0) ? 0 : 27);
        int y = scrollY / 27;
        int startYPixel = -(scrollY % 27);
        int endYPixel = startYPixel + height + ((startYPixel == 0) ? 0 : 27);
        for (int yPixel = startYPixel; yPixel < endYPixel; yPixel += 27) {
            int x = (scrollX / 27);
            for (int xPixel = startXPixel; xPixel < endXPixel; xPixel += 27) {

                // Map characters '1' to '9' and 'a' map to tile ids. All other characters are
                // skipped.
                if (tiles[y][x] == 49 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(121, xPixel, yPixel);
                } else if (tiles[y][x] == 50 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(122, xPixel, yPixel);
                } else if (tiles[y][x] == 51 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(123, xPixel, yPixel);
                } else if (tiles[y][x] == 52 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(124, xPixel, yPixel);
                } else if (tiles[y][x] == 53 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(125, xPixel, yPixel);
                } else if (tiles[y][x] == 54 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(110, xPixel, yPixel);
                } else if (tiles[y][x] == 55 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(130, xPixel, yPixel);
                } else if (tiles[y][x] == 56 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(126, xPixel, yPixel);
                } else if (tiles[y][x] == 57 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(127, xPixel, yPixel);
                } else if (tiles[y][x] == 97 && !drawn[y][x]) {
                    drawn[y][x] = true;
                    ImageUtil.spawn(128, xPixel, yPixel);
                }

                x++;
            }
            y++;
        }
    }
}
