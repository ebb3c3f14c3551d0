/*
 * Tests InstructionActivity: its buttons open the Canção Nova and DomTotal sites with view
 * intents, and its floating button closes the screen. The extras change what it shows: "erro" puts
 * the error text in the notice and sets an error title, and "acao" set to 1 shows the Spanish
 * warning.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gardevo.android.pengo.com.br.gardevo.R;

@RunWith(RobolectricTestRunner.class)
public class InstructionActivityTest {

    private InstructionActivity start(Intent intent) {
        return Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
    }

    private Intent intent() {
        // The intent is built against the test application context, because no activity exists yet
        // to start from.
        return new Intent(RuntimeEnvironment.getApplication(), InstructionActivity.class);
    }

    @Test
    public void buttonsOpenTheSitesAndFabCloses() {
        InstructionActivity activity = start(intent());

        activity.findViewById(R.id.bCancaoNova).performClick();
        // Only the address of the Canção Nova intent is checked; for DomTotal the action is
        // checked as well.
        assertEquals(Uri.parse("http://liturgia.cancaonova.com"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.bDomTotal).performClick();
        Intent domTotal = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, domTotal.getAction());
        assertEquals(Uri.parse("http://domtotal.com/religiao-liturgia-diaria.html"), domTotal.getData());

        activity.findViewById(R.id.finalizar_instrucoes).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void showsTheErrorOrTheSpanishWarning() {
        // The text of the "erro" extra is shown as it is, and the title switches to the
        // application error title.
        InstructionActivity erro = start(intent().putExtra("erro", "Erro na captura!"));
        assertEquals("Erro na captura!", ((TextView) erro.findViewById(R.id.textAviso)).getText().toString());
        assertEquals("Erro na aplicação!", erro.getTitle().toString());

        // An "acao" of 1 with no "erro" extra shows the avisoEspanhol text.
        InstructionActivity aviso = start(intent().putExtra("acao", 1));
        assertEquals(aviso.getString(R.string.avisoEspanhol), ((TextView) aviso.findViewById(R.id.textAviso)).getText().toString());
    }
}
