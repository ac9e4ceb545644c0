/*
 * Shows either a fixed full-screen image in portrait or, when the shared GameMIDlet.wideScreen
 * flag is set, a three-line prompt asking the user to rotate, and holds static code that fetches
 * an ad over HTTP. fetchAd reads the whole reply as text, downloads the image named by the first
 * img tag through loadAdImage, takes the first anchor's href through extractAdLink, and publishes
 * both through GameMIDlet.adImage and GameMIDlet.adUrl. sizeChanged keeps wideScreen in step with
 * the display width and repaints, so paint picks its branch from that shared flag. Key presses are
 * ignored, and run hands control to the game.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AdCanvas2 extends Canvas implements Runnable
  {
    private GameMIDlet game;

    /**
     * Only spareImageB is read in this class, and nothing here assigns any of them, so they must
     * be set from outside before paint runs in portrait.
     */
    Image spareImageA,
    	  spareImageB,
    	  spareImageC,
    	  spareImageD,
    	  spareImageE,
    	  spareImageF;

    AdCanvas2(GameMIDlet game)
      { this.game = game;
      }

    public final void paint(Graphics screen)
      {
		if(GameMIDlet.wideScreen == true)
		{
		//Clear screen!
		screen.setColor(0, 0, 0);
        screen.fillRect(0, 0, getWidth(), getHeight());

		Image   gameImages[] = BitmapFont.textImages("Please switch");
        String  messageString = "Please switch";
        // Width is estimated at 10 pixels per character rather than measured, and a further 20 is
        // taken off the left edge; on a 320-wide screen "Please switch" (13 characters, so 130)
        // starts at 160 - 65 - 20 = 75.
        int     messageWidth = messageString.length() * 10,
                currentWidth = 0;

        for(int i = 0; i < gameImages.length; i++)
        { screen.drawImage(gameImages[i], (getWidth() / 2) - (messageWidth / 2) - 20 + currentWidth, getHeight() / 2 - 30, Graphics.TOP | Graphics.LEFT );
          // Each glyph advances by its own image width plus a 1-pixel gap, so the drawn line can
          // be wider or narrower than the estimate.
          currentWidth += gameImages[i].getWidth();
          currentWidth += 1;
        }
        gameImages = null;  //GC
        messageString = null;

        gameImages = BitmapFont.textImages("to");
        messageString = "to";
        messageWidth = messageString.length() * 10;
        currentWidth = 0;

        for(int i = 0; i < gameImages.length; i++)
        { screen.drawImage(gameImages[i], (getWidth() / 2) - (messageWidth / 2) - 20 + currentWidth, getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT );
          currentWidth += gameImages[i].getWidth();
          currentWidth += 1;
        }
        gameImages = null;  //GC
        messageString = null;

        gameImages = BitmapFont.textImages("portrait view.");
        messageString = "portrait view";
        messageWidth = messageString.length() * 10;
        currentWidth = 0;

        for(int i = 0; i < gameImages.length; i++)
        { screen.drawImage(gameImages[i], (getWidth() / 2) - (messageWidth / 2) - 20 + currentWidth, getHeight() / 2 + 20, Graphics.TOP | Graphics.LEFT );
          currentWidth += gameImages[i].getWidth();
          currentWidth += 1;
        }
        gameImages = null;  //GC
        messageString = null;
        }
		else
		{
			screen.drawImage(spareImageB, 0, 0, 0 /*Top Left*/);
		}
	}

  protected final void keyPressed(int key)
    {
        return;
    }

    /**
     * Returns "noAd" when the response says so; otherwise the href of the first anchor with
     * "&amp;" turned back into "&". If no anchor or href is found, indexOf gives -1 and substring
     * can throw.
     */
    private static String extractAdLink (String response)
      {
        if (response.indexOf("No Ad") != -1)
          { return "noAd"; // No Ad available
          }
        int linktextpos = response.indexOf ("<a");
        int hrefpos = response.indexOf ("href=", linktextpos);
        // The +6 skips "href=" and its opening double quote, and the link runs up to the next
        // double quote.
        int quotepos = response.indexOf ("\"", hrefpos + 6);
        String link = response.substring (hrefpos + 6, quotepos);
        String oldStr = "&";
        String newStr = "&amp;";
        String origin = link;
        int pos = 0;
        int found;
        StringBuffer dest = new StringBuffer ();

        // replace every "&amp;" with "&"
        while ((found = origin.indexOf (newStr, pos)) >= 0)
          {
            // Copies the text before each match and writes "&" in its place; for "a&amp;b" the
            // match is at 1, so "a" and "&" are appended, pos moves to 6, and the tail "b" is
            // added after the loop.
            dest.append (origin.substring (pos, found));
            dest.append (oldStr);
            pos = found + newStr.length();
          }

        dest.append (origin.substring (pos));
        return dest.toString ();
      }

    private static Image loadAdImage (String url) throws IOException
      { HttpConnection conn = null;
        DataInputStream ids = null;

        try
          { conn = (HttpConnection) Connector.open (url);
        	// getLength returns -1 when the server sends no length; the loop then reads to end of
        	// stream, and otherwise it stops after exactly len bytes.
        	long len = conn.getLength ();
        	ids = new DataInputStream (conn.openInputStream ());
        	ByteArrayOutputStream bos = new ByteArrayOutputStream ();
        	byte[] buf = new byte[1024];
        	long total = 0;
        	int n;
        	// Each read asks for no more than the bytes still expected; with len 2500 the reads
        	// request 1024, 1024, then 452.
        	while ((len < 0 || total < len) && (n = ids.read (buf, 0, (len < 0) ? buf.length : (int) Math.min (buf.length, len - total))) != -1)
        	  { bos.write (buf, 0, n);
        	    total += n;
        	  }
        	byte[] raw = bos.toByteArray ();
        	return Image.createImage (raw, 0, raw.length);
          }
        finally
          {
            // The connection is closed before the stream; both run even when reading or decoding
            // throws, and the exception still reaches the caller.
            if (conn != null) conn.close ();
            if (ids != null) ids.close ();
          }
       }

    /**
     * Returns false on every path; the outcome is visible only through GameMIDlet.adImage and
     * GameMIDlet.adUrl, which stay untouched when the request fails or throws.
     */
    static public boolean fetchAd ()
      {
        String baseURL = "http://m2m1.inner-active.com/simpleM2M/clientRequestHtmlAd?aid=" + "YOUR_APP_ID" + "&v=" + "Sm2m-1.5.3" + "&h=" + "320" + "&w=" + "240" + "&po=" + "551";
        HttpConnection conn = null;
        InputStream sm2mStr = null;

          try
           {
                conn = (HttpConnection) Connector.open(baseURL);
                conn.setRequestMethod(HttpConnection.GET);

                int responseCode = conn.getResponseCode ();

                if (responseCode == HttpConnection.HTTP_OK)
                  {  StringBuffer adText = new StringBuffer ();
                     sm2mStr = conn.openDataInputStream();

                        int chi;

                        // Each byte becomes one char, so multi-byte characters in the reply are
                        // split into separate chars.
                        while ((chi = sm2mStr.read ()) != -1)
                        { adText.append ((char) chi);
                        }

                        String strm2m = new String (adText);
                        int baseSrcPos, endPos;
                        Image img;

                        if (strm2m.indexOf ("No Ad") != -1)
                         { img = null;
                         }
                        else
                         { baseSrcPos = strm2m.indexOf ("src=", strm2m.indexOf ("<img"));
                           // The src search starts at the first "<img", and +5 skips "src=" and
                           // its opening quote; the URL ends at the next double quote.
                           endPos = strm2m.indexOf ("\"", baseSrcPos + 5);
                           img = AdCanvas2.loadAdImage (strm2m.substring (baseSrcPos + 5,endPos));
                         }
						// On a "No Ad" reply the image is set to null and extractAdLink returns
						// "noAd", so both shared fields mark the empty case.
						GameMIDlet.adImage = img;
                        GameMIDlet.adUrl = extractAdLink (new String (adText));

		  }
                else
                  { System.out.println ("Error in opening HTTP Connection. Error#" + responseCode);
                  }
             }
	  catch (Exception e)
          { System.out.println ("error in conn");
          }
          finally
          { try
              { if (sm2mStr != null) sm2mStr.close ();
                // Close failures are ignored, since the result has already been stored or
                // abandoned by this point.
                if (conn != null) conn.close ();
              }
            catch (IOException e)
              { }
          }
          return false;
    }

public final void pointerPressed(int x, int y)
    {
        // Taps below y 280 in the bottom-left (x up to 60) and bottom-right (x from 170) corners
        // are turned into key codes, but keyPressed here returns without acting.
        if(((x <= 60)) && (y >= 280))
        { keyPressed(KEY_NUM5);
		}
        else if(((x >= 170)) && (y >= 280))
        { keyPressed(-7);
		}
	}

/**
 * Width 320 is treated as landscape; the flag is static, so changing it here also changes which
 * branch the other canvases paint.
 */
protected final void sizeChanged(int width,int height)
      {	if (width == 320)
		   { GameMIDlet.wideScreen = true;
			 hideNotify();
		   }
		else
		 { GameMIDlet.wideScreen = false;
			 showNotify();
			}

		// The repaint switches paint between the rotate prompt and the full-screen image.
		repaint();
	  }

    /**
     * Runnable entry point; whichever thread runs this canvas just calls game.Go.
     */
    public final void run()
      {
        game.Go ();
      }
  }
