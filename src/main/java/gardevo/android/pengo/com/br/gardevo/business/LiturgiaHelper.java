/*
 * Builds one HTML string of a day's liturgy by pulling sections from source objects that implement
 * ILiturgia (DomTotal, CancaoNova, Paulus) and joining them in a fixed order. Callers set the
 * Activity and dates first, then call one buscar method. Each buscar method forwards the dates,
 * calls setConteudoWeb once per source, then calls the section getters and reads getStatusCaptura
 * after each one. A failed required section throws with its message stored in _mensagemErro. A
 * failed optional section is blanked and the source's status is set back to true.
 */
package gardevo.android.pengo.com.br.gardevo.business;

import android.app.Activity;

import java.util.Calendar;

import gardevo.android.pengo.com.br.gardevo.model.CancaoNova;
import gardevo.android.pengo.com.br.gardevo.model.DomTotal;
import gardevo.android.pengo.com.br.gardevo.model.ILiturgia;
import gardevo.android.pengo.com.br.gardevo.model.Paulus;
import gardevo.android.pengo.com.br.gardevo.util.JsoupHelper;

/**
 * Create one per request: the dates are read only when a buscar method runs, so set them
 * beforehand; after an exception, getMensagemErro returns the text that was thrown.
 */
public class LiturgiaHelper {

    /**
     * Passed to every source constructor; the no-argument constructor leaves it null, and that
     * null is passed on.
     */
    private Activity _activity;
    /**
     * Holds the message of the last thrown failure; optional-section failures overwrite it with an
     * empty string.
     */
    private String _mensagemErro;
    /**
     * Both dates are copied into every source before setConteudoWeb, so they must be set before
     * any buscar call.
     */
    private Calendar _dataPreferencia;

    private String _dataLiturgia;

    public void setDataLiturgia(String _dataLiturgia) {
        this._dataLiturgia = _dataLiturgia;
    }

    public void setDataPreferencia(Calendar dataPreferencia) {
        this._dataPreferencia = dataPreferencia;
    }

    public LiturgiaHelper() {
    }

    public LiturgiaHelper(Activity activity) {
        _activity = activity;
    }

    public String getMensagemErro() {
        return _mensagemErro;
    }

    /**
     * Merges two sources section by section: header, antiphon, day's prayer, acclamation,
     * commentary and closing parts from DomTotal; readings, Gospel and saint of the day from
     * CancaoNova; the psalm from CancaoNova with DomTotal as fallback.
     */
    public String buscarMesclado() throws Exception {
        String conteudo = "";
        String cabecalho = "";
        String antifona = "";
        String oracaoDia = "";
        String primeiraLeitura = "";
        String salmo = "";
        String aclamacao = "";
        String evangelho = "";
        String comentario = "";
        String segundaLeitura = "";
        String oracoesFinais = "";
        String antifonaComunhao = "";
        String depoisComunhao = "";
        String santoDoDia = "";

        DomTotal domTotal = new DomTotal(_activity);
        CancaoNova cancaoNova = new CancaoNova(_activity);
        JsoupHelper jsoupHelper = new JsoupHelper();

        domTotal.setDataPreferencia(_dataPreferencia);
        domTotal.setDataLiturgia(_dataLiturgia);

        cancaoNova.setDataPreferencia(_dataPreferencia);
        cancaoNova.setDataLiturgia(_dataLiturgia);

        // Both pages are loaded before any getter is called, so every later getter works on
        // already fetched content.
        domTotal.setConteudoWeb();

        cancaoNova.setConteudoWeb();

        // Checked before any section is read; the fixed code 10001 becomes both the stored message
        // and the exception text.
        if (cancaoNova.getErroIdioma()) {
            _mensagemErro = "10001";
            throw new Exception(_mensagemErro);
        }

        // If setConteudoWeb left the status false, getCabecalho is skipped and the next check
        // throws, so a failed page load is reported as a header failure.
        if (domTotal.getStatusCaptura()) {
            cabecalho = domTotal.getCabecalho();
        }

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            _mensagemErro = "Erro na captura do cabeçalho do Dom Total!";
            throw new Exception(_mensagemErro);
        }

        antifona = domTotal.getAntifona();

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            _mensagemErro = "Erro na captura da Antífona do Dom Total!";
            throw new Exception(_mensagemErro);
        }

        oracaoDia = domTotal.getOracaoDia();

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            _mensagemErro = "Erro na captura da Oração do dia no Dom Total!";
            throw new Exception(_mensagemErro);
        }

        primeiraLeitura = cancaoNova.getPrimeiraLeitura();

        //Verifica se houve erro!
        if (!cancaoNova.getStatusCaptura()) {
            _mensagemErro = "Erro na captura da Primeira Leitura na Canção Nova!";
            throw new Exception(_mensagemErro);
        }

        // The psalm is the one required section with a fallback: only if CancaoNova fails is
        // DomTotal asked, and only both failing throws.
        salmo = cancaoNova.getSalmo();

        //Verifica se houve erro!
        if (!cancaoNova.getStatusCaptura()) {
            //Tentar obter o salmo no Dom Total!
            salmo = domTotal.getSalmo();
            if (!domTotal.getStatusCaptura()) {
                //Gerar erro!
                _mensagemErro = "Erro na captura do Salmo na Canção Nova e Dom Total!";
                throw new Exception(_mensagemErro);
            }
        }

        aclamacao = domTotal.getAclamacao();

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            // Optional section: resetting the status to true keeps this failure from reaching the
            // later checks and the final assembly test.
            _mensagemErro = "";
            domTotal.setStatusCaptura(true);
            aclamacao = "";
        }

        evangelho = cancaoNova.getEvangelho();

        //Verifica se houve erro!
        if (!cancaoNova.getStatusCaptura()) {
            _mensagemErro = "Erro na captura do Evangelho na Canção Nova!";
            throw new Exception(_mensagemErro);
        }

        comentario = domTotal.getComentario();

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            _mensagemErro = "Erro na captura do Comentário no Dom Total!";
            throw new Exception(_mensagemErro);
        }

        //Buscar segunda leitura na Canção Nova, se houver!
        segundaLeitura = cancaoNova.getSegundaLeitura();

        // Same reset on cancaoNova, so the saint-of-the-day check below sees only its own result.
        if (!cancaoNova.getStatusCaptura()) {
            _mensagemErro = "";
            cancaoNova.setStatusCaptura(true);
            segundaLeitura = "";
        }

        oracoesFinais = domTotal.getOracoesFinais();

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            _mensagemErro = "";
            domTotal.setStatusCaptura(true);
            oracoesFinais = "";
        }

        antifonaComunhao = domTotal.getAntifonaComunhao();

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            _mensagemErro = "";
            domTotal.setStatusCaptura(true);
            antifonaComunhao = "";
        }

        depoisComunhao = domTotal.getDepoisComunhao();

        //Verifica se houve erro!
        if (!domTotal.getStatusCaptura()) {
            _mensagemErro = "";
            domTotal.setStatusCaptura(true);
            depoisComunhao = "";
        }

        //Buscar Santo do dia
        santoDoDia = cancaoNova.getSantoDoDia();

        //Verifica se houve erro!
        if (!cancaoNova.getStatusCaptura()) {
            _mensagemErro = "";
            cancaoNova.setStatusCaptura(true);
            santoDoDia = "";
        }

        //Se não houve problemas, parear os textos obtidos!
        if (domTotal.getStatusCaptura()) {

            // The first five sections are joined with no separator, so each must carry its own
            // markup.
            conteudo = cabecalho +
                    antifona +
                    oracaoDia +
                    primeiraLeitura +
                    salmo;

            //Verificar se rolou segunda leitura...
            if (segundaLeitura.trim() != "") {
                // A second reading of 504 characters or fewer is left out even when present.
                if (segundaLeitura.length() > 504) {
                    conteudo += segundaLeitura;
                }
            }

            conteudo += aclamacao;
            // Every later section gets a leading <br> even when blank, so an empty saint of the
            // day still adds one line break.
            conteudo += "<br>" + evangelho;
            conteudo += "<br>" + comentario;
            conteudo += "<br>" + oracoesFinais;
            conteudo += "<br>" + antifonaComunhao;
            conteudo += "<br>" + depoisComunhao;
            conteudo += "<br>" + santoDoDia;

            //Quebra de linha antes de cada travessão.
            conteudo = conteudo.replace("—", "<br>—");

            //Substituir as tags do conteudo.
            conteudo = jsoupHelper.substituiTags(conteudo);

            //Incluir alguns '<br>' no conteudo.
            conteudo += "<br><br><br>";
        }


        // Stays empty only when the final status test failed; by then every domTotal failure has
        // either thrown or been reset.
        return conteudo;
    }

    /**
     * Returns DomTotal's page content unchanged; if setConteudoWeb left the status false, it
     * returns an empty string without throwing.
     */
    public String buscarDomTotal() throws Exception {

        String conteudo = "";
        ILiturgia domTotal = new DomTotal(_activity);

        domTotal.setDataPreferencia(_dataPreferencia);
        domTotal.setDataLiturgia(_dataLiturgia);
        domTotal.setConteudoWeb();

        // The status is read again after getConteudoSemAlteracao, so a failure inside that call
        // throws.
        if (domTotal.getStatusCaptura()) {
            conteudo = domTotal.getConteudoSemAlteracao();

            if (!domTotal.getStatusCaptura()) {
                _mensagemErro = "Erro na captura da Oração do dia do Dom Total!";
                throw new Exception(_mensagemErro);
            }
        }

        return conteudo;
    }

    /**
     * Builds the same layout as buscarMesclado from one source chosen by origem, with no psalm
     * fallback: here the acclamation is also required.
     */
    public String buscarIsolado(String origem) throws Exception {
        String conteudo = "";
        String cabecalho = "";
        String antifona = "";
        String oracaoDia = "";
        String primeiraLeitura = "";
        String salmo = "";
        String aclamacao = "";
        String evangelho = "";
        String comentario = "";
        String segundaLeitura = "";
        String oracoesFinais = "";
        String antifonaComunhao = "";
        String depoisComunhao = "";
        String santoDoDia = "";

        ILiturgia iLiturgia = null;

        // DomTotal and CancaoNova are matched by substring, checked in that order, while Paulus
        // needs an exact match; for example "DomTotalCancaoNova" selects DomTotal.
        if (origem.contains("DomTotal")) {
            iLiturgia = new DomTotal(_activity);
        } else if (origem.contains("CancaoNova")) {
            iLiturgia = new CancaoNova(_activity);
        } else if (origem.equals("Paulus")) {
            iLiturgia = new Paulus(_activity);
        }

        // From here on each section runs against the same instance, so one status flag carries
        // across all getters.
        iLiturgia.setDataPreferencia(_dataPreferencia);
        iLiturgia.setDataLiturgia(_dataLiturgia);

        iLiturgia.setConteudoWeb();

        //Verifica se temos erro ou não
        if (iLiturgia.getStatusCaptura()) {
            cabecalho = iLiturgia.getCabecalho();
        }

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura do cabeçalho na Canção Nova!";
            throw new Exception(_mensagemErro);
        }

        antifona = iLiturgia.getAntifona();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura da Antífona do Dom Total!";
            throw new Exception(_mensagemErro);
        }

        oracaoDia = iLiturgia.getOracaoDia();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura da Oração do dia do Dom Total!";
            throw new Exception(_mensagemErro);
        }

        primeiraLeitura = iLiturgia.getPrimeiraLeitura();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura da Primeira Leitura na Dom Total!";
            throw new Exception(_mensagemErro);
        }

        salmo = iLiturgia.getSalmo();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura do Salmo na Dom Total!";
            throw new Exception(_mensagemErro);
        }

        aclamacao = iLiturgia.getAclamacao();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura da Aclamação no Dom Total!";
            throw new Exception(_mensagemErro);
        }

        evangelho = iLiturgia.getEvangelho();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura do Evangelho no Dom Total!";
            throw new Exception(_mensagemErro);
        }

        comentario = iLiturgia.getComentario();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "Erro na captura do Comentário no Dom Total!";
            throw new Exception(_mensagemErro);
        }

        //Buscar segunda leitura, se houver!
        segundaLeitura = iLiturgia.getSegundaLeitura();

        // From the second reading on, every section is optional: a failure blanks it and resets
        // the status so later checks pass.
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "";
            iLiturgia.setStatusCaptura(true);
            segundaLeitura = "";
        }

        oracoesFinais = iLiturgia.getOracoesFinais();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "";
            iLiturgia.setStatusCaptura(true);
            oracoesFinais = "";
        }

        antifonaComunhao = iLiturgia.getAntifonaComunhao();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "";
            iLiturgia.setStatusCaptura(true);
            antifonaComunhao = "";
        }

        depoisComunhao = iLiturgia.getDepoisComunhao();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "";
            iLiturgia.setStatusCaptura(true);
            depoisComunhao = "";
        }

        //Buscar Santo do dia
        santoDoDia = iLiturgia.getSantoDoDia();

        //Verifica se houve erro!
        if (!iLiturgia.getStatusCaptura()) {
            _mensagemErro = "";
            iLiturgia.setStatusCaptura(true);
            santoDoDia = "";
        }

        //Se não houve problemas, parear os textos obtidos!
        if (iLiturgia.getStatusCaptura()) {

            // Assembly matches buscarMesclado step for step: the 504-character rule, the <br>
            // prefixes, dashes moved to new lines before substituiTags, and three trailing breaks
            // appended after it.
            conteudo = cabecalho +
                    antifona +
                    oracaoDia +
                    primeiraLeitura +
                    salmo;

            //Verificar se rolou segunda leitura...
            if (segundaLeitura.trim() != "") {
                if (segundaLeitura.length() > 504) {
                    conteudo += segundaLeitura;
                }
            }

            conteudo += aclamacao;
            conteudo += "<br>" + evangelho;
            conteudo += "<br>" + comentario;
            conteudo += "<br>" + oracoesFinais;
            conteudo += "<br>" + antifonaComunhao;
            conteudo += "<br>" + depoisComunhao;
            conteudo += "<br>" + santoDoDia;

            //Quebra de linha antes de cada travessão.
            conteudo = conteudo.replace("—", "<br>—");

            //Substituir as tags do conteudo.
            conteudo = new JsoupHelper().substituiTags(conteudo);

            //Incluir alguns '<br>' no conteudo.
            conteudo += "<br><br><br>";
        }

        return conteudo;
    }

}
