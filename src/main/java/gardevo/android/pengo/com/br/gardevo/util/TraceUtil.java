/*
 * Writes trace text to the Android verbose log, tagged traceapp plus the caller object's simple
 * class name; the Context overload also shows it as a long toast prefixed by that class name.
 */
package gardevo.android.pengo.com.br.gardevo.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class TraceUtil {

    private static final String TAG = "Liturgia";

    public static void trace(Object forcaTrace, String descricao) {
        Log.v("traceapp." + forcaTrace.getClass().getSimpleName(), descricao);
    }

    public static void trace(Object forcaTrace, String descricao, Context contexto) {
        Log.v("traceapp." + forcaTrace.getClass().getSimpleName(), descricao);
        Toast.makeText(contexto, forcaTrace.getClass().getSimpleName() + descricao, Toast.LENGTH_LONG).show();
    }

}
