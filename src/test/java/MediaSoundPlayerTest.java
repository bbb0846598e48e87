/*
 * JUnit tests for MediaSoundPlayer. Each test runs init, then calls initNextSound until it returns
 * 0 to create the players, then drives setPlaying, setEnabled, pause, resume, release and stopAll.
 * playingIndexes holds the sound index playing on each channel, or -1 for none, and the player
 * states show what happened: STARTED is playing, PREFETCHED is stopped but kept ready, REALIZED is
 * released.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class MediaSoundPlayerTest {

  // Sets up a player whose sounds all play the test tone, creates every player and enables all.
  private MediaSoundPlayer sounds(int[] channels, int[] priorities, int[] loopCounts) throws Exception {
    String[] sources = new String[loopCounts.length];
    for (int i = 0; i < sources.length; i++) sources[i] = "/tone.mid";
    MediaSoundPlayer p = new MediaSoundPlayer();
    p.init(sources, channels, priorities, loopCounts, null);
    // initNextSound creates one player per call and returns 0 once none are left.
    while (p.initNextSound() != 0) { }
    p.setEnabled(true, null);
    return p;
  }

  private static int loopCount(Player player) throws Exception {
    // Player has a setter for the loop count but no getter, so the test reads the iLoopCount field
    // of the player's own class by reflection.
    java.lang.reflect.Field f = player.getClass().getDeclaredField("iLoopCount");
    f.setAccessible(true);
    return f.getInt(player);
  }

  private static void assertIllegal(Object source, int[] channels, int[] priorities, int[] loopCounts) {
    try {
      new MediaSoundPlayer().init(source, channels, priorities, loopCounts, null);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException expected) { }
  }

  @Test
  public void initCreatesOnePlayerPerSound() throws Exception {
    MediaSoundPlayer p = new MediaSoundPlayer();
    // Priorities are null here, and "/tone.MID" shows that the upper-case extension is also taken
    // as MIDI.
    p.init(new String[] {"/tone.mid", "/tone.MID", "/tone.mid"}, new int[] {0, 1, 2}, null, new int[] {0, 1, 1}, null);
    assertEquals(1, p.initNextSound());
    assertEquals(1, p.initNextSound());
    assertEquals(1, p.initNextSound());
    assertEquals(0, p.initNextSound());
    // There are two channels, so the sound assigned to channel 2 gets no player.
    assertEquals(2, p.getChannelCount());
    assertEquals("audio/midi", p.players[1].getContentType());
    assertNull(p.players[2]); // channel 2 is not valid
    assertEquals(-1, loopCount(p.players[0])); // loop count 0 loops forever
  }

  @Test
  public void initRejectsBadArguments() {
    // The source must be an array of strings, and channels, priorities and loop counts must each
    // be null or as long as the sources.
    assertIllegal("/tone.mid", null, null, null);
    assertIllegal(new String[2], new int[1], null, null);
    assertIllegal(new String[2], null, new int[3], null);
    assertIllegal(new String[2], null, null, new int[1]);
    assertIllegal(new String[3], new int[] {0, 1, -1}, null, null); // no channel free of fixed sounds
  }

  @Test
  public void initNextSoundRejectsUnknownTypes() {
    // ".ogg" is not a known type and "/tone" has no extension, so initNextSound throws.
    String[] bad = {"/tone.ogg", "/tone"};
    for (int i = 0; i < bad.length; i++) {
      MediaSoundPlayer p = new MediaSoundPlayer();
      p.init(new String[] {bad[i]}, null, null, null, null);
      try {
        p.initNextSound();
        fail("exception expected for " + bad[i]);
      } catch (Exception expected) { }
    }
  }

  @Test
  public void playsOnFixedChannelsByPriority() throws Exception {
    // Sounds 0 and 1 share channel 0 with priorities 1 and 2, and sound 1 loops three times;
    // sounds 2 and 3 share channel 1 at equal priority.
    MediaSoundPlayer p = sounds(new int[] {0, 0, 1, 1}, new int[] {1, 2, 1, 1}, new int[] {1, 3, 1, 1});
    p.setPlaying(0, true);
    p.setPlaying(2, true);
    assertEquals(0, p.playingIndexes[0]);
    assertEquals(2, p.playingIndexes[1]);
    assertEquals(Player.STARTED, p.players[0].getState());
    p.setPlaying(1, true); // higher priority replaces the playing sound
    assertEquals(1, p.playingIndexes[0]);
    assertEquals(Player.STARTED, p.players[1].getState());
    // The replaced player is released back to REALIZED.
    assertEquals(Player.REALIZED, p.players[0].getState());
    assertEquals(3, loopCount(p.players[1]));
    p.setPlaying(0, true); // lower priority is refused
    assertEquals(1, p.playingIndexes[0]);
    assertEquals(Player.REALIZED, p.players[0].getState());
    p.setPlaying(3, true); // an equal priority replaces it
    assertEquals(3, p.playingIndexes[1]);
  }

  @Test
  public void dynamicSoundsTakeAFreeChannelElseTheLowestPriority() throws Exception {
    // Null channels make all three sounds dynamic; sound 2, priority 3, takes channel 0 from sound
    // 0, which has the lowest priority, 1.
    MediaSoundPlayer p = sounds(null, new int[] {1, 2, 3}, new int[] {1, 1, 1});
    p.setPlaying(0, true);
    p.setPlaying(1, true);
    assertEquals(0, p.playingIndexes[0]);
    assertEquals(1, p.playingIndexes[1]);
    p.setPlaying(2, true);
    assertEquals(2, p.playingIndexes[0]);
    assertEquals(Player.REALIZED, p.players[0].getState());
    p.setPlaying(0, true); // lower than both playing sounds
    assertEquals(2, p.playingIndexes[0]);
    assertEquals(1, p.playingIndexes[1]);
  }

  @Test
  public void dynamicSoundsUseOnlyChannelsWithoutFixedSounds() throws Exception {
    // Channel 0 is free, but it holds fixed sound 0, so dynamic sound 1 goes to channel 1.
    MediaSoundPlayer p = sounds(new int[] {0, -1}, null, new int[] {1, 1});
    p.setPlaying(1, true);
    assertEquals(-1, p.playingIndexes[0]);
    assertEquals(1, p.playingIndexes[1]);
  }

  @Test
  public void enablingAndDisablingSounds() throws Exception {
    MediaSoundPlayer p = sounds(new int[] {0, 1}, null, new int[] {0, 1});
    p.setEnabled(false, new int[] {-1, 1, 9}); // bad indexes are ignored
    p.setPlaying(1, true);
    assertEquals(-1, p.playingIndexes[1]); // a disabled one-shot sound does not start
    p.setPlaying(0, true);
    p.setEnabled(true, new int[] {1});
    p.setPlaying(1, true);
    // Disabling stops looping sound 0 as PREFETCHED and keeps it on its channel for re-enabling,
    // while one-shot sound 1 is released and its channel cleared.
    p.setEnabled(false, null);
    assertEquals(0, p.playingIndexes[0]); // the looping sound is stopped and keeps its channel
    assertEquals(Player.PREFETCHED, p.players[0].getState());
    assertEquals(-1, p.playingIndexes[1]);
    assertEquals(Player.REALIZED, p.players[1].getState());
    p.setEnabled(true, new int[] {1});
    assertEquals(Player.PREFETCHED, p.players[0].getState()); // only the listed sounds
    p.setPlaying(1, true);
    p.players[1].stop(); // as when a one-shot sound ends by itself
    p.setEnabled(true, null);
    assertEquals(Player.STARTED, p.players[0].getState());
    assertEquals(Player.PREFETCHED, p.players[1].getState()); // one-shot sounds are not started again
  }

  @Test
  public void loopingSoundAskedWhileDisabledStartsWhenEnabled() throws Exception {
    // A loop count of 0 loops forever; asked for while disabled, the sound is kept on its channel
    // and starts once enabled.
    MediaSoundPlayer p = sounds(new int[] {0}, null, new int[] {0});
    p.setEnabled(false, null);
    p.setPlaying(0, true);
    p.setEnabled(true, null);
    assertEquals(0, p.playingIndexes[0]);
    assertEquals(Player.STARTED, p.players[0].getState());
  }

  @Test
  public void pauseStopsLoopingSoundsAndResumeRestartsThem() throws Exception {
    MediaSoundPlayer p = sounds(new int[] {0, 1}, null, new int[] {0, 1});
    p.setPlaying(0, true);
    p.setPlaying(1, true);
    // Pause treats sounds as setEnabled(false) does: the looping sound keeps its channel, the
    // one-shot sound loses it.
    p.pause();
    assertEquals(0, p.playingIndexes[0]);
    assertEquals(Player.PREFETCHED, p.players[0].getState());
    assertEquals(-1, p.playingIndexes[1]);
    p.setPlaying(1, true); // nothing happens while paused
    assertEquals(-1, p.playingIndexes[1]);
    p.resume();
    assertEquals(Player.STARTED, p.players[0].getState());
  }

  @Test
  public void nullLoopCountsMakeEverySoundOneShot() throws Exception {
    MediaSoundPlayer p = new MediaSoundPlayer();
    // With null loop counts every sound plays once, so pause and disabling release them rather
    // than keep them.
    p.init(new String[] {"/tone.mid", "/tone.mid"}, new int[] {0, 1}, null, null, null);
    while (p.initNextSound() != 0) { }
    p.setEnabled(true, null);
    p.setPlaying(0, true);
    p.setEnabled(true, null); // no looping sound to start again
    p.pause();
    assertEquals(-1, p.playingIndexes[0]);
    assertEquals(Player.REALIZED, p.players[0].getState());
    p.resume();
    p.setPlaying(1, true);
    p.setEnabled(false, null);
    assertEquals(-1, p.playingIndexes[1]);
    assertEquals(Player.REALIZED, p.players[1].getState());
  }

  @Test
  public void stopAllAndReleaseFreeTheChannels() throws Exception {
    MediaSoundPlayer p = sounds(new int[] {0, 1}, null, new int[] {0, 1});
    p.setPlaying(0, true);
    p.setPlaying(1, true);
    // The arguments -1 and 9 are out of range and change nothing; release(1) clears channel 1 and
    // releases its player.
    p.release(-1);
    p.release(9);
    p.release(1);
    assertEquals(-1, p.playingIndexes[1]);
    assertEquals(Player.REALIZED, p.players[1].getState());
    // stopAll also clears the looping sound and releases its player.
    p.stopAll();
    assertEquals(-1, p.playingIndexes[0]);
    assertEquals(Player.REALIZED, p.players[0].getState());
  }
}
