/*
 * Common contract for liturgy sources: set the dates, call setConteudoWeb to fetch, call section
 * getters for HTML fragments, then read the latest check through getStatusCaptura.
 */
package gardevo.android.pengo.com.br.gardevo.model;

import java.util.Calendar;

public interface ILiturgia {

    void setDataLiturgia (String dataLiturgia);
    void setDataPreferencia (Calendar dadosPreferencia);
    /**
     * The shown implementations read the preference date here, so setDataPreferencia must be
     * called first.
     */
    void setConteudoWeb ();
    Boolean getStatusCaptura();
    void setStatusCaptura(Boolean statusCaptura);
    String getCabecalho ();
    String getAntifona ();
    String getOracaoDia ();
    String getPrimeiraLeitura ();
    String getSalmo ();
    String getSegundaLeitura ();
    String getAclamacao ();
    String getEvangelho ();
    String getComentario ();
    String getSantoDoDia ();
    String getOracoesFinais ();
    String getAntifonaComunhao ();
    String getDepoisComunhao ();
    String getConteudoSemAlteracao ();
}
