package br.gov.pe.tce.sagres.entity.v2016;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe cujos registros são gerados para o TCE quando o indicador é "S".
 */
@Entity
@Table(name = "CLASSEEXPORTACAO", schema = "TCE")
public class ClasseExportacao {

    @Id
    @Column(name = "ID_CLASSEEXPORTACAO", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Name of the class whose records the indicator below controls.
     */
    @Column(name = "NM_CLASSE", nullable = false)
    private String nomeClasse;

    /**
     * The column accepts no null. The class description says records of the class are generated
     * for the TCE only when this holds "S".
     */
    @Column(name = "TP_INDICADOREXPORTACAO", nullable = false)
    private String indicadorExportacao;

    /**
     * @param nomeClasse the nomeClasse to set
     */
    public void setNomeClasse(String nomeClasse) {
        this.nomeClasse = nomeClasse;
    }

    /**
     * @param indicadorExportacao the indicadorExportacao to set
     */
    public void setIndicadorExportacao(String indicadorExportacao) {
        this.indicadorExportacao = indicadorExportacao;
    }

}//end ClasseExportacao
