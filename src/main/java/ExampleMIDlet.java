import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// Example: shows the wrapped text of the phone's language and plays music, with a click on FIRE.
public class ExampleMIDlet extends MIDlet {

  protected LocalizedStrings strings;
  protected MediaSoundPlayer sound;
  protected Canvas canvas;

  protected void startApp() {
    // startApp runs again after pauseApp; a non-null canvas means setup is done, so only the sound
    // is resumed.
    if (canvas != null) { // back from pauseApp()
      sound.resume();
      return;
    }
    strings = new LocalizedStrings(System.getProperty("microedition.locale"));
    canvas = new Canvas() {
      protected void paint(Graphics g) {
        Font font = Font.getDefaultFont();
        int w = getWidth(), y = 0;
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, getHeight());
        g.setColor(0x000000);
        g.setFont(font);
        g.drawString(strings.title, w / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += font.getHeight();
        String name = LocalizedStrings.getLanguageName(strings.language);
        if (name != null) g.drawString(name, w / 2, y, Graphics.TOP | Graphics.HCENTER);
        // One blank line follows the language name. y advances even when the name is null, so the
        // text keeps its place.
        y += 2 * font.getHeight();
        String[] lines = strings.textGroups[0];
        if (lines == null) return; // a word too wide for the screen
        for (int i = 0; i < lines.length; i++, y += font.getHeight()) {
          // a line that starts with %C% is drawn centred, without the marker
          if (lines[i].startsWith("%C%")) g.drawString(lines[i].substring(3), w / 2, y, Graphics.TOP | Graphics.HCENTER);
          else g.drawString(lines[i], 0, y, Graphics.TOP | Graphics.LEFT);
        }
      }

      protected void keyPressed(int keyCode) {
        if (getGameAction(keyCode) == FIRE) sound.setPlaying(1, true); // click
      }
    };
    // Wrapping needs the canvas width, so it runs after the canvas exists and before the first
    // paint; a word too wide leaves its group null.
    strings.wrapAll(Font.getDefaultFont(), canvas.getWidth());

    // music loops forever on channel 0, the click plays once on channel 1
    sound = new MediaSoundPlayer();
    sound.init(new String[] {"/music.mid", "/click.mid"}, new int[] {0, 1}, new int[] {1, 2}, new int[] {0, 1}, null);
    try {
      // Each call creates one more sound until it returns 0. An exception ends the loop and leaves
      // the later sounds without a player.
      while (sound.initNextSound() != 0) { }
    } catch (Exception ex) { } // play the sounds that could be created
    // Sounds are enabled before starting the music, because a one-shot sound asked while disabled
    // is dropped.
    sound.setEnabled(true, null);
    sound.setPlaying(0, true);
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp() {
    sound.pause();
  }

  protected void destroyApp(boolean unconditional) {
    sound.stopAll();
  }
}
