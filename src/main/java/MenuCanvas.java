/*
 * Runs the main menu, a map picker and the about and help overlays on one canvas, driven by keys
 * and touches. Private flags decide what paint shows. inMapView switches between the six-row menu
 * and a 2x2 map grid, showingAbout and showingHelp cover the menu with an image, and loading adds
 * a waiting message. keyPressed, keyRepeated and pointerPressed change these flags and
 * selectedIndex, then repaint. Leaving this screen goes through midlet.next, midlet.quitApp or
 * midlet.ErrorQuit. While the static GameMIDlet.wideScreen flag is true, which the constructor and
 * sizeChanged set from the width, only a request to rotate to portrait is drawn and input is
 * ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuCanvas extends Canvas{

    /**
     * Loaded once in the constructor and drawn as layers by paint.
     */
    Image menuImage, aboutScreen, backButton, shieldImage, lockedImage, backgroundImage, helpScreen;

    Image selectorImage;
    /**
     * True while the map grid is shown. In that view selectedIndex means a map number from 1 to 4.
     */
    private boolean inMapView;
    /**
     * Set just before control is handed to the midlet. paint then adds the waiting message, and
     * pointerPressed ignores further touches.
     */
    private boolean loading = false;
    private boolean showingAbout;
    /**
     * Set when a locked map is chosen. paint shows the lock message once and clears the flag, so
     * the next repaint hides it.
     */
    private boolean showingLocked;
    private boolean showingHelp;
    /**
     * Outside the map view this is a menu row from 1 to 6: 1 maps, 2 score, 3 options, 4 help, 5
     * about, 6 quit. Inside it, it is a map number from 1 to 4.
     */
    private int selectedIndex;
    private GameMIDlet midlet;

    public MenuCanvas(GameMIDlet midlet){
        // The wide flag is taken from the width before full-screen mode is set. sizeChanged
        // updates it later.
        if(this.getWidth() == 320){
            GameMIDlet.wideScreen = true;
        }
        else{
            GameMIDlet.wideScreen = false;
        }
        selectedIndex = 1;
        inMapView = false;

        this.midlet = midlet;
        // Any failed load goes to midlet.ErrorQuit with the exception text, and images not yet
        // loaded stay null. A missing resource is one such case, because createImage rejects the
        // null stream.
        try{
            menuImage = Image.createImage(getClass().getResourceAsStream("/menu.png"));
            aboutScreen = Image.createImage(getClass().getResourceAsStream("/aboutScreen.png"));
            helpScreen = Image.createImage(getClass().getResourceAsStream("/helpScreen.png"));
            backButton = Image.createImage(getClass().getResourceAsStream("/back_button.png"));
            lockedImage = Image.createImage(getClass().getResourceAsStream("/locked.png"));
            shieldImage = Image.createImage(getClass().getResourceAsStream("/shield.png"));
            backgroundImage = Image.createImage(getClass().getResourceAsStream("/aa.PNG"));
            selectorImage = Image.createImage(getClass().getResourceAsStream("/selector.png"));
        }catch(Exception error){
            error.printStackTrace();
            midlet.ErrorQuit("Error3903:" + error);
        }

        this.setFullScreenMode(true);
    }

    public void paint(Graphics g){

        // Wide branch: the same three-line prompt as the about screen, shifted 20 pixels left and
        // spaced 25 pixels apart (-30, -5, +20 from the vertical centre).
        if (GameMIDlet.wideScreen){
        g.setColor(0, 0, 0);
        g.fillRect(0,0, this.getWidth(), this.getHeight());
        /* Please swich */
        Image[] index_txt = BitmapFont.textImages("Please switch");
        String string = "Please switch";
                  int index_text = 0;
                  // Width is estimated at 10 pixels per character. For 13 characters on a 320-wide
                  // canvas, the row starts at 160 - 65 - 20 = 75.
                  final int width = string.length() * 10;
                for (int i = 0; i < index_txt.length; i++)
                {

                    g.drawImage(index_txt[i], this.getWidth()/2 - width/2 - 20 + index_text, this.getHeight()/2 - 30, Graphics.TOP|Graphics.LEFT);
                    index_text += index_txt[i].getWidth();
                    index_text++;
                }
         /* Please swich */

        /* to */
        Image[] index_txt1 = BitmapFont.textImages("to");
        string = "to";
                  int index_text1 = 0;
                  final int width1 = string.length() * 10;
                for (int i = 0; i < index_txt1.length; i++)
                {

                    g.drawImage(index_txt1[i], this.getWidth()/2 - width1/2 - 20 + index_text1, this.getHeight()/2 - 5, Graphics.TOP|Graphics.LEFT);
                    index_text1 += index_txt1[i].getWidth();
                    index_text1++;
                }
         /* To */


         /* portrait view */
         Image[] index_txt2 = BitmapFont.textImages("portrait view.");
        string = "portrait view";
                  int index_text2 = 0;
                  final int width2 = string.length() * 10;
                for (int i = 0; i < index_txt2.length; i++)
                {

                    g.drawImage(index_txt2[i], this.getWidth()/2 - width2/2 - 20 + index_text2, this.getHeight()/2 + 20, Graphics.TOP|Graphics.LEFT);
                    index_text2 += index_txt2[i].getWidth();
                    index_text2++;
                }
         /* portrait view */

        }

        else{
        if(!inMapView){
            // Layers are drawn back to front: the backdrop, the menu, then an open overlay with
            // its back button.
            g.drawImage(backgroundImage, 0,0, 0);
            g.drawImage(menuImage, 0,0, 0);
            if(showingAbout){
                g.drawImage(aboutScreen, 0,0, 0);
                g.drawImage(backButton, 5, 280, 0);
            }
            else if(showingHelp){
                g.drawImage(helpScreen, 0,0, 0);
                g.drawImage(backButton, 5, 280, 0);
            }
            else{
                // menu rows are 21 pixels apart
                g.drawImage(selectorImage, 35, 95 + selectedIndex * 21, 0);


                
        /* select */
        Image[] index_txt = BitmapFont.textImages("select");
                  int index_text = 0;
                for (int i = 0; i < index_txt.length; i++)
                {

                    // The select label sits at the bottom left, at y 300, under the menu.
                    g.drawImage(index_txt[i], 2 + index_text, 300, Graphics.TOP|Graphics.LEFT);
                    index_text += index_txt[i].getWidth();
                    index_text++;
                }
         /* select */
            }
    }
        else{

            // Map view: the backdrop, a back button in the bottom-left corner and a title at the
            // top, then the grid.
            g.drawImage(backgroundImage, 0,0, 0);
            g.drawImage(backButton, 5, 280, 0);
        /* select Map */
        Image[] index_txt1 = BitmapFont.textImages("select Map");
                  int index_text1 = 0;
                for (int i = 0; i < index_txt1.length; i++)
                {

                    g.drawImage(index_txt1[i], 60 + index_text1, 05, Graphics.TOP|Graphics.LEFT);
                    index_text1 += index_txt1[i].getWidth();
                    index_text1++;
                }
        /* select Map */

        if(showingLocked){
        /* locked */
        Image[] locked_txt = BitmapFont.textImages("Locked, to unlock score");
                  int locked_text = 0;
                for (int i = 0; i < locked_txt.length; i++)
                {

                    // The lock message spans two rows, at y 200 and 218, from the left edge. 00 is
                    // simply 0.
                    g.drawImage(locked_txt[i], 00 + locked_text, 200, 0);
                    locked_text += locked_txt[i].getWidth();
                    locked_text++;
                }
        /* locked*/

        /* locked */
        Image[] previous_txt = BitmapFont.textImages("2000 in previous map.");
                  int previous_text = 0;
                for (int i = 0; i < previous_txt.length; i++)
                {

                    g.drawImage(previous_txt[i], 00 + previous_text, 218, 0);
                    previous_text += previous_txt[i].getWidth();
                    previous_text++;
                }
        /* locked*/

                showingLocked = false;
        }

        // count numbers the maps 1 to 4 in row order: (i,k) = (1,1), (1,2), (2,1), (2,2). Each
        // shield sits at x = k*150 - 130 and y = i*100 - 70, so x is 20 or 170 and y is 30 or 130.
        int count = 1;
        for (int i = 1; i <= 2; i++){
            for (int k = 1; k <= 2; k++){

                //    Draw the Map
                g.drawImage(shieldImage, k*150 - 85 - 45, i*100 -70, 0);

                /* count */
                Image[] count_txt = BitmapFont.textImages(String.valueOf(count));
                  // count_txt holds one glyph per digit. A single digit is placed 21 right and 18
                  // down inside its shield; longer numbers are placed 35 right and 34 down.
                  int count_text = 0;
                for (int j = 0; j < count_txt.length; j++)
                {
                    // A map whose number exceeds GameMIDlet.unlockedMaps draws the lock icon instead
                    // of its number; the draw repeats once per digit glyph.
                    if(count > GameMIDlet.unlockedMaps){
                        g.drawImage(lockedImage, k*150 - 85 + 18 - 45, i*100 -70 + 15, 0);
                    }else{
                        if(count_txt.length > 1){
                                g.drawImage(count_txt[j], k*150 - 85 + 35 - 45 + count_text, i*100 -70 + 34, 0);
                        }else{
                                g.drawImage(count_txt[j], k*150 - 85 + 21 - 45 + count_text, i*100 -70 + 18, 0);
                        }
                        count_text += count_txt[j].getWidth();
                        count_text++;

                    }
                }
                /* count */

                count++;

            }

        }

        // Selector positions follow the grid. Indexes 1 and 2 sit at y 40, and 3 and 4 at y 140.
        // The left column is x 0 and the right column x 150. Any other value draws no selector.
        if(selectedIndex == 1){
        g.drawImage(selectorImage, 0, 40, 0);
        }
        else if(selectedIndex == 2){
            g.drawImage(selectorImage, 150, 40, 0);
        }
        else if(selectedIndex == 3){
            g.drawImage(selectorImage, 0, 140, 0);
        }
        else if(selectedIndex == 4){
            g.drawImage(selectorImage, 150, 140, 0);
        }

        /* select */
        Image[] index_txt = BitmapFont.textImages("select");
                  int index_text = 0;
                for (int i = 0; i < index_txt.length; i++)
                {

                    // In the map view the select label sits at the bottom right, at x 170, y 307.
                    g.drawImage(index_txt[i], 170 + index_text, 307, Graphics.TOP|Graphics.LEFT);
                    index_text += index_txt[i].getWidth();
                    index_text++;
                }
         /* select */

        }
        }
        
                
        // Drawn last, after whichever screen paint chose, so the waiting text lies over it.
        if (loading)
            {
                Image[] commands_txt = BitmapFont.textImages("Please wait...");
                int commands_text = 0;
                for (int i = 0; i < commands_txt.length; i++)
                {

                    g.drawImage(commands_txt[i], 80 + commands_text, 290, 0);
                    commands_text += commands_txt[i].getWidth();
                    commands_text++;
                }
            }
 

    }

    protected void keyPressed(int keyCode){

        // While the rotate prompt shows, the whole body is skipped, including the final repaint.
        if (!GameMIDlet.wideScreen){

        int action = -1;
        // getGameAction throws for a key code that is not valid on the device. action then stays
        // -1, so only the raw key code tests can match.
        try{
            action = getGameAction(keyCode);
        }catch(Exception noAction){

        }


        // The negated tests form a chain. UP or LEFT steps back, and DOWN or RIGHT steps forward.
        // KEY_NUM5, -10 or -6 returns to the menu, and -7 or -5 opens the selected map. Game
        // actions are tested before the raw codes.
        if(inMapView){
            if(!(action == Canvas.UP || action == Canvas.LEFT)){
                if(!(action == Canvas.DOWN || action == Canvas.RIGHT)){
                    if(!(keyCode == Canvas.KEY_NUM5 || keyCode == -10 || keyCode == -6)){
                        if(keyCode == -7 || keyCode == -5){
                            // A map past GameMIDlet.unlockedMaps only shows the lock message. For
                            // example, with 2 unlocked, choosing map 3 starts nothing.
                            if(selectedIndex > GameMIDlet.unlockedMaps){
                                showingLocked = true;
                                repaint();
                            }
                            else{
                                // serviceRepaints forces the pending paint to finish before
                                // midlet.next runs, so the waiting text is on screen before the
                                // switch begins.
                                loading = true;
                                repaint();
                                serviceRepaints();
                                // The chosen map number is passed on through the static
                                // GameMIDlet.currentMap before next("start").
                                GameMIDlet.currentMap = selectedIndex;
                                midlet.next("start");
                            }
                        }
                    }
                    else{
                        inMapView = false;
                        repaint();
                    }

                }else{
                    // Forward movement wraps from 4 to 1.
                    if(selectedIndex == 4){
                        selectedIndex = 1;
                    }
                    else{
                        selectedIndex += 1;
                    }
                }
            }else{
                // Backward movement wraps from 1 to 4, so pressing left on map 1 selects map 4.
                if(selectedIndex == 1){
                    selectedIndex = 4;
                }
                else{
                    selectedIndex -= 1;
                }
            }
            repaint();
            // Returning here keeps map-view keys from reaching the menu handling below.
            return;
        }

        // Menu rows wrap over 1 to 6: up from 1 goes to 6 (quit), and down from 6 goes to 1.
        if(action == Canvas.UP){
            if(selectedIndex == 1){
                selectedIndex = 6;
            }else{
                selectedIndex -= 1;
            }
        }else if(action == Canvas.DOWN){
            if(selectedIndex == 6){
                selectedIndex = 1;
            }else{
                selectedIndex += 1;
            }
        }else if(keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10){
            if(showingAbout){
                showingAbout = false;
            }
            else if(showingHelp){
                showingHelp = false;
            }
            else if(selectedIndex == 6){
                midlet.quitApp();
            }
            else if(selectedIndex == 1){
                // Entering the map view keeps selectedIndex, which is 1 here, so map 1 starts
                // selected.
                inMapView = true;
                        repaint();
            }
            else if(selectedIndex == 2){
                loading = true;
                      repaint();
                      serviceRepaints();
                      midlet.next("score");
            }
            else if(selectedIndex == 3){
                loading = true;
                      repaint();
                      serviceRepaints();
                      midlet.next("options");
            }
            else if(selectedIndex == 4){
                showingHelp = true;
            }

            else if(selectedIndex == 5){
                showingAbout = true;
            }
        }

        repaint();
    }

    }

    /**
     * These bodies are empty, so when sizeChanged calls them, the flag change and the repaint are
     * its only effects.
     */
    public void hideNotify(){
        }

    public void showNotify(){
    }
    protected void keyRepeated(int keyCode){
        // Repeats are treated as presses, so holding a direction keeps moving the selection.
        keyPressed(keyCode);
    }

    /**
     * Width 320 is wide here, as on AboutCanvas.
     */
    protected void sizeChanged(int w, int h){
        if (w == 320){
            GameMIDlet.wideScreen = true;
            hideNotify();
        }
        else{
            GameMIDlet.wideScreen = false;
            showNotify();
        }
        // The repaint lets paint switch between the rotate prompt and the menu.
        repaint();
    }

    public void pointerPressed(int points_X, int points_Y){

        // Touches are ignored while a screen switch is pending, so a map cannot be started twice,
        // and, as keys are, while the prompt to rotate is shown.
        if (loading || GameMIDlet.wideScreen)
            return;

        if (inMapView){
            // A touch outside the bottom-left back area (x up to 65, y from 280) is tested against
            // the grid. A touch inside that area leaves the map view.
            if (points_X > 65 || points_Y < 280){

                int count = 1;
                for (int i = 1; i <= 2; i++){
                    for (int k = 1; k <= 2; k++){

                                // Each hit box spans x from k*150 - 135 to k*150 - 47, and y from
                                // i*100 - 70 to 83 pixels below that. Map 1 covers x 15..103, y
                                // 30..113; map 4 covers x 165..253, y 130..213. The touched map is
                                // used directly, without changing selectedIndex.
                                if (points_X >= k*150 - 85 - 5 - 45 && points_Y >= i*100 -70 && points_X <= k*150 - 85 + 83 - 45 && points_Y <= i*100 -70 + 83){

                                if (count > GameMIDlet.unlockedMaps){
                                    showingLocked = true;
                                    repaint();
                                    }
                                else{
                                loading = true;
                                  repaint();
                                  serviceRepaints();
                                  GameMIDlet.currentMap = count;
                                  midlet.next("start");
                                }

                                } //boundries Check

                    count++;
                } //Inner Loop

            }// Outter Loop
                // This return skips the final repaint. A touch between the boxes does nothing, and
                // a touch on a locked map has already repainted.
                return;
                }

            else
                inMapView = false;
        }

        else{
        // While the about or help overlay hides the menu, only its back button answers.
        if ((showingAbout || showingHelp) && !( points_X <= 80 && points_Y >= 280 ))
            return;

        /* Quit Button */
        if ( points_X >= 70 && points_Y >= 221 && points_Y <= 244 ){
            // The menu bands are tested in this order, so a shared edge goes to the earlier test.
            // At y 198 the touch counts as About, not Help, and at y 136 as Choose Map, not Score.
            midlet.quitApp();
        }
        /* Quit Button */

        /* About Button */
        else if ( points_X >= 70 && points_Y >= 198 && points_Y <= 220 ){
            // About and help only set their flag; the repaint at the end shows the overlay.
            showingAbout = true;
        }
        /* About Button */

        /* Help Button */
        else if ( points_X >= 70 && points_Y >= 178 && points_Y <= 198 ){
            showingHelp = true;
        }
        /* Help Button */

        /* Back Button */
        else if ( points_X <= 80 && points_Y >= 280 ){
            // This branch needs y of at least 280, which none of the menu bands above include, so
            // an overlay's back touch always reaches it.
            if(showingAbout){
                showingAbout = false;
            }
            else if(showingHelp){
                showingHelp = false;
            }
        }
        /* Back Button */

        /* Choose Map */
        else if ( points_X >= 70 && points_Y >= 112 && points_Y <= 136){
            // Unlike the key path, touching Choose Map also resets selectedIndex to 1, so the grid
            // selector starts on map 1 whatever row the keys had chosen.
            inMapView = true;
            selectedIndex = 1;
        }
        /* Choose Map */

        /* Score Button */
        else if ( points_X >= 70 && points_Y >= 136 && points_Y <= 156 ){
        // As with keys, the waiting text is flushed before midlet.next.
        loading = true;
              repaint();
              serviceRepaints();
              midlet.next("score");
        }
        /* Score Button */

        /* Options Menu */
        else if ( points_X >= 70 && points_Y >= 158 && points_Y <= 178){
       loading = true;
                  repaint();
                  serviceRepaints();
                  midlet.next("options");
        }
        /* Options Menu */


    }//End Else
        // One repaint covers every touch that did not return early, including one that leaves the
        // map view.
        repaint();
    }//end Method
}
