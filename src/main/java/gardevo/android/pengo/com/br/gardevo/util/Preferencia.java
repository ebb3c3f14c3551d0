/*
 * Stores and reads user settings through Android SharedPreferences, giving each string setting its
 * own private file named after its key, and keeping the chosen date as day, month and year
 * integers in the file named by DATA. ChavePrefTexto supplies the lowercase key strings through
 * its toString overrides. The date is written directly or by shifting the stored date a number of
 * days.
 */
package gardevo.android.pengo.com.br.gardevo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Calendar;

public class Preferencia {
	public enum ChavePrefTexto {
		CORFUNDO {
			public String toString() {
				return "corfundo";
			}
		}, ALTERACAO {
			public String toString() {
				return "alterado";
			}
		},
		TAMANHOTEXTO {
			public String toString() {
				return "tamanhotexto";
			}
		}, CORTEXTO {
			public String toString() {
				return "cortexto";
			}
		}, DATA {
			public String toString() {
				return "data";
			}
		}, TELACHEIA {
			public String toString() {
				return "telacheia";
			}
		},
		NOMEDAFONTE {
			public String toString() {
				return "nomefonte";
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void gravarPreferencia(Activity activity, String chaveId, String valor) {
		try {
			// chaveId names both the file and the entry inside it; pegarPreferencia reads it back
			// the same way.
			SharedPreferences preferences = activity.getSharedPreferences(chaveId, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(chaveId, valor).apply();
			editor.putString(chaveId, valor).commit();
			TraceUtil.trace(this, "gravarPreferencia(): chaveId=" + chaveId + ", valor=" + valor);
		} catch (Exception e) {
			Toast.makeText(null, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public String pegarPreferencia(Activity activity, String chaveId, String valorDefault) {
		SharedPreferences preferences = activity.getSharedPreferences(chaveId, Context.MODE_PRIVATE);
		String strValor = valorDefault;
		try {
			// getString throws ClassCastException for a non-string entry; the empty catch then
			// keeps valorDefault.
			strValor = preferences.getString(chaveId, valorDefault);
		} catch (Exception e) {

		}
		TraceUtil.trace(this, "pegarPreferencia(): chaveId=" + chaveId + ", valor=" + strValor);
		return strValor;
	}

	public Calendar pegarPreferenciaData(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(ChavePrefTexto.DATA.toString(), Context.MODE_PRIVATE);
		Calendar calendario = Calendar.getInstance();
		int dia = preferences.getInt("dia", 0);
		int mes = preferences.getInt("mes", 0);
		int ano = preferences.getInt("ano", 0);
		// A day of 0 means no date was saved, so today is returned; mes goes to Calendar.set,
		// which counts months from 0.
		if (dia != 0) {
			calendario.set(ano, mes, dia);
		}
		return calendario;
	}

	public void gravarPreferenciaData(Activity activity, int dia, int mes, int ano) {
		SharedPreferences preferences = activity.getSharedPreferences(ChavePrefTexto.DATA.toString(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("dia", dia);
		editor.putInt("mes", mes);
		editor.putInt("ano", ano);
		editor.putInt("alterado", 1);
		editor.apply();
		editor.commit();
		TraceUtil.trace(this, "gravarPreferenciaData(): " + ano + "-" + mes + "-" + dia);
	}

	/**
	 * Example: stored 31 January (mes 0) plus 1 day rolls to 1 February, saved as mes 1; with
	 * nothing saved it shifts from today.
	 */
	public void gravarPreferenciaData(Activity activity, int dias) {
		Calendar calendarioAtual = pegarPreferenciaData(activity);
		calendarioAtual.add(Calendar.DATE, dias);
		int dia = calendarioAtual.get(Calendar.DAY_OF_MONTH);
		int mes = calendarioAtual.get(Calendar.MONTH);
		int ano = calendarioAtual.get(Calendar.YEAR);
		calendarioAtual.set(ano, mes, dia);
		gravarPreferenciaData(activity, dia, mes, ano);
	}
}
