import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MediaSoundPlayer implements SoundPlayer {

  // Sound players.
  //---------------
  protected String[] soundSources; // resource names: .mid, .mmf, .spf, .mp3, .amr, .wav, .awb
  protected int[] channelAssignments; // channel each sound is assigned to, -1 = dynamic, any other invalid value means skip
  protected int[] priorities; // sound priorities in channel (lower cannot replace a higher one that is playing)
  protected int[] loopCounts; // 0 = loop forever
  protected Player[] players; // created in initNextSound()
  protected int[] playingIndexes; // [Channel#] = soundIndex of sound that is playing on that channel, -1=silent
  protected int[] channelCounts; // channelCounts[Channel#] = number of sounds assigned to that channel (null if channelAssignments is null)
  protected boolean[] enabled; // all sounds are initially disabled
  protected boolean paused = false; // true after pause() until resume()
  /**
   * Position of the next sound for initNextSound(); it is never reset, so each sound is created
   * once.
   */
  protected int nextIndex = 0;

  // Returns the number of channels supported by this player.
  public int getChannelCount() {
    return 2;
  }

  //=============================================================================
  // Initialize the sound settings.
  // - soundSource must be a String array of resource names
  // - channelAssignments, priorities, loopCounts can be null; otherwise their lengths must match soundSource
  // - any sound assigned to an invalid channel (other than -1 for dynamic assignment)
  //   gets its soundSource set to null and is skipped
  // - volumeControl is not used
  //-----------------------------------------------------------------------------
  public void init(Object soundSource, int[] channelAssignments, int[] priorities, int[] loopCounts, int[] volumeControl) throws IllegalArgumentException {
    if (!(soundSource instanceof String[])) throw new IllegalArgumentException("soundSource is not String array");
    this.soundSources = (String[]) soundSource;
    this.channelAssignments = channelAssignments;
    this.priorities = priorities;
    this.loopCounts = loopCounts;
    if (((channelAssignments != null) && (soundSources.length != channelAssignments.length)) || ((priorities != null) && (soundSources.length != priorities.length)) || (((loopCounts != null) && (soundSources.length != loopCounts.length)))  ) throw new IllegalArgumentException("init: lengths of arrays do not match");
    // create players and arrays
    players = new Player[soundSources.length];
    // Sounds stay silent until setEnabled(true, ...) is called.
    enabled = new boolean[soundSources.length]; // initially all disabled (=false)
    playingIndexes = new int[2];
    // -1 marks a silent channel. Both channels start silent.
    for (int i = 1; i >= 0; i--) playingIndexes[i] = -1;
    boolean dynamic = false;
    boolean emptyChannel = false;
    // count how many sounds are assigned to each channel
    if (channelAssignments != null) {
      channelCounts = new int[2];
      for (int i = 1; i >= 0; i--) channelCounts[i] = 0; // clear
      for (int i = channelAssignments.length - 1; i >= 0; i--) {
        // Only channels 0 and 1 are counted; -1 marks a dynamic sound.
        if ((channelAssignments[i] >= 0) && (channelAssignments[i] < 2)) channelCounts[channelAssignments[i]]++;
        else if (channelAssignments[i] == -1) dynamic = true;
        else {
          soundSources[i] = null; // null every sound that is not assigned to any channel so that it doesn't even create the player
        }
      }
      // Dynamic sounds can only use a channel that has no fixed sounds, so at least one channel
      // must have none.
      for (int i = 1; i >= 0; i--) if (channelCounts[i] == 0) { emptyChannel = true; break; }
      if (dynamic && !emptyChannel) throw new IllegalArgumentException("init: dynamic assignment not possible");
    }
  }

  //=========================================================================
  // Initialize the next Player object.
  // - returns 0 when all sounds have been processed
  // - returns 1 after a sound has been handled (null sources are skipped)
  // - the content type is chosen from the file extension; throws an exception for unsupported types
  //-------------------------------------------------------------------------
  public int initNextSound() throws Exception {
    int index = nextIndex;
    nextIndex++;
    if (index >= soundSources.length) return 0; // check if still in range
    String source = soundSources[index];
    if (source == null) return 1; // can be null
    String type;
    // A source with no dot makes lastIndexOf return -1, and substring(-1) then throws out of this
    // method.
    String extension = source.substring(source.lastIndexOf('.')).toLowerCase();
    if (extension.equals(".mid")) type = "audio/midi";
    else if (extension.equals(".mmf") || extension.equals(".spf")) type = "application/x-smaf-phrase";
    else if (extension.equals(".mp3")) type = "audio/mpeg";
    else if (extension.equals(".amr")) type = "audio/amr";
    else if (extension.equals(".wav")) type = "audio/wav";
    else if (extension.equals(".awb")) type = "audio/amr-wb";
    else throw new Exception("initNextSound: Unsupported sound type: " + extension);
    players[index] = Manager.createPlayer(getClass().getResourceAsStream(source), type);
    // A loop count of 0 means forever, so it maps to the Player value -1; counts above 1 are set
    // later in setPlaying().
    if ((loopCounts != null) && (loopCounts[index] == 0)) players[index].setLoopCount(-1/*infinite*/);
    return 1;
  }

  //=========================================================================
  // Play the sound 'index' on its channel.
  // - does nothing while paused
  // - if the sound is already on its channel, 'play' restarts it from the beginning
  // - a sound of lower priority does not replace a playing sound of higher priority
  // - the sound only starts if it is enabled
  // - exceptions are not thrown
  //-------------------------------------------------------------------------
  public void setPlaying(int index, boolean play) {
    if (paused || (players[index] == null)) return;
    int channelIndex = -1;
    if (channelAssignments != null) channelIndex = channelAssignments[index];
    if (channelIndex == -1) { // dynamic assignment: pick a free channel, or the one playing the lowest priority sound
      int channelIndexToUse = -1;
      int recyclableChannelIndex = -1;
      for (int i = 1; i >= 0; i--) {
        if ((channelCounts != null) && (channelCounts[i] != 0)) continue; // this channel has fixed assignments, skip it
        if (playingIndexes[i] == index) { channelIndex = i; break; } // is already playing on channel
        // A channel only counts as busy while its player is STARTED; a finished sound left in
        // playingIndexes counts as free.
        if ((playingIndexes[i] != -1) && (players[playingIndexes[i]].getState() == Player.STARTED)) { // channel is busy
          // Without priorities, the last busy channel scanned, channel 0, is taken to be recycled.
          if ((priorities == null) || (recyclableChannelIndex == -1) || (priorities[playingIndexes[i]] < priorities[playingIndexes[recyclableChannelIndex]])) recyclableChannelIndex = i; // remember the channel with the lowest priority sound
        }
        else channelIndexToUse = i; // nothing is playing here
      }
      // A free channel wins over a busy one; if neither was found, channelIndex stays -1 and
      // indexing playingIndexes below throws, which the generic catch ignores.
      if (channelIndex == -1) channelIndex = (channelIndexToUse != -1) ? channelIndexToUse : recyclableChannelIndex;
    }
    try {
      // The same sound asked for again on its channel is restarted or resumed in place and never
      // goes through the priority check.
      if (playingIndexes[channelIndex] == index) { // already assigned to same track
        if (players[index].getState() == Player.STARTED) { // stop first
          // setPlaying(i, false) on a sound that is playing leaves it playing.
          if (!play) return; // already playing and no restart requested
          players[index].stop();
        }
        if (play) { // restart from the beginning
          // realize() comes before setMediaTime(0) because the player was deallocated or never
          // realized, and the seek needs a realized player.
          players[index].realize();
          players[index].setMediaTime(0);
        }
        if (enabled[index]) players[index].start(); // if not enabled, will start when needed next time
        return;
      }
      if (playingIndexes[channelIndex] != -1) { // clear the channel
        if ((players[playingIndexes[channelIndex]].getState() == Player.STARTED) && (priorities != null)) {
          // Equal priorities are allowed to replace each other; only a strictly lower priority is
          // refused.
          if (priorities[index] < priorities[playingIndexes[channelIndex]]) {
            // there already is a higher-priority sound playing right now, do not play the requested sound
            return;
          }
        }
        // The previous sound is deallocated even if it has finished, so its resources go before
        // the new player is realized.
        players[playingIndexes[channelIndex]].deallocate();
        playingIndexes[channelIndex] = -1;
      }
      // put the sound to play on the channel
      if (enabled[index]) {
        players[index].realize();
        players[index].setMediaTime(0);
        if ((loopCounts != null) && (loopCounts[index] > 1)) players[index].setLoopCount(loopCounts[index]);
        players[index].start();
        // The channel is claimed only once start() returns; a MediaException leaves it at -1.
        playingIndexes[channelIndex] = index;
      }
      else if ((loopCounts != null) && (loopCounts[index] == 0)) playingIndexes[channelIndex] = index;
    } catch (MediaException ex) {
      players[index].deallocate(); // release the player if it cannot be started
    } catch (Exception ex) { // any other failure is ignored
    }
  }

  //=========================================================================
  // Enable or disable the given sounds (all sounds if 'indexes' is null)
  // - enabling restarts looping sounds that are assigned to a channel (unless paused)
  // - disabling deallocates non-looping sounds and stops looping ones
  //-------------------------------------------------------------------------
  public void setEnabled(boolean enable, int[] indexes) {
    if (indexes == null) { // if array of sounds is not given, use all sounds
      // With a null array, sounds whose player was never created are flagged too; setPlaying()
      // still skips them.
      for (int i = players.length - 1; i >= 0; i--) enabled[i] = enable;
    } // enable/disable sounds
    else {
      for (int i = indexes.length - 1; i >= 0; i--) {
        if ((indexes[i] < 0) || (indexes[i] >= players.length) || (players[indexes[i]] == null)) continue;
        // invalid or not created sounds are ignored
        enabled[indexes[i]] = enable;
      }
    } // enable/disable sounds
    if (enable && !paused) { // start the sounds that are assigned to a channel
      for (int i = 1; i >= 0; i--) {
        int index = playingIndexes[i];
        if (index == -1) continue; // if not supposed to be playing now, skip
        if (indexes != null) {
          int sel = indexes.length - 1;
          for (; sel >= 0; sel--) if (indexes[sel] == index) break;
          // Only channels whose current sound is in the given list are touched.
          if ((sel < 0) || (indexes[sel] != index)) continue; // if not in array of indexes 'sounds', skip
        }
        // startPlayer() only restarts sounds that loop forever, so a one-shot sound that was cut
        // off does not resume.
        startPlayer(index);
      }
    }
    if (enable == false) {
      for (int i = 1; i >= 0; i--) {
        int index = playingIndexes[i];
        if (index == -1) continue; // if not supposed to be playing now, skip
        if (indexes != null) {
          int sel = indexes.length - 1;
          for (; sel >= 0; sel--) if (indexes[sel] == index) break;
          if ((sel < 0) || (indexes[sel] != index)) continue; // if not in array of indexes 'sounds', skip
        } // if given array of indexes 'sounds' don't contain this sound, skip
        try {
          // A non-looping sound is dropped from its channel; a looping one keeps its slot so
          // resume() or enabling can restart it.
          if ((loopCounts == null) || (loopCounts[index] != 0)) { // if not looped
            players[index].deallocate(); // free the memory
            playingIndexes[i] = -1;
          } else players[index].stop(); // looping sound
        } catch (Exception ex) { } // ignore failures
      }
    }
  }

  //=========================================================================
  // Pause all enabled sounds: non-looping ones are deallocated, looping ones stopped
  //-------------------------------------------------------------------------
  public void pause() {
    // Set first so setPlaying() calls that arrive during or after pausing do nothing.
    paused = true;
    for (int i = 1; i >= 0; i--) {
      // Disabled sounds are already silent, so they keep their channel as it is.
      if ((playingIndexes[i] == -1) || !enabled[playingIndexes[i]]) continue; // nothing to pause on this channel
      try {
        if ((loopCounts == null) || (loopCounts[playingIndexes[i]] != 0)) { // if not looped
          players[playingIndexes[i]].deallocate(); // free the memory
          playingIndexes[i] = -1;
        } else players[playingIndexes[i]].stop(); // looping sound
      } catch (Exception ex) { } // ignore failures
    }
  }

  //=========================================================================
  // Resume playing the enabled sounds that are still assigned to a channel
  //-------------------------------------------------------------------------
  public void resume() {
    paused = false;
    for (int i = 1; i >= 0; i--) {
      int index = playingIndexes[i];
      if ((index == -1) || !enabled[index]) continue; // if not supposed to be playing now, skip
      startPlayer(index);
    }
  }

  //=========================================================================
  // Stop playing everything
  // - deallocate() all players assigned to a channel and clear the channels
  //-------------------------------------------------------------------------
  public void stopAll() {
    for (int i = 1; i >= 0; i--) {
      if (playingIndexes[i] == -1) continue;
      try {
        players[playingIndexes[i]].deallocate(); // free the memory
        // The channel is cleared only if deallocate() did not throw.
        playingIndexes[i] = -1;
      } catch (Exception ex) { } // ignore failures
    }
  }

  //=========================================================================
  // Start the player 'index' if it is a looping sound
  //-------------------------------------------------------------------------
  private void startPlayer(int index) {
    if ((loopCounts == null) || (loopCounts[index] != 0)) return; // only looping sounds are restarted
    try {
      players[index].start();
    } catch (Exception ex) { } // ignore failures
  }

  //=========================================================================
  // Release the resources of the player 'index' and remove it from its channel
  //-------------------------------------------------------------------------
  public void release(int index) {
    // Indexes out of range and sounds never created are ignored.
    if ((index < 0) || (index >= players.length)  || (players[index] == null)) return;
    try {
      players[index].deallocate();
      for (int i = 1; i >= 0; i--) {
        if (playingIndexes[i] != index) continue;
        playingIndexes[i] = -1;
        return;
      }
    } catch (Exception ex) { }
  }
}
