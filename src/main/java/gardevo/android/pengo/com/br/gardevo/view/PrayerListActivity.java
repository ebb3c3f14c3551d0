/*
 * Lists eight prayer names and opens PrayerActivity for the tapped one, passing its one-based
 * position as the "quem" extra. Only the position is sent, not the text, so the order of the names
 * must match the numbering in PrayerActivity.exibirHtml(int). The floating button closes the list.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import gardevo.android.pengo.com.br.gardevo.R;

public class PrayerListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.prayer_list_activity);
        ListView listView = findViewById(R.id.listViewContent);

        List<String> strings = new ArrayList<String>();
        strings.add("Alcançar Qualquer Graça");
        strings.add("Ato Penitencial");
        strings.add("Credo");
        strings.add("Glória");
        strings.add("Gória ao Pai");
        strings.add("Oração Poderosa");
        strings.add("Oração de Proteção");
        strings.add("Santo Rosário");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 0, while PrayerActivity expects 1 to 8; tapping "Credo" at
                // position 2 sends quem 3, which loads credo.html.
                openActivity(position + 1);
            }
        });

        FloatingActionButton fab_sair = findViewById(R.id.finalizar_listprayer);
        fab_sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setTitle("Lista de Orações");
    }

    /**
     * Each tap starts a new PrayerActivity, whose onCreate reads this extra.
     */
    private void openActivity(int quem) {
        Intent intent = new Intent(this, PrayerActivity.class);
        intent.putExtra("quem", quem);
        startActivity(intent);
    }

}
