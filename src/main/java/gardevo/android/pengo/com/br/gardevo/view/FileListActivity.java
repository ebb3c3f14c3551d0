/*
 * Lists the files saved in the app's external files directory and lets the user open, delete or
 * share them. The "acao" intent extra picks the mode. With value 1 it is share mode: a tap sends
 * the file's text as HTML through a chooser, and a long press does nothing. With any other value,
 * a tap opens the file in TLiturgiaActivity and a long press asks before deleting it. The arquivos
 * field holds the names in list order, so a click position indexes it directly; onResume rebuilds
 * it and the adapter from disk.
 */
package gardevo.android.pengo.com.br.gardevo.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import gardevo.android.pengo.com.br.gardevo.R;
import gardevo.android.pengo.com.br.gardevo.util.TraceUtil;

/**
 * Controla o procedimento de listagem de arquivos do aparelho
 */
public class FileListActivity extends AppCompatActivity {

    /**
     * Built from arquivos. It stays null when the directory was empty in onCreate, and onResume
     * replaces it each time the screen returns.
     */
    ArrayAdapter<String> adaptador = null;
    ListView lista = null;
    /**
     * File names in the order shown on screen. The click handlers read this field at click time,
     * so they always see the list onResume last set.
     */
    ArrayList<String> arquivos = null;

    /**
     * Screen mode read from the "acao" extra. It defaults to 0 (open/delete), and 1 means share
     * mode.
     */
    private int acao = 0;

    /**
     * Exibe a lista de arquivos
     *
     * @param savedInstanceState savedInstance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getExtras is only reached when the extra exists, so a plain launch keeps acao at 0.
        if (getIntent().hasExtra("acao")) acao = getIntent().getExtras().getInt("acao");
        if (acao == 1) setTitle("Compartilhamento - Selecione o arquivo");

        FloatingActionButton fabFinalizarArquivos = findViewById(R.id.finalizar_arquivos);
        fabFinalizarArquivos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FileListActivity.this.finish();
            }
        });

        //Tela de ajuda da lista
        FloatingActionButton fabArquivosHelp = findViewById(R.id.fabArquivosHelp);
        fabArquivosHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(FileListActivity.this, "Em breve!", Toast.LENGTH_LONG).show();
            }
        });

        FloatingActionButton fabExcluirTudo = findViewById(R.id.fabExcluirTudo);
        fabExcluirTudo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FileListActivity.this.excluiDiretorio();
            }
        });

        // Loaded before the listeners are attached, so a position from the list always has a name
        // to index.
        arquivos = getArquivos();
        lista = findViewById(R.id.listViewContent);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                             // The two tests are mutually exclusive: acao 1 shares
                                             // the file and any other value opens it.
                                             if (acao != 1) FileListActivity.this.abrirArquivo(arquivos.get(position));
                                             if (acao == 1) compartilhaConteudo(arquivos.get(position));
                                         }
                                     }
        );

        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it is not handled as a plain tap as
                // well; in share mode it is swallowed with no action.
                if (acao != 1) excluirArquivo(arquivos.get(position), position);
                return true;
            }
        });

        // With an empty directory no adapter is set and the list shows nothing.
        if (arquivos.size() > 0) {
            adaptador = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arquivos);
            lista.setAdapter(adaptador);
        }

        // The instructions dialog appears only in share mode; "Cancelar" closes the whole screen
        // rather than just the dialog.
        if (acao == 1) {
            //apenas se será feito compartilhamento por email
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Instruções");
            adb.setMessage("Selecione clicando no arquivo para compartilhar por email!");
            adb.setPositiveButton(" Ok ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.setNegativeButton(" Cancelar ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FileListActivity.this.finish();
                }
            });
            adb.show();
        }
    }

    /**
     * Ciclo de vida da aplicação
     */
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so on start the directory is read twice. Later it picks up
        // any files added or removed while another screen was in front.
        arquivos = getArquivos();
        // If every file was removed while away, the old adapter is taken off, so no old name is
        // left to tap.
        if (arquivos.size() > 0) {
            adaptador = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arquivos);
            lista.setAdapter(adaptador);
        } else {
            lista.setAdapter(null);
        }
    }

    /**
     * Procedimento que lista os arquivos que estão na pasta da aplicação
     */
    private ArrayList<String> getArquivos() {

        ArrayList<String> conteudo = new ArrayList<>();

        // Same directory that the delete, share and read paths build on, so names listed here
        // resolve there.
        File diretorio = new File(pegaDiretorioAplicacao() + "/");
        File[] arquivos = diretorio.listFiles();
        // listFiles returns null when the directory does not exist or cannot be read; the result
        // is then an empty list rather than an error.
        if (arquivos != null) {
            for (int c = 0; c < arquivos.length; c++) {
                // Every entry, including any subdirectory, is stored by bare name without its
                // path.
                conteudo.add(arquivos[c].getName());
            }
        }
        return conteudo;
    }

    /**
     * Abre o arquivo de acordo com seleção - lista
     *
     * @param nomeArquivo String Nome arquivo
     */
    private void abrirArquivo(String nomeArquivo) {
        // Only the bare file name travels in the "arquivo" extra.
        Intent abreLiturgiaDia = new Intent(this, TLiturgiaActivity.class);
        abreLiturgiaDia.putExtra("arquivo", nomeArquivo);
        startActivity(abreLiturgiaDia);
    }

    /**
     * Procedimento que efetua a exclusão de um arquivo da lista
     *
     * @param nomeArquivo nome do arquivo selecionado
     * @param position    posição do arquivo na tela
     */
    private void excluirArquivo(final String nomeArquivo, final int position) {

        // Confirmação se deve realmente excluir o arquivo
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Confirmação")
                .setMessage("Confirma exclusão do arquivo " + nomeArquivo + "?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The full path is rebuilt from the directory and the bare name.
                        File file = new File(pegaDiretorioAplicacao() + "/" + nomeArquivo);
                        // The list changes only when the file was really removed; a failed delete
                        // leaves the screen as it was, with no message.
                        if (file.delete()) {
                            TraceUtil.trace(this, "Arquivo " + nomeArquivo + " excluido");
                            Toast.makeText(FileListActivity.this, "Arquivo excluido!", Toast.LENGTH_LONG).show();
                            // Looks up the name at the long-pressed position and removes that
                            // entry from the adapter, then refreshes the view.
                            adaptador.remove(arquivos.get(position));
                            adaptador.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * Deleta todos os arquivos salvos pela aplicação e o diretório
     */
    private void excluiDiretorio() {
        // Confirmação se deve realmente excluir os arquivos
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Confirmação")
                .setMessage("Confirma exclusão dos arquivos capturados no diretório /sdcard/Liturgia?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Files are deleted first because a directory can only be deleted once it
                        // is empty.
                        File dir = new File(pegaDiretorioAplicacao() + "/");
                        File[] arquivos = dir.listFiles();
                        for (int qtd = 0; qtd < arquivos.length; qtd++) {
                            arquivos[qtd].delete();
                        }
                        // On success the screen closes, since nothing is left to list; on failure
                        // only a trace is written and the screen stays open.
                        if (dir.delete()) {
                            Toast.makeText(FileListActivity.this, "Todos arquivos apagados!", Toast.LENGTH_LONG).show();
                            FileListActivity.this.finish();
                        } else {
                            TraceUtil.trace(this, "Erro excluindo diretorio");
                        }
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * Procedimento que realiza o compartilhamento do arquivo para enviar por email
     *
     * @param nomeArquivo nome do arquivo compartilhado
     */
    private void compartilhaConteudo(String nomeArquivo) {

        // ACTION_SEND with type text/html, so the chooser offers apps that accept shared HTML text
        // such as mail clients.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/html");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Liturgia Diária Católica");
        // The whole file is read and parsed from HTML into styled text. If reading fails, an empty
        // body is sent.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pegarConteudoArquivoSDCard(nomeArquivo)));
        // The chooser lets the user pick the sending app, and this screen finishes right after
        // starting it.
        startActivity(Intent.createChooser(shareIntent, "Email:"));
        FileListActivity.this.finish();
    }

    /**
     * Procedimento que recupera o conteudo de um arquivo salvo no cartão SD
     *
     * @param nomeArquivo nome do arquivo que deseja recuperar o conteudo
     * @return conteudo do arquivo, ou vazio se a leitura falhar
     */
    private String pegarConteudoArquivoSDCard(String nomeArquivo) {
        String conteudo = "";
        // try-with-resources closes the stream even when reading throws.
        try (FileInputStream is = new FileInputStream(new File(pegaDiretorioAplicacao() + "/" + nomeArquivo))) {
            // Bytes are decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String lido = "";
            String linha;
            while ((linha = reader.readLine()) != null) {
                // readLine drops line endings and a "\n" is appended after each line. For example,
                // "a\r\nb" becomes "a\nb\n", with a trailing newline even after the last line.
                lido += (linha + "\n");
            }
            conteudo = lido;
            reader.close();
        } catch (Exception e) {
            // Any exception is traced and the method returns "". conteudo is assigned only after a
            // full read, so partial text is never returned.
            TraceUtil.trace(this, "Erro pegarConteudoArquivoSDCard no compartilhamento: " + e.getMessage());
        }
        return conteudo;
    }

    protected File pegaDiretorioAplicacao() {
        // The app-specific directory on external storage; every file path in this screen starts
        // from it.
        return new File(this.getExternalFilesDir(null).getPath());
    }
}
