/*
 * Fetches one day's liturgy page and saint-of-the-day page from a site and cuts display sections
 * out of them between fixed HTML markers. Callers set the preference date, call setConteudoWeb,
 * and then call the section getters, which read _conteudoWebLiturgia or _conteudoWebSantoDoDia.
 * setConteudoWeb fetches the liturgy again while its text contains "lectura", up to 20 more times.
 * Each getter overwrites the shared _statusCaptura, so after several getters it reflects only the
 * last one. Sections this source does not provide return an empty string.
 */
package gardevo.android.pengo.com.br.gardevo.model;

import android.app.Activity;

import java.util.Calendar;

import gardevo.android.pengo.com.br.gardevo.util.JsoupHelper;
import gardevo.android.pengo.com.br.gardevo.util.TraceUtil;

public class CancaoNova implements ILiturgia {

    private Activity _activity;
    private String _conteudoWebLiturgia;
    private String _conteudoWebSantoDoDia;
    /**
     * Starts true. Once it is false, pegaConteudo returns "Falha" at its status check before
     * fetching any page, until setStatusCaptura or a getter assigns it again.
     */
    private Boolean _statusCaptura = true;
    private String _dataLiturgia;
    private Calendar _dataPreferencia;
    /**
     * Null until setConteudoWeb runs. It becomes true only when the text is still in Spanish after
     * the last refetch.
     */
    private Boolean _erroIdioma;

    public CancaoNova() {

    }

    public CancaoNova(Activity activity) {
        _activity = activity;
    }

    @Override
    public void setDataLiturgia(String dataLiturgia) {
        _dataLiturgia = dataLiturgia;
    }

    @Override
    public void setDataPreferencia(Calendar dataPreferencia) {
        _dataPreferencia = dataPreferencia;
    }

    @Override
    public void setConteudoWeb() {
        int vezes = 0;
        _erroIdioma = false;
        // The saint page is fetched first. pegaConteudo also writes its decoded page into
        // _conteudoWebLiturgia, and the next line replaces that with the liturgy call's return
        // value, which is filtered but not decoded.
        _conteudoWebSantoDoDia = pegaConteudo(0,true);
        _conteudoWebLiturgia = pegaConteudo(0,false);
        /** Repete a captura enquanto o conteudo vier em espanhol, no máximo 20 vezes; depois disso marca erro de idioma */
        while (_conteudoWebLiturgia.contains("lectura")) {
            TraceUtil.trace(this,"Cancao Nova retornou em espanhol " + vezes + " vezes!");
            // On the first pass vezes is 0, so no /es/ to /pb/ rewrite happens. The rewrite
            // applies from the second pass on. A "Falha" result contains no "lectura", so it also
            // ends the loop.
            _conteudoWebLiturgia = pegaConteudo(vezes,false);
            vezes++;
            // Example: on the 20th pass the fetch uses vezes 19 and vezes then becomes 20. If that
            // text still contains "lectura", both flags are set and the loop stops after 21
            // liturgy fetches in all.
            if (vezes >= 20 && _conteudoWebLiturgia.contains("lectura")) {
                _erroIdioma = true;
                _statusCaptura = false;
                break;
            }
        }
    }

    /**
     * Builds a link for _dataPreferencia, fetches and filters the page, and returns the filtered
     * text or "Falha". conteudoSantoDoDia chooses the saint page over the liturgy page, and a
     * vezes above 0 forces the /pb/ path.
     */
    private String pegaConteudo(int vezes, Boolean conteudoSantoDoDia) {
        String conteudo = "";
        String dia, mes, mesFormatadoTwoDigits, ano;
        JsoupHelper jh = new JsoupHelper();

        dia = ""+ _dataPreferencia.get(Calendar.DAY_OF_MONTH);
        mes = ""+ (_dataPreferencia.get(Calendar.MONTH)+1);
        ano = ""+ _dataPreferencia.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so index 2 gives mes "3", which is padded to "03". The day
        // keeps its plain form, such as "5".
        mesFormatadoTwoDigits = mes;
        // Formata o mês com dois dígitos
        if (mes.length()==1)
            mesFormatadoTwoDigits = "0" + mes;

        /** Tenta recuperar o link em até três formatos diferentes; se nenhum for válido a captura falha */
        String linkCancaoNova = jh.pegaLinkCancaoNova(dia,mesFormatadoTwoDigits,conteudoSantoDoDia);
        if (!jh.estaOK(this,linkCancaoNova,"Primeira tentativa Cancao Nova")) {
            linkCancaoNova = jh.pegaLinkCancaoNova(dia,mesFormatadoTwoDigits,ano,conteudoSantoDoDia);
            if (!jh.estaOK(this,linkCancaoNova,"Segunda tentativa Cancao Nova")) {
                // Acrescenta um 0 a mais no dia para fazer o reparse na Cancao Nova
                dia = "0" + dia;
                linkCancaoNova = jh.pegaLinkCancaoNovaPengo(dia + mesFormatadoTwoDigits +ano);
                if (!jh.estaOK(this,linkCancaoNova,"Terceira tentativa Cancao Nova")) {
                    _statusCaptura = false;
                }
            }
        }

        // This is reached with false either from the failed third link check or from a false left
        // by an earlier call, since nothing above resets the flag.
        if (!_statusCaptura)
            return "Falha";

        /** Reparse necessario para não capturar o conteudo em espanhol*/
        if (vezes>0)
            linkCancaoNova = linkCancaoNova.replace("/es/","/pb/");

        TraceUtil.trace(this,linkCancaoNova);

        // The page is fetched from whichever link passed and then filtered before the status
        // check. On failure the liturgy field keeps its previous value.
        conteudo = jh.filtraTags(jh.pegaPaginaCompleta(linkCancaoNova));
        _statusCaptura = jh.estaOK(this,conteudo,"Conteudo Cancao Nova");
        if (!_statusCaptura)
            return "Falha";

        // This decoded copy is stored even when the saint page is being fetched. setConteudoWeb
        // later overwrites it with the undecoded text returned below.
        _conteudoWebLiturgia = jh.decodePagina(conteudo);

        return conteudo;
    }

    @Override
    public Boolean getStatusCaptura() {
        return _statusCaptura;
    }

    @Override
    public void setStatusCaptura(Boolean statusCaptura) {
        _statusCaptura = statusCaptura;
    }

    @Override
    public String getCabecalho() {
        String cabecalho = "";
        JsoupHelper jh = new JsoupHelper();
        // The header is the text between the entry-title h1 tags followed by _dataLiturgia. If
        // setDataLiturgia was never called, Java concatenates the word "null" there.
        String[] subString = {"<h1 class=\"entry-title\">","</h1>"};
        cabecalho = "<hr>" + "<center>" +jh.pegaTextoEntreConteudo(_conteudoWebLiturgia,subString[0],subString[1]) + "<br>"
                + _dataLiturgia + "</center><br><br>";
        _statusCaptura = jh.estaOK(this,cabecalho,"Cabecalho");
        return cabecalho;
    }

    @Override
    public String getAntifona() {
        return "";
    }

    @Override
    public String getOracaoDia() {
        return "";
    }

    @Override
    public String getPrimeiraLeitura() {
        String primeiraLeitura = "";

        JsoupHelper jh = new JsoupHelper();
        // Each reading sits in a numbered tab div. The first reading runs from tab 1's opening tag
        // to the start of tab 2's div.
        String[] subString = {"<div id=\"liturgia-1\" class=\"tab-pane active\">","<div id=\"liturgia-2\""};
        primeiraLeitura = "<hr>" + jh.pegaTextoEntreConteudo(_conteudoWebLiturgia,subString[0],subString[1]) + "<br><br>";
        _statusCaptura = jh.estaOK(this,primeiraLeitura,"Primeira Leitura");
        return primeiraLeitura;
    }

    @Override
    public String getSalmo() {
        String salmo = "";

        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"<div id=\"liturgia-2\" class=\"tab-pane\">","<div id=\"liturgia-3\" class=\"tab-pane\">"};
        salmo = "<hr>" + jh.pegaTextoEntreConteudo(_conteudoWebLiturgia,subString[0],subString[1]) + "<br><br>";
        _statusCaptura = jh.estaOK(this,salmo,"Segunda Leitura");

        // If the slice ending at tab 3 fails the check, the end marker moves to tab 4, so the
        // result then spans tab 2 together with anything in tab 3.
        if (!_statusCaptura) {
            subString[1] = "<div id=\"liturgia-4\" class=\"tab-pane\">";
            salmo = "<hr>" + jh.pegaTextoEntreConteudo(_conteudoWebLiturgia,subString[0],subString[1]) + "<br><br>";
            _statusCaptura = jh.estaOK(this,salmo,"Segunda Leitura");
        }

        // Among the section getters, only this one decodes its result. The others return the slice
        // as extracted.
        return jh.decodePagina(salmo);
    }

    @Override
    public String getSegundaLeitura() {
        String leitura = "";

        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"<div id=\"liturgia-3\" class=\"tab-pane\">", "<div id=\"liturgia-4\" class=\"tab-pane\">"};
        leitura = "<hr>" + jh.pegaTextoEntreConteudo(_conteudoWebLiturgia,subString[0],subString[1]) + "<br><br>";
        _statusCaptura = jh.estaOK(this,leitura,"Segunda Leitura");
        return leitura;
    }

    @Override
    public String getAclamacao() {
        return "";
    }

    @Override
    public String getEvangelho() {
        String evangelho = "";

        JsoupHelper jh = new JsoupHelper();
        // The Gospel runs from tab 4's opening tag to the end of the article element.
        String[] subString = {"<div id=\"liturgia-4\" class=\"tab-pane\">", "</article>"};
        evangelho = "<hr>" + jh.pegaTextoEntreConteudo(_conteudoWebLiturgia,subString[0],subString[1]) + "<br>";
        _statusCaptura = jh.estaOK(this,evangelho,"Evengelho");
        return evangelho;
    }

    @Override
    public String getComentario() {
        return "";
    }

    @Override
    public String getSantoDoDia() {
        String santoDoDia = "";
        JsoupHelper jh = new JsoupHelper();
        // This reads the saint page rather than the liturgy page, from the main-role marker up to
        // the first closing strong paragraph.
        String[] subString = {"role=\"main\">","</strong></p>"};
        santoDoDia = "<hr>" + "<br>" + jh.pegaTextoEntreConteudo(_conteudoWebSantoDoDia,subString[0],subString[1]);
        // Removes the ">A+<" and ">A-<" fragments, which leaves "><" between the surrounding tags.
        santoDoDia = santoDoDia.replace(">A+<","").replace(">A-<","");
        _statusCaptura = jh.estaOK(this,santoDoDia,"Santo do Dia");
        return santoDoDia;
    }

    @Override
    public String getOracoesFinais() {
        return "";
    }

    @Override
    public String getAntifonaComunhao() {
        return "";
    }

    @Override
    public String getDepoisComunhao() {
        return "";
    }

    @Override
    public String getConteudoSemAlteracao() {
        // Unlike the other sections this source lacks, this returns null rather than an empty
        // string.
        return null;
    }

    public Boolean getErroIdioma() {
        // Returns null before setConteudoWeb has run.
        return _erroIdioma;
    }
}
