package tmn.mp3converter;

public class ConverterBackendNative
{
  // Lade lame + ffmpeg + converter
  static
  {
    // Runs once, when the class is first used; a missing library throws UnsatisfiedLinkError
    // there. The converter library is loaded last.
    System.loadLibrary("mp3lame");
    System.loadLibrary("ffmpeg");
    System.loadLibrary("converter");
  }

  // Native Methode, aufrufen für den Konvert
  public native int convert(String videofile, String mp3file, int bitrate);

  // Flag, ob man rausgehen soll
  private int aborting = 0;

  // Konstruktor
  ConverterBackendNative()
  {
  }

  // Progressbar-Handling fuer native code
  private progresshandler progresshandle;
  // Möchte Update-Ausgabe senden
  public void UpdateProgress(float progress)
  {
    // Without a handler set, progress reports are dropped.
    if (progresshandle != null)
      progresshandle.updateprogress(progress);
  }

  /**
   * Setzen, ob Konvertierungs-Thread gekillt werden soll (für Synchonisations-Zwecke an native weitergereicht)
   *
   * @param value 1, wenn gekillt werden soll, 0 sonst
   */
  public void setAbort(int value)
  {
    // Read by the native side through isAbort: 1 stops, 0 continues.
    aborting = value;
  }

  /**
   * Setzt den Empfänger für Fortschrittsmeldungen des native code
   *
   * @param handle
   */
  public void setProgressHandler(progresshandler handle)
  {
    progresshandle = handle;
  }

  /**
   * aborting flag read
   */
  public int isAbort()
  {
    return aborting;
  }

  /**
   * Interface nur für lame-progressbar in backend
   */
  interface progresshandler
  {
    public void updateprogress(float progress);
  }
}
