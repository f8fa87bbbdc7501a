package tmn.mp3converter;

public class ConverterBackend implements ConverterBackendNative.progresshandler
{
  private ConverterBackendNative convnative = new ConverterBackendNative();
  private updatehandle updatehandleimpl;

  /**
   * Konstruktor
   */
  public ConverterBackend()
  {
    convnative.setProgressHandler(this);
  }

  /**
   * Flag abfragen, ob Konvertierung abgebrochen werden soll
   */
  public boolean isAbortSet()
  {
    // Only the value 1 counts as abort; any other value continues.
    return (convnative.isAbort() == 1);
  }

  /**
   * Interface für Callback an GUI setzen
   * @param handle
   */
  public void setUpdateHandler(updatehandle handle)
  {
    updatehandleimpl = handle;
  }

  private boolean isConverting = false;
  /**
   * Liefert Flag, ob gerade in Fortschritt
   *
   */
  public boolean isConvertingProgress()
  {
    return isConverting;
  }

  /**
   * Aus gegebener Video-Quelldatei eine MP3 im Zieloutput erzeugen
   * Abbruch über doAbort() möglich
   *
   * @param videofile
   * @param mp3file
   * @param bitrate
   */
  public synchronized int convert(String videofile, String mp3file, int bitrate)
  {
    // Reset here so an abort left over from an earlier run does not end this conversion at once.
    convnative.setAbort(0);

    isConverting = true;
    // Blocks until the native side returns; progress arrives through updateprogress during this
    // call.
    int result = convnative.convert(videofile, mp3file, bitrate);
    isConverting = false;

    return result;
  }

  /**
   * Gibt native Lib ein Steuer-Flag, frühzeitig abzubrechen
   *
   */
  public void doAbort()
  {
    convnative.setAbort(1);
    // Cleared before the native call returns, so isConvertingProgress can report false while
    // convert is still running.
    isConverting = false;
  }

  /**
   * Implementierung interface f. Rückmeldung vom native code
   *
   * @param progress
   */
  @Override
  public void updateprogress(float progress)
  {
    // Leite Aufruf nach oben durch
    if (updatehandleimpl != null)
      updatehandleimpl.progress(progress);
  }

  /**
   * für callback an GUI
   */
  interface updatehandle
  {
    public void progress(float progress);
  }
}
