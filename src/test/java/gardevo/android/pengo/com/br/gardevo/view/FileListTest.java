/*
 * Tests the screen that lists saved liturgy files, opened through MainActivity's drawer. Before
 * each test two files, Liturgia_ followed by yyyy-MM-dd and .html, are written into the app's
 * external files folder. The tests then open an entry, delete entries one at a time or all at
 * once, and share an entry. Opening a file stores its date in the "data" preferences, and
 * deletions go through an AlertDialog that confirm() accepts.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import gardevo.android.pengo.com.br.gardevo.R;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    /**
     * The main activity provides the drawer whose entries start the list screen with the right
     * intent.
     */
    private MainActivity principal;
    /**
     * The external files folder, where the app keeps and lists saved pages.
     */
    private File pasta;

    @Before
    public void saveTwoFiles() throws Exception {
        principal = Robolectric.buildActivity(MainActivity.class).setup().get();
        pasta = principal.getExternalFilesDir(null);
        for (String dia : new String[]{"2026-03-07", "2026-03-08"}) {
            try (FileWriter arquivo = new FileWriter(new File(pasta, "Liturgia_" + dia + ".html"))) {
                // Each file holds a short line with its own date, so a test can tell which file
                // was shown or sent.
                arquivo.write("<p>Liturgia salva de " + dia + "</p>");
            }
        }
    }

    private FileListActivity openFromDrawer(int item) {
        ((NavigationView) principal.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The drawer only asks for the list screen to start, so the screen is built by hand from
        // the intent it asked for, extras included.
        Intent intent = shadowOf(principal).getNextStartedActivity();
        return Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedFilesAreListedOpenedAndDeletedOneByOne() {
        FileListActivity lista = openFromDrawer(R.id.nav_arquivos);
        ListView listView = lista.findViewById(R.id.listViewContent);
        // Both saved files appear. Their order is not assumed, so each test reads names back from
        // the adapter.
        assertEquals(2, listView.getAdapter().getCount());

        String nome = (String) listView.getAdapter().getItem(0);
        shadowOf(listView).performItemClick(0);
        Intent abrir = shadowOf(lista).getNextStartedActivity();
        assertEquals(nome, abrir.getStringExtra("arquivo"));
        TLiturgiaActivity liturgia = Robolectric.buildActivity(TLiturgiaActivity.class, abrir).setup().get();
        // "Liturgia_" is nine characters, so characters 9 to 19 of the name are the yyyy-MM-dd
        // part written into that file.
        assertTrue(shadowOf((WebView) liturgia.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("Liturgia salva de " + nome.substring(9, 19)));
        // A saved file opens without any dialog, unlike a fetched day, which shows a progress
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferences data = liturgia.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Characters 17 to 19 are the day: "08" becomes 8. The month in the names is 03 but is
        // stored as 2, because the preference keeps Calendar's months, which count from zero.
        assertEquals(Integer.parseInt(nome.substring(17, 19)), data.getInt("dia", 0));
        assertEquals(2, data.getInt("mes", 0));
        assertEquals(2026, data.getInt("ano", 0));

        String outro = (String) listView.getAdapter().getItem(1);
        // The long-click listener is called directly for position 1. Only that file may go, and
        // the adapter must shrink to one entry.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        confirm();
        assertFalse(new File(pasta, outro).exists());
        assertTrue(new File(pasta, nome).exists());
        assertEquals("Arquivo excluido!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, listView.getAdapter().getCount());
    }

    @Test
    public void filesDeletedWhileAwayLeaveNoEntryToTap() {
        // Built without the drawer intent, so the screen opens in plain list mode.
        ActivityController<FileListActivity> lista = Robolectric.buildActivity(FileListActivity.class).setup();
        lista.pause().stop();
        for (File arquivo : pasta.listFiles()) {
            assertTrue(arquivo.delete());
        }
        // Every file was removed while the screen was stopped. After restart and resume the
        // adapter must be gone, so no stale name is left to tap.
        lista.restart().resume();

        assertNull(((ListView) lista.get().findViewById(R.id.listViewContent)).getAdapter());
    }

    @Test
    public void deleteAllAsksThenRemovesEveryFileAndHelpSaysSoon() {
        FileListActivity lista = openFromDrawer(R.id.nav_arquivos);

        lista.findViewById(R.id.fabArquivosHelp).performClick();
        assertEquals("Em breve!", ShadowToast.getTextOfLatestToast());

        lista.findViewById(R.id.fabExcluirTudo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, pasta.listFiles().length);
        confirm();
        // Deleting everything removes the folder itself, not only the files in it, and the screen
        // then closes.
        assertFalse(pasta.exists());
        assertEquals("Todos arquivos apagados!", ShadowToast.getTextOfLatestToast());
        assertTrue(lista.isFinishing());
    }

    @Test
    public void shareModeShowsInstructionsAndSendsTheTappedFile() {
        // The share entry adds extra "acao" set to 1, and the instructions dialog is showing as
        // soon as the screen is built.
        FileListActivity lista = openFromDrawer(R.id.nav_share);
        Dialog instrucoes = ShadowDialog.getLatestDialog();
        assertTrue(instrucoes.isShowing());
        assertEquals("Selecione clicando no arquivo para compartilhar por email!",
                ((TextView) instrucoes.findViewById(android.R.id.message)).getText().toString());

        ListView listView = lista.findViewById(R.id.listViewContent);
        String nome = (String) listView.getAdapter().getItem(1);
        shadowOf(listView).performItemClick(1);

        Intent escolha = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        // The shared text is the chosen file's content with surrounding spaces trimmed, checked
        // against the date in the file's name. Sharing also closes the list screen.
        assertEquals("Liturgia salva de " + nome.substring(9, 19), envio.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
        assertTrue(lista.isFinishing());
    }
}
