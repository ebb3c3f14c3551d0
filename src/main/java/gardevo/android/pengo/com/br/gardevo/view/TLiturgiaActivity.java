/*
 * Shows one day's liturgy as HTML in a WebView. The text comes from a file cached per date in the
 * app's external files directory, and it is fetched in the background when that file is missing.
 * Each button writes a setting through Preferencia (date, font size, colours or full screen) and
 * then reloads through exibirConteudo, which derives the file name and calls pegarConteudoArquivo.
 * When the file is absent and no error is pending, InternetAsync runs buscarTotal off the UI
 * thread to write the file. Its onPostExecute calls pegarConteudoArquivo again, which either
 * displays the file or hands _mensagemErro to the error handling. _mensagemErro is the state
 * shared between the background fetch and the UI thread, and an empty value means no error.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import static gardevo.android.pengo.com.br.gardevo.util.TraceUtil.trace;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import gardevo.android.pengo.com.br.gardevo.R;
import gardevo.android.pengo.com.br.gardevo.business.LiturgiaHelper;
import gardevo.android.pengo.com.br.gardevo.util.Preferencia;
import gardevo.android.pengo.com.br.gardevo.util.Preferencia.ChavePrefTexto;

public class TLiturgiaActivity extends Activity {
	/**
	 * Dialog id passed to showDialog and dismissDialog by InternetAsync and matched in
	 * onCreateDialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog _mProgressDialog;
	private WebView _webView;
	private ImageButton bimgFull, bimgFundo;
	/**
	 * nomeArquivo is the cache file for the current date, set by exibirConteudo and read by the
	 * load, fetch and dialog code. telaCheia holds "sim" or "nao" and is flipped by
	 * alterarTelaCheia.
	 */
	private String nomeArquivo = "", telaCheia, corFundoHtml;
	private boolean blnbuscarDadosInternetOk = false;
	/**
	 * _liturgiaCompleta keeps the last full page built by exibirHtml for sharing. _fundo is the
	 * dark default colour, loaded in onCreate.
	 */
	private String _tagBodyHtml = "<body bgcolor=\"black\">", _liturgiaCompleta = "",
			_mensagemErro = "", _fundo = "";
	/**
	 * "Mesclado" makes buscarTotal call buscarMesclado, and any other value is passed as the
	 * source name to buscarIsolado.
	 */
	private String _liturgiaParaCarregamento = "CancaoNova";

	Preferencia preferencia = new Preferencia();

	/**
	 * Every cached liturgy file is checked, read and written relative to this app-specific
	 * external directory.
	 */
	protected File pegaDiretorioAplicacao() {
		return new File(getExternalFilesDir(null).getPath());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		trace(this, ">>> Metodo: onCreate() <<< ");
		super.onCreate(savedInstanceState);

		// Must be loaded before exibirHtml or any colour handler uses _fundo as the default
		// background.
		_fundo = getResources().getString(R.string.fundo);
		setContentView(R.layout.liturgy_activity);

		_webView = findViewById(R.id.webView);
		final WebSettings webSettings = _webView.getSettings();
		// Only static HTML is loaded, so scripts and script-opened windows are turned off.
		webSettings.setJavaScriptEnabled(false);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

		_webView.clearCache(true);

		// botao tela cheia ou normal ---------------------------------------------
		bimgFull = findViewById(R.id.bimgFullScreen);
		bimgFull.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				alterarTelaCheia();
			}
		});

		// botao alterar fundo para claro ou escuro ------------------------------
		bimgFundo = findViewById(R.id.bimgFundo);
		bimgFundo.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				String corAtual = preferencia.pegarPreferencia(TLiturgiaActivity.this,
						ChavePrefTexto.CORFUNDO.toString(), _fundo);

				trace(this, "onCreate(): Alteração de cor: " + corAtual);
				// Toggles between the dark default from R.string.fundo and "white"; matching is by
				// contains, so any stored value that includes _fundo counts as dark.
				alterarFundo(corAtual.contains(_fundo) ? "white" : _fundo);
			}
		});

		// botao para subtrair um dia(menos) ------------------------------------
		ImageButton bimgDataSubtrair = findViewById(R.id.bimgDataDMenosUm);
		bimgDataSubtrair.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Passes -1, the mirror of the +1 used by the next-day button, then reloads so a
				// new file name is derived from the stored date. Setting ALTERACAO to "1" stops
				// onStop from finishing the activity.
				preferencia.gravarPreferenciaData(TLiturgiaActivity.this, -1);
				preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.ALTERACAO.toString(), "1");
				exibirConteudo();
			}
		});

		// botao para adicionar um dia(mais) ------------------------------------
		ImageButton bimgDataAdicionar = findViewById(R.id.bimgDataDMaisUm);
		bimgDataAdicionar.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				preferencia.gravarPreferenciaData(TLiturgiaActivity.this, 1);
				preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.ALTERACAO.toString(), "1");
				exibirConteudo();
			}
		});

		// botao para diminuir o tamanho do texto ------------------------------
		Button bimgFonteDiminuir = findViewById(R.id.bimgFonteDiminuir);
		bimgFonteDiminuir.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// The size is stored as text with "3" as the default. Pre-decrementing from 3
				// saves 2, while from 1 the result is 0, so the toast is shown and nothing is
				// saved; together with the increase button this keeps sizes in 1 to 9.
				Integer tamanhoAtualTexto = Integer.valueOf(preferencia.pegarPreferencia(TLiturgiaActivity.this,
						ChavePrefTexto.TAMANHOTEXTO.toString(), "3"));

				if (--tamanhoAtualTexto > 0) {
					preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.TAMANHOTEXTO.toString(),
							tamanhoAtualTexto.toString());

					exibirConteudo();
				} else {
					Toast.makeText(TLiturgiaActivity.this, "Tamanho limite alcançado!", Toast.LENGTH_LONG).show();
				}
			}
		});

		// botao para definir o a qde de ampliacao do texto ------------------------
		Button bimgFonteAumentar = findViewById(R.id.bimgFonteAumentar);
		bimgFonteAumentar.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Integer tamanhoAtualTexto = Integer.valueOf(preferencia.pegarPreferencia(TLiturgiaActivity.this,
						ChavePrefTexto.TAMANHOTEXTO.toString(), "3"));

				// From 9 the increment gives 10, which is rejected with the toast, so 9 is the
				// largest size saved.
				if (++tamanhoAtualTexto < 10) {
					preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.TAMANHOTEXTO.toString(),
							tamanhoAtualTexto.toString());

					exibirConteudo();
				} else {
					Toast.makeText(TLiturgiaActivity.this, "Tamanho limite alcançado!", Toast.LENGTH_LONG).show();
				}
			}
		});

		// botao para compartilhar esta liturgia ------------------------
		ImageButton bimgCompartilhar = findViewById(R.id.bimgCompartilhar);
		bimgCompartilhar.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent compartilhar = new Intent(Intent.ACTION_SEND);
				compartilhar.setType("*/*");

				// _liturgiaCompleta is the whole page from exibirHtml, so Html.fromHtml strips the
				// wrapper tags and the shared text is plain text.
				String conteudoCompartilhamento = Html.fromHtml(_liturgiaCompleta).toString();

				compartilhar.putExtra(Intent.EXTRA_SUBJECT, "Liturgia diária - " + dataLiturgia());
				compartilhar.putExtra(Intent.EXTRA_TEXT, conteudoCompartilhamento);
				startActivity(Intent.createChooser(compartilhar, "Compartilhar usando"));
			}
		});

		// iniciar -------------------------------------------------------------------
		iniciarPreferencias();
		// Paints an empty page with the stored colours at once, so the screen is styled while the
		// file is read or fetched.
		exibirHtml("");
		exibirConteudo();
	}

	/**
	 * Every date, size and colour change comes through here, so the file name is always recomputed
	 * from the stored date before loading.
	 */
	private void exibirConteudo() {
		trace(this, ">>> Metodo: exibirConteudo() <<< ");

		nomeArquivo = definirNomeArquivo();

		pegarConteudoArquivo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The activity finishes when stopped unless the ALTERACAO flag reads "1"; if the flag is
		// absent the default "0" applies, so it finishes.
		String alterou = preferencia.pegarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.ALTERACAO.toString(), "0");
		if (!alterou.equals("1")) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Builds "Liturgia_" plus the stored date as yyyy-MM-dd plus ".html", unless the intent
	 * carries an "arquivo" extra, which takes precedence.
	 */
	private String definirNomeArquivo() {
		trace(this, ">>> Metodo: definirNomeArquivo() <<< ");

		Calendar dtRef = preferencia.pegarPreferenciaData(this);
		trace(this, "definirNomeArquivo() dtRef: " + dtRef);
		String nomeArquivo;
		Locale locale = new Locale("pt", "BR");

		SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);

		nomeArquivo = "Liturgia_" + myDateFormat.format(dtRef.getTime()) + ".html";

		// passa o arquivo informado na chamada a activity
		if (getIntent().hasExtra("arquivo")) {
			nomeArquivo = getIntent().getExtras().getString("arquivo");
			trace(this, "definirNomeArquivo(): Nome arquivo passado: " + nomeArquivo);
			// The extra is removed so later reloads, for example after a date change, use the
			// stored date instead of this file again.
			getIntent().removeExtra("arquivo");
			// Assumes the passed name follows the same pattern: "Liturgia_" fills indices 0 to 8,
			// so the year is 9 to 12, the month 14 to 15 and the day 17 to 18. The month minus 1
			// matches Calendar's zero-based months, and a shorter or non-numeric name throws here.
			preferencia.gravarPreferenciaData(this, Integer.parseInt(nomeArquivo.substring(17, 19)),
					Integer.parseInt(nomeArquivo.substring(14, 16)) - 1,
					Integer.parseInt(nomeArquivo.substring(9, 13)));
		}

		trace(this, "definirNomeArquivo(): " + nomeArquivo);

		return nomeArquivo;
	}

	private void iniciaProcesso() {
		trace(this, ">>> Metodo: iniciaProcesso() <<< ");
		// Cleared before each fetch so an earlier error isn't reported after this run.
		_mensagemErro = "";

		InternetAsync atualizarLiturgia = new InternetAsync();
		try {
			atualizarLiturgia.execute("");
		} catch (Exception e) {
			String msg = "Erro no iniciaProcesso: " + e.getMessage();

			exibeTelaErro(msg);
		}
	}

	/**
	 * A message mentioning "Dom Total" asks whether to retry with only the Canção Nova source.
	 * "Sim" resets the source and fetches again, and "Não" opens the error screen; every other
	 * message goes straight to exibeTelaErro.
	 */
	private void trataErroCaptura() {
		// a mensagem contém Dom Total
		if (_mensagemErro.contains("Dom Total")) {
			String mensagem = "Website Dom Total com problemas. Gostaria de carregar apenas a liturgia da Canção Nova? \n"
					+ "As partes relacionadas ao Website Dom Total não serão carregadas!";

			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Confirmação")
					.setMessage(mensagem).setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							_liturgiaParaCarregamento = "CancaoNova";

							String toast = "Carregando apenas Canção Nova";
							Toast.makeText(TLiturgiaActivity.this, toast, Toast.LENGTH_LONG).show();
							iniciaProcesso();
						}
					}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exibeTelaErro(_mensagemErro);
						}
					}).show();
		} else {
			if (_mensagemErro.contains("Canção")) {
				exibeTelaErro(_mensagemErro);
			} else {
				exibeTelaErro(_mensagemErro);
			}

		}
	}

	private void pegarConteudoArquivo() {
		trace(this, ">>> Metodo: pegarConteudoArquivo() <<< ");

		// When the file exists its content is shown. Otherwise a pending error is handled, and
		// only when none is pending does a fetch start; meanwhile an empty body is rendered below.
		boolean existeArquivo = verificarExistenciaArquivo(nomeArquivo);
		String conteudoArquivo = "";

		if (existeArquivo) {
			conteudoArquivo = pegarConteudoArquivoSDCard(nomeArquivo);

		} else {
			if (!_mensagemErro.isEmpty()) {
				trace(this, "pegarConteudoArquivo(): Mensagem de erro:" + _mensagemErro);
			}

			if (!_mensagemErro.isEmpty()) {
				trataErroCaptura();
			}
			// trataErroCaptura doesn't clear _mensagemErro, so no fetch starts here while an error
			// is pending; the "Sim" path clears it through iniciaProcesso instead.
			if (_mensagemErro.isEmpty()) {
				iniciaProcesso();
			}
		}

		exibirHtml(conteudoArquivo);
	}

	private void exibirHtml(String conteudoArquivo) {
		trace(this, ">>> Metodo: exibirHtml() <<< ");
		// Defaults are _fundo, size "3", white text and Courier New. Stored values are inserted
		// into the markup as they are, without escaping.
		String corFundo = preferencia.pegarPreferencia(this, ChavePrefTexto.CORFUNDO.toString(), _fundo);
		String tamanhoTexto = preferencia.pegarPreferencia(this, ChavePrefTexto.TAMANHOTEXTO.toString(), "3");
		String corTexto = preferencia.pegarPreferencia(this, ChavePrefTexto.CORTEXTO.toString(), "white");
		String nomeDaFonte = preferencia.pegarPreferencia(this, ChavePrefTexto.NOMEDAFONTE.toString(), "Courier New");

		trace(this, "exibirHtml(): Nome da fonte: " + nomeDaFonte);

		String stringParaCarregar = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML Basic 1.1//EN\" "
				+ "\"http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd\"><html><head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></meta>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso8859-1\"></meta></head>"
				+ "<body bgcolor=\"" + corFundo + "\">" + "<font style=\"font-family:" + nomeDaFonte + "\" size="
				+ tamanhoTexto + " color=" + corTexto + ">" + conteudoArquivo + "</font></font><br></body></html>";

		_liturgiaCompleta = stringParaCarregar;

		try {
			// The page is loaded from a string with a fixed http base URL and an empty encoding
			// argument. Failures are shown as a toast instead of ending the activity.
			_webView.loadDataWithBaseURL("http://fake.com", stringParaCarregar, "text/html", "", null);
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	private void compartilhaConteudo() {
		trace(this, ">>> Metodo: compartilhaConteudo() <<< ");

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Liturgia Diária - " + dataLiturgia());
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(_liturgiaCompleta));

		// Executa o compartilhamento.
		startActivity(Intent.createChooser(intent, "Compartilhar"));

		finish();
	}

	/**
	 * Formats the stored date as the Portuguese weekday, " - ", then dd/MM/yyyy, upper-cased with
	 * the pt-BR locale. It supplies the share subject and the helper's date text.
	 */
	private String dataLiturgia() {
		trace(this, ">>> Metodo: dataLiturgia() <<< ");

		Calendar dtRef = preferencia.pegarPreferenciaData(this);

		Locale locale = new Locale("pt", "BR");

		SimpleDateFormat myDateFormat = new SimpleDateFormat("EEEE - dd/MM/yyyy", locale);

		return myDateFormat.format(dtRef.getTime()).toUpperCase(locale);
	}

	private boolean verificarExistenciaArquivo(String nomeArquivo) {
		trace(this, ">>> Metodo: verificarExistenciaArquivo() <<< ");

		// Only existence is checked, not whether the file is readable or non-empty.
		boolean resultado = new File(pegaDiretorioAplicacao().getAbsolutePath() + "/" + nomeArquivo).exists();

		trace(this, "verificarExistenciaArquivo(): " + resultado);

		return resultado;
	}

	/**
	 * Any existing file with the same name is overwritten. Failures are recorded in _mensagemErro
	 * instead of being thrown, so the UI side can react after the background task ends.
	 */
	private void criarArquivo(String nomeArquivo, String conteudo) {
		trace(this, ">>> Metodo: criarArquivo() <<< ");
		try {
			File root = new File(pegaDiretorioAplicacao() + "/");

			// When the directory is not writable nothing is saved and the error is set, so
			// onPostExecute shows it instead of fetching again.
			if (root.canWrite()) {
				File html = new File(root, nomeArquivo);

				FileWriter writer = new FileWriter(html);

				// Closing the BufferedWriter flushes it and also closes the FileWriter it wraps.
				try (BufferedWriter out = new BufferedWriter(writer)) {
					out.write(conteudo);
				}
			} else {
				trace(this, "ATENCAO: Sem permissao para escrever no sdcard!");
				_mensagemErro = "criarArquivo: Sem permissão para escrever no sdcard!";
			}
		} catch (IOException e) {
			// Runs on the background thread: the error is left for onPostExecute to show.
			trace(this, "criarArquivo(IOException): " + e.getLocalizedMessage());
			_mensagemErro = "criarArquivo (IOException): " + e.getLocalizedMessage();
			e.printStackTrace();
		} catch (Exception e) {
			trace(this, "criarArquivo(Exception): " + e.getLocalizedMessage());
			_mensagemErro = "criarArquivo (Exception): " + e.getLocalizedMessage();
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file line by line and appends "\n" after each line, so the result ends with a
	 * newline even if the file didn't. If any step fails, "" is returned and the error screen is
	 * opened.
	 */
	private String pegarConteudoArquivoSDCard(String nomeArquivo) {
		trace(this, ">>> Metodo: pegarConteudoArquivoSDCard() <<< ");

		String retorno = "";
		String line = "";
		BufferedReader br = null;

		try {
			if (verificarExistenciaArquivo(nomeArquivo)) {

				File arquivo = new File(pegaDiretorioAplicacao() + "/" + nomeArquivo);
				try (FileInputStream fis = new FileInputStream(arquivo)) {

					br = new BufferedReader(new InputStreamReader(fis));

					// o conteudo so e devolvido se a leitura terminar sem erro
					String lido = "";
					while ((line = br.readLine()) != null) {
						lido += line + "\n";
					}
					retorno = lido;

					br.close();
				}
			} else {
				String msgErro = "pegarConteudoArquivoSDCard(): Não existe o arquivo " + nomeArquivo;
				trace(this, msgErro);
				// exibeTelaErro finishes this activity, and the empty return value is still passed
				// on by the caller.
				exibeTelaErro(msgErro);
				return retorno;
			}

		} catch (Exception e) {
			trace(this, "pegarConteudoArquivoSDCard(): " + e.getMessage(), this);
			exibeTelaErro("pegarConteudoArquivoSDCard(): " + e.getMessage());
			e.printStackTrace();
		}

		return retorno;
	}

	// progress bar, usada para mostrar progresso do dowload de arquivos online
	@Override
	protected Dialog onCreateDialog(int id) {
		trace(this, ">>> Metodo: onCreateDialog() <<< id=" + id);
		boolean existeArquivo = verificarExistenciaArquivo(nomeArquivo);

		if (!existeArquivo) {
			switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS:
				_mProgressDialog = new ProgressDialog(this);
				_mProgressDialog.setTitle("Aguarde por favor!");
				_mProgressDialog.setMessage("Navegando nas liturgias ...");
				_mProgressDialog.setIndeterminate(true);
				_mProgressDialog.setCancelable(false);
				_mProgressDialog.show();
				return _mProgressDialog;
			default:
				return null;
			}
		} 
			return null;
		
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which does the
	 * network work and file writing.
	 */
	private class InternetAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			trace(this, ">>> Metodo: onPreExecute() <<< ");
			// antes de buscar os dados da internet
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected void onPostExecute(String fString) {
			trace(this, ">>> Metodo: onPostExecute() <<< ");
			super.onPostExecute(fString);
			// Runs before the dialog is dismissed. A new file is displayed, a recorded error goes
			// to trataErroCaptura, and if neither applies another fetch starts.
			pegarConteudoArquivo();
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			cancel(true);
		}

		@Override
		protected String doInBackground(String... stuff) {
			trace(this, ">>> Metodo: doInBackground() <<< ");
			try {
				// buscarTotal catches its own exceptions, so anything reaching this catch is only
				// traced and sets no error.
				buscarTotal();
			} catch (Exception ex) {
				trace(this, "doInBackground(): " + ex.getMessage());
			}

			return null;
		}
	}

	/**
	 * Runs on the background thread. It re-checks the file, gives the helper the stored date and
	 * its formatted text, fetches from the selected source and writes the result under
	 * nomeArquivo.
	 */
	private void buscarTotal() {
		trace(this, ">>> Metodo: buscarTotal() / _liturgiaParaCarregamento = " + _liturgiaParaCarregamento + " <<< ");
		String result = "";

		LiturgiaHelper liturgiaHelper = new LiturgiaHelper(this);

		try {
			boolean existeArquivo = verificarExistenciaArquivo(nomeArquivo);
			if (!existeArquivo) {
				liturgiaHelper.setDataPreferencia(preferencia.pegarPreferenciaData(TLiturgiaActivity.this));
				liturgiaHelper.setDataLiturgia(dataLiturgia());

				if (_liturgiaParaCarregamento.equals("Mesclado")) {
					result = liturgiaHelper.buscarMesclado();
				} else {
					result = liturgiaHelper.buscarIsolado(_liturgiaParaCarregamento);
				}

				criarArquivo(nomeArquivo, result);
			}
		} catch (Exception ex) {
			// An exception without a message is named by its class, so the error path still runs.
			_mensagemErro = ex.getMessage() == null ? ex.toString() : ex.getMessage();

		}
	}

	/**
	 * A message containing "10001" sends only the "acao" extra set to 1; any other message is
	 * passed as "erro". Finishing afterwards keeps Back from returning to this screen.
	 */
	private void exibeTelaErro(String msg) {
		trace(this, ">>> Metodo: exibeTelaErro() <<< ");
		Intent myIntent = new Intent(this, InstructionActivity.class);

		String code = "10001";
		if (msg.contains(code)) {
			myIntent.putExtra("acao", 1);
		} else {
			myIntent.putExtra("erro", msg);
		}

		startActivity(myIntent);
		finish();
	}

	private void alterarTelaCheia() {
		trace(this, ">>> Metodo: alterarTelaCheia() <<< ");
		WindowManager.LayoutParams atributos = getWindow().getAttributes();
		String novoValor;

		// Flips the current state: "sim" clears the full-screen flag and becomes "nao", otherwise
		// the flag is set and the value becomes "sim". iniciarPreferencias calls this once, so a
		// stored "sim" starts the screen in non-full-screen mode, and telaCheia must be loaded
		// before the first call.
		if (telaCheia.contains("sim")) {
			atributos.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			bimgFull.setImageResource(android.R.drawable.arrow_up_float);

			novoValor = "nao";
		} else {
			atributos.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			bimgFull.setImageResource(android.R.drawable.arrow_down_float);

			novoValor = "sim";
		}

		// grava o valor anterior a alteracao
		preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.TELACHEIA.toString(), telaCheia);
		telaCheia = novoValor;

		getWindow().setAttributes(atributos);
	}

	/**
	 * Saves the background and a contrasting text colour: a value containing _fundo gets white
	 * text and the lighton icon, and any other value gets black text and lightoff. It then reloads
	 * so the page is rebuilt with the new colours.
	 */
	private void alterarFundo(String cor) {
		trace(this, ">>> Metodo: alterarFundo() <<< ");

		preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.CORFUNDO.toString(), cor);
		preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.CORTEXTO.toString(),
				cor.contains(_fundo) ? "white" : "black");

		// a imagem de plano de fundo deve ser alterada para claro ou escuro de
		// acordo com a cor exibida no momento.
		bimgFundo.setImageDrawable(cor.contains(_fundo) ? getResources().getDrawable(R.drawable.lighton)
				: getResources().getDrawable(R.drawable.lightoff));

		exibirConteudo();
	}

	private void iniciarPreferencias() {
		trace(this, ">>> Metodo: iniciarPreferencias() <<< ");

		// ALTERACAO is set to "1" before and after the settings are applied, so onStop doesn't
		// finish the activity during start-up.
		preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.ALTERACAO.toString(), "1");

		// pego valores das configuracoes inicias do app ----------------------
		SharedPreferences prefsTelaCheia = getSharedPreferences("telacheia", Context.MODE_PRIVATE);
		telaCheia = prefsTelaCheia.getString("telacheia", "sim");

		SharedPreferences prefsTelaFundoHtml = getSharedPreferences("telafundo", Context.MODE_PRIVATE);
		corFundoHtml = prefsTelaFundoHtml.getString("telafundo", "#CCCCCC");

		// ajusto configuracoes --------------------------------------------------
		alterarTelaCheia();
		
		preferencia.gravarPreferencia(TLiturgiaActivity.this, ChavePrefTexto.ALTERACAO.toString(), "1");

	}
}
