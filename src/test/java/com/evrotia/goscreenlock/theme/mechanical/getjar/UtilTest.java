/*
 * Checks small helpers under Robolectric: AppUtils.setComponentEnabled's effect on a component's
 * state, country and locale codes matching the default Locale, XorCipher output against Base64 of
 * the UTF-8 bytes with and without a key, and DisplayUtil's date formatting.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setComponentEnabledDisablesTheComponent() {
        // Called with no state argument, yet the component is expected to end up disabled.
        AppUtils.setComponentEnabled(app, app.getPackageName(), GOScreenLockInstallDialog.class.getName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
            .getComponentEnabledSetting(new ComponentName(app, GOScreenLockInstallDialog.class)));
    }

    @Test
    public void countryCodesFallBackToTheLocale() {
        String country = Locale.getDefault().getCountry().toLowerCase();
        assertEquals(country, CountryCodeUtil.getSimCountryCode(app));
        assertEquals(Locale.getDefault().getLanguage() + "_" + country, CountryCodeUtil.getLocaleCode(app));
    }

    @Test
    public void xorCipherWithAKeyXorsThenEncodesInLinesOf76() throws Exception {
        StringBuilder text = new StringBuilder();
        // Builds "0||1||...39||", 120 bytes, well over the 57 bytes one 76-character Base64 line
        // holds, so the output spans three lines.
        for (int i = 0; i < 40; i++) {
            text.append(i).append("||");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        // An empty key leaves the bytes unchanged: plain MIME Base64, lines joined by \n, no
        // trailing break.
        assertEquals(Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(bytes), XorCipher.xorEncrypt(text.toString(), ""));
        byte[] xored = bytes.clone();
        for (int i = 0; i < xored.length; i++) {
            // Xoring each byte with 'a' and then 'b' equals one xor with 'a' ^ 'b', which is 3.
            xored[i] ^= 'a' ^ 'b';
        }
        assertEquals(Base64Encoder.encode(xored), XorCipher.xorEncrypt(text.toString(), "ab"));
        // One byte encodes to two characters plus == padding.
        assertEquals("YQ==", Base64Encoder.encode(new byte[] {'a'}));
    }

    @Test
    public void displayUtilFormatsDatesWithWeekdayNamesAndHours() {
        java.util.Date now = new java.util.Date();
        // Expected text uses Locale.US weekday names; kk gives hours 1 to 24.
        assertEquals(new java.text.SimpleDateFormat("EEEE yyyy-MM-dd kk:mm", Locale.US).format(now),
            DisplayUtil.formatDate("EEEE yyyy-MM-dd kk:mm", app));
    }
}
