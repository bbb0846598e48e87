/*
 * JUnit tests for LocalizedStrings: which string file a locale selects, which fields a short file
 * leaves null, the lookup of language names by code, and how wrapText and wrapAll split text into
 * lines for a given width. The wrapping tests measure every expected width with the font from
 * TestDevice, the same font that does the wrapping, and most of them add 2 pixels to the measured
 * text.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class LocalizedStringsTest {

  @Test
  public void loadsAllFieldsOfTheDefaultFile() {
    // A null locale selects the default file, and the asserts cover its fields from title through
    // textGroups[3].
    LocalizedStrings s = new LocalizedStrings(null);
    assertEquals("Default", s.title);
    assertEquals("build", s.build);
    assertEquals("changelog", s.changelog);
    assertArrayEquals(new String[] {"Play", "Quit"}, s.menuItems);
    assertArrayEquals(new String[] {"tip"}, s.tips);
    // Group 3 has two lines before wrapping; wrapAllWrapsTheFourTextGroups expects three after it
    // is wrapped at a narrow width.
    assertArrayEquals(new String[] {"group 3", "last"}, s.textGroups[3]);
  }

  @Test
  public void fallsBackFromCountryToLanguageToDefault() {
    assertEquals("Österreich", new LocalizedStrings("de-AT").title);
    assertEquals("Österreich", new LocalizedStrings("de-Latn-AT").title); // after two dashes the last part is the country
    // de-AT has a file of its own while de-CH does not, so de-CH falls back to the de file, and fr
    // finds neither and ends at the default file.
    assertEquals("Deutsch", new LocalizedStrings("de-CH").title);
    assertEquals("Deutsch", new LocalizedStrings("de").title);
    assertEquals("Default", new LocalizedStrings("fr").title);
  }

  @Test
  public void fileThatEndsEarlyLeavesTheRestNull() {
    LocalizedStrings s = new LocalizedStrings("de-AT");
    assertEquals("changelog", s.changelog);
    assertArrayEquals(new String[] {"Spielen", "Ende"}, s.menuItems);
    // The de-AT file ends after menuItems, so the later fields stay null and are not filled from
    // the de or default file.
    assertNull(s.hints);
    assertNull(s.textGroups[0]);
    assertNull(new LocalizedStrings("de").subtitle);
  }

  @Test
  public void languageNamesFromFirstToLastPair() {
    // cs and nl test both ends of the table of code and name pairs, and de tests one in between.
    assertEquals("Čeština", LocalizedStrings.getLanguageName("cs"));
    assertEquals("Deutsch", LocalizedStrings.getLanguageName("de"));
    assertEquals("Nederlands", LocalizedStrings.getLanguageName("nl"));
    assertNull(LocalizedStrings.getLanguageName("xx"));
    assertNull(LocalizedStrings.getLanguageName("Deutsch")); // a name is not a code
  }

  /**
   * wrapText takes an array of texts and returns the wrapped lines, or null when a word cannot
   * fit.
   */
  private String[] wrap(int width, String text) {
    return new LocalizedStrings(null).wrapText(TestDevice.font(), width, new String[] {text});
  }

  @Test
  public void wrapsWordsThatDoNotFitToTheNextLine() {
    Font f = TestDevice.font();
    String[] lines = wrap(f.stringWidth("aaa bbb") + 2, "aaa bbb ccc");
    assertEquals(2, lines.length);
    // The first line is trimmed because it may keep the space where it was broken.
    assertEquals("aaa bbb", lines[0].trim());
    assertEquals("ccc", lines[1]);
    assertArrayEquals(new String[] {"aaa bbb ccc"}, wrap(f.stringWidth("aaa bbb ccc") + 2, "aaa bbb ccc"));
    // The width fits exactly "aaa", but the second word has eight letters and fits on no line, so
    // the whole result is null.
    assertNull(wrap(f.stringWidth("aaa"), "aaa aaaaaaaa"));
  }

  @Test
  public void hyphenatesAtMarkersAndJoinsHalvesThatFit() {
    Font f = TestDevice.font();
    // At the width of "Sonnen-s" the first half and a hyphen fit but not one more letter, so the
    // word breaks at %-% and gains a hyphen; at full width the marker is dropped and the halves
    // are joined.
    assertArrayEquals(new String[] {"Sonnen-", "schein"}, wrap(f.stringWidth("Sonnen-s"), "Sonnen%-%schein"));
    assertArrayEquals(new String[] {"Sonnenschein"}, wrap(f.stringWidth("Sonnenschein") + 2, "Sonnen%-%schein"));
  }

  @Test
  public void repeatsCentreMarkerAndIndents() {
    Font f = TestDevice.font();
    // The %C% marker is repeated on each line the text wraps into, so every line of the paragraph
    // is drawn centred.
    String[] lines = wrap(f.stringWidth("aaa") + 2, "%C%aaa bbb");
    assertEquals(2, lines.length);
    assertEquals("%C%aaa", lines[0].trim());
    assertEquals("%C%bbb", lines[1]);
    int indent = f.charWidth(' ');
    // Each leading %I% becomes one space and takes one space width from the line, so two markers
    // need the width of "aaa" plus two spaces.
    assertArrayEquals(new String[] {"  aaa"}, wrap(f.stringWidth("aaa") + 2 * indent + 1, "%I%%I%aaa"));
    assertNull(wrap(f.stringWidth("aaa") + indent + 1, "%I%%I%aaa")); // each indent narrows the line
    assertArrayEquals(new String[] {" aaa %I%"}, wrap(1000, "%I%aaa %I%")); // only leading markers indent
  }

  @Test
  public void keepsPunctuationAfterASpaceOnItsWordsLine() {
    Font f = TestDevice.font();
    // "aaa bbb !" is too wide, and a lone "!" is not left to start a line, so it takes "bbb" down
    // with it.
    String[] lines = wrap(f.stringWidth("aaa bbb") + 2, "aaa bbb !");
    assertEquals(2, lines.length);
    assertEquals("aaa", lines[0].trim());
    assertEquals("bbb !", lines[1]);
  }

  @Test
  public void wrapAllWrapsTheFourTextGroups() {
    Font f = TestDevice.font();
    LocalizedStrings s = new LocalizedStrings(null);
    s.wrapAll(f, f.stringWidth("group") + 2);
    // In groups 0 to 2 the second wrapped line holds the group's digit.
    for (int i = 0; i < 3; i++) assertEquals("" + i, s.textGroups[i][1]);
    assertEquals(3, s.textGroups[3].length);
  }
}
