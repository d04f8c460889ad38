package app.network2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.AEADBadTagException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The body cipher every backend request and reply goes through (the start, onboarding and the rest of the /a/v1 calls). */
@RunWith(RobolectricTestRunner.class)
public class AesGcmCipherTest {
    private final byte[] body = "{\"prefer_host\":\"\"}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void roundTripsWithAFreshIvEachTime() throws Exception {
        byte[] a = AesGcmCipher.INSTANCE.encrypt(body);
        byte[] b = AesGcmCipher.INSTANCE.encrypt(body);
        assertEquals(16, a[0]);
        assertEquals(1 + 16 + body.length + 16, a.length);
        assertFalse(Arrays.equals(a, b));
        assertArrayEquals(body, AesGcmCipher.INSTANCE.decrypt(a));
        assertArrayEquals(new byte[0], AesGcmCipher.INSTANCE.decrypt(new byte[0]));
    }

    @Test
    public void refusesATamperedBody() {
        byte[] sealed = AesGcmCipher.INSTANCE.encrypt(body);
        sealed[sealed.length - 1] ^= 1;
        try {
            AesGcmCipher.INSTANCE.decrypt(sealed);
            fail("a tampered reply was accepted");
        } catch (Exception e) {
            assertEquals(AEADBadTagException.class, e.getClass());
        }
    }
}
