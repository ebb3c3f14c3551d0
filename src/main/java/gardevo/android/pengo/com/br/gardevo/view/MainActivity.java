/*
 * Main screen: it loads a banner ad, shows the app version with the count of saved files, and
 * routes drawer items to the other screens. A screen-dim wake lock keeps the display on while this
 * screen is in front. onCreate creates and acquires the lock, onPause releases it, and onResume
 * takes it again and refreshes the version text, so the file count reflects deletions made
 * elsewhere. The share item opens FileListActivity with acao 1, and the file list item opens it
 * without an extra.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.Calendar;

import gardevo.android.pengo.com.br.gardevo.R;
import gardevo.android.pengo.com.br.gardevo.util.Preferencia;

/**
 * Exibe o conteudo principal da aplicação
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    //Wake Lock
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Default text; getVersion overwrites it before anything is shown.
     */
    String versao = "v 1.0";

    private AdView myAdView;

    /**
     * Ciclo de vida da aplicação
     */
    protected void onResume() {
        super.onResume();
        // Taken again after onPause released it, so the screen stays on while this screen shows.
        if (!mWakeLock.isHeld())
            mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        getVersion();
    }

    /**
     * Ciclo de vida da aplicação
     *
     * @param savedInstanceState savedInstance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The listener ignores the result, and the ad request below is sent without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        myAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        myAdView.loadAd(adRequest);

        // Also called in onResume, so the text is set twice on the first start.
        getVersion();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        //Seta timeout para ficar ativa automaticamente a tela
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while held.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Liturgia:Tela");
        }
        // 10 * 60 * 1000 = 600000 ms, so the lock lets go by itself after ten minutes even if
        // onPause never runs.
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
    }

    /**
     * Pega a versão atual da aplicação
     */
    private void getVersion() {

        Context context = this.getApplicationContext();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A versionName of "1.2" gives "v 1.2"; if the package lookup fails, the text becomes
            // "Erro".
            versao = "v " + pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versao = "Erro";
        }
        // The count goes on a second line, for example "v 1.2\nArquivo(s): 3".
        versao += "\nArquivo(s): " + this.getQteArquivos();

        TextView tv = findViewById(R.id.txtVersao);
        tv.setText(versao);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second press leaves the screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Cria o menu principal do aplicativo
     *
     * @param menu menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);
        return true;
    }

    /**
     * Evento de menu disparado
     *
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Opens the app's store page through ACTION_VIEW; any failure to start the activity is
        // caught and shown as a toast.
        if (id == R.id.action_settings) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.pengo.android.gardevo")));
            } catch (Exception ex) {
                Toast.makeText(this, "Erro ao enviar email!", Toast.LENGTH_LONG).show();

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Evento disparado de acordo com o item da lista de opções após pressionado
     *
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_conteudo_antigo) {
            // Saves today's date before opening TLiturgiaActivity. Calendar.MONTH is zero-based
            // (January is 0) and is passed on unchanged.
            Calendar now = Calendar.getInstance();
            //Grava a preferência do usuário, no caso a data
            new Preferencia().gravarPreferenciaData(this, now.get(Calendar.DAY_OF_MONTH), (now.get(Calendar.MONTH)), now.get(Calendar.YEAR));
            Intent acessoPrincipal = new Intent(this, TLiturgiaActivity.class);
            startActivity(acessoPrincipal);
        } else if (id == R.id.nav_instrucoes) {
            startActivity(new Intent(this, InstructionActivity.class));
        } else if (id == R.id.nav_arquivos) {
            startActivity(new Intent(this, FileListActivity.class));
        } else if (id == R.id.nav_oracoes) {
            startActivity(new Intent(this, PrayerListActivity.class));
        } else if (id == R.id.nav_share) {
            // acao 1 puts FileListActivity into share mode.
            Intent intencao = new Intent(this, FileListActivity.class);
            intencao.putExtra("acao", 1);
            startActivity(intencao);
        } else if (id == R.id.nav_config) {
            startActivity(new Intent(this, ConfigActivity.class));
        }

        // The drawer closes after every item, including ids matched by no branch, and the event is
        // always reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Ciclo de vida da aplicação
     */
    @Override
    public void onPause() {
        // Released here; onResume acquires it again.
        if (mWakeLock.isHeld())
            mWakeLock.release();
        super.onPause();
    }

    private long getQteArquivos() {

        // Same directory that FileListActivity lists.
        File dir = new File(pegaDiretorioAplicacao() + "/");
        long qteArquivos = 0;
        try {
            // listFiles returns null when the directory does not exist yet; the resulting
            // NullPointerException is caught and the count stays 0.
            qteArquivos = dir.listFiles().length;
        } catch (NullPointerException npe) {
            //Lista vazia, significa que não tem arquivos ainda
        }

        return qteArquivos;
    }

    /**
     * The app-specific external files directory, which all saved files share.
     */
    protected File pegaDiretorioAplicacao() {
        return new File(this.getExternalFilesDir(null).getPath());
    }
}
