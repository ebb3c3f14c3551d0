/*
 * Tests the liturgy screen end to end against the local sites. Each test starts LiturgySites and
 * MainActivity, opens TLiturgiaActivity through the drawer or directly, and waits on the progress
 * dialog of the background fetch with awaitFetch. A successful fetch writes Liturgia_ followed by
 * yyyy-MM-dd and .html into the external files folder and loads it into the WebView. The tests
 * cover day stepping, font size and colour controls, full screen and sharing, and three failures:
 * a date outside the sites, a folder that cannot be written and a DomTotal error.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import gardevo.android.pengo.com.br.gardevo.R;
import gardevo.android.pengo.com.br.gardevo.util.Preferencia;
import liturgysites.LiturgySites;

@RunWith(RobolectricTestRunner.class)
public class LiturgyScreenTest {

    private ActivityController<MainActivity> principal;

    @Before
    public void startSitesAndApp() throws Exception {
        LiturgySites.start();
        // The sites are started before the activity is built, so they are already serving when the
        // first fetch begins.
        principal = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void restoreSites() {
        // abaRetirada is static and one test sets it to make DomTotal fail, so it is put back to 0
        // after every test.
        LiturgySites.abaRetirada = 0;
    }

    /** "Liturgia" in the drawer; the started screen is then created as Android would. */
    private TLiturgiaActivity openLiturgy() {
        ((NavigationView) principal.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_conteudo_antigo, 0);
        Intent intent = shadowOf(principal.get()).getNextStartedActivity();
        return Robolectric.buildActivity(TLiturgiaActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the progress dialog of the background fetch is dismissed. */
    private static void awaitFetch() throws InterruptedException {
        // The fetch shows a ProgressDialog while it runs; the test fails here if the latest dialog
        // is not one.
        Dialog progresso = ShadowDialog.getLatestDialog();
        assertTrue(progresso instanceof ProgressDialog);
        // Each pass runs the callbacks waiting on the main looper, then sleeps 50 ms so the
        // background work can move on. 600 passes give the fetch about 30 seconds.
        for (int vezes = 0; vezes < 600; vezes++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!progresso.isShowing()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the fetch did not end");
    }

    private static String page(TLiturgiaActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    private static String format(Calendar dia, String formato) {
        return new SimpleDateFormat(formato, new Locale("pt", "BR")).format(dia.getTime());
    }

    private static Calendar today(int dias) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DATE, dias);
        return dia;
    }

    private File saved(Calendar dia) {
        // Builds the same name the app saves under, from the date in yyyy-MM-dd.
        return new File(principal.get().getExternalFilesDir(null), "Liturgia_" + format(dia, "yyyy-MM-dd") + ".html");
    }

    @Test
    public void liturgyOfTheDayIsFetchedSavedAndShown() throws Exception {
        TLiturgiaActivity liturgia = openLiturgy();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitFetch();

        assertTrue(saved(today(0)).exists());
        String pagina = page(liturgia);
        assertTrue(pagina, pagina.contains("Liturgia Diária - "));
        assertTrue(pagina.contains(format(today(0), "dd/MM/yyyy")));
        assertTrue(pagina.contains("rogai por nós!"));
        // Default look: the fundo colour as background, Courier New, size 3 and white text.
        assertTrue(pagina.contains("<body bgcolor=\"" + liturgia.getString(R.string.fundo) + "\">"
                + "<font style=\"font-family:Courier New\" size=3 color=white>"));

        // Pausing and resuming the main screen refreshes its line, which must now count the one
        // file just saved next to version 15.0.
        principal.pause().resume();
        assertEquals("v 15.0\nArquivo(s): 1", ((TextView) principal.get().findViewById(R.id.txtVersao)).getText().toString());
    }

    @Test
    public void previousAndNextDayFetchThoseDays() throws Exception {
        TLiturgiaActivity liturgia = openLiturgy();
        awaitFetch();

        // Moves to tomorrow, so a new fetch runs and its file is saved.
        liturgia.findViewById(R.id.bimgDataDMaisUm).performClick();
        awaitFetch();
        assertTrue(saved(today(1)).exists());
        assertTrue(page(liturgia).contains(format(today(1), "dd/MM/yyyy")));

        liturgia.findViewById(R.id.bimgDataDMenosUm).performClick();
        // Two clicks from tomorrow step back through today to yesterday. The wait comes only after
        // the second click, and only yesterday's file and date are checked.
        liturgia.findViewById(R.id.bimgDataDMenosUm).performClick();
        awaitFetch();
        assertTrue(saved(today(-1)).exists());
        assertTrue(page(liturgia).contains(format(today(-1), "dd/MM/yyyy")));
    }

    @Test
    public void pageControlsChangeSizeColoursScreenAndShare() throws Exception {
        TLiturgiaActivity liturgia = openLiturgy();
        awaitFetch();

        // The size starts at 3. Two decreases reach 1, and a third shows the limit toast instead.
        for (int tamanho = 2; tamanho >= 1; tamanho--) {
            liturgia.findViewById(R.id.bimgFonteDiminuir).performClick();
            assertTrue(page(liturgia).contains(" size=" + tamanho + " "));
        }
        liturgia.findViewById(R.id.bimgFonteDiminuir).performClick();
        assertEquals("Tamanho limite alcançado!", ShadowToast.getTextOfLatestToast());
        for (int tamanho = 2; tamanho <= 9; tamanho++) {
            liturgia.findViewById(R.id.bimgFonteAumentar).performClick();
            assertTrue(page(liturgia).contains(" size=" + tamanho + " "));
        }
        // The toast is cleared so the next limit message can only come from the click at 9, the
        // upper limit, not from the earlier one at 1.
        ShadowToast.reset();
        liturgia.findViewById(R.id.bimgFonteAumentar).performClick();
        assertEquals("Tamanho limite alcançado!", ShadowToast.getTextOfLatestToast());
        assertTrue(page(liturgia).contains(" size=9 "));

        ImageButton fundo = liturgia.findViewById(R.id.bimgFundo);
        fundo.performClick();
        // The background button toggles to a white page with black text and keeps size 9. Its icon
        // changes to lightoff; a second click brings back the fundo colour, white text and the
        // lighton icon.
        assertTrue(page(liturgia).contains("<body bgcolor=\"white\"><font style=\"font-family:Courier New\" size=9 color=black>"));
        assertEquals(R.drawable.lightoff, shadowOf(fundo.getDrawable()).getCreatedFromResId());
        fundo.performClick();
        assertTrue(page(liturgia).contains("<body bgcolor=\"" + liturgia.getString(R.string.fundo) + "\">"));
        assertTrue(page(liturgia).contains(" color=white>"));
        assertEquals(R.drawable.lighton, shadowOf(fundo.getDrawable()).getCreatedFromResId());

        ImageButton telaCheia = liturgia.findViewById(R.id.bimgFullScreen);
        // Full screen is a window flag. Each click toggles FLAG_FULLSCREEN and changes the arrow
        // icon between down and up.
        assertEquals(0, liturgia.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        telaCheia.performClick();
        assertTrue((liturgia.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(android.R.drawable.arrow_down_float, shadowOf(telaCheia.getDrawable()).getCreatedFromResId());
        telaCheia.performClick();
        assertEquals(0, liturgia.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(android.R.drawable.arrow_up_float, shadowOf(telaCheia.getDrawable()).getCreatedFromResId());

        liturgia.findViewById(R.id.bimgCompartilhar).performClick();
        Intent escolha = shadowOf(liturgia).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // The subject is the Portuguese weekday and date of the shown day, in upper case under the
        // pt-BR locale.
        assertEquals("Liturgia diária - " + format(today(0), "EEEE - dd/MM/yyyy").toUpperCase(new Locale("pt", "BR")),
                envio.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("rogai por nós!"));
    }

    @Test
    public void dateOutsideTheSitesEndsOnTheErrorScreen() throws Exception {
        Calendar longe = today(60);
        // The date is stored with Calendar's zero-based month. The activity is then built
        // directly, without the drawer, so this stored date is used.
        new Preferencia().gravarPreferenciaData(principal.get(), longe.get(Calendar.DAY_OF_MONTH), longe.get(Calendar.MONTH), longe.get(Calendar.YEAR));
        TLiturgiaActivity liturgia = Robolectric.buildActivity(TLiturgiaActivity.class).setup().get();
        awaitFetch();

        Intent erro = shadowOf(liturgia).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), erro.getComponent().getClassName());
        assertEquals("Erro na captura do cabeçalho na Canção Nova!", erro.getStringExtra("erro"));
        assertTrue(liturgia.isFinishing());
        // After the error the screen hands the message to InstructionActivity, closes, and saves
        // no file for that date.
        assertFalse(saved(longe).exists());
    }

    @Test
    public void saveErrorEndsOnTheErrorScreenWithoutFetchingAgain() throws Exception {
        File pasta = principal.get().getExternalFilesDir(null);
        // The folder is replaced by a plain file of the same name, so saving the fetched page
        // throws an IOException.
        assertTrue(pasta.delete() && pasta.createNewFile());
        TLiturgiaActivity liturgia = openLiturgy();
        awaitFetch();
        // The looper runs a while longer after the fetch, so a second fetch or a second error
        // screen would show up in the check below.
        for (int vezes = 0; vezes < 20; vezes++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Intent erro = shadowOf(liturgia).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), erro.getComponent().getClassName());
        assertTrue(erro.getStringExtra("erro"), erro.getStringExtra("erro").startsWith("criarArquivo (IOException): "));
        assertEquals(null, shadowOf(liturgia).getNextStartedActivity());
        assertTrue(liturgia.isFinishing());
    }

    @Test
    public void domTotalErrorAsksToLoadCancaoNovaOnly() throws Exception {
        // A value of 1 makes the DomTotal part fail. The screen must then ask a question in a
        // dialog and not go to the error screen.
        LiturgySites.abaRetirada = 1;
        TLiturgiaActivity liturgia = openLiturgy();
        awaitFetch();

        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pergunta.isShowing());
        assertEquals(null, shadowOf(liturgia).getNextStartedActivity());

        // Put back before answering, so the retry that loads Canção Nova only can succeed and save
        // today's file.
        LiturgySites.abaRetirada = 0;
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Carregando apenas Canção Nova", ShadowToast.getTextOfLatestToast());
        awaitFetch();
        assertTrue(saved(today(0)).exists());
        assertTrue(page(liturgia).contains("rogai por nós!"));
    }
}
