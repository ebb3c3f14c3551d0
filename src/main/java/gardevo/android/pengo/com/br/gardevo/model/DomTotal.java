/*
 * Fetches one day's liturgy page, in which the texts sit as JSON-style "key": "value" pairs, and
 * cuts each section out by its key. setDataPreferencia must come before setConteudoWeb, which
 * stores the decoded page in _conteudo. Every section getter then slices _conteudo and overwrites
 * _statusCaptura with the check of its own result. Most getters drop the first extracted
 * character, which is the value's opening quote. getEvangelho and getSantoDoDia return null, and
 * getAclamacao returns an empty string.
 */
package gardevo.android.pengo.com.br.gardevo.model;

import android.app.Activity;

import java.util.Calendar;

import gardevo.android.pengo.com.br.gardevo.util.JsoupHelper;
import gardevo.android.pengo.com.br.gardevo.util.TraceUtil;

public class DomTotal implements ILiturgia {

    private Activity _activity;
    private String _conteudo;
    /**
     * Null until setConteudoWeb or setStatusCaptura runs, so getStatusCaptura can return null.
     */
    private Boolean _statusCaptura;
    private String _dataLiturgia;
    private Calendar _dataPreferencia;

    public DomTotal() {
    }

    public DomTotal(Activity activity) {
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
        String dia, mes, ano;
        JsoupHelper jh = new JsoupHelper();
        dia = ""+ _dataPreferencia.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so index 2 becomes "3".
        mes = ""+ (_dataPreferencia.get(Calendar.MONTH)+1);
        ano = ""+ _dataPreferencia.get(Calendar.YEAR);

        // Mescla a data no endereço do site
        String urlMestre = "https://domtotal.com/v1/religiao/liturgia/" + ano + "-" + mes + "-" + dia;

        // The date in the path is not zero-padded: month 3 and day 5 give a path ending in "-3-5".
        TraceUtil.trace(this,urlMestre);

        _conteudo = jh.pegaPaginaCompleta(urlMestre);
        // The status comes from the raw page, before decodePagina. The decoded text replaces
        // _conteudo on the next line whatever the status is.
        _statusCaptura = jh.estaOK(this,_conteudo,"Conteudo Dom Total");
        _conteudo = jh.decodePagina(_conteudo);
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
        String dia, mes, ano;

        dia = ""+ _dataPreferencia.get(Calendar.DAY_OF_MONTH);
        mes = ""+ (_dataPreferencia.get(Calendar.MONTH)+1);
        ano = ""+ _dataPreferencia.get(Calendar.YEAR);

        JsoupHelper jh = new JsoupHelper();
        // The slice runs from after the key's colon to the next quote-comma, so it begins with the
        // opening quote that substring(1) drops. If the slice is empty, substring(1) throws
        // StringIndexOutOfBoundsException.
        String[] subString = {"\"litCabecalho\":","\","};

        // The date shown here is built from _dataPreferencia as day/month/year without padding,
        // not from _dataLiturgia.
        cabecalho = "<center>" + dia + "/" + mes + "/" + ano + "<br><br>"
                +jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1) + "</center>";

        // trocaCorTexto is applied to the whole assembled header, the date included.
        cabecalho = jh.trocaCorTexto(cabecalho);

        _statusCaptura = jh.estaOK(this,cabecalho,"Cabecalho");
        return cabecalho;
    }

    @Override
    public String getAntifona() {
        String antifona = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"\"litAntifonaEntrada\":","\","};
        // Every keyed getter follows this pattern: a bold title, then the value without its
        // leading quote, then a status check of the whole string with the title included.
        antifona = "<br><hr><b>Antífona de entrada</b><br><br>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1);
        _statusCaptura = jh.estaOK(this,antifona,"Antifona de entrada");

        return antifona;
    }

    @Override
    public String getOracaoDia() {
        String oracaoDia = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"\"litOracaoDia\":","\","};
        oracaoDia = "<br><hr><b>Oração</b><br><br>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1) + "<br>";
        _statusCaptura = jh.estaOK(this,oracaoDia,"Oracao Dia");

        return oracaoDia;
    }

    @Override
    public String getPrimeiraLeitura() {
        String primeiraLeitura = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"\"litLeitura1Corpo\":","\","};
        primeiraLeitura = "<hr>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1) +
                "<br><br>";
        _statusCaptura = jh.estaOK(this,primeiraLeitura,"Primeira Leitura");
        return primeiraLeitura;
    }

    @Override
    public String getSalmo() {
        String salmo = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"\"litSalmoCorpo\":","\","};
        salmo = "<b>Salmo responsorial</b><br><br>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1);
        salmo = "<hr>" + salmo;
        _statusCaptura = jh.estaOK(this,salmo,"Salmo Responsorial");
        return salmo;
    }

    @Override
    public String getSegundaLeitura() {
        String leitura = "";
        JsoupHelper jh = new JsoupHelper();
        // This key is litLeitura2, without the Corpo suffix that the first reading's key and the
        // psalm's key carry.
        String[] subString = {"\"litLeitura2\":","\","};
        leitura = "<hr>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1) + "<br><br>";
        _statusCaptura = jh.estaOK(this,leitura,"Segunda Leitura");
        return leitura;
    }

    @Override
    public String getAclamacao() {
        return "";
    }

    @Override
    public String getEvangelho() {
        // No Gospel section is built here, so callers receive null.
        return null;
    }

    @Override
    public String getComentario() {
        String comentario = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"\"litComentarioEvangelho\":","\","};
        comentario = "<b>Comentário ao Evangelho</b><br><br>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1);
        comentario = "<hr>" + comentario;
        _statusCaptura = jh.estaOK(this,comentario,"Comentario Evangelho");
        return comentario;
    }

    @Override
    public String getSantoDoDia() {
        // The saint of the day is not built from this source, so callers receive null.
        return null;
    }

    @Override
    public String getOracoesFinais() {
        String oracoesFinais = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"\"litSobreOferendas\":","\","};
        oracoesFinais = "<b>Sobre as oferendas</b><br><br>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1);
        // The closing sections (offerings, communion antiphon, after communion) start with
        // <hr><br> rather than the readings' plain <hr>.
        oracoesFinais = "<hr><br>" + oracoesFinais;
        _statusCaptura = jh.estaOK(this,oracoesFinais,"Oracoes Finais");
        return oracoesFinais;
    }

    @Override
    public String getAntifonaComunhao() {
        String antifonaComunhao = "";
        JsoupHelper jh = new JsoupHelper();
        // This marker already includes the colon, a space and the opening quote, so the slice is
        // used without substring(1). The marker matches only when exactly one space follows the
        // colon.
        String[] subString = {"\"litAntifonaComunhao\": \"","\","};
        antifonaComunhao = "<b>Antífona da Comunhão</b><br><br>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        antifonaComunhao = "<hr><br>" + antifonaComunhao;
        _statusCaptura = jh.estaOK(this,antifonaComunhao,"Antifona de Comunhao");
        return antifonaComunhao;
    }

    @Override
    public String getDepoisComunhao() {
        String depoisComunhao = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"\"litDepoisComunhao\":","\","};
        depoisComunhao = "<b>Depois da Comunhão</b><br><br>" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]).substring(1);
        depoisComunhao = "<hr><br>" + depoisComunhao;
        _statusCaptura = jh.estaOK(this,depoisComunhao,"Depois da Comunhao");
        return depoisComunhao;
    }

    @Override
    public String getConteudoSemAlteracao() {
        String texto = "";

        // Captura somente o texto entre as marcas do conteúdo
        JsoupHelper jh = new JsoupHelper();
        // Unlike the keyed getters, this reads an HTML region between the liturgy title h3 and the
        // divider.
        String[] subString = {"<h3 class=\"titulo-liturgia\">","<div class=\"divider\"></div>"};
        texto = jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        // String.replace changes every case-sensitive occurrence. Each "Verde" grows from 5 to 30
        // characters, so the added tags count toward the length test below.
        texto = texto.replace("Verde","<font color=green>Verde</font>");
        texto = texto.replace("Vermelho","<font color=red>Vermelho</font>");
        texto = texto.replace("Roxo","<font color=#9A8FBE>Roxo</font>");

        // The status is true only if the marked region has more than 300 characters.
        _statusCaptura = (texto.length() > 300);
        return texto;
    }
}
