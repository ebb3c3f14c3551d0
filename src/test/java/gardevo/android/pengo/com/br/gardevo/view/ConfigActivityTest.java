package gardevo.android.pengo.com.br.gardevo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gardevo.android.pengo.com.br.gardevo.R;
import gardevo.android.pengo.com.br.gardevo.util.Preferencia;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Test
    public void pickedFontIsSavedReadByThePagesAndSelectedAgain() {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.fonte_spinner);
        assertEquals("Courier New", spinner.getSelectedItem().toString());

        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        String fonte = spinner.getItemAtPosition(2).toString();
        assertEquals("Fonte padrão " + fonte + " selecionada!", ShadowToast.getTextOfLatestToast());
        assertEquals(fonte, new Preferencia().pegarPreferencia(activity, Preferencia.ChavePrefTexto.NOMEDAFONTE.toString(), "Courier New"));

        ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.fonte_spinner)).getSelectedItemPosition());
    }
}
