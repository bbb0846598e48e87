/**
 * Declares a channel-based player for indexed sounds: call init first, then initNextSound
 * repeatedly until it returns 0, then control playback with setPlaying, setEnabled, pause, resume
 * and stopAll.
 */
public interface SoundPlayer {
  public int getChannelCount();

  public void init(Object soundSource, int[] channelAssignments, int[] priorities, int[] loopCounts, int[] volumeControl) throws IllegalArgumentException;
  public int initNextSound() throws Exception;

  public void setPlaying(int index, boolean value);
  public void release(int index);

  public void setEnabled(boolean value, int[] indexes) throws IllegalArgumentException;
  public void pause();
  public void resume();
  public void stopAll();
}
