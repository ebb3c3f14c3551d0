/*
 * Tests LiturgiaHelper's fetch paths against the local sites that LiturgySites starts before each
 * test. buscarIsolado reads one named source, buscarMesclado combines DomTotal prayers with Canção
 * Nova readings, and buscarDomTotal returns DomTotal's whole coloured region. Each test builds a
 * helper from a Calendar through helper(), which sets both the preference date and the Portuguese
 * date label, then checks the returned HTML for section headings and for the date. Several tests
 * also fetch the following day and expect different text, so the output is tied to the date.
 * Failures are checked through both the thrown message and getMensagemErro.
 */
package gardevo.android.pengo.com.br.gardevo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import gardevo.android.pengo.com.br.gardevo.util.JsoupHelper;
import liturgysites.LiturgySites;

@RunWith(RobolectricTestRunner.class)
public class LiturgiaHelperTest {

    /** Started inside Robolectric's sandbox, so that its TLS provider serves the app's https. */
    @Before
    public void startSites() throws Exception {
        LiturgySites.start();
    }

    @After
    public void restoreSites() {
        // linksRelativos is a static field, so it is put back here to keep the relative-link mode
        // that one test turns on from reaching the tests after it.
        LiturgySites.linksRelativos = false;
    }

    /** Today plus the given days, moved on to the next weekday or Sunday as asked. */
    private static Calendar dia(int dias, boolean domingo) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DATE, dias);
        // Steps forward a day at a time until being Sunday matches the flag. With domingo false, a
        // Sunday moves on to Monday. With domingo true, a weekday moves forward up to six days to
        // the next Sunday.
        while ((dia.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != domingo) {
            dia.add(Calendar.DATE, 1);
        }
        return dia;
    }

    private static Calendar diaSeguinte(Calendar dia) {
        // Calendar.add changes the object it is called on, so the copy keeps the caller's day
        // unchanged for its own later assertions.
        Calendar seguinte = (Calendar) dia.clone();
        seguinte.add(Calendar.DATE, 1);
        return seguinte;
    }

    private static String data(Calendar dia) {
        // Locale.ROOT keeps the zero-padded day/month/year form free of the default locale, so it
        // can be compared with the dates in the fetched text.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(dia.getTime());
    }

    private static LiturgiaHelper helper(Calendar dia) {
        LiturgiaHelper helper = new LiturgiaHelper();
        helper.setDataPreferencia(dia);
        // The label is the Portuguese weekday name, a dash, then dd/MM/yyyy, formatted in pt-BR so
        // the weekday matches the one the pages use.
        helper.setDataLiturgia(new SimpleDateFormat("EEEE - dd/MM/yyyy", new Locale("pt", "BR")).format(dia.getTime()));
        return helper;
    }

    @Test
    public void cancaoNovaGivesItsReadingsAndSaintForTheDate() throws Exception {
        Calendar dia = dia(1, false);
        String liturgia = helper(dia).buscarIsolado("CancaoNova");

        assertTrue(liturgia, liturgia.contains("Liturgia Diária - "));
        assertTrue(liturgia.contains(data(dia)));
        assertTrue(liturgia.contains("Primeira Leitura ("));
        assertTrue(liturgia.contains("<b>Salmo "));
        assertTrue(liturgia.contains("<b>Evangelho ("));
        assertTrue(liturgia.contains("rogai por nós!"));
        // The day comes from dia(1, false), which is never a Sunday, so a weekday page must carry
        // no second reading.
        assertFalse(liturgia.contains("Segunda Leitura"));
        assertFalse(liturgia.contains("Erro conectando ao servidor"));

        // Different text for the next day shows that the result follows the requested date and is
        // not fixed content.
        assertNotEquals(liturgia, helper(diaSeguinte(dia)).buscarIsolado("CancaoNova"));
    }

    @Test
    public void sundayAddsTheSecondReadingAndAWeekdayLeavesItOut() throws Exception {
        Calendar domingo = dia(1, true);
        // The Sunday second reading is checked on each of the three paths: Canção Nova alone,
        // DomTotal alone and the merged page.
        assertTrue(helper(domingo).buscarIsolado("CancaoNova").contains("Segunda Leitura (Rm 15,4-9)"));
        assertTrue(helper(domingo).buscarIsolado("DomTotal").contains("Segunda Leitura (Rm 15,4-9)"));
        assertTrue(helper(domingo).buscarMesclado().contains("Segunda Leitura (Rm 15,4-9)"));

        Calendar semana = dia(1, false);
        LiturgiaHelper helper = helper(semana);
        assertFalse(helper.buscarMesclado().contains("Segunda Leitura"));
        // After a successful merged fetch the error message stays empty and is not null.
        assertEquals("", helper.getMensagemErro());
    }

    @Test
    public void relativeDayLinksAreResolvedAgainstTheListPage() throws Exception {
        // Makes the served list page give relative day links, which the helper must resolve
        // against the list page's address before it can follow them.
        LiturgySites.linksRelativos = true;
        String liturgia = helper(dia(1, false)).buscarIsolado("CancaoNova");

        assertTrue(liturgia, liturgia.contains("<b>Evangelho ("));
        assertTrue(liturgia.contains("rogai por nós!"));
    }

    @Test
    public void domTotalGivesItsSectionsForTheDate() throws Exception {
        Calendar dia = dia(2, false);
        String liturgia = helper(dia).buscarIsolado("DomTotal");

        // DomTotal's heading writes the day and month without padding, and Calendar.MONTH counts
        // from zero, hence the +1. Day 5 of month index 2 gives "5/3/" and then the year, where
        // data() would give "05/03/".
        String diaMesAno = dia.get(Calendar.DAY_OF_MONTH) + "/" + (dia.get(Calendar.MONTH) + 1) + "/" + dia.get(Calendar.YEAR);
        assertTrue(liturgia, liturgia.contains("<center>" + diaMesAno + "<br><br>"));
        assertTrue(liturgia.contains(data(dia)));
        for (String secao : new String[]{"Antífona de entrada", "Oração", "Primeira Leitura (", "Salmo responsorial",
                "Comentário ao Evangelho", "Sobre as oferendas", "Antífona da Comunhão", "Depois da Comunhão"}) {
            assertTrue(secao, liturgia.contains(secao));
        }
        assertTrue(liturgia.contains("Salmo responsorial</b><br><br><p><b>Salmo "));
        // No literal backslash-u00 sequence may be left in the text, so escaped characters from
        // the source must reach the result already turned into letters.
        assertFalse(liturgia.contains("\\u00"));
        assertFalse(liturgia.contains("Erro conectando ao servidor"));

        assertNotEquals(liturgia, helper(diaSeguinte(dia)).buscarIsolado("DomTotal"));
    }

    @Test
    public void paulusGivesTodaysSections() throws Exception {
        // The Paulus path is checked only for today's date, so no day offset is applied here.
        String liturgia = helper(Calendar.getInstance()).buscarIsolado("Paulus");

        assertTrue(liturgia, liturgia.contains(data(Calendar.getInstance())));
        for (String secao : new String[]{"Antífona de entrada", "Primeira Leitura", "Salmo responsorial",
                "Aclamação ao Evangelho", "Aleluia", "Comentário ao Evangelho", "Sobre as oferendas",
                "Antífona da Comunhão", "Depois da Comunhão"}) {
            assertTrue(secao, liturgia.contains(secao));
        }
        assertFalse(liturgia.contains("Erro conectando ao servidor"));
    }

    @Test
    public void mergedTakesDomTotalPrayersAndCancaoNovaReadings() throws Exception {
        Calendar dia = dia(3, false);
        String liturgia = helper(dia).buscarMesclado();

        assertTrue(liturgia, liturgia.contains("Antífona de entrada"));
        assertTrue(liturgia.contains("Comentário ao Evangelho"));
        assertTrue(liturgia.contains("<b>Evangelho ("));
        assertTrue(liturgia.contains("rogai por nós!"));
        assertFalse(liturgia.contains("Erro conectando ao servidor"));

        assertNotEquals(liturgia, helper(diaSeguinte(dia)).buscarMesclado());
    }

    @Test
    public void domTotalWholeGivesTheMarkedRegionColoured() throws Exception {
        Calendar dia = dia(4, false);
        String liturgia = helper(dia).buscarDomTotal();

        assertTrue(liturgia, liturgia.length() > 300);
        assertTrue(liturgia.contains(data(dia)));
        assertTrue(liturgia.contains("<font color="));
        assertTrue(liturgia.contains("Evangelho ("));
    }

    @Test
    public void dateOutsideTheLinkListsThrowsTheMessage() {
        // Sixty days ahead lies outside the day links the sites list, so the lone Canção Nova
        // fetch stops at the header. Sixty days back stops the merged fetch at the first reading.
        // In both cases the thrown message is also kept in getMensagemErro.
        LiturgiaHelper isolado = helper(dia(60, false));
        try {
            isolado.buscarIsolado("CancaoNova");
            fail();
        } catch (Exception e) {
            assertEquals("Erro na captura do cabeçalho na Canção Nova!", e.getMessage());
            assertEquals(e.getMessage(), isolado.getMensagemErro());
        }
        LiturgiaHelper mesclado = helper(dia(-60, false));
        try {
            mesclado.buscarMesclado();
            fail();
        } catch (Exception e) {
            assertEquals("Erro na captura da Primeira Leitura na Canção Nova!", e.getMessage());
            assertEquals(e.getMessage(), mesclado.getMensagemErro());
        }
    }

    @Test
    public void onlineHelpersReadTheSettingsAndTheLiturgyElement() {
        JsoupHelper jsoupHelper = new JsoupHelper();
        // The online setting "VS" gives "15.0", the same version that MainActivity shows as "v
        // 15.0".
        assertEquals("15.0", jsoupHelper.pegaConfiguracaoOnline("VS"));

        Calendar dia = dia(0, false);
        // The query takes the day, the month (Calendar.MONTH plus one) and the year without
        // padding. pegaTexto must return the content of the liturgia element without the element's
        // own opening div tag.
        String texto = jsoupHelper.pegaTexto("http://liturgia.cancaonova.com/pb/liturgia/?sDia=" + dia.get(Calendar.DAY_OF_MONTH)
                + "&sMes=" + (dia.get(Calendar.MONTH) + 1) + "&sAno=" + dia.get(Calendar.YEAR));
        assertTrue(texto, texto.contains("<b>Evangelho ("));
        assertFalse(texto.contains("<div id=\"liturgia\">"));
    }
}
