/*
 * Shows an information screen with a toolbar, a close button and two buttons that open web pages
 * in an outside app. A text area can show a red warning, chosen by intent extras. If "acao" is
 * present, a string resource about the Spanish reading is shown. If "erro" is present, its text is
 * shown and the title changes. When both are present, the "erro" block runs last and its text
 * wins.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gardevo.android.pengo.com.br.gardevo.R;

/**
 * Mostra dados referente a aplicação
 */
public class InstructionActivity extends AppCompatActivity {

    /**
     * Ciclo de vida da aplicação
     *
     * @param savedInstanceState savedInstance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fabFinalizarInstrucoes = findViewById(R.id.finalizar_instrucoes);
        if (fabFinalizarInstrucoes != null) {
            fabFinalizarInstrucoes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InstructionActivity.this.finish();
                }
            });
        }

        // Each link button fires ACTION_VIEW with a web URI, handing the page to whatever app
        // handles such links.
        Button botao = findViewById(R.id.bCancaoNova);
        if (botao != null) {
            botao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Uri uri = Uri.parse("http://liturgia.cancaonova.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

        Button botao_dt = findViewById(R.id.bDomTotal);
        if (botao_dt != null) {
            botao_dt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("http://domtotal.com/religiao-liturgia-diaria.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }


        //Exibe o aviso referente à leitura em espanhol
        if (getIntent().hasExtra("acao")) {
            // Only the presence of "acao" matters; its value is never read.
            TextView tv = findViewById(R.id.textAviso);
            if (tv != null) {
                tv.setTextColor(Color.RED);
            }
            tv.setTextSize(17);
            tv.setText(getString(R.string.avisoEspanhol));
        }

        //Se tiver vindo por exceção pega o texto para exibir
        if (getIntent().hasExtra("erro")) {
            // Runs after the "acao" block, so error text replaces the Spanish notice when both
            // extras are set.
            TextView tv = findViewById(R.id.textAviso);
            if (tv != null) {
                tv.setTextColor(Color.RED);
            }
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setTextSize(17);

            // The message comes straight from the "erro" extra of the launching intent.
            tv.setText(getIntent().getStringExtra("erro"));
            setTitle("Erro na aplicação!");
        }
    }

}
