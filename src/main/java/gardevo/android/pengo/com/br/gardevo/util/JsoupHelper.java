/*
 * Fetches web pages with Jsoup and cuts text, links and configuration values out of their HTML,
 * reducing it to simple markup for display. The fetching and extracting methods catch their own
 * failures and return strHtmlErro, which estaOK later recognises by its text; pegaPaginaCompleta
 * returns an empty string instead. The link and configuration lookups call pegaPaginaCompleta and
 * then search its re-serialized body by string position, while pegaTexto chains fetch, filtraTags
 * and substituiTags. docEncoding is the only field that changes after construction.
 */
package gardevo.android.pengo.com.br.gardevo.util;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupHelper {
    /**
     * HTML returned on failure; it begins with one of the two phrases estaOK checks for, so any
     * result carrying it tests false there.
     */
    private String strHtmlErro = "<font color=red>Erro conectando ao servidor! <br> Sem conexão com internet!</font><br><br>";
    /**
     * Charset of the page pegaTexto last received; null until then, and set even when that page
     * then lacks the wanted element.
     */
    private String docEncoding;
    /**
     * Jsoup timeout in milliseconds, so one minute.
     */
    private int timeoutConexao = 60000;

    /**
     * False when texto contains either marker phrase, true otherwise; objeto only supplies the log
     * tag's class name and nomeTexto labels the traced result. A null texto throws
     * NullPointerException.
     */
    public Boolean estaOK(Object objeto, String texto, String nomeTexto) {
        Boolean bOk = true;
        bOk = (!texto.contains("não estáo disponíveis") ? true : false);
        bOk = (!texto.contains("Erro conectando ao servidor") ? bOk : false);
        TraceUtil.trace(objeto, nomeTexto + " = " + bOk);
        return bOk;
    }

    public String getDocEncoding() {
        return docEncoding;
    }

    /**
     * Keeps only the element with id liturgia and strips it through filtraTags then substituiTags.
     * A missing element makes getElementById return null, and that exception, like a connection
     * failure, yields strHtmlErro.
     */
    public String pegaTexto(String url) {
        String strTexto = "";
        try {
            Document doc = Jsoup.connect(url).timeout(timeoutConexao).get();
            this.docEncoding = doc.outputSettings().charset().name();
            String strTextoFormatado = filtraTags(doc.getElementById("liturgia").toString());
            strTextoFormatado = substituiTags(strTextoFormatado);
            strTexto = strTextoFormatado;
        } catch (Exception e) {
            strTexto = strHtmlErro;
        }
        return strTexto;
    }

    /**
     * Replaces exact tag strings only, so an opening tag with other attributes stays while its
     * closing tag may go. Order matters: h1 becomes h4 first and every h4 then becomes b, so
     * <h1>A</h1> ends as <b>A</b>. The html and body wrappers that filtraTags output carries are
     * removed here.
     */
    public String substituiTags(String str) {
        str = str.replace("<h1>", "<h4>")
                .replace("</h1>", "</h4>")
                .replace("<h4>", "<b>")
                .replace("</h4>", "</b>")
                .replace("<h5>", "")
                .replace("</h5>", "")
                .replace("<html>", "")
                .replace("</html>", "")
                .replace("<body>", "")
                .replace("</body>", "")
                .replace("<div id=\"liturgia\">", "")
                .replace("<div id=\"texto\">", "")
                .replace("<div class=\"texto\" id=\"tx\">", "")
                .replace("<div id=\"tam_fonte\">", "")
                .replace("<div align=\"justify\">", "")
                .replace("</div>", "");
        return str;
    }

    public String formataHtmlFinal(String str) {
        str = str.replace("", "");
        return str;
    }

    /**
     * Parses the fragment as a whole document and deletes every element of the listed kinds along
     * with its content. doc.html() returns the full document markup with Jsoup's html and body
     * wrappers, which substituiTags strips afterwards.
     */
    public String filtraTags(String str) {
        Document doc = Jsoup.parse(str);
        Elements objects = doc.select("object");
        objects.remove();

        Elements links = doc.select("a");
        links.remove();

        Elements heads = doc.select("head");
        heads.remove();

        Elements styles = doc.select("style");
        styles.remove();

        Elements uls = doc.select("ul");
        uls.remove();

        Elements imgs = doc.select("img");
        imgs.remove();

        Elements iframes = doc.select("iframe");
        iframes.remove();

        Elements inputs = doc.select("input");
        inputs.remove();

        return doc.html();
    }

    /**
     * tag goes to select as a CSS selector, so any selector works; the output keeps the same
     * document wrapper as filtraTags.
     */
    public String filtraEspecificaTag(String str, String tag) {
        Document doc = Jsoup.parse(str);
        Elements objects = doc.select(tag);
        objects.remove();

        return doc.html();
    }

    /**
     * Plain text of the indice-th element with that tag name, counting from 0; an index past the
     * last match, or a null indice on unboxing, gives strHtmlErro.
     */
    public String pegaTextoTag(String html, String tag, Integer indice) {
        String strTexto = "";
        try {
            Document doc = Jsoup.parse(html);
            strTexto = doc.getElementsByTag(tag).get(indice).text();
        } catch (Exception e) {
            strTexto = strHtmlErro;
        }
        return strTexto;
    }

    /**
     * nomeAtributo is used as a CSS selector; with no match first() returns null, which ends in
     * strHtmlErro.
     */
    public String pegaTextoAtributoTag(String html, String nomeAtributo) {
        String strTexto = "";
        try {
            Document doc = Jsoup.parse(html);
            strTexto = doc.select(nomeAtributo).first().text();
        } catch (Exception e) {
            strTexto = strHtmlErro;
        }
        return strTexto;
    }

    public String pegaTextoAtributoTag(String html, String nomeAtributo, int posicao) {
        String strTexto = "";
        try {
            Document doc = Jsoup.parse(html);
            strTexto = doc.select(nomeAtributo).get(posicao).text();
        } catch (Exception e) {
            strTexto = strHtmlErro;
        }
        return strTexto;
    }

    //Pega trechos os conteudos entre dois tags no formato
    //grupo1: <h5>
    //grupo2: </5>
    public String pegaTextoEntreConteudo(String httpPagina, String grupo1, String grupo2) {
        String strTexto = "";
        try {
            String textoCompleto = Jsoup.parse(httpPagina).body().html();
            int iPosicao = -1;
            int iInicio = 0;
            // Both sides are upper-cased so the start marker matches in any case. Example: body
            // <p>a</p><h5>Sl 23</h5> with grupo1 <h5> and grupo2 </h5> cuts after the start marker
            // to Sl 23</h5>, finds the end at 5 and returns Sl 23.
            iPosicao = textoCompleto.toUpperCase().indexOf(grupo1.toUpperCase());
            if (iPosicao != -1) {
                iInicio = iPosicao + grupo1.length();
                textoCompleto = textoCompleto.substring(iInicio);
                int iFim = -1;
                iFim = textoCompleto.toUpperCase().indexOf(grupo2.toUpperCase());
                // The end marker is searched only in the text after the start marker; if absent,
                // iFim is -1, substring throws and strHtmlErro is returned.
                strTexto = textoCompleto.substring(0, iFim);

                strTexto = strTexto.replace("<h5 class=\"center\">", "<br><hr><b>")
                        .replace("</h5>", "</b><br><br>");
            } else {
                strTexto = strHtmlErro;
            }
        } catch (Exception e) {
            strTexto = strHtmlErro;
        }
        return strTexto;
    }

    /**
     * Returns the body's inner HTML as Jsoup re-serializes it. HTTP error statuses and non-HTML
     * content don't throw, so an error page's body comes back as is; a timeout or other failure
     * returns an empty string, not strHtmlErro.
     */
    public String pegaPaginaCompleta(String link) {
        String strPagina = "";
        try {
            Document doc = null;
            doc = Jsoup.connect(link)
                    .ignoreContentType(true)
                    .ignoreHttpErrors(true)
                    .timeout(timeoutConexao).get();
            strPagina = doc.body().html();
        } catch (IOException e) {
            strPagina = "";
            e.printStackTrace();
        } catch (Exception e) {
            strPagina = "";
            e.printStackTrace();
        }
        return strPagina;
    }

    /**
     * Matching is case-insensitive; text naming none of the three colours is returned unchanged.
     */
    public String trocaCorTexto(String textoStr) {
        String textoOriginal = textoStr;
        // Checks run in order and each wraps the original text, so the last matching colour wins.
        if (textoOriginal.toUpperCase().indexOf("VERDE") >= 0) {
            textoStr = "<font color=green>" + textoOriginal + "</font>";
        }
        if (textoOriginal.toUpperCase().indexOf("VERMELHO") >= 0) {
            textoStr = "<font color=red>" + textoOriginal + "</font>";
        }
        if (textoOriginal.toUpperCase().indexOf("ROXO") >= 0) {
            textoStr = "<font color=#9A8FBE>" + textoOriginal + "</font>";
        }
        return textoStr;
    }

    /**
     * On one of two start pages chosen by isSantoDoDia, returns the absolute URL of the first
     * link, in page order, holding the day/month key, or strHtmlErro when none does. Only the
     * year's first two digits are fixed, so any year starting with 20 matches; sDia 5 and sMes 3
     * look for sDia=5&sMes=3&sAno=20 with either ampersand form.
     */
    public String pegaLinkCancaoNova(String sDia, String sMes, Boolean isSantoDoDia) {
        String strPagina = "";
        String chavePesquisa = "sDia=" + sDia + "&amp;sMes=" + sMes + "&amp;sAno=20";
        String chavePesquisa2 = "sDia=" + sDia + "&sMes=" + sMes + "&sAno=20";
        TraceUtil.trace(this, "chavePesquisa: " + chavePesquisa);
        String httpPesq;
        if (isSantoDoDia) {
            httpPesq = "http://santo.cancaonova.com/";
        } else {
            httpPesq = "http://liturgia.cancaonova.com/pb/";
        }

        try {
            String htmlPagina = pegaPaginaCompleta(httpPesq);
            // The page URL as base URI lets abs:href resolve relative hrefs before matching.
            Document docPagina = Jsoup.parse(htmlPagina, httpPesq);
            Elements htmlElementos = docPagina.select("a[href]");
            TraceUtil.trace(this, "\nLinks encontrados: " + htmlElementos.size());
            for (Element elemento : htmlElementos) {
                if (elemento.attr("abs:href").contains(chavePesquisa)) {
                    strPagina = elemento.attr("abs:href");
                    break;
                } else if (elemento.attr("abs:href").contains(chavePesquisa2)) {
                    strPagina = elemento.attr("abs:href");
                    break;
                }
            }
        } catch (Exception e) {
            strPagina = strHtmlErro;
        }
        if (strPagina.isEmpty() || strPagina == null || strPagina == "") {
            strPagina = strHtmlErro;
        }
        return strPagina;
    }

    public String pegaLinkCancaoNova(String sDia, String sMes, String sAno, Boolean isSantoDoDia) {
        String strPagina = "";
        // The key uses &amp; because Jsoup writes & in attribute values that way when
        // re-serializing the body.
        String chavePesquisa = "sDia=" + sDia + "&amp;sMes=" + sMes + "&amp;sAno=" + sAno;
        TraceUtil.trace(this, "chavePesquisa: " + chavePesquisa);

        String httpPesq;
        if (isSantoDoDia) {
            httpPesq = "http://santo.cancaonova.com/";
        } else {
            httpPesq = "http://liturgia.cancaonova.com/";
        }

        try {
            String htmlPagina = pegaPaginaCompleta(httpPesq);
            int iPosicao = htmlPagina.lastIndexOf(chavePesquisa);
            // A key within the first 200 characters starts the part at 0; a missing key (-1) still
            // throws and gives the error HTML.
            String paginaParte = htmlPagina.substring(Math.max(iPosicao - 200, Math.min(iPosicao, 0)), iPosicao + chavePesquisa.length());
            iPosicao = paginaParte.lastIndexOf("http://");
            paginaParte = paginaParte.substring(iPosicao, paginaParte.length());
            paginaParte = paginaParte.replace("/es/", "/").replace("&amp;", "&");
            strPagina = paginaParte;
            TraceUtil.trace(this, "paginaParte: " + paginaParte);
        } catch (Exception e) {
            strPagina = strHtmlErro;
        }
        return strPagina;
    }

    /**
     * Returns the text that starts 8 characters after the first occurrence of sDia and ends before
     * the first x followed by sDia. A missing end marker, an end before the start, or an empty
     * fetch gives strHtmlErro.
     */
    public String pegaLinkCancaoNovaPengo(String sDia) {
        String strPagina = "";
        String htmlPagina = pegaPaginaCompleta("http://www.appliturgia.example/consultalinksliturgia.jsp");
        try {
            int iPosInicio = htmlPagina.indexOf(sDia) + 8;
            int iPosFim = 0;
            if (iPosInicio == -1) {
                strPagina = strHtmlErro;
            }
            iPosFim = htmlPagina.indexOf("x" + sDia);
            if (iPosFim == -1) {
                strPagina = strHtmlErro;
            }
            if (strPagina == "") {
                strPagina = htmlPagina.substring(iPosInicio, iPosFim);
            }

        } catch (Exception e) {
            strPagina = strHtmlErro;
        }
        return strPagina;
    }

    /**
     * Reads the value lying between the first x plus chave, skipped by 3 characters, and xx plus
     * chave; &quot; is unescaped first so quoted values come back literal. A missing end marker
     * gives -1, substring throws and strHtmlErro is returned.
     */
    public String pegaConfiguracaoOnline(String chave) {
        String strPagina = "";
        String htmlPagina = pegaPaginaCompleta("http://www.appliturgia.example/configuracaoliturgia.html");
        htmlPagina = htmlPagina.replace("&quot;", "\"");
        TraceUtil.trace(this, "pegaConfiguracaoOnline: " + htmlPagina);
        try {
            /* letra + chave + Legenda*/
            int iPosInicio = htmlPagina.indexOf("x" + chave) + 3;//Remove o x inicial
            int iPosFim = htmlPagina.indexOf("xx" + chave);
            TraceUtil.trace(this, "pegaConfiguracaoOnline.posicaoInicial: " + iPosInicio);
            TraceUtil.trace(this, "pegaConfiguracaoOnline.posicaoFinal: " + iPosFim);
            strPagina = htmlPagina.substring(iPosInicio, iPosFim);
            TraceUtil.trace(this, "pegaConfiguracaoOnline.strRetorno: " + strPagina);

        } catch (Exception e) {
            strPagina = strHtmlErro;
        }
        return strPagina;
    }

    /**
     * Undoes backslash-escaping in fetched text: the listed backslash-u sequences for Latin-1
     * letters become the letters (backslash u00e9 becomes é), literal backslash-r becomes a space
     * and backslash-n is dropped, escaped or raw sup, div, strong, em and p tags are removed, and
     * slash separators collapse to commas. Other escapes stay as they are.
     */
    public String decodePagina(String strPagina) {
        strPagina = strPagina.replace("&lt;\\/sup&gt;", "")
                .replace("&lt;\\/div&gt;", "")
                .replace("&lt;sup&gt;", "")
                .replace("<sup>", "")
                .replace("<div>", "")
                .replace("\\u00c0", "À") // À
                .replace("\\u00c1", "Á") // Á
                .replace("\\u00c2", "Â") // Â
                .replace("\\u00c3", "Ã") // Ã
                .replace("\\u00c4", "Ä") // Ä
                .replace("\\u00c5", "Å") // Å
                .replace("\\u00c6", "Æ") // Æ
                .replace("\\u00c7", "Ç") // Ç
                .replace("\\u00c8", "È") // È
                .replace("\\u00c9", "É") // É
                .replace("\\u00ca", "Ê") // Ê
                .replace("\\u00cb", "Ë") // Ë
                .replace("\\u00cc", "Ì") // Ì
                .replace("\\u00cd", "Í") // Í
                .replace("\\u00ce", "Î") // Î
                .replace("\\u00cf", "Ï") // Ï
                .replace("\\u00d1", "Ñ") // Ñ
                .replace("\\u00d2", "Ò") // Ò
                .replace("\\u00d3", "Ó") // Ó
                .replace("\\u00d4", "Ô") // Ô
                .replace("\\u00d5", "Õ") // Õ
                .replace("\\u00d6", "Ö") // Ö
                .replace("\\u00d8", "Ø") // Ø
                .replace("\\u00d9", "Ù") // Ù
                .replace("\\u00da", "Ú") // Ú
                .replace("\\u00db", "Û") // Û
                .replace("\\u00dc", "Ü") // Ü
                .replace("\\u00dd", "Ý") // Ý
                .replace("\\u00df", "ß") // ß
                .replace("\\u00e0", "à") // à
                .replace("\\u00e1", "á") // á
                .replace("\\u00e2", "â") // â
                .replace("\\u00e3", "ã") // ã
                .replace("\\u00e4", "ä") // ä
                .replace("\\u00e5", "å") // å
                .replace("\\u00e6", "æ") // æ
                .replace("\\u00e7", "ç") // ç
                .replace("\\u00e8", "è") // è
                .replace("\\u00e9", "é") // é
                .replace("\\u00ea", "ê") // ê
                .replace("\\u00eb", "ë") // ë
                .replace("\\u00ec", "ì") // ì
                .replace("\\u00ed", "í") // í
                .replace("\\u00ee", "î") // î
                .replace("\\u00ef", "ï") // ï
                .replace("\\u00f0", "ð") // ð
                .replace("\\u00f1", "ñ") // ñ
                .replace("\\u00f2", "ò") // ò
                .replace("\\u00f3", "ó") // ó
                .replace("\\u00f4", "ô") // ô
                .replace("\\u00f5", "õ") // õ
                .replace("\\u00f6", "ö") // ö
                .replace("\\u00f8", "ø") // ø
                .replace("\\u00f9", "ù") // ù
                .replace("\\u00fa", "ú") // ú
                .replace("\\u00fb", "û") // û
                .replace("\\u00fc", "ü") // ü
                .replace("\\u00fd", "ý") // ý
                .replace("\\u00ff", "ÿ") // ÿ
                .replace("\\u0096", " ")
                .replace("\\r", " ")
                .replace("\\n", "")
                .replace("&lt;strong&gt;", "")
                .replace("&lt;\\/strong&gt;", "")
                .replace("<strong>", "")
                .replace("<\\/strong>", "")
                .replace("&lt;\\/em&gt;", "")
                .replace("<\\/em>", "")
                .replace("&lt;\\/p&gt;", "")
                .replace("<\\/p>", "")
                .replace(" / ", "")
                .replace(";/", ",").replace(",/", ",");
        return strPagina;
    }
}
