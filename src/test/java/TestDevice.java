/*
 * Builds one MicroEmulator device with no window and returns its default Font, so that tests can
 * measure text. On the first call font() makes an EmulatorContext with a no-UI display component
 * and the J2SE input method, display and font manager. It initialises a J2SEDevice with that
 * context, installs the device in DeviceFactory, and only then asks Font for its default.
 */
import javax.microedition.lcdui.Font;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Sets up a MicroEmulator device with no window, as its headless start does, so that Font can
// measure text.
public class TestDevice {
  private static Font font;

  /**
   * The font is cached, so later calls return it without building a second device, and
   * synchronized keeps two threads from both building one.
   */
  public static synchronized Font font() {
    if (font != null) return font;
    EmulatorContext context = new EmulatorContext() {
      private DisplayComponent displayComponent = new NoUiDisplayComponent();
      private InputMethod inputMethod = new J2SEInputMethod();
      // J2SEDeviceDisplay takes the context that is being built.
      private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      private FontManager fontManager = new J2SEFontManager();

      public DisplayComponent getDisplayComponent() { return displayComponent; }
      public InputMethod getDeviceInputMethod() { return inputMethod; }
      public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
      public FontManager getDeviceFontManager() { return fontManager; }
      // Resources are read from the test classpath.
      public java.io.InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
      public boolean platformRequest(String url) { return false; }
    };
    J2SEDevice device = new J2SEDevice();
    device.init(context);
    DeviceFactory.setDevice(device);
    font = Font.getDefaultFont();
    return font;
  }
}
