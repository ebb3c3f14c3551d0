/*
 * Sample texts for the liturgy sites' stand-in (LiturgySites): short summaries written for the
 * tests, not the liturgical books. A date picks one of the three samples by its day of the year.
 */
package liturgysites;

import java.time.LocalDate;

class Amostras {

    static final String APRESENTACAO = "Acompanhe a liturgia diária: as leituras, o salmo e o evangelho de cada dia, "
            + "com o santo do dia. Escolha abaixo a data que deseja ler; a lista mostra os trinta dias anteriores "
            + "e os trinta dias seguintes ao dia de hoje.";
    static final String[] CORES = {"Verde", "Roxo", "Vermelho"};
    static final String[] SANTOS = {"São Francisco Xavier", "Santa Luzia", "São João da Cruz", "Santo Ambrósio"};
    static final String VIDA_DO_SANTO = "Viveu o Evangelho com alegria, serviu aos pobres e anunciou a fé "
            + "com a palavra e com a vida.";
    static final String SEGUNDA_LEITURA = "<p><b>Segunda Leitura (Rm 15,4-9)</b></p><p>Irmãos, tudo o que foi escrito "
            + "no passado foi escrito para nossa instrução, para que, pela perseverança e pela consolação que nos "
            + "vêm das Escrituras, tenhamos esperança. Que o Deus da perseverança e da consolação vos conceda "
            + "viver em harmonia uns com os outros, segundo Cristo Jesus, para que, com um só coração e uma só voz, "
            + "glorifiqueis a Deus, o Pai de nosso Senhor Jesus Cristo. Acolhei-vos, portanto, uns aos outros, como "
            + "também Cristo vos acolheu, para a glória de Deus. Palavra do Senhor.</p>";
    static final String OFERENDAS = "<p>Acolhei, Senhor, as oferendas da vossa Igreja e santificai-as.</p>";
    static final String COMUNHAO = "<p>Felizes os convidados para a ceia do Senhor.</p>";
    static final String DEPOIS_COMUNHAO = "<p>Alimentados pelo pão da vida, nós vos damos graças, Senhor.</p>";

    private static final Amostras[] AMOSTRAS = {
            new Amostras("<p><b>Primeira Leitura (Is 40,1-5)</b></p><p>Consolai o meu povo, diz o vosso Deus. "
                    + "Preparai no deserto o caminho do Senhor.</p>",
                    "<p><b>Salmo 84</b></p><p>Mostrai-nos, Senhor, vossa bondade, e a vossa salvação nos concedei.</p>",
                    "<p><b>Evangelho (Mc 1,1-8)</b></p><p>Eis que envio o meu mensageiro à tua frente, "
                            + "para preparar o teu caminho.</p>",
                    "<p>Povo de Sião, o Senhor vem salvar as nações.</p>",
                    "<p>Deus de bondade, que nenhuma atividade terrena nos impeça de correr ao encontro do vosso Filho.</p>",
                    "<p>João prepara o caminho: a conversão abre o coração para acolher quem vem.</p>", "Lc 3,4.6"),
            new Amostras("<p><b>Primeira Leitura (Gn 12,1-4)</b></p><p>Sai da tua terra e vai para a terra que eu te "
                    + "mostrarei; em ti serão abençoadas todas as famílias da terra.</p>",
                    "<p><b>Salmo 32</b></p><p>Sobre nós venha, Senhor, a vossa graça, da mesma forma que em vós "
                            + "nós esperamos.</p>",
                    "<p><b>Evangelho (Mt 17,1-9)</b></p><p>Jesus tomou consigo Pedro, Tiago e João e foi "
                            + "transfigurado diante deles.</p>",
                    "<p>Meu coração vos diz: buscai a minha face.</p>",
                    "<p>Ó Deus, que nos mandastes ouvir o vosso Filho amado, alimentai-nos com a vossa palavra.</p>",
                    "<p>No monte, os discípulos veem a glória que a cruz esconde e aprendem a escutar.</p>", "Mt 17,5"),
            new Amostras("<p><b>Primeira Leitura (At 2,1-11)</b></p><p>Todos ficaram cheios do Espírito Santo e "
                    + "começaram a falar em outras línguas.</p>",
                    "<p><b>Salmo 103</b></p><p>Enviai o vosso Espírito, Senhor, e da terra toda a face renovai.</p>",
                    "<p><b>Evangelho (Jo 20,19-23)</b></p><p>A paz esteja convosco. Como o Pai me enviou, "
                            + "também eu vos envio.</p>",
                    "<p>O Espírito do Senhor encheu o universo.</p>",
                    "<p>Ó Deus, derramai por toda a terra os dons do Espírito Santo.</p>",
                    "<p>O Ressuscitado sopra sobre os discípulos e os envia como mensageiros do perdão.</p>", "Jo 20,21"),
    };

    final String primeiraLeitura, salmo, evangelho, antifona, oracao, comentario, aclamacao;

    private Amostras(String primeiraLeitura, String salmo, String evangelho, String antifona, String oracao,
                     String comentario, String aclamacao) {
        this.primeiraLeitura = primeiraLeitura;
        this.salmo = salmo;
        this.evangelho = evangelho;
        this.antifona = antifona;
        this.oracao = oracao;
        this.comentario = comentario;
        this.aclamacao = aclamacao;
    }

    static Amostras para(LocalDate dia) {
        return AMOSTRAS[dia.getDayOfYear() % AMOSTRAS.length];
    }
}
