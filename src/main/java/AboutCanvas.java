/*
 * Draws an about screen and hands key presses back to the owning midlet. The static
 * GameMIDlet.wideScreen flag picks the layout. When it is false, paint fills the canvas white,
 * draws aboutImage at the origin and lays fixed text rows over it. When it is true, paint shows
 * only a centred request to turn the device to portrait view. sizeChanged sets that flag from the
 * canvas width and repaints, so paint follows the last size change. Every text row is built the
 * same way: BitmapFont.textImages turns a string into glyph images, which are drawn left to right.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutCanvas extends Canvas{

    /**
     * Owner used by keyPressed to leave this screen. It must be assigned by the caller before the
     * back key can be handled.
     */
    GameMIDlet midlet;
    /**
     * Full-screen backdrop for the portrait layout. Like midlet, it is filled in from outside this
     * class.
     */
    Image aboutImage;

    public void paint(Graphics g){
        
        // Portrait branch. The test != true is the same as !wideScreen.
        if (GameMIDlet.wideScreen != true){
        g.setColor(255, 255, 255);
        g.fillRect(0,0, this.getWidth(), this.getHeight());
        // An anchor of 0 is treated as TOP|LEFT by the MIDP drawing calls.
        g.drawImage(aboutImage, 0,0, 0);
        
                /* about */
        Image[] index_txt = BitmapFont.textImages("About");
                  // Running x offset for this row. After each glyph it grows by that glyph's width
                  // plus one pixel of spacing. For glyphs 6, 7 and 5 pixels wide, they start at x
                  // 100, 107 and 115.
                  int index_text = 0;
                for (int i = 0; i < index_txt.length; i++)
                {

                    // 05 is an octal literal equal to 5, so the heading sits at y 5.
                    g.drawImage(index_txt[i], 100 + index_text, 05, Graphics.TOP|Graphics.LEFT);
                    index_text += index_txt[i].getWidth();
                    index_text++;
                }
         /* about */

          /* name */
        Image[] name_txt = BitmapFont.textImages("Adventure of Ted v.1.2.0");
                  int name_text = 0;
                for (int i = 0; i < name_txt.length; i++)
                {

                    // Body rows start at x 5 and step down 15 pixels (35, 50, 65). Nothing wraps,
                    // so each string must fit on one line, and anything past the canvas edge is
                    // clipped.
                    g.drawImage(name_txt[i], 5 + name_text, 35, Graphics.TOP|Graphics.LEFT);
                    name_text += name_txt[i].getWidth();
                    name_text++;
                }
         /* name */

          /* copyright X */
        Image[] copyright1_txt = BitmapFont.textImages("Copyright @ 2011 Jonas");
                  int copyright1_text = 0;
                for (int i = 0; i < copyright1_txt.length; i++)
                {

                    g.drawImage(copyright1_txt[i], 5 + copyright1_text, 50, Graphics.TOP|Graphics.LEFT);
                    copyright1_text += copyright1_txt[i].getWidth();
                    copyright1_text++;
                }
         /* copyright X */
                 /* copyright */
        Image[] copyright_txt = BitmapFont.textImages("Lindqvist");
                  int copyright_text = 0;
                for (int i = 0; i < copyright_txt.length; i++)
                {

                    g.drawImage(copyright_txt[i], 5 + copyright_text, 65, Graphics.TOP|Graphics.LEFT);
                    copyright_text += copyright_txt[i].getWidth();
                    copyright_text++;
                }
         /* copyright */

              /* provided */
        Image[] provided_txt = BitmapFont.textImages("This software is provided");
                  int provided_text = 0;
                for (int i = 0; i < provided_txt.length; i++)
                {

                    // The disclaimer block starts at y 110 after a gap and continues in 15-pixel
                    // steps down to 185.
                    g.drawImage(provided_txt[i], 5 + provided_text, 110, Graphics.TOP|Graphics.LEFT);
                    provided_text += provided_txt[i].getWidth();
                    provided_text++;
                }
         /* provided */

                /* without */
        Image[] without_txt = BitmapFont.textImages("without warranty of any kind.");
                  int without_text = 0;
                for (int i = 0; i < without_txt.length; i++)
                {

                    g.drawImage(without_txt[i], 5 + without_text, 125, Graphics.TOP|Graphics.LEFT);
                    without_text += without_txt[i].getWidth();
                    without_text++;
                }
         /* without */

                /* liable */
        Image[] liable_txt = BitmapFont.textImages("Developer will not be liable");
                  int liable_text = 0;
                for (int i = 0; i < liable_txt.length; i++)
                {

                    g.drawImage(liable_txt[i], 5 + liable_text, 140, Graphics.TOP|Graphics.LEFT);
                    liable_text += liable_txt[i].getWidth();
                    liable_text++;
                }
         /* liable */

                /* damages */
        Image[] damages_txt = BitmapFont.textImages("for any loss or damages");
                  int damages_text = 0;
                for (int i = 0; i < damages_txt.length; i++)
                {

                    g.drawImage(damages_txt[i], 5 + damages_text, 155, Graphics.TOP|Graphics.LEFT);
                    damages_text += damages_txt[i].getWidth();
                    damages_text++;
                }
         /* damages */

                /* relating */
        Image[] relating_txt = BitmapFont.textImages("relating to your use of this");
                  int relating_text = 0;
                for (int i = 0; i < relating_txt.length; i++)
                {

                    g.drawImage(relating_txt[i], 5 + relating_text, 170, Graphics.TOP|Graphics.LEFT);
                    relating_text += relating_txt[i].getWidth();
                    relating_text++;
                }
         /* relating */

                 /* software */
        Image[] software_txt = BitmapFont.textImages("software.");
                  int software_text = 0;
                for (int i = 0; i < software_txt.length; i++)
                {

                    g.drawImage(software_txt[i], 5 + software_text, 185, Graphics.TOP|Graphics.LEFT);
                    software_text += software_txt[i].getWidth();
                    software_text++;
                }
         /* software */

                 /* thanks */
        Image[] thanks_txt = BitmapFont.textImages("Thanks for playing.");
                  int thanks_text = 0;
                for (int i = 0; i < thanks_txt.length; i++)
                {

                    // The closing line is indented to x 50 at y 210.
                    g.drawImage(thanks_txt[i], 50 + thanks_text, 210, Graphics.TOP|Graphics.LEFT);
                    thanks_text += thanks_txt[i].getWidth();
                    thanks_text++;
                }
         /* thanks */

                /* back */
        Image[] back_txt = BitmapFont.textImages("back");
                  int back_text = 0;
                for (int i = 0; i < back_txt.length; i++)
                {

                    // The back label at x 195, y 227 marks where keyPressed's exit keys are
                    // offered.
                    g.drawImage(back_txt[i], 195 + back_text, 227, Graphics.TOP|Graphics.LEFT);
                    back_text += back_txt[i].getWidth();
                    back_text++;
                }
         /* back */
    
    }
    else{
        // Landscape branch: a black background and three rows centred horizontally, placed at -20,
        // -5 and +10 from the vertical centre.
        g.setColor(0, 0, 0);
        g.fillRect(0,0, this.getWidth(), this.getHeight());
        /* Please swich */
        Image[] index_txt = BitmapFont.textImages("Please switch");
        String string = "Please switch";
                  int index_text = 0;
                  // Centring uses an estimate of 10 pixels per character, not the summed glyph
                  // widths. The 13 characters give 130, so on a canvas 320 wide the row starts at
                  // 160 - 65 = 95.
                  final int width = string.length() * 10;
                for (int i = 0; i < index_txt.length; i++)
                {

                    g.drawImage(index_txt[i], this.getWidth()/2 - width/2 + index_text, this.getHeight()/2 - 20, Graphics.TOP|Graphics.LEFT);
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

                    g.drawImage(index_txt1[i], this.getWidth()/2 - width1/2 + index_text1, this.getHeight()/2 - 5, Graphics.TOP|Graphics.LEFT);
                    index_text1 += index_txt1[i].getWidth();
                    index_text1++;
                }
         /* To */


         /* portrait view */
        Image[] index_txt2 = BitmapFont.textImages("portrait view.");
        // Width is estimated from this 13-character string, which lacks the drawn text's final
        // period.
        string = "portrait view";
                  int index_text2 = 0;
                  final int width2 = string.length() * 10;
                for (int i = 0; i < index_txt2.length; i++)
                {

                    g.drawImage(index_txt2[i], this.getWidth()/2 - width2/2 + index_text2, this.getHeight()/2 + 10, Graphics.TOP|Graphics.LEFT);
                    index_text2 += index_txt2[i].getWidth();
                    index_text2++;
                }
         /* portrait view */
    }
    }
        
    
    /**
     * Key code -7 or the 1 key hands control back through midlet.setMain_about(); any other key
     * does nothing.
     */
    protected void keyPressed(int keyCode){
         this.getKeyName(keyCode);
        if (keyCode == -7 || keyCode == Canvas.KEY_NUM1)
        {
             /* back */
         midlet.setMain_about();
        }
    }

    /**
     * Called by the platform when the canvas size changes. The static flag it writes is also read
     * by the menu canvas.
     */
    protected void sizeChanged(int w, int h){

    // Only a width of exactly 320 counts as wide here; any other width clears the flag.
    if (w == 320){
            GameMIDlet.wideScreen = true;
            // AboutCanvas does not override hideNotify or showNotify, so these calls run Canvas's
            // default, empty notifications.
            hideNotify();
        }
        else{
            GameMIDlet.wideScreen = false;
            showNotify();
        }
        // The repaint makes paint choose its branch from the new flag value.
        repaint();
}

}
