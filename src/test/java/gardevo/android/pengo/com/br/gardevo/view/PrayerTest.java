/*
 * Checks the prayer screens through Robolectric, starting each case from the prayer list as a user
 * would. The helper `open` builds the list, clicks one row, takes the intent that click started
 * and builds a PrayerActivity from it. The helper `page` reads the HTML that activity last loaded
 * into its WebView. All three tests assert against that HTML after each button click: row
 * contents, the font size limits and the background toggle.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gardevo.android.pengo.com.br.gardevo.R;

@RunWith(RobolectricTestRunner.class)
public class PrayerTest {

    /**
     * TITULOS and TEXTOS run parallel by row: row i must open a screen titled TITULOS[i] whose
     * page contains TEXTOS[i].
     */
    private static final String[] TITULOS = {"Alcançar qualquer graça", "Ato Penitencial", "Credo", "Glória",
            "Glória ao Pai", "Oração Poderosa", "Oração de Proteção", "Santo Rosário"};
    private static final String[] TEXTOS = {"Pedi e recebereis", "Confesso a Deus todo-poderoso",
            "Creio em Deus Pai todo-poderoso", "Glória a Deus nas alturas", "Como era no princípio",
            "em vós deposito toda a minha confiança", "cobri-me com o vosso manto", "Mistérios Luminosos"};

    private PrayerActivity open(int linha) {
        PrayerListActivity lista = Robolectric.buildActivity(PrayerListActivity.class).setup().get();
        ListView listView = lista.findViewById(R.id.listViewContent);
        // Fails early if the list stops having 8 rows, since both arrays and the loop in
        // eachRowOpensItsPrayer assume that count.
        assertEquals(8, listView.getAdapter().getCount());
        shadowOf(listView).performItemClick(linha);
        // The intent is the one the row click started, so the prayer screen gets exactly what the
        // list sent.
        Intent intent = shadowOf(lista).getNextStartedActivity();
        return Robolectric.buildActivity(PrayerActivity.class, intent).setup().get();
    }

    private static String page(PrayerActivity activity) {
        // Only content passed through loadDataWithBaseURL shows here, and each reload after a
        // button click replaces it.
        return shadowOf((WebView) activity.findViewById(R.id.webViewHomenagem)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void eachRowOpensItsPrayer() {
        for (int linha = 0; linha < 8; linha++) {
            PrayerActivity activity = open(linha);
            assertEquals(TITULOS[linha], activity.getTitle().toString());
            assertTrue(TITULOS[linha], page(activity).contains(TEXTOS[linha]));
        }
    }

    @Test
    public void textSizeStaysWithinOneAndNine() {
        PrayerActivity activity = open(2);
        // Row 2 starts at size 3. The spaces around the pattern tie the match to the whole
        // attribute value.
        assertTrue(page(activity).contains(" size=3 "));

        // Two clicks step the size 3→2→1.
        for (int tamanho = 2; tamanho >= 1; tamanho--) {
            activity.findViewById(R.id.bimgFonteDiminuirOra).performClick();
            assertTrue(page(activity).contains(" size=" + tamanho + " "));
        }
        // A third click at 1 must warn with a toast and leave the size at 1.
        activity.findViewById(R.id.bimgFonteDiminuirOra).performClick();
        assertEquals("Tamanho limite alcançado!", ShadowToast.getTextOfLatestToast());
        assertTrue(page(activity).contains(" size=1 "));

        // Eight clicks step the size 1→9.
        for (int tamanho = 2; tamanho <= 9; tamanho++) {
            activity.findViewById(R.id.bimgFonteAumentarOra).performClick();
            assertTrue(page(activity).contains(" size=" + tamanho + " "));
        }
        // The earlier limit toast has the same text and would still be the latest, so without this
        // reset the next assert would pass even if no toast were shown.
        ShadowToast.reset();
        activity.findViewById(R.id.bimgFonteAumentarOra).performClick();
        assertEquals("Tamanho limite alcançado!", ShadowToast.getTextOfLatestToast());
        assertTrue(page(activity).contains(" size=9 "));
    }

    @Test
    public void backgroundButtonSwitchesColoursAndImage() {
        PrayerActivity activity = open(0);
        // The default background colour comes from a string resource, and the default text colour
        // is white.
        String fundo = activity.getString(R.string.fundo);
        ImageButton botao = activity.findViewById(R.id.bimgFundoOra);
        assertTrue(page(activity).contains("<body bgcolor=\"" + fundo + "\">"));
        assertTrue(page(activity).contains(" color=white>"));

        // The first click gives a white background, black text and the lightoff icon. A second
        // click restores the defaults and the lighton icon.
        botao.performClick();
        assertTrue(page(activity).contains("<body bgcolor=\"white\">"));
        assertTrue(page(activity).contains(" color=black>"));
        // The drawable's source resource id tells which icon the button now shows.
        assertEquals(R.drawable.lightoff, shadowOf(botao.getDrawable()).getCreatedFromResId());

        botao.performClick();
        assertTrue(page(activity).contains("<body bgcolor=\"" + fundo + "\">"));
        assertTrue(page(activity).contains(" color=white>"));
        assertEquals(R.drawable.lighton, shadowOf(botao.getDrawable()).getCreatedFromResId());
    }
}
