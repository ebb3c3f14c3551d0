/*
 * Tests the launcher screen, MainActivity. It is started from the app's launch intent and shows
 * the version and the number of saved files. It holds a wake lock. Each of its six drawer entries
 * starts its own screen, and the options menu opens the store page. The drawer's Liturgia entry
 * also stores today's date in the "data" preferences before starting the liturgy screen.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Calendar;

import gardevo.android.pengo.com.br.gardevo.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the launch intent declared for the package points to MainActivity before it
        // is used to build the activity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private Intent openFromDrawer(MainActivity activity, int item) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer must have exactly six entries, and each call presses one of them and returns
        // the intent it started.
        assertEquals(6, drawer.getMenu().size());
        drawer.getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void startShowsVersionSavedFilesAndHoldsTheScreen() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // One file named like a saved page is enough for the count shown, even though it is empty.
        assertTrue(new File(dir, "Liturgia_2026-01-01.html").createNewFile());

        MainActivity activity = start();

        assertEquals("v 15.0\nArquivo(s): 1", ((TextView) activity.findViewById(R.id.txtVersao)).getText().toString());
        // The wake lock taken at start must still be held, which keeps the screen on.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity activity = start();

        assertOpens(TLiturgiaActivity.class, openFromDrawer(activity, R.id.nav_conteudo_antigo));
        Calendar hoje = Calendar.getInstance();
        android.content.SharedPreferences data = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals(hoje.get(Calendar.DAY_OF_MONTH), data.getInt("dia", 0));
        // The month is stored as Calendar's zero-based value. The default is -1 because 0 is a
        // valid month.
        assertEquals(hoje.get(Calendar.MONTH), data.getInt("mes", -1));
        assertEquals(hoje.get(Calendar.YEAR), data.getInt("ano", 0));

        assertOpens(InstructionActivity.class, openFromDrawer(activity, R.id.nav_instrucoes));
        Intent arquivos = openFromDrawer(activity, R.id.nav_arquivos);
        assertOpens(FileListActivity.class, arquivos);
        // The list and share entries open the same screen. Only share adds "acao" set to 1, which
        // the list screen reads as share mode.
        assertTrue(!arquivos.hasExtra("acao"));
        Intent compartilhar = openFromDrawer(activity, R.id.nav_share);
        assertOpens(FileListActivity.class, compartilhar);
        assertEquals(1, compartilhar.getIntExtra("acao", 0));
        assertOpens(PrayerListActivity.class, openFromDrawer(activity, R.id.nav_oracoes));
        assertOpens(ConfigActivity.class, openFromDrawer(activity, R.id.nav_config));
    }

    @Test
    public void menuItemOpensTheStorePage() {
        MainActivity activity = start();

        // clickMenuItem returns true only if the activity handled the item. It then starts a view
        // intent for the app's store page.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));

        Intent loja = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=br.com.pengo.android.gardevo"), loja.getData());
    }
}
