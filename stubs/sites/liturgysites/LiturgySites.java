/*
 * Stand-in for the liturgy sites that the app scrapes and that can't be reached here: Canção Nova
 * (liturgia.cancaonova.com, santo.cancaonova.com), Dom Total (domtotal.com), Paulus
 * (www.paulus.com.br) and the app's own settings site (www.appliturgia.example). One JDK HttpServer
 * on port 80 and one HttpsServer on port 443 answer all of them. The JVM reaches them through the
 * hosts file beside this file (-Djdk.net.hosts.file) and trusts the key store that resources.sh
 * makes (-Djavax.net.ssl.trustStore=target/sites.p12), as the pom's surefire argLine sets.
 *
 * Each page has the shape that its source's markers read. A page is built from the date in its
 * request (Paulus: today) and the sample texts in Amostras.java; Sundays have a second reading. The
 * Canção Nova link lists cover the 30 days before and after today: a date outside them has no link.
 */
package liturgysites;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LiturgySites implements HttpHandler {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Locale PT_BR = new Locale("pt", "BR");
    private static boolean iniciado;
    /** A tab that the Canção Nova liturgy pages leave out while a test sets it (0: none). */
    public static volatile int abaRetirada;
    /** While a test sets it, the Canção Nova link lists give each day's link without its host. */
    public static volatile boolean linksRelativos;

    /**
     * Starts both servers once; later calls do nothing. Under Robolectric, call it inside the
     * sandbox (a test or @Before, not @BeforeClass), so that the https server takes the same TLS
     * provider as the app's connections.
     */
    public static synchronized void start() throws Exception {
        if (iniciado) {
            return;
        }
        LiturgySites sites = new LiturgySites();
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/", sites);
        http.start();

        char[] senha = System.getProperty("javax.net.ssl.trustStorePassword", "liturgia").toCharArray();
        KeyStore chaves = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/sites.p12"))) {
            chaves.load(in, senha);
        }
        KeyManagerFactory gerentes = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        gerentes.init(chaves, senha);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(gerentes.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", sites);
        https.start();
        iniciado = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Liturgy sites' stand-in on ports 80 and 443");
    }

    @Override
    public void handle(HttpExchange troca) throws IOException {
        String host = troca.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String pagina = pagina(host, troca.getRequestURI().getPath(), parametros(troca.getRequestURI().getRawQuery()));
        byte[] corpo = (pagina == null ? "<html><body>Página não encontrada</body></html>" : pagina).getBytes(UTF_8);
        troca.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        troca.sendResponseHeaders(pagina == null ? 404 : 200, corpo.length);
        troca.getResponseBody().write(corpo);
        troca.close();
    }

    private static String pagina(String host, String caminho, Map<String, String> parametros) {
        switch (host + caminho) {
            case "liturgia.cancaonova.com/":
            case "liturgia.cancaonova.com/pb/":
                return listaDeLinks("http://liturgia.cancaonova.com/pb/liturgia/");
            case "liturgia.cancaonova.com/pb/liturgia/":
                return cancaoNova(data(parametros));
            case "santo.cancaonova.com/":
                return listaDeLinks("http://santo.cancaonova.com/santo/");
            case "santo.cancaonova.com/santo/":
                return santoDoDia(data(parametros));
            case "www.paulus.com.br/portal/liturgia-diaria/":
                return paulus(LocalDate.now());
            case "www.appliturgia.example/consultalinksliturgia.jsp":
                return linksDoApp();
            case "www.appliturgia.example/configuracaoliturgia.html":
                return "<html><body><p>xVS15.0xxVS</p><p>xAVBem-vindo à liturgia diária!xxAV</p></body></html>";
            default:
                if (host.equals("domtotal.com") && caminho.startsWith("/v1/religiao/liturgia/")) {
                    String[] ymd = caminho.substring("/v1/religiao/liturgia/".length()).split("-");
                    return domTotal(LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
                }
                return null;
        }
    }

    /** Query parameters; a link copied from a page may still carry "&amp;" between them. */
    private static Map<String, String> parametros(String query) {
        Map<String, String> parametros = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&(amp;)?")) {
                String[] chaveValor = par.split("=", 2);
                parametros.put(chaveValor[0], chaveValor.length > 1 ? chaveValor[1] : "");
            }
        }
        return parametros;
    }

    private static LocalDate data(Map<String, String> parametros) {
        return LocalDate.of(Integer.parseInt(parametros.get("sAno")), Integer.parseInt(parametros.get("sMes")),
                Integer.parseInt(parametros.get("sDia")));
    }

    private static String consulta(LocalDate dia) {
        return "sDia=" + dia.getDayOfMonth() + "&amp;sMes=" + String.format("%02d", dia.getMonthValue()) + "&amp;sAno=" + dia.getYear();
    }

    private static String listaDeLinks(String endereco) {
        StringBuilder html = new StringBuilder("<html><body><h1>Liturgia Diária</h1><p>" + Amostras.APRESENTACAO + "</p><ul>");
        for (int dias = -30; dias <= 30; dias++) {
            LocalDate dia = LocalDate.now().plusDays(dias);
            html.append("<li><a href=\"").append(linksRelativos ? endereco.replaceFirst("^http://[^/]+", "") : endereco).append('?').append(consulta(dia)).append("\">")
                    .append(dia.format(DATA)).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The settings site's list: the key (0, day, month, year), the link, then "x" and the key. */
    private static String linksDoApp() {
        StringBuilder texto = new StringBuilder("<html><body>");
        for (int dias = -30; dias <= 30; dias++) {
            LocalDate dia = LocalDate.now().plusDays(dias);
            String chave = "0" + dia.getDayOfMonth() + String.format("%02d", dia.getMonthValue()) + dia.getYear();
            texto.append("<p>").append(chave).append("http://liturgia.cancaonova.com/pb/liturgia/?")
                    .append(consulta(dia)).append('x').append(chave).append("</p>");
        }
        return texto.append("</body></html>").toString();
    }

    private static boolean domingo(LocalDate dia) {
        return dia.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private static String titulo(LocalDate dia) {
        return dia.getDayOfWeek().getDisplayName(TextStyle.FULL, PT_BR) + ", " + dia.format(DATA) + " - "
                + Amostras.CORES[dia.getDayOfYear() % Amostras.CORES.length];
    }

    private static String aba(int numero, String texto) {
        if (numero == abaRetirada) {
            return "";
        }
        return "<div id=\"liturgia-" + numero + "\" class=\"tab-pane" + (numero == 1 ? " active" : "") + "\">" + texto + "</div>";
    }

    private static String cancaoNova(LocalDate dia) {
        Amostras amostra = Amostras.para(dia);
        return "<html><head><title>Liturgia Diária</title></head><body><article><div id=\"liturgia\">"
                + "<h1 class=\"entry-title\">Liturgia Diária - " + titulo(dia) + "</h1><div class=\"tab-content\">"
                + aba(1, amostra.primeiraLeitura) + aba(2, amostra.salmo)
                + (domingo(dia) ? aba(3, Amostras.SEGUNDA_LEITURA) : "") + aba(4, amostra.evangelho)
                + "</div></div></article></body></html>";
    }

    private static String santoDoDia(LocalDate dia) {
        String santo = Amostras.SANTOS[dia.getDayOfYear() % Amostras.SANTOS.length];
        return "<html><body><main class=\"site-main\" role=\"main\"><h1>" + santo + "</h1><p>Santo do dia "
                + dia.format(DATA) + ". " + Amostras.VIDA_DO_SANTO + "</p><p><strong>" + santo
                + ", rogai por nós!</strong></p></main></body></html>";
    }

    /** A JSON string's body: quotes, and every character past ASCII as \\u00xx. */
    private static String json(String texto) {
        StringBuilder escapado = new StringBuilder();
        for (char letra : texto.toCharArray()) {
            escapado.append(letra > 127 ? String.format("\\u%04x", (int) letra) : letra == '"' ? "\\\"" : String.valueOf(letra));
        }
        return escapado.toString();
    }

    private static String domTotal(LocalDate dia) {
        Amostras amostra = Amostras.para(dia);
        String dados = "\"litCabecalho\":\"" + json(titulo(dia)) + "\","
                + "\"litAntifonaEntrada\":\"" + json(amostra.antifona) + "\","
                + "\"litOracaoDia\":\"" + json(amostra.oracao) + "\","
                + "\"litLeitura1Corpo\":\"" + json(amostra.primeiraLeitura) + "\","
                + "\"litSalmoCorpo\":\"" + json(amostra.salmo) + "\","
                + (domingo(dia) ? "\"litLeitura2\":\"" + json(Amostras.SEGUNDA_LEITURA) + "\"," : "")
                + "\"litComentarioEvangelho\":\"" + json(amostra.comentario) + "\","
                + "\"litSobreOferendas\":\"" + json(Amostras.OFERENDAS) + "\","
                + "\"litAntifonaComunhao\": \"" + json(Amostras.COMUNHAO) + "\","
                + "\"litDepoisComunhao\":\"" + json(Amostras.DEPOIS_COMUNHAO) + "\","
                + "\"data\":\"" + dia + "\"";
        return "<html><body><h3 class=\"titulo-liturgia\">" + titulo(dia) + "</h3><div class=\"liturgia\">"
                + amostra.primeiraLeitura + amostra.salmo + amostra.evangelho + "</div><div class=\"divider\"></div>"
                + "<script>var liturgia = {" + dados + "};</script></body></html>";
    }

    private static String secao(String titulo, String texto) {
        return "<div class=\"secao\"><h4>" + titulo + "</h4>" + texto + "</div>";
    }

    private static String paulus(LocalDate dia) {
        Amostras amostra = Amostras.para(dia);
        String leituras = "{\"leitura1\":[{\"leitura_1\":\"Primeira Leitura\",\"leitura_1_corpo\":\"" + json(amostra.primeiraLeitura)
                + "\"}],\"salmo\":[{\"salmo\":\"Salmo responsorial\",\"salmo_corpo\":\"" + json(amostra.salmo) + "\"}],\"leitura2\":["
                + (domingo(dia) ? "{\"leitura_2\":\"Segunda Leitura\",\"leitura_2_corpo\":\"" + json(Amostras.SEGUNDA_LEITURA) + "\"}" : "")
                + "],\"comentario_evangelho\":\"" + json(amostra.comentario) + "\"}";
        return "<html><body><h3 class=\"titulo-liturgia\">" + dia.format(DATA) + "</h3><h3 class=\"titulo-liturgia\">"
                + titulo(dia) + "</h3>" + secao("Antífona de Entrada", amostra.antifona) + secao("Oração do dia", amostra.oracao)
                + secao("Aclamação ao Evangelho (" + amostra.aclamacao + ")", "<p>Aleluia, aleluia, aleluia.</p>")
                + "<div class=\"evangelho\"><p>Proclamação do Evangelho de Jesus Cristo</p>" + amostra.evangelho + "</div>"
                + secao("Comentário ao Evangelho", amostra.comentario) + secao("Sobre as Oferendas", Amostras.OFERENDAS)
                + secao("Antífona da Comunhão", Amostras.COMUNHAO) + secao("Depois da Comunhão", Amostras.DEPOIS_COMUNHAO)
                + "<script>var leituras = " + leituras + ";</script></body></html>";
    }
}
