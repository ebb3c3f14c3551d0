/*
 * Fetches the site's current daily liturgy page, which has no date in its address, and cuts
 * section texts out of it between fixed markers. setConteudoWeb must run first; it stores the
 * decoded page in _conteudo for every getter. Some getters cut from a visible heading to the next
 * marker, others between JSON-style keys embedded in the page, and getCabecalho uses a CSS
 * selector through pegaTextoAtributoTag. Each getter adds its own title and rule and overwrites
 * _statusCaptura with the check of its own result, so the status reflects only the last getter
 * called.
 */
package gardevo.android.pengo.com.br.gardevo.model;

import android.app.Activity;

import java.util.Calendar;

import gardevo.android.pengo.com.br.gardevo.util.JsoupHelper;
import gardevo.android.pengo.com.br.gardevo.util.TraceUtil;

public class Paulus implements ILiturgia {

    private Activity _activity;
    private String _conteudo;
    /**
     * Null until setConteudoWeb or setStatusCaptura runs.
     */
    private Boolean _statusCaptura;
    private String _dataLiturgia;
    private Calendar _dataPreferencia;

    public Paulus() {
    }

    public Paulus(Activity activity) {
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
        mes = ""+ (_dataPreferencia.get(Calendar.MONTH));
        ano = ""+ _dataPreferencia.get(Calendar.YEAR);

        String diaSemana = getDayOfWeek(_dataPreferencia.get(Calendar.DAY_OF_WEEK));

        // O site publica sempre a liturgia do dia corrente, sem data no endereço
        String urlMestre = "https://www.paulus.com.br/portal/liturgia-diaria/";

        TraceUtil.trace(this,urlMestre);

        _conteudo = jh.pegaPaginaCompleta(urlMestre);
        // The status is checked on the raw page, and the decoded text then replaces _conteudo
        // whatever the result.
        _statusCaptura = jh.estaOK(this,_conteudo,"Conteudo Paulus");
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
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"h3 class=\"titulo-liturgia\"","\",\"antifona_entrada\":\""};

        cabecalho = "<hr>";
        cabecalho += "<center>";
        cabecalho += "<h4>";
        // Passes index 0 and then index 1 with the h3.titulo-liturgia selector to
        // pegaTextoAtributoTag, placing each result in its own centered h4.
        cabecalho += jh.pegaTextoAtributoTag(_conteudo,"h3.titulo-liturgia",0);
        cabecalho += "<br>";
        cabecalho += "</h4>";
        cabecalho += "</center>";

        cabecalho += "<center>";
        cabecalho += "<h4>";
        cabecalho += jh.pegaTextoAtributoTag(_conteudo,"h3.titulo-liturgia",1);
        cabecalho += "</h4>";
        cabecalho += "</center>";

        // trocaCorTexto runs once over the whole assembled header, both headings included.
        cabecalho = jh.trocaCorTexto(cabecalho);
        _statusCaptura = jh.estaOK(this,cabecalho,"Cabecalho");
        return cabecalho;
    }

    @Override
    public String getAntifona() {
        String antifona = "";

        JsoupHelper jh = new JsoupHelper();
        // The slice runs from the "Antífona de Entrada" heading to the "Oração do dia" heading, so
        // it ends where getOracaoDia's slice begins. Both markers must match exactly, accents and
        // capitals included.
        String[] subString = {"Antífona de Entrada","Oração do dia"};

        antifona = "<br><hr>";
        antifona += "<b>";
        antifona += "Antífona de entrada";
        antifona += "</b>";
        antifona += "<br>";
        antifona += "<br>";
        antifona += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);

        _statusCaptura = jh.estaOK(this,antifona,"Antifona de entrada");

        return antifona;
    }

    @Override
    public String getOracaoDia() {
        String oracaoDia = "";

        JsoupHelper jh = new JsoupHelper();
        // The slice ends at the first </div> after the heading. The comment, offerings and
        // communion getters use the same end marker.
        String[] subString = {"Oração do dia","</div>"};

        oracaoDia = "<br><hr>";
        oracaoDia += "<b>";
        oracaoDia += "Oração";
        oracaoDia += "</b>";
        oracaoDia += "<br>";
        oracaoDia += "<br>";
        oracaoDia += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        oracaoDia += "<br>";

        _statusCaptura = jh.estaOK(this,oracaoDia,"Oracao Dia");

        return oracaoDia;
    }

    @Override
    public String getPrimeiraLeitura() {

        String primeiraLeitura = "";
        JsoupHelper jh = new JsoupHelper();
        // Both markers are JSON fragments: the slice starts after the leitura_1 key's opening
        // quote and ends at the start of the salmo array. The replace below removes the key that
        // separates the reading's title value from its body value, so the two run together.
        String[] subString = {"leitura1\":[{\"leitura_1\":\"","\"}],\"salmo\":[{\"salmo\":\""};

        primeiraLeitura = "<hr>";
        primeiraLeitura += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        primeiraLeitura += "<br><br>";
        primeiraLeitura = primeiraLeitura.replace("\",\"leitura_1_corpo\":\"","");

        _statusCaptura = jh.estaOK(this,primeiraLeitura,"Primeira Leitura");
        return primeiraLeitura;
    }

    @Override
    public String getSalmo() {
        String salmo = "";

        JsoupHelper jh = new JsoupHelper();
        // The slice starts after the salmo_corpo key's opening quote and stops before the leitura2
        // array.
        String[] subString = {"\"salmo_corpo\":\"","}],\"leitura2\":"};

        salmo = "<b>Salmo responsorial</b>";
        salmo += "<br>";
        salmo += "<br>";
        salmo += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        salmo = "<hr>" + salmo;

        _statusCaptura = jh.estaOK(this,salmo,"Salmo Responsorial");
        return salmo;
    }

    @Override
    public String getSegundaLeitura() {

        String leitura = "";
        JsoupHelper jh = new JsoupHelper();
        // No title is added here. The slice starts at the leitura_2_corpo body value and stops at
        // the comentario_evangelho key.
        String[] subString = {"leitura_2_corpo\":\"","comentario_evangelho\":\""};

        leitura = "<hr>";
        leitura += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        leitura += "<br><br>";

        _statusCaptura = jh.estaOK(this,leitura,"Segunda Leitura");
        return leitura;
    }

    @Override
    public String getAclamacao() {
        String aclamacao = "";

        JsoupHelper jh = new JsoupHelper();
        // The start marker "Evangelho (" is consumed by the slice, so "(" is added back in front
        // of the extracted text. The slice stops before ">Proclama".
        String[] subString = {"Evangelho (",">Proclama"};

        aclamacao = "<br><hr>";
        aclamacao += "<b>";
        aclamacao += "Aclamação ao Evangelho";
        aclamacao += "</b>";
        aclamacao += "<br>";
        aclamacao += "<br>";
        aclamacao += "(" + jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);

        _statusCaptura = jh.estaOK(this,aclamacao," Aclamacao");
        return aclamacao;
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
        String[] subString = {"Comentário ao Evangelho","</div>"};

        comentario = "<b>";
        comentario += "Comentário ao Evangelho";
        comentario += "</b>";
        comentario += "<br>";
        comentario += "<br>";
        comentario += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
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
        // The marker uses the page's capital "Oferendas", while the displayed title uses
        // lowercase.
        String[] subString = {"Sobre as Oferendas","</div>"};

        oracoesFinais = "<b>";
        oracoesFinais += "Sobre as oferendas";
        oracoesFinais += "</b>";
        oracoesFinais += "<br>";
        oracoesFinais += "<br>";
        oracoesFinais += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        // Like the two communion sections, this starts with <hr><br> rather than a plain <hr>.
        oracoesFinais = "<hr><br>" + oracoesFinais;

        _statusCaptura = jh.estaOK(this,oracoesFinais,"Oracoes Finais");
        return oracoesFinais;
    }

    @Override
    public String getAntifonaComunhao() {
        String antifonaComunhao = "";
        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"Antífona da Comunhão","</div>"};

        antifonaComunhao = "<b>";
        antifonaComunhao += "Antífona da Comunhão";
        antifonaComunhao += "</b>";
        antifonaComunhao += "<br>";
        antifonaComunhao += "<br>";
        antifonaComunhao += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        antifonaComunhao = "<hr><br>" + antifonaComunhao;

        _statusCaptura = jh.estaOK(this,antifonaComunhao,"Antifona de Comunhao");
        return antifonaComunhao;
    }

    @Override
    public String getDepoisComunhao() {
        String depoisComunhao = "";

        JsoupHelper jh = new JsoupHelper();
        String[] subString = {"Depois da Comunhão","</div>"};

        depoisComunhao = "<b>";
        depoisComunhao += "Depois da Comunhão";
        depoisComunhao += "</b>";
        depoisComunhao += "<br>";
        depoisComunhao += "<br>";
        depoisComunhao += jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        depoisComunhao = "<hr><br>" + depoisComunhao;

        _statusCaptura = jh.estaOK(this,depoisComunhao,"Depois da Comunhao");
        return depoisComunhao;
    }

    @Override
    public String getConteudoSemAlteracao() {
        JsoupHelper jh = new JsoupHelper();
        // Reads the HTML region between the liturgy title h3 and the divider, using the same
        // markers as the other keyed-page source.
        String[] subString = {"<h3 class=\"titulo-liturgia\">","<div class=\"divider\"></div>"};
        String conteudoValidacao = jh.pegaTextoEntreConteudo(_conteudo,subString[0],subString[1]);
        // Each replacement hits every case-sensitive occurrence and lengthens the text before the
        // length test. For example, "Vermelho" goes from 8 to 31 characters.
        conteudoValidacao = conteudoValidacao.replace("Verde","<font color=green>Verde</font>");
        conteudoValidacao = conteudoValidacao.replace("Vermelho","<font color=red>Vermelho</font>");
        conteudoValidacao = conteudoValidacao.replace("Roxo","<font color=#9A8FBE>Roxo</font>");
        // The status is true only if the marked region has more than 300 characters. Like
        // DomTotal, this returns the colored text.
        _statusCaptura = (conteudoValidacao.length() > 300);
        return conteudoValidacao;
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value, where Sunday is 1 and Saturday is 7, to a lowercase
     * unaccented Portuguese day name. Any other value leaves the result null. Example: 4 gives
     * "quarta-feira".
     */
    private String getDayOfWeek(int index) {
        String nomeDiaSemana = null;

        switch (index) {
            case 1:
                nomeDiaSemana = "domingo";
                break;
            case 2:
                nomeDiaSemana = "segunda-feira";
                break;
            case 3:
                nomeDiaSemana = "terca-feira";
                break;
            case 4:
                nomeDiaSemana = "quarta-feira";
                break;
            case 5:
                nomeDiaSemana = "quinta-feira";
                break;
            case 6:
                nomeDiaSemana = "sexta-feira";
                break;
            case 7:
                nomeDiaSemana = "sabado";
                break;
        }
        return nomeDiaSemana;
    }
}
