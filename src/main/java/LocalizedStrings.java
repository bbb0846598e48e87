import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class LocalizedStrings {

  // Fields for the embedded language names.
  protected int wrapMode = 0;
  protected String language, country; // language/country can be null
  /**
   * Pairs of ISO 639-1 code and native name; the code is at the even index and its name follows
   * it.
   */
  protected static final String[] languageNames = {"cs", "Čeština", "da", "Dansk", "de", "Deutsch", "en", "English", "es", "Español", "fr", "Français", "it", "Italiano", "nl", "Nederlands"};

  // Strings loaded from the localization resource file.
  public String title;
  public String subtitle;
  public String author;
  public String copyright;
  public String website;
  public String email;
  public String contact;
  public String address;
  public String phone;
  public String fax;
  public String version;
  public String build;
  public String license;
  public String platform;
  public String region;
  public String mirror;
  public String notes;
  public String help;
  public String support;
  public String forum;
  public String donate;
  public String source;
  public String changelog;

  public String[] menuItems;
  public String[] hints;
  public String[] tips;
  public String[][] textGroups = new String[4][]; // text groups that can be wrapped with wrapAll()

  // Return the language name from its ISO 639-1 code.
  public static String getLanguageName(String code) {
    // Walks the even indexes from the last pair down to 0; returns null for a code that is not
    // listed.
    for (int i = languageNames.length - 2; i >= 0; i -= 2) if (languageNames[i].equals(code)) return languageNames[i + 1];
    return null;
  }

  // Split multi-line text into lines (take a string, return an array of strings).
  private String[] splitLines(String text) {
    if (text == null) return null;
    int i = -1;
    // A text with n newline characters gives n+1 lines, so "a\nb" gives {"a","b"} and "" gives
    // {""}.
    int len = 1;

    // Count lines.
    while ((i = text.indexOf('\n', i + 1)) != -1) len++;

    // Get lines.
    String[] lines = new String[len];
    int j, k = 0;
    for (i = 0; i < len - 1; i++) {
      j = k;
      k = text.indexOf('\n', k);
      lines[i] = text.substring(j, k);
      k++;
    }
    lines[len - 1] = text.substring(k);
    return lines;
  }

  public LocalizedStrings(String language) {
    // Set the main constructor arguments.
    if (language != null) {
      int i = language.indexOf('-');
      if (i != -1) {
        this.language = language.substring(0, i).toLowerCase();
        String tmp = language.substring(i + 1);
        i = tmp.indexOf('-');
        // With a single dash, "en-GB" gives language "en" and country "gb"; with two dashes only
        // the part after the second one is the country, so "zh-Hant-TW" gives "tw".
        if (i == -1) country = tmp.toLowerCase();
        else country = tmp.substring(i + 1).toLowerCase();
      } else this.language = language;
    }

    InputStream is = null;
    // Open the resource file.
    if (country != null) is = getClass().getResourceAsStream("/local_" + this.language + "_" + country + ".dat");
    if ((is == null) && (this.language != null)) is = getClass().getResourceAsStream("/local_" + this.language + ".dat");
    if (is == null) is = getClass().getResourceAsStream("/local.dat"); // fall back to the default resource
    DataInputStream dis = null;
    try {
      // Load strings from the resource file.
      dis = new DataInputStream(is);
      // The fields are read in a fixed order that must match the resource file. If reading stops
      // early, the rest stay null.
      title = dis.readUTF();
      subtitle = dis.readUTF();
      author = dis.readUTF();
      copyright = dis.readUTF();
      website = dis.readUTF();
      email = dis.readUTF();
      contact = dis.readUTF();
      address = dis.readUTF();
      phone = dis.readUTF();
      fax = dis.readUTF();
      version = dis.readUTF();
      this.build = dis.readUTF();
      license = dis.readUTF();
      platform = dis.readUTF();
      region = dis.readUTF();
      mirror = dis.readUTF();
      notes = dis.readUTF();
      help = dis.readUTF();
      support = dis.readUTF();
      forum = dis.readUTF();
      donate = dis.readUTF();
      source = dis.readUTF();
      changelog = dis.readUTF();
      menuItems = splitLines(dis.readUTF());
      hints = splitLines(dis.readUTF());
      tips = splitLines(dis.readUTF());
      // Reads four text groups, one for each entry of textGroups that wrapAll() handles.
      for (int i = 0; i < textGroups.length; i++) textGroups[i] = splitLines(dis.readUTF());
    } catch (Exception ex) { } finally {
      try {
        if (dis != null) dis.close(); // may throw exception, but don't react to that
        if (is != null) is.close();
      } catch (Exception ex) { }
    }
  }

  // Wrap a string array to a new wrapped string array, using the specified font and width.
  // Returns null if a single word does not fit into a line.
  public String[] wrapText(Font font, int width, String[] text) {
    Vector vector = new Vector(text.length, 1);
    StringBuffer sb = new StringBuffer("");
    int hyphenWidth = font.charWidth('-');
    int spaceWidth = font.charWidth(' '); // for indentation and between words
    for (int i = 0; i < text.length; i++) {
      String str = text[i];
      int pos = 0, indentedWidth = width;
      sb.setLength(0);
      // A "%C%" marker is kept only at the very start of a line and is copied into every wrapped
      // line.
      if (str.indexOf("%C%") == 0) {
        pos += "%C%".length();
        sb.append("%C%");
      }
      // Each "%I%" at the start of the line adds one space of indent and takes a space's width off
      // the usable line width.
      while (str.startsWith("%I%", pos)) { // parse indentation
        pos += "%I%".length();
        sb.append(' ');
        indentedWidth -= spaceWidth; // reserve the indentation width
      }
      int remainingWidth = indentedWidth;
      int prefixLength = sb.length();
      if (wrapMode == 0) { // word strategy
        int wordWidth = 0;
        boolean isAfterHyphen = false; // previous word ended with an inserted hyphen
        boolean isAfterSpace = false;
        while (true) {
          if (isAfterSpace) {
            isAfterSpace = false;
            sb.append(' ');
            remainingWidth -= spaceWidth;
          } // if last was space, add it now
          boolean hyphenated = false;
          int nextPos = str.indexOf(' ', pos);
          int hyphenPos = str.indexOf("%-%", pos);
          String word;
          if ((nextPos == -1) && (hyphenPos == -1)) word = str.substring(pos);
          else if ((hyphenPos != -1) && ((nextPos == -1) || (nextPos >= hyphenPos))) { // insert hyphen in the middle of word
            word = str.substring(pos, hyphenPos) + "-";
            hyphenated = true;
          }
          else if ((str.length() > nextPos + 1) && (":!?".indexOf(str.charAt(nextPos + 1)) >= 0)) { // keep a punctuation mark after a space on the same line
            word = str.substring(pos, nextPos + 2);
          }
          else {
            word = str.substring(pos, nextPos);
            isAfterSpace = true;
          }
          wordWidth = font.stringWidth(word);
          if (remainingWidth > wordWidth) { // if can fit, add to string
            // The word fits on the line, so the hyphen added after the word before it is removed
            // and the two halves join again.
            if (isAfterHyphen) sb.setLength(sb.length() - 1);
          } // remove auxiliary hyphen if inserted
          else { // if doesn't fit, end line and put in next
            // Only a word wider than the whole indented width gives up; a word that just doesn't
            // fit moves to the next line.
            if (wordWidth > indentedWidth) return null; // can't fill line with single word
            vector.addElement(sb.toString()); // else add wrapped line
            sb.setLength(prefixLength);
            remainingWidth = indentedWidth;
          }
          remainingWidth -= wordWidth;
          sb.append(word);
          isAfterHyphen = hyphenated;
          if ((nextPos == -1) && (hyphenPos == -1)) { // if reached end, add from buffer
            vector.addElement(sb.toString());
            break;
          }
          if (isAfterHyphen) { // the hyphen may be removed again, give its width back
            remainingWidth += hyphenWidth;
            // Skips past the word and the "%-%" marker, less one for the added hyphen, which is
            // not in the text.
            pos += word.length() + "%-%".length() - 1;
            continue;
          }
          if (isAfterSpace) {
            pos += word.length() + 1;
            continue;
          }
          pos += word.length();
        }
      }
    }
    String[] wrappedStrings = new String[vector.size()];
    vector.copyInto(wrappedStrings);
    return wrappedStrings;
  }

  // Wrap all text lines for the specified font and width.
  public void wrapAll(Font font, int width) {
    // Each group must have been loaded, because wrapText() reads text.length; a null result
    // replaces the group.
    for (int i = textGroups.length - 1; i >= 0; i--) textGroups[i] = wrapText(font, width, textGroups[i]);
  }
}
