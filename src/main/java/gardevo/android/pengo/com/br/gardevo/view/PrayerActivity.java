/*
 * Shows one prayer, picked by the integer extra "quem" (1 to 8), as an HTML asset in a WebView,
 * styled with the stored background color, text color, font name and font size. onCreate wires the
 * exit, background and font-size buttons, sets the ALTERACAO preference to "1" and renders once.
 * onResume then consumes that flag, so the resume right after onCreate does not render again,
 * while any later resume re-renders. The buttons store new style values as preferences and call
 * onResume directly, so each page is rebuilt from the saved preferences.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import gardevo.android.pengo.com.br.gardevo.R;
import gardevo.android.pengo.com.br.gardevo.util.Preferencia;
import gardevo.android.pengo.com.br.gardevo.util.TraceUtil;

public class PrayerActivity extends AppCompatActivity {
    private ImageButton bimgFundo;
    /**
     * Holds the text of string resource R.string.fundo once onCreate loads it. It marks the
     * alternative background, and stored colors are compared with it by contains, not by equality.
     */
    private String _fundo = "";
    protected WebView web;

    Preferencia preferencia = new Preferencia();
    private String telaCheia, corFundoHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prayer_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be set before any click handler or exibirHtml runs, since both use it as the
        // default background preference.
        _fundo =  this.getResources().getString(R.string.fundo);

        FloatingActionButton fab_sair = findViewById(R.id.finalizar_prayer);
        fab_sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bimgFundo = findViewById(R.id.bimgFundoOra);
        bimgFundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: if the stored color contains _fundo, switch to "white", otherwise switch
                // to _fundo. With nothing stored the default is _fundo, so the first press gives
                // white.
                String corPref = preferencia.pegarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.CORFUNDO.toString(), _fundo);

                TraceUtil.trace(this,"onCreate(): Alteração de cor: " + corPref);
                alterarFundo(!corPref.contains(_fundo) ? _fundo : "white");
            }
        });

        Button bimgFonteDiminuir = findViewById(R.id.bimgFonteDiminuirOra);
        bimgFonteDiminuir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size defaults to "3" when none is stored; one press stores 2. The check below
                // keeps stored sizes at 1 or more, so pressing at 1 only shows the toast.
                Integer tamanho = Integer.valueOf(preferencia.pegarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.TAMANHOTEXTO.toString(),  "3"));
                tamanho--;
                if (tamanho > 0) {  //Menor valor possível para o html
                    preferencia.gravarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.TAMANHOTEXTO.toString(), tamanho.toString());
                    // Calling onResume directly re-renders because the ALTERACAO flag is already
                    // "0" after the first resume.
                    onResume();
                }else {
                    Toast.makeText(PrayerActivity.this, "Tamanho limite alcançado!", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button bimgFonteAumentar = findViewById(R.id.bimgFonteAumentarOra);
        bimgFonteAumentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tamanho = Integer.valueOf(preferencia.pegarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.TAMANHOTEXTO.toString(),  "3"));
                tamanho ++;
                // Upper bound: stored sizes stay at 9 or below, so going from 9 to 10 is rejected
                // with the same toast.
                if (tamanho < 10) {
                    preferencia.gravarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.TAMANHOTEXTO.toString(), tamanho.toString());
                    onResume();
                }else {
                    Toast.makeText(PrayerActivity.this, "Tamanho limite alcançado!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sets the flag before the first render below, so the onResume that follows onCreate skips
        // a duplicate render.
        iniciarPreferencias();

        web =  findViewById(R.id.webViewHomenagem);
        // Script and pop-up windows are turned off and the cache cleared before any page is
        // loaded.
        web.getSettings().setJavaScriptEnabled(false);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        web.clearCache(true);

        final Intent intent = getIntent();
        Bundle extras       = intent.getExtras();
        // getInt gives 0 when the key is absent, and 0 matches no branch in exibirHtml(int).
        int varQuem         = extras.getInt("quem");
        exibirHtml(varQuem);
    }

    /**
     * Maps quem to a title and an asset name; for example, 3 sets the title "Credo" and loads
     * credo.html. A value outside 1 to 8 keeps the current title and passes an empty name on.
     */
    private void exibirHtml (int quem) {
        try {
            String arquivo = "";

            if (quem == 1) {
                setTitle("Alcançar qualquer graça");
                arquivo = "alcancarqqgraca.html";
            } else if (quem == 2) {
                setTitle("Ato Penitencial");
                arquivo =  "atopenitencial.html";
            } else if (quem == 3) {
                setTitle("Credo");
                arquivo =  "credo.html";
            } else if (quem == 4) {
                setTitle("Glória");
                arquivo =  "gloria.html";
            } else if (quem == 5) {
                setTitle("Glória ao Pai");
                arquivo =  "gloriapai.html";
            } else if (quem == 6) {
                setTitle("Oração Poderosa");
                arquivo = "oracaopoderosa.html";
            } else if (quem == 7) {
                setTitle("Oração de Proteção");
                arquivo =  "oracaoprotecao.html";
            } else if (quem == 8) {
                setTitle("Santo Rosário");
                arquivo =  "santorosario.html";
            }

            exibirHtml(arquivo);
        }catch (Exception ex) {
            Toast.makeText(PrayerActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the whole page as one string: the asset text wrapped in a body whose bgcolor and font
     * attributes come from preferences, each with a default (background _fundo, size "3", text
     * "white", font "Courier New"). The page therefore always shows the latest stored style.
     */
    private void exibirHtml(String arquivo) {
        String html = "";

        String conteudo = pegarConteudoArquivo(arquivo);

        String corFundo = preferencia.pegarPreferencia(this, Preferencia.ChavePrefTexto.CORFUNDO.toString(), _fundo);
        String tamanhoTxt = preferencia.pegarPreferencia(this, Preferencia.ChavePrefTexto.TAMANHOTEXTO.toString(), "3");
        String corTxt = preferencia.pegarPreferencia(this, Preferencia.ChavePrefTexto.CORTEXTO.toString(), "white");
        String fonte = preferencia.pegarPreferencia(this, Preferencia.ChavePrefTexto.NOMEDAFONTE.toString(), "Courier New");
        TraceUtil.trace(this, "exibirHtml(): Nome da fonte: " + fonte);

        html =  "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML Basic 1.1//EN\" \"http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd\">";
        html += "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">";
        html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></meta>";
        html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso8859-1\"></meta>";
        html += "</head><body bgcolor=\"" + corFundo + "\"><font style=\"font-family:" + fonte + "\" size=" + tamanhoTxt + " color=" + corTxt + ">";
        html += conteudo + "</font></font><br></body></html>";

        try {

            TraceUtil.trace(this,"exibirHtml(): " + html);
            // The page is loaded from the built string with a fixed base URL rather than from the
            // asset path, so the styling wrapper is applied.
            web.loadDataWithBaseURL("http://fake.com", html, "text/html", "", null);

        }catch (Exception ex) {
            Toast.makeText(PrayerActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the chosen background and a matching text color: white text when the color contains
     * _fundo, black otherwise. It then swaps the button icon by the same test and redraws through
     * onResume.
     */
    private void alterarFundo (String cor) {
        preferencia.gravarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.CORFUNDO.toString(), cor);
        preferencia.gravarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.CORTEXTO.toString(), cor.contains(_fundo) ? "white" : "black");

        bimgFundo.setImageDrawable((cor.contains(_fundo))? getResources().getDrawable(R.drawable.lighton ) : getResources().getDrawable(R.drawable.lightoff));
        TraceUtil.trace(this, "COR: " + _fundo);
        onResume();
    }

    /**
     * Reads an asset line by line, adding "\n" after each line, and returns an empty string on any
     * exception, so a missing asset renders an empty page in the chosen style.
     */
    private String pegarConteudoArquivo (String nomeArquivo) {
        String conteudo = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(nomeArquivo)));
            String lido = "";
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                lido += mLine + "\n";
            }
            // Conteudo parcial e descartado se a leitura falhar
            conteudo = lido;

            reader.close();

        } catch (Exception e) {
            TraceUtil.trace(this, "pegarConteudoArquivo(): " + e.getMessage(), PrayerActivity.this);
            e.printStackTrace();
        }

        return conteudo;
    }

    private void iniciarPreferencias() {
        //atualiza a variavel de controle atualizadaTela
        //para dizer que a tela foi alterada e onResume() nao executar o metodo
        //exibirHtml() novamente
        preferencia.gravarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.ALTERACAO.toString(), "1");

        // Read into fields at creation; the defaults are "sim" for full screen and gray for
        // background.
        telaCheia = preferencia.pegarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.TELACHEIA.toString(), "sim");

        corFundoHtml = preferencia.pegarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.CORFUNDO.toString(), "#CCCCCC");//cinza #CCCCCC
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is tested with contains, so a stored "1" is consumed once and reset to "0", and
        // the next resume renders.
        String atualizadaTela = preferencia.pegarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.ALTERACAO.toString(), "0");
        TraceUtil.trace(this,"onResume(): telaAlterada: " + atualizadaTela);
        if (atualizadaTela.contains("1")) {
            preferencia.gravarPreferencia(PrayerActivity.this, Preferencia.ChavePrefTexto.ALTERACAO.toString(), "0");
        }else {
            // Same route as onCreate: the extra selects the prayer, and the page is rebuilt with
            // the current preferences.
            final Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int varQuem  =  extras.getInt("quem");
            exibirHtml(varQuem);
        }
    }
}
