/*
 * Follows the font choice from start to end. Picking a spinner entry in ConfigActivity shows a
 * toast and stores the font name under the NOMEDAFONTE preference. PrayerActivity and
 * TLiturgiaActivity then put that name in their page style as font-family, and a new
 * ConfigActivity opens with the same entry selected.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gardevo.android.pengo.com.br.gardevo.R;
import gardevo.android.pengo.com.br.gardevo.util.Preferencia;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Test
    public void pickedFontIsSavedUsedByThePagesAndSelectedAgain() throws Exception {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.fonte_spinner);
        // With nothing stored yet, the spinner starts on "Courier New", which is also the default
        // passed when reading the preference below.
        assertEquals("Courier New", spinner.getSelectedItem().toString());

        spinner.setSelection(2);
        // setSelection hands its listener call to the main looper, so the looper is run before the
        // toast and the stored preference are checked.
        shadowOf(Looper.getMainLooper()).idle();

        String fonte = spinner.getItemAtPosition(2).toString();
        assertEquals("Fonte padrão " + fonte + " selecionada!", ShadowToast.getTextOfLatestToast());
        assertEquals(fonte, new Preferencia().pegarPreferencia(activity, Preferencia.ChavePrefTexto.NOMEDAFONTE.toString(), "Courier New"));

        PrayerActivity oracao = Robolectric.buildActivity(PrayerActivity.class,
                new Intent(activity, PrayerActivity.class).putExtra("quem", 3)).setup().get();
        assertTrue(shadowOf((WebView) oracao.findViewById(R.id.webViewHomenagem)).getLastLoadDataWithBaseURL().data
                .contains("font-family:" + fonte + "\""));
        String hoje = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        // An empty file named for today's date is created first, so the liturgy screen has today's
        // page on disk before it is built. The check only looks at the style wrapper placed around
        // that page.
        new File(activity.getExternalFilesDir(null), "Liturgia_" + hoje + ".html").createNewFile();
        TLiturgiaActivity liturgia = Robolectric.buildActivity(TLiturgiaActivity.class).setup().get();
        assertTrue(shadowOf((WebView) liturgia.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("font-family:" + fonte + "\""));

        ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Position 2 is read back from the preference when a fresh activity is built, not kept
        // from the earlier instance.
        assertEquals(2, ((Spinner) again.findViewById(R.id.fonte_spinner)).getSelectedItemPosition());
    }
}
