package gardevo.android.pengo.com.br.gardevo.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gardevo.android.pengo.com.br.gardevo.R;

/**
 * Classe que permite efetuar configurações na aplicação tais como: fonte, ...
 */
public class ConfigActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    int currentItem = 0;

    /**
     * Ciclo de vida da aplicação
     *
     * @param savedInstanceState bundle salvo
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity);

        Spinner spinner = findViewById(R.id.fonte_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.fontes_liturgia, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // The spinner position is read from the saved font name; if the saved name is not in the
        // array, getPosition returns -1, and setSelection with -1 is passed straight to the
        // spinner.
        currentItem = adapter.getPosition(pegarPreferenciaFonte());
        spinner.setSelection(currentItem);

        FloatingActionButton botao = ConfigActivity.this.findViewById(R.id.finalizar_config);
        if (botao != null) {
            botao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ConfigActivity.this.finish();
                }
            });
        }
    }

    /**
     * Seleção de item de spinner
     *
     * @param parent parent Pai
     * @param view   view View
     * @param pos    position Posicao
     * @param id     id ID
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Setting the selection in onCreate fires this callback for the position already saved;
        // matching currentItem skips it, so no write or toast happens when the screen opens.
        if (currentItem == pos) return;
        String valorSelecionado = parent.getItemAtPosition(pos).toString();
        gravarPreferencia(valorSelecionado);
        Toast.makeText(this, "Fonte padrão " + parent.getItemAtPosition(pos).toString() + " selecionada!", Toast.LENGTH_LONG).show();
        // Updated only after a successful write, so picking the same item again does not save or
        // show a toast twice.
        currentItem = pos;
    }

    /**
     * Procedimento que conclui o evento de seleção de item
     *
     * @param arg0 AdapterView AdapterView
     */
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Procedimento que grava a preferencia do usuário para a fonte a ser utilizada na
     * aplicação.
     *
     * @param nomeFonte nomeFonte Nome da fonte
     */
    private void gravarPreferencia(String nomeFonte) {
        // The file name and the key are both "nomefonte"; pegarPreferenciaFonte must use the same
        // pair, or it will not see the saved value.
        SharedPreferences.Editor editor = getSharedPreferences("nomefonte", MODE_PRIVATE).edit();
        editor.putString("nomefonte", nomeFonte);
        // apply writes in the background and returns at once, so the toast does not wait for the
        // disk.
        editor.apply();
    }

    /**
     * Procedimento que procura a preferencia do usuário para a fonte padrão
     *
     * @return nome da fonte configurada caso haja
     */
    private String pegarPreferenciaFonte(){
        SharedPreferences prefs = getSharedPreferences("nomefonte", MODE_PRIVATE);
        // With no saved value this returns "Courier New", so the spinner has that name selected
        // when it is in the array.
        return prefs.getString("nomefonte", "Courier New");
    }

}
