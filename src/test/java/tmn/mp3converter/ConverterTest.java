/*
 * Robolectric tests that run ConverterBackend on a sample clip, check the output size and the
 * progress callbacks, abort a conversion from its update handler, and pass an install-referrer
 * intent to ReferrerReceiver, expecting one local deep-link broadcast.
 */
package tmn.mp3converter;

import static org.junit.Assert.*;

import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import com.google.android.gms.appinvite.AppInviteReferral;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

// Native Lib: alle Tests in einer Klasse
@RunWith(RobolectricTestRunner.class)
public class ConverterTest
{
  @Test
  public void convert()
  {
    List<Float> progress = new ArrayList<>();
    ConverterBackend backend = new ConverterBackend();
    backend.setUpdateHandler(progress::add);
    assertEquals(0, backend.convert("src/test/resources/clip.mp4", "target/clip.mp3", 128));
    // At 128 kbit/s, three seconds make 3 * 128000 / 8 = 48000 bytes, give or take 4000.
    assertEquals(3 * 128000 / 8, new java.io.File("target/clip.mp3").length(), 4000);
    // The last progress update must be 100.
    assertEquals(100, progress.get(progress.size() - 1), 0);
    assertTrue(backend.convert("missing.mp4", "target/clip.mp3", 128) < 0);
  }

  @Test
  public void abort()
  {
    ConverterBackend backend = new ConverterBackend();
    // The first progress update requests an abort, so convert returns 1 rather than 0.
    backend.setUpdateHandler(progress -> backend.doAbort());
    assertEquals(1, backend.convert("src/test/resources/clip.mp4", "target/abort.mp3", 128));
    assertTrue(backend.isAbortSet());
    assertFalse(backend.isConvertingProgress());
  }

  @Test
  public void referrer()
  {
    Context context = RuntimeEnvironment.getApplication();
    List<Intent> received = new ArrayList<>();
    LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent intent)
      {
        received.add(intent);
      }
    }, new IntentFilter("tmn.mp3converter.DEEP_LINK_ACTION"));
    new ReferrerReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", "invitation_id%3D42%26deep_link_id%3Dhttp%253A%252F%252Fa.b"));
    // Local broadcasts arrive through the main looper, so it is idled before checking.
    ShadowLooper.idleMainLooper();
    assertEquals(1, received.size());
    assertEquals("42", AppInviteReferral.getInvitationId(received.get(0)));
    assertEquals("http://a.b", AppInviteReferral.getDeepLink(received.get(0)));
  }
}
